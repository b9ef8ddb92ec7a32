/*
 * Stand-in for Amazon In-App Purchasing v1's PurchasingManager (not served; a billing service is not rebuilt).
 * It takes each purchase request and keeps its SKU by request id; it answers unpaid: no purchase is ever
 * reported as made.
 */
package com.amazon.inapp.purchasing;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PurchasingManager {
    private static final Map<String, String> requests = new LinkedHashMap<String, String>();
    private static int nextRequestId;

    private PurchasingManager() {
    }

    public static synchronized String initiatePurchaseRequest(String sku) {
        String requestId = String.valueOf(++nextRequestId);
        requests.put(requestId, sku);
        return requestId;
    }

    /** The SKUs asked for, by request id. */
    public static synchronized Map<String, String> getPurchaseRequests() {
        return new LinkedHashMap<String, String>(requests);
    }
}
