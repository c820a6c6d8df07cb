/*
 * Collects each requested permission that is not yet granted. With none missing, it calls
 * onSuccess at once and shows no prompt. Otherwise it stores the listener and request code and
 * asks the system for just the missing ones. The forwarded result is matched against the stored
 * code before the listener hears onSuccess or onFailed.
 */
package com.lf.handler;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for runtime permissions and reports the outcome to a listener. The activity must forward
 * its onRequestPermissionsResult here.
 */
public class Keke_RequestPermissionHandler {
    private RequestPermissionListener listener;
    private int requestCode;

    public void requestPermission(Activity activity, String[] permissions, int requestCode,
                                  RequestPermissionListener listener) {
        ArrayList<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            listener.onSuccess();
            return;
        }
        // These are stored only when a prompt is made. A call that needs no prompt leaves the
        // previous listener and code in place.
        this.listener = listener;
        this.requestCode = requestCode;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || listener == null) {
            return;
        }
        // An empty result array starts as false and stays false, so it is reported through
        // onFailed. Otherwise a single denied entry is enough to fail.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onSuccess();
        } else {
            listener.onFailed();
        }
    }

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }
}
