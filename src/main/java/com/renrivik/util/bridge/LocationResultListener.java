/*
 * Callback for a location request: success delivers the Baidu BDLocation, and failure carries no
 * details.
 */
package com.renrivik.util.bridge;

import com.baidu.location.BDLocation;

public interface LocationResultListener {

    /**
     * 定位成功
     * @param location 定位的数据
     */
    void onLocationSuccess(BDLocation location);

    /**
     * 定位失败
     */
    void onLocationFail();

}
