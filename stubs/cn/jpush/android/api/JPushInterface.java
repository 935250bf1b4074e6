// Stand-in for the JPush client (cn.jpush.android.api), which no registry serves: no push service
// runs; it only keeps the alias that the app registers.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static String alias;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}
