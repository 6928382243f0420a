// Stand-in for the game's public API (/v3/...): players, ability maps and trees, aspects, character abilities, loot pools and the item database, served from stubs/host/data/wynncraft.
package host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.node.ArrayNode;
import tools.jackson.databind.node.ObjectNode;

public final class GameApiServer {
    private static String base;

    private GameApiServer() {
    }

    /** Starts the server on 127.0.0.1 at a free port, once per JVM, and returns its base URL. */
    public static synchronized String start() {
        if (base != null) return base;
        try {
            HttpServer server = Exchanges.onDaemonThread(() -> {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                http.createContext("/v3/", GameApiServer::handle);
                http.setExecutor(Exchanges.daemonPool());
                http.start();
                return http;
            });
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            return base;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot start the game API replacement", e);
        }
    }

    /**
     * Every request is answered at once, with no rate limiting, unlike the game's public API,
     * which limits how many requests a client may make.
     */
    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String[] p = exchange.getRequestURI().getPath().substring("/v3/".length()).split("/");
            if (!exchange.getRequestMethod().equals("GET")) {
                Exchanges.sendJson(exchange, 405, Exchanges.error("Error", "Method not allowed"));
            } else if (p.length == 3 && p[0].equals("ability") && (p[1].equals("map") || p[1].equals("tree"))) {
                classFile(exchange, "ability_" + p[1], p[2]);
            } else if (p.length == 2 && p[0].equals("aspects")) {
                classFile(exchange, "aspects", p[1]);
            } else if (p.length == 2 && p[0].equals("player")) {
                player(exchange, p[1], exchange.getRequestURI().getQuery());
            } else if (p.length == 5 && p[0].equals("player") && p[2].equals("characters") && p[4].equals("abilities")) {
                characterAbilities(exchange, p[1], p[3]);
            } else if (p.length == 2 && p[0].equals("map") && p[1].equals("loot-pools")) {
                ok(exchange, Exchanges.readData("wynncraft/loot_pools.json"));
            } else if (p.length == 2 && p[0].equals("item") && p[1].equals("database")) {
                ok(exchange, Exchanges.readData("wynncraft/items.json"));
            } else {
                Exchanges.sendJson(exchange, 404, Exchanges.error("Error", "Unknown endpoint"));
            }
        }
    }

    private static void ok(HttpExchange exchange, JsonNode json) throws IOException {
        Exchanges.expiresIn(exchange, 120);
        Exchanges.sendJson(exchange, 200, json);
    }

    private static void classFile(HttpExchange exchange, String folder, String className) throws IOException {
        String file = "wynncraft/" + folder + "/" + className.toLowerCase(Locale.ROOT) + ".json";
        if (!className.matches("[A-Za-z]+") || !Files.isRegularFile(Exchanges.DATA.resolve(file))) {
            Exchanges.sendJson(exchange, 404, Exchanges.error("Error", "Unknown class: " + className));
            return;
        }
        ok(exchange, Exchanges.readData(file));
    }

    /** The player's entry from players.json with their UUID; characters only in the full result. */
    private static void player(HttpExchange exchange, String playerUuid, String query) throws IOException {
        // Players are found only by the lowercased UUID key in players.json, whereas the game's
        // API also accepts a username in this place.
        JsonNode player = Exchanges.readData("wynncraft/players.json").get(playerUuid.toLowerCase(Locale.ROOT));
        if (player == null) {
            Exchanges.sendJson(exchange, 404, Exchanges.error("Error", "No player found with that UUID"));
            return;
        }
        ObjectNode answer = ((ObjectNode) player).put("uuid", playerUuid.toLowerCase(Locale.ROOT));
        if (query == null || !query.contains("fullResult")) answer.remove("characters");
        ok(exchange, answer);
    }

    /**
     * The nodes of the character's class map that the character holds: its abilities, and the
     * connectors whose whole family it holds.
     */
    private static void characterAbilities(HttpExchange exchange, String playerUuid, String characterUuid) throws IOException {
        JsonNode player = Exchanges.readData("wynncraft/characters.json").get(playerUuid.toLowerCase(Locale.ROOT));
        if (player == null) {
            Exchanges.sendJson(exchange, 404, Exchanges.error("Error", "No player found with that UUID"));
            return;
        }
        JsonNode character = player.get(characterUuid.toLowerCase(Locale.ROOT));
        if (character == null) {
            Exchanges.sendJson(exchange, 404, Exchanges.error("Error", "Given UUID is invalid"));
            return;
        }
        Set<String> held = new HashSet<>();
        character.get("abilities").forEach(ability -> held.add(ability.asString()));
        ArrayNode nodes = Exchanges.MAPPER.createArrayNode();
        JsonNode map = Exchanges.readData("wynncraft/ability_map/" + character.get("type").asString() + ".json");
        for (JsonNode page : map) {
            for (JsonNode node : page) {
                boolean holds = node.path("type").asString().equals("ability")
                        ? held.contains(node.path("meta").path("id").asString())
                        : node.path("family").valueStream().allMatch(member -> held.contains(member.asString()));
                if (holds) nodes.add(node);
            }
        }
        ok(exchange, nodes);
    }
}
