/*
 * Pairs an integer status with a list of CourseBean objects from the
 * com.callerix.cloudclassroom.bean package. The getter returns the stored list itself, or null
 * before the setter has run.
 */
package com.callerix.cloudclassroom_jilin.bean;

import com.callerix.cloudclassroom.bean.CourseBean;

import java.util.List;

/**
 *
 *请求课程
 */

public class UnelectiveBean {
    private int status;
    private List<CourseBean> unelective;
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public List<CourseBean> getUnelective() {
        return unelective;
    }
    public void setUnelective(List<CourseBean> unelective) {
        this.unelective = unelective;
    }
}
