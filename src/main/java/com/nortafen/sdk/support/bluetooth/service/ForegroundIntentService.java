package com.nortafen.sdk.support.bluetooth.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.util.Assert;

/**
 * <p>ForegroundIntentService is a base service modelled on {@link IntentService}.</p>
 * <p>
 * <p>Each Intent passed to {@link #onStartCommand(Intent, int, int)} is queued on a handler
 * thread and processed in order by {@link #onHandleIntent(Intent)}. The service does not stop
 * itself when it runs out of work; subclasses call {@link #shutdown()}.</p>
 */


public abstract class ForegroundIntentService extends Service {
  /**
   * Written in onCreate and read in later callbacks; volatile makes the assigned handler and
   * looper visible across threads.
   */
  private volatile Handler mHandler;
  private volatile Looper mServiceLooper;
  private String mName;

  /**
   * Creates an ForegroundIntentService.  Invoked by your subclass's constructor.
   *
   * @param name Used to name the worker thread.
   */
  public ForegroundIntentService(String name) {
    super();
    mName = name;
  }

  /**
   * Passes the intent to {@link #onHandleIntent(Intent)} if it is non-null and has an action.
   *
   * @param intent Intent to process.
   */
  protected void handleIntent(Intent intent) {
    // A START_STICKY service can be restarted by the system with a null intent.
    if (intent == null) {
      return;
    }

    String action = intent.getAction();
    // Intents without an action are dropped, so onHandleIntent only receives non-null intents that
    // carry an action.
    if (!Assert.notNull(action)) {
      return;
    }

    onHandleIntent(intent);
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Service#onBind(android.content.Intent)
   */
  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    // A failure in the superclass is logged and swallowed so the worker thread is still created.
    try {
      super.onCreate();
    } catch (Exception e) {
      Unilog.wtf(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, e, "error: ");
    }
    // One worker thread per service instance, so intents are handled strictly one at a time, in
    // arrival order.
    HandlerThread thread = new HandlerThread(mName);
    thread.start();

    mServiceLooper = thread.getLooper();
    mHandler = new ServiceHandler(mServiceLooper);
  }

  @Override
  public void onDestroy() {

    try {
      super.onDestroy();
    } catch (Exception e) {
      Unilog.wtf(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, e, "error: ");
    }
    // Looper.quit discards messages still queued, so pending intents are not handled after
    // destruction.
    if (mServiceLooper != null) {
      mServiceLooper.quit();
    }
  }

  /**
   * Called on the worker thread with each intent that started the service.
   *
   * @param intent Intent to handle.
   */
  protected abstract void onHandleIntent(Intent intent);

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // mHandler is assigned in onCreate, which the system runs before any onStartCommand.
    Message msg = mHandler.obtainMessage();
    msg.arg1 = startId;
    msg.obj = intent;
    mHandler.sendMessage(msg);

    // After the process is killed, the system recreates the service and may pass a null intent,
    // which handleIntent ignores.
    return START_STICKY;
  }

  /**
   * Stops the service.
   *
   * {@link Service#stopSelf()}
   */
  protected void shutdown()
  {
    // stopSelf() without a start id stops the service even if later start requests are still
    // queued.
    stopSelf();
  }

  private final class ServiceHandler extends Handler {
    ServiceHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      handleIntent((Intent) msg.obj);
    }
  }
}
