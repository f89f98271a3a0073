/*
 * Holds one process-wide database handle for the signed-in user and wraps xUtils queries for
 * courses, SCORM study records, downloads, download ordering, instant messages and notices.
 * getInstance builds a handle on a database file in the current user's directory. When that fails,
 * it keeps an instance without a handle, and the query methods then catch the DbException from
 * getDbUtils, print it and fall back to null, an empty result or no change. close releases the
 * handle and drops the instance, so the next getInstance opens the database again. saveScormStudy
 * and saveDownload delete matching rows before saving, so each key is stored once.
 */
package com.callerix.cloudclassroom.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.DownloadSortBean;
import com.callerix.cloudclassroom.bean.ImBean;
import com.callerix.cloudclassroom.bean.JsonNoticeBean;
import com.callerix.cloudclassroom.bean.ScormStudy;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.download.DownloadInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DbManager {

    private DbUtils dbUtils;
    /**
     * True only for an instance built with a user database. getInstance retries construction on
     * every call while it is false.
     */
    private boolean loggedIn;
    private static DbManager instance;

    /**
     * With loggedIn false nothing is opened and dbUtils stays null. With true, an empty current
     * user id throws before any file is touched. Otherwise the database is opened in the user's
     * directory at version 2, the creation callback passed to DatabaseUpgrader.upgrade adds the
     * five entity tables, and transactions are enabled.
     */
    private DbManager(boolean loggedIn) throws Exception {
        this.loggedIn = loggedIn;
        if (this.loggedIn) {
            String userId = MyApplication.getCurrentUserId();
            Logger.logError("userId", userId);
            if (TextUtils.isEmpty(userId)) {
                throw new Exception("未登录，无法初始化数据库");
            }
            DbUtils.DaoConfig configure = new DbUtils.DaoConfig(MyApplication.getContext());
            configure.setDbName("UserDownload.db");
            configure.setDbVersion(2);
            configure.setDbDir(MyApplication.getUserDir().getAbsolutePath());
            dbUtils = DatabaseUpgrader.upgrade(configure, new DatabaseUpgrader.UpgradeCallback() {
                @Override
                public void onDatabaseCreated(DbUtils db) throws DbException {
                    DatabaseUpgrader.addTable(db, CourseBean.class);
                    DatabaseUpgrader.addTable(db, ScormStudy.class);
                    DatabaseUpgrader.addTable(db, DownloadInfo.class);
                    DatabaseUpgrader.addTable(db, ImBean.class);
                    DatabaseUpgrader.addTable(db, JsonNoticeBean.Data.class);
                }
            }).configAllowTransaction(true);
            Logger.logError("初始化数据库 ok " + dbUtils.getDaoConfig().getDbDir());
            // Lists every table in sqlite_master for logging only. The cursor is closed after the
            // loop.
            Cursor cursor = dbUtils.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
            while (cursor.moveToNext()) {//遍历所有表名
                String name = cursor.getString(cursor.getColumnIndex("name"));
                Logger.logError(name);
            }
            cursor.close();
        }
    }

    /**
     * Thrown when no user database is open. The methods below catch it and fall back to their
     * default results.
     */
    public DbUtils getDbUtils() throws DbException {
        if (dbUtils == null) {
            throw new DbException("DbUtils is null");
        }
        return dbUtils;
    }

    /**
     * A missing or not-logged-in instance triggers a new logged-in construction on every call, so
     * a user who signs in later gets a database without an explicit reset. If that construction
     * throws, the error is logged. When no instance exists, a handle-less instance is stored so
     * callers still get an object, and the next call tries again.
     */
    public static synchronized DbManager getInstance() {
        if (instance == null || !instance.loggedIn) {
            synchronized (DbManager.class) {
                if (instance == null || !instance.loggedIn) {
                    try {
                        instance = new DbManager(true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Logger.logError("初始化数据库失败！");
                    }
                }
            }
        }
        try {
            if (instance == null) {
                instance = new DbManager(false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Calls DatabaseUpgrader.clearTables, closes the handle and drops the singleton. The next
     * getInstance then opens a fresh one.
     */
    public static synchronized void close() {//关闭数据库，同时将单例置空
        if (instance != null) {
            if (instance.dbUtils != null) {
                DatabaseUpgrader.clearTables(instance.dbUtils);
                instance.dbUtils.close();
                instance.dbUtils = null;
            }
            instance = null;
        }
    }

    /******************************************************CourseBean******************************************************/
    /**
     * 获取课程进度的算法
     */
    public double getCourseProgress(CourseBean targ) {
        // Looks up the stored course by course, class and user-course ids, and falls back to the
        // passed object when there is no such row.
        CourseBean db = findCourseByIds(targ.getCourseId(), targ.class_id, targ.user_course_id);
        if (db == null) {
            db = targ;
        }
        // Status 1 short-circuits to 100. That is the status updateCourseProgress writes once
        // progress reaches 1.
        if (db.status == 1) {
            return 100;
        }
        List<ScormStudy> scorms = findScormStudies(targ.getCourseId(), db.user_course_id);
        // Stored progress is a fraction, so it is scaled to a percent before SCORM time is added.
        double progress = db.progress * 100;
        if (scorms != null) {
            try {
                int sessionTime = 0;
                for (ScormStudy scorm : scorms) {
                    sessionTime += scorm.session_time;
                }
                Logger.logError(db.progress, sessionTime, db.period);
                // Summed session time over period × 60, as a percent, added on top of the stored
                // progress. E.g. progress 0.2, sessions of 900 and 900, and period 60 give 20 +
                // 1800 / 3600 × 100 = 70. A period of 0 yields infinity or NaN, which is skipped.
                double scormProgress = sessionTime / (Double.valueOf(db.period) * 60) * 100;
                if (!Double.isNaN(scormProgress) && !Double.isInfinite(scormProgress)) {
                    progress += scormProgress;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        Logger.logError(progress, "进度");
        // Rounded half-up to one decimal and capped at 100. E.g. 70.25 becomes 70.3, and 130
        // becomes 100.
        double bigDecimal = BigDecimal.valueOf(progress).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        return bigDecimal > 100 ? 100 : bigDecimal;
    }

    public void deleteCourses(boolean hadDeleteFlag) {
        try {
            // true deletes rows with class_id greater than 0, and false deletes rows with class_id
            // equal to 0.
            getDbUtils().delete(CourseBean.class, WhereBuilder.b("class_id", hadDeleteFlag ? ">" : "=", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row with this course id, or null when there is none or the query fails.
     */
    public CourseBean findCourseById(int courseId) {
        try {
            return getDbUtils()
                    .findFirst(CourseBean.class, WhereBuilder.b("course_id", "=", courseId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public CourseBean findCourseByCourseAndClass(int courseId, int classId) {
        try {
            Logger.logError(courseId, classId);
            return getDbUtils()
                    .findFirst(CourseBean.class, WhereBuilder.b("course_id", "=", courseId).and("class_id", "=", classId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public CourseBean findCourseByIds(int courseId, int classId, int userCourse) {
        try {
            Logger.logError(courseId, classId);
            return getDbUtils()
                    .findFirst(CourseBean.class, WhereBuilder.b("course_id", "=", courseId)
                            .and("class_id", "=", classId)
                            .and("user_course_id", "=", userCourse));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public CourseBean findCourseByNo(String courseNo) {
        try {
            return getDbUtils()
                    .findFirst(CourseBean.class, WhereBuilder.b("course_no", "=", courseNo));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteUserCourse(CourseBean course) {
        // Only courses with a positive user_course_id are touched. Every stored row for that
        // course and user course is deleted, then the passed course is saved again, so what
        // remains for that pair is the passed object.
        if (course.user_course_id > 0) {
            deleteUserCourseById(course.getCourseId(), course.user_course_id);
            updateCourse(course);
        }
    }

    public void deleteUserCourses(List<CourseBean> result) {
        for (CourseBean courseBean : result) {
            deleteUserCourse(courseBean);
        }
    }

    public void updateCourse(CourseBean courseBean) {
        try {
            getDbUtils().saveOrUpdate(courseBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateCourseProgress(int courseId, int userCourseId, double progress) {
        try {
            int status = 0;
            // Progress is a fraction. At 1 or above the course gets status 1, which
            // getCourseProgress reports as 100.
            if (progress >= 1) {
                status = 1;//已完成
            }
            // Raw SQL on the user_course table. It only updates existing rows and inserts nothing
            // when none match.
            getDbUtils().getDatabase().execSQL("update user_course set progress=?,status=? where course_id=? and user_course_id=?", new Object[]{progress, status, courseId, userCourseId});
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteUserCourseById(int courseId, int userCourseId) {
        try {
            getDbUtils()
                    .delete(CourseBean.class, WhereBuilder.b("course_id", "=", courseId).and("user_course_id", "=", userCourseId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /******************************************************ScormStudy******************************************************/

    public List<ScormStudy> findStudiedScorm() {
        try {
            // Only records with a session_time above zero.
            return getDbUtils()
                    .findAll(ScormStudy.class, WhereBuilder.b("session_time", ">", 0));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ScormStudy> findScormStudies(int courseId, int userCourseId) {
        try {
            return getDbUtils()
                    .findAll(ScormStudy.class, WhereBuilder.b("course_id", "=", courseId)
                            .and("user_course_id", "=", userCourseId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void resetScormStudy(int courseId, int userCourseId) {
        try {
            // Zeroes learn_times and session_time in place instead of deleting the rows.
            getDbUtils().getDatabase()
                    .execSQL("update scorm_study set learn_times=0, session_time=0 where course_id=? and user_course_id=?", new Object[]{+courseId, userCourseId});
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public ScormStudy findLatestScormStudy(int courseId, int userCourseId) {
        try {
            // Sorted by last_learn_time descending, so the first row is the most recent study.
            Object first = getDbUtils()
                    .findFirst(Selector.from(ScormStudy.class)
                            .where("course_id", "=", courseId)
                            .and("user_course_id", "=", userCourseId)
                            .orderBy("last_learn_time", true));
            if (first != null) {
                return ((ScormStudy) first);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveScormStudy(ScormStudy scorm) {
        try {
            // Removing any row with the same sco, course and user-course ids first keeps one
            // record per key triple.
            getDbUtils().delete(ScormStudy.class, WhereBuilder.b("sco_id", "=", scorm.sco_id)
                    .and("course_id", "=", scorm.course_id)
                    .and("user_course_id", "=", scorm.user_course_id));
            getDbUtils().saveOrUpdate(scorm);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteScormStudies(int courseId, int userCourseId) {
        try {
            getDbUtils()
                    .delete(ScormStudy.class, WhereBuilder.b("course_id", "=", courseId)
                            .and("user_course_id", "=", userCourseId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public ScormStudy findScormStudy(String scoId, int courseId, int userCourseId) {
        try {
            return getDbUtils()
                    .findFirst(ScormStudy.class, WhereBuilder.b("sco_id", "=", scoId)
                            .and("course_id", "=", courseId)
                            .and("user_course_id", "=", userCourseId));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    /*******************************************************DownloadInfo******************************************************/

    synchronized public List<DownloadInfo> findDownloadsByTarget(String targetId, int type) {
        List<DownloadInfo> items = new ArrayList<>();
        try {
            // Rows for one target and type, ascending by targ_id_deputy. On failure the empty list
            // created above is returned.
            items = getDbUtils()
                    .findAll(Selector.from(DownloadInfo.class)
                            .where(WhereBuilder.b("type", "=", type)).and("targ_id", "=", targetId)
                            .orderBy("targ_id_deputy", false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public List<DownloadInfo> findDownloadsByGroup(String groupId, int type) {
        List<DownloadInfo> target = new ArrayList<>();
        try {
            // A type of -1 matches every row whose type is not -1, so it acts as any type. E.g.
            // type 0 matches only type-0 rows.
            List<DownloadInfo> items = getDbUtils()
                    .findAll(DownloadInfo.class,
                            WhereBuilder.b("type", type == -1 ? "<>" : "=", type)
                                    .and("group_id", "=", groupId));
            if (items != null) {
                target = items;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * 获取以课程号分类的课程
     */
    public LinkedHashMap<String, ArrayList<DownloadInfo>> groupDownloadsByGroupId(boolean finished, int type) {
        LinkedHashMap<String, ArrayList<DownloadInfo>> targ = new LinkedHashMap<>();
        try {
            // One row per targ_id among downloads of this type whose status is 5 (finished) or not
            // 5 (unfinished), descending by targ_id.
            DbModelSelector groupSql = Selector.from(DownloadInfo.class)
                    .where(WhereBuilder.b("type", "=", type))
                    .and(WhereBuilder.b("status", finished ? "=" : "<>", 5))
                    .groupBy("targ_id")
                    .orderBy("targ_id", false);
            List<com.lidroid.xutils.db.table.DbModel> groupDownloads = getDbUtils().findDbModelAll(groupSql);
            for (com.lidroid.xutils.db.table.DbModel groupDownload : groupDownloads) {
                String targId = groupDownload.getString("targ_id");
                // The target's representative is its row with the highest targ_id_deputy. It is
                // fetched without the status filter, so it may differ from the row that matched
                // above.
                DownloadInfo firstChildOfGroup = (DownloadInfo) getDbUtils().findFirst(
                        Selector.from(DownloadInfo.class)
                                .where(WhereBuilder.b("type", "=", type)).and("targ_id", "=", targId)
                                .orderBy("targ_id_deputy", true));
                // For finished lists, a target counts only if its representative itself has status
                // 5. For unfinished lists, every target with a non-5 row is kept. Targets are
                // bucketed by the representative's group_id in query order.
                if (!finished || firstChildOfGroup.status == 5) {
                    ArrayList<DownloadInfo> list = targ.get(firstChildOfGroup.group_id);
                    if (list == null) {
                        list = new ArrayList<>();
                        targ.put(firstChildOfGroup.group_id, list);
                    }
                    list.add(firstChildOfGroup);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targ;
    }


    public long sumDownloadSize(String groupId, int type) {
        long maxSum = 0;
        try {
            List<DownloadInfo> infos = getDbUtils()
                    .findAll(DownloadInfo.class, WhereBuilder.b("type", "=", type)
                            .and("group_id", "=", groupId).and("status", "=", 5));
            // Adds the max_size of every status-5 download of this type in the group. The sum is a
            // long, so large totals do not wrap as an int would.
            for (DownloadInfo info : infos) {
                maxSum += info.max_size;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return maxSum;
    }

    /**
     * 获取课程已完成下载的课件数
     */
    public int countFinishedDownloads(String groupId, int type) {
        int count = 0;
        try {

            // Distinct targ_ids in the group that have at least one status-5 row of this type.
            DbModelSelector groupSql = Selector.from(DownloadInfo.class)
                    .where(WhereBuilder.b("type", "=", type))
                    .and(WhereBuilder.b("status", "=", 5))
                    .and("group_id", "=", groupId)
                    .groupBy("targ_id")
                    .orderBy("targ_id", false);
            List<com.lidroid.xutils.db.table.DbModel> groupDownloads = getDbUtils().findDbModelAll(groupSql);
            for (com.lidroid.xutils.db.table.DbModel groupDownload : groupDownloads) {
                String targId = groupDownload.getString("targ_id");
                DownloadInfo firstChildOfGroup = (DownloadInfo) getDbUtils().findFirst(
                        Selector.from(DownloadInfo.class)
                                .where(WhereBuilder.b("type", "=", type))
                                .and("targ_id", "=", targId)
                                .orderBy("targ_id_deputy", true));
                // Counted only when the target's highest-targ_id_deputy row, looked up without the
                // group filter, also has status 5. Any error makes the whole count 0.
                if (firstChildOfGroup.status == 5) {
                    count++;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return count;
    }

    /**
     * 获取所有未完成的下载
     */
    public List<List<DownloadInfo>> findUnfinishedDownloadGroups() {
        List<List<DownloadInfo>> infos = new ArrayList<>();
        try {
            // Targets with at least one row in status 1, 2 or 4, one entry per targ_id, descending
            // by targ_id.
            DbModelSelector groupSql = Selector.from(DownloadInfo.class)
                    .where(WhereBuilder.b("status", "=", "2")
                            .or("status", "=", "1")
                            .or("status", "=", "4"))
                    .groupBy("targ_id")
                    .orderBy("targ_id", false);
            List<com.lidroid.xutils.db.table.DbModel> groupDownloads = getDbUtils().findDbModelAll(groupSql);
            for (com.lidroid.xutils.db.table.DbModel groupDownload : groupDownloads) {
                String targId = groupDownload.getString("targ_id");
                // Each entry holds every row of that target, of any type or status, ascending by
                // targ_id_deputy.
                List<DownloadInfo> list = getDbUtils().findAll(
                        Selector.from(DownloadInfo.class)
                                .where("targ_id", "=", targId)
                                .orderBy("targ_id_deputy", false));
                infos.add(list);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }


    public void deleteDownloadsByTarget(String targetId, int type) {
        try {
            getDbUtils()
                    .delete(DownloadInfo.class, WhereBuilder.b("type", "=", type)
                            .and("targ_id", "=", targetId));
            //清除已无对应下载记录的download_sort数据
            if (type == 0) {
                // For type 0 this also removes download_sort entries whose course_no no longer
                // matches any download's group_id, so the ordering table keeps no empty groups.
                getDbUtils().execNonQuery("DELETE FROM download_sort WHERE NOT EXISTS(SELECT * FROM download_info WHERE download_info.group_id=download_sort.course_no)");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteDownloadsByGroup(String groupId, int type) {
        try {
            // Removes every download of this type in the group. download_sort is left unchanged.
            getDbUtils()
                    .delete(DownloadInfo.class, WhereBuilder.b("type", "=", type).and("group_id", "=", groupId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveDownload(DownloadInfo info, int type) {
        try {
            // Deleting the row with the same type, target and file path first keeps one record per
            // file within a target.
            getDbUtils().delete(DownloadInfo.class, WhereBuilder.b("type", "=", type).and("targ_id", "=", info.targ_id).and("file_path", "=", info.file_path));
            getDbUtils().saveOrUpdate(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveDownloadSort(DownloadSortBean sortBean) {
        try {
            Object findSort = getDbUtils().findFirst(DownloadSortBean.class, WhereBuilder.b("course_no", "=", sortBean.course_no));
            // Saved only when no entry exists for that course_no, so an existing position is kept.
            if (findSort == null) {
                getDbUtils().saveOrUpdate(sortBean);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<DownloadSortBean> findAllDownloadSorts() {
        List<DownloadSortBean> datas = new ArrayList<>();
        List<DownloadSortBean> all = null;
        try {
            all = getDbUtils()
                    .findAll(DownloadSortBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (all != null) {
            datas = all;
        }

        return datas;
    }

    public void replaceDownloadSorts(List<DownloadSortBean> datas) {
        try {
            DbUtils dbU = getDbUtils();
            // Dropping the table discards every previous entry, so the list becomes the whole
            // contents.
            dbU.dropTable(DownloadSortBean.class);
            // New ids in list order, so the table reads back in this order (the old ids would keep the old one).
            for (DownloadSortBean bean : datas) {
                bean.id = 0;
            }
            dbU.saveOrUpdateAll(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /****************************************************************************************************************** 消息*/


    public void saveImMessages(List<ImBean> im) {
        try {
            getDbUtils().saveAll(im);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public List<ImBean> findAllImMessages() {
        try {
            // Ascending by id. On failure it returns an empty list, not null.
            return getDbUtils()
                    .findAll(Selector.from(ImBean.class)
                            .orderBy("id", false));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void deleteImMessages(List<String> msgIds) {
        // Each id is deleted on its own, so one failure is logged and the rest still run.
        for (String msgId : msgIds) {
            try {
                getDbUtils().deleteById(ImBean.class, msgId);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public List<JsonNoticeBean.Data> findAllNotices() {
        List<JsonNoticeBean.Data> notices = new ArrayList<>();
        try {
            List<JsonNoticeBean.Data> query = getDbUtils()
                    .findAll(Selector.from(JsonNoticeBean.Data.class).orderBy("id", false));
            // Falls back to the empty list when the query returns null or fails.
            if (query != null) {
                return query;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return notices;
    }


    public void save(Object note) {
        try {
            // A List goes to saveAll, and anything else goes to saveOrUpdate.
            if (note instanceof List) {
                getDbUtils().saveAll((List<?>) note);
                return;
            }
            getDbUtils().saveOrUpdate(note);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Makes the same call as the non-list branch of save.
     */
    public void update(Object entiy) {
        try {
            getDbUtils().saveOrUpdate(entiy);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void dropTable(Class<?> entity) {
        try {
            getDbUtils().dropTable(entity);//删除表
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
