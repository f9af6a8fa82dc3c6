package uappconfig;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public final class UAppSetup {

    public static void setup(Context context) {
        UMConfigure.submitPolicyGrantResult(context, true);
        UMConfigure.init(context, context.getString(UAppStrings.appKey), context.getString(UAppStrings.channel),
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }

}
