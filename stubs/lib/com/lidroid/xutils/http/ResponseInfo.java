// Stand-in for xUtils 2.6.x com.lidroid.xutils.http.ResponseInfo (library not served by any registry):
// the result of a finished request (the body as a String for send, the written File for download).
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
