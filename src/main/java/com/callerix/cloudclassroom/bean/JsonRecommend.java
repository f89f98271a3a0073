/*
 * Home page recommendations: large banner entries, small course channels, a teacher group and a
 * pulpit link. RecommendBig keeps four raw logo paths private, and its getters return the one that
 * fits the device as an absolute URL.
 */
package com.callerix.cloudclassroom.bean;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.UrlUtil;

import java.util.List;

public class JsonRecommend extends JsonBaseBean {
    public List<RecommendBig> recommend_big;
    public List<RecommendSmall> recommend_small;
    public RecommendTeacher recommend_teacher;
    public RecommendPulpit recommend_pulpit;

    public class RecommendBig {
        public int type;
        public String url;
        public int category;
        public String param;
        public String category_name;
        /**
         * Private so callers go through getLogo1 and getLogo2, which choose by device and resolve
         * the path.
         */
        private String logo1;
        private String logo2;
        private String logo1_phone;
        private String logo2_phone;

        /**
         * Example: on a phone getLogo1 resolves logo1_phone, on any other device logo1; getLogo2
         * makes the same choice between logo2_phone and logo2.
         */
        public String getLogo1() {
            return UrlUtil.toAbsoluteUrl(MyApplication.isPhoneDevice() ? logo1_phone : logo1);
        }

        public String getLogo2() {
            return UrlUtil.toAbsoluteUrl(MyApplication.isPhoneDevice() ? logo2_phone : logo2);
        }
    }

    public class RecommendSmall {
        public String channel_name;
        public String channel_id;
        public String category_name;
        public List<CourseBean> course;
    }

    public class RecommendTeacher {
        public String category_name;
        public List<JsonTeacher> teacher;
    }

    public class RecommendPulpit {
        public String title;
        public String url;
        public String img;
    }

    public class Recommend_Category {
        public String category_id;
        public String category_name;
        public List<JsonSubject> subject;
    }
}
