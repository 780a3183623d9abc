// Stand-in for Play Core's update manager: the store offers no update unless a test sets
// updateOffered; the update flow starts the store's update screen for a result.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.tasks.Task;

public class AppUpdateManager {
    public static final String ACTION_UPDATE = "com.google.android.play.core.UPDATE";
    public static volatile boolean updateOffered;

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return new Task<>(new AppUpdateInfo(updateOffered));
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode) {
        if (!info.isUpdateTypeAllowed(type)) {
            return false;
        }
        activity.startActivityForResult(new Intent(ACTION_UPDATE).putExtra("updateType", type), requestCode);
        return true;
    }
}
