// Stand-in for xUtils 2.6.x com.lidroid.xutils.HttpUtils (library not served by any registry): starts requests on a
// pool of three threads (the real one's default), each an http.HttpHandler over HttpURLConnection that reports to its
// callback on the main thread. send answers with the body as a String; download writes the body to a file; sendSync
// requests on the calling thread and returns the answer.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(method, url, params, null, false, false, callBack));
    }

    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        return new ResponseStream(new HttpHandler<String>(method, url, params, null, false, false, null).receiveSync());
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
        return download(HttpMethod.GET, url, target, null, false, false, callback);
    }

    public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
                                      RequestCallBack<File> callback) {
        return download(method, url, target, params, false, false, callback);
    }

    public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
                                      boolean autoResume, RequestCallBack<File> callback) {
        return download(method, url, target, params, autoResume, false, callback);
    }

    public HttpHandler<File> download(HttpMethod method, String url, String target, RequestParams params,
                                      boolean autoResume, boolean autoRename, RequestCallBack<File> callback) {
        return start(new HttpHandler<File>(method, url, params, target, autoResume, autoRename, callback));
    }

    private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
        EXECUTOR.execute(handler);
        return handler;
    }
}
