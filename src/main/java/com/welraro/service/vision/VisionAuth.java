package com.welraro.service.vision;

import com.welraro.Welraro;
import com.welraro.service.Services;
import com.welraro.service.vision.event.VisionAuthenticatedEvent;
import com.welraro.util.general.McUtils;
import com.welraro.util.request.Request;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

/**
 * Signs the player in to Vision. The client reads the server's public key, sends the player's
 * UUID, name and client version with the server id (the hex SHA-1 of that key, as the game's own
 * sign-in computes it) to the verify endpoint, and keeps the token it gets until it expires or is
 * logged out.
 */
public class VisionAuth {

    private final VisionService vision;

    private volatile @Nullable String token;
    private volatile long expiresAtMs;

    public VisionAuth(VisionService vision) {
        this.vision = vision;
    }

    public boolean isLoggedIn() {
        return getValidToken().isPresent();
    }

    public Optional<String> getValidToken() {
        String token = this.token;
        return token != null && System.currentTimeMillis() < expiresAtMs ? Optional.of(token) : Optional.empty();
    }

    public void logout() {
        token = null;
    }

    /**
     * Blocks for the two requests. Returns the valid token, or empty when signing in failed.
     */
    public synchronized Optional<String> login() {
        Optional<String> valid = getValidToken();
        if (valid.isPresent()) return valid;

        Request.WelraroJsonResponse key = Request.welraroJson(vision.url(VisionFunction.AUTH_PUBLIC_KEY), "GET", null);
        if (!key.isOK() || key.body() == null || !key.body().hasNonNull("publicKey")) {
            VisionService.LOGGER.warn("Cannot read Vision public key: {}", key.statusCode());
            return Optional.empty();
        }
        String serverId = serverId(key.body().get("publicKey").asString());

        Request.WelraroJsonResponse verify = Request.welraroJson(vision.url(VisionFunction.AUTH_VERIFY), "POST",
                Map.of("uuid", Services.session.getPlayerUuidAsString(),
                        "username", McUtils.getMinecraft().method_1548().method_1676(),
                        "version", Welraro.versionString(),
                        "serverId", serverId));
        JsonNode body = verify.body();
        if (!verify.isOK() || body == null || !body.hasNonNull("token")) {
            VisionService.LOGGER.warn("Vision sign-in refused: {}", verify.statusCode());
            return Optional.empty();
        }
        String newToken = body.get("token").asString();
        expiresAtMs = System.currentTimeMillis() + body.path("expiresIn").asLong(0) * 1000L;
        token = newToken;

        Welraro.postEvent(new VisionAuthenticatedEvent());
        return Optional.of(newToken);
    }

    /**
     * The key is Base64 text; its SHA-1 digest is printed as a signed hexadecimal number.
     */
    static String serverId(String publicKey) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(Base64.getDecoder().decode(publicKey));
            return new BigInteger(digest).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
