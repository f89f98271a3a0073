/*
 * Holds a status, a message and the url of a page to open.
 */
package com.callerix.cloudclassroom.bean;

/**
 * 描述:界面跳转
 */

public class JZwyUrlBean {
    public int status;
    public String message;
    public String url;
}
