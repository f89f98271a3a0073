// Stand-in for xUtils 2.6.x com.lidroid.xutils.exception.DbException (library not served by any registry).
package com.lidroid.xutils.exception;

public class DbException extends BaseException {
    private static final long serialVersionUID = 1L;

    public DbException() {
    }

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
