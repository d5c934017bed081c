/* Stand-in for Samsung IAP's ConsumeVo (outcome of consuming one purchase; its JSON). */
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {

    private final String jsonString;

    public ConsumeVo(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getJsonString() {
        return jsonString;
    }
}
