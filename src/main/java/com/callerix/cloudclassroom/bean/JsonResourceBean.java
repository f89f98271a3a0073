/*
 * Downloadable resources listed under resourcelist. Data's equals and hashCode use id, type,
 * create_user, training_class_id, resource_name and resource_url, so entries that differ only in
 * create_time still count as duplicates in sets and lookups.
 */
package com.callerix.cloudclassroom.bean;

import java.util.List;

/**
 * 描述:下载资料的实体类
 */

public class JsonResourceBean extends JsonBaseBean{
    public List<Data> resourcelist;
    public static class Data{
        public int id;
        public int type=0;
        public String resource_name;
        public String resource_url;
        public int create_user;
        public String create_time;
        public int training_class_id;
        // The class (uuid) the other version stored the resource for; not part of equals.
        public String relation_id;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Data data = (Data) o;

            if (id != data.id) return false;
            if (type != data.type) return false;
            if (create_user != data.create_user) return false;
            if (training_class_id != data.training_class_id) return false;
            // Null-safe: two null names are equal, a null and a non-null name are not.
            if (resource_name != null ? !resource_name.equals(data.resource_name) : data.resource_name != null)
                return false;
            return resource_url != null ? resource_url.equals(data.resource_url) : data.resource_url == null;

        }

        @Override
        public int hashCode() {
            // Example: id 1, type 0, create_user 2, training_class_id 3 with both strings null
            // give 1, 31, 963, 29856, 925536 and finally 28691616. Larger inputs overflow int and
            // wrap, which still gives equal objects equal hashes.
            int result = id;
            result = 31 * result + type;
            result = 31 * result + create_user;
            result = 31 * result + training_class_id;
            result = 31 * result + (resource_name != null ? resource_name.hashCode() : 0);
            result = 31 * result + (resource_url != null ? resource_url.hashCode() : 0);
            return result;
        }
    }
}
