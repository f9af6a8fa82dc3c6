// Stand-in for the host app's plug-in API (no registry serves the host): builds a call's results; keeps the plug-in the host registered.
package base;

import org.json.JSONObject;

import java.util.Map;

public final class PluginHelper {

    private static Object plugin;

    public static void setPlugin(Object instance) {
        plugin = instance;
    }

    public static Object getPlugin() {
        return plugin;
    }

    public static void callbackSuccess(String msg, PluginCallback callback) {
        callbackResult(0, msg, callback);
    }

    public static void callbackResult(int code, String msg, PluginCallback callback) {
        callbackResultKeep(code, msg, callback, false);
    }

    public static void callbackResultKeep(int code, String msg, PluginCallback callback, boolean keep) {
        callback.onResult(new JSONObject(PluginUtils.mapBuilder(2).put("code", code).put("msg", msg).build()), keep);
    }

    public static void callbackData(Map<String, ?> data, PluginCallback callback) {
        callback.onResult(new JSONObject(PluginUtils.mapBuilder(2).put("code", 0).put("data", data).build()), false);
    }

    public static void callbackEvent(String type, PluginUtils.MapBuilder params, PluginCallback callback) {
        callback.onResult(new JSONObject(PluginUtils.mapBuilder(3).put("code", 0).put("event", type)
                .put("data", params.build()).build()), true);
    }

}
