package com.welraro.screen.leaderboard;

import java.util.Locale;

/**
 * A leaderboard kept by the welraro server, named on the server by its lower-case constant name.
 */
public enum LeaderboardType {
    OVERALL_HIGHEST_STREAK;

    public String getApiName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
