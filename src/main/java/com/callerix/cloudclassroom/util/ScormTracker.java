/*
 * Keeps the progress record for the SCORM item being played and uploads stored progress to the
 * server. getInstance reuses one instance, swaps in the course and item, loads or creates the
 * matching ScormStudy row and counts one more learning attempt. Callers then update session time,
 * position and completion and call saveStudy. syncInBackground uploads every studied row on an io
 * thread and applies the server's progress when the reply succeeds. Saving and syncing share the
 * class lock.
 */
package com.callerix.cloudclassroom.util;

import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.JsonCourseSyncBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.bean.ScormStudy;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.db.DbManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ScormTracker {
    private static boolean syncing;
    private static ScormTracker instance;
    private CourseBean course;
    private ScormBean scorm;
    private ScormStudy study;

    private ScormTracker() {
    }

    public synchronized static ScormTracker getInstance(CourseBean course, ScormBean scorm) {
        if (instance == null) instance = new ScormTracker();
        instance.course = course;
        instance.scorm = scorm;
        // Each call reloads the row from the database and adds one to learn_times.
        instance.study = instance.loadStudy();
        instance.study.learn_times++;
        return instance;
    }

    /**
     * Looks the row up by item id, course id and user course id. If none exists, it returns a new
     * unsaved record that carries those three keys.
     */
    ScormStudy loadStudy() {
        ScormStudy study = DbManager.getInstance().findScormStudy(getScoId(), course.getCourseId(), course.user_course_id);
        if (study == null) {
            study = new ScormStudy();
            study.sco_id = getScoId();
            study.course_id = course.getCourseId();
            study.user_course_id = course.user_course_id;
        }
        return study;
    }

    public String getScoId() {
        return scorm.identifierref;
    }

    public void addSessionTime(int sessionTime) {
        // Session time adds up across calls, and each call restamps last_learn_time with the
        // current local time.
        study.session_time += sessionTime;
        SimpleDateFormat sdf = createDateFormat();
        study.last_learn_time = sdf.format(new Date());
    }

    /**
     * Creates a new formatter on each call, because SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public void setLessonLocation(int currentTime) {
        // Position is stored in whole seconds, so milliseconds are dropped: 125750 is stored as
        // 125 and read back as 125000.
        study.lesson_location = currentTime / 1000;
    }

    public int getLessonLocation() {
        return study.lesson_location * 1000;
    }

    public void markCompleted() {
        study.scorm_status = 1;
    }

    public void saveStudy() {
        // Uses the same lock as the sync, so a save cannot fall between its upload and the reset
        // of rows.
        synchronized (ScormTracker.class) {
            DbManager.getInstance().save(study);
        }
    }

    public void onTick(int msFromStart) {
    }

    public static void syncInBackground() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) {
                // The flag is read before locking, so calls that arrive during a sync return at
                // once. It is read again under the lock and cleared in finally, so a caller
                // already waiting for the lock runs a full sync afterwards.
                if (!syncing) synchronized (ScormTracker.class) {
                    try {
                        if (!syncing) {
                            syncing = true;
                            syncToServer();
                            if (instance != null) {
                                // The synced rows were reset in the database, so the current
                                // record is reloaded to match them.
                                instance.study = instance.loadStudy();
                            }
                        }
                    } catch (Throwable throwable) {
                        // Any failure thrown by syncToServer, including network or parse errors,
                        // is logged here, and the flag still clears.
                        throwable.printStackTrace();
                        Logger.logError("" + throwable.getMessage());
                    } finally {
                        syncing = false;
                    }
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    private static void syncToServer() throws Throwable {
        if (!NetworkRequest.isNetworkAvailable()) {
            return;
        }

        List<ScormStudy> studies = DbManager.getInstance().findStudiedScorm();
        if (studies != null && studies.size() > 0) {
            Logger.logError(studies.size());
            List<Map<String, Object>> course_datas = new ArrayList<>();
            Map<String, Map<String, Object>> temp = new HashMap<>();
            // Rows are grouped by user_course_id in first-seen order, and each group takes its
            // course id from its first row. Example: rows for user courses 7, 7 and 9 give two
            // entries, the first listing two studies.
            for (ScormStudy scorm : studies) {
                String courseId = String.valueOf(scorm.course_id);
                String user_course_id = String.valueOf(scorm.user_course_id);
                Map<String, Object> course_data = temp.get(user_course_id);
                if (course_data == null) {
                    course_data = new HashMap<>();
                    temp.put(user_course_id, course_data);
                    course_datas.add(course_data);
                }
                List<ScormStudy> scorm_data = (List<ScormStudy>) course_data.get("scorm_data");
                if (scorm_data == null) {
                    scorm_data = new ArrayList<>();
                    course_data.put("scorm_data", scorm_data);
                    course_data.put("course_id", courseId);
                    course_data.put("user_course_id", scorm.user_course_id);
                }
                scorm_data.add(scorm);
            }
            Map<String, Object> syncDatas = new HashMap<>();
            Map<String, Object> syncData = new HashMap<>();
            syncDatas.put("status", 1);
            syncDatas.put("study_sync", syncData);

            RequestParams params = ApiParams.baseParams();
            params.setUri("" + "");
            // The server datetime is fetched first and feeds the digest, which hashes it joined
            // with a fixed suffix.
            String datetime = NetworkRequest.getInstance().getHttpManager().requestSync(HttpMethod.GET, params, String.class);

            syncData.put("user_id", MyApplication.getCurrentUserId());
            syncData.put("datetime", datetime);
            syncData.put("digest", DesUtil.Md5Util.md5(datetime + "DIGEST_SALT_PLACEHOLDER"));
            syncData.put("course", course_datas);
            String json = JsonUtil.getGson().toJson(syncDatas);
            // The whole payload is serialised to JSON, DES-encrypted and Base64-encoded. It is
            // then posted as the data parameter on the same params object.
            String data = DesUtil.encryptDes(json);
            params.setMethod(HttpMethod.POST);
            params.setUri("");
            params.addParameter("data", data);
            String result = NetworkRequest.getInstance().getHttpManager().requestSync(HttpMethod.POST, params, String.class);
            Logger.logError((result));
            // The reply comes back in the same encrypted form and is decrypted before parsing.
            String decrypted = DesUtil.decryptDes(result);
            Logger.logError("", (json), "", (data), "", (result), "", (DesUtil.decryptDes(result)));
            JsonCourseSyncBean syncResult = JsonUtil.getGson().fromJson(decrypted, JsonCourseSyncBean.class);
            // Only status 1 applies the reply: each returned course has its local rows reset and
            // its progress updated, then an EmptyMarker is posted on the bus.
            if (syncResult.status == 1) {
                if (syncResult.course == null) return;
                for (int i = 0; i < syncResult.course.size(); i++) {
                    JsonCourseSyncBean.Data syncedCourse = syncResult.course.get(i);
                    DbManager.getInstance().resetScormStudy(syncedCourse.course_id, syncedCourse.user_course_id);
                    DbManager.getInstance().updateCourseProgress(syncedCourse.course_id, syncedCourse.user_course_id, syncedCourse.progress);
                }
                EventBusUtil.bus.post(new Payload.EmptyMarker());
            }
        }
    }
}
