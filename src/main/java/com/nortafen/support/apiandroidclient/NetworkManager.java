package com.nortafen.support.apiandroidclient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.async.http.WebSocket;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.util.Assert;
import com.nortafen.support.apiandroidclient.accounts.Account;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;
import com.nortafen.support.apiandroidclient.request.UniKeyRequest;

import java.util.concurrent.Callable;

/**
 * setRequestConfig must be called before openWebSocket or sendRequest. Otherwise requestConfig is
 * null and openWebSocket throws when it fetches the account.
 */
public class NetworkManager {

	private static RequestConfig requestConfig;
	private static KevoRequestCallableFactory sKevoRequestCallableFactory = new KevoRequestCallableFactory();

	static WebSocket sWebSocket;

	/**
	 * sWebSocket is cleared here and read after the wait. synchronized keeps concurrent calls from
	 * sharing that static slot.
	 */
	public static synchronized WebSocket openWebSocket (Context context, long timeout) {
		sWebSocket = null;
        FunctionLock lock = new FunctionLock();

        Account account = requestConfig.getAccount(context);
        // Assert only reports a failure; the check below does the early return.
        Assert.notNull(account);
		if (account == null) {
			return null;
		}

		String userId = account.getUserId();
		UniKeyConnection uniKeyConnection = new UniKeyConnection(
			context,
			"/mobile/" + userId,
			null,
			0,
			new AuthenticatedHeaderProvider(requestConfig, context),
            requestConfig);
		AsyncHttpRequest asyncHttpRequest = uniKeyConnection.getAsyncHttpRequest();

		// Without a request nothing releases the lock, so the call waits the full timeout.
		if (asyncHttpRequest != null) {
			AsyncHttpClient.getDefaultInstance().websocket(asyncHttpRequest, null, new WebSocketConnectHandler(lock));
		}

		try {
			// A timeout is not told apart from a release. If sWebSocket is still unset, the result
			// is null.
			lock.waitForRelease(timeout);
		} catch (InterruptedException e) {
			Unilog.e(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, e, "error");
			Thread.currentThread().interrupt();
		}

		WebSocket webSocket = sWebSocket;
		// Cleared so a later call never returns a stale socket.
		sWebSocket = null;

		return webSocket;
	}

	private static class SendRequestTask extends AsyncTask<UniKeyRequest, Void, Void> {
		@SuppressLint("StaticFieldLeak")
		Context appContext;
		SendRequestTask(Context context) {
			// Only the application context is held, so the task does not keep an Activity alive.
			// That is why the lint warning is suppressed.
			appContext = context.getApplicationContext();
		}

		@Override
		protected Void doInBackground(UniKeyRequest... requests) {
			for (UniKeyRequest request : requests) {
				request.execute(appContext);
			}
			return null;
		}
	}

	/**
	 * Assembles and sends the request in a background thread with the provided
	 * request builder. The callable is produced by
	 * {@link KevoRequestCallableFactory#make(Context, UniKeyRequest)}.
	 */
	public static void sendRequest(Context context, UniKeyRequest requestBuilder) {
		// The callable and config are bound at send time, so changing the factory or config
		// affects only later requests.
		requestBuilder.setCallable(sKevoRequestCallableFactory.make(context, requestBuilder));
		requestBuilder.setRequestConfig(requestConfig);

		// THREAD_POOL_EXECUTOR lets requests run in parallel instead of one at a time on
		// AsyncTask's default serial executor.
		new SendRequestTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestBuilder);
	}

	/**
	 * Sets the provider factory for requests. A factory provides a callable to be carried out
	 * in the background thread executing the request created by this {@link UniKeyRequest}. By
	 * default, all operations are carried out by {@link UniKeyRequest.NetworkRequestCallable}
	 * factory calls.
	 *
	 * @param factory the provider factory.
	 */
	public static void setRequestCallableFactory (KevoRequestCallableFactory factory) {
		sKevoRequestCallableFactory = factory;
	}

	/**
	 * Singleton should be configured prior to any calls to {@link NetworkManager#sendRequest(Context, UniKeyRequest)}.
	 */
	public static void setRequestConfig(RequestConfig config) {
		NetworkManager.requestConfig = config;
	}

	/**
	 * Constructs {@link Callable}s for the {@link UniKeyRequest} argument provided.
	 */
	public static class KevoRequestCallableFactory {

		public KevoRequestCallableFactory() {
		}

		public Callable make(Context context, UniKeyRequest requestBuilder) {
			return new UniKeyRequest.NetworkRequestCallable(context, requestBuilder);
		}
	}
}
