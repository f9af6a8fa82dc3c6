// Stand-in for the host app's plug-in API (no registry serves the host): preInit at app start, initSdk once the user agreed.
package com.lt.plugin;

import android.app.Application;
import android.content.Context;

public interface IUApp {

    void preInit(Application application);

    void initSdk(Context context);

}
