/*
 * Parses a store purchase JSON once, in the constructor, into order id, product id and purchase
 * time, and keeps the raw JSON and the signature beside them; the getters only return these
 * fields.
 */
package com.drasavan.gok.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the store's purchase JSON and its signature.
 */
public class Purchase {
    String mSku;
    String mOrderId;
    long mPurchaseTime;
    String mOriginalJson;
    String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        // optString and optLong do not throw on a missing key: a missing orderId or productId
        // becomes an empty string and a missing purchaseTime becomes 0, so only text that is not a
        // JSON object makes construction fail.
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mSignature = signature;
    }

    public String getSku() { return mSku; }
    public String getOrderId() { return mOrderId; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }

    @Override
    public String toString() { return "PurchaseInfo:" + mOriginalJson; }
}
