/*
 * Serves zip archives from a local HTTP server, points the app's download bases at it and checks
 * what native code is told through the recorded AndroidJNI calls: success, percentages, mounted
 * folders, cancellations and the finish callback. Files written under the activity's files dir are
 * read back to check extraction, and asset copying is checked the same way.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Level download, batch download and asset copy. */
public class DownloadTest extends AppTestBase {
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Takes the number between the parentheses of a recorded call, e.g. getDownloadPercentage(42)
     * gives 42.
     */
    private int percentOf(String call) {
        return Integer.parseInt(call.substring(call.indexOf('(') + 1, call.length() - 1));
    }

    @Test
    public void levelDownloadExtractsWithoutTopFolderAndReportsEachFile() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        // Every entry sits under level3/, and the checks below expect that prefix stripped, so
        // level3/data/a.txt must land at data/a.txt.
        files.put("level3.zip", zip("level3/", "", "level3/data/a.txt", "alpha", "level3/b.txt", "beta"));
        AppActivity.LiveURL = AppActivity.LocalURL = serve(files);
        startApp(true);

        AppActivity.downloadFilesFromURL("level3.zip", 1);
        // The wait is for two success calls, and the first must carry the zip's name.
        until(() -> calls("downloadFIleSuccess").size() == 2);

        File dir = activity.getFilesDir();
        assertEquals("alpha", read(new File(dir, "data/a.txt")));
        assertEquals("beta", read(new File(dir, "b.txt")));
        assertEquals("downloadFIleSuccess(level3.zip)", calls("downloadFIleSuccess").get(0));
        List<String> percents = calls("getDownloadPercentage");
        // Only the last percentage is pinned, at 100; earlier values are not checked here.
        assertEquals("getDownloadPercentage(100)", percents.get(percents.size() - 1));
        assertTrue(calls("downLoadCancelCallback").isEmpty());
    }

    @Test
    public void batchDownloadExtractsEachZipWithRisingPercentageThenFinishes() throws Exception {
        // An entry large enough that it is still being written if extraction ends too early.
        String large = "1".repeat(16 << 20);
        Map<String, byte[]> files = new HashMap<>();
        files.put("pack1.zip", zip("pack1/one.txt", large));
        files.put("pack2.zip", zip("pack2/two.txt", "2"));
        files.put("broken.zip", "not an archive".getBytes(StandardCharsets.UTF_8));
        AppActivity.LiveURL = serve(files);
        startApp(true);

        AppActivity.downloadAllFilesFromURL(new String[]{"pack1.zip", "pack2.zip", "broken.zip"});
        File dir = activity.getFilesDir();
        // 16 << 20 is 16,777,216 one-byte characters, so comparing the length right after the
        // first mount report shows that extraction ended before the report.
        until(() -> !calls("getMountFilePath").isEmpty());
        assertEquals(large.length(), new File(dir, "pack1/one.txt").length());
        until(() -> calls("getMountFilePath").size() == 2);
        assertEquals("2", read(new File(dir, "pack2/two.txt")));
        // The mount report carries the files dir itself, not the pack's subfolder.
        assertEquals("getMountFilePath(" + dir + ")", calls("getMountFilePath").get(0));

        // Across the whole batch each reported percentage must be higher than the one before, and
        // the last must be 100.
        int last = 0;
        for (String call : calls("getDownloadPercentage")) {
            assertTrue(call, percentOf(call) > last);
            last = percentOf(call);
        }
        // The finish callback is still absent when the last percentage has arrived; it comes only
        // after 2 s more of main-looper time.
        assertEquals(100, last);
        assertTrue(calls("DownloadFinishCallback").isEmpty());
        idleFor(2000);
        assertEquals(1, calls("DownloadFinishCallback").size());
        // The archive that fails to extract is not reported as a mounted folder.
        awaitSerialTasks();
        // The broken archive adds no third mount report, even after all queued AsyncTasks have
        // run.
        assertEquals(2, calls("getMountFilePath").size());
    }

    @Test
    public void downloadsCancelWhenOfflineOnMissingFileAndOnEscapingEntry() throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("pack1.zip", zip("pack1/one.txt", "1"));
        // The entry climbs out with two .. steps, so the test checks that nothing is written two
        // levels above the files dir and that the download cancels instead of succeeding.
        files.put("evil.zip", zip("x/../../evil.txt", "bad"));
        AppActivity.LiveURL = AppActivity.LocalURL = serve(files);
        startApp(true);

        // A name the server answers with 404 cancels exactly once.
        AppActivity.downloadFilesFromURL("missing.zip", 2);
        until(() -> !calls("downLoadCancelCallback").isEmpty());
        assertEquals(1, calls("downLoadCancelCallback").size());

        // Counts are taken before each step, because cancel reports pile up over the test.
        AppActivity.downloadFilesFromURL("evil.zip", 3);
        int before = calls("downLoadCancelCallback").size();
        until(() -> calls("downLoadCancelCallback").size() > before);
        assertFalse(new File(activity.getFilesDir().getParentFile().getParentFile(), "evil.txt").exists());
        assertTrue(calls("downloadFIleSuccess").isEmpty());

        // One missing zip in a batch cancels once, and the batch then never reports finished, even
        // after 2 s.
        AppActivity.downloadAllFilesFromURL(new String[]{"pack1.zip", "missing.zip"});
        int beforeBatch = calls("downLoadCancelCallback").size();
        until(() -> calls("downLoadCancelCallback").size() > beforeBatch);
        idleFor(2000);
        assertEquals(beforeBatch + 1, calls("downLoadCancelCallback").size());
        assertTrue(calls("DownloadFinishCallback").isEmpty());

        // Offline, the batch call cancels before it returns, while the single download cancels
        // only after main-looper time and shows a toast.
        setNetwork(false);
        int beforeOffline = calls("downLoadCancelCallback").size();
        AppActivity.downloadAllFilesFromURL(new String[]{"pack1.zip"});
        assertEquals(beforeOffline + 1, calls("downLoadCancelCallback").size());
        AppActivity.downloadFilesFromURL("pack1.zip", 4);
        idleFor(200);
        assertEquals(beforeOffline + 2, calls("downLoadCancelCallback").size());
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveFileToLocationCopiesAnAssetAndSkipsAMissingOne() throws Exception {
        // recipes.txt is read from the test assets; the missing asset leaves no file behind and
        // throws nothing.
        startApp(false);
        AppActivity.SaveFileToLocation("recipes.txt");
        AppActivity.SaveFileToLocation("no-such-asset.txt");
        assertEquals("tomato soup: 3 tomatoes, 1 onion\n", read(new File(activity.getFilesDir(), "recipes.txt")));
        assertFalse(new File(activity.getFilesDir(), "no-such-asset.txt").exists());
    }
}
