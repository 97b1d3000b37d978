/*
 * A plain bean for one comment read from JSON. It holds a list of its own type, so a comment and
 * its replies form a tree that the parser builds level by level. Each field is read and written
 * only through its getter and setter, with no checks. The public no-argument constructor lets the
 * parser create an empty object first.
 */
package com.ixtania.coalexpert.domaim;

import java.util.List;

/**
 * One comment of an article (fastjson). name and userimg (Base64) are the author's; forComment
 * holds the replies in the same shape; contentId is the article, categoryID its category.
 */
public class Comment {
    private String id;
    private String name;
    /**
     * Raw Base64 text that is not decoded here; a display step must turn it into a bitmap.
     */
    private String userimg;
    private String createDate;
    private String content;
    private String contentId;
    private String categoryID;
    private CreateBy createBy;
    /**
     * Null when the reply has no replies key, so readers that loop over it should check it first.
     */
    private List<Comment> forComment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public CreateBy getCreateBy() {
        return createBy;
    }

    public void setCreateBy(CreateBy createBy) {
        this.createBy = createBy;
    }

    public List<Comment> getForComment() {
        return forComment;
    }

    public void setForComment(List<Comment> forComment) {
        this.forComment = forComment;
    }

    public Comment() {
    }
}
