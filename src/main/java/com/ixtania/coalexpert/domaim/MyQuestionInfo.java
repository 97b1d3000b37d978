/*
 * Holds a paged list of MyQuestionInfos with its return code, message and total count. The count
 * is kept as a String and is never parsed here.
 */
package com.ixtania.coalexpert.domaim;

import java.util.List;

public class MyQuestionInfo {

    private String totalCount;
    private List<MyQuestionInfos> items;
    private String retCode;
    private String retMessage;



    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Parameters come in the order items, code, message, count, not the field order. Each field is
     * assigned as given, so a null list stays null.
     */
    public MyQuestionInfo(List<MyQuestionInfos> items, String retCode, String retMessage, String totalCount) {
        this.totalCount = totalCount;
        this.items = items;
        this.retCode = retCode;
        this.retMessage = retMessage;
    }

    public MyQuestionInfo() {
    }


    public String getRetMessage() {
        return retMessage;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }

    public List<MyQuestionInfos> getItems() {
        return items;
    }

    public void setItems(List<MyQuestionInfos> items) {
        this.items = items;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }


}
