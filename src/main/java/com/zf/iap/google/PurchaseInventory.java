/*
 * Holds two maps keyed by sku, filled by BillingHelper's queries: owned purchase records and
 * product details. There is one record per sku, and a later add replaces an earlier one.
 */
package com.zf.iap.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned purchases by sku and product details by sku, as loaded from the store.
 */
public class PurchaseInventory {
    public final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final Map<String, PurchaseRecord> purchases = new HashMap<>();

    public PurchaseRecord getPurchase(String sku) {
        return purchases.get(sku);
    }

    public void addPurchase(PurchaseRecord purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public void erasePurchase(String sku) {
        purchases.remove(sku);
    }

    /**
     * Returns a copy of the keys, so callers can erase purchases while looping over it.
     */
    public List<String> getAllOwnedSkus() {
        return new ArrayList<>(purchases.keySet());
    }
}
