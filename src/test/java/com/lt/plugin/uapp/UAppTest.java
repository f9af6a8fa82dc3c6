/*
 * Robolectric tests of uApp's calls. Before each test, preInit and then initSdk run on the
 * application, in the order IUApp gives. Each test then checks the JSON answer its callback
 * collected.
 */
package com.lt.plugin.uapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import base.PluginCallback;
import base.PluginContext;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UAppTest {

    /**
     * Answers in order; last() reads the newest and throws if none came.
     */
    private final List<JSONObject> results = new ArrayList<>();
    private final JSONObject none = new JSONObject();
    private final PluginCallback callback = (result, keep) -> results.add(result);
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh UApp.
     */
    private final UApp uApp = new UApp();
    private PluginContext context;

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        context = new PluginContext(app);
        uApp.preInit(app);
        uApp.initSdk(app);
    }

    private JSONObject last() {
        return results.get(results.size() - 1);
    }

    @Test
    public void initSdkStartsTheSdk() {
        // initSdk is expected to leave UMConfigure reporting itself initialised.
        assertTrue(UMConfigure.getInitStatus());
    }

    @Test
    public void getChannelAnswersTheAppsChannel() throws Exception {
        uApp.getChannel(none, context, callback);
        // Expects official, the channel this test app is configured with.
        assertEquals("official", last().getJSONObject("data").getString("channel"));
    }

    @Test
    public void getDeviceInfoAnswersDeviceIdAndMac() throws Exception {
        // Only the presence of both keys is checked, not their values.
        uApp.getDeviceInfo(none, context, callback);
        assertEquals(0, last().getInt("code"));
        assertTrue(last().getJSONObject("data").has("device_id"));
        assertTrue(last().getJSONObject("data").has("mac"));
    }

    @Test
    public void onEventReportsWithDataOrNameAlone() throws Exception {
        // data mixes a string and a number; an event with a name alone must also answer code 0.
        uApp.onEvent(new JSONObject("{\"name\":\"buy\",\"data\":{\"item\":\"book\",\"count\":2}}"), context, callback);
        assertEquals(0, last().getInt("code"));
        uApp.onEvent(new JSONObject("{\"name\":\"open\"}"), context, callback);
        assertEquals(0, last().getInt("code"));
    }

    @Test
    public void onEventWithoutNameAnswersCode1() throws Exception {
        // Without name the answer is code 1, and the message, which says the name argument is
        // missing, must match exactly.
        uApp.onEvent(new JSONObject("{\"data\":{}}"), context, callback);
        assertEquals(1, last().getInt("code"));
        assertEquals("缺少 name 参数", last().getString("msg"));
    }

}
