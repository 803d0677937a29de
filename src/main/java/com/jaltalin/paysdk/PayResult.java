/*
 * Reads the status field from a pay result map.
 */
package com.jaltalin.paysdk;

import java.util.Map;

/** The map that PayTask.payV2 answers. */
public class PayResult {

    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // The status is null when the map has no "resultStatus" key.
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
