/*
 * View side of a download control: draws a row, resets, and may intercept clicks.
 */
package com.callerix.cloudclassroom.download;

public interface DownloadViewCallback {
    void render(DownloadInfo info);

    boolean onClickIntercept(int newStatus);

    void reset();
}
