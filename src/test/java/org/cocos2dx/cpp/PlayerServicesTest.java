/*
 * Tests drive AppActivity's static sign-in, cloud-save, leaderboard, achievement and analytics
 * entry points, then check the results in several places: the native-call log, Firestore, the
 * LeaderboardsClient score map, toasts and the activities started for a result. The signIn helper
 * opens the sign-in screen and waits for it to start. It then answers with an email extra or a
 * cancel, so every later step runs as that account or as nobody. Every test except the analytics
 * one calls startApp first. Call counts such as readDataFailCallback build up across the steps of
 * one test.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, cloud save, leaderboards, achievements and analytics. */
public class PlayerServicesTest extends AppTestBase {
    /**
     * The account email is also the Firestore document id under each collection and the prefix of
     * leaderboard score keys, so stored() and the score lookups depend on it.
     */
    private static final String EMAIL = "cook@example.com";

    /** The next screen the app starts for a result, once it has started one. */
    private ShadowActivity.IntentForResult nextScreen() {
        // Peeking leaves the started intent queued, so the get below removes exactly the one that
        // was waited for.
        until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Opens the sign-in screen and answers it with the account's email, or with a cancel. */
    private ShadowActivity.IntentForResult signIn(String email) {
        AppActivity.signin();
        ShadowActivity.IntentForResult screen = nextScreen();
        // A null email stands for the user backing out, giving no result intent and
        // RESULT_CANCELED; otherwise the result is RESULT_OK with the email under
        // GoogleSignIn.EXTRA_EMAIL.
        Intent result = email == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email);
        shadowOf(activity).receiveResult(screen.intent, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        // The 200 passed to idleFor lets the asynchronous follow-up of the result finish before
        // callers read DBUserName or the native-call log.
        idleFor(200);
        return screen;
    }

    /**
     * Reads the saved fields at collection/EMAIL/Data/document synchronously through getResult;
     * the assertNull checks expect null for a document that was never written there.
     */
    private static Map<String, Object> stored(String collection, String document) {
        return FirebaseFirestore.getInstance().collection(collection).document(EMAIL).collection("Data")
                .document(document).get().getResult().getData();
    }

    @Test
    public void signInSignsInToFirebaseAndSilentSignInAndSignOutReport() {
        startApp(true);
        // 9001 is the request code of the sign-in screen; showLeaderboard without an account later
        // opens the same code.
        assertEquals(9001, signIn(EMAIL).requestCode);
        assertEquals(EMAIL, AppActivity.DBUserName);
        // The first two native calls come before sign-in, so the three sign-in reports sit at
        // indices 2 to 4, in this order.
        assertEquals(Arrays.asList("GetSignedInAccountName(" + EMAIL + ")", "SignInSuccessfully()", "LoadData()"),
                jni().subList(2, 5));
        assertEquals("Signin Success!", ShadowToast.getTextOfLatestToast());

        AppActivity.signInSilently();
        idleFor(0);
        assertTrue(AppActivity.issignin);
        // Silent sign-in reports the account name again, giving the second GetSignedInAccountName
        // call.
        assertEquals(2, calls("GetSignedInAccountName").size());

        AppActivity.signout();
        idleFor(0);
        assertEquals(1, calls("SignOutSuccessfully").size());
    }

    @Test
    public void cloudSaveWritesUnderTheUserAndReadsBack() {
        startApp(true);
        signIn(EMAIL);
        AppActivity.addDataToDocument("Level", new String[]{"stars", "coins"}, new int[]{3, 250});
        AppActivity.addDataToDocument("TestingDocument2", new String[]{"a"}, new int[]{1});
        AppActivity.addDataToDocument("TestingDocument2", new String[]{"b"}, new int[]{2});
        AppActivity.readDataFromDocument("Level", new String[]{"stars", "coins"});
        until(() -> !calls("readDataCallback").isEmpty());

        String read = calls("readDataCallback").get(0);
        // The order of fields in the read-back map is not fixed, so either ordering is accepted as
        // long as 3 stays with stars and 250 with coins.
        assertTrue(read, read.equals("readDataCallback(Level, [stars, coins], [3, 250])")
                || read.equals("readDataCallback(Level, [coins, stars], [250, 3])"));
        // TestingDocument2 lands under newusers2, not users, and the separate writes of a and b
        // leave both fields, so a second write merges rather than replaces.
        assertEquals(2, stored("newusers2", "TestingDocument2").size());
        assertNull(stored("users", "TestingDocument2"));
    }

    @Test
    public void leaderboardKeepsScoreAndOpens() {
        startApp(true);
        signIn(EMAIL);
        AppActivity.submitScore("best_chef", 1200);
        // Score submission finishes asynchronously; scores are keyed as account/leaderboard id.
        until(() -> LeaderboardsClient.scores.containsKey(EMAIL + "/best_chef"));
        assertEquals(1200L, (long) LeaderboardsClient.scores.get(EMAIL + "/best_chef"));

        AppActivity.showLeaderboard("best_chef");
        ShadowActivity.IntentForResult screen = nextScreen();
        // 9004 is the leaderboard screen's request code, and the leaderboard id travels as an
        // intent extra.
        assertEquals(9004, screen.requestCode);
        assertEquals("best_chef", screen.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void achievementsOpenAfterSilentSignIn() {
        startApp(true);
        signIn(EMAIL);
        // Achievements are opened after a silent sign-in; the failure test shows that without an
        // account they only produce a toast.
        AppActivity.signInSilently();
        idleFor(0);
        activity.showAchievements(null);
        idleFor(0);
        ShadowActivity.IntentForResult screen = nextScreen();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, screen.intent.getAction());
    }

    @Test
    public void analyticsEventIsLoggedOnceFirebaseHasStarted() {
        // Sent before startApp, this event is dropped: only the second call appears in the
        // FirebaseAnalytics log, with its number as the Value parameter.
        AppActivity.sendFirebaseEvent("level_start", 4);
        startApp(false);
        AppActivity.sendFirebaseEvent("level_start", 4);
        List<String> events = ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg)
                .collect(Collectors.toList());
        assertEquals(Collections.singletonList("level_start {Value=4}"), events);
    }

    @Test
    public void playerServicesFailWithoutAccountNetworkOrDocument() {
        startApp(true);
        // With no account yet, a read fails at once, showLeaderboard opens the sign-in screen
        // (9001) instead, and achievements only toast.
        AppActivity.readDataFromDocument("Level", new String[]{"stars"});
        assertEquals(1, calls("readDataFailCallback").size());
        AppActivity.showLeaderboard("best_chef");
        assertEquals(9001, nextScreen().requestCode);
        activity.showAchievements(null);
        assertEquals("play service not connected", ShadowToast.getTextOfLatestToast());

        // A cancelled sign-in reports FirebaseAuthFailed and leaves DBUserName null.
        signIn(null);
        assertEquals(1, calls("FirebaseAuthFailed").size());
        assertNull(AppActivity.DBUserName);

        signIn(EMAIL);
        // Reading a document that was never written reports NotSuchDocumentFail with its name as
        // well as a second readDataFailCallback.
        AppActivity.readDataFromDocument("Missing", new String[]{"stars"});
        until(() -> !calls("NotSuchDocumentFail").isEmpty());
        assertEquals("NotSuchDocumentFail(Missing)", calls("NotSuchDocumentFail").get(0));
        assertEquals(2, calls("readDataFailCallback").size());

        // Offline, the write is not stored, the read fails for the third time without any wait,
        // and sign-in shows a toast instead of opening a screen, so issignin stays false.
        setNetwork(false);
        AppActivity.addDataToDocument("Offline", new String[]{"stars"}, new int[]{1});
        AppActivity.readDataFromDocument("Offline", new String[]{"stars"});
        assertEquals(3, calls("readDataFailCallback").size());
        AppActivity.signin();
        idleFor(200);
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        assertNull(stored("users", "Offline"));
        assertFalse(AppActivity.issignin);
    }
}
