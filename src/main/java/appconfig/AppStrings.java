package appconfig;

import com.lt.plugin.R;

public final class AppStrings {

    public static final int channel = R.string.app_channel;

}
