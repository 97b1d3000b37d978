/*
 * A plain bean for one list row: three strings plus a nested CreateBy, each reached through a
 * getter and setter pair and created through the public no-argument constructor.
 */
package com.ixtania.coalexpert.domaim;

/**
 * One row of an article list (fastjson, key "id" for ID). createBy is the author.
 */
public class ArticleList {
    private String ID;
    private String title;
    private String description;
    /**
     * A nested object rather than a name string, so callers read the author's fields through it.
     */
    private CreateBy createBy;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public CreateBy getCreateBy() {
        return createBy;
    }

    public void setCreateBy(CreateBy createBy) {
        this.createBy = createBy;
    }

    public ArticleList() {
    }
}
