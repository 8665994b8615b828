package com.u2.sdk.domain;

/**
 * An app-pay result of the form resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {
    private String resultStatus;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) return;
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) resultStatus = value(part, "resultStatus");
            if (part.startsWith("memo")) memo = value(part, "memo");
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        return part.substring(prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
