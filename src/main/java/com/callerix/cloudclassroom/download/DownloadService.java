/*
 * Runs downloads in the background and hands clients a binder that queues download groups,
 * starting the next task only when none is current. Tasks report every change to the binder
 * through the static DownloadTask listener. The binder posts each change on the event bus, drops a
 * task once it pauses or finishes, and starts the first task left in its list. A timer posts the
 * app's receive speed every second. Unfinished groups stored in the database are queued again when
 * the binder is built, and any change reported on a blocked mobile network stops all tasks and
 * shows a dialog.
 */
package com.callerix.cloudclassroom.download;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.IBinder;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.bean.DownloadSortBean;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.ui.DialogActivity;
import com.callerix.cloudclassroom.util.AppConfig;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom.util.NetworkRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadService extends Service {

    private DownloadBinder binder;
    private Timer timer;
    private static boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DownloadBinder(this);
        timer = new Timer();
        // Starts at once and repeats every 1000 ms; each run posts the speed in KB per second.
        timer.schedule(new TrafficSpeedTask(), 0, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setRunning(true);//true服务正常运行
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        // Clears the static listener so tasks that still report after shutdown no longer reach
        // this binder.
        DownloadTask.setListener(null);
        setRunning(false);//false 服务结束

        super.onDestroy();
    }

    /**
     * 记录服务是否正常运行
     *
     * @param isRunning true表示服务正常运行
     *                  false表示服务已经停止
     */
    public static synchronized void setRunning(boolean isRunning) {
        running = isRunning;
    }


    public static class TrafficSpeedTask extends TimerTask {
        private long lastBytes = 0;
        private long lastTime = 0;
        public static long speed;
        @Override
        public void run() {
            long bytes = getRxKilobytes();
            long now = System.currentTimeMillis();

            long dspeed = bytes - lastBytes;
            // Kilobytes received since the last run, scaled to per second by the elapsed ms: 512
            // KB over 1000 ms gives 512. On the first run lastBytes and lastTime are 0, so the
            // total received is divided by the whole clock time. When no time has passed, the
            // divisor is the current time instead of zero.
            dspeed = dspeed * 1000 / (now == lastTime ? now : now - lastTime);
            speed = dspeed;
            lastTime=now;
            lastBytes=bytes;
            EventBusUtil.bus.post(new Payload.LongBox(dspeed));
        }

        private long getRxKilobytes() {
            ApplicationInfo info = MyApplication.getContext().getApplicationInfo();
            // UNSUPPORTED counts as 0 kilobytes.
            return TrafficStats.getUidRxBytes(info.uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getUidRxBytes(info.uid) / 1024);//转为KB
        }
    }


    public static class DownloadBinder extends Binder implements DownloadListener {
        /**
         * Queue of pending, waiting and running tasks. currentTask is the one whose request the
         * binder started, and it is null when nothing runs.
         */
        private List<DownloadTask> tasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
        private DownloadTask currentTask;
        private DownloadService service;

        public DownloadBinder(DownloadService service) {
            this.service = service;
            DownloadTask.setListener(this);
            restoreTasks();
        }

        /**
         * 从数据库中恢复任务
         */
        public void restoreTasks() {
            DbManager instance = DbManager.getInstance();
            if (instance == null) {
                return;
            }
            // Each stored unfinished group becomes one task, queued through the same addTask the
            // presenter uses.
            List<List<DownloadInfo>> groups = instance.findUnfinishedDownloadGroups();
            for (List<DownloadInfo> group : groups) {
                addTask(group);
            }
        }

        public synchronized void addTask(List<DownloadInfo> infos) {
            if (infos == null || infos.size() < 1) {
                return;
            }
            // Rows of a group share one target id, so the last row's id is taken; a group already
            // queued reuses its task instead of adding a duplicate.
            String targetId = infos.get(infos.size() - 1).getTarg_id();
            DownloadTask task = findTask(targetId);
            if (task == null) {
                task = new DownloadTask(infos);
                tasks.add(task);
            }
            // While another target runs, a new unfinished group is marked waiting (4). Then the
            // first task in the list starts, but only if nothing is current.
            if (hasOtherActiveTask(targetId) && !isGroupFinished(infos)) {//同一时间 有一个任务在执行
                task.updateStatus(4);
            }
            startNextTask();
        }

        private boolean isGroupFinished(List<DownloadInfo> infos) {
            for (DownloadInfo info : infos) {
                if (info.getStatus() != 5) {
                    return false;
                }
            }
            return true;
        }

        DownloadTask findTask(String targetId) {
            for (DownloadTask task : tasks) {
                if (task.getCurrentTargetId().equals(targetId)) {
                    return task;
                }
            }
            return null;
        }

        @Override
        public synchronized void onInfoChanged(DownloadInfo info) {
            int status = info.getStatus();
            String targetId = info.getTarg_id();
            // Completion saves a sort record holding the current time and the group id.
            if (5 == status) {
                DbManager.getInstance().saveDownloadSort(new DownloadSortBean(System.currentTimeMillis(), info.group_id));
            }
            EventBusUtil.bus.post(new Payload.DownloadInfoBox(info));
            // Runs on every change, including each progress tick, so a switch to a blocked network
            // stops downloads at the next report.
            pauseAndWarnMobileData();
            // Paused or failed (both reported as 3) and finished tasks leave the queue and free
            // the current slot, which hands over to the next queued task.
            if (status == 3 || status == 5) {
                DownloadTask task = findTask(targetId);
                tasks.remove(task);
                if (currentTask != null) {
                    if (targetId.equals(currentTask.getCurrentTargetId())) {
                        currentTask = null;
                    }
                }
                startNextTask();
            }
        }


        private void startNextTask() {
            if (currentTask == null && tasks.size() > 0) {
                currentTask = tasks.get(0);
                currentTask.resume();
            }
        }

        /**
         * 删除单个任务
         */
        public synchronized void removeTask(String targetId) {
            if (targetId == null) {
                return;
            }
            // The task is removed before it is paused. The status 3 report that pause produces
            // then finds no task to remove, but still clears currentTask and starts the next task.
            for (int i = 0; i < tasks.size(); i++) {
                if (targetId.equals(tasks.get(i).getCurrentTargetId())) {
                    DownloadTask task = tasks.remove(i);
                    task.pause();
                    return;
                }
            }
        }

        public synchronized void removeAllTasks() {
            // Walks backwards so removals do not shift entries not yet visited; each pause later
            // reports status 3.
            for (int i = tasks.size() - 1; i >= 0; i--) {
                DownloadTask task = tasks.remove(i);
                task.pause();
            }
            currentTask = null;
        }


        /**
         * 暂停所有任务
         */
        public synchronized void pauseAll() {
            // Only cancels the running requests. Tasks stay queued with their statuses unchanged,
            // since a cancelled request reports nothing.
            for (DownloadTask task : tasks) {
                task.cancelRequest();
            }
            currentTask = null;
        }

        /**
         * 根据分组id获取任务
         */
        public synchronized List<DownloadTask> getTasksByGroup(String courseNo) {
            List<DownloadTask> result = new ArrayList<>();
            for (DownloadTask task : tasks) {
                // Target ids are the group id, an underscore, then the item id, so the prefix with
                // the underscore matches one group: "12_" does not match "123_4".
                if (task.getCurrentTargetId().startsWith(courseNo + "_")) {
                    result.add(task);
                }
            }
            return result;
        }

        public synchronized void deleteGroup(String courseNo, int type) {
            for (int i = tasks.size() - 1; i >= 0; i--) {
                DownloadTask task = tasks.get(i);
                if (task.getCurrentTargetId().startsWith(courseNo + "_")) {
                    // Clears the current slot first so startNextTask below can hand over to a task
                    // of another group.
                    if (currentTask != null && currentTask == task) {
                        currentTask = null;
                    }
                    task.cancelRequest();
                    tasks.remove(task);
                }
            }
            DbManager.getInstance().deleteDownloadsByGroup(courseNo, type);
            FileUtils.deleteFile(MyApplication.getDownloadDir(courseNo));
            startNextTask();
        }

        public boolean hasOtherActiveTask(String targetId) {
            return (currentTask != null) && !currentTask.getCurrentTargetId().equals(targetId);
        }

        public void pauseAndWarnMobileData() {
            if (isMobileDataBlocked()) {
                removeAllTasks();
                // The showing flag is set before launching, so later changes open no more dialogs
                // while it stays set. NEW_TASK is required to start an activity from a service
                // context.
                if (!DialogActivity.isDialogShowing()) {
                    DialogActivity.setDialogShowing(true);
                    Intent intent = new Intent(service, DialogActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", 501);
                    service.startActivity(intent);
                }
            }
        }

        /**
         * 如果移动网络播放权限关闭，移动网络下暂停下载
         */
        boolean isMobileDataBlocked() {
            AppConfig config = AppConfig.getInstance();
            // A missing config counts as mobile use not allowed.
            boolean mobilePlayAllowed = config != null ? config.isMobilePlayAllowed() : false;
            return NetworkRequest.getNetworkType() == 2 && !mobilePlayAllowed;
        }

    }
}
