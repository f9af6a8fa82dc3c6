package com.lt.plugin.ht;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import base.PluginCallback;
import base.PluginContext;
import base.PluginHelper;

import com.baidu.techain.ac.TH;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class HtTest {

    /**
     * Every callback answer in order, events included; callback drops the keep flag.
     */
    private final List<JSONObject> results = new ArrayList<>();
    private final JSONObject none = new JSONObject();
    private final PluginCallback callback = (result, keep) -> results.add(result);
    private Application app;
    private PluginContext context;
    private Ht ht;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        context = new PluginContext(app);
        // Reset before initApp, so a true value asserted later comes from this test's own
        // registration, and callsBeforeRegistrationAnswerCode1 can see false.
        HtReceiver.initialized = false;
        ht = new Ht();
        PluginHelper.setPlugin(ht);
        ht.initApp(app);
    }

    /**
     * Advances five fake seconds, so a registration posted with a delay of up to five seconds
     * runs; TH then stores the uid and broadcasts events 1 (push uid) and 2 (connected).
     */
    private void registered() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has answered yet, so each call is expected to
     * answer before it returns.
     */
    private JSONObject last() {
        return results.get(results.size() - 1);
    }

    /**
     * The same file TH.prefs writes, so tests read the stub's uid, alias and tags directly.
     */
    private SharedPreferences pushPrefs() {
        return app.getSharedPreferences("techain_push", Context.MODE_PRIVATE);
    }

    /**
     * The package keeps the broadcast inside this app; idle() runs only work due now and does not
     * move the clock, so delayed tasks stay pending.
     */
    private void push(Intent extras) {
        app.sendBroadcast(extras.setAction("com.baidu.techain.push.action.PUSH_EVENT").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersThenAnswersPushIdAndOnline() throws Exception {
        registered();
        assertTrue(HtReceiver.initialized);
        ht.getPushId(none, context, callback);
        // TH derives the uid with UUID.nameUUIDFromBytes from package, keys and ANDROID_ID, and
        // that uid is expected back as push_id.
        assertEquals(pushPrefs().getString("uid", null), last().getJSONObject("data").getString("push_id"));
        ht.isOnline(none, context, callback);
        assertTrue(last().getJSONObject("data").getBoolean("online"));
    }

    @Test
    public void callsBeforeRegistrationAnswerCode1() throws Exception {
        // There is no registered() here, so TH has no uid: online is false and the alias call is
        // expected to answer code 1.
        ht.isOnline(none, context, callback);
        assertFalse(last().getJSONObject("data").getBoolean("online"));
        ht.bindAlias(new JSONObject("{\"alias\":\"u1\"}"), context, callback);
        assertEquals(1, last().getInt("code"));
        // Without registration no event 1 was broadcast, so the flag stays false.
        assertFalse(HtReceiver.initialized);
    }

    @Test
    public void sdkErrorAnswersCode2() throws Exception {
        // Empty keys post no registration, and the plug-in ids become {1}, so a tinvoke with any
        // other id reaches onError; that is expected to come back as code 2.
        TH.initDelay(app, 5, "", "", 1);
        ht.bindTag(new JSONObject("{\"tags\":[\"a\"]}"), context, callback);
        assertEquals(2, last().getInt("code"));
    }

    @Test
    public void bindAliasSetsAndEmptyAliasDeletes() throws Exception {
        registered();
        ht.bindAlias(new JSONObject("{\"alias\":\"u1\"}"), context, callback);
        assertEquals(0, last().getInt("code"));
        assertEquals("u1", pushPrefs().getString("alias", null));
        // An empty alias is expected to delete it, and the stub's deleteAlias removes the key.
        ht.bindAlias(new JSONObject("{\"alias\":\"\"}"), context, callback);
        assertEquals(0, last().getInt("code"));
        assertNull(pushPrefs().getString("alias", null));
        // An object where the alias string belongs is expected to answer code 1.
        ht.bindAlias(new JSONObject("{\"alias\":{}}"), context, callback);
        assertEquals(1, last().getInt("code"));
    }

    @Test
    public void bindTagAddsAndEmptyTagsClean() throws Exception {
        registered();
        ht.bindTag(new JSONObject("{\"tags\":[\"a\",\"b\"]}"), context, callback);
        assertEquals(0, last().getInt("code"));
        // Both tags land in the stub's HashSet, so the count is 2; a repeated tag would count
        // once.
        assertEquals(2, pushPrefs().getStringSet("tags", null).size());
        // Missing tags are expected to clean them all, which removes the key.
        ht.bindTag(new JSONObject("{}"), context, callback);
        assertEquals(0, last().getInt("code"));
        assertNull(pushPrefs().getStringSet("tags", null));
        // A single string instead of an array is expected to answer code 1.
        ht.bindTag(new JSONObject("{\"tags\":\"a\"}"), context, callback);
        assertEquals(1, last().getInt("code"));
    }

    @Test
    public void messagesReachTheListenerUntilRemoved() throws Exception {
        ht.setListener(none, context, callback);
        // event_type 3 is expected to arrive as a TRANSMISSION event with content as its payload.
        push(new Intent().putExtra("event_type", 3).putExtra("id", "m1").putExtra("content", "hello"));
        assertEquals("TRANSMISSION", last().getString("event"));
        assertEquals("hello", last().getJSONObject("data").getString("payload"));
        // event_type 4 is expected to arrive as a NOTIFICATION with id as messageId and extra
        // passed on as its JSON text.
        push(new Intent().putExtra("event_type", 4).putExtra("id", "m2").putExtra("content", "c")
                .putExtra("extra", "{\"k\":1}"));
        assertEquals("NOTIFICATION", last().getString("event"));
        assertEquals("m2", last().getJSONObject("data").getString("messageId"));
        assertEquals("{\"k\":1}", last().getJSONObject("data").getString("extra"));
        ht.removeListener(none, context, callback);
        // Counted after removeListener's own answer, so any later result would mean the listener
        // still gets events.
        int before = results.size();
        push(new Intent().putExtra("event_type", 3).putExtra("id", "m3").putExtra("content", "gone"));
        assertEquals(before, results.size());
    }

    @Test
    public void openedNotificationOpensItsUrlAfterOneSecond() {
        // event_type 5 carries a url in extra; push() only idles, so nothing has started yet.
        push(new Intent().putExtra("event_type", 5).putExtra("extra", "{\"url\":\"https://example.com/a\"}"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // One fake second lets the delayed open run, which starts ACTION_VIEW on the url.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/a", started.getDataString());
    }

    @Test
    public void channelsOnlyOnHuawei() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // With Robolectric's default manufacturer, no channels exist after the initApp in
        // startApp.
        assertTrue(manager.getNotificationChannels().isEmpty());
        ShadowBuild.setManufacturer("HUAWEI");
        // Calling initApp again after setting HUAWEI is expected to create two channels, with
        // order at high importance and a raw-resource sound.
        ht.initApp(app);
        NotificationChannel order = manager.getNotificationChannel("order");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, order.getImportance());
        assertEquals("android.resource://com.lt.plugin/raw/order", order.getSound().toString());
        assertEquals(2, manager.getNotificationChannels().size());
    }

}
