// Stand-in for the consent SDK's form: it loads at once, then shows a plain dialog with one
// button per option it was built with, and closes with the status clicked, which it keeps.
package com.google.ads.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Builder options;

    private ConsentForm(Builder options) {
        this.options = options;
    }

    /**
     * Reports loaded on the next main-loop turn without fetching anything, so onConsentFormError
     * never fires here; the consent SDK loads its form into a web view and can fail.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> options.listener.onConsentFormLoaded());
    }

    public void show() {
        ((Activity) options.context).runOnUiThread(() -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(options.context)
                    .setTitle("Ads and your data")
                    .setMessage("Privacy policy: " + options.privacyUrl)
                    .setCancelable(false);
            if (options.personalized) {
                dialog.setPositiveButton("Personalised ads", (d, which) -> close(ConsentStatus.PERSONALIZED));
            }
            if (options.nonPersonalized) {
                dialog.setNegativeButton("Non-personalised ads", (d, which) -> close(ConsentStatus.NON_PERSONALIZED));
            }
            dialog.show();
            options.listener.onConsentFormOpened();
        });
    }

    private void close(ConsentStatus status) {
        ConsentInformation.getInstance(options.context).setConsentStatus(status);
        // userPrefersAdFree is always false here.
        options.listener.onConsentFormClosed(status, false);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener = new ConsentFormListener() {
        };
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
