/*
 * Receives a request's outcome: onResult gets the result, onError the error.
 */
package com.callerix.cloudclassroom.callback;

import com.callerix.cloudclassroom.bean.NetResultBean;

public interface NetCallback {
    void onResult(NetResultBean.Result result);

    void onError(NetResultBean.ResultError resultError);
}
