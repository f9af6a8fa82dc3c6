/*
 * Starts UMConfigure for a phone: it first submits the privacy-policy grant as true, then calls
 * init with the app key and channel read from string resources.
 */
package uappconfig;

import android.content.Context;

import com.lt.plugin.R;
import com.umeng.commonsdk.UMConfigure;

public final class UAppSetup {

    public static void setup(Context context) {
        UMConfigure.submitPolicyGrantResult(context, true);
        UMConfigure.init(context, context.getString(R.string.uapp_app_key), context.getString(R.string.uapp_channel),
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }

}
