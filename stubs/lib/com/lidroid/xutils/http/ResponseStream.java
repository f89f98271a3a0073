// Stand-in for xUtils 2.6.x com.lidroid.xutils.http.ResponseStream (library not served by any registry): the answer
// of HttpUtils.sendSync, already read as text.
package com.lidroid.xutils.http;

public class ResponseStream {
    private final String text;

    public ResponseStream(String text) {
        this.text = text;
    }

    public String readString() {
        return text;
    }
}
