/*
 * Splits the raw string on semicolons and keeps the text between the braces of the resultStatus
 * part. For example, resultStatus={9000};memo={} gives 9000. A null input, or one with no such
 * part, leaves the status null.
 */
package com.u2.sdk.domain;

/**
 * An app-pay result of the form resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) return;
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={")) {
                resultStatus = part.substring("resultStatus={".length(), part.lastIndexOf("}"));
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
