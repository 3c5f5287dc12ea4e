/*
 * Runs every server request through one shared lifecycle; a subclass supplies createConnection and
 * may supply broadcast names and handleResponse. execute submits the callable set through
 * setCallable to a fresh single-thread executor and waits up to 60 seconds. NetworkRequestCallable
 * opens the connection and wraps the result in a KevoResponse. It then routes that response to
 * handleSuccess or handleFailure, each of which calls handleResponse and then sends the matching
 * local broadcast. The mHandled flag is shared between the waiting thread and the worker, so at
 * most one outcome is delivered per execute.
 */
package com.nortafen.support.apiandroidclient.request;

import app.support.logging.debug.DebugLog;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.support.apiandroidclient.RequestConfig;
import com.nortafen.support.apiandroidclient.UniKeyConnection;
import com.nortafen.support.apiandroidclient.accounts.Account;
import com.nortafen.support.apiandroidclient.response.KevoResponse;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for all communication with UniKey servers.
 */
public abstract class UniKeyRequest<T> {

	/**
	 * Broadcast names are BROADCAST_ROOT + request name + suffix, e.g. "RPUCreateRequest" gives
	 * "com.nortafen.kevo.request.RPUCreateRequest.SUCCESS".
	 */
	public static final String SUCCESS = ".SUCCESS";
	public static final String FAIL = ".FAIL";
	public static final String BROADCAST_ROOT = "com.nortafen.kevo.request.";

	/**
	 * Must be set before execute: submit rejects a null task with NullPointerException, and that
	 * call sits outside the try.
	 */
	private Callable mCallable;
	/**
	 * Must be set before execute; getUserId and the subclasses' header providers read it on the
	 * worker thread.
	 */
	protected RequestConfig requestConfig;
	/**
	 * Claimed with compareAndSet by whichever comes first, the timeout path in execute or the
	 * worker's result path. The loser does nothing, so a reply that arrives after a timeout sends
	 * no second broadcast.
	 */
	private final AtomicBoolean mHandled = new AtomicBoolean(false);

	/**
	 * A null name means no broadcast is sent; subclasses that broadcast on their own leave this
	 * unchanged.
	 */
	protected String getSuccessBroadcast() {
		return null;
	}

	protected String getFailureBroadcast() {
		return null;
	}

	protected static String createFailureBroadcastString(String requestName) {
		return BROADCAST_ROOT + requestName + FAIL;
	}

	protected static String createSuccessBroadcastString(String requestName) {
		return BROADCAST_ROOT + requestName + SUCCESS;
	}

	public void setCallable(Callable callable) {
		mCallable = callable;
	}

	public void setRequestConfig(RequestConfig requestConfig) {
		this.requestConfig = requestConfig;
	}

	/**
	 * Blocks the calling thread until the task finishes or 60 seconds pass. A null context does
	 * nothing at all.
	 */
	public void execute(Context context) {
		if (context != null) {
			ExecutorService pool = Executors.newSingleThreadExecutor();
			// Reset on each run so the same request object can be executed again.
			mHandled.set(false);
			Future future = pool.submit(mCallable);
			try {
				// The callable's return value is ignored; outcomes travel only through the
				// handlers.
				future.get(60, TimeUnit.SECONDS);
			} catch (Exception e) {
				// Reached on a timeout, an interrupt, or an exception thrown inside call (wrapped
				// as ExecutionException); all are reported as failure with a null response.
				DebugLog.logError("Timed out!", e);
				if (mHandled.compareAndSet(false, true)) {
					handleFailure(context, this, null);
				}
			}
			// Interrupts the worker if it is still running and lets the pool's thread end, since a
			// new pool is made on every run.
			pool.shutdownNow();
		}
	}

	/**
	 * Acts on the request argument, not on this. The callable passes its own request, so both are
	 * the same object on that path.
	 */
	public void handleSuccess(Context context, UniKeyRequest request, KevoResponse response) {
		request.handleResponse(context, response);
		String successBroadcast = request.getSuccessBroadcast();
		if (successBroadcast != null) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(successBroadcast));
		}
	}

	public void handleFailure(Context context, UniKeyRequest request, KevoResponse response) {
		request.handleResponse(context, response);
		String failureBroadcast = request.getFailureBroadcast();
		if (failureBroadcast != null) {
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(failureBroadcast));
		}
	}

	/**
	 * Receives null when execute times out, so overrides must check for null before reading the
	 * payload.
	 */
	protected void handleResponse(Context context, KevoResponse<T> response) {
	}

	/**
	 * A null requestConfig, or a null account from it, ends in NullPointerException here.
	 */
	protected String getUserId(Context context) {
		Account account = requestConfig.getAccount(context);
		return account.getUserId();
	}

	/**
	 * Creates a new instance of {@link UniKeyConnection} needed to send the
	 * desired request
	 * 
	 * @return a connection for sending
	 */
	public abstract UniKeyConnection createConnection(Context context);

	public static class NetworkRequestCallable implements Callable {

		private UniKeyRequest mRequest;
		private Context mContext;

		public NetworkRequestCallable(Context context, UniKeyRequest request) {
			mRequest = request;
			mContext = context;
		}

		/**
		 * Processes a given request and notifies the listeners either on
		 * success or failure of the request
		 */
		@Override
		public Object call() throws Exception {
			// Starts as an empty response; after an IOException it is passed on unchanged, so its
			// default success flag picks the handler.
			KevoResponse response = new KevoResponse();
			try {
				UniKeyConnection connection = mRequest.createConnection(mContext);
				if (connection != null) {
					if (connection.connect()) {
						response.setSuccess(true).setPayload(connection.getResponse());
					} else {
						response.setSuccess(false).setPayload(connection.getErrorResponse());
					}
					// Codes are copied on both branches, so failure handlers can also read the
					// server's codes.
					response.setResponseCode(connection.getResponseCode())
						.setResponseSubCode(connection.getResponseSubCode());
				} else {
					Unilog.e("Received a null connection!");
					// Returns without claiming mHandled, so neither handler runs and execute
					// finishes normally with no broadcast.
					return null;
				}
			} catch (IOException e) {
				// Only IOException is caught here. Any other exception escapes call, makes
				// future.get throw, and execute then reports the failure.
				DebugLog.logError("Failed to process network request!", e);
			}

			// Process request
			if (!mRequest.mHandled.compareAndSet(false, true)) {
				return null;
			}
			if (response.getSuccess()) {
				mRequest.handleSuccess(mContext, mRequest, response);
			} else {
				mRequest.handleFailure(mContext, mRequest, response);
			}

			return null;
		}

	}
}
