/*
 * Receives broadcast intents for one push event action and dispatches on the event_type extra.
 * Messages and received notifications go to Ht.sendEvent, so they reach the script side only while
 * a listener is registered. Registration and connection changes are only logged. Opening a
 * notification whose extra carries a url opens that url one second later on the main thread.
 */
package com.lt.plugin.ht;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import base.PluginHelper;
import base.PluginUtils;

import org.json.JSONObject;

public class HtReceiver extends BroadcastReceiver {

    /**
     * Set to true on the first registration event and never reset here, so it stays true for the
     * rest of the process; later registrations only log the uid.
     */
    public static boolean initialized;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.baidu.techain.push.action.PUSH_EVENT".equals(action)) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // A missing event_type reads as -1, which falls to the default branch and does nothing.
        int type = bundle.getInt("event_type", -1);
        // 1 registration, 2 connection, 3 message, 4 notification received, 5 notification opened
        switch (type) {
            case 1:
                Log.d("YM-HT", "receive TYPE_REGISTRATION, uid=" + bundle.getString("push_uid"));
                if (!initialized) {
                    Log.d("YM-HT", "初始化成功");
                    initialized = true;
                }
                break;
            case 3:
                String msgId = bundle.getString("id");
                String desc = bundle.getString("description");
                String content = bundle.getString("content");
                Log.d("YM-HT", "receive TYPE_MESSAGE_RECEIVED, id=" + msgId + ", des=" + desc + ", content=" + content);
                Log.d("YM-HT", "接收到透传消息, description=" + desc + ", content=" + content);
                // A pass-through message becomes a TRANSMISSION event with messageId and payload,
                // while description is only logged. The cast assumes getPlugin returns the Ht
                // instance.
                PluginUtils.MapBuilder p = PluginUtils.mapBuilder(2)//
                        .put("messageId", msgId)//
                        .put("payload", content);
                ((Ht) PluginHelper.getPlugin()).sendEvent("TRANSMISSION", p);
                break;
            case 2:
                boolean status = bundle.getBoolean("conn_status");
                Log.d("Push_Demo", "receive TYPE_CONNECTION, status=" + status);
                Log.d("YM-HT", "在线状态变化, 当前状态为：" + status);
                break;
            case 4:
                msgId = bundle.getString("id");
                String title = bundle.getString("title");
                content = bundle.getString("content");
                Log.d("YM-HT", "receive TYPE_NOTIFICATION_RECEIVED, id=" + msgId + ", title=" + title + ", content=" + content);
                String extra = bundle.getString("extra");
                if (!TextUtils.isEmpty(extra)) {
                    Log.d("YM-HT", "TYPE_NOTIFICATION_RECEIVED extra=" + extra);
                }
                // A received notification also forwards extra, which may be null; title is only
                // logged.
                PluginUtils.MapBuilder m = PluginUtils.mapBuilder(3)//
                        .put("messageId", msgId)//
                        .put("payload", content)//
                        .put("extra", extra);
                ((Ht) PluginHelper.getPlugin()).sendEvent("NOTIFICATION", m);
                break;
            case 5:
                msgId = bundle.getString("id");
                title = bundle.getString("title");
                content = bundle.getString("content");
                Log.d("YM-HT", "receive TYPE_NOTIFICATION_OPENED, id=" + msgId + ", title=" + title + ", content=" + content);
                extra = bundle.getString("extra");
                if (!TextUtils.isEmpty(extra)) {
                    Log.d("YM-HT", "TYPE_NOTIFICATION_RECEIVED extra=" + extra);
                    try {
                        // optString gives an empty string when url is absent, so nothing is
                        // scheduled. Invalid JSON in extra throws and is caught, which leaves the
                        // opened notification with no further action.
                        String url = new JSONObject(extra).optString("url");
                        Uri uri = Uri.parse(url);
                        if (!TextUtils.isEmpty(url)) {
                            // The uri is opened 1000 ms later on the main looper, using the
                            // context captured when onReceive ran.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PluginUtils.openUri(context, uri);
                                }
                            }, 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

}
