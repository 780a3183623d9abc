package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.FrameLayout;

import com.gameimax.dialog.AISNewDialog2;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches the app as Android does, online, runs its start-up and prints what it did.
 * Run it with mvn test -Dtest=StartApp (the default test patterns leave it out).
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() {
        startApp(true);
        System.out.println("== what the app did ==");
        for (String call : jni()) {
            System.out.println("AndroidJNI." + call);
        }
        System.out.println("toasts: " + ShadowToast.shownToastCount()
                + (ShadowToast.shownToastCount() > 0 ? ", the latest: " + ShadowToast.getTextOfLatestToast() : ""));
        System.out.println("dialogs shown: " + ShadowDialog.getShownDialogs().size()
                + ", more-apps dialog prepared: " + AISNewDialog2.getMoreStatus());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + (dialog.isShowing() ? " (showing)" : ""));
        }
        AdView banner = banner();
        System.out.println("banner: \"" + banner.getText() + "\" unit " + banner.getAdUnitId() + ", gravity "
                + ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity + ", shown: " + banner.isShown());
    }
}
