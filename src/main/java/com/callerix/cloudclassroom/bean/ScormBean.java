/*
 * Node of a SCORM course outline: childList nests further nodes, and courseBean links a node back
 * to its course.
 */
package com.callerix.cloudclassroom.bean;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.List;

public class ScormBean implements Serializable {
    public String href;
    public String title;
    public String identifier;
    public String identifierref;
    public List<ScormBean> childList;
    /**
     * This is the xUtils annotation, not the Java transient keyword, so Java serialization still
     * writes the linked CourseBean along with the node.
     */
    @Transient
    public CourseBean courseBean;

    /**
     * Only identifier and identifierref count, so nodes with different titles, hrefs or children
     * are still equal; hashCode uses the same two fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScormBean scormBean = (ScormBean) o;

        if (identifier != null ? !identifier.equals(scormBean.identifier) : scormBean.identifier != null)
            return false;
        return identifierref != null ? identifierref.equals(scormBean.identifierref) : scormBean.identifierref == null;

    }

    @Override
    public int hashCode() {
        // Example: with both identifiers null, the hash is 31 * 0 + 0 = 0.
        int result = identifier != null ? identifier.hashCode() : 0;
        result = 31 * result + (identifierref != null ? identifierref.hashCode() : 0);
        return result;
    }
}
