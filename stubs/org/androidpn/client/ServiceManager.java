/*
 * A stand-in for the androidpn push client's org.androidpn.client.ServiceManager (not served by
 * any registry). It has only the members the app calls and starts no service: it just logs what
 * it is given.
 */
package org.androidpn.client;

import android.content.Context;
import android.util.Log;

public class ServiceManager {

    private static final String TAG = "ServiceManager";

    public ServiceManager(Context context) {
    }

    public void setNotificationIcon(int iconId) {
        Log.i(TAG, "notification icon " + iconId);
    }

    /**
     * Starts nothing, unlike androidpn, which starts its notification service.
     */
    public void startService() {
        Log.i(TAG, "push service not started: this is a stand-in");
    }

    public void setUid(String uid) {
        Log.i(TAG, "uid " + uid);
    }

    public void setOs(String os) {
        Log.i(TAG, "os " + os);
    }

    public void setPhone_number(String phoneNumber) {
        Log.i(TAG, "phone number set");
    }
}
