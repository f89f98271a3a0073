/*
 * Sends HTTP requests through the xUtils HttpManager and reports every outcome to a
 * LearnStateCallback. Each request registers a ResultError under its callback in a shared static
 * map. Delivery first removes that entry, so a response that arrives after cancelRequests, or a
 * repeat delivery of the same entry, is dropped. post parses the body as a JSON envelope and get
 * passes the raw text through. With no connectivity, both replay a response saved earlier at the
 * params' save-file path. getNetworkType classifies connectivity as none, Wi-Fi or mobile.
 */
package com.callerix.cloudclassroom.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.bean.JsonBaseBean;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.callback.LearnStateCallback;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetworkRequest {

    private static NetworkRequest instance;
    private final HttpManager httpManager;
    /**
     * Keyed by callback object; each list holds the pending ResultError of each request that
     * callback has started. It is touched only inside the static synchronized methods.
     */
    private static Map<Object, List<NetResultBean.Result>> resultCache = new HashMap<>();
    private Gson gson;

    public static NetworkRequest getInstance() {
        if (instance == null) {
            synchronized (NetworkRequest.class) {
                if (instance == null) {
                    instance = new NetworkRequest();
                }
            }
        }
        return instance;
    }

    private NetworkRequest() {
        httpManager = x.http();
        this.gson = JsonUtil.getGson();
    }

    public HttpManager getHttpManager() {
        return httpManager;
    }

    /**
     * JSON mode: the body must be an envelope whose status is 1 to count as success; any other
     * body ends in onError.
     */
    public void post(int requestCode, RequestParams params, final LearnStateCallback callback) {
        requestInternal(HttpMethod.POST, requestCode, params, callback, true);
    }

    /**
     * Raw mode: any successful body is passed to onResult without parsing.
     */
    public void get(int requestCode, RequestParams params, final LearnStateCallback callback) {
        requestInternal(HttpMethod.GET, requestCode, params, callback, false);
    }

    /**
     * Unlike post and get, this skips the connectivity check, the released check, onRequestStart
     * and JSON parsing. It also stores no Cancelable, so cancelRequests can drop this request's
     * late result but cannot abort the call.
     */
    public void request(HttpMethod method, int requestCode, RequestParams params, final LearnStateCallback callback) {
        final NetResultBean.ResultError error = new NetResultBean.ResultError(requestCode, "请求数据失败！",
                NetResultBean.CODE_ERROR_NET_FAIL);

        addRequest(callback, error);
        params.setMethod(method);

        params.toString();
        Logger.logError(callback, requestCode, "请求URL：" + buildUrl(params));

        httpManager.request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String resultString) {
                // On success the error object is reused as the result and carries the body in
                // resultString.
                error.resultMessage = "请求成功！";
                error.resultString = resultString;
                deliverResult(callback, error, params);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                deliverError(callback, error, params);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Shared path for post and get. A null params returns without any callback. When online, the
     * request is started and its Cancelable is stored. When offline, text saved earlier at the
     * save-file path is replayed through handleResponse, and a no-network error is delivered only
     * when no such text exists.
     */
    private void requestInternal(HttpMethod method, int requestCode, RequestParams params, final LearnStateCallback callback, final boolean parseJson) {
        if (params == null) {
            return;
        }
        params.setMethod(method);

        params.toString();

        final NetResultBean.ResultError error = new NetResultBean.ResultError(requestCode, "获取数据失败！",
                NetResultBean.CODE_ERROR_NET_FAIL);

        addRequest(callback, error);

        Logger.logError(callback, requestCode, "请求URL：" + buildUrl(params));

        if (isNetworkAvailable()) {
            // A released callback gets no request and no callbacks.
            if (callback.isReleased()) {
                return;
            }

            // onRequestStart fires only when this runs on the main thread; on other threads it is
            // skipped, while onRequestEnd still follows delivery.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                callback.onRequestStart();
            }
            Callback.Cancelable cancelable = this.httpManager.request(method, params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException arg0) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    deliverError(callback, error, params);
                }

                @Override
                public void onFinished() {
                }


                @Override
                public void onSuccess(String responseString) {
                    // When a save-file path is set, each successful body is written there, and the
                    // offline branch reads it back.
                    if (!TextUtils.isEmpty(params.getSaveFilePath())){
                        FileUtils.writeString(params.getSaveFilePath(), responseString);
                    }
                    handleResponse(parseJson, error, callback, params, responseString);
                }
            });
            // Lets cancelRequests abort this call while it is in flight.
            error.cancelable = cancelable;
        } else {
            // In raw mode, a replayed cached body reaches onResult still carrying this code and
            // message; in JSON mode, handleResponse overwrites both.
            error.resultMessage = "网络连接不可用！";
            error.errorCode = NetResultBean.CODE_ERROR_NONET;
            String resultString = FileUtils.readString(params.getSaveFilePath());
            if (!TextUtils.isEmpty(resultString)){
                handleResponse(parseJson, error, callback, params, resultString);
                return;
            }

            deliverError(callback, error, params);
        }
    }

    /**
     * In JSON mode the error starts as a parse failure. A body that is valid JSON is read as
     * JsonBaseBean and its message is copied over. Status 1 means success, and any other status
     * becomes a data failure. Text that is not JSON is delivered as the parse failure. In raw mode
     * the text goes straight to deliverResult.
     */
    void handleResponse(boolean parseJson, NetResultBean.ResultError error, LearnStateCallback callback, RequestParams params, String responseString) {
        if (parseJson) {
            error.resultMessage = "数据格式错误！";
            error.errorCode = NetResultBean.CODE_ERROR_DATA_PARASE_FAIL;
            if (StringUtils.isJson(responseString)){
                JsonBaseBean gsonBase = new Gson().fromJson(responseString, JsonBaseBean.class);
                error.resultString = responseString;
                error.resultMessage = gsonBase.message;
                if (gsonBase.status == 1){
                    deliverResult(callback, error, params);
                    return;
                }else {
                    error.errorCode = NetResultBean.CODE_ERROR_DATA_FAIL;
                }
            }
            deliverError(callback, error, params);
        }else {
            error.resultString = responseString;
            deliverResult(callback, error, params);
        }
    }

    String buildUrl(RequestParams params){
        String uri = params.getUri();

        List<KeyValue> queryStringParams = params.getQueryStringParams();
        List<KeyValue> bodyParams = params.getBodyParams();
        bodyParams.addAll(queryStringParams);
        String query = "";
        try {
            query = new URI(uri).getQuery();
            // A URI with no query, or one that fails to parse, leaves query empty, so the first
            // pair is prefixed with ?.
            if (query == null){
                query = "";
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        int existingLength = query.length();
        for (int i = 0; i < bodyParams.size(); i++){
            String s = bodyParams.get(i).key + "=" + bodyParams.get(i).value;

            if (i == 0){
                if (TextUtils.isEmpty(query)){
                    query += ("?" + s);
                }else if (query.endsWith("&")){
                    query += s;
                }else {
                    query += ("&" + s);
                }
            }else{
                query += s;
            }
            if (i != bodyParams.size() - 1){
                query += "&";
            }
        }
        String url = uri + query.substring(existingLength);
        url = url.replaceAll("\n", "");

        return url;
    }

    /***
     * 判断请求是否存在
     * @return 存在返回false，不存在返回true
     */
    boolean isUnregistered(LearnStateCallback callback, NetResultBean.Result result) {
        return !removeRequest(callback, result);
    }

    /**
     * Only the first delivery for a registered entry gets through; the callback then receives
     * onResult followed by onRequestEnd.
     */
    void deliverResult(LearnStateCallback callback, NetResultBean.Result result, RequestParams params) {

        if (isUnregistered(callback, result)) {
            return;
        }

        // The last segment of the class name, such as Outer$1 for an anonymous callback, appears
        // in the log as Name.java:1.
        String[] split = callback.getClass().getName().split("\\.");

        Logger.logError("SUCCESS",
                callback + "(" + split[split.length - 1] + ".java:1)",
                "请求CODE：" + result.requestCode,
                "请求URL：" + buildUrl(params),
                "返回结果：",
                result.resultString);

        callback.onResult(result);
        callback.onRequestEnd();

    }

    /**
     * Uses the same gate and order as deliverResult, with onError before onRequestEnd.
     */
    void deliverError(LearnStateCallback callback, NetResultBean.ResultError error, RequestParams params) {

        if (isUnregistered(callback, error)) {
            return;
        }

        String[] split = callback.getClass().getName().split("\\.");

        Logger.logError("ERROR",
                callback + "(" + split[split.length - 1] + ".java:1)",
                "请求CODE：" + error.requestCode,
                "请求URL：" + buildUrl(params),
                "错误CODE：" + error.errorCode + "，" + "错误Message：" + error.resultMessage,
                "返回结果：",
                error.resultString);

        callback.onError(error);
        callback.onRequestEnd();
    }

    public static synchronized void addRequest(Object callback, NetResultBean.Result result) {
        List<NetResultBean.Result> requests = resultCache.get(callback);
        if (requests == null) {
            requests = new ArrayList<>();
            resultCache.put(callback, requests);
        }
        requests.add(result);
    }

    /**
     * Returns false when the callback has no list or the entry is not in it; this is how
     * deliverResult and deliverError detect cancelled or already handled requests.
     */
    public static synchronized boolean removeRequest(Object callback, NetResultBean.Result result) {
        List<NetResultBean.Result> requests = resultCache.get(callback);

        if (requests == null) {
            return false;
        } else {
            return requests.remove(result);
        }
    }

    /**
     * Cancels each stored Cancelable for the callback and drops its whole list, so responses still
     * arriving are ignored at delivery.
     */
    public static synchronized void cancelRequests(Object callback) {
        List<NetResultBean.Result> requests = resultCache.get(callback);

        if (requests == null) {
            return;
        }

        for (NetResultBean.Result result : requests) {
            if (result.cancelable != null) {
                result.cancelable.cancel();
            }
        }

        resultCache.remove(callback);
    }

    public static boolean isNetworkAvailable() {
        return getNetworkType() != 0;
    }

    /**
     * Returns 0 with no active network, 1 for Wi-Fi and 2 for mobile; any other transport type
     * also yields 0 and so counts as unavailable.
     */
    public static int getNetworkType() {
        Context context = MyApplication.getContext();
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int netType = 0;
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // every mobile subtype is reported as 2
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !mTelephony.isNetworkRoaming()) {
                netType = 2;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    && !mTelephony.isNetworkRoaming()) {
                netType = 2;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                    && !mTelephony.isNetworkRoaming()) {
                netType = 2;
            } else {
                netType = 2;
            }
        }
        return netType;
    }
}
