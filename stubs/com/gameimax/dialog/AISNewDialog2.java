// Stand-in for the studio's cross-promotion ad dialog: once set up it shows a plain "More Games"
// dialog.
package com.gameimax.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public class AISNewDialog2 {
    private static volatile Activity activity;
    private static volatile boolean prepared;
    private static AlertDialog dialog;

    public static void setupDialog(Activity host, String packageName, String store) {
        activity = host;
        prepared = true;
    }

    public static boolean getMoreStatus() {
        return prepared;
    }

    public static void showMoreAd() {
        activity.runOnUiThread(() -> {
            if (dialog == null || !dialog.isShowing()) {
                dialog = new AlertDialog.Builder(activity).setTitle("More Games")
                        .setNegativeButton("Close", null).show();
            }
        });
    }

    public static void hideMoreAd() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        });
    }
}
