/*
 * Started service that downloads the full location list and replaces the local Location table with
 * it. A single "search-import" request with an empty parameter object is sent; on success every
 * stored Location row is deleted and one row per array element is saved with its name and pinyin.
 * The service stops itself after either outcome, so each start runs one request.
 */
package com.renrivik.activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.model.NetError;
import com.renrivik.model.db.Location;
import com.renrivik.model.response.LocationInfoRes;
import com.renrivik.util.VolleyDelegate;
import com.renrivik.util.bridge.ResponseCallback;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class SyncAddressInfoService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        JSONObject objParam = new JSONObject();
        new VolleyDelegate().addRequest(SyncAddressInfoService.this, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                JSONArray arrays = JSON.parseArray(result);
                int len = arrays.size();
                // Deleting before saving leaves the table holding only the freshly downloaded
                // entries, with none of the old rows mixed in.
                DataSupport.deleteAll(Location.class);
                ArrayList<Location> locationList = new ArrayList<>();
                for (int i = 0; i < len; i++) {
                    LocationInfoRes loc = JSON.parseObject(arrays.getString(i),
                            LocationInfoRes.class);
                    Location location = new Location();
                    location.setName(loc.Name);
                    location.setPinyin(loc.Pinyin);
                    locationList.add(location);
                }
                // All rows are saved in one batch call after the loop has built the full list.
                DataSupport.saveAll(locationList);
                stopSelf();
            }

            @Override
            public void onFail(NetError err) {
                stopSelf();
            }
        }, "search-import", objParam);
        return super.onStartCommand(intent, flags, startId);
    }

}
