/*
 * Stand-in for the update service's agent (see README): the menu asks it for a newer version of
 * the app. It never offers an update.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    /**
     * Empty here, whereas Umeng's update call checks its server and may prompt to download a newer
     * version.
     */
    public static void update(Context context) {
    }
}
