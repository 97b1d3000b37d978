/*
 * Carries one follow record as thirteen String fields: createBy id, nickname and Base64 text,
 * follower id, nickname, subtitle and Base64 text, the follow and refollow values with their
 * times, an id and a new-record flag. It only stores and returns values. Nothing is parsed,
 * checked or derived, so times and flags stay in whatever text form they arrive in.
 */
package com.ixtania.coalexpert.domaim;

public class MyAttentionInfos {

    private String createByNickName;
    private String createByBase64;
    /**
     * Note the lower-case d in createByid and followerid. A bean mapper derives property names
     * from these getters and setters, so renaming one changes the key it expects.
     */
    private String createByid;
    private String follow;
    private String followerid;
    private String followtime;
    private String id;
    private String isNewRecord;
    /**
     * refollow and refollowtime pair with follow and followtime by name only; each is an
     * independent String, and nothing ties a value to its time.
     */
    private String refollow;
    private String refollowtime;
    private String followerSubtitle;
    private String followerNickName;
    private String followerBase64;

    public String getCreateByBase64() {
        return createByBase64;
    }

    public void setCreateByBase64(String createByBase64) {
        this.createByBase64 = createByBase64;
    }

    public String getCreateByNickName() {
        return createByNickName;
    }

    public void setCreateByNickName(String createByNickName) {
        this.createByNickName = createByNickName;
    }

    public String getCreateByid() {
        return createByid;
    }

    public void setCreateByid(String createByid) {
        this.createByid = createByid;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getFollowerid() {
        return followerid;
    }

    public void setFollowerid(String followerid) {
        this.followerid = followerid;
    }

    public String getFollowtime() {
        return followtime;
    }

    public void setFollowtime(String followtime) {
        this.followtime = followtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsNewRecord() {
        return isNewRecord;
    }

    public void setIsNewRecord(String isNewRecord) {
        this.isNewRecord = isNewRecord;
    }

    public String getRefollow() {
        return refollow;
    }

    public void setRefollow(String refollow) {
        this.refollow = refollow;
    }

    public String getRefollowtime() {
        return refollowtime;
    }

    public void setRefollowtime(String refollowtime) {
        this.refollowtime = refollowtime;
    }

    public String getFollowerSubtitle() {
        return followerSubtitle;
    }

    public void setFollowerSubtitle(String followerSubtitle) {
        this.followerSubtitle = followerSubtitle;
    }

    public String getFollowerNickName() {
        return followerNickName;
    }

    public void setFollowerNickName(String followerNickName) {
        this.followerNickName = followerNickName;
    }

    public String getFollowerBase64() {
        return followerBase64;
    }

    public void setFollowerBase64(String followerBase64) {
        this.followerBase64 = followerBase64;
    }

    /**
     * Takes all thirteen values in field declaration order. Every parameter is a String, so
     * swapping two arguments still compiles and silently puts values in the wrong fields.
     */
    public MyAttentionInfos(String createByNickName, String createByBase64, String createByid, String follow, String followerid, String followtime, String id, String isNewRecord, String refollow, String refollowtime, String followerSubtitle, String followerNickName, String followerBase64) {
        this.createByNickName = createByNickName;
        this.createByBase64 = createByBase64;
        this.createByid = createByid;
        this.follow = follow;
        this.followerid = followerid;
        this.followtime = followtime;
        this.id = id;
        this.isNewRecord = isNewRecord;
        this.refollow = refollow;
        this.refollowtime = refollowtime;
        this.followerSubtitle = followerSubtitle;
        this.followerNickName = followerNickName;
        this.followerBase64 = followerBase64;
    }

    /**
     * Leaves every field null until the setters run.
     */
    public MyAttentionInfos() {
    }
}
