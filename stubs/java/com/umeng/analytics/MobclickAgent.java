/*
 * Stand-in for the analytics service's agent (see README): the app calls it when a page shows and
 * hides. It records nothing and sends nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Every method here is empty, unlike Umeng's real agent, which records page and session events for
 * its analytics service.
 */
public class MobclickAgent {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
