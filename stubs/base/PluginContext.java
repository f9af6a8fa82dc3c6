// Stand-in for the host app's plug-in API (no registry serves the host): a call's context, a Context over the app.
package base;

import android.content.Context;
import android.content.ContextWrapper;

public class PluginContext extends ContextWrapper {

    public PluginContext(Context base) {
        super(base);
    }

}
