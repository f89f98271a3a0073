// Stand-in for xUtils 2.6.x com.lidroid.xutils.exception.BaseException (library not served by any registry).
package com.lidroid.xutils.exception;

public class BaseException extends Exception {
    private static final long serialVersionUID = 1L;

    public BaseException() {
    }

    public BaseException(String detailMessage) {
        super(detailMessage);
    }

    public BaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public BaseException(Throwable throwable) {
        super(throwable);
    }
}
