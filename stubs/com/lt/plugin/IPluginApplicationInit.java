// Stand-in for the host app's plug-in API (no registry serves the host): initApp at app start.
package com.lt.plugin;

import android.app.Application;

public interface IPluginApplicationInit {

    void initApp(Application application);

}
