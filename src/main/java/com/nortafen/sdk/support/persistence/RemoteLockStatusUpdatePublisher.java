/*
 * Handles lock-status messages pushed over the web socket. Each message is parsed as JSON,
 * filtered to the "LockStatus" type, turned into a BoltState and applied to the matching lock from
 * DatabaseLockManager. A local broadcast with LOCK_STATUS_REMOTE_UPDATE then tells listeners that
 * lock state changed. The broadcast carries only the action, with no lock id or state.
 */
package com.nortafen.sdk.support.persistence;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortafen.sdk.residential.key.Hardware;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.lock.BoltState;
import com.nortafen.sdk.support.persistence.lock.LockCommand;
import com.nortafen.sdk.support.util.Assert;
import com.nortafen.support.apiandroidclient.AccountProvider;
import com.nortafen.support.apiandroidclient.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteLockStatusUpdatePublisher implements WebSocket.StringReceiver {

  public static final String LOCK_STATUS_REMOTE_UPDATE = "com.nortafen.LOCK_STATUS_REMOTE_UPDATE";

  private final Context context;
  private final AccountProvider accountProvider;
  private final LocalBroadcastManager localBroadcastManager;

  public RemoteLockStatusUpdatePublisher(Context context, AccountProvider accountProvider, LocalBroadcastManager localBroadcastManager) {
    // Keeps the application context, which outlives any activity passed in.
    this.context = context.getApplicationContext();
    this.accountProvider = accountProvider;
    this.localBroadcastManager = localBroadcastManager;
  }

  @Override
  public void onReceive(String data) {
    JSONObject json;
    // Malformed JSON, other message types and a missing messageData object all end processing
    // without a broadcast.
    if ((json = parseJson(data)) == null) {
      return;
    }

    Unilog.v(json.toString());
    if (!"LockStatus".equals(json.optString("messageType"))) {
      return;
    }

    JSONObject lockInfo;
    if ((lockInfo = json.optJSONObject("messageData")) == null) {
      return;
    }

    String lockId = lockInfo.optString("lockId");
    // Missing fields fall back to optInt's 0 and optString's empty string.
    int boltState = lockInfo.optInt("boltState");
    String boltStateTime = lockInfo.optString("boltStateTime");
    LockCommand command = parseCommand(lockInfo.optJSONObject("command"));
    BoltState state = new BoltState(Hardware.stateFromBoltPosition(boltState), boltStateTime, command);

    LockManager manager = DatabaseLockManager.getInstance(context, accountProvider);
    LockInterface lock = manager.getLock(lockId);

    Assert.notNull(lock);
    if (lock == null) {
      return;
    }
    // -1 marks an absent battery level, and the power fields are applied only alongside it. A
    // missing charge or main-power field passes -1 to fromRawValue.
    int batteryLevel = lockInfo.optInt("batteryLevel", -1);
    if (batteryLevel != -1) {
      lock.setBatteryLevel(batteryLevel);
      int batteryChargeStatus = lockInfo.optInt("batteryChargeStatus", -1);
      lock.setBatteryChargeStatus(BatteryChargeStatus.Companion.fromRawValue(batteryChargeStatus));
      int mainPowerStatus = lockInfo.optInt("mainPowerStatus", -1);
      lock.setMainPowerStatus(MainPowerStatus.Companion.fromRawValue(mainPowerStatus));
    }
    // The bolt state is applied whether or not battery data came with the message.
    lock.setStatus(state);

    Intent intent = new Intent();
    intent.setAction(LOCK_STATUS_REMOTE_UPDATE);
    localBroadcastManager.sendBroadcast(intent);
  }

  @Nullable
  private LockCommand parseCommand(JSONObject json) {
    // A message without a command object yields a null command in the BoltState.
    if (json == null) {
      return null;
    }

    String id = json.optString("id");
    Hardware.BoltState step = Hardware.stateFromBoltPosition(json.optInt("type"));
    int status = json.optInt("status");
    String victimId = json.optString("userId");
    String victimFirst = json.optString("firstName");
    String victimLast = json.optString("lastName");

    return new LockCommand(id, step, status, victimId, victimFirst, victimLast);
  }

  /**
   * Returns null after logging when the text is not a JSON object.
   */
  private JSONObject parseJson(String data) {
    JSONObject json = null;
    try {
      json = new JSONObject(data);
    } catch (JSONException ex) {
      Unilog.wtf(ex);
    }

    return json;
  }
}
