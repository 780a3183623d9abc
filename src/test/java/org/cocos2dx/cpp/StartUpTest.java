package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.gameimax.dialog.AISNewDialog2;

import java.util.Collections;

import org.junit.Test;

public class StartUpTest extends AppTestBase {
    @Test
    public void startUpReportsVersionShowsBannerPreparesDialogAndSetsUpSignIn() {
        startApp(true);
        assertEquals(Collections.singletonList("GetCurrentVersion(1.0)"), calls("GetCurrentVersion"));
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
        assertTrue(AISNewDialog2.getMoreStatus());
        assertEquals(1, calls("SigninSetupDone").size());
    }
}
