/*
 * Wraps a list of SyncData under scorm_data; the getter returns the stored reference, which stays
 * null until the setter runs.
 */
package com.callerix.cloudclassroom_jilin.bean;

import java.util.List;

/**
 * 同步SyncData
 *
 */

public class SyncDataClass {
    private List<SyncData> scorm_data;

    public List<SyncData> getScorm_data() {
        return scorm_data;
    }

    public void setScorm_data(List<SyncData> scorm_data) {
        this.scorm_data = scorm_data;
    }
}
