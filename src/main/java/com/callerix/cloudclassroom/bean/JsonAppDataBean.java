/*
 * Extends JsonBaseBean with collect and course lists plus image_url, is_sign and continue_day.
 */
package com.callerix.cloudclassroom.bean;

import java.util.List;

public class JsonAppDataBean extends JsonBaseBean {
    public List<CollectBean> collect;
    public String image_url;
    public int is_sign;
    public List<CourseBean> course;
    public int continue_day;
}
