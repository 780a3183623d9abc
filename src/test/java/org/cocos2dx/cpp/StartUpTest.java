/*
 * Checks one online start-up: the AdMob app id copied from resources into AISCommon, a single
 * GetCurrentVersion(1.0) report, a banner anchored at the bottom, the more-games dialog prepared,
 * and one SigninSetupDone report.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.gameimax.dialog.AISNewDialog2;
import com.torneto.cookingexpress.R;

import java.util.Collections;

import org.cocos2dx.lib.AISCommon;
import org.junit.Test;

public class StartUpTest extends AppTestBase {
    @Test
    public void startUpReportsVersionShowsBannerPreparesDialogAndSetsUpSignIn() {
        startApp(true);
        assertEquals(activity.getString(R.string.admob_App_id), AISCommon.ADMOB_APP_ID);
        assertEquals(Collections.singletonList("GetCurrentVersion(1.0)"), calls("GetCurrentVersion"));
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        assertTrue(AISNewDialog2.getMoreStatus());
        assertEquals(1, calls("SigninSetupDone").size());
    }
}
