// Stand-in for the project's servers (commercial wallet and admin API, residential API, token endpoint,
// legacy API): one small HTTP server on 127.0.0.1 at a port the run chooses, built on OkHttp's
// MockWebServer. Each API registers its routes and keeps its own state; replies are computed from the
// requests. This class holds what they share: routing, server nonces and the nonce-signed
// Authorization header (HMAC-SHA512 over body, server nonce and client nonce), the nonce and server
// info routes, users as replies name them, JSON bodies, the hash that answers a lock's challenge and
// a secret encrypted for a phone.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import device.Wire;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class StandInServer extends Dispatcher implements Closeable {
    /** Answers one request; the path's groups are in the matcher. */
    public interface Handler {
        MockResponse handle(RecordedRequest request, Matcher path) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    /** A user as the APIs keep one: id, username and profile names. */
    public static class User {
        public final String id;
        public volatile String username;
        public volatile String firstName;
        public volatile String lastName;

        User(String id, String username, String firstName, String lastName) {
            this.id = id;
            this.username = username;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    /** The Authorization of an application: this prefix, the application id, then the HMAC. */
    public static final String APPLICATION = "Unikey-Application ";
    /** Length of a Base64 HMAC-SHA512, the end of every signed Authorization header. */
    private static final int HMAC_LENGTH = 88;

    private final MockWebServer server = new MockWebServer();
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    /** Routes a method and a path (a regular expression over the path, without the query). */
    public StandInServer route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
        return this;
    }

    public MockWebServer server() {
        return server;
    }

    /** Starts at the given port, e.g. the one the program's base URL setting names. */
    public StandInServer start(int port) throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return this;
    }

    /** The server's URL for a path, e.g. url("/pdk-stg/"). */
    public String url(String path) {
        return server.url(path).toString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (route.method.equals(request.getMethod()) && matcher.matches()) {
                try {
                    return route.handler.handle(request, matcher);
                } catch (Exception e) {
                    return json(500, "{\"message\":\"" + String.valueOf(e).replace("\"", "'") + "\"}");
                }
            }
        }
        return json(404, "{\"message\":\"no route for " + request.getMethod() + " " + path + "\"}");
    }

    public static MockResponse json(int status, String body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json").setBody(body);
    }

    /** A fresh server nonce, good for one signed request. */
    public String issueNonce() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        String nonce = Base64.getEncoder().encodeToString(bytes);
        nonces.add(nonce);
        return nonce;
    }

    /** POST Nonces: the nonce comes back in the X-unikey-nonce header. */
    public MockResponse nonceResponse() {
        return new MockResponse().setResponseCode(200).setHeader("X-unikey-nonce", issueNonce());
    }

    /** POST {base}Nonces, and GET {base}SiteUtil/ServerInfo answering with the server's certificate. */
    public void nonceAndServerInfo(String base, String serverPublicCertificate) {
        route("POST", base + "Nonces", (request, path) -> nonceResponse());
        route("GET", base + "SiteUtil/ServerInfo", (request, path) -> {
            JsonObject info = new JsonObject();
            info.addProperty("serverPublicCertificate", serverPublicCertificate);
            return json(200, info.toString());
        });
    }

    /** A reply to a signed request carries the next nonce, as the server hands them out. */
    public MockResponse signedReply(int status, String body) {
        return json(status, body).setHeader("X-unikey-nonce", issueNonce());
    }

    /**
     * Checks the Authorization header: an id (a session or authentication id, or
     * "Unikey-Application " and the application id) followed by the Base64 HMAC-SHA512, keyed with the
     * id's Base64 secret, over the body, the server nonce and the client nonce. The server nonce must
     * be one this server issued and is used up. Returns the id, or null when the request is refused.
     */
    public String verify(RecordedRequest request, Function<String, String> secretForId) {
        String header = request.getHeader("Authorization");
        String serverNonce = request.getHeader("X-unikey-nonce");
        String clientNonce = request.getHeader("X-unikey-cnonce");
        if (header == null || serverNonce == null || clientNonce == null || header.length() <= HMAC_LENGTH
                || !nonces.remove(serverNonce)) {
            return null;
        }
        String id = header.substring(0, header.length() - HMAC_LENGTH);
        String secret = secretForId.apply(id);
        if (secret == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(Base64.getMimeDecoder().decode(secret), "HmacSHA512"));
            mac.update(request.getBody().clone().readByteArray());
            mac.update(Base64.getMimeDecoder().decode(serverNonce));
            mac.update(Base64.getMimeDecoder().decode(clientNonce));
            byte[] expected = mac.doFinal();
            byte[] given = Base64.getMimeDecoder().decode(header.substring(header.length() - HMAC_LENGTH));
            return MessageDigest.isEqual(expected, given) ? id : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A new random secret, Base64 as the clients hold it. */
    public String newSecret() {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** The hash that answers a lock's challenge: Base64 HMAC-SHA256 keyed by the lock's Base64 secret. */
    public static String challengeHash(String lockSecret, byte[] challenge) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.getDecoder().decode(lockSecret), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(challenge));
    }

    /**
     * A secret encrypted for a phone as the SDK decrypts a permission's: {@link #aes} keyed by X25519
     * of the server's private key and the phone's key (field 0x35 of its Base64 certificate).
     */
    public static String encryptedFor(byte[] secret, byte[] serverPrivateKey, String deviceCertificate)
            throws Exception {
        byte[] phoneKey = new Wire.Cert(Base64.getMimeDecoder().decode(deviceCertificate)).get(0x35);
        return aes(secret, Wire.agree(serverPrivateKey, phoneKey));
    }

    /** Base64 of a random IV followed by AES-128-CBC of the (block-sized) plain text, keyed by key[0..16]. */
    public static String aes(byte[] plain, byte[] key) throws Exception {
        byte[] iv = Wire.random(16);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain);
        byte[] out = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(encrypted, 0, out, 16, encrypted.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /** A user as replies name one: the id and, for a user the API knows, the username and profile. */
    public static JsonObject userJson(String id, User user) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        if (user != null) {
            json.addProperty("username", user.username);
            JsonObject profile = new JsonObject();
            profile.addProperty("firstName", user.firstName);
            profile.addProperty("lastName", user.lastName);
            json.add("profile", profile);
        }
        return json;
    }

    /** The request's JSON body if it is an object, else an empty object. */
    public static JsonObject body(RecordedRequest request) {
        JsonElement body = JsonParser.parseString(request.getBody().clone().readUtf8());
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /** The first of the named fields that is present and not null, as text; else null. */
    public static String text(JsonObject json, String... names) {
        for (String name : names) {
            JsonElement value = json.get(name);
            if (value != null && !value.isJsonNull()) {
                return value.getAsString();
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }
}
