// Stand-in for a Google account: the stand-in's ID token is the account's email, which the
// Firebase Auth stand-in reads back.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getId() {
        return email;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return email;
    }
}
