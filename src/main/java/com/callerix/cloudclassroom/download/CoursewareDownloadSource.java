/*
 * Describes one courseware item of a course as a download target of type 0, identified by course
 * number plus the item's identifierref. When no rows are stored, createDefaultInfos picks the
 * files to fetch from the course's courseware type and builds one row per file, pointing at a CDN
 * URL and at a path inside a per-target folder. Each row carries a weight, and the weights of a
 * target's rows add up to 100, so their summed progress reads as a percentage.
 */
package com.callerix.cloudclassroom.download;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.util.AppConfig;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CoursewareDownloadSource extends BaseDownloadSource {

    private ScormBean scorm;
    private CourseBean course;

    public CoursewareDownloadSource(CourseBean course, ScormBean scorm) {
        this.course = course;
        this.scorm = scorm;
    }

    @Override
    public String getTargetId() {
        return getCourseNo() + "_" + scorm.identifierref;
    }

    public String getLocalDir() {
        return MyApplication.getDownloadDir(course.course_no).getAbsolutePath() + "/" + getTargetId() + "/";
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Unknown courseware types yield an empty list. The three-screen case weights data.zip at 1
     * and 1.mp3 at 99, so once the zip completes the group shows 1 percent.
     */
    public List<DownloadInfo> createDefaultInfos() {
        List<DownloadInfo> infos = new ArrayList<>();
        Integer definition = course.definition;
        String baseUrl = getBaseUrl();
        if (course.courseware_type == 1) {//单视屏
            Logger.logError("单视屏");
            String fileName = "1.mp4";
            // Only when definition is 1 does the configured download quality choose between
            // 1_L.mp4, 1_H.mp4 and 1.mp4; otherwise the plain 1.mp4 is fetched.
            if (definition == 1) {
                fileName = getQualityFileName(AppConfig.getInstance().getDownloadLimpid());
            }
            infos.add(createInfo(fileName, baseUrl + fileName, 100));
        } else if (course.courseware_type == 3) {//三分屏
            Logger.logError("三分屏");
            infos.add(createInfo("data.zip", baseUrl + "data.zip", 1));
            infos.add(createInfo("1.mp3", baseUrl + "1.mp3", 99));
        } else if (course.courseware_type == 2) {//PDF
            Logger.logError("PDF");
            infos.add(createInfo("1.pdf", baseUrl + "1.pdf", 100));
        } else if (course.courseware_type == 5) {//WEB
            Logger.logError("WEB");
            infos.add(createInfo("index.htm", baseUrl + "index.htm", 100));
        }
        return infos;
    }

    /**
     * Every row of the target shares the same target id and group id (the course number), which is
     * how the task and presenter treat them as one group. The weight px is clamped into 0..100,
     * e.g. 150 becomes 100 and -5 becomes 0.
     */
    DownloadInfo createInfo(String name, String url, int px) {
        String targetId = getTargetId();
        DownloadInfo info = new DownloadInfo();
        info.setType(getType());
        info.setFile_path(getLocalDir() + name);
        info.setDownload_url(url);
        info.setTarg_id(targetId);
        CoursewareMeta meta = new CoursewareMeta();
        meta.courseName = course.course_name;
        meta.title = scorm.title;
        info.objectJson = JsonUtil.getGson().toJson(meta);
        info.group_id = getCourseNo();
        if (px < 0) {
            px = 0;
        }
        int percentage = px > 100 ? 100 : px;
        info.setPercentage(percentage);
        return info;
    }

    public String getCourseNo() {
        return course.course_no;
    }

    public void setScorm(ScormBean scorm) {
        this.scorm = scorm;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    private String getBaseUrl() {
        // The wrapper is the first path segment of the item's href, e.g. "pkg/index.htm" gives
        // "pkg"; an href without a slash is used whole.
        String wrapper = scorm.href.split("/")[0];
        return "https://" + "cdn.courses.example" + "/" + "coursemobile" + "/" + course.course_no + "/" + wrapper + "/";
    }


    public String getResourceUrl(int quality) {
        return getBaseUrl() + getQualityFileName(quality);
    }

    private String getQualityFileName(int quality) {
        String url = "1.mp4";
        switch (quality) {
            case 1:
                url = "1_L.mp4";
                break;
            case 3:
                url = "1_H.mp4";
                break;
        }
        return url;

    }

    public class CoursewareMeta {
        public String courseName, title;
    }
}
