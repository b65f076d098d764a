/*
 * Result callback for network requests: success gives the body string, failure gives a NetError.
 */
package com.renrivik.util.bridge;

import com.renrivik.model.NetError;

public interface ResponseCallback {

    /**
     *   回调成功或者失败
     *   @param result
     */
public void onSuccess(String result);

public void onFail(NetError netError);

}
