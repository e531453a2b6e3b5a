/*
 * Connects native billing code to a BillingHelper. The native side calls the public methods, which
 * move to the UI thread to start store operations. Results come back through the native callbacks
 * at the bottom, mostly posted to the engine's worker thread along with the stored handle. Setup
 * starts in the constructor, and only a successful setup registers the purchases-updated receiver
 * and lets activity results reach the helper. A cached PurchaseInventory is filled by queries and
 * purchases and pruned by consumes; it backs consume and restore and is shared across threads
 * through synchronized methods.
 */
package com.zf.iap.google;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Base64;
import android.util.Log;

import com.zf.events.activity.ActivityResultEvent;
import com.zf3.core.ServiceLocator;
import com.zf3.core.events.GameActivityOnDestroyCalled;
import com.zf3.threads.ThreadDispatcher;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class IapManager implements IabBroadcastReceiver.PurchasesUpdatedListener {
    private static final String TAG = "IapManager";

    /**
     * Passed to every purchase flow launched here.
     */
    private static final int REQUEST_CODE = 14242;

    /**
     * Passed as the first argument of every native callback. Queued callbacks read this field only
     * when they run, so any still pending after dispose receive 0.
     */
    private long handle;
    private BillingHelper helper;
    /**
     * Written by the setup callback; until it becomes true, onActivityResult ignores every result.
     */
    private boolean setupSuccessful = false;
    /**
     * Set only by setInventory after a successful store query. addPurchase can create an inventory
     * without setting this flag, so after a purchase with no prior query restorePurchases still
     * asks the store.
     */
    private boolean hasInventory = false;
    private PurchaseInventory inventory;
    /**
     * Non-null only from a successful setup until unregisterReceiver clears it.
     */
    private IabBroadcastReceiver receiver;

    public IapManager(long handle) {
        this.handle = handle;

        // Registration lets onActivityDestroy and onActivityResult receive events; dispose and
        // onActivityDestroy each unregister.
        ServiceLocator.getInstance().getEventBus().register(this);

        helper = new BillingHelper(ServiceLocator.getInstance().getAppContext(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        // Setup finishes asynchronously, and the native side learns its outcome only through
        // onSetupFinished, which is posted on both success and failure.
        helper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {
                setupSuccessful = result.isSuccess();
                if (!setupSuccessful) {
                    Log.w(TAG, "In-app billing is unavailable: " + result);
                } else {
                    receiver = new IabBroadcastReceiver(IapManager.this);
                    // RECEIVER_EXPORTED lets broadcasts from other applications reach the
                    // receiver; each one ends in queryRestorePurchases through onPurchasesUpdated.
                    ServiceLocator.getInstance().getAppContext().registerReceiver(receiver,
                            new IntentFilter(IabBroadcastReceiver.ACTION_PURCHASES_UPDATED), Context.RECEIVER_EXPORTED);
                }
                runOnWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        onSetupFinished(IapManager.this.handle, setupSuccessful);
                    }
                });
            }
        });
    }

    void dispose() {
        // Zeroing the handle first means callbacks still queued for the worker thread carry 0
        // after this point.
        handle = 0;
        helper.release();
        // unregisterReceiver clears the field, so a later call from onActivityDestroy does
        // nothing.
        unregisterReceiver();

        ServiceLocator.getInstance().getEventBus().unregister(this);
    }

    @Subscribe
    public void onActivityDestroy(GameActivityOnDestroyCalled event) {
        // Activity destruction uses helper.dispose instead of release and catches its exceptions
        // so the event-bus unregistration still runs; the handle keeps its value.
        unregisterReceiver();
        try {
            helper.dispose();
        } catch (Exception e) {
            Log.e(TAG, "onActivityDestroy()", e);
        }
        ServiceLocator.getInstance().getEventBus().unregister(this);
    }

    @Subscribe
    public void onActivityResult(ActivityResultEvent event) {
        if (setupSuccessful) {
            try {
                // When the helper reports that it handled the result, delivery is cancelled so
                // subscribers after this one don't process it too.
                if (helper.handleActivityResult(event.requestCode, event.resultCode, event.data)) {
                    ServiceLocator.getInstance().getEventBus().cancelEventDelivery(event);
                }
            } catch (Exception e) {
                Log.e(TAG, "onActivityResult()", e);
            }
        }
    }

    public void purchase(final String sku, final String extra) {
        Activity activity = ServiceLocator.getInstance().getActivity();
        // The purchase flow is started on the UI thread against the current activity;
        // purchaseSubscription differs only by passing "subs" instead of "inapp".
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchPurchaseFlow(sku, "inapp", extra);
            }
        });
    }

    public void purchaseSubscription(final String sku, final String extra) {
        Activity activity = ServiceLocator.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchPurchaseFlow(sku, "subs", extra);
            }
        });
    }

    public void consume(final String sku) {
        // Consume works only from the cached inventory. With no inventory, or no purchase for the
        // SKU, onConsumeFailed is called at once on the caller's thread rather than the worker
        // thread.
        if (inventory == null) {
            onConsumeFailed(handle, sku, "Purchases info is unavailable.");
        } else {
            final PurchaseRecord p = inventory.getPurchase(sku);
            if (p == null) {
                onConsumeFailed(handle, sku, "Purchase " + sku + " is not found.");
            } else {
                Activity activity = ServiceLocator.getInstance().getActivity();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        consumeAsync(p);
                    }
                });
            }
        }
    }

    public void requestProductsData(final String[] productIds, final String[] subscriptionIds) {
        final Activity activity = ServiceLocator.getInstance().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One query covers both lists. Its callback caches the inventory, reports each
                // SkuDetails, then replays owned purchases before signalling success.
                queryInventoryAsync(Arrays.asList(productIds), Arrays.asList(subscriptionIds));
            }
        });
    }

    public void restorePurchases() {
        // With a cached inventory, restore finishes synchronously on the caller's thread: every
        // owned purchase goes through onPurchaseRestored, then success. Without one, the store is
        // queried first on the UI thread.
        if (hasInventory) {
            restorePurchasesFromInventory();
            onRestorePurchasesSucceeded(handle);
        } else {
            final Activity activity = ServiceLocator.getInstance().getActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    queryRestorePurchases();
                }
            });
        }
    }

    /**
     * Wraps a purchase in a small JSON object holding the signature as is and the original
     * purchase JSON as UTF-8 Base64 without line breaks. For example, an original JSON of {}
     * becomes bytes 7B 7D and Base64 e30=, giving {"signature" : "<signature>", "purchase-info" :
     * "e30="}.
     */
    private String purchaseToJson(PurchaseRecord p) {
        byte[] data;
        try {
            data = p.getOriginalJson().getBytes("UTF-8");
        } catch (Exception e) {
            // If the encoding step throws, empty bytes produce an empty purchase-info string
            // instead of aborting the callback.
            data = new byte[0];
        }
        String base64Json = Base64.encodeToString(data, Base64.NO_WRAP);

        return "{"
                + "\"signature\" : \""
                + p.getSignature()
                + "\", "
                + "\"purchase-info\" : \""
                + base64Json
                + "\""
                + "}";
    }

    /**
     * Synchronized together with erasePurchase, addPurchase and restorePurchasesFromInventory,
     * because store callbacks write the inventory and worker-thread tasks read it.
     */
    private synchronized void setInventory(PurchaseInventory inventory) {
        this.inventory = inventory;
        hasInventory = true;
    }

    private synchronized void erasePurchase(String sku) {
        if (this.inventory != null) {
            this.inventory.erasePurchase(sku);
        }
    }

    private void launchPurchaseFlow(final String sku, final String itemType, final String extra) {
        BillingHelper.PurchaseFinishedListener purchaseFinishedListener =
                new BillingHelper.PurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(
                            BillingResult result, final PurchaseRecord purchase) {
                        if (result.isSuccess()) {
                            // The purchase is cached before success is posted so that a later
                            // consume of this SKU can find it.
                            addPurchase(purchase);
                            runOnWorkerThread(new Runnable() {
                                @Override
                                public void run() {
                                    String json = purchaseToJson(purchase);
                                    onPurchaseSucceeded(handle, purchase.getSku(),
                                            purchase.getItemType(), json);
                                }
                            });
                        } else if (result.getResponse() == BillingHelper.USER_CANCELLED) {
                            runOnWorkerThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPurchaseCanceled(handle, sku);
                                }
                            });
                        } else {
                            runOnWorkerThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPurchaseFailed(handle, sku, result.getMessage());
                                }
                            });
                        }
                    }
                };

        Activity activity = ServiceLocator.getInstance().getActivity();

        try {
            // Exceptions thrown while starting the flow become onPurchaseFailed with the
            // exception's message, so the native side still hears an outcome.
            helper.launchPurchaseFlow(activity, sku, itemType, null, REQUEST_CODE,
                    purchaseFinishedListener, extra);
        } catch (final Exception e) {
            Log.e(TAG, "Purchase exception: " + e);
            runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    onPurchaseFailed(handle, sku, e.getMessage());
                }
            });
        }
    }

    private void queryInventoryAsync(List<String> productIds, List<String> subscriptionIds) {
        try {
            helper.queryInventoryAsync(true, productIds, subscriptionIds,
                    new BillingHelper.InventoryListener() {
                        @Override
                        public void onQueryInventoryFinished(
                                BillingResult result, PurchaseInventory inventory) {
                            if (result.isSuccess()) {
                                setInventory(inventory);
                                for (SkuDetails sku : inventory.skuDetails.values()) {
                                    // Details are sent straight from the listener's thread, before
                                    // the restore-and-success task is even posted to the worker
                                    // thread.
                                    onSkuDetailsReceived(handle, sku);
                                }
                                runOnWorkerThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Owned purchases are replayed before
                                        // onRequestProductsSucceeded, so the native side knows
                                        // what is already owned when it treats the product list as
                                        // ready.
                                        restorePurchasesFromInventory();
                                        onRequestProductsSucceeded(handle);
                                    }
                                });
                            } else {
                                runOnWorkerThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onRequestProductsFailed(handle, result.getMessage());
                                    }
                                });
                            }
                        }
                    });
        } catch (final Exception e) {
            Log.e(TAG, "Query inventory async exception: " + e);
            runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    onRequestProductsFailed(handle, e.getMessage());
                }
            });
        }
    }

    private void queryRestorePurchases() {
        try {
            // Queries without product lists. On success the cached inventory is replaced, and
            // every owned purchase is reported before onRestorePurchasesSucceeded.
            helper.queryInventoryAsync(new BillingHelper.InventoryListener() {
                @Override
                public void onQueryInventoryFinished(
                        BillingResult result, PurchaseInventory inventory) {
                    if (result.isSuccess()) {
                        setInventory(inventory);
                        runOnWorkerThread(new Runnable() {
                            @Override
                            public void run() {
                                restorePurchasesFromInventory();
                                onRestorePurchasesSucceeded(handle);
                            }
                        });
                    } else {
                        runOnWorkerThread(new Runnable() {
                            @Override
                            public void run() {
                                onRestorePurchasesFailed(handle, result.getMessage());
                            }
                        });
                    }
                }
            });
        } catch (final Exception e) {
            Log.e(TAG, "Restore purchases exception: " + e);
            runOnWorkerThread(new Runnable() {
                @Override public void run() {
                    onRestorePurchasesFailed(handle, e.getMessage());
                }
            });
        }
    }

    private void consumeAsync(final PurchaseRecord purchase) {
        try {
            helper.consumeAsync(purchase, new BillingHelper.ConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(PurchaseRecord consumedPurchase, BillingResult result) {
                    if (result.isSuccess()) {
                        // Removing the SKU from the cache keeps later restores and consumes from
                        // reporting an item that was already consumed.
                        erasePurchase(consumedPurchase.getSku());
                        runOnWorkerThread(new Runnable() {
                            @Override
                            public void run() {
                                onConsumeSucceeded(handle, consumedPurchase.getSku());
                            }
                        });
                    } else {
                        runOnWorkerThread(new Runnable() {
                            @Override
                            public void run() {
                                onConsumeFailed(handle, purchase.getSku(), result.getMessage());
                            }
                        });
                    }
                }
            });
        } catch (final Exception e) {
            Log.e(TAG, "Consume purchase exception: " + e);
            runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    onConsumeFailed(handle, purchase.getSku(), e.getMessage());
                }
            });
        }
    }

    /**
     * Needs a non-null inventory: each caller runs it right after setInventory or after checking
     * hasInventory. Each owned SKU is reported with its item type and its purchaseToJson payload.
     */
    private synchronized void restorePurchasesFromInventory() {
        for (String sk: inventory.getAllOwnedSkus()) {
            PurchaseRecord p = inventory.getPurchase(sk);
            String json = purchaseToJson(p);
            onPurchaseRestored(handle, p.getSku(), p.getItemType(), json);
        }
    }

    private synchronized void addPurchase(PurchaseRecord p) {
        // Creates an inventory lazily when a purchase completes before any query, without setting
        // hasInventory.
        if (inventory == null) {
            inventory = new PurchaseInventory();
        }
        inventory.addPurchase(p);
    }

    @Override
    public void onPurchasesUpdated() {
        // Each update broadcast triggers a full restore query, so onPurchaseRestored can repeat
        // purchases the native side already knows about.
        queryRestorePurchases();
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            ServiceLocator.getInstance().getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * The engine's worker thread is its GL thread.
     */
    private static void runOnWorkerThread(Runnable runnable) {
        // Most native callbacks pass through here. The exceptions are onSkuDetailsReceived, the
        // early failures in consume and the cached path of restorePurchases, which call native
        // code on their current thread.
        ServiceLocator.getInstance().getService(ThreadDispatcher.class).runOnGlThread(runnable);
    }

    /**
     * Each native callback takes the handle first so the native side can find the object that
     * issued the request.
     */
    private native void onSetupFinished(long handle, boolean success);
    private native void onSkuDetailsReceived(long handle, SkuDetails sku);
    private native void onRequestProductsSucceeded(long handle);
    private native void onRequestProductsFailed(long handle, String error);
    private native void onRestorePurchasesSucceeded(long handle);
    private native void onRestorePurchasesFailed(long handle, String error);
    private native void onPurchaseRestored(long handle, String productId, String productType, String json);
    private native void onPurchaseSucceeded(long handle, String productId, String productType, String json);
    private native void onPurchaseCanceled(long handle, String productId);
    private native void onPurchaseFailed(long handle, String productId, String error);
    private native void onConsumeSucceeded(long handle, String productId);
    private native void onConsumeFailed(long handle, String productId, String error);
}
