/*
 * Parses a product's JSON once, at construction, into string fields. The constructor throws
 * JSONException when the text isn't a JSON object, and missing fields read as empty strings.
 */
package com.zf.iap.google;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store describes them in JSON. Native code reads the getters.
 */
public class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;
    private final String title;
    private final String description;

    public SkuDetails(String itemType, String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        // The JSON's own type wins. The passed-in item type is used only when that field is
        // absent: a "subs" entry with no "type" reads "subs".
        type = o.optString("type", itemType);
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
