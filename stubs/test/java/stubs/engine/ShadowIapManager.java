/*
 * Turns each IapManager callback into one NativeRecorder line: the name, handle and arguments
 * joined by spaces, plus the thread, for example "onPurchaseCanceled 2 gold on main".
 */
package stubs.engine;

import com.zf.iap.google.IapManager;
import com.zf.iap.google.SkuDetails;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native engine stand-in for IapManager's callbacks: records each with the handle, the arguments
 * (for SkuDetails its sku and price) and the thread.
 */
@Implements(IapManager.class)
public class ShadowIapManager {
    @Implementation
    protected void onSetupFinished(long handle, boolean success) {
        record("onSetupFinished", handle, success);
    }

    @Implementation
    protected void onSkuDetailsReceived(long handle, SkuDetails sku) {
        record("onSkuDetailsReceived", handle, sku.getSku(), sku.getPrice());
    }

    @Implementation
    protected void onRequestProductsSucceeded(long handle) {
        record("onRequestProductsSucceeded", handle);
    }

    @Implementation
    protected void onRequestProductsFailed(long handle, String error) {
        record("onRequestProductsFailed", handle, error);
    }

    @Implementation
    protected void onRestorePurchasesSucceeded(long handle) {
        record("onRestorePurchasesSucceeded", handle);
    }

    @Implementation
    protected void onRestorePurchasesFailed(long handle, String error) {
        record("onRestorePurchasesFailed", handle, error);
    }

    @Implementation
    protected void onPurchaseRestored(long handle, String productId, String productType, String json) {
        record("onPurchaseRestored", handle, productId, productType, json);
    }

    @Implementation
    protected void onPurchaseSucceeded(long handle, String productId, String productType, String json) {
        record("onPurchaseSucceeded", handle, productId, productType, json);
    }

    @Implementation
    protected void onPurchaseCanceled(long handle, String productId) {
        record("onPurchaseCanceled", handle, productId);
    }

    @Implementation
    protected void onPurchaseFailed(long handle, String productId, String error) {
        record("onPurchaseFailed", handle, productId, error);
    }

    @Implementation
    protected void onConsumeSucceeded(long handle, String productId) {
        record("onConsumeSucceeded", handle, productId);
    }

    @Implementation
    protected void onConsumeFailed(long handle, String productId, String error) {
        record("onConsumeFailed", handle, productId, error);
    }

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name);
        for (Object arg : args) {
            call.append(" ").append(arg);
        }
        NativeRecorder.recordOnThread(call.toString());
    }
}
