/*
 * Runs a background service that turns each incoming intent into one authenticated REST call and
 * reports the outcome to the app through local broadcasts. initialize stores the request settings,
 * account source and optional persister in static fields, and it has to be called before any
 * intent is handled. onHandleIntent gives each intent a job id and runs HandleIntentTask on a
 * single-thread executor, waiting at most 20 seconds for it. handle dispatches on the intent
 * action to build the URL and JSON body and open a UniKeyConnection, then broadcasts success or
 * failure. On timeouts, parse or I/O errors, or a missing account, notifyNetworkIssues sends a
 * connection-failure broadcast; a failed lock event upload is also rescheduled as a persisted
 * JobScheduler job.
 */
package com.nortafen.support.apiandroidclient;

import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortafen.sdk.support.crypto.CryptoUtils;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.support.apiandroidclient.accounts.Account;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;

import app.support.logging.debug.DebugLog;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkService extends IntentService {

  /**
   * Static, so every instance of the service shares it; initialize sets it, and every
   * UniKeyConnection built in handle receives it.
   */
  private static RequestConfig requestConfig;
  /**
   * handle reads this directly to get the current account and to build the authenticated header
   * provider, so initialize must have run first.
   */
  private static AccountProvider accountProvider;
  /**
   * When null, profile and lock responses are fetched and broadcast but never stored.
   */
  @Nullable private static Persister persister;

  public NetworkService() {
    super("NetworkService");
    // With redelivery off, an intent is dropped if the process dies while handling it. Lost lock
    // event uploads are only recovered through the JobScheduler path in notifyNetworkIssues.
    setIntentRedelivery(false);
  }

  /**
   * Each action constant selects a branch in handle. The matching KEY constants name the extras
   * that branch reads, and the BROADCAST constants name the local broadcasts it sends back.
   */
  public static final String LOCK_PUT_EVENT_ACTION = "com.nortafen.kevo.LOCK_PUT_EVENT_ACTION";
  public static final String LOCK_PUT_THERMOSTAT_ACTION = "com.nortafen.kevo.LOCK_PUT_THERMOSTAT_ACTION";
  public static final String LOCK_PUT_THERMOSTAT_ACTION_FAIL_BROADCAST = "com.nortafen.kevo.LOCK_PUT_THERMOSTAT_ACTION_FAIL_BROADCAST";
  public static final String LOCK_VERSION_KEY = "com.nortafen.kevo.LOCK_VERSION_KEY";
  public static final String LOCK_ID_KEY = "com.nortafen.kevo.LOCK_ID_KEY";
  public static final String LOCK_EVENT_KEY = "com.nortafen.kevo.LOCK_EVENT_KEY";
  public static final String LOCK_BATTERY_KEY = "com.nortafen.kevo.LOCK_BATTERY_KEY";
  public static final String LOCK_EVENT_TIME_KEY = "com.nortafen.kevo.LOCK_EVENT_TIME_KEY";
  public static final String LOCK_PERMISSION_ID_KEY = "com.nortafen.kevo.LOCK_PERMISSION_ID_KEY";
  public static final String LOCK_STATUS_KEY = "com.nortafen.kevo.LOCK_STATUS_KEY";
  public static final String LOCK_STATUS_CHANGE_ACTION = "com.nortafen.kevo.LOCK_STATUS_CHANGE_ACTION";
  public static final String LOCK_STATUS_CHANGE_SUCCESS_BROADCAST = "com.nortafen.kevo.LOCK_STATUS_CHANGE_SUCCESS_BROADCAST";
  public static final String LOCK_STATUS_CHANGE_FAIL_BROADCAST = "com.nortafen.kevo.LOCK_STATUS_CHANGE_FAIL_BROADCAST";
  public static final String LOCK_EVENT_TIME_ZONE_OFFSET = "com.nortafen.kevo.LOCK_EVENT_TIMEZONE_OFFEST";
  public static final String LOCK_AWAY_KEY = "com.nortafen.kevo.LOCK_NEST_KEY";
  public static final String LOCK_EVENT = "com.nortafen.kevo.LOCK_EVENT";
  public static final String LOCK_FIRMWARE_IMAGE_KEY = "com.nortafen.kevo.LOCK_FIRMWARE_IMAGE_KEY";
  public static final String LOCK_FIRMWARE_HEADER_KEY = "com.nortafen.kevo.LOCK_FIRMWARE_HEADER_KEY";
  public static final String LOCK_SESSION_CERT_KEY = "com.nortafen.kevo.LOCK_SESSION_CERT_KEY";
  public static final String LOCK_CHALLENGE_CERT_KEY = "com.nortafen.kevo.LOCK_CHALLENGE_CERT_KEY";
  public static final String LOCK_DEVICE_CERT_KEY = "com.nortafen.kevo.LOCK_DEVICE_CERT_KEY";
  public static final String LOCK_HARDWARE_CERT_KEY = "com.nortafen.kevo.LOCK_HARDWARE_CERT_KEY";
  public static final String LOCK_UPGRADE_STATUS_KEY = "com.nortafen.kevo.LOCK_UPGRADE_STATUS";
  public static final String LOCK_NONCE = "com.nortafen.kevo.LOCK_NONCE";

  /**
   * Written into a rescheduled job's extras under the TARGET_KEY entry, next to the original
   * action.
   */
  public static final String TARGET = "com.nortafen.kevo.NetworkService.TARGET";

  public static final String USER_GET_PROFILE_ACTION = "com.nortafen.kevo.USER_GET_PROFILE_ACTION";
  public static final String USER_GET_PROFILE_SUCCESS_BROADCAST = "com.nortafen.kevo.USER_GET_PROFILE_SUCCESS_BROADCAST";
  public static final String USER_GET_PROFILE_FAIL_BROADCAST = "com.nortafen.kevo.USER_GET_PROFILE_FAIL_BROADCAST";

  public static final String USER_RESEND_EMAIL_CONFIRMATION_ACTION = "com.nortafen.kevo.USER_RESEND_EMAIL_CONFIRMATION_ACTION";
  public static final String USER_RESEND_EMAIL_CONFIRMATION_SUCCESS_BROADCAST = "com.nortafen.kevo.USER_RESEND_EMAIL_CONFIRMATION_SUCCESS_BROADCAST";
  public static final String USER_RESEND_EMAIL_CONFIRMATION_FAIL_BROADCAST = "com.nortafen.kevo.USER_RESEND_EMAIL_CONFIRMATION_FAIL_BROADCAST";

  /**
   * Used both as an intent extra and as the JobScheduler job id, so a rescheduled upload keeps the
   * id of the intent that failed.
   */
  public static final String JOB_ID_KEY = "com.nortafen.kevo.JOB_ID_KEY";

  public static final String USER_GET_LOCK_EVENTS_ACTION = "com.nortafen.kevo.USER_GET_LOCK_HISTORY_ACTION";
  public static final String USER_GET_LOCK_EVENTS_SUCCESS_BROADCAST = "com.nortafen.kevo.USER_GET_LOCK_HISTORY_SUCCESS_BROADCAST";
  public static final String USER_GET_LOCK_EVENTS_FAIL_BROADCAST = "com.nortafen.kevo.USER_GET_LOCK_HISTORY_FAIL_BROADCAST";
  public static final String EVENT_PAGE_NUMBER = "com.nortafen.kevo.EVENT_PAGE_NUMBER";

  public static final String USER_GET_SECURITY_QUESTIONS_ACTION = "com.nortafen.kevo.USER_GET_SECURITY_QUESTIONS_ACTION";
  public static final String USER_GET_SECURITY_QUESTIONS_SUCCESS_BROADCAST = "com.nortafen.kevo.USER_GET_SECURITY_QUESTIONS_SUCCESS_BROADCAST";
  public static final String USER_GET_SECURITY_QUESTIONS_FAIL_BROADCAST = "com.nortafen.kevo.USER_GET_SECURITY_QUESTIONS_FAIL_BROADCAST";

  public static final String USER_POST_SECURITY_QUESTIONS_ACTION = "com.nortafen.kevo.USER_POST_SECURITY_QUESTIONS_ACTION";
  public static final String USER_POST_SECURITY_QUESTIONS_SUCCESS_BROADCAST = "com.nortafen.kevo.USER_POST_SECURITY_QUESTIONS_SUCCESS_BROADCAST";
  public static final String USER_POST_SECURITY_QUESTIONS_FAIL_BROADCAST = "com.nortafen.kevo.USER_POST_SECURITY_QUESTIONS_FAIL_BROADCAST";

  /**
   * Keys and action for a command status update broadcast; handle never sends it.
   */
  public static final String RPU_COMMAND_ID_KEY = "com.nortafen.kevo.RPU_COMMAND_ID_KEY";
  public static final String RPU_STATUS_KEY = "com.nortafen.kevo.RPU_STATUS_KEY";
  public static final String BROADCAST_RPU_COMMAND_STATUS_UPDATE = "com.nortafen.kevo.RPU_COMMAND_STATUS_UPDATE_BROADCAST";
  public static final String USER_PUT_ADVERTISING_ERROR_ACTION = "com.nortafen.kevo.USER_PUT_ADVERTISING_ERROR_ACTION";
  public static final String ADVERTISING_ERROR_KEY = "com.nortafen.kevo.ADVERTISING_ERROR_KEY";

  /**
   * When a caller sets BROADCAST_WHEN_FINISHED_KEY, handle sends PROCESSED_ACTION_BROADCAST after
   * processing, carrying the caller's ACTION_ID_KEY back so the caller can match the reply to its
   * request.
   */
  public static final String ACTION_ID_KEY = "com.nortafen.kevo.ACTION_ID_KEY";
  public static final String PROCESSED_ACTION_BROADCAST = "com.nortafen.kevo.PROCESSED_ACTION_BROADCAST";
  public static final String BROADCAST_WHEN_FINISHED_KEY = "com.nortafen.kevo.BROADCAST_WHEN_FINISHED_KEY";
  public static final String CONNECTION_FAIL_BROADCAST = "com.nortafen.kevo.CONNECTION_FAIL_BROADCAST";

  /**
   * Extra holding the id of the notification that handle cancels before it sends the thermostat
   * request.
   */
  public static final String THERMOSTAT_NOTIFICATION_ID = "com.nortafen.kevo.THERMOSTAT_NOTIFICATION_ID";

  public static final String USER_GET_WEBTOKEN_ACTION = "com.nortafen.kevo.USER_GET_WEBTOKEN_ACTION";
  public static final String USER_GET_WEBTOKEN_SUCCESS_BROADCAST = "com.nortafen.kevo.USER_GET_WEBTOKEN_SUCCESS_BROADCAST";
  public static final String USER_GET_WEBTOKEN_FAIL_BROADCAST = "com.nortafen.kevo.USER_GET_WEBTOKEN_FAIL_BROADCAST";

  /**
   * Broadcasts: USER_GET_WEBTOKEN_SUCCESS_BROADCAST
   *             USER_GET_WEBTOKEN_FAIL_BROADCAST
   *  With returned fields USER_WEBTOKEN_KEY and USER_WEBTOKEN_ID_KEY
   */
  public static final String USER_WEBTOKEN_KEY = "com.nortafen.kevo.USER_WEBTOKEN_KEY";
  public static final String USER_WEBTOKEN_ID_KEY = "com.nortafen.kevo.USER_WEBTOKEN_ID_KEY";

  /**
   * Extra keys for user fields. Only USER_ID_KEY and USER_SECURITY_QUESTIONS_KEY are read by
   * handle.
   */
  public static final String USER_AUTH_ID_KEY = "com.nortafen.kevo.USER_AUTH_ID_KEY";
  public static final String USER_ID_KEY = "com.nortafen.kevo.USER_ID_KEY";

  public static final String USER_SHARED_SECRET_KEY = "com.nortafen.kevo.USER_SHARED_SECRET_KEY";
  public static final String USER_PASSWORD_KEY = "com.nortafen.kevo.USER_PASSWORD_KEY";
  public static final String USER_SECURITY_QUESTIONS_KEY = "com.nortafen.kevo.USER_SECURITY_QUESTIONS_KEY";
  public static final String USER_HAS_PLUS_KEY = "com.nortafen.kevo.USER_HAS_PLUS_KEY";
  public static final String USER_NAME_KEY = "com.nortafen.kevo.USER_NAME_KEY";
  public static final String USER_FIRST_NAME_KEY = "com.nortafen.kevo.USER_FIRST_NAME_KEY";
  public static final String USER_LAST_NAME_KEY = "com.nortafen.kevo.USER_LAST_NAME_KEY";
  public static final String USER_PHONE_NUMBER_KEY = "com.nortafen.kevo.USER_PHONE_NUMBER_KEY";
  public static final String USER_BIRTH_YEAR_KEY = "com.nortafen.kevo.USER_BIRTH_YEAR_KEY";
  public static final String LOCK_ZIP_CODE_KEY = "com.nortafen.kevo.LOCK_ZIP_CODE_KEY";
  public static final String USER_GENDER_KEY = "com.nortafen.kevo.USER_GENDER_KEY";

  /**
   * Static synchronized, so concurrent calls lock on the class. JobScheduler.cancelAll cancels
   * every job this app has scheduled, including lock event uploads still waiting for a network.
   */
  public static synchronized void clear(Context context) {
    UniKeyConnection.clearNonces(context);
    UniKeyConnection.clearEtags(context);
    JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    jobScheduler.cancelAll();
  }

  /**
   * Plain static assignments with no checks; a later call replaces the values for every future
   * intent.
   */
  public static void initialize(RequestConfig requestConfig, AccountProvider accountProvider, @Nullable Persister persister) {
    NetworkService.requestConfig = requestConfig;
    NetworkService.accountProvider = accountProvider;
    NetworkService.persister = persister;
  }

  /**
   * Set per intent in handle and never read elsewhere in this class. The service instance keeps it
   * across intents.
   */
  public int mCurrentJobId = -1;


  /**
   * Every call starts by broadcasting CONNECTION_FAIL_BROADCAST, whatever the action. After that,
   * only lock event uploads are rescheduled and only thermostat changes get their own failure
   * broadcast; other actions get nothing more.
   */
  private void notifyNetworkIssues(Intent intent) {
    final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
    final Intent connectionFailIntent = new Intent(CONNECTION_FAIL_BROADCAST);
    localBroadcastManager.sendBroadcast(connectionFailIntent);
    if(intent.getAction().equals(LOCK_PUT_EVENT_ACTION)) {
      // Reschedule the event upload for when a network is available
      Bundle extras = intent.getExtras();
      // PersistableBundle cannot hold a Serializable, so the UUID is stored as its string form
      // below.
      final UUID lockId = (UUID) extras.getSerializable(LOCK_ID_KEY);
      PersistableBundle bundle = new PersistableBundle();
      // Both the action and TARGET travel in the job extras under these two literal keys, next to
      // the event fields copied from the intent.
      bundle.putString("com.nortafen.kevo.util.ACTION_KEY", intent.getAction());
      bundle.putString("com.nortafen.kevo.util.TARGET_KEY", TARGET);
      bundle.putInt(JOB_ID_KEY, extras.getInt(JOB_ID_KEY));
      bundle.putString(LOCK_VERSION_KEY, extras.getString(LOCK_VERSION_KEY));
      bundle.putString(LOCK_ID_KEY, lockId.toString());
      bundle.putInt(LOCK_EVENT_KEY, extras.getInt(LOCK_EVENT_KEY));
      bundle.putInt(LOCK_BATTERY_KEY, extras.getInt(LOCK_BATTERY_KEY));
      bundle.putLong(LOCK_EVENT_TIME_KEY, extras.getLong(LOCK_EVENT_TIME_KEY));
      bundle.putDouble(LOCK_EVENT_TIME_ZONE_OFFSET, extras.getDouble(LOCK_EVENT_TIME_ZONE_OFFSET));
      // Reuses the intent's JOB_ID_KEY as the job id. Scheduling an id that already has a pending
      // job replaces that job, so repeated failures of one upload leave a single pending job.
      // Persisting lets the job survive a reboot; it runs once any network is available.
      final JobInfo job = new JobInfo.Builder(extras.getInt(JOB_ID_KEY), new ComponentName(this, JobService.class))
          .setExtras(bundle)
          .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
          .setPersisted(true)
          .build();
      final JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
      scheduler.schedule(job);
    } else if (intent.getAction().equals(LOCK_PUT_THERMOSTAT_ACTION)) {
      // Sends the same payload as handle's failure branch for this action, so receivers see one
      // failure format whether the request failed or timed out.
      Bundle extras = intent.getExtras();
      final UUID lockId = (UUID) extras.getSerializable(LOCK_ID_KEY);
      final String data = extras.getString(LOCK_AWAY_KEY);
      Intent failIntent = new Intent(LOCK_PUT_THERMOSTAT_ACTION_FAIL_BROADCAST);
      failIntent.putExtra(LOCK_ID_KEY, lockId);
      failIntent.putExtra(LOCK_AWAY_KEY, data);
      localBroadcastManager.sendBroadcast(failIntent);
    }
  }

  @Override
  protected void onHandleIntent(Intent intent)
  {
    // A new executor is created for each intent and shut down at the end, so no worker thread
    // outlives the intent.
    ExecutorService executor = Executors.newSingleThreadExecutor();

    // The job id travels in the intent, so notifyNetworkIssues reschedules under this intent's own
    // id even if an earlier worker is still running.
    if (intent.getIntExtra(JOB_ID_KEY, -1) < 0) {
      // nextInt(Integer.MAX_VALUE) returns a value from 0 to Integer.MAX_VALUE - 1, so the id is
      // never negative and cannot look like the -1 default. For example, an intent with no id
      // might get 123456; if its upload then times out, the job is scheduled as 123456.
      intent.putExtra(JOB_ID_KEY, new SecureRandom().nextInt(Integer.MAX_VALUE));
    }

    // The request runs on its own thread so the service thread can enforce the timeout above.
    Future future = executor.submit(new HandleIntentTask(this, intent));

    try {
      // The call throws TimeoutException after 20 seconds. It throws ExecutionException if the
      // task threw anything that handle does not catch itself. Both land in the catch below.
      future.get(20, TimeUnit.SECONDS);
    } catch (Exception e) {
      DebugLog.logError("Network request timed out!", e);
      // Besides timeouts, this also covers runtime exceptions from handle. JSONException and
      // IOException are already handled inside handle and do not reach this point.
      notifyNetworkIssues(intent);
    }

    // shutdownNow interrupts the worker if it is still running after a timeout. The service thread
    // does not wait for the worker to stop.
    executor.shutdownNow();

  }

  /**
   * Processes one intent on the executor thread and is not called anywhere else in this class. Any
   * action that matches no branch sends no request, and connection stays null.
   */
  final void handle(Intent intent)
  {
    final String action =  intent.getAction();
    Bundle extras = intent.getExtras();

    if(extras != null) {
      // A job rescheduled by notifyNetworkIssues carries its id back in JOB_ID_KEY, and the field
      // records it. The field is not reset between intents, so with null extras the previous
      // intent's id stays.
      mCurrentJobId = extras.getInt(JOB_ID_KEY, -1);
    }
    if(mCurrentJobId < 0) {
      // Falls back to a fresh non-negative id when the extra is missing or negative, using the
      // same range as in onHandleIntent.
      mCurrentJobId = new SecureRandom().nextInt(Integer.MAX_VALUE);
    }

    DebugLog.logDebug("Action Received: " + action);

    final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
    boolean broadcastWhenFinished = intent.getBooleanExtra(BROADCAST_WHEN_FINISHED_KEY, false);
    UniKeyConnection connection = null;
    // Built before the try block from the static accountProvider and the application context, and
    // passed to every connection below.
    AuthenticatedHeaderProvider authHeaderProvider = new AuthenticatedHeaderProvider(accountProvider, getApplicationContext());

    try {

      Account currentAccount = accountProvider.getAccount(this);

      if(currentAccount == null) {
        Unilog.w(UnikeyLogTags.DATA_FAILURE, "Failed to get account information");
        // Returning here skips the PROCESSED_ACTION_BROADCAST at the end, although the finally
        // block still runs. Callers waiting on that broadcast get CONNECTION_FAIL_BROADCAST
        // instead.
        notifyNetworkIssues(intent);
        return;
      }

      // The first six actions below are matched case-sensitively. The lock events and both
      // security question actions use equalsIgnoreCase.
      if (action.equals(LOCK_STATUS_CHANGE_ACTION)) {
        final UUID lockId = (UUID) extras.getSerializable(LOCK_ID_KEY);
        final String permissionId = extras.getString(LOCK_PERMISSION_ID_KEY);
        final String status = extras.getString(LOCK_STATUS_KEY);
        // The status string is placed straight into the JSON text. For example, "Active" gives {
        // "status":"Active" }.
        final String data = "{ \"status\":\"" + status + "\" }";
        final String uriPath = "/Locks/" + lockId + "/Permissions/" + permissionId;
        connection = new UniKeyConnection(this, uriPath, data, 2, authHeaderProvider, requestConfig);

        // A copy of the request intent keeps its extras (lock id, permission id, status), so
        // receivers know which permission the result is about. Only the action is changed.
        final Intent statusIntent = new Intent(intent);
        if ( connection.connect() ) {
           statusIntent.setAction(LOCK_STATUS_CHANGE_SUCCESS_BROADCAST);
        }
        else {
           statusIntent.setAction(LOCK_STATUS_CHANGE_FAIL_BROADCAST);
        }

        if(persister != null) {
          // Runs on both success and failure, passing whatever response the connection holds.
          persister.persistLock(this, connection.getResponse(), false);
        }

        broadcastManager.sendBroadcast(statusIntent);

      }
      else if(action.equals(USER_GET_WEBTOKEN_ACTION)) {
        // The auth token is read here because buildResponseIntent uses it as the key to encrypt
        // the returned token.
        String authToken = currentAccount.getAuthToken();
        String authId = currentAccount.getAuthId();
        String url = "/Authentications/" + authId + "/Tokens";
        connection = new UniKeyConnection(this, url, "",
            1, authHeaderProvider, requestConfig);

        if(connection.connect()) {
          Intent response = buildResponseIntent(connection, authToken);
          broadcastManager.sendBroadcast(response);
        } else {
          // This failure broadcast carries no extras.
          broadcastManager.sendBroadcast(new Intent(USER_GET_WEBTOKEN_FAIL_BROADCAST));
        }

      }
      else if(action.equals(LOCK_PUT_EVENT_ACTION)) {
        final String version = extras.getString(LOCK_VERSION_KEY);
        final UUID lockId = (UUID) extras.getSerializable(LOCK_ID_KEY);
        final int eventType = extras.getInt(LOCK_EVENT_KEY);
        final int batteryLevel = extras.getInt(LOCK_BATTERY_KEY);
        final long eventTime = extras.getLong(LOCK_EVENT_TIME_KEY);
        final double offset = extras.getDouble(LOCK_EVENT_TIME_ZONE_OFFSET);
        final String userId = currentAccount.getUserId();
        // The int batteryLevel widens to the double parameter of buildDataString.
        final String data = buildDataString(version, eventType, batteryLevel, eventTime, offset, userId);
        final String uriPath = "/Locks/" + lockId + "/Events";
        connection = new UniKeyConnection(this, uriPath, data, 1, authHeaderProvider, requestConfig);
        // The result of connect is ignored, so a failed response sends no broadcast. Only a
        // JSONException or IOException reaches notifyNetworkIssues and reschedules the upload.
        connection.connect();
      }
      else if (action.equals(LOCK_PUT_THERMOSTAT_ACTION)) {
         final UUID lockId = (UUID) extras.getSerializable(LOCK_ID_KEY);
         final String data = extras.getString(LOCK_AWAY_KEY);
         // getInt returns 0 when the extra is missing.
         final int notificationId = extras.getInt(THERMOSTAT_NOTIFICATION_ID);

         NotificationManagerCompat manager = NotificationManagerCompat.from(this);
         // The notification is cancelled before the request, whatever the outcome.
         manager.cancel(notificationId);

         final String uriPath = "/Locks/" + lockId;
         // The away value from LOCK_AWAY_KEY is sent as a JSON string value.
         final String dataPath = "{ \"away\":\"" + data + "\" }";
         connection = new UniKeyConnection(this, uriPath, dataPath, 2, authHeaderProvider, requestConfig);

        if ( connection.connect() ) {
          DebugLog.logDebug("Thermostat call successful.");
        }
        else {
          Intent failIntent = new Intent(LOCK_PUT_THERMOSTAT_ACTION_FAIL_BROADCAST);
          failIntent.putExtra(LOCK_ID_KEY, lockId);
          failIntent.putExtra(LOCK_AWAY_KEY, data);
          broadcastManager.sendBroadcast(failIntent);
        }

      }
      else if(action.equals(USER_RESEND_EMAIL_CONFIRMATION_ACTION)) {
        // The user id comes from the intent extras, not from the current account as it does for
        // the event and advertising error actions.
        String userId = extras.getString(USER_ID_KEY);
        String url = "/Users/" + userId + "/Emails";
        String data = "{ \"action\":\"Confirm\" }";
        connection = new UniKeyConnection(this, url, data, 2, authHeaderProvider, requestConfig);
        if(connection.connect()) {
          Intent response = new Intent(USER_RESEND_EMAIL_CONFIRMATION_SUCCESS_BROADCAST);
          broadcastManager.sendBroadcast(response);
        } else {
          Intent response = new Intent(USER_RESEND_EMAIL_CONFIRMATION_FAIL_BROADCAST);
          broadcastManager.sendBroadcast(response);
        }
      }
      else if(action.equals(USER_GET_PROFILE_ACTION)) {
        String userId = extras.getString(USER_ID_KEY);
        String url = "/Users/" + userId;
        connection = new UniKeyConnection(this, url, "", 0, authHeaderProvider, requestConfig);

        if(connection.connect()) {
          JSONObject profile = connection.getResponse();
          if(persister != null) {
            persister.persistProfile(this, profile);
          }
          Intent response = new Intent(USER_GET_PROFILE_SUCCESS_BROADCAST);
          broadcastManager.sendBroadcast(response);
        } else {
          Intent response = new Intent(USER_GET_PROFILE_FAIL_BROADCAST);
          broadcastManager.sendBroadcast(response);
        }
      }
      else if(action.equalsIgnoreCase(USER_GET_LOCK_EVENTS_ACTION)) {
        UUID lockId = (UUID) extras.getSerializable(LOCK_ID_KEY);
        // A missing page extra gives page 0.
        int page = extras.getInt(EVENT_PAGE_NUMBER);
        String url = "/locks/" + lockId + "/Events?page=" + page;
        connection = new UniKeyConnection(this, url, "", 0, authHeaderProvider, requestConfig);
        if(connection.connect()) {
          JSONObject response = connection.getResponse();
          Intent intentUserGetHistroy = new Intent(USER_GET_LOCK_EVENTS_SUCCESS_BROADCAST);
          // JSONObject is neither Parcelable nor Serializable, so the response travels as its JSON
          // text and receivers must parse it again.
          intentUserGetHistroy.putExtra(LOCK_EVENT_KEY, response.toString());
          intentUserGetHistroy.putExtra(LOCK_ID_KEY, lockId);
          broadcastManager.sendBroadcast(intentUserGetHistroy);
        } else {
          Intent intentUserGetHistroy = new Intent(USER_GET_LOCK_EVENTS_FAIL_BROADCAST);
          broadcastManager.sendBroadcast(intentUserGetHistroy);
        }
      }
      else if(action.equalsIgnoreCase(USER_GET_SECURITY_QUESTIONS_ACTION)) {
        connection = new UniKeyConnection(this, "/SecurityQuestions", "", 0, authHeaderProvider, requestConfig);
        if(connection.connect()) {
          JSONObject response = connection.getResponse();
          Intent intentUserGetSecurityQuestions = new Intent(USER_GET_SECURITY_QUESTIONS_SUCCESS_BROADCAST);
          // As with lock events, the response goes out as JSON text.
          intentUserGetSecurityQuestions.putExtra(NetworkService.USER_SECURITY_QUESTIONS_KEY, response.toString());
          broadcastManager.sendBroadcast(intentUserGetSecurityQuestions);
        } else {
          Intent broadcastUserGetSecurityQuestions = new Intent(USER_GET_SECURITY_QUESTIONS_FAIL_BROADCAST);
          broadcastManager.sendBroadcast(broadcastUserGetSecurityQuestions);
        }
      }
      else if(action.equalsIgnoreCase(USER_POST_SECURITY_QUESTIONS_ACTION)) {
        // This string is sent unchanged as the request body; the caller has to supply valid JSON.
        String data = extras.getString(USER_SECURITY_QUESTIONS_KEY);
        String userId = extras.getString(USER_ID_KEY);
        String url = "/Users/" + userId + "/SecurityQuestions";
        connection = new UniKeyConnection(this, url, data, 1, authHeaderProvider, requestConfig);
        if(connection.connect()) {
          Intent intentSecurityQuestions = new Intent(USER_POST_SECURITY_QUESTIONS_SUCCESS_BROADCAST);
          broadcastManager.sendBroadcast(intentSecurityQuestions);
        } else {
          Intent intentSecurityQuestions = new Intent(USER_POST_SECURITY_QUESTIONS_FAIL_BROADCAST);
          broadcastManager.sendBroadcast(intentSecurityQuestions);
        }
      }
      else if(action.equals(USER_PUT_ADVERTISING_ERROR_ACTION)){
        int errorCode = extras.getInt(ADVERTISING_ERROR_KEY);
        final String userId = currentAccount.getUserId();
        // The error code is sent as a quoted string. For example, error 3 gives
        // "attributeValue":"3".
        final String data = "{ \"attributes\":[{ \"event\":\"AndroidDiagnostics\", \"attribute\":\"AdvertisementError\", \"attributeValue\":\"" + errorCode + "\" }]}";
        final String uriPath = "/Users/" + userId;
        connection = new UniKeyConnection(this, uriPath, data, 2, authHeaderProvider, requestConfig);
        // As with event uploads, the result is ignored and no broadcast is sent.
        connection.connect();
      }

    } catch(JSONException e) {
      DebugLog.logError("Failed to parse JSON:", e);
      // A parse failure is reported the same way as a network failure. For a lock event upload,
      // that also schedules a retry.
      notifyNetworkIssues(intent);
    } catch(IOException e) {
      DebugLog.logError("Got an IOException: ", e);
      notifyNetworkIssues(intent);
    } finally {
      if (connection != null) {
        // Runs on success, on a caught exception and on the missing-account return, so every
        // connection opened here is disconnected.
        connection.disconnect();
      }
    }

    // This runs after success or any caught failure, so callers get exactly one completion
    // broadcast per handled intent, except when the account was missing.
    if(broadcastWhenFinished) {
      Intent broadcast = new Intent(PROCESSED_ACTION_BROADCAST);
      // ACTION_ID_KEY defaults to 0 when the caller did not set it.
      broadcast.putExtra(ACTION_ID_KEY, extras.getInt(ACTION_ID_KEY));
      broadcastManager.sendBroadcast(broadcast);
    }
  }

  /**
   * Builds a proper intent which contains token and token id values in the extras
   * @param connection The connection containing the JSON object of the token details
   * @param authToken The authToken used in the response to encrypt the webtoken
   * @return The built intent containing the token details
   * @throws JSONException If the JSONObject contained by the connection can't parse
   */
  @NonNull
  private Intent buildResponseIntent(UniKeyConnection connection, String authToken) throws JSONException {
    // getString throws JSONException if "token" or "tokenId" is missing. handle then catches it
    // and reports a network issue instead of a success.
    JSONObject jsonResponse = connection.getResponse();
    byte[] key = Base64.decode(authToken, Base64.DEFAULT);
    // Both the auth token and the server token are Base64 strings. Each is decoded to bytes, the
    // token bytes are encrypted with the auth token bytes as key, and the result is re-encoded
    // below.
    byte[] values = CryptoUtils.aesEncrypt(Base64.decode(jsonResponse.getString("token"), Base64.DEFAULT), key);
    // NO_WRAP keeps the Base64 output on one line with no trailing newline.
    String webToken = Base64.encodeToString(values, 0, values.length, Base64.NO_WRAP);
    String webTokenId = jsonResponse.getString("tokenId");
    Intent response = new Intent(NetworkService.USER_GET_WEBTOKEN_SUCCESS_BROADCAST);
    response.putExtra(NetworkService.USER_WEBTOKEN_KEY, webToken);
    response.putExtra(NetworkService.USER_WEBTOKEN_ID_KEY, webTokenId);
    return response;
  }


  /**
   * Returns a compiled JSON string used as a POST DATA parameter in the lock log event method
   * @param version Firmware version running on Lock
   * @param eventType The lock event type
   * @param batteryLevel Battery level, sent divided by 100
   * @param eventTime Time stamp of the event
   * @param offset Time offset sent along with the events
   * @param userId Account userId for this body
   * @return a string which is sent as parameters to the equivalent logEvent API request
   * @throws JSONException If the function fails to compose a JSON object correctly.
   */
  private String buildDataString(String version, int eventType, double batteryLevel, long eventTime,
                                 double offset, String userId) throws JSONException
  {
    // Builds one request body with two events sharing the same userId and timeStamp: the lock
    // event itself and a battery reading. Lock version and time offset sit at the top level.
    JSONObject data = new JSONObject();
    JSONArray events = new JSONArray();

    JSONObject lockEvent = new JSONObject();
    lockEvent.put("event", eventType);
    // Every event posted here has a count of 1.
    lockEvent.put("count", 1);
    lockEvent.put("userId", userId);
    lockEvent.put("timeStamp", eventTime);
    events.put(lockEvent);

    JSONObject batteryEvent = new JSONObject();
    batteryEvent.put("event", 6);
    batteryEvent.put("count", 1);
    // The level is scaled to a fraction. For example, a batteryLevel of 85 is sent as 0.85, and
    // 100 as 1.0.
    batteryEvent.put("data", batteryLevel / 100.0);
    batteryEvent.put("userId", userId);
    batteryEvent.put("timeStamp", eventTime);
    events.put(batteryEvent);

    data.put("events", events);
    data.put("lockVersion", version);
    data.put("timeOffset", offset);

    // The result is compact JSON text, which handle posts to /Locks/{lockId}/Events.
    return data.toString();
  }
}
