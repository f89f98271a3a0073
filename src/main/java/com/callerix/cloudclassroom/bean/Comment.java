package com.callerix.cloudclassroom.bean;

/**
 * One course comment of comment!list.do. A null realname means the user has not rated yet.
 */
public class Comment {
    private int id;
    private String realname;
    private String avatar;
    private String comment;
    private float score;
    private String create_time;

    public int getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getComment() {
        return comment;
    }

    public float getScore() {
        return score;
    }

    public String getCreate_time() {
        return create_time;
    }
}
