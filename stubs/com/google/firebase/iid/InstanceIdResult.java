// Stand-in for Firebase Cloud Messaging's instance id (com.google.firebase.iid), which needs Google's servers.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
