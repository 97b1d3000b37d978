/*
 * Wraps a single QuestionParticularsInfos item, not a list, with a return code and a message.
 * Unlike the paged wrappers, it has no total count.
 */
package com.ixtania.coalexpert.domaim;

public class QuestionParticularsInfo {

    private QuestionParticularsInfos item;
    private String retCode;
    private String retMessage;

    /**
     * Assigns all three fields exactly as given, so a null item stays null until setItem replaces
     * it.
     */
    public QuestionParticularsInfo(QuestionParticularsInfos item, String retCode, String retMessage) {
        this.item = item;
        this.retCode = retCode;
        this.retMessage = retMessage;
    }

    public QuestionParticularsInfo() {
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public QuestionParticularsInfos getItem() {
        return item;
    }

    public void setItem(QuestionParticularsInfos item) {
        this.item = item;
    }

    public String getRetMessage() {
        return retMessage;
    }

    public void setRetMessage(String retMessage) {
        this.retMessage = retMessage;
    }
}
