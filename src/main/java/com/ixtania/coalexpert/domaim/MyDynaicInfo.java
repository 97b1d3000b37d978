/*
 * Wraps one paged response: a list of MyDynaicInfos items, a return code, a message and a total
 * count, with the last three kept as text.
 */
package com.ixtania.coalexpert.domaim;

import java.util.List;

public class MyDynaicInfo {

    private List<MyDynaicInfos> items;
    private String retCode;
    private String retMessage;
    private String totalCount;

    public List<MyDynaicInfos> getItems() {
        return items;
    }

    public void setItems(List<MyDynaicInfos> items) {
        this.items = items;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * The order is items, code, message, count, unlike MyAttentionInfo's constructor; the three
     * Strings can be swapped without a compile error, so positional callers must match it exactly.
     */
    public MyDynaicInfo(List<MyDynaicInfos> items, String retCode, String retMessage, String totalCount) {
        this.items = items;
        this.retCode = retCode;
        this.retMessage = retMessage;
        this.totalCount = totalCount;
    }

    public MyDynaicInfo() {
    }
}
