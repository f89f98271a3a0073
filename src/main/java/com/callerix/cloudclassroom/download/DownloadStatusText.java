/*
 * Maps the status codes 0 to 5 used across the download code to Chinese labels meaning
 * initializing, preparing, downloading, paused, waiting and finished; other codes get no label.
 */
package com.callerix.cloudclassroom.download;

public class DownloadStatusText {
    public static String getStatusText(int status) {
        String result = "";
        switch (status) {
            case 0:
                result = "初始化";
                break;
            case 1:
                result = "准备中";
                break;
            case 2:
                result = "下载中";
                break;
            case 3:
                result = "暂停";
                break;
            case 4:
                result = "等待";
                break;
            case 5:
                result = "完成";
                break;
        }
        return result;
    }
}
