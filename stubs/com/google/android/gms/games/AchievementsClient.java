// Stand-in for Play Games' achievements: unlocks and increments are kept in memory by account and
// achievement; the achievements screen's intent names the account.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AchievementsClient {
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_ACCOUNT = "account";
    // "account/achievement" to its steps; an unlocked achievement holds -1
    public static final Map<String, Integer> progress = new ConcurrentHashMap<>();
    private final GoogleSignInAccount account;

    AchievementsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtra(EXTRA_ACCOUNT, account.getEmail()));
    }

    public void unlock(String achievementId) {
        progress.put(account.getEmail() + "/" + achievementId, -1);
    }

    public void increment(String achievementId, int steps) {
        progress.merge(account.getEmail() + "/" + achievementId, steps, (old, add) -> old < 0 ? old : old + add);
    }
}
