/*
 * Downloads one group's files one after another over xUtils HTTP with auto resume, tracking the
 * index of the file in progress. Request callbacks and control calls funnel into updateStatus. It
 * runs on RxJava's single shared thread, writes and saves the statuses of all rows, and reports
 * the summed progress to the static listener; a finished file moves the task on to the next.
 * resume starts the current file, while pause and cancelRequest stop it, sharing a lock with the
 * status writer.
 */
package com.callerix.cloudclassroom.download;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.util.Logger;

public class DownloadTask {
    /**
     * Holds the caller's row objects in its own list, so status and progress changes here also
     * show in any list that shares those objects.
     */
    private List<DownloadInfo> infos = new ArrayList<>();
    private Callback.Cancelable cancelable;
    /**
     * Index of the file being fetched. After construction it stays between 0 and the last index,
     * given a non-empty list, which addTask ensures.
     */
    private int currentIndex = -1;
    private Lock lock = new ReentrantLock();
    private static DownloadListener listener;

    public DownloadTask(List<DownloadInfo> infos) {
        this.infos.addAll(infos);
        int size = this.infos.size();
        for (int i = 0; i < size; i++) {
            DownloadInfo info = this.infos.get(i);
            // Each row gets a per-file id made of the target id, an underscore and its position.
            info.setTarg_id_deputy(info.getTarg_id() + "_" + i);
            // A file already on disk counts as finished, with its full weight as progress.
            if (new File(info.getFile_path()).exists()) {
                info.setProgress(info.getPercentage());
                info.setStatus(5);
            }
            if (currentIndex == -1 && info.getStatus() != 5) {
                currentIndex = i;
            }
        }
        // With every file on disk, the index rests on the last file and the whole group is
        // reported finished.
        if (currentIndex == -1) {
            currentIndex=size-1;
            updateStatus(5);
        }
    }

    private synchronized void advanceAndStart(boolean advance) {
        if (advance) {
            currentIndex++;
        }
        // Past the last file, or on a file already finished (on disk), nothing is requested.
        if (currentIndex < infos.size() && infos.get(currentIndex).getStatus() != 5) {
            cancelable = startRequest(infos.get(currentIndex));
        } else if (advance && currentIndex < infos.size()) {
            // A finished file reached by advancing is reported as done, which moves on to the next.
            updateStatus(5);
        }
    }

    private Callback.Cancelable startRequest(DownloadInfo info) {
        Callback.ProgressCallback<File> callback = new TaskProgressCallback(this);
        RequestParams params = new RequestParams(info.getDownload_url());
        params.setAutoResume(true);
        params.setSaveFilePath(info.getFile_path());
        return x.http().get(params, callback);
    }

    /**
     * Files before currentIndex are marked finished. With 5, only the current file finishes and
     * later unfinished ones get 2. Any other status is copied to the current and later unfinished
     * files. Every row is saved and the summed progress is reported.
     */
    public void updateStatus(final int status) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // resume and cancelRequest wait for the lock while statuses are being written.
                lock.lock();
                infos.get(currentIndex).setStatus(status);
                // The sum adds each row's weighted progress: data.zip done at 1 plus 1.mp3 half
                // loaded at 49 reports 50.
                int size = infos.size(), p = 0;
                for (int i = 0; i < size; i++) {
                    DownloadInfo info = infos.get(i);
                    if (i >= currentIndex) {
                        if (i != currentIndex && info.getStatus() == 5) {
                            // A later file already on disk keeps its finished status.
                        } else if (status == 5) {
                            if (i != currentIndex) {
                                info.setStatus(2);
                            }
                        } else {
                            info.setStatus(status);
                        }
                    } else {//之前完成的
                        info.setProgress(info.getPercentage());
                        info.setStatus(5);
                    }
                    p += info.getProgress();
                    // Every row is saved on each call, so the database follows each update.
                    DbManager.getInstance().saveDownload(info, info.type);
                }
                lock.unlock();
                notifyProgress(p);
                // A finished file that is not the last advances the task, e.g. data.zip at index 0
                // of two moves it to 1.mp3.
                if (status == 5 && size != currentIndex + 1) {
                    advanceAndStart(true);
                }

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.single()).subscribe();
    }

    void notifyProgress(int progress) {
        if (listener != null) {
            // The report copies the last row, so a group reads as downloading (2) until its last
            // file finishes, because finishing an earlier file sets the later unfinished ones to
            // 2.
            DownloadInfo newInfo = infos.get(infos.size() - 1).clone();
            newInfo.setProgress(progress);
            listener.onInfoChanged(newInfo);
        }
    }

    public void resume() {
        // If a status update holds the lock, this resume waits for it.
        lock.lock();
        advanceAndStart(false);
        lock.unlock();
    }

    public void pause() {
        // Cancelling first stops the request; then every unfinished file from the current one on
        // is marked paused (3).
        cancelRequest();
        updateStatus(3);
    }

    public void cancelRequest() {
        lock.lock();
        if (cancelable != null) {
            cancelable.cancel();
        }
        lock.unlock();
    }

    public String getCurrentTargetId() {
        return infos.get(currentIndex).getTarg_id();
    }

    public static void setListener(DownloadListener listener) {
        DownloadTask.listener = listener;
    }

    private static class TaskProgressCallback implements Callback.ProgressCallback<File> {
        private DownloadTask task;

        public TaskProgressCallback(DownloadTask task) {
            this.task = task;
        }


        @Override
        public void onWaiting() {
            task.updateStatus(2);
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            Logger.logError("downloading", total, current, isDownloading);
            DownloadInfo info = task.infos.get(task.currentIndex);
            info.max_size = total;
            info.cur_size = current;
            // Progress is the file's weight times the fraction loaded: weight 99 with 50 of 100
            // bytes gives 49 after integer truncation.
            int pertage = (int) (info.getPercentage() * current / total);
            info.setProgress(pertage);
            // Only onSuccess finishes the file (5), so a finished file is not reported twice.
            task.updateStatus(2);
        }

        @Override
        public void onSuccess(File result) {
            Logger.logError("onSuccess", result);
            DownloadInfo info = task.infos.get(task.currentIndex);
            info.setProgress(info.getPercentage());
            task.updateStatus(5);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed request is reported as paused (3), so the binder drops it from the queue
            // and starts the next task.
            task.updateStatus(3);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
}
