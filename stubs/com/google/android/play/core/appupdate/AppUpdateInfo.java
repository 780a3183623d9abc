// Stand-in for Play Core's update info: what the store offers.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final boolean offered;

    AppUpdateInfo(boolean offered) {
        this.offered = offered;
    }

    public int updateAvailability() {
        return offered ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    /**
     * Allows every update type or none, unlike the real per-type check.
     */
    public boolean isUpdateTypeAllowed(int type) {
        return offered;
    }
}
