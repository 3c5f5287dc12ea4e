/*
 * Signs each outgoing OkHttp request with a nonce-based Authorization header. For every request,
 * intercept creates a random client nonce and takes a server nonce from the queue, or fetches one
 * from NonceService when the queue is empty. It then makes sure a server certificate is stored,
 * asks the AuthHeaderProvider to sign the body with both nonces, and adds the nonces and signature
 * as headers. Server nonces are single-use: each is polled once, and the X-unikey-nonce header of
 * a successful response refills the queue. The queue is the only field that changes after
 * construction and is shared by concurrent calls.
 */
package com.nortafen.sdk.residential.network.authorization;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortafen.sdk.common.RetryWithDelay;
import com.nortafen.sdk.residential.auth.network.ServerInfoJson;
import com.nortafen.sdk.residential.errors.ForbiddenException;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This class is responsible for sending requests with a nonce-based authorization header.
 */
public class NonceAuthInterceptor implements Interceptor
{
    /**
     * FIFO of server nonces taken from successful responses; poll removes each entry, so a queued
     * nonce is handed to at most one request.
     */
    private Queue<String> nonceQueue;
    private NonceService nonceService;
    private AuthHeaderProvider authHeaderProvider;
    private ServerInfoService serverInfoService;
    private UniKeyCertificateStore certificateStore;

    public NonceAuthInterceptor(
        @NonNull AuthHeaderProvider provider,
        @NonNull ServerInfoService serverInfoService,
        @NonNull NonceService nonceService,
        @NonNull UniKeyCertificateStore certificateStore)
    {
        nonceQueue = new ConcurrentLinkedQueue<>();
        this.certificateStore = certificateStore;
        this.serverInfoService = serverInfoService;
        authHeaderProvider = provider;
        this.nonceService = nonceService;
    }

    /**
     * Copies the request, writes its body into an okio Buffer and hands the bytes plus both nonces
     * to the provider. A request without a body, such as a GET, is signed over an empty byte
     * array. Returns null when the provider does, and intercept turns that into
     * ForbiddenException.
     */
    @Nullable
    private String signRequest(Request request, String nonceS, String nonceC) throws IOException
    {
        @SuppressWarnings("ConstantConditions")
        Request.Builder builderCopy = request.newBuilder();
        Request requestCopy = builderCopy.build();
        Buffer buffer = new Buffer();
        @SuppressWarnings("ConstantConditions")
        RequestBody requestBody = requestCopy.body();
        if (requestBody != null)
        {
            requestBody.writeTo(buffer);
        }
        return authHeaderProvider.calculateHeader(buffer.readByteArray(), nonceS, nonceC);
    }

    /**
     * Fetches the certificate only when the store has none, synchronously on the interceptor's
     * thread; after one success, later requests skip this network call. A non-successful response
     * is logged and the request continues without a stored certificate.
     */
    private void ensureServerCertificate() throws IOException
    {
        if (certificateStore.getServerPublicCertificate() == null)
        {
            Response<ServerInfoJson> info = serverInfoService.get().execute();
            if (!info.isSuccessful())
            {
                Unilog.wtf("Could not get public server certificate. Response code is: " + info.code());
                return;
            }
            ServerInfoJson serverInfo = info.body();
            // A successful response is expected to carry a body here.
            @SuppressWarnings("ConstantConditions") String cert = serverInfo.serverPublicCertificate();
            certificateStore.setServerPublicCertificate(cert);
        }
    }

    /**
     * Clones the call before executing because a Retrofit Call can be executed only once, and each
     * retry resubscribes and runs this method again. Only the X-unikey-nonce response header is
     * emitted; the body is ignored.
     */
    private static void emitNonce(Call call, SingleEmitter emitter) throws Exception
    {
        Response nonceCall = call.clone().execute();
        emitter.onSuccess(nonceCall.headers().get("X-unikey-nonce"));
    }

    private String createClientNonce()
    {
        // Draws 64 random bytes and encodes them as Base64 without line breaks. 64 bytes form 22
        // three-byte groups, the last one partial, giving an 88-character string that ends in
        // padding.
        byte[] nonceC = new byte[64];
        new SecureRandom().nextBytes(nonceC);
        return Base64.encodeToString(nonceC, Base64.NO_WRAP);
    }
    /**
     * Returns a queued nonce when one exists, otherwise fetches one synchronously; an empty string
     * tells the caller the fetch failed.
     */
    private String getServerNonce()
    {
        String nonceS = nonceQueue.poll();
        if (nonceS != null)
        {
            return nonceS;
        }
        // If nonceS is still null, it is because we didnt have a prior successful communication yet.
        // In that case, we must retrieve the nonceS from the server.

        Call nonceCall = nonceService.requestNonce();

        try
        {
            // The Single becomes an Observable so that RetryWithDelay can drive retries. Once
            // retries stop, onErrorReturnItem yields "" instead of an error, and blockingFirst
            // waits on this thread for the single value.
            return (String) Single.create(emitter -> emitNonce(nonceCall, emitter))
                .toObservable()
                .retryWhen(new RetryWithDelay(3, 2000))
                .onErrorReturnItem("")
                .blockingFirst();
        }
        catch (RuntimeException e)
        {
            // blockingFirst wraps checked exceptions in a RuntimeException. An interrupted wait
            // maps to "" like a failed fetch; any other cause is rethrown unchanged.
            Throwable cause = e.getCause();
            if (cause instanceof InterruptedException)
            {
                return "";
            }
            else
            {
                throw e;
            }
        }
    }


    @Override
    public okhttp3.Response intercept(@NonNull Chain chain) throws IOException
    {
        Request request = chain.request();
        String nonceC = createClientNonce();
        String nonceS = getServerNonce();
        // An empty nonce means retries were exhausted or the wait was interrupted. The call fails
        // with IOException before any certificate work or signing.
        if (nonceS.isEmpty())
        {
            throw new IOException("Could not retrieve nonce from server");
        }

        ensureServerCertificate();

        String signature = signRequest(request, nonceS, nonceC);
        // SessionAuthHeaderProvider returns null when there is no session or no shared secret; the
        // request is then not sent.
        if (signature == null)
        {
            ForbiddenException exception = new ForbiddenException(
                "This device is not authorized to talk to UniKey's servers. Make sure you have a valid session with the server");
            Unilog.e(exception);
            throw exception;
        }

        // The same two nonce strings passed to signRequest are sent as headers beside the
        // signature.
        request = request.newBuilder()
            .addHeader("Accept", "application/json")
            .addHeader("X-unikey-context", "Mobile")
            .addHeader("X-unikey-device-type", "2")
            .addHeader("X-device-version", "0.9.0")
            .addHeader("X-unikey-cnonce", nonceC)
            .addHeader("X-unikey-nonce", nonceS)
            .addHeader("Authorization", signature)
            .build();

        //noinspection ConstantConditions
        okhttp3.Response response = chain.proceed(request);

        // Only successful responses feed the queue. After a failed response, or one without the
        // header, the next request finds the queue empty unless another call refilled it, and
        // fetches a fresh nonce.
        if (response.isSuccessful())
        {
            String responseNonce = response.header("X-unikey-nonce");
            if(responseNonce != null)
            {
                nonceQueue.offer(responseNonce);
            }
        }

        return response;
    }
}
