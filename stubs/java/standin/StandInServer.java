/*
 * Stand-in server (stubs/) for every server the app talks to, none of which can be reached here:
 * the banner list, the remote newspaper list and the pictures (files of its data folder, by path),
 * Twitter's app-only OAuth2 token endpoint and user_timeline, and Parse's REST calls. It listens on
 * this machine only. By hand: mvn -q compile exec:java -Dexec.mainClass=standin.StandInServer
 * [-Dexec.args=DATA_FOLDER]; port, consumer key and secret come from the app's settings.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private final HttpServer server;
    private final File dataDir;
    private final String basicAuthorization;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public StandInServer(int port, File dataDir, String consumerKey, String consumerSecret) throws IOException {
        this.dataDir = dataDir;
        String combined = URLEncoder.encode(consumerKey, "UTF-8") + ":" + URLEncoder.encode(consumerSecret, "UTF-8");
        basicAuthorization = "Basic " + Base64.getEncoder().encodeToString(combined.getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.startsWith("/parse/")) {
                parse(exchange, method, path, body);
            } else if (path.equals("/oauth2/token") && method.equals("POST")) {
                token(exchange, body);
            } else if (path.equals("/1.1/statuses/user_timeline.json")) {
                userTimeline(exchange);
            } else {
                file(exchange, path);
            }
        } finally {
            exchange.close();
        }
    }

    /** Parse's REST calls: every save or event gets an objectId and its dates. */
    private void parse(HttpExchange exchange, String method, String path, String body) throws IOException {
        // Nothing is kept here, so a later read gets no saved fields back, unlike Parse, which
        // stores each save.
        System.out.println("stand-in parse: " + method + " " + path + " " + body);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject answer = new JsonObject();
        String now = iso.format(new Date());
        if (method.equals("POST")) {
            answer.addProperty("objectId", UUID.randomUUID().toString().substring(0, 10));
            answer.addProperty("createdAt", now);
        }
        answer.addProperty("updatedAt", now);
        send(exchange, method.equals("POST") ? 201 : 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Twitter's app-only OAuth2: a bearer token for the right consumer key and secret. */
    private void token(HttpExchange exchange, String body) throws IOException {
        if (!basicAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                || !body.equals("grant_type=client_credentials")) {
            send(exchange, 403, "application/json", "{\"errors\":[{\"code\":99}]}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // A fresh token is made on every call, while Twitter hands an app the same token until
        // that token is invalidated. Here each token stays valid until the server stops.
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("token_type", "bearer");
        answer.addProperty("access_token", token);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An account's tweets from tweets.json, newest first, at most count of them. */
    private void userTimeline(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || !tokens.contains(authorization.substring(7))) {
            send(exchange, 401, "application/json", "{\"errors\":[{\"code\":89}]}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> query = query(exchange.getRequestURI());
        JsonObject accounts = JsonParser.parseString(read("tweets.json")).getAsJsonObject();
        // The screen name must match a key of tweets.json exactly, while Twitter matches screen
        // names without regard to case.
        JsonElement account = accounts.get(query.getOrDefault("screen_name", ""));
        if (account == null) {
            send(exchange, 404, "application/json", "{\"errors\":[{\"code\":34}]}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<JsonElement> tweets = new ArrayList<JsonElement>();
        account.getAsJsonArray().forEach(tweets::add);
        SimpleDateFormat twitterDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss ZZZZ yyyy", Locale.ENGLISH);
        tweets.sort((one, other) -> date(twitterDate, other).compareTo(date(twitterDate, one)));
        int count = Integer.parseInt(query.getOrDefault("count", "20"));
        JsonArray answer = new JsonArray();
        // Any count is honoured here, while Twitter returns at most 200 tweets per request.
        tweets.subList(0, Math.min(count, tweets.size())).forEach(answer::add);
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Date date(SimpleDateFormat format, JsonElement tweet) {
        try {
            return format.parse(tweet.getAsJsonObject().get("created_at").getAsString());
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /** Files of the data folder by path; anything outside it or missing gets 404. */
    private void file(HttpExchange exchange, String path) throws IOException {
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.getPath().startsWith(dataDir.getCanonicalPath()) || !file.isFile()) {
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/json", Files.readAllBytes(file.toPath()));
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=UTF-8"));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads one string setting of the app's resources. */
    static String setting(String strings, String name) {
        Matcher matcher = Pattern.compile("<string name=\"" + name + "\">(.*?)</string>").matcher(strings);
        return matcher.find() ? matcher.group(1).replace("&amp;", "&") : null;
    }

    public static void main(String[] args) throws IOException {
        String strings = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
        int port = URI.create(setting(strings, "urlJson")).getPort();
        File data = new File(args.length > 0 ? args[0] : "stubs/data");
        new StandInServer(port, data, setting(strings, "consumer_twitter_key"), setting(strings, "consumer_twiiter_secret"));
        System.out.println("stand-in server on http://localhost:" + port + "/ serving " + data + "; Ctrl-C stops it");
    }
}
