package com.callerix.cloudclassroom.bean;

import java.util.List;

/**
 * Answer of comment!list.do: a page of comments and the user's own comment.
 */
public class CommentBean {
    private List<Comment> comment;
    private Comment mycomment;

    public List<Comment> getComment() {
        return comment;
    }

    public Comment getMycomment() {
        return mycomment;
    }
}
