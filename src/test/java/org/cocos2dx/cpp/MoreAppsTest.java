/*
 * Builds more-apps feeds as XML with game(), serves them with matching images and checks what the
 * feed chain reports to native code: slide image paths with their links, then button paths with
 * their links, and the extras, with entries for the app's own package dropped. Feeds are also
 * parsed directly to check the per-entry switches and unknown tags. The last test covers the
 * more-apps button dialog and hideMore.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.AISActivity;
import org.cocos2dx.lib.AISCommon;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The more-apps feed chain and the more-apps button. */
public class MoreAppsTest extends AppTestBase {
    private static final String OWN = "com.torneto.cookingexpress";

    /**
     * The feed lists and the downloader are statics on AppActivity, so they are emptied and the
     * downloader replaced before each test; otherwise an earlier test's entries would be reported
     * again.
     */
    @Before
    public void resetFeedState() {
        for (List<String> list : Arrays.asList(AppActivity.MoreGameList, AppActivity.MoreExtras,
                AppActivity.IsMoreGameEnable, AppActivity.MoreSlideSaveLocation, AppActivity.MoreBTNSaveLocation)) {
            list.clear();
        }
        AppActivity.MoreAppdownloadFileFromURL = new AppActivity.DownloadMoreFromURL();
    }

    private static String game(String slide, String button, String extras) {
        return "<Game>"
                + (slide == null ? "" : "<MoreInterstitialImg><i>" + slide + ".png</i></MoreInterstitialImg>"
                + "<MoreInterstitialUrl><u>market://" + slide + "</u></MoreInterstitialUrl>")
                + "<MoreButtonImg><i>" + button + ".png</i></MoreButtonImg>"
                + "<MoreButtonUrl><u>market://" + button + "</u></MoreButtonUrl>"
                + "<Extras>" + extras + "</Extras></Game>";
    }

    /**
     * Each image body is just its name as text, enough for the server to answer 200.
     */
    private Map<String, byte[]> images(String... names) {
        Map<String, byte[]> files = new HashMap<>();
        for (String name : names) {
            files.put(name + ".png", ("image " + name).getBytes(StandardCharsets.UTF_8));
        }
        return files;
    }

    @Test
    public void feedChainReportsSlidesThenButtonsAndDropsOwnEntries() throws Exception {
        Map<String, byte[]> files = images("s1", "b1", "b2");
        // The third entry uses the app's own package for both images and has no extras.
        files.put("feed.xml", ("<Company>" + game("s1", "b1", "<n>5</n>") + game("s2", "b2", "<n>7</n>")
                + game(OWN, OWN, "") + "</Company>").getBytes(StandardCharsets.UTF_8));
        AppActivity.MoreAppLiveURL = serve(files);
        startApp(true);

        // The second slide is missing at first, so that step fails; each later load starts afresh.
        AppActivity.downloadMoreFromURL("feed.xml", "ReadXML");
        until(() -> logged("Database", "Not OK : 404"));
        // Lets the failed chain's queued tasks finish before s2.png is added, so the first load
        // cannot overlap the next.
        awaitSerialTasks();
        files.putAll(images("s2"));
        // Two more loads each report the same lists, showing that one load's results are not added
        // onto the last one's.
        for (int load = 1; load <= 2; load++) {
            int loads = load;
            AppActivity.downloadMoreFromURL("feed.xml", "ReadXML");
            until(() -> calls("getMoreAppBtnImgPath").size() == loads);
        }

        String dir = activity.getFilesDir().getAbsolutePath();
        // Each expected path is the files dir plus the image name; the own-package entry adds
        // nothing.
        String slides = "getMoreAppImgPath([" + dir + "/s1.png, " + dir + "/s2.png], [market://s1, market://s2])";
        String buttons = "getMoreAppBtnImgPath([" + dir + "/b1.png, " + dir + "/b2.png], [market://b1, market://b2])";
        assertEquals(Arrays.asList(slides, slides), calls("getMoreAppImgPath"));
        assertEquals(Arrays.asList(buttons, buttons), calls("getMoreAppBtnImgPath"));
        // Buttons are reported after slides.
        assertTrue(jni().indexOf(buttons) > jni().indexOf(slides));
        // Each of the three loads, the failed one included, reports extras three times, growing
        // per entry: [5], then [5, 7], then [5, 7] again, because the own-package entry adds no
        // value.
        List<String> perLoad = Arrays.asList("getMoreAppExtras([5])", "getMoreAppExtras([5, 7])", "getMoreAppExtras([5, 7])");
        List<String> extras = calls("getMoreAppExtras");
        assertEquals(Collections.nCopies(3, perLoad), Arrays.asList(extras.subList(0, 3), extras.subList(3, 6), extras.subList(6, 9)));
    }

    @Test
    public void feedRulesSwitchesUnknownTagsAndNoSlides() throws Exception {
        startApp(true);
        String unknown = "<Unknown><x>1</x></Unknown>";
        // The own package used as an extras tag acts as a switch, read digit by digit: 10 keeps
        // the slide and drops the button, and 01 below does the reverse. Unknown tags, at Company
        // level or inside Extras, are skipped.
        List<AppActivity.Entry> entries = AppActivity.parse(new ByteArrayInputStream(("<Company>" + unknown
                + game("s1", "b1", "<" + OWN + ">10</" + OWN + ">" + unknown) + "</Company>").getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, entries.size());
        assertEquals(Arrays.asList("s1.png"), entries.get(0).MoreInterstitialImg);
        assertTrue(entries.get(0).MoreButtonImg.isEmpty() && entries.get(0).MoreButtonUrl.isEmpty());

        // The lists are emptied between parses so that each check sees only its own entry.
        resetFeedState();
        entries = AppActivity.parse(new ByteArrayInputStream(("<Company>"
                + game("s1", "b1", "<" + OWN + ">01</" + OWN + ">") + "</Company>").getBytes(StandardCharsets.UTF_8)));
        assertTrue(entries.get(0).MoreInterstitialImg.isEmpty() && entries.get(0).MoreInterstitialUrl.isEmpty());
        assertEquals(Arrays.asList("market://b1"), entries.get(0).MoreButtonUrl);

        resetFeedState();
        Map<String, byte[]> files = images("b1");
        // A feed with no slides still reports its buttons and makes no slide call at all.
        files.put("feed.xml", ("<Company>" + game(null, "b1", "") + "</Company>").getBytes(StandardCharsets.UTF_8));
        AppActivity.MoreAppLiveURL = serve(files);
        AppActivity.downloadMoreFromURL("feed.xml", "ReadXML");
        until(() -> !calls("getMoreAppBtnImgPath").isEmpty());
        assertTrue(calls("getMoreAppImgPath").isEmpty());
    }

    @Test
    public void moreAppsButtonShowsThePreparedDialogAndHideMoreClosesIt() {
        // Before the app starts, the click sets the main-screen flag but no dialog appears.
        AppActivity.MoreAppBTNOnClickListenerT();
        assertTrue(AISActivity.isMainScreenForMoreApp);
        assertNull(ShadowDialog.getLatestDialog());

        startApp(false);
        // After start-up the F click clears the flag and, once the main looper runs, shows the
        // More Games dialog, which hideMore then closes.
        AppActivity.MoreAppBTNOnClickListenerF();
        idleFor(0);
        assertFalse(AISActivity.isMainScreenForMoreApp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("More Games", shadowOf(dialog).getTitle());
        assertTrue(dialog.isShowing());
        AppActivity.hideMore();
        idleFor(0);
        assertFalse(dialog.isShowing());

        // With MyStore set to "6", the T click followed by hideMore leaves the latest dialog
        // showing.
        AISCommon.MyStore = "6";
        AppActivity.MoreAppBTNOnClickListenerT();
        idleFor(0);
        AppActivity.hideMore();
        idleFor(0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
