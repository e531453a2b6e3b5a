/*
 * Keeps a purchase's raw JSON and signature together with the item type the caller gives, and
 * parses the sku and token out of the JSON once, at construction. The constructor throws
 * JSONException when the text isn't a JSON object, and missing fields become empty strings through
 * optString.
 */
package com.zf.iap.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON and the store's signature of that JSON.
 */
public class PurchaseRecord {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;

    public PurchaseRecord(String itemType, String originalJson, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        JSONObject json = new JSONObject(originalJson);
        // The signature check later uses originalJson, not these parsed fields.
        sku = json.optString("productId");
        token = json.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
