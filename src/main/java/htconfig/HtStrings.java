package htconfig;

import com.lt.plugin.R;

public final class HtStrings {

    public static final int appKey = R.string.ht_app_key;
    public static final int secretKey = R.string.ht_secret_key;
    public static final int huaweiAppId = R.string.ht_huawei_app_id;
    public static final int notificationChannels = R.string.ht_notification_channels;

}
