// Stand-in for xUtils 2.6.x com.lidroid.xutils.http.client.HttpRequest (library not served by any registry):
// only its HttpMethod enum is used, to choose the request method of HttpUtils.send/download.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
