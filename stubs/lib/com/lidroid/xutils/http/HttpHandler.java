// Stand-in for xUtils 2.6.x com.lidroid.xutils.http.HttpHandler (library not served by any registry): one request of
// HttpUtils, run on its thread pool over HttpURLConnection. send's result is the body as a String (in the answer's
// charset, else UTF-8); download's is the target File (its folder made as needed): with autoResume and a non-empty
// file, a Range header asks for the rest, appended when the server answers 206 (else the file is written anew); with
// autoRename, the file then takes the file name of the answer's Content-Disposition. An HTTP status of 300 or more is
// a failure and leaves the file as it was. Progress (at most once a second, and at the first and last byte), success
// and failure are posted to the main thread; cancel() stops the transfer, and nothing more is reported after it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {
    private static final int TIMEOUT = 15 * 1000;
    private static final long RATE = 1000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;
    private HttpURLConnection connection;
    private long lastUpdate;

    /** target null: the body is read as a String (send); else it is written to the file target (download). */
    public HttpHandler(HttpMethod method, String url, RequestParams params, String target, boolean autoResume,
                       boolean autoRename, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The body as a String, requested on the calling thread (HttpUtils.sendSync). */
    public String receiveSync() throws HttpException {
        try {
            return receive();
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (cancelled) return;
        try {
            final Object result = target == null ? receive() : download();
            if (result != null) post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(new ResponseInfo<T>((T) result));
                }
            });
        } catch (Exception e) {
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, error.getMessage());
                }
            });
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private HttpURLConnection open(long from) throws IOException, HttpException {
        String query = params == null ? "" : params.encode();
        boolean post = method == HttpMethod.POST;
        String address = post || query.isEmpty() ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        connection = conn;
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod(method.name());
        if (from > 0) conn.setRequestProperty("Range", "bytes=" + from + "-");
        if (post) {
            byte[] body = query.getBytes("UTF-8");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        int code = conn.getResponseCode();
        if (code >= 300) throw new HttpException(code + " " + conn.getResponseMessage());
        return conn;
    }

    private String receive() throws IOException, HttpException {
        HttpURLConnection conn = open(0);
        String charset = "UTF-8";
        String type = conn.getContentType();
        int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        if (at >= 0) charset = type.substring(at + 8).split(";")[0].replace("\"", "").trim();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        return copy(conn, out, 0) ? out.toString(charset) : null;
    }

    private File download() throws IOException, HttpException {
        File file = new File(target);
        long from = autoResume && file.isFile() ? file.length() : 0;
        HttpURLConnection conn = open(from);
        boolean append = from > 0 && conn.getResponseCode() == 206;
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file, append));
        try {
            if (!copy(conn, out, append ? from : 0)) return null;
        } finally {
            out.close();
        }
        String name = autoRename ? fileName(conn.getHeaderField("Content-Disposition")) : null;
        if (name == null) return file;
        File renamed = new File(file.getParentFile(), name);
        while (renamed.exists()) renamed = new File(file.getParentFile(), System.currentTimeMillis() + name);
        return file.renameTo(renamed) ? renamed : file;
    }

    /** Copies the answer's body to out, reporting progress from current on; false once cancelled. */
    private boolean copy(HttpURLConnection conn, OutputStream out, long current) throws IOException {
        int length = conn.getContentLength();
        long total = length < 0 ? -1 : length + current;
        InputStream in = conn.getInputStream();
        try {
            progress(total, current, true);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled) return false;
                out.write(buffer, 0, n);
                current += n;
                progress(total, current, false);
            }
        } finally {
            in.close();
        }
        if (cancelled) return false;
        progress(total, current, true);
        return true;
    }

    private void progress(final long total, final long current, boolean force) {
        long now = SystemClock.uptimeMillis();
        if (!force && now - lastUpdate < RATE) return;
        lastUpdate = now;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void post(final Runnable report) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) report.run();
            }
        });
    }

    private static String fileName(String disposition) {
        if (disposition == null) return null;
        for (String part : disposition.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("filename=")) {
                String name = p.substring(9).replace("\"", "").trim();
                return name.isEmpty() ? null : name;
            }
        }
        return null;
    }
}
