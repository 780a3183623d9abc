// Stand-in for Play services' availability check: SUCCESS unless a test sets another code; a
// request to make the services available is logged and completes.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    public static volatile int availability = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }

    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        Log.i("GoogleApiAvailability", "makeGooglePlayServicesAvailable for code " + availability);
        return Tasks.forResult(null);
    }
}
