/*
 * A plain bean holding every field used by several kinds of list: the strings id, title,
 * description, articleid and questionid, and the nested Category, Article, Question, BestAnswer
 * and CreateBy objects. Each field has one getter and one setter that read or write it directly,
 * with no checks or conversion. The public no-argument constructor lets the JSON library create an
 * empty instance and then fill it.
 */
package com.ixtania.coalexpert.domaim;

/**
 * One entry of the lists read as AttentionPersonInfo (Gson): a question follower, a followed
 * question, a favourite article or an own article. Each list fills only the keys it needs; the
 * others stay null.
 */
public class AttentionPersonInfos {

    /**
     * The record's own id, separate from articleid and questionid below.
     */
    private String id;
    private String title;
    private String description;
    private Category category;
    private Article article;
    /**
     * Kept apart from the nested article object, so a reply may carry the bare id alone; readers
     * that need the id should not assume article is set.
     */
    private String articleid;
    private Question question;
    private BestAnswer bestAnswer;
    private String questionid;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }

    public BestAnswer getBestAnswer() {
        return bestAnswer;
    }

    public void setBestAnswer(BestAnswer bestAnswer) {
        this.bestAnswer = bestAnswer;
    }

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public CreateBy getCreateBy() {
        return createBy;
    }

    public void setCreateBy(CreateBy createBy) {
        this.createBy = createBy;
    }

    public AttentionPersonInfos() {
    }
}
