/*
 * Names each Vision server endpoint by its path. VisionService.url appends that path to the
 * configured base and switches PLAYER_WEBSOCKET to a ws scheme, and requiresAuthToken is true only
 * for URLs under /api/.
 */
package com.welraro.service.vision;

public enum VisionFunction {

    AUTH_PUBLIC_KEY("/auth/public-key"),
    AUTH_VERIFY("/auth/auth-me"),

    PLAYER_WEBSOCKET("/ws/player"),

    PLAYER_API("/player"),

    LATEST("/latest"),

    LEADERBOARD("/leaderboard"),

    LOOT_POOL("/api/loot-pool"),

    MEDIA("/api/media"),

    PUBLIC_MEDIA("/public-api/media"),

    EMOJIS("/api/emojis"),

    TITLES("/api/titles"),

    SETTINGS("/api/settings"),

    REQUIREMENTS("/api/requirements"),

    FEATURES("/api/features");


    private final String path;

    VisionFunction(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

}
