/*
 * Parses the raw pay result text into resultStatus and result; memo and unknown keys are dropped,
 * and a null input leaves both fields null.
 */
package com.norveren.teabusiness.pay;

/**
 * Alipay's pay result, given as text of the form resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Splits only at a ';' followed by a known key, so a ';' inside a value survives:
        // "resultStatus={9000};result={a;b}" gives the parts resultStatus={9000} and result={a;b}.
        for (String part : rawResult.split(";(?=(resultStatus|memo|result)=)")) {
            int open = part.indexOf("={");
            int close = part.lastIndexOf('}');
            if (open < 0 || close < open) {
                continue;
            }
            String key = part.substring(0, open).trim();
            String value = part.substring(open + 2, close);
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
