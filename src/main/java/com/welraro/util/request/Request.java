/*
 * Wraps one HttpURLConnection that is opened and configured when the object is built: GET, or POST
 * with a JSON body written at once, and 10 s connect and 15 s read timeouts. Factory methods add
 * an Authorization bearer token for the Wynncraft API or an Auth-Token header for Welraro and set
 * a flag that getResponseStatus later reads to log or warn about rejected tokens. Every accessor
 * reads status, body, error body and headers from that same connection through getConnection.
 * welraroJson is a separate one-shot path on java.net.http that returns a status/body record.
 * processWynnNode turns a response into a JSON node paired with a cache lifetime in milliseconds.
 */
package com.welraro.util.request;

import com.welraro.feature.uncategorized.WynncraftAPIConfiguration;
import com.welraro.service.Services;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.node.MissingNode;

public class Request {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final URL url;
    /**
     * One connection per instance; each response accessor reads from it, so an instance represents
     * exactly one request.
     */
    private final HttpURLConnection connection;
    /**
     * These flags are set only by the wynncraft and welraro factories after construction, and only
     * getResponseStatus reads them.
     */
    private boolean wynncraft = false;
    private boolean welraro = false;

    /**
     * Header entries become request properties in map order. A failure to open the connection is
     * rethrown as an unchecked RuntimeException.
     */
    protected Request(URL url, @Nullable Map<String, String> requestHeaders) {
        this.url = url;
        try {
            this.connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);

            if (requestHeaders != null) {
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The body is serialized as a JSON object of string keys and values and sent during
     * construction. A null map sends no body and no Content-Type, while welraroPost(url) passes an
     * empty map, which writes "{}".
     */
    protected Request(URL url, @Nullable Map<String, String> requestHeaders, Map<String, String> postParams) {
        this.url = url;
        try {

            this.connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);

            if (requestHeaders != null) {
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            if (postParams != null) {
                ObjectMapper mapper = new ObjectMapper();
                String jsonBody = mapper.writeValueAsString(postParams);

                connection.setRequestProperty("Content-Type", "application/json");
                // setDoOutput must be enabled before getOutputStream is requested;
                // try-with-resources closes the stream after the bytes are written.
                connection.setDoOutput(true);
                try (var os = connection.getOutputStream()) {
                    byte[] input = jsonBody.getBytes(StandardCharsets.UTF_8);
                    os.write(input);
                }

            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static Request of(String url) {
        return of(url, null);
    }

    public static Request wynncraft(String url) {
        Map<String, String> requestHeaders = new HashMap<>();
        // Without a configured token the request goes out with no Authorization header.
        WynncraftAPIConfiguration.getToken().ifPresent(t -> requestHeaders.put("Authorization", "Bearer " + t));

        Request request = of(url, requestHeaders);
        request.wynncraft = true;
        return request;
    }

    public static Request welraro(String url) {
        Map<String, String> requestHeaders = new HashMap<>();
        Services.vision.getAuthToken().ifPresent(token -> requestHeaders.put("Auth-Token", token));

        Request request = of(url, requestHeaders);
        request.welraro = true;
        return request;
    }

    public static Request welraroPost(String url) {
        return welraroPost(url, Map.of());
    }

    public static Request welraroPost(String url, Map<String, String> body) {
        Map<String, String> requestHeaders = new HashMap<>();
        Services.vision.getAuthToken().ifPresent(token -> requestHeaders.put("Auth-Token", token));

        Request request = post(url, requestHeaders, body);
        request.welraro = true;
        return request;
    }

    /**
     * One-shot JSON call to Welraro.
     * Adds {@code Auth-Token} when the user is authenticated in Vision.
     */
    public static WelraroJsonResponse welraroJson(String url, String method, @Nullable Object body) {
        try {
            // The whole exchange is limited to 15 s, and the client below limits connecting to 10
            // s.
            HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(15));

            Services.vision.getAuthToken().ifPresent(token -> builder.header("Auth-Token", token));

            // Any body object is serialized with Jackson. The method string is passed as given,
            // with no body when body is null.
            if (body != null) {
                String json = new ObjectMapper().writeValueAsString(body);
                builder.header("Content-Type", "application/json");
                builder.method(method, HttpRequest.BodyPublishers.ofString(json));
            } else {
                builder.method(method, HttpRequest.BodyPublishers.noBody());
            }

            // A new client is built and closed for each call.
            try (HttpClient client = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofSeconds(10))
                    .build()) {
                HttpResponse<String> response = client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
                int code = response.statusCode();
                // A 401 is only logged, with a Throwable to record the stack, when a Vision token
                // was sent. The response is still returned to the caller.
                if (code == 401 && Services.vision.getAuthToken().isPresent()) {
                    LOGGER.warn("401 from Welraro API, invalid or expired Vision token?", new Throwable());
                }
                JsonNode node = null;
                String raw = response.body();
                // An empty or blank body yields a null node instead of a parse error.
                if (raw != null && !raw.isBlank()) {
                    node = new ObjectMapper().readTree(raw);
                }
                return new WelraroJsonResponse(code, node);
            }
        } catch (Exception e) {
            // Any failure, including a JSON parse error on a non-JSON body, becomes status -1 with
            // a null body, for which isOK is false.
            LOGGER.warn("Exception calling Welraro API {}", url, e);
            return new WelraroJsonResponse(-1, null);
        }
    }

    public record WelraroJsonResponse(int statusCode, @Nullable JsonNode body) {
        public boolean isOK() {
            return statusCode == HttpStatusCode.OK.getCode();
        }
    }

    public static Request of(String url, Map<String, String> requestHeaders) {
        try {
            // The string goes through URI before URL, so a URI syntax error and a malformed URL
            // are both logged and rethrown unchecked.
            return of(new URI(url).toURL(), requestHeaders);
        } catch (MalformedURLException | URISyntaxException e) {
            LOGGER.warn("Url: {}", url, e);
            throw new RuntimeException(e);
        }
    }

    public static Request of(URL url, Map<String, String> requestHeaders) {
        return new Request(url, requestHeaders);
    }

    public static Request post(URL url, @Nullable Map<String, String> requestHeaders, Map<String, String> post) {
        return new Request(url, requestHeaders, post);
    }

    public static Request post(String url, @Nullable Map<String, String> requestHeaders, Map<String, String> post) {
        try {
            return post(new URI(url).toURL(), requestHeaders, post);
        } catch (MalformedURLException | URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public static Request post(String url, Map<String, String> post) {
        return post(url, null, post);
    }

    public Request futureRespond() {
        // Asks for the response code on a background task and returns immediately. The result is
        // discarded, and failures are already caught and logged inside getResponseCode.
        CompletableFuture.supplyAsync(() -> {
            this.getResponseCode();
            return null;
        });
        return this;
    }

    /**
     * Yields an empty Optional on a timeout or on any other failure, with a distinct log message
     * for timeouts.
     */
    public Optional<Integer> getResponseCode() {
        try {
            return Optional.of(getConnection().getResponseCode());
        } catch (SocketTimeoutException e) {
            LOGGER.warn("Connection timed out for {}", this.url, e);
            return Optional.empty();
        } catch (Exception e) {
            LOGGER.warn("Exception getting response code from {}", this.url, e);
            return Optional.empty();
        }
    }

    public boolean isOK() {
        Optional<Integer> responseCode = getResponseCode();

        return responseCode.isPresent() && responseCode.get() == HttpStatusCode.OK.getCode();
    }

    public String getResponseStatus() {
        Optional<Integer> responseCode = getResponseCode();
        if (responseCode.isEmpty()) return "Connection Error";

        // Each call can log the warning and send the chat error again, so repeated calls repeat
        // the message.
        if (this.wynncraft) {
            if (responseCode.get() == 403 && WynncraftAPIConfiguration.getToken().isPresent()) {
                LOGGER.warn("403 from Wynncraft API, invalid token?", new Throwable());
                if (WynncraftAPIConfiguration.invalidWarn()) {
                    McUtils.sendError("Wynncraft API responded 403, invalid access token?\n"
                            + "/welraro config -> Wynncraft API\n"
                            + "-> Access Token (Change token)\n"
                            + "-> Invalid Token Warn (Toggle this message)");
                }
            }
        }

        if (this.welraro) {
            if (responseCode.get() == 401 && Services.vision.getAuthToken().isPresent()) {
                LOGGER.warn("401 from Welraro API, invalid or expired Vision token?", new Throwable());
            }
        }

        HttpStatusCode status = HttpStatusCode.fromCode(responseCode.get());
        StringBuilder builder = new StringBuilder();
        builder.append(responseCode.get()).append(" ");

        // The category comes from the first digit of the code; a code whose first digit is outside
        // 1 to 5 gets no category word. For example, 404 yields "404 Client Error: " followed by
        // the message of HttpStatusCode.fromCode(404).
        switch (String.valueOf(responseCode.get()).substring(0, 1)) {
            case "1" -> builder.append("Informational");
            case "2" -> builder.append("Success");
            case "3" -> builder.append("Redirection");
            case "4" -> builder.append("Client Error");
            case "5" -> builder.append("Server Error");
        }
        builder.append(": ").append(status.getMessage());
        return builder.toString();
    }

    public JsonNode getResponseAsJsonNode() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Reading or parsing failures are rethrown as an unchecked CompletionException.
            return objectMapper.readTree(getConnection().getInputStream());
        } catch (Exception e) {
            throw new CompletionException(e);
        }
    }

    public byte[] getResponseBytes() {
        try {
            return getConnection().getInputStream().readAllBytes();
        } catch (IOException e) {
            throw new CompletionException(e);
        }
    }

    public Optional<byte[]> getResponseBytesSafe() {
        try {
            // Returns empty unless the status is 200, and on any read failure.
            if (!isOK()) return Optional.empty();
            return Optional.of(getConnection().getInputStream().readAllBytes());
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    public Optional<JsonNode> getResponseSafe() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // Unlike getResponseAsJsonNode, the status code is not checked first, and any failure
            // is reported as an empty Optional.
            return Optional.ofNullable(objectMapper.readTree(getConnection().getInputStream()));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    public JsonNode getErrorAsJsonNode() {
        InputStream errorStream = getConnection().getErrorStream();
        // A response without a body has no error stream; it reads as a missing node.
        if (errorStream == null) return MissingNode.getInstance();
        ObjectMapper objectMapper = new ObjectMapper();
        // A body that is not valid JSON throws here; processWynnNode catches that and uses a
        // missing node.
        return objectMapper.readTree(errorStream);
    }

    public Map<String, List<String>> getHeaders() {
        return getConnection().getHeaderFields();
    }

    public List<String> getHeader(String field) {
        // The lookup uses the exact key, which is why getExpirationTime tries two spellings of the
        // header.
        return getHeaders().get(field);
    }

    /**
     * Falls back to def when no usable header exists, and def is then not raised to minimum. For
     * example, with def 300000 and minimum 120000, a header yielding 60000 returns 120000 and no
     * header returns 300000.
     */
    @NotNull
    public Long getExpirationTime(long def, long minimum) {
        Long exp = getExpirationTime();
        return exp == null ? def : Math.max(minimum, exp);
    }

    @Nullable
    public Long getExpirationTime() {
        List<String> expire = getHeader("expires");
        if (expire == null || expire.isEmpty()) expire = getHeader("Expires");

        if (expire != null && !expire.isEmpty()) {
            try {
                ZonedDateTime expirationDate = ZonedDateTime.parse(expire.getFirst(), DateTimeFormatter.RFC_1123_DATE_TIME);
                ZonedDateTime currentDate = ZonedDateTime.now();
                // The result is the number of milliseconds until the header's RFC 1123 date,
                // raised to at least 60000. A date 30 s ahead or already past gives 60000.
                long expireIn = expirationDate.toInstant().toEpochMilli() - currentDate.toInstant().toEpochMilli();
                return Math.max(expireIn, 60_000);
            } catch (Exception e) {
                LOGGER.warn("Failed to parse date from Wynncraft API response headers, expire={}", expire.getFirst(), e);
                return null;
            }
        }
        return null;
    }

    /**
     * A 200 returns the body with the header lifetime, which may be null. A 404 or 500 whose error
     * body matches a known message returns a replacement error node. Every other case falls
     * through to a generic error that is cached for 60 s.
     */
    public Pair<JsonNode, Long> processWynnNode() {
        String status = null;
        if (this.getResponseCode().isPresent()) {
            int responseCode = this.getResponseCode().get();
            if (responseCode == HttpStatusCode.OK.getCode()) {
                JsonNode responseNode = this.getResponseAsJsonNode();
                return Pair.of(responseNode, this.getExpirationTime());
            } else {
                // unexpected response code
                status = this.getResponseStatus();
                LOGGER.warn("{} requesting from Wynncraft API, url: {}", status, url);
                // Only 404 and 500 inspect the error body. An unreadable body becomes a missing
                // node, whose get calls return null, so both field checks are skipped.
                if (responseCode == HttpStatusCode.NOT_FOUND.getCode() || responseCode == HttpStatusCode.INTERNAL_SERVER_ERROR.getCode()) {
                    JsonNode errorNode;
                    try {
                        errorNode = this.getErrorAsJsonNode();
                    } catch (Exception e) {
                        errorNode = MissingNode.getInstance();
                    }
                    // The "Error" field is checked before "detail". Both map the same two phrases
                    // to the same replacement messages.
                    if (errorNode.get("Error") != null) {
                        if (errorNode.get("Error").asString().contains("No player found with that ")) {
                            JsonNode node = new ObjectMapper().createObjectNode().put("Error", "Player has never played wynncraft");
                            // 9999999999 ms is about 115 days, so these outcomes are cached far
                            // longer than the 60 s used for other errors.
                            return Pair.of(node, 9999999999L);
                        } else if (errorNode.get("Error").asString().contains("Given UUID is invalid")) {
                            JsonNode node = new ObjectMapper().createObjectNode().put("Error", "Invalid character UUID");
                            return Pair.of(node, 9999999999L);
                        }
                    }
                    if (errorNode.get("detail") != null) {
                        if (errorNode.get("detail").asString().contains("No player found with that ")) {
                            JsonNode node = new ObjectMapper().createObjectNode().put("Error", "Player has never played wynncraft");
                            return Pair.of(node, 9999999999L);
                        } else if (errorNode.get("detail").asString().contains("Given UUID is invalid")) {
                            JsonNode node = new ObjectMapper().createObjectNode().put("Error", "Invalid character UUID");
                            return Pair.of(node, 9999999999L);
                        } else {
                            // Any other detail text is passed through unchanged with a 60 s
                            // lifetime.
                            JsonNode node = new ObjectMapper().createObjectNode().put("Error", errorNode.get("detail").asString());
                            return Pair.of(node, 60_000L);
                        }
                    }
                }
            }
        }

        //In case the response is missing or not handled above, give an error for 1 minute.
        JsonNode node = new ObjectMapper().createObjectNode().put("Error", String.format("%s (Retry in 60s)", status != null ? status : this.getResponseStatus()));
        // The status text from the non-200 branch is reused so the chat warning is not sent twice.
        // When no response code was obtained, the message reads "Connection Error (Retry in 60s)".
        return Pair.of(node, 60_000L);
    }

    /**
     * Returns the live connection that every accessor above uses.
     */
    public HttpURLConnection getConnection() {
        return connection;
    }
}
