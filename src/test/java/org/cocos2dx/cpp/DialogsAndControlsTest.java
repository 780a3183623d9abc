/*
 * Calls AppActivity's static entry points the way native code would and checks the results through
 * Robolectric shadows: the suggestion alert, the email chooser, the progress dialog, banner
 * visibility and the back-key quit prompt. Each test starts the app offline, so no network
 * callback runs.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Dialogs, the email composer and the game's screen controls. */
public class DialogsAndControlsTest extends AppTestBase {
    /**
     * Shows the suggestion alert and returns it once it is showing; awaitSerialTasks lets work
     * queued on AsyncTask's serial executor finish and post back before the latest dialog is read.
     */
    private AlertDialog suggestion() throws InterruptedException {
        AppActivity.showAlertDialog();
        awaitSerialTasks();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Suggestion!", shadowOf(dialog).getTitle());
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void dialogsShowAndCloseAndEmailOpensAChooser() throws InterruptedException {
        startApp(false);
        AlertDialog dialog = suggestion();
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The click dismisses through a message on the main looper, so idleFor(0) runs it before
        // isShowing is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertFalse(dialog.isShowing());
        dialog = suggestion();
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(dialog.isShowing());

        // The mail intent travels inside the chooser's EXTRA_INTENT, so it is unwrapped to check
        // its type, recipient and subject.
        AppActivity.OpenEmailComposer();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("About Game", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // runOnUiThread runs at once when called on the main thread, which is the test's thread,
        // so both dialog checks need no idling.
        AppActivity.showProgressDialog();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        AppActivity.hideProgressDialog();
        assertFalse(progress.isShowing());
    }

    @Test
    public void bannerHidesAndShowsAndBackKeyAsksToQuitOnlyOnMainScreen() {
        startApp(false);
        AppActivity.adhide();
        assertEquals(View.GONE, banner().getVisibility());
        AppActivity.adshow();
        assertEquals(View.VISIBLE, banner().getVisibility());

        // With the main-screen flag cleared, getInstance shows no alert, so the latest alert
        // dialog stays null.
        AppActivity.mainScreenFalse();
        AppActivity.getInstance();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once the flag is set, the same call brings up the quit prompt, and its positive button
        // finishes the activity after the click's message runs.
        AppActivity.mainScreenTrue();
        AppActivity.getInstance();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to quit?", shadowOf(quit).getMessage().toString());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(activity.isFinishing());
    }
}
