/*
 * Wraps the store's in-app billing calls behind asynchronous methods. startSetup must run first:
 * it connects on the single-thread executor and keeps the connection in `store`, which every later
 * store call uses, and tasks queued after it run only once it has finished. Each async method does
 * its store work on that executor and posts its listener call through the main-looper handler. The
 * purchase flow is split in two: launchPurchaseFlow starts the buy intent and saves the request
 * code, item type and listener, and handleActivityResult uses and clears them when the activity's
 * result arrives. A purchase is accepted only after verified checks its signature.
 */
package com.zf.iap.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.BillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Talks to the store's billing service. Store calls run on a thread of their own; listeners are
 * called on the main thread. Every purchase's signature is checked against the app's public key.
 */
public class BillingHelper {
    /**
     * RESPONSE_OK is the store's success code. The negative codes are set here when a failure is
     * found locally: a cancelled or odd activity result, unparsable or missing data, or a failed
     * signature check.
     */
    static final int RESPONSE_OK = 0;
    static final int BAD_RESPONSE = -1002;
    static final int VERIFICATION_FAILED = -1003;
    static final int USER_CANCELLED = -1005;
    static final int UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Keys of the Bundle and Intent extras that the store's answers carry.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public interface SetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, PurchaseRecord purchase);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, PurchaseInventory inventory);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(PurchaseRecord purchase, BillingResult result);
    }

    /**
     * Shared success result, handed out by reference by handleActivityResult and the query
     * helpers.
     */
    private static final BillingResult OK = new BillingResult(RESPONSE_OK, "OK");

    private final Context context;
    private final String base64PublicKey;
    /**
     * One thread runs every store call, so setup, queries, consumes and buy-intent requests run in
     * the order they were submitted and never overlap.
     */
    private final ExecutorService storeThread = Executors.newSingleThreadExecutor();
    /**
     * Listener calls are posted through this handler, so callers get them on the UI thread.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * Set by startSetup's task and read by later tasks on the same thread; it is null until that
     * task has run.
     */
    private BillingService store;
    /**
     * Pending-purchase state, written on the main thread when a buy intent starts and read and
     * cleared by handleActivityResult. Only one purchase is tracked, so starting a second flow
     * replaces the first.
     */
    private int requestCode;
    private String purchaseItemType;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
    }

    public void startSetup(final SetupFinishedListener listener) {
        storeThread.execute(() -> {
            store = BillingService.connect(context);
            // Only in-app support is checked, and the store's code is passed through as the result
            // code.
            int response = store.isBillingSupported("inapp");
            BillingResult result = new BillingResult(response,
                    response == RESPONSE_OK ? "Setup successful." : "Billing is not supported.");
            mainThread.post(() -> listener.onIabSetupFinished(result));
        });
    }

    /**
     * Starts the store's buy intent for result; handleActivityResult reports its answer.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, List<String> oldSkus,
            int requestCode, PurchaseFinishedListener listener, String extra) {
        storeThread.execute(() -> {
            Bundle answer = store.getBuyIntent(sku, itemType, extra);
            int response = answer.getInt(RESPONSE_CODE);
            // The failure call and the pending-state writes run on the main thread, the thread
            // that later delivers the activity result.
            mainThread.post(() -> {
                if (response != RESPONSE_OK) {
                    listener.onIabPurchaseFinished(new BillingResult(response, "Unable to buy item " + sku), null);
                    return;
                }
                // Saved before the intent starts, so the result that comes back later through
                // onActivityResult finds the matching request code and listener.
                this.requestCode = requestCode;
                purchaseItemType = itemType;
                purchaseListener = listener;
                activity.startActivityForResult(answer.getParcelable("BUY_INTENT", Intent.class), requestCode);
            });
        });
    }

    /**
     * Returns false when the result is not the answer to a purchase flow started here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener is copied to a local and then cleared, so a second result with the same
        // code returns false instead of being reported twice.
        PurchaseFinishedListener listener = purchaseListener;
        // Example: while a flow with request code 14242 is pending, a result carrying 1 returns
        // false and leaves the flow pending.
        if (requestCode != this.requestCode || listener == null) {
            return false;
        }
        purchaseListener = null;
        BillingResult result;
        PurchaseRecord purchase = null;
        // The first branch that matches decides the result: the activity's result code, then the
        // response code inside the data, then whether both extras are present.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || data == null) {
            result = new BillingResult(UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        } else if (data.getIntExtra(RESPONSE_CODE, RESPONSE_OK) != RESPONSE_OK) {
            result = new BillingResult(data.getIntExtra(RESPONSE_CODE, RESPONSE_OK), "Purchase failed.");
        } else if (data.getStringExtra(INAPP_PURCHASE_DATA) == null || data.getStringExtra(INAPP_DATA_SIGNATURE) == null) {
            result = new BillingResult(BAD_RESPONSE, "Purchase data is missing.");
        } else {
            try {
                // The record is built before the signature check, so the listener still gets it
                // when verification fails; it stays null only when the JSON can't be parsed.
                purchase = new PurchaseRecord(purchaseItemType, data.getStringExtra(INAPP_PURCHASE_DATA),
                        data.getStringExtra(INAPP_DATA_SIGNATURE));
                result = verified(purchase) ? OK : new BillingResult(VERIFICATION_FAILED,
                        "Signature verification failed for sku " + purchase.getSku());
            } catch (JSONException e) {
                result = new BillingResult(BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        // Called directly on the caller's thread, unlike the other listeners, which are posted.
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void queryInventoryAsync(InventoryListener listener) {
        // Loads owned purchases only, with no product details.
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Loads the owned purchases of both types and, when asked, the details of the given skus and
     * the owned ones.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus, InventoryListener listener) {
        // A single inventory is filled step by step. The first step that fails stops the rest, and
        // its result is reported along with whatever was added so far.
        storeThread.execute(() -> {
            PurchaseInventory inventory = new PurchaseInventory();
            BillingResult result;
            try {
                // Subscriptions are queried only after in-app purchases succeed.
                result = queryPurchases(inventory, "inapp");
                if (result.isSuccess()) {
                    result = queryPurchases(inventory, "subs");
                }
                // Details come after both purchase queries because querySkuDetails also asks for
                // every owned sku of the type.
                if (result.isSuccess() && querySkuDetails) {
                    result = querySkuDetails(inventory, "inapp", moreItemSkus);
                    if (result.isSuccess()) {
                        result = querySkuDetails(inventory, "subs", moreSubsSkus);
                    }
                }
            } catch (JSONException e) {
                result = new BillingResult(BAD_RESPONSE, "Failed to parse the store's answer.");
            }
            // Copied to an effectively final local so the posted lambda can capture it.
            BillingResult outcome = result;
            mainThread.post(() -> listener.onQueryInventoryFinished(outcome, inventory));
        });
    }

    public void consumeAsync(PurchaseRecord purchase, ConsumeFinishedListener listener) {
        storeThread.execute(() -> {
            // The store is told which purchase to consume by the token parsed from the record's
            // JSON.
            int response = store.consumePurchase(purchase.getToken());
            BillingResult result = new BillingResult(response, (response == RESPONSE_OK
                    ? "Consumed " : "Failed to consume ") + purchase.getSku());
            mainThread.post(() -> listener.onConsumeFinished(purchase, result));
        });
    }

    /**
     * Ends the connection: store calls not yet made are dropped.
     */
    public void dispose() {
        // Once shut down, the executor accepts no new tasks, so the helper can't be set up or used
        // again.
        storeThread.shutdownNow();
        // With the listener cleared, a later handleActivityResult returns false.
        purchaseListener = null;
    }

    public void release() {
        dispose();
    }

    private BillingResult queryPurchases(PurchaseInventory inventory, String itemType) throws JSONException {
        // The lists of purchase JSON and signatures are matched by index.
        Bundle owned = store.getPurchases(itemType);
        int response = owned.getInt(RESPONSE_CODE);
        if (response != RESPONSE_OK) {
            return new BillingResult(response, "Failed to load purchases.");
        }
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // Example: if two items are owned and the second fails the check, the result is
        // VERIFICATION_FAILED and only the first is in the inventory.
        for (int i = 0; i < data.size(); i++) {
            PurchaseRecord purchase = new PurchaseRecord(itemType, data.get(i), signatures.get(i));
            if (!verified(purchase)) {
                return new BillingResult(VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
            }
            // addPurchase keys by sku, so a later record for the same sku replaces an earlier one.
            inventory.addPurchase(purchase);
        }
        return OK;
    }

    private BillingResult querySkuDetails(PurchaseInventory inventory, String itemType, List<String> moreSkus)
            throws JSONException {
        // Owned skus of this type come first, then the extra ones, and duplicates are kept: owning
        // "gem" and passing ["gem"] sends "gem" twice.
        ArrayList<String> skus = new ArrayList<>();
        for (String sku : inventory.getAllOwnedSkus()) {
            if (inventory.getPurchase(sku).getItemType().equals(itemType)) {
                skus.add(sku);
            }
        }
        if (moreSkus != null) {
            skus.addAll(moreSkus);
        }
        // With nothing to ask for, this succeeds without a store call.
        if (skus.isEmpty()) {
            return OK;
        }
        Bundle answer = store.getSkuDetails(itemType, skus);
        int response = answer.getInt(RESPONSE_CODE);
        if (response != RESPONSE_OK) {
            return new BillingResult(response, "Failed to load product details.");
        }
        // Each returned entry overwrites any details already stored under its sku.
        for (String json : answer.getStringArrayList("DETAILS_LIST")) {
            SkuDetails details = new SkuDetails(itemType, json);
            inventory.skuDetails.put(details.getSku(), details);
        }
        return OK;
    }

    /**
     * SHA1withRSA over the purchase JSON with the Base64 X.509 public key; anything that fails to
     * decode or verify is false.
     */
    private boolean verified(PurchaseRecord purchase) {
        try {
            // The key is decoded again on every call. Any exception, such as a key that won't
            // parse or a signature that won't decode, gives false.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            // The signed bytes are the JSON text as received, in UTF-8, so the raw string must be
            // kept rather than re-serialized.
            signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
