/*
 * Calls TH.setAgreePolicy and TH.initDelay at application launch, then exposes plugin methods that
 * pass alias, tag, push-id and online requests to TH.tinvoke and turn each asynchronous Callback
 * into a plugin result. Request methods answer with code 0 on success. They answer 1 for
 * unparsable parameters or a non-zero status in onEnd, and 2 when onError fires. Events flow the
 * other way: setListener stores a callback, and HtReceiver hands broadcast events to sendEvent,
 * which delivers them to that callback until removeListener clears it. When Build.MANUFACTURER
 * matches "HUAWEI" and an app id is configured, initApp also creates the notification channels
 * listed in a string resource.
 */
package com.lt.plugin.ht;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import base.PluginCallback;
import base.PluginContext;
import base.PluginHelper;
import base.PluginUtils;

import com.baidu.techain.ac.Callback;
import com.baidu.techain.ac.TH;
import com.lt.plugin.IPluginApplicationInit;
import com.lt.plugin.R;

import htparams.AliasParams;
import htparams.TagParams;

import org.json.JSONObject;

public class Ht implements IPluginApplicationInit {

    private PluginCallback listener;

    @Override
    public void initApp(Application application) {
        TH.setAgreePolicy(application, true);
        TH.initDelay(application, 5, application.getString(R.string.ht_app_key), application.getString(R.string.ht_secret_key), 100028, 100019);
        // Channels are created only when the manufacturer matches "HUAWEI" in any letter case and
        // ht_huawei_app_id is non-empty; otherwise initApp ends right after the TH calls.
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            if (!TextUtils.isEmpty(application.getString(R.string.ht_huawei_app_id))) {
                String channel = application.getString(R.string.ht_notification_channels);
                if (!TextUtils.isEmpty(channel)) {
                    // Each comma-separated entry serves as channel id, name and sound at once:
                    // "ding,alert" gives channels "ding" and "alert", which play raw/ding and
                    // raw/alert. Entries are not trimmed, so a space after a comma stays part of
                    // the id.
                    for (String c : channel.split(",")) {
                        createChannel(application, c, c, c);
                    }
                }
            }
        }
    }

    /**
     * Notification channels exist only from Android 8.0 (API 26), so on older devices the method
     * does nothing.
     */
    private void createChannel(Application application, String channelId, String channelName, String soundName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("notification description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // The sound URI points at res/raw/<soundName> in this app's own package, and no
            // AudioAttributes are given.
            notificationChannel.setSound(
                    Uri.parse("android.resource://" + application.getPackageName() + "/raw/" + soundName), null);
            notificationChannel.enableVibration(true);
            // Android reads this array as alternating off and on durations in milliseconds.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * An unparsable request fails with code 1. An empty or missing alias calls deleteAlias, and
     * any other value goes to setAlias as its single String argument.
     */
    public void bindAlias(JSONObject jsonObject, PluginContext context, PluginCallback callback) {
        final AliasParams param = PluginUtils.fromJson(jsonObject.toString(), AliasParams.class);
        if (param == null) {
            PluginHelper.callbackResult(1, "alias 参数错误", callback);
            return;
        }
        if (TextUtils.isEmpty(param.alias)) {
            TH.tinvoke(100019, "deleteAlias", new Callback() {
                @Override
                public Object onEnd(Object... args) {
                    // Success needs onEnd's first argument to be the int 0. Any other status
                    // returns code 1 with argsToString(args) as the message, which keeps it apart
                    // from onError's code 2.
                    if (((int) args[0]) == 0) {
                        PluginHelper.callbackSuccess("", callback);
                    } else {
                        PluginHelper.callbackResult(1, PluginUtils.argsToString(args), callback);
                    }
                    return null;
                }

                @Override
                public Object onError(Object... args) {
                    PluginHelper.callbackResult(2, PluginUtils.argsToString(args), callback);
                    return null;
                }
            }, new Class[0]);
        } else {
            TH.tinvoke(100019, "setAlias", new Callback() {
                @Override
                public Object onEnd(Object... args) {
                    if (((int) args[0]) == 0) {
                        PluginHelper.callbackSuccess("", callback);
                    } else {
                        PluginHelper.callbackResult(1, PluginUtils.argsToString(args), callback);
                    }
                    return null;
                }

                @Override
                public Object onError(Object... args) {
                    PluginHelper.callbackResult(2, PluginUtils.argsToString(args), callback);
                    return null;
                }
            }, new Class[]{String.class}, param.alias);
        }
    }

    /**
     * Follows the same scheme as bindAlias: null or empty tags call cleanTags with no arguments,
     * and otherwise addTags receives the whole array.
     */
    public void bindTag(JSONObject jsonObject, PluginContext context, PluginCallback callback) {
        TagParams param = PluginUtils.fromJson(jsonObject.toString(), TagParams.class);
        if (param == null) {
            PluginHelper.callbackResult(1, "tags 参数错误", callback);
            return;
        }
        if (param.tags == null || param.tags.length == 0) {
            TH.tinvoke(100019, "cleanTags", new Callback() {
                @Override
                public Object onEnd(Object... args) {
                    if (((int) args[0]) == 0) {
                        PluginHelper.callbackSuccess("", callback);
                    } else {
                        PluginHelper.callbackResult(1, PluginUtils.argsToString(args), callback);
                    }
                    return null;
                }

                @Override
                public Object onError(Object... args) {
                    PluginHelper.callbackResult(2, PluginUtils.argsToString(args), callback);
                    return null;
                }
            });
            return;
        }
        // The array is wrapped in an Object[] so that it travels as the single argument declared
        // by String[].class, instead of being read as the argument list itself.
        TH.tinvoke(100019, "addTags", new Callback() {
            @Override
            public Object onEnd(Object... args) {
                if (((int) args[0]) == 0) {
                    PluginHelper.callbackSuccess("", callback);
                } else {
                    PluginHelper.callbackResult(1, PluginUtils.argsToString(args), callback);
                }
                return null;
            }

            @Override
            public Object onError(Object... args) {
                PluginHelper.callbackResult(2, PluginUtils.argsToString(args), callback);
                return null;
            }
        }, new Class[]{String[].class}, new Object[]{param.tags});
    }

    /**
     * onEnd is not status-checked here; its first argument is returned as push_id whatever it
     * holds.
     */
    public void getPushId(JSONObject jsonObject, PluginContext context, PluginCallback callback) {
        TH.tinvoke(100019, "getPushUid", new Callback() {
            @Override
            public Object onEnd(Object... args) {
                PluginHelper.callbackData(PluginUtils.mapBuilder(1).put("push_id", args[0]).build(), callback);
                return null;
            }

            @Override
            public Object onError(Object... args) {
                PluginHelper.callbackResult(2, PluginUtils.argsToString(args), callback);
                return null;
            }
        });
    }

    /**
     * The first onEnd argument is likewise forwarded unchanged as online.
     */
    public void isOnline(JSONObject jsonObject, PluginContext context, PluginCallback callback) {
        TH.tinvoke(100019, "isPushEnabled", new Callback() {
            @Override
            public Object onEnd(Object... args) {
                PluginHelper.callbackData(PluginUtils.mapBuilder(1).put("online", args[0]).build(), callback);
                return null;
            }

            @Override
            public Object onError(Object... args) {
                PluginHelper.callbackResult(2, PluginUtils.argsToString(args), callback);
                return null;
            }
        });
    }

    public void removeListener(JSONObject jsonObject, PluginContext context, PluginCallback callback) {
        listener = null;
        PluginHelper.callbackResult(0, "", callback);
    }

    public void setListener(JSONObject jsonObject, PluginContext context, PluginCallback callback) {
        // Only one listener is held, so registering again replaces the previous callback. The
        // callback is answered with code 0 and passed to callbackResultKeep with true, because
        // later events are delivered through it.
        listener = callback;
        PluginHelper.callbackResultKeep(0, "", callback, true);
    }

    /**
     * HtReceiver calls this method. type becomes the event name and params its data, and events
     * are dropped while listener is null, for example after removeListener.
     */
    void sendEvent(String type, PluginUtils.MapBuilder params) {
        if (listener != null) {
            PluginHelper.callbackEvent(type, params, listener);
        }
    }

}
