/*
 * Callback receiving a Bundle, with two string constants: a key name and the broadcast action for
 * the start of lock enrollment.
 */
package com.nortafen.sdk.support.protocol.callback;

import android.os.Bundle;

public interface LockEnrollBeginCallback extends BaseCallback<Bundle> {
  String HARDWARE_CERTIFICATE_KEY = "com.nortafen.kevo.HARDWARE_CERTIFICATE_KEY";
  String ENROLL_LOCK_BEGIN_BROADCAST = "com.nortafen.kevo.ENROLL_LOCK_BEGIN_BROADCAST";
}
