/*
 * A plain bean for one question the user asked: five strings and the asker as a nested CreateBy.
 * Each field is reached through a plain getter and setter, and the public no-argument constructor
 * serves the JSON parser.
 */
package com.ixtania.coalexpert.domaim;

/**
 * One question the user asked (Gson). favorCount is the number of followers, as text.
 */
public class MyQuestionInfos {

    private String id;
    private String title;
    private String content;
    private String typeName;
    /**
     * Kept as text; turning it into a number, for example Integer.parseInt("12") giving 12, is
     * left to the caller, and it throws on null or non-numeric text.
     */
    private String favorCount;
    private CreateBy createBy;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(String favorCount) {
        this.favorCount = favorCount;
    }

    public CreateBy getCreateBy() {
        return createBy;
    }

    public void setCreateBy(CreateBy createBy) {
        this.createBy = createBy;
    }

    public MyQuestionInfos() {
    }
}
