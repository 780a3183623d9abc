// Stand-in for Play services' Auth entry point: reads a sign-in screen's result.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        public Task<GoogleSignInAccount> getSignInResultFromIntent(Intent data) {
            return GoogleSignIn.getSignedInAccountFromIntent(data);
        }
    }
}
