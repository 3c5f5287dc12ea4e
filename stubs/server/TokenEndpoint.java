// Stand-in for the OIDC token endpoint that core's auth talks to: POST {BaseUrl}connect/token with the
// refresh_token grant, the application authenticated by its Basic header (form-URL-encoded id and
// secret) and Ocp-Apim-Subscription-Key; and GET {BaseUrl}connect/userinfo, which takes the access
// tokens it hands out as Bearer. Refresh and access tokens are kept in memory.
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Refresh tokens map to user ids and access tokens to a user id with an expiry time, both created
 * by newToken as 24 random bytes in unpadded URL-safe Base64. Each refresh grant returns the same
 * refresh token it was given and leaves it valid, so one token can be refreshed any number of
 * times. The expiry is checked only when connect/userinfo reads the Bearer token, and a token
 * request that fails the client checks gets a 401 before its form body is read.
 */
public final class TokenEndpoint {
    /** Lifetime of an access token, in seconds (expires_in). */
    public static final long EXPIRES_IN = 3600;

    private static final class Grant {
        final String userId;
        final long expiresAtMillis;

        Grant(String userId, long expiresAtMillis) {
            this.userId = userId;
            this.expiresAtMillis = expiresAtMillis;
        }
    }

    private final String applicationId;
    private final String applicationSecret;
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Registers connect/token and connect/userinfo under the base URL's path. */
    public TokenEndpoint(StandInServer server, String baseUrl, String applicationId, String applicationSecret) {
        this.applicationId = applicationId;
        this.applicationSecret = applicationSecret;
        String base = Pattern.quote(HttpUrl.get(baseUrl).encodedPath());
        server.route("POST", base + "connect/token", (request, path) -> token(request));
        server.route("GET", base + "connect/userinfo", (request, path) -> userinfo(request));
    }

    /** A new refresh token for the user, as a sign-in would hand it out. */
    public String issueRefreshToken(String userId) {
        String refreshToken = newToken();
        refreshTokens.put(refreshToken, userId);
        return refreshToken;
    }

    private MockResponse token(RecordedRequest request) throws Exception {
        if (!applicationId.equals(request.getHeader("Ocp-Apim-Subscription-Key")) || !isApplication(request.getHeader("Authorization"))) {
            return StandInServer.json(401, "{\"error\":\"invalid_client\"}");
        }
        Map<String, String> form = form(request.getBody().clone().readUtf8());
        if (!"refresh_token".equals(form.get("grant_type"))) {
            return StandInServer.json(400, "{\"error\":\"unsupported_grant_type\"}");
        }
        String refreshToken = form.get("refresh_token");
        String userId = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (userId == null) {
            return StandInServer.json(400, "{\"error\":\"invalid_grant\"}");
        }
        String accessToken = newToken();
        accessTokens.put(accessToken, new Grant(userId, System.currentTimeMillis() + EXPIRES_IN * 1000));
        return StandInServer.json(200, "{\"access_token\":\"" + accessToken + "\",\"token_type\":\"Bearer\",\"expires_in\":"
                + EXPIRES_IN + ",\"refresh_token\":\"" + refreshToken + "\"}");
    }

    private MockResponse userinfo(RecordedRequest request) {
        String authorization = request.getHeader("Authorization");
        Grant grant = authorization == null || !authorization.startsWith("Bearer ")
                ? null : accessTokens.get(authorization.substring("Bearer ".length()));
        if (!applicationId.equals(request.getHeader("Ocp-Apim-Subscription-Key"))
                || grant == null || grant.expiresAtMillis <= System.currentTimeMillis()) {
            return StandInServer.json(401, "{\"error\":\"invalid_token\"}")
                    .setHeader("WWW-Authenticate", "Bearer error=\"invalid_token\"");
        }
        return StandInServer.json(200, "{\"sub\":\"" + grant.userId + "\"}");
    }

    /** Basic b64(urlenc(id):urlenc(secret)) naming this endpoint's application. */
    private boolean isApplication(String authorization) throws Exception {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String pair = new String(Base64.getDecoder().decode(authorization.substring("Basic ".length())), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        return colon >= 0
                && applicationId.equals(URLDecoder.decode(pair.substring(0, colon), "UTF-8"))
                && applicationSecret.equals(URLDecoder.decode(pair.substring(colon + 1), "UTF-8"));
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String field : body.split("&")) {
            int equals = field.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(field.substring(0, equals), "UTF-8"), URLDecoder.decode(field.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
