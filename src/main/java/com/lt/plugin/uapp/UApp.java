/*
 * Configures UMConfigure and MobclickAgent from string resources and UAppSetup through preInit and
 * initSdk. It also exposes three plugin methods that return the channel, return device
 * identifiers, or record a custom event, each answering through its PluginCallback.
 */
package com.lt.plugin.uapp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import base.PluginCallback;
import base.PluginContext;
import base.PluginHelper;
import base.PluginUtils;

import com.lt.plugin.IUApp;
import com.lt.plugin.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import uappconfig.UAppSetup;

import org.json.JSONObject;

public class UApp implements IUApp {

    @Override
    public void preInit(Application context) {
        UMConfigure.preInit(context, context.getString(R.string.uapp_app_key), context.getString(R.string.uapp_channel));
    }

    @Override
    public void initSdk(Context context) {
        UAppSetup.setup(context);
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public void getChannel(JSONObject data, PluginContext context, PluginCallback callback) {
        // Reads the app_channel resource, not the uapp_channel that preInit passes to UMConfigure.
        PluginHelper.callbackData(
                PluginUtils.mapBuilder(1)//
                        .put("channel", context.getString(R.string.app_channel))//
                        .build(),//
                callback);
    }

    public void getDeviceInfo(JSONObject data, PluginContext context, PluginCallback callback) {
        // Both entries are put only after both reads succeed. A null context or an exception from
        // either read therefore returns an empty map, never a partial one.
        Map<String, String> map = new HashMap<>(2);
        if (context != null) {
            try {
                String deviceId = DeviceConfig.getDeviceIdForGeneral(context);
                String mac = DeviceConfig.getMac(context);
                map.put("device_id", deviceId);
                map.put("mac", mac);
            } catch (Exception ex) {
                Log.d("YM/友盟","获取失败");
                ex.printStackTrace();
            }
        }
        PluginHelper.callbackData(map, callback);
    }

    public void onEvent(JSONObject data, PluginContext context, PluginCallback callback) {
        String eventName = data.optString("name");
        if (TextUtils.isEmpty(eventName)) {
            PluginHelper.callbackResult(1, "缺少 name 参数", callback);
            return;
        }
        JSONObject params = data.optJSONObject("data");
        if (params != null && params.length() != 0) {
            // Every value is turned into a string by optString, so
            // {"name":"buy","data":{"count":3}} records buy with count="3". A missing or empty
            // data object records the event without attributes.
            Map<String, String> map = new HashMap<>(params.length());
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, params.optString(key, ""));
            }
            MobclickAgent.onEvent(context, eventName, map);
        } else {
            MobclickAgent.onEvent(context, eventName);
        }
        // Success is reported whenever a name was given, with no result checked from
        // MobclickAgent.
        PluginHelper.callbackSuccess("", callback);
    }

}
