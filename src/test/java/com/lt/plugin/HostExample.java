/*
 * Runs the plug-ins as a host app would, inside one Robolectric test, and prints what they answer.
 * It takes the manufacturer from -Dmanufacturer, then registers ht with PluginHelper and runs the
 * start-up hooks in host order. It then replays the -Dcalls file line by line, either as push
 * broadcasts or as reflective plug-in calls sharing one PluginContext. After each line the main
 * looper advances five fake seconds and every started activity is printed.
 */
package com.lt.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import base.PluginCallback;
import base.PluginContext;
import base.PluginHelper;

import com.lt.plugin.ht.Ht;
import com.lt.plugin.uapp.UApp;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/** The example host: the host app's part on a Robolectric device, then the calls file -Dcalls (see README.md). */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // Log output goes to stdout, so log lines interleave with the printed calls and results.
        ShadowLog.stream = System.out;
        // Set before the start-up hooks so they read it; HtTest.channelsOnlyOnHuawei shows what
        // HUAWEI changes.
        ShadowBuild.setManufacturer(System.getProperty("manufacturer", "Google"));
        Application app = RuntimeEnvironment.getApplication();
        Ht ht = new Ht();
        UApp uApp = new UApp();
        PluginHelper.setPlugin(ht);
        ht.initApp(app);
        uApp.preInit(app);
        uApp.initSdk(app);
        for (NotificationChannel channel : app.getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("channel " + channel.getId() + " sound " + channel.getSound());
        }
        PluginContext context = new PluginContext(app);
        // Paths.get(null) throws, so a run without -Dcalls ends here with a NullPointerException.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // At most two parts, the first word and the rest: "ht bindAlias {...}" gives "ht" and
            // "bindAlias {...}", and a blank line gives one empty part.
            String[] call = line.trim().split("\\s+", 2);
            if (call[0].isEmpty() || call[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A push line needs its JSON after the word, since call[1] is read.
            if (call[0].equals("push")) {
                app.sendBroadcast(pushEvent(new JSONObject(call[1])).setPackage(app.getPackageName()));
            } else {
                // Only "ht" picks ht; any other first word, such as "uapp", picks uApp.
                Object plugin = call[0].equals("ht") ? ht : uApp;
                String[] method = call[1].split("\\s+", 2);
                JSONObject args = new JSONObject(method.length > 1 ? method[1] : "{}");
                PluginCallback callback = (result, keep) -> System.out.println("< " + result + (keep ? " (kept)" : ""));
                // Needs a public method taking exactly (JSONObject, PluginContext,
                // PluginCallback), else NoSuchMethodException ends the run; an exception inside
                // the call arrives wrapped in InvocationTargetException.
                plugin.getClass().getMethod(method[0], JSONObject.class, PluginContext.class, PluginCallback.class)
                        .invoke(plugin, args, context, callback);
            }
            // Runs main-looper work due within five fake seconds, such as postDelayed tasks,
            // before started activities are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("started " + started.getAction() + " " + started.getData());
            }
        }
    }

    /**
     * Only event_type becomes an int and conn_status a boolean, as TH broadcasts them; every other
     * key becomes a string, so {"id":7} gives "7" and a nested object gives its JSON text.
     */
    private static Intent pushEvent(JSONObject extras) {
        Intent intent = new Intent("com.baidu.techain.push.action.PUSH_EVENT");
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("event_type")) {
                intent.putExtra(key, extras.optInt(key));
            } else if (key.equals("conn_status")) {
                intent.putExtra(key, extras.optBoolean(key));
            } else {
                intent.putExtra(key, extras.optString(key));
            }
        }
        return intent;
    }

}
