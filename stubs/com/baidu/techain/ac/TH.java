// Stand-in for the push SDK (no registry serves it): no push server; it registers the device itself,
// broadcasts its events to the app and keeps the alias and tags in SharedPreferences.
package com.baidu.techain.ac;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class TH {

    private static final String ACTION = "com.baidu.techain.push.action.PUSH_EVENT";

    private static boolean agreed;
    private static Context app;
    private static int[] plugins = new int[0];

    public static void setAgreePolicy(Context context, boolean agree) {
        agreed = agree;
    }

    public static void initDelay(Context context, int delay, String appKey, String secretKey, int... pluginIds) {
        app = context.getApplicationContext();
        plugins = pluginIds;
        if (!agreed || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secretKey)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> register(appKey + secretKey), delay * 1000L);
    }

    private static void register(String keys) {
        String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = UUID.nameUUIDFromBytes((app.getPackageName() + keys + device)
                .getBytes(StandardCharsets.UTF_8)).toString();
        prefs().edit().putString("uid", uid).apply();
        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName())
                .putExtra("event_type", 1).putExtra("push_uid", uid));
        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName())
                .putExtra("event_type", 2).putExtra("conn_status", true));
    }

    private static SharedPreferences prefs() {
        return app.getSharedPreferences("techain_push", Context.MODE_PRIVATE);
    }

    public static void tinvoke(int pluginId, String method, Callback cb) {
        tinvoke(pluginId, method, cb, new Class<?>[0]);
    }

    public static void tinvoke(int pluginId, String method, Callback cb, Class<?>[] types, Object... args) {
        if (Arrays.stream(plugins).noneMatch(id -> id == pluginId)) {
            cb.onError("unknown plug-in id " + pluginId);
            return;
        }
        SharedPreferences prefs = prefs();
        String uid = prefs.getString("uid", null);
        if (method.equals("getPushUid") || method.equals("isPushEnabled")) {
            cb.onEnd(method.equals("getPushUid") ? uid : (Object) (uid != null));
        } else if (!method.matches("setAlias|deleteAlias|addTags|cleanTags")) {
            cb.onError("unknown method " + method);
        } else if (uid == null) {
            cb.onEnd(1, "device not registered");
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            if (method.equals("setAlias")) {
                editor.putString("alias", (String) args[0]);
            } else if (method.equals("addTags")) {
                Set<String> tags = new HashSet<>(prefs.getStringSet("tags", new HashSet<>()));
                tags.addAll(Arrays.asList((String[]) args[0]));
                editor.putStringSet("tags", tags);
            } else {
                editor.remove(method.equals("deleteAlias") ? "alias" : "tags");
            }
            editor.apply();
            cb.onEnd(0);
        }
    }

}
