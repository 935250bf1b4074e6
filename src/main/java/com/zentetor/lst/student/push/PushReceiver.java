/*
 * Receives JPush broadcasts and branches on the intent action. Every action is logged along with a
 * readable dump of its extras built by extrasToString. Custom messages go to handleMessage, which
 * shows their text as a toast. An opened notification starts MainActivity if BaseApplication
 * reports a logged-in user, or LoginActivity if not, and hands on the notification's extras. All
 * other known actions are only logged.
 */
package com.zentetor.lst.student.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zentetor.lst.common.BaseApplication;
import com.zentetor.lst.common.ui.LoginActivity;
import com.zentetor.lst.common.utils.Utils;
import com.zentetor.lst.student.ui.MainActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jpush的消息监听和消息接收广播
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception thrown below is caught by the empty catch at the end and dropped without a
        // log entry. One example is a null extras bundle, which already fails inside
        // extrasToString.
        try {
            Bundle bundle = intent.getExtras();
            Logger.debug(TAG, "[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                Logger.debug(TAG, "[PushReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.debug(TAG, "[PushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                handleMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.debug(TAG, "[PushReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.debug(TAG, "[PushReceiver] 接收到推送下来的通知的ID: " + notificationId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.debug(TAG, "[PushReceiver] 用户点击打开了通知");
                Intent mainIntent;
                // The choice of screen depends on the login flag at the moment the notification is
                // tapped. Both targets get the full notification bundle as their extras.
                if (BaseApplication.getInstance().hasLogIn) {
                    mainIntent = new Intent(context, MainActivity.class);
                } else {
                    mainIntent = new Intent(context, LoginActivity.class);
                }
                mainIntent.putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an
                // Activity. CLEAR_TOP brings an existing instance of the target to the front
                // instead of stacking a new copy.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(mainIntent);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.debug(TAG, "[PushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.warn(TAG, "[PushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.debug(TAG, "[PushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds one "\nkey:..., value:..." line per bundle key. Typed getters are used where the
     * stored type is known. The EXTRA JSON is expanded into one line per inner key, so EXTRA
     * {"a":"1"} becomes "\nkey:cn.jpush.android.EXTRA, value: [a - 1]".
     */
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing EXTRA string adds no line and writes an info log instead.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.info(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // If the EXTRA string is not valid JSON, its lines are left out and the
                    // remaining keys are still listed.
                    Logger.error(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    private void handleMessage(Context context, Bundle bundle) {
        Utils.showToastMessage(context, bundle.getString("cn.jpush.android.MESSAGE"));
    }

}
