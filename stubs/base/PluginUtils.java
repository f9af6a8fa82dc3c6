// Stand-in for the host app's plug-in API (no registry serves the host): JSON, result maps, opening a uri.
package base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

public final class PluginUtils {

    private static final Gson GSON = new Gson();

    /** @return null for JSON that can't be read into the type */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String argsToString(Object... args) {
        return TextUtils.join(", ", args);
    }

    public static MapBuilder mapBuilder(int size) {
        return new MapBuilder(size);
    }

    public static void openUri(Context context, Uri uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static class MapBuilder {

        private final Map<String, Object> map;

        MapBuilder(int size) {
            map = new HashMap<>(size);
        }

        public MapBuilder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return map;
        }

    }

}
