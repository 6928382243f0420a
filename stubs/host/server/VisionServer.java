// Stand-in for the mod's backend ("Vision"): sign-in, settings, titles, emojis, media, player data, leaderboards, the current loot pool and the websocket, with state kept in memory and data from stubs/host/data/vision.
package host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

/**
 * Everything a player does (sign-in, settings, title choices and claims, websocket packets) is
 * stored per player UUID and read back by the answers. Players listed in users.json start with
 * their listed data. The answers' JSON shapes are the ones the client's DTOs read.
 */
public final class VisionServer {
    private static final String[] SETTINGS = {"raidTelemetry", "raidStreak", "gatheringTelemetry", "lootrunRewardsTelemetry"};
    private static final long TOKEN_SECONDS = 3600;

    private static VisionServer instance;
    private static String base;
    private static volatile boolean down;

    private final String publicKey;
    private final Map<String, UUID> tokens = new ConcurrentHashMap<>();
    private final Map<String, Instant> tokenExpiry = new ConcurrentHashMap<>();
    private final Map<UUID, Player> players = new ConcurrentHashMap<>();
    private final List<JsonNode> packets = new CopyOnWriteArrayList<>();
    private final AtomicInteger pings = new AtomicInteger();
    private final Map<String, LootPoolReports> lootPools = new ConcurrentHashMap<>();

    private final JsonNode titles = Exchanges.readData("vision/titles.json");
    private final JsonNode users = Exchanges.readData("vision/users.json");

    private VisionServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        users.path("users").properties().forEach(entry -> players.put(UUID.fromString(entry.getKey()), Player.listed(entry.getValue())));
    }

    /** Starts the server on 127.0.0.1 at a free port, once per JVM, and returns its base URL. */
    public static synchronized String start() {
        if (base != null) return base;
        try {
            VisionServer vision = new VisionServer();
            HttpServer http = Exchanges.onDaemonThread(() -> {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", vision::handle);
                server.setExecutor(Exchanges.daemonPool());
                server.start();
                return server;
            });
            VisionSocket socket = new VisionSocket(vision);
            socket.start();
            while (socket.getPort() <= 0) Thread.sleep(10);
            int port = FrontDoor.start(http.getAddress().getPort(), socket.getPort(), token -> vision.playerOfToken(token) != null);
            instance = vision;
            base = "http://127.0.0.1:" + port;
            return base;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start the Vision replacement", e);
        }
    }

    /** Every websocket packet received so far, in order, each with the sender's "player" UUID added. */
    public static List<JsonNode> receivedPackets() {
        return List.copyOf(instance.packets);
    }

    /** How many websocket pings were answered. */
    public static int answeredPings() {
        return instance.pings.get();
    }

    /** While down, every HTTP request is answered 503 Service Unavailable (tests switch it). */
    public static void setDown(boolean down) {
        VisionServer.down = down;
    }

    /** The stored settings of a player, as the settings endpoint answers them. */
    public static JsonNode settingsOf(UUID player) {
        return instance.player(player).settings.deepCopy();
    }

    // ---- sign-in and players ----

    UUID playerOfToken(String token) {
        if (token == null) return null;
        Instant expiry = tokenExpiry.get(token);
        return expiry != null && Instant.now().isBefore(expiry) ? tokens.get(token) : null;
    }

    private Player player(UUID uuid) {
        return players.computeIfAbsent(uuid, id -> new Player());
    }

    void connected(UUID uuid, boolean online) {
        Player player = player(uuid);
        synchronized (player) {
            Instant now = Instant.now();
            if (online && player.onlineSince == null) player.onlineSince = now;
            if (!online && player.onlineSince != null) {
                player.playtime += Duration.between(player.onlineSince, now).toSeconds();
                player.onlineSince = null;
            }
            player.lastOnline = now;
        }
    }

    void pinged() {
        pings.incrementAndGet();
    }

    // ---- websocket packets ----

    /** Stores the packet and returns the packet to send back, if any. */
    JsonNode onPacket(UUID uuid, JsonNode packet) {
        ObjectNode recorded = (ObjectNode) packet.deepCopy();
        recorded.put("player", uuid.toString());
        packets.add(recorded);
        Player player = player(uuid);
        synchronized (player) {
            switch (packet.path("type").asString()) {
                case "raid_update" -> {
                    return raidUpdate(player, packet.path("raid").asString(), packet.path("reason").asString().equals("COMPLETED"));
                }
                case "gathering_update" -> player.gathered++;
                case "lootrun_rewards_update" -> {
                    int pulls = packet.path("rewardPulls").asInt();
                    player.lootrunPulls += pulls;
                    lootPools.computeIfAbsent(packet.path("lootrun").asString(), k -> new LootPoolReports()).offered(pulls, packet.path("rewards"));
                }
                case "loot_pool_discovered" -> lootPools.computeIfAbsent(packet.path("lootrun").asString(), k -> new LootPoolReports())
                        .discovered(uuid, packet.path("rewards"), packet.path("full").asBoolean());
                default -> {
                }
            }
        }
        return null;
    }

    /**
     * A completed raid adds one to the raid's streak and the total streak; any other end resets
     * both. Sent back when the player uses raid streaks.
     */
    private JsonNode raidUpdate(Player player, String raid, boolean completed) {
        if (completed) player.raidCompletions.merge(raid, 1, Integer::sum);
        ObjectNode previous = player.raids.deepCopy();
        for (String key : new String[]{"total", raid}) {
            ObjectNode record = player.raids.has(key) ? (ObjectNode) player.raids.get(key) : player.raids.putObject(key);
            int streak = completed ? record.path("streak").asInt() + 1 : 0;
            record.put("streak", streak);
            record.put("highestStreak", Math.max(streak, record.path("highestStreak").asInt()));
        }
        if (!player.settings.path("raidStreak").asBoolean()) return null;
        ObjectNode update = Exchanges.MAPPER.createObjectNode().put("type", "raid_streak_update");
        update.set("previous", previous);
        update.set("updated", player.raids.deepCopy());
        return update;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (down) {
                Exchanges.sendJson(exchange, 503, Exchanges.error("detail", "Service unavailable"));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith("/auth/")) {
                auth(exchange, method, path);
            } else if (path.startsWith("/api/")) {
                UUID uuid = playerOfToken(exchange.getRequestHeaders().getFirst("Auth-Token"));
                if (uuid == null) {
                    Exchanges.sendJson(exchange, 401, Exchanges.error("detail", "Not signed in"));
                    return;
                }
                Player player = player(uuid);
                synchronized (player) {
                    api(exchange, method, path.substring("/api/".length()), player);
                }
            } else if (method.equals("GET") && path.startsWith("/public-api/media/path/")) {
                Exchanges.sendFile(exchange, Exchanges.DATA.resolve("vision/public-media"), path.substring("/public-api/media/path/".length()));
            } else if (method.equals("GET") && path.startsWith("/player/")) {
                playerData(exchange, path.substring("/player/".length()));
            } else if (method.equals("GET") && path.startsWith("/latest/")) {
                JsonNode latest = Exchanges.readData("vision/latest.json");
                ObjectNode info = (ObjectNode) latest.deepCopy();
                info.put("upToDate", latest.path("version").asString().equals(path.substring("/latest/".length())));
                Exchanges.sendJson(exchange, 200, info);
            } else if (method.equals("GET") && path.equals("/leaderboard/types")) {
                ArrayNode types = Exchanges.MAPPER.createArrayNode();
                Exchanges.readData("vision/leaderboards.json").propertyNames().forEach(types::add);
                Exchanges.sendJson(exchange, 200, types);
            } else if (method.equals("GET") && path.startsWith("/leaderboard/")) {
                leaderboard(exchange, path.substring("/leaderboard/".length()));
            } else {
                Exchanges.sendJson(exchange, 404, Exchanges.error("detail", "Not found"));
            }
        } catch (Exception e) {
            Exchanges.sendJson(exchange, 500, Exchanges.error("detail", String.valueOf(e)));
        }
    }

    /**
     * public-key gives the server's RSA public key (Base64); auth-me takes the player's uuid,
     * username and version with the server id (signed hex SHA-1 of the key) and issues a token.
     */
    private void auth(HttpExchange exchange, String method, String path) throws Exception {
        if (method.equals("GET") && path.equals("/auth/public-key")) {
            Exchanges.sendJson(exchange, 200, Exchanges.MAPPER.createObjectNode().put("publicKey", publicKey));
            return;
        }
        if (!method.equals("POST") || !path.equals("/auth/auth-me")) {
            Exchanges.sendJson(exchange, 404, Exchanges.error("detail", "Not found"));
            return;
        }
        JsonNode body = Exchanges.body(exchange);
        String serverId = new BigInteger(MessageDigest.getInstance("SHA-1").digest(Base64.getDecoder().decode(publicKey))).toString(16);
        UUID uuid;
        try {
            uuid = UUID.fromString(body.path("uuid").asString());
        } catch (IllegalArgumentException e) {
            uuid = null;
        }
        if (uuid == null || !serverId.equals(body.path("serverId").asString())) {
            Exchanges.sendJson(exchange, 401, Exchanges.error("detail", "Sign-in refused"));
            return;
        }
        Player player = player(uuid);
        synchronized (player) {
            if (body.hasNonNull("username")) player.username = body.get("username").asString();
            if (body.hasNonNull("version")) player.version = body.get("version").asString();
            if (player.firstJoin == null) player.firstJoin = Instant.now();
            player.lastOnline = Instant.now();
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, uuid);
        tokenExpiry.put(token, Instant.now().plusSeconds(TOKEN_SECONDS));
        Exchanges.sendJson(exchange, 200, Exchanges.MAPPER.createObjectNode().put("token", token).put("expiresIn", TOKEN_SECONDS));
    }

    private void api(HttpExchange exchange, String method, String path, Player player) throws IOException {
        String[] p = path.split("/");
        if (path.equals("settings") && method.equals("GET")) {
            Exchanges.sendJson(exchange, 200, player.settings);
        } else if (path.equals("settings") && method.equals("PATCH")) {
            Exchanges.body(exchange).properties().forEach(entry -> {
                if (player.settings.has(entry.getKey()) && entry.getValue().isBoolean()) player.settings.set(entry.getKey(), entry.getValue());
            });
            Exchanges.sendJson(exchange, 200, player.settings);
        } else if (path.equals("titles") && method.equals("GET")) {
            Exchanges.expiresIn(exchange, 120);
            Exchanges.sendJson(exchange, 200, catalog(player));
        } else if (path.equals("titles") && method.equals("PATCH")) {
            patchSelection(exchange, player, Exchanges.body(exchange));
        } else if (p.length == 3 && p[0].equals("requirements") && p[2].equals("claim") && method.equals("POST")) {
            claim(exchange, player, p[1]);
        } else if (p.length == 3 && p[0].equals("features") && p[2].equals("complete") && method.equals("POST")) {
            complete(exchange, player, p[1]);
        } else if (path.equals("emojis") && method.equals("GET")) {
            Exchanges.sendJson(exchange, 200, Exchanges.readData("vision/emojis.json"));
        } else if (path.startsWith("media/path/") && method.equals("GET")) {
            Exchanges.sendFile(exchange, Exchanges.DATA.resolve("vision/media"), path.substring("media/path/".length()));
        } else if (path.equals("loot-pool/current") && method.equals("GET")) {
            ArrayNode current = Exchanges.MAPPER.createArrayNode();
            lootPools.forEach((lootrun, reports) -> current.add(reports.toJson(lootrun)));
            Exchanges.sendJson(exchange, 200, current);
        } else {
            Exchanges.sendJson(exchange, 404, Exchanges.error("detail", "Not found"));
        }
    }

    // ---- titles ----

    private ObjectNode catalog(Player player) {
        ObjectNode catalog = Exchanges.MAPPER.createObjectNode();
        if (player.equippedTitle != null) catalog.put("equippedTitle", player.equippedTitle);
        ArrayNode entries = catalog.putArray("titles");
        for (JsonNode title : titles.path("titles")) entries.add(titleEntry(player, title));
        catalog.set("shaders", titles.path("shaders"));
        return catalog;
    }

    private JsonNode titleDef(String code) {
        for (JsonNode title : titles.path("titles")) if (title.path("code").asString().equals(code)) return title;
        return null;
    }

    /**
     * A stage is completable when every requirement is claimed and the stages before it are
     * completed; a requirement is completable when its progress reaches the target and the
     * settings it names are set. The title unlocks with its unlock-tier stage and owns the
     * shaders of its completed stages.
     */
    private ObjectNode titleEntry(Player player, JsonNode def) {
        String code = def.path("code").asString();
        Instant now = Instant.now();
        boolean available = !def.path("limited").asBoolean()
                || (!now.isBefore(Instant.parse(def.path("availableFrom").asString("1970-01-01T00:00:00Z")))
                && now.isBefore(Instant.parse(def.path("availableUntil").asString("9999-01-01T00:00:00Z"))));
        ObjectNode entry = (ObjectNode) def.deepCopy();
        entry.remove("stages");
        ArrayNode stages = entry.putArray("stages");
        Set<String> ownedShaders = new LinkedHashSet<>();
        boolean unlocked = false;
        boolean previousCompleted = true;
        int index = 0;
        for (JsonNode stageDef : def.path("stages")) {
            String featureId = code + ":" + index;
            Instant completedAt = player.completedFeatures.get(featureId);
            ObjectNode stage = (ObjectNode) stageDef.deepCopy();
            stage.put("index", index).put("featureId", featureId).put("completed", completedAt != null);
            if (completedAt != null) stage.put("completedAt", completedAt.toString());
            ArrayNode requirements = stage.putArray("requirements");
            boolean allClaimed = true;
            for (JsonNode reqDef : stageDef.path("requirements")) {
                String id = featureId + ":" + reqDef.path("key").asString();
                int target = reqDef.path("target").asInt(1);
                int current = Math.min(target, progress(player, reqDef));
                boolean claimed = player.claimed.contains(id);
                ObjectNode requirement = (ObjectNode) reqDef.deepCopy();
                requirement.put("id", id).put("current", current).put("claimed", claimed)
                        .put("completable", available && completedAt == null && !claimed && current >= target && settingsMatch(player, reqDef));
                requirements.add(requirement);
                allClaimed &= claimed;
            }
            stage.put("completable", available && completedAt == null && previousCompleted && allClaimed);
            if (completedAt != null) {
                unlocked |= stageDef.path("titleUnlockTier").asBoolean();
                stageDef.path("shaders").forEach(shader -> ownedShaders.add(shader.asString()));
            }
            previousCompleted &= completedAt != null;
            stages.add(stage);
            index++;
        }
        entry.put("unlocked", unlocked);
        ArrayNode unlockedShaders = entry.putArray("unlockedShaders");
        ownedShaders.forEach(unlockedShaders::add);
        if (player.selectedShaders.containsKey(code)) entry.put("selectedShader", player.selectedShaders.get(code));
        return entry;
    }

    private static int progress(Player player, JsonNode requirement) {
        JsonNode context = requirement.path("context");
        return switch (requirement.path("kind").asString()) {
            case "raid_completions" -> context.has("raid")
                    ? player.raidCompletions.getOrDefault(context.get("raid").asString(), 0)
                    : player.raidCompletions.values().stream().mapToInt(Integer::intValue).sum();
            case "gathering" -> player.gathered;
            case "lootrun_pulls" -> player.lootrunPulls;
            default -> 0;
        };
    }

    private static boolean settingsMatch(Player player, JsonNode requirement) {
        return requirement.path("requiredSettings").properties().stream()
                .allMatch(entry -> player.settings.path(entry.getKey()).equals(entry.getValue()));
    }

    /** Finds the computed requirement or stage with this id in the player's title entry. */
    private JsonNode findInTitle(ObjectNode entry, String id, boolean requirement) {
        for (JsonNode stage : entry.path("stages")) {
            if (!requirement && stage.path("featureId").asString().equals(id)) return stage;
            for (JsonNode req : stage.path("requirements")) if (requirement && req.path("id").asString().equals(id)) return req;
        }
        return null;
    }

    private void claim(HttpExchange exchange, Player player, String id) throws IOException {
        JsonNode def = titleDef(id.split(":")[0]);
        JsonNode requirement = def == null ? null : findInTitle(titleEntry(player, def), id, true);
        if (requirement == null) {
            Exchanges.sendJson(exchange, 404, Exchanges.error("detail", "Unknown requirement"));
        } else if (!requirement.path("completable").asBoolean()) {
            Exchanges.sendJson(exchange, 400, Exchanges.error("detail", "Requirement is not completable"));
        } else {
            player.claimed.add(id);
            Exchanges.sendJson(exchange, 200, Exchanges.MAPPER.createObjectNode().set("title", titleEntry(player, def)));
        }
    }

    private void complete(HttpExchange exchange, Player player, String featureId) throws IOException {
        JsonNode def = titleDef(featureId.split(":")[0]);
        JsonNode stage = def == null ? null : findInTitle(titleEntry(player, def), featureId, false);
        if (stage == null) {
            Exchanges.sendJson(exchange, 404, Exchanges.error("detail", "Unknown feature"));
        } else if (!stage.path("completable").asBoolean()) {
            Exchanges.sendJson(exchange, 400, Exchanges.error("detail", "Stage is not completable"));
        } else {
            player.completedFeatures.put(featureId, Instant.now());
            Exchanges.sendJson(exchange, 200, Exchanges.MAPPER.createObjectNode().set("title", titleEntry(player, def)));
        }
    }

    /**
     * Equips an unlocked title ("none" unequips) and selects a shader the title owns (null clears
     * it). The answer echoes the selection with the equipped title as it now is.
     */
    private void patchSelection(HttpExchange exchange, Player player, JsonNode body) throws IOException {
        String equip = body.hasNonNull("equippedTitle") ? body.get("equippedTitle").asString() : null;
        JsonNode selected = body.path("selectedShader");
        if (equip != null && !equip.equals("none") && !isUnlocked(player, equip)) {
            Exchanges.sendJson(exchange, 400, Exchanges.error("detail", "Title is not unlocked"));
            return;
        }
        if (selected.isObject()) {
            String title = selected.path("title").asString();
            String shader = selected.hasNonNull("shader") ? selected.get("shader").asString() : null;
            JsonNode def = titleDef(title);
            if (def == null || (shader != null && !titleEntry(player, def).path("unlockedShaders").valueStream().anyMatch(s -> s.asString().equals(shader)))) {
                Exchanges.sendJson(exchange, 400, Exchanges.error("detail", "Shader is not owned"));
                return;
            }
            if (shader == null) player.selectedShaders.remove(title);
            else player.selectedShaders.put(title, shader);
        }
        if (equip != null) player.equippedTitle = equip.equals("none") ? null : equip;
        ObjectNode echo = Exchanges.MAPPER.createObjectNode().put("equippedTitle", player.equippedTitle == null ? "none" : player.equippedTitle);
        if (selected.isObject()) echo.set("selectedShader", selected);
        Exchanges.sendJson(exchange, 200, echo);
    }

    private boolean isUnlocked(Player player, String code) {
        JsonNode def = titleDef(code);
        return def != null && titleEntry(player, def).path("unlocked").asBoolean();
    }

    // ---- player data and leaderboards ----

    private void playerData(HttpExchange exchange, String uuidText) throws IOException {
        UUID uuid;
        try {
            uuid = UUID.fromString(uuidText);
        } catch (IllegalArgumentException e) {
            uuid = null;
        }
        Player player = uuid == null ? null : players.get(uuid);
        if (player == null) {
            Exchanges.sendJson(exchange, 404, Exchanges.error("detail", "Not a welraro user"));
            return;
        }
        ObjectNode data = Exchanges.MAPPER.createObjectNode();
        synchronized (player) {
            Instant now = Instant.now();
            boolean online = player.onlineSince != null;
            data.put("firstJoin", (player.firstJoin == null ? now : player.firstJoin).toString());
            data.put("lastOnline", (online || player.lastOnline == null ? now : player.lastOnline).toString());
            data.put("username", player.username);
            data.put("playtime", player.playtime + (online ? Duration.between(player.onlineSince, now).toSeconds() : 0));
            data.put("online", online);
            data.set("rank", users.path("ranks").path(player.rank != null ? player.rank : users.path("defaultRank").asString()));
            data.set("star", player.star != null ? player.star : users.path("defaultStar"));
            data.set("title", nametagTitle(player));
            data.put("version", player.version);
            data.putObject("gathering").put("nodes", player.gathered);
            data.set("raids", player.raids.deepCopy());
            data.putObject("settings")
                    .put("sharingRaid", player.settings.path("raidTelemetry").asBoolean())
                    .put("sharingGathering", player.settings.path("gatheringTelemetry").asBoolean())
                    .put("usingRaidStreak", player.settings.path("raidStreak").asBoolean());
        }
        Exchanges.expiresIn(exchange, 60);
        Exchanges.sendJson(exchange, 200, data);
    }

    /** The equipped title as the nametag shows it: text, shader colour, code and shader; null without one. */
    private JsonNode nametagTitle(Player player) {
        JsonNode def = player.equippedTitle == null ? null : titleDef(player.equippedTitle);
        if (def == null) return Exchanges.MAPPER.nullNode();
        String shaderId = player.selectedShaders.getOrDefault(player.equippedTitle, def.path("defaultShader").asString(null));
        JsonNode shader = shaderId == null ? null : titles.path("shaders").path(shaderId).get("shader");
        ObjectNode title = Exchanges.MAPPER.createObjectNode()
                .put("text", def.path("text").asString())
                .put("color", shader == null ? 0xFFFFFF : shader.path("color").asInt())
                .put("internalName", player.equippedTitle);
        title.set("shader", shader);
        return title;
    }

    /** Players ranked by the highest streak the board counts, best first; players without one are left out. */
    private void leaderboard(HttpExchange exchange, String name) throws IOException {
        JsonNode key = Exchanges.readData("vision/leaderboards.json").get(name);
        if (key == null) {
            Exchanges.sendJson(exchange, 404, Exchanges.error("detail", "Unknown leaderboard"));
            return;
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>();
        players.values().forEach(player -> {
            int value = player.raids.path(key.asString()).path("highestStreak").asInt();
            if (value > 0) ranked.add(Map.entry(player.username, value));
        });
        ranked.sort(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder()));
        ArrayNode board = Exchanges.MAPPER.createArrayNode();
        ranked.forEach(entry -> board.addObject().put("name", entry.getKey()).put("value", entry.getValue()));
        Exchanges.sendJson(exchange, 200, board);
    }

    // ---- state ----

    private static final class Player {
        String username = "Unknown";
        String version;
        String rank;
        JsonNode star;
        Instant firstJoin;
        Instant lastOnline;
        long playtime;
        Instant onlineSince;
        final ObjectNode settings = Exchanges.MAPPER.createObjectNode();
        String equippedTitle;
        final Map<String, String> selectedShaders = new HashMap<>();
        final Set<String> claimed = new HashSet<>();
        final Map<String, Instant> completedFeatures = new LinkedHashMap<>();
        ObjectNode raids = Exchanges.MAPPER.createObjectNode();
        final Map<String, Integer> raidCompletions = new HashMap<>();
        int gathered;
        int lootrunPulls;

        Player() {
            for (String setting : SETTINGS) settings.put(setting, true);
        }

        static Player listed(JsonNode data) {
            Player player = new Player();
            player.username = data.path("username").asString(player.username);
            player.version = data.path("version").asString(null);
            player.rank = data.path("rank").asString(null);
            player.star = data.get("star");
            player.equippedTitle = data.path("equippedTitle").asString(null);
            player.firstJoin = data.hasNonNull("firstJoin") ? Instant.parse(data.get("firstJoin").asString()) : null;
            player.lastOnline = data.hasNonNull("lastOnline") ? Instant.parse(data.get("lastOnline").asString()) : null;
            player.playtime = data.path("playtime").asLong();
            if (data.get("raids") instanceof ObjectNode raids) player.raids = raids.deepCopy();
            return player;
        }
    }

    /**
     * What players reported about one lootrun's pool: the latest rewards seen (full when a report
     * saw them all), who reported it, and the offers pulled there, counted per reward type.
     */
    private static final class LootPoolReports {
        JsonNode rewards = Exchanges.MAPPER.createArrayNode();
        boolean full;
        final Set<UUID> reporters = ConcurrentHashMap.newKeySet();
        int reports;
        long offerPullCount;
        final Map<String, Integer> offerCounts = new ConcurrentHashMap<>();

        synchronized void discovered(UUID reporter, JsonNode rewards, boolean full) {
            if (full || !this.full) {
                this.rewards = rewards.deepCopy();
                this.full = full;
            }
            reporters.add(reporter);
            reports++;
        }

        synchronized void offered(int pulls, JsonNode rewards) {
            offerPullCount += pulls;
            rewards.forEach(reward -> offerCounts.merge(reward.path("type").asString("UNKNOWN"), 1, Integer::sum));
        }

        synchronized ObjectNode toJson(String lootrun) {
            ObjectNode json = Exchanges.MAPPER.createObjectNode().put("lootrun", lootrun);
            json.set("rewards", rewards);
            json.put("full", full).put("reports", reports).put("popular", reporters.size() >= 2).put("offerPullCount", offerPullCount);
            ObjectNode counts = json.putObject("offerCounts");
            offerCounts.forEach(counts::put);
            return json;
        }
    }
}
