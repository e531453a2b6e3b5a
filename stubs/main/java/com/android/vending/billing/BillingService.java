package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the store's billing service, not rebuilt. Billing is supported; the store has only
 * the products and owned purchases that a test's own call adds, so otherwise it answers unpaid.
 * Answers are Bundles with RESPONSE_CODE (0 is OK) and the store's lists.
 */
public class BillingService {
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_NOT_OWNED = 8;
    private static final BillingService store = new BillingService();

    private final Map<String, String[]> products = new LinkedHashMap<>();
    private final Map<String, String[]> purchases = new LinkedHashMap<>();

    public static BillingService connect(Context context) {
        return store;
    }

    /**
     * A test's own call: the store offers this product (type "inapp" or "subs").
     */
    public synchronized void addProduct(String type, String sku, String price, String title, String description)
            throws JSONException {
        String json = new JSONObject().put("productId", sku).put("type", type).put("price", price)
                .put("title", title).put("description", description).toString();
        products.put(sku, new String[] {type, json});
    }

    /**
     * A test's own call: the user owns this product, with the store's signature of its JSON.
     */
    public synchronized void addPurchase(String type, String sku, String token, String signature)
            throws JSONException {
        String json = new JSONObject().put("productId", sku).put("purchaseToken", token).toString();
        purchases.put(token, new String[] {type, json, signature});
    }

    public synchronized void clear() {
        products.clear();
        purchases.clear();
    }

    public int isBillingSupported(String type) {
        return 0;
    }

    public synchronized Bundle getSkuDetails(String type, List<String> skus) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            String[] product = products.get(sku);
            if (product != null && product[0].equals(type)) {
                details.add(product[1]);
            }
        }
        Bundle answer = answer(0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    /**
     * For a product the store has, an Intent that the run answers with an activity result.
     */
    public synchronized Bundle getBuyIntent(String sku, String type, String developerPayload) {
        String[] product = products.get(sku);
        if (product == null || !product[0].equals(type)) {
            return answer(ITEM_UNAVAILABLE);
        }
        Bundle answer = answer(0);
        answer.putParcelable("BUY_INTENT", new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("productId", sku).putExtra("developerPayload", developerPayload));
        return answer;
    }

    public synchronized Bundle getPurchases(String type) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : purchases.values()) {
            if (purchase[0].equals(type)) {
                data.add(purchase[1]);
                signatures.add(purchase[2]);
            }
        }
        Bundle answer = answer(0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    public synchronized int consumePurchase(String token) {
        return purchases.remove(token) != null ? 0 : ITEM_NOT_OWNED;
    }

    private static Bundle answer(int response) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", response);
        return answer;
    }
}
