// Stand-in for Play Billing's client: it connects at once and answers price queries from an
// in-memory catalogue that starts empty and that only a test fills. It never makes a purchase.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingClient {
    // product id to its price
    public static final Map<String, String> catalogue = new ConcurrentHashMap<>();

    public static final class BillingResponseCode {
        public static final int OK = 0;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            String price = catalogue.get(sku);
            if (price != null) {
                found.add(new SkuDetails(sku, price));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }
}
