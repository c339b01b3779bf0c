package cn.selmenex.gouwuzhijing.alipay;

import android.text.TextUtils;

/**
 * The pay SDK's result string split into its parts. The string reads
 * resultStatus={9000};memo={...};result={...}; each value is what sits between the braces.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // Null or empty input leaves all three fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Split only before a key, so a ';' inside a value stays in it.
        for (String item : rawResult.split(";(?=(resultStatus|memo|result)=)")) {
            if (item.startsWith("resultStatus=")) {
                resultStatus = getValue(item, "resultStatus");
            } else if (item.startsWith("result=")) {
                result = getValue(item, "result");
            } else if (item.startsWith("memo=")) {
                memo = getValue(item, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Cuts at the last '}', so a brace inside the value stays: "memo={a}b}" gives "a}b".
        return content.substring(prefix.length(), content.lastIndexOf("}"));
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

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
