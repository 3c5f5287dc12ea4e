/*
 * Builds and runs one HTTPS JSON request against the configured API root, adding per-request nonce
 * headers and an optional signed Authorization header. The constructor opens the connection and
 * sets the method; a creation failure is saved and rethrown by connect. connect optionally sends a
 * stored Etag, writes the body, records the response's Etag and nonce, then parses the success or
 * error body into JSON that callers read through the getters. The server nonce lives in a static
 * field shared across instances. It is fetched from the Nonces endpoint when marked invalid, and
 * marked invalid again once consumed or after a 401 or 403.
 */
package com.nortafen.support.apiandroidclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;

import app.support.logging.debug.DebugLog;

import com.koushikdutta.async.http.AsyncHttpRequest;
import com.nortafen.sdk.residential.network.authorization.AuthHeaderProvider;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class UniKeyConnection
{
    /**
     * Request type codes for the constructor; any other value leaves the connection with its
     * default method and no output.
     */
    public static final int HTTP_REQUEST_GET = 0;
    public static final int HTTP_REQUEST_POST = 1;
    public static final int HTTP_REQUEST_PUT = 2;

    /**
     * SharedPreferences file holding the stored Etag, followed by the sentinel values meaning no
     * Etag or no server nonce is held.
     */
    private static final String KEVO_CONNECTION_PREFERENCES = "com.nortafen.kevo.NETWORK_SERVICE_PREFERENCES";
    private static final String SERVER_ETAG_KEY = "com.nortafen.kevo.SERVER_ETAG_KEY";
    private static final String SERVER_ETAG_INVALID = "com.nortafen.kevo.SERVER_ETAG_INVALID";
    private static final String SERVER_NONCE_INVALID = "com.nortafen.kevo.SERVER_NONCE_INVALID";

    /**
     * Number of random bytes in each client nonce; 64 bytes Base64 encode without wrapping to 88
     * characters.
     */
    private static final int CLIENT_NONCE_SIZE = 64;
    private final RequestConfig mRequestConfig;

    private String mEndpoint, mData;
    private Context mContext;
    /**
     * Filled by connect: mResponse on a success status, mErrorResponse otherwise; each stays null
     * when its body is empty or not valid JSON.
     */
    private JSONObject mResponse = null;
    private JSONObject mErrorResponse = null;
    private HttpsURLConnection mConnection;

    /**
     * Static, so one server nonce is shared by every instance in the process; it starts as the
     * sentinel, which forces a fetch on first use.
     */
    private static String sNonce = SERVER_NONCE_INVALID;

    private boolean mUseEtags = false;
    private int mResponseCode = 0;
    private int mResponseSubCode = 0;
    private String mGcmToken = null;

    /**
     * Holds the failure from building the connection; connect rethrows it when mConnection is
     * null.
     */
    private IOException mException = null;

    public UniKeyConnection(Context context, String endpoint, String data, int requestType, AuthHeaderProvider authHeaderProvider, RequestConfig requestConfig) {
        this.mRequestConfig = requestConfig;

        initAppVersion(context);

        mContext = context;
        mEndpoint = endpoint;

        // A null body becomes empty, so the length, signature and write steps all work on a
        // zero-byte body.
        if (data == null) data = "";
        mData = data;

        try {

            // Creating the connection may first make a blocking request for a server nonce, so the
            // constructor does network I/O and should not run on the Android main thread.
            mConnection = createConnection(mEndpoint, authHeaderProvider);

            switch(requestType) {
                case HTTP_REQUEST_GET:
                {
                    // No additional initialization for a GET.
                    break;
                }

                case HTTP_REQUEST_POST:
                {
                    try {
                        // Fixed-length streaming needs the exact byte count; getBytes is also used
                        // to sign and to write the body, so all three see the same bytes.
                        mConnection.setFixedLengthStreamingMode(mData.getBytes().length);
                        // With HttpURLConnection, enabling output turns the default GET into a
                        // POST, so no method is set explicitly here.
                        mConnection.setDoOutput(true);
                    } catch (IllegalStateException e) {
                        Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "error");
                    }

                    break;
                }

                case HTTP_REQUEST_PUT:
                {
                    try {
                        // Unlike POST, PUT must be named explicitly before output is enabled.
                        mConnection.setRequestMethod("PUT");

                        mConnection.setFixedLengthStreamingMode(mData.getBytes().length);
                        mConnection.setDoOutput(true);
                    } catch (ProtocolException e) {
                        Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "error");
                    }

                    break;
                }
            }

        } catch (IOException e) {
            // A failed creation leaves mConnection null; connect then throws the saved exception
            // and getAsyncHttpRequest returns null.
            mConnection = null;
            mException = e;
        }
    }

    /**
     * Removes the stored Etag, so the next connect with Etags enabled sends none; apply writes the
     * change asynchronously.
     */
    public static void clearEtags(Context context) {
        SharedPreferences networkServicePreferences =  context.getSharedPreferences(KEVO_CONNECTION_PREFERENCES, 0);

        if (networkServicePreferences.contains(SERVER_ETAG_KEY)) {
            SharedPreferences.Editor preferencesEditor = networkServicePreferences.edit();
            preferencesEditor.remove(SERVER_ETAG_KEY);
            preferencesEditor.apply();
        }
    }

    public static void clearNonces(Context context) {
        sNonce = SERVER_NONCE_INVALID;
    }

    /**
     * Generates a fresh client nonce and takes a server nonce, then opens a connection with the
     * JSON, nonce and device headers. When a provider is given, the Authorization header is
     * computed over the body bytes and both nonces. The body must therefore be final before this
     * runs, which the constructor ensures by setting mData first.
     */
    private HttpsURLConnection createConnection(String endpoint, AuthHeaderProvider authHeaderProvider) throws IOException {
        byte[] clientNonceBytes = new byte[CLIENT_NONCE_SIZE];
        SecureRandom random = new SecureRandom();
        random.nextBytes(clientNonceBytes);
        final String clientNonce = Base64.encodeToString(clientNonceBytes, Base64.NO_WRAP);
        final String serverNonce = getServerNonce();

        String urlString;
        // Plain concatenation adds no separators, so root R, version V and endpoint /E give RV/E;
        // each part must carry its own slashes.
        urlString = mRequestConfig.getApiRootUrl() + mRequestConfig.getApiVersion() + endpoint;

        URL url = new URL(urlString);
        // The cast requires an https root URL; openConnection does not connect yet, so headers can
        // still be added until connect.
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("X-unikey-context", "Mobile");
        connection.setRequestProperty("X-unikey-cnonce", clientNonce);
        connection.setRequestProperty("X-unikey-nonce", serverNonce);
        connection.setRequestProperty("X-unikey-device-type", "2");

        // The version header is sent only once initAppVersion has cached a value.
        if (sAppVersion != null) {
            connection.setRequestProperty("X-device-version", sAppVersion);
        }

        final String header = (authHeaderProvider != null)
                ? authHeaderProvider.calculateHeader(mData.getBytes(), serverNonce, clientNonce)
                : null;

        if (authHeaderProvider != null) {
            connection.setRequestProperty("Authorization", header);
        }

        return connection;
    }

    /**
     * Reads the whole stream in 1 KB chunks, decodes it as UTF-8 and parses one JSON object. An
     * empty body returns null rather than throwing; a non-empty body that is not a JSON object
     * throws JSONException.
     */
    private JSONObject getJsonFromStream(InputStream inputStream) throws IOException, JSONException {
        final int bufferLength = 1024;
        byte[] buffer = new byte[bufferLength];
        Arrays.fill(buffer, (byte) 0);
        ByteArrayOutputStream outputBuilder = new ByteArrayOutputStream();

        InputStream bufferedInStream = new BufferedInputStream(inputStream);

        int bytesRead;
        while ((bytesRead = bufferedInStream.read(buffer)) > 0) {
            outputBuilder.write(buffer, 0, bytesRead);
        }

        final String outputString = outputBuilder.toString("UTF-8");

        if (!outputString.isEmpty()) {
            return new JSONObject(outputString);
        } else {
            return null;
        }
    }

    /**
     * Records the status and sub-status and reports whether the body is a success body;
     * getHeaderFieldInt gives 0 when the sub-status header is absent or not a number. 200, 201 and
     * 304 succeed, 401 and 403 clear the shared nonce and stored Etag, and every other code fails.
     */
    private boolean handleResponseCodes(HttpsURLConnection connection) throws IOException {
        mResponseCode = connection.getResponseCode();
        mResponseSubCode = connection.getHeaderFieldInt("X-unikey-response-substatuscode", 0);
        DebugLog.logDebug("Received status: " + mResponseCode + " with substatus: " + mResponseSubCode + " on endpoint: " + mEndpoint);

        switch (mResponseCode) {

        case 200:
        case 201:
            return true;

        case 304:
            // If it reaches this code it means we have to use the cached file
            return true;

        // There is no break, so a 403 calls the config's handler and then also runs the 401
        // clean-up below before returning false.
        case 403:

            mRequestConfig.on403Error(mContext);

        case 401:

            clearNonces(mContext);
            clearEtags(mContext);

        default:
            return false;
        }
    }

    /**
     * Cached once per process. If the package lookup fails or the versionName has fewer than two
     * dots, it stays null, the version header is omitted, and the next constructor tries again.
     */
    private static void initAppVersion(Context context) {
        try {
            if(sAppVersion == null) {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sAppVersion = ApplicationIdTrimmerKt.stripAppIdSuffix(pinfo.versionName);
                DebugLog.logDebug(sAppVersion);
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            DebugLog.logError("Failed to get package info!", e);
        }
    }

    /**
     * Stores the response's Etag for later requests; a response without one keeps the previously
     * stored value.
     */
    private void parseEtag(HttpsURLConnection connection) {
        String etag = connection.getHeaderField("Etag");
        if (etag == null) return;

        SharedPreferences networkServicePreferences = mContext.getSharedPreferences(KEVO_CONNECTION_PREFERENCES, 0);
        SharedPreferences.Editor prefsEditor = networkServicePreferences.edit();
        prefsEditor.putString(SERVER_ETAG_KEY, etag);
        prefsEditor.apply();
    }

    /**
     * After createConnection the shared value is always the sentinel, so a response nonce becomes
     * the one for the next request; without the header the next request fetches a fresh nonce.
     */
    private void parseNonce(HttpsURLConnection connection) {
        String nonce = connection.getHeaderField("X-unikey-nonce");
        if (nonce != null) sNonce = nonce;
    }

    public boolean connect() throws IOException
    {
        // Rethrows the failure saved by the constructor.
        if (mConnection == null) throw mException;

        String key = SERVER_ETAG_INVALID;
        if (mUseEtags) {
            final String KEVO_CONNECTION_PREFERENCES = "com.nortafen.kevo.NETWORK_SERVICE_PREFERENCES";
            SharedPreferences networkPreferences = mContext.getSharedPreferences(KEVO_CONNECTION_PREFERENCES, 0);
            key = networkPreferences.getString(SERVER_ETAG_KEY, SERVER_ETAG_INVALID);

            // Only a real stored value is sent; the sentinel means no Etag is known.
            if (!key.equals(SERVER_ETAG_INVALID))
                mConnection.setRequestProperty("Etag", key);
        }

        // Headers, including the Etag above, must be set before this call; HttpURLConnection
        // rejects changes once connected.
        mConnection.connect();

        // Only POST and PUT enabled output, so only they send the body; its length must match the
        // fixed length set in the constructor or the write fails.
        if (mConnection.getDoOutput())
        {
            FilterOutputStream out = new BufferedOutputStream(mConnection.getOutputStream());
            out.write(mData.getBytes());
            out.close();
        }

        if (mUseEtags)
        {
            parseEtag(mConnection);
        }

        // Reading a header waits for the response, so the nonce is taken even for error statuses,
        // before the status is checked.
        parseNonce(mConnection);

        // Success statuses parse the input stream into mResponse, others parse the error stream
        // into mErrorResponse. An empty success body, as a 304 may have, leaves mResponse null, so
        // connect returns false.
        if (handleResponseCodes(mConnection))
        {
            try {
                mResponse = getJsonFromStream(mConnection.getInputStream());
            } catch (JSONException e) {
                Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "error");
                mResponse = null;
            }
        }
        else
        {
            try {
                mErrorResponse = getJsonFromStream(mConnection.getErrorStream());

                Unilog.v(UnikeyLogTags.DATA_FAILURE, "With error response: " + mErrorResponse.toString());

            } catch (Exception e) {
                Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "error");
                mErrorResponse = null;
            }
        }

        // True only when a success body parsed; on false, callers read getResponseCode,
        // getResponseSubCode and getErrorResponse.
        return mResponse != null;
    }

    /**
     * Does nothing when creation failed and mConnection is null.
     */
    public void disconnect()
    {
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    /**
     * Copies this connection's URL and request headers into a GET request for the async HTTP
     * library and adds a message content-type header; returns null when creation failed.
     */
    public AsyncHttpRequest getAsyncHttpRequest()
    {
        if(mConnection == null) return null;

        // Every occurrence of host.example in the URL is rewritten to carry port 8301.
        Uri uri= Uri.parse(mConnection.getURL().toString().replace("host.example", "host.example:8301"));

        AsyncHttpRequest request = new AsyncHttpRequest(uri, "GET");

        DebugLog.log("URI: " + uri.toString());

        // getRequestProperties throws IllegalStateException once the connection is connected, so
        // this must run before connect.
        Map<String, List<String>> mapRequestProperties = mConnection.getRequestProperties();
        Set<String> setKeys = mapRequestProperties.keySet();

        for (String hashKey : setKeys)
        {
            for (String val : mapRequestProperties.get(hashKey))
            {
                // Null keys or values are skipped; each value of a multi-valued header is added as
                // its own header.
                if(val != null && hashKey != null)
                {
                    DebugLog.log("Key: " + hashKey);
                    request.addHeader(hashKey, val);
                }
            }
        }

        request.addHeader("X-unikey-message-content-type", "application/json");

        return request;
    }

    public JSONObject getErrorResponse() { return mErrorResponse; }

    public JSONObject getResponse() { return mResponse; }

    public int getResponseCode() { return mResponseCode; }

    public int getResponseSubCode() { return mResponseSubCode; }

    /**
     * Returns the shared server nonce and consumes it by resetting the shared value, so each
     * cached nonce serves one request. When none is held, it POSTs to the Nonces endpoint with no
     * body written and reads the nonce header; that fresh value is returned without being stored.
     * The status goes through handleResponseCodes, which overwrites this instance's response
     * codes. A failed status throws IOException after the 401 and 403 handling runs.
     */
    public String getServerNonce() throws IOException {
        String nonce = sNonce;
        if (nonce.equals(SERVER_NONCE_INVALID)) {
            URL url = new URL(mRequestConfig.getApiRootUrl() + mRequestConfig.getApiVersion() + "/" + "Nonces");
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            try {
                connection.setDoOutput(true);
                connection.setChunkedStreamingMode(0);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");

                connection.connect();

                if (handleResponseCodes(connection)) {
                    nonce = connection.getHeaderField("X-unikey-nonce");
                } else {
                    throw new IOException("Nonce request failed with status " + mResponseCode);
                }
            } finally {
                connection.disconnect();
            }
        } else {
            clearNonces(mContext);
        }

        return nonce;
    }

    /**
     * Adds the notification token header only when the token is non-empty. It needs a successfully
     * created connection and must run before connect, while headers can still change.
     */
    public void setGcmToken(String token) {
        mGcmToken = token;
        if (mGcmToken != null && !mGcmToken.isEmpty())
        {
            mConnection.setRequestProperty("X-unikey-ndt", mGcmToken);
        }
    }

    /**
     * Must be set before connect; when enabled, connect sends the stored Etag and saves the one
     * the response returns.
     */
    public void useEtags(boolean enabled) {
        mUseEtags = enabled;
    }

    /**
     * Cached app version shared by all instances and filled by initAppVersion.
     */
    private static String sAppVersion;
}
