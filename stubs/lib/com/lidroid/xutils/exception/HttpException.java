// Stand-in for xUtils 2.6.x com.lidroid.xutils.exception.HttpException (library not served by any registry):
// why a request failed (an HTTP status of 300 or more, or the I/O error), handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends BaseException {
    private static final long serialVersionUID = 1L;

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
