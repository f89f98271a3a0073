/*
 * Connects one download source to its on-screen control. refresh and resumeIfPaused first reset
 * the view on the calling thread, read the stored rows for the target on an io thread, sum their
 * progress into a clone of the last row, then render it on the main thread. Clicks map the current
 * status to an action on the service's binder. Bus events posted by the binder for the same target
 * replace the shown row and status. The presenter registers itself on the event bus in its
 * constructor.
 */
package com.callerix.cloudclassroom.download;

import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.callback.Payload;
import com.callerix.cloudclassroom.db.DbManager;
import com.callerix.cloudclassroom.util.EventBusUtil;
import com.callerix.cloudclassroom.util.FileUtils;
import com.callerix.cloudclassroom.util.Logger;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadPresenter {
    private final DownloadSource source;
    private DownloadViewCallback viewListener;
    private DownloadInfo currentInfo;
    private List<DownloadInfo> infos;
    /**
     * Last known status code of the target, 0 to 5 as named by DownloadStatusText; this is the
     * code a click acts on.
     */
    private int status;

    public DownloadPresenter(DownloadSource source, DownloadViewCallback listener) {
        this.source = source;
        this.viewListener = listener;
        EventBusUtil.register(this);
    }

    public void refresh() {
        loadCurrentInfo()
                .filter(new io.reactivex.functions.Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) {
                        return aBoolean;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new io.reactivex.functions.Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean aBoolean) {
                        if (currentInfo != null) {
                            setStatus(currentInfo.getStatus());
                            updateView(currentInfo.getStatus());
                        }
                        return aBoolean;
                    }
                }).subscribe();
    }

    Observable<Boolean> loadCurrentInfo() {
        // This first map runs on the subscribing thread, so the view reset happens on whatever
        // thread called refresh or resumeIfPaused, before the switch to io.
        return Observable.just(0).map(new io.reactivex.functions.Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) {
                setStatus(0);
                updateView(0);
                return integer;
            }
        }).observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) {
                        // Holds the presenter's monitor, the same one performAction and
                        // onEventRefreshUi use, so they never run while currentInfo is being
                        // rebuilt. Example: data.zip with progress 1 and 1.mp3 with progress 49
                        // give a clone of the mp3 row with progress 50.
                        synchronized (DownloadPresenter.this) {
                        DownloadInfo info = null;
                        currentInfo = null;
                        infos = DbManager.getInstance().findDownloadsByTarget(getCurrentTargetId(), source.getType());
                        int size = infos.size(), p = 0;
                        for (int i = 0; i < size; i++) {
                            info = infos.get(i);
                            p += info.getProgress();
                        }
                        // With no rows, currentInfo stays null and false is emitted; refresh
                        // filters that out, so the view stays reset at status 0.
                        if (info != null) {
                            currentInfo = info.clone();
                            currentInfo.setProgress(p);
                        }
                        return currentInfo != null;
                        }
                    }
                });
    }

    public void onClickCurrent() {
        performAction(status);
    }

    private synchronized void performAction(int status) {
        Logger.logError(getCurrentTargetId() + " - Click", DownloadStatusText.getStatusText(status));
        if (viewListener != null && viewListener.onClickIntercept(status)) {
            return;
        }
        // Finished (5) deletes files and rows. Preparing, downloading or waiting (1, 2, 4) removes
        // the task, which pauses it. Paused or initial (3, 0) queues the group from infos.
        switch (status) {
            case 5:
                deleteDownload();
                break;
            case 2:
            case 1:
            case 4:
                getBinder().removeTask(getCurrentTargetId());
                break;
            case 3:
            case 0:
                // Loads infos from the source when nothing is current, so a first click queues the
                // stored or default rows.
                currentInfo = getCurrentInfo();
                getBinder().addTask(infos);
                break;
        }
    }

    public void deleteDownload() {
        Logger.logError("delete", source.getTargetId());
        FileUtils.deleteFile(new File(source.getLocalDir()));
        DbManager.getInstance().deleteDownloadsByTarget(source.getTargetId(), source.getType());
        // Posts the last shown row so presenters subscribed on the bus hear of the deletion, then
        // re-reads the now empty rows.
        EventBusUtil.bus.post(new Payload.DownloadInfoBox(currentInfo));
        refresh();
    }

    void setStatus(int status) {
        this.status = status;
    }

    void updateView(int status) {
        if (viewListener != null) {
            viewListener.reset();
        }
        // Status 0 only resets the view; any other status also renders the current row.
        if (status != 0 && viewListener != null) {
            viewListener.render(currentInfo);
        }
    }

    DownloadInfo getCurrentInfo() {
        if (currentInfo != null) {
            return currentInfo;
        }
        infos = source.getDownloadInfos();
        return infos.isEmpty() ? null : infos.get(0);
    }

    DownloadService.DownloadBinder getBinder() {
        return MyApplication.getDownloadBinder();
    }

    public void resumeIfPaused() {
        loadCurrentInfo().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).map(new io.reactivex.functions.Function<Boolean, Boolean>() {
            @Override
            public Boolean apply(Boolean aBoolean) {
                if (aBoolean) {
                    int status = currentInfo.getStatus();
                    // With rows present, only a paused target is queued again. With none, the
                    // click path runs with the status 0 set during loading, which queues the
                    // default rows.
                    if (status != 5 && status == 3) {
                        performAction(0);
                    }
                } else {
                    onClickCurrent();
                }
                return aBoolean;
            }
        }).subscribe();
    }

    public void stopDownload() {
        getBinder().removeTask(getCurrentTargetId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public synchronized void onEventRefreshUi(Payload.DownloadInfoBox infoBox) {
        if (infoBox.value.getTarg_id().equals(this.getCurrentTargetId())) {
            this.currentInfo = infoBox.value;
            this.setStatus(currentInfo.getStatus());
            this.updateView(currentInfo.getStatus());
        }
    }

    public String getCurrentTargetId() {
        return source.getTargetId();
    }

}
