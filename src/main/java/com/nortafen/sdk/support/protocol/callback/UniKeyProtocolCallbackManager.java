/*
 * Registry that groups callback objects by interface name and delivers results to them through an
 * injected Android Handler. addCallback and removeCallback maintain one HashSet per key.
 * fireCallback looks up the set by the interface's name and applies a 500 ms throttle per
 * interface. It then posts one Runnable per registered callback, so onResult runs on the Handler's
 * thread, not the caller's. The three public methods are synchronized on the instance, which
 * guards both maps, while the posted dispatches run later without that lock.
 */
package com.nortafen.sdk.support.protocol.callback;

import android.os.Handler;

import com.nortafen.sdk.support.logging.Unilog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UniKeyProtocolCallbackManager {

  protected final Handler handler;

  /**
   * Keyed by interface name; because each value is a set, registering an equal callback object
   * twice keeps only one entry.
   */
  private HashMap<String, Set<BaseCallback>> callbacksByKey;

  @Inject
  public UniKeyProtocolCallbackManager(Handler handler) {
    this.handler = handler;
    callbacksByKey = new HashMap<>();
  }

  private Set<BaseCallback> getCallbacks(BaseCallback callback) {
    String callbackKey = getCallbackKey(callback);
    return callbacksByKey.get(callbackKey);
  }

  private static void dispatchCallback(BaseCallback callback, Object result) {
    callback.onResult(result);
  }

  /**
   * Time of the last accepted fire per interface class; this class only ever puts entries here, so
   * each interface keeps its last time for the manager's lifetime.
   */
  private final HashMap<Class, Long> lastFiredTimes = new HashMap<>();
  private Runnable pendingDispatch;
  /**
   * A class never fired counts as fired at 0, so its delta is the full epoch time, far above 500.
   * Example: last fire at 10,000 ms and now 10,300 gives 300, which is throttled; at 10,500 the
   * delta is 500, which passes.
   */
  private boolean isThrottled(Class clazz) {
    Long lastFired = lastFiredTimes.get(clazz);

    if (lastFired == null) {
      lastFired = 0L;
    }

    long deltaMS = System.currentTimeMillis() - lastFired;
    Unilog.d("Time: " + deltaMS);
    return deltaMS < 500;
  }

  // Callbacks are grouped by the first interface their class implements.
  private String getCallbackKey(BaseCallback callback) {
    Class callbackClass = callback.getClass();
    // If a callback's class declares no interface itself, for example a subclass of an
    // implementing class, this index throws ArrayIndexOutOfBoundsException.
    return callbackClass.getInterfaces()[0].getName();
  }

  /**
   * The first add under a key creates its set; returns false when an equal callback is already
   * registered there.
   */
  public synchronized boolean addCallback(BaseCallback callback) {
    Set<BaseCallback> callbacks = getCallbacks(callback);
    if (callbacks == null) {
      String callbackKey = getCallbackKey(callback);

      callbacks = new HashSet<>();
      callbacksByKey.put(callbackKey, callbacks);
    }

    return callbacks.add(callback);
  }

  /**
   * The interface passed here must be the same one each callback's class lists first, since both
   * sides key on getName(). A key whose set has become empty through removals still passes the
   * null check and still records a fire time.
   */
  public synchronized void fireCallback(Class callbackInterface, Object wrappedResult) {
    Set<BaseCallback> callbacks = callbacksByKey.get(callbackInterface.getName());
    if (callbacks == null) {
      return;
    }

    // A repeat fire within 500 ms is dropped; dispatches already queued still run.
    if (isThrottled(callbackInterface)) {
      return;
    }

    lastFiredTimes.put(callbackInterface, System.currentTimeMillis());

    for (BaseCallback callback : callbacks) {
      // The lambda captures this iteration's callback, so each Runnable reaches exactly one
      // callback; posting order follows HashSet iteration, not registration order.
      pendingDispatch = () -> dispatchCallback(callback, wrappedResult);
      handler.post(pendingDispatch);
    }
  }

  /**
   * Only one of each callback can exist at a time.
   */
  public synchronized boolean removeCallback(BaseCallback callback) {
    // Uses the same first-interface key as addCallback; returns false when no set exists for that
    // key or the object is not in it.
    Set<BaseCallback> callbacks = getCallbacks(callback);

    return callbacks != null && callbacks.remove(callback);
  }
}
