/*
 * Callback receiving a Bundle, with the enrollment-failure broadcast action and two more key
 * strings; the LOCK_ID constant's value is a CLIENT_ID string.
 */
package com.nortafen.sdk.support.protocol.callback;

import android.os.Bundle;

public interface LockEnrollFailedCallback extends BaseCallback<Bundle> {
  String ENROLL_LOCK_FAIL_BROADCAST = "com.nortafen.kevo.ENROLL_LOCK_FAIL_BROADCAST";
  String LOCK_ID = "com.nortafen.kevo.CLIENT_ID";
  String CERTIFICATE_RESULT_KEY = "com.nortafen.kevo.CERT_RESULT_KEY";

}
