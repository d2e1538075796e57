/*
 * Logs the device's registration token whenever the instance-ID service reports a refresh, reading
 * the current token from FirebaseInstanceId after the superclass handler has run.
 */
package com.draririo;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMIDService extends FirebaseInstanceIdService {

    private static final String LOG_TAG = "FCMIDService";

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String strToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(LOG_TAG, "token[" + strToken + "]");
    }

}
