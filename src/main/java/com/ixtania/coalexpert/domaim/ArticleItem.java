/*
 * A plain bean with three string fields, each read and written only through its getter and setter;
 * the public no-argument constructor lets the JSON library create an empty object before filling
 * the fields.
 */
package com.ixtania.coalexpert.domaim;

/**
 * One article (fastjson). link is the page path relative to host_url.
 */
public class ArticleItem {
    private String link;
    private String title;
    private String description;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArticleItem() {
    }
}
