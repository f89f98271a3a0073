package com.callerix.cloudclassroom.bean;

/**
 * Element of JsonAppDataBean.collect; nothing reads its fields.
 */
public class CollectBean {
}
