/*
 * Acts as the front for Vision: it creates the scheduler, auth, connection, settings and client
 * data objects and forwards login, connection, packet and client data calls to them. It also
 * builds the Vision URLs, joining a base read from a system property with each endpoint's path
 * and, in the helpers, an id, a version or an encoded path. requiresAuthToken decides from a URL's
 * prefix whether a request must carry the token.
 */
package com.welraro.service.vision;

import com.welraro.Welraro;
import com.welraro.service.Service;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.setting.VisionSettings;
import com.welraro.service.vision.websocket.packet.packets.client.ClientPacket;
import com.welraro.util.general.LogUtils;
import com.welraro.util.request.Request;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;

public class VisionService extends Service {

    static final Logger LOGGER = LogUtils.getLogger("Vision");

    /**
     * Scheme and host of every Vision URL. The system property welraro.vision replaces it with
     * another base, such as "http://127.0.0.1:8080".
     */
    private static final String VISION_BASE = System.getProperty("welraro.vision", "https://modserver.example");

    /**
     * Three threads, shared with VisionConnection for its health checks and its delayed close.
     */
    final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);

    /**
     * Field initializers run in order, so auth exists before it is handed to the connection below.
     */
    private final VisionAuth auth = new VisionAuth(this);
    private final VisionConnection connection = new VisionConnection(this, auth);
    public final VisionSettings settings = new VisionSettings();
    private final ClientVisionData clientData = new ClientVisionData();

    public boolean isLoggedIn() {
        return auth.isLoggedIn();
    }

    public Optional<String> getAuthToken() {
        return auth.getValidToken();
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    public void tryConnect() {
        connection.tryConnect();
    }

    public <T extends ClientPacket> void sendPacket(T packet) throws NoConnectionException {
        connection.sendPacket(packet);
    }

    public <T extends ClientPacket> void sendPacketAndFlush(T packet) throws NoConnectionException {
        connection.sendPacketAndFlush(packet);
    }

    public void flushPackets() throws NoConnectionException {
        connection.flushPackets();
    }

    public Optional<VisionUserData> getClientData() {
        return clientData.getClientData();
    }

    public Request request(VisionFunction function) {
        return request(function, Map.of());
    }

    public Request request(VisionFunction function, Map<String, String> headers) {
        return Request.of(url(function), headers);
    }

    public Request post(VisionFunction function, Map<String, String> post) {
        return Request.post(url(function), post);
    }

    public URI uri(VisionFunction function) {
        return URI.create(url(function));
    }

    /**
     * Only URLs under the Vision base's /api/ match. For example, media(5) needs a token but
     * publicMedia(5) and playerApi do not.
     */
    public boolean requiresAuthToken(String url) {
        // A plain prefix test against the configured base; null gives false.
        return url != null && url.startsWith(VISION_BASE + "/api/");
    }

    public String url(VisionFunction function) {
        String base = VISION_BASE;
        if (function == VisionFunction.PLAYER_WEBSOCKET) {
            // https:// becomes wss:// and http:// becomes ws://.
            base = "ws" + base.substring("http".length());
        }
        // For example, TITLES gives the base followed by /api/titles.
        return base + function.getPath();
    }

    public String playerApi(UUID playerUuid) {
        return url(VisionFunction.PLAYER_API) + "/" + playerUuid.toString();
    }

    public String latestInfo() {
        // The version string is appended as it is, without encoding.
        return url(VisionFunction.LATEST) + "/" + Welraro.versionString();
    }

    public String leaderboardTypes() {
        return url(VisionFunction.LEADERBOARD) + "/types";
    }

    public String leaderboardOf(String lbName) {
        return url(VisionFunction.LEADERBOARD) + "/" + lbName;
    }

    public String lootPoolCurrent() {
        return url(VisionFunction.LOOT_POOL) + "/current";
    }

    public String media(long mediaId) {
        return url(VisionFunction.MEDIA) + "/" + mediaId;
    }

    public String media(String path) {
        // encodePath keeps slashes as separators and encodes each segment, so a nested path stays
        // nested.
        return url(VisionFunction.MEDIA) + "/path/" + encodePath(path);
    }

    public String publicMedia(long mediaId) {
        return url(VisionFunction.PUBLIC_MEDIA) + "/" + mediaId;
    }

    public String publicMedia(String path) {
        return url(VisionFunction.PUBLIC_MEDIA) + "/path/" + encodePath(path);
    }

    public String emojisIndex() {
        return url(VisionFunction.EMOJIS);
    }

    public String titlesCatalog() {
        return url(VisionFunction.TITLES);
    }

    public String settings() {
        return url(VisionFunction.SETTINGS);
    }

    public String requirementClaim(String progressId) {
        // The id goes through encodePath, so a slash in it splits it into separate segments rather
        // than being escaped.
        return url(VisionFunction.REQUIREMENTS) + "/" + encodePath(progressId) + "/claim";
    }

    public String featureComplete(String featureId) {
        return url(VisionFunction.FEATURES) + "/" + encodePath(featureId) + "/complete";
    }

    private static String encodePath(String path) {
        // Null is treated as empty and yields an empty string.
        String trimmed = path == null ? "" : path.trim();
        while (trimmed.startsWith("/")) trimmed = trimmed.substring(1);
        String[] segments = trimmed.split("/");
        StringBuilder sb = new StringBuilder();
        for (String seg : segments) {
            // Empty segments are dropped, so leading, doubled or trailing slashes vanish: "a//b/"
            // becomes "a/b".
            if (seg.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append('/');
            // URLEncoder form-encodes a space as +, which is turned into %20 for a path; a literal
            // + was already encoded as %2B, so it is unaffected. For example, "my file" becomes
            // "my%20file".
            sb.append(URLEncoder.encode(seg, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return sb.toString();
    }

}
