/*
 * Result types for network requests. Result carries a request code and message, plus a cancel
 * handle and raw response text that are set after construction. ResultError adds an error code.
 * The four constants number the failure kinds: no network, request failure, bad returned data and
 * a parse failure.
 */
package com.callerix.cloudclassroom.bean;

import org.xutils.common.Callback;

public class NetResultBean {
    public static final int CODE_ERROR_NONET = 1;//断网
    public static final int CODE_ERROR_NET_FAIL = 2;//访问错误
    public static final int CODE_ERROR_DATA_FAIL = 3;//返回数据错误
    public static final int CODE_ERROR_DATA_PARASE_FAIL = 4;//数据解析错误

    public static class Result {
        /**
         * xUtils Callback.Cancelable handle through which the request can be cancelled; the
         * constructors leave it null.
         */
        public Callback.Cancelable cancelable;
        public int requestCode;
        public String resultMessage;
        /**
         * Not set by either constructor, so it stays null until assigned.
         */
        public String resultString;

        public Result(int requestCode, String resultMessage) {
            this.requestCode = requestCode;
            this.resultMessage = resultMessage;
        }

        /**
         * Leaves out cancelable and resultString, so a logged result never includes the response
         * body.
         */
        @Override
        public String toString() {
            return "Result{" +
                    "requestCode=" + requestCode +
                    ", resultMessage='" + resultMessage + '\'' +
                    '}';
        }
    }

    public static class ResultError extends Result {
        public int errorCode;

        /**
         * The request code and message go to Result; only errorCode is stored here.
         */
        public ResultError(int requestCode, String resultMessage, int errorCode) {
            super(requestCode, resultMessage);
            this.errorCode = errorCode;
        }

        @Override
        public String toString() {
            return "ResultError{" +
                    "requestCode=" + requestCode +
                    ", resultMessage='" + resultMessage + '\'' +
                    ", errorCode=" + errorCode +
                    '}';
        }
    }
}
