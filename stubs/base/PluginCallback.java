// Stand-in for the host app's plug-in API (no registry serves the host): a call's callback.
package base;

import org.json.JSONObject;

public interface PluginCallback {

    /** keep: the callback stays kept for later results (events) */
    void onResult(JSONObject result, boolean keep);

}
