package uappconfig;

import com.lt.plugin.R;

public final class UAppStrings {

    public static final int appKey = R.string.uapp_app_key;
    public static final int channel = R.string.uapp_channel;

}
