/*
 * Forwards every broadcast it receives, whatever the intent holds, to the listener given at
 * construction; with a null listener, a broadcast is simply ignored.
 */
package com.zf.iap.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    /**
     * IapManager registers this receiver with a filter for only this action, so only
     * purchase-update broadcasts reach onReceive.
     */
    public static final String ACTION_PURCHASES_UPDATED = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated();
    }

    private final PurchasesUpdatedListener listener;

    public IabBroadcastReceiver(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.listener != null) {
            this.listener.onPurchasesUpdated();
        }
    }
}
