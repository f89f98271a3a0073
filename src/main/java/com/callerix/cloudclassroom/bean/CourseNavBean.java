/*
 * Navigation entry whose childList nests further entries of the same type, forming a tree.
 */
package com.callerix.cloudclassroom.bean;

import java.util.List;

public class CourseNavBean {
    public String name;
    public String src;
    public String pos;
    public String action;
    public List<CourseNavBean> childList;
}
