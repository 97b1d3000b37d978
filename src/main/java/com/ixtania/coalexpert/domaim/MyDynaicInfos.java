/*
 * A plain bean for one activity event, with a nested static Person type used for both the actor
 * and the other party. Every value stays a string, including me, so a test for the actor has to
 * compare text rather than read a boolean. Each field has a direct getter and setter. Both classes
 * have public no-argument constructors, so the JSON parser can build the outer event and its two
 * Person objects.
 */
package com.ixtania.coalexpert.domaim;

/**
 * One event of the user's activity feed (Gson). tag is "question", "follow" or "answer"; me is
 * "true" when the user is the actor (subject); target is the other person; relatedid is the
 * question; answer is set for answer events.
 */
public class MyDynaicInfos {

    private String time;
    private String tag;
    private String verb;
    /**
     * This is a string, not a boolean, so test it as text, for example "true".equals(getMe()),
     * which also handles null.
     */
    private String me;
    private String title;
    private String content;
    private String relatedid;
    private Person subject;
    private Person target;
    private Answer answer;

    /**
     * A person named in an event.
     */
    public static class Person {
        private String nickname;
        /**
         * Base64 image text, not decoded here.
         */
        private String smallBase64;
        private String subtitle;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSmallBase64() {
            return smallBase64;
        }

        public void setSmallBase64(String smallBase64) {
            this.smallBase64 = smallBase64;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        /**
         * The parser creates each Person empty and then sets its fields; because the class is
         * static, it needs no enclosing event to be created.
         */
        public Person() {
        }
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getVerb() {
        return verb;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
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

    public String getRelatedid() {
        return relatedid;
    }

    public void setRelatedid(String relatedid) {
        this.relatedid = relatedid;
    }

    public Person getSubject() {
        return subject;
    }

    public void setSubject(Person subject) {
        this.subject = subject;
    }

    public Person getTarget() {
        return target;
    }

    public void setTarget(Person target) {
        this.target = target;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public MyDynaicInfos() {
    }
}
