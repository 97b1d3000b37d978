/*
 * Holds one paged response: a list of MyAttentionInfos entries with a return code, a message and a
 * total count. The code, message and count are kept as text. The no-argument constructor plus
 * setters suit bean-style filling, and the four-argument constructor sets every field at once.
 */
package com.ixtania.coalexpert.domaim;

import java.util.List;

public class MyAttentionInfo {

    private List<MyAttentionInfos> items;
    private String retCode;
    private String retMessage;
    private String totalCount;

    public List<MyAttentionInfos> getItems() {
        return items;
    }

    public void setItems(List<MyAttentionInfos> items) {
        this.items = items;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * The argument order is message, items, code, count, which differs from the field order; the
     * three Strings can be swapped without a compile error.
     */
    public MyAttentionInfo(String retMessage, List<MyAttentionInfos> items, String retCode, String totalCount) {
        this.retMessage = retMessage;
        this.items = items;
        this.retCode = retCode;
        this.totalCount = totalCount;
    }

    public MyAttentionInfo() {
    }
}
