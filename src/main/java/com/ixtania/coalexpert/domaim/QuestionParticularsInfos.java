package com.ixtania.coalexpert.domaim;

/**
 * Question detail (Gson). picSrc is a comma-separated list of absolute picture URLs; favorCount
 * (followers) must be an integer string.
 */
public class QuestionParticularsInfos {

    private String title;
    private String content;
    private String picSrc;
    private String favorCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicSrc() {
        return picSrc;
    }

    public void setPicSrc(String picSrc) {
        this.picSrc = picSrc;
    }

    public String getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(String favorCount) {
        this.favorCount = favorCount;
    }

    public QuestionParticularsInfos() {
    }
}
