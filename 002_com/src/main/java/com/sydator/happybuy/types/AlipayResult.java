/*
 * Splits a raw result string on semicolons and takes each known key's value from between "key={"
 * and the last closing brace. A null input leaves all three fields null.
 */
package com.sydator.happybuy.types;

/**
 * 支付宝返回结果：resultStatus={..};memo={..};result={..}
 */
public class AlipayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String item : rawResult.split(";")) {
            // resultStatus is tested before result because "resultStatus" also starts with
            // "result".
            if (item.startsWith("resultStatus")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("result")) {
                result = getValue(item, "result");
            } else if (item.startsWith("memo")) {
                memo = getValue(item, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For "memo={ok}" the value starts after "memo={" and ends before the last brace, giving
        // "ok". A value that contains a semicolon has already been split apart.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
