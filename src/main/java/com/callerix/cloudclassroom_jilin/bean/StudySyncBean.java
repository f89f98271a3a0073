/*
 * Pairs an integer status with one StudySync payload; until set, status reads 0 and study_sync
 * reads null.
 */
package com.callerix.cloudclassroom_jilin.bean;

/**
 *  学习同步结果
 */

public class StudySyncBean {
    private int status;
    private StudySync  study_sync;
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public StudySync getStudy_sync() {
        return study_sync;
    }
    public void setStudy_sync(StudySync study_sync) {
        this.study_sync = study_sync;
    }

}
