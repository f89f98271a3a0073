/*
 * New chat messages plus a list of delete_chat strings.
 */
package com.callerix.cloudclassroom.bean;

import java.util.List;

public class JsonImBean extends JsonBaseBean {
    public List<ImBean> chat;
    public List<String> delete_chat;
}
