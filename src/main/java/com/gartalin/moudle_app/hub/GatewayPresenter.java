/*
 * Fetches the devices bound to the account over HTTP and returns only those whose product key
 * equals the gateway key constant. While parsing, it copies each device's gateway did into every
 * matching row of the local Device table. delGateway unbinds a device through the Gizwits SDK.
 */
package com.gartalin.moudle_app.hub;

import android.text.TextUtils;

import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.model.GizDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public class GatewayPresenter {
    /**
     * The HTTP request, JSON parsing and database updates run in a map step, so they happen on
     * whatever thread delivers each response body.
     */
    Observable<List<GizDevice>> getGatewayList(RxAppCompatActivity activity) {
        Observable<ResponseBody> bodyListObservable = GizHttpMethod.getInstance().getBodyBindDevice();
        return bodyListObservable.map(new Func1<ResponseBody, List<GizDevice>>() {
            @Override
            public List<GizDevice> call(ResponseBody responseBody) {
                List<GizDevice> gizDevices = new ArrayList<GizDevice>();
                try {
                    // The body is read once here. If the "devices" key is missing, the
                    // JSONException is printed and the list built so far is returned, which is
                    // empty in that case.
                    String jsondata = new JSONObject(responseBody.string()).getString("devices");
                    List<GizDevice> allDevices = new Gson().fromJson(jsondata, new TypeToken<List<GizDevice>>() {
                    }.getType());
                    for(int i=0;i<allDevices.size();i++){
                        if (allDevices.get(i).getProduct_key().equals("YOUR_GATEWAY_PRODUCT_KEY")) {
                            gizDevices.add(allDevices.get(i));
                        }
                        // The database sync runs for every device with a gateway did, whether or
                        // not it passed the product-key check above.
                        if(!TextUtils.isEmpty(allDevices.get(i).getGw_did())){
                            findDeviceFromDB(allDevices.get(i));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return gizDevices;
            }
        });
    }

    /**
     * Looks up all stored rows with the same did and writes the gateway did into each one; no
     * matching row means no change.
     */
    private void findDeviceFromDB(GizDevice gizDevice) {
        List<Device> devices=SQLite.select().from(Device.class)
                .where(Device_Table.did.eq(gizDevice.getDid())).queryList();
        for(Device device:devices){
            device.getway_did=gizDevice.getGw_did();
            FlowManager.getModelAdapter(Device.class).update(device);

        }
    }

    /**
     * Emits a single null right after the unbind call returns, so this stream says nothing about
     * whether the unbind succeeded.
     */
    Observable<JsonObject> delGateway(String did) {
        GizWifiSDK.sharedInstance().unbindDevice(GlobalCache.getInstance().getUser().uid,
                GlobalCache.getInstance().getUser().accessToken,
                did);
        return Observable.just(null);
    }
}
