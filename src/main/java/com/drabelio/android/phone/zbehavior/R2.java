/*
 * Gives the screen's string and colour resources as static getters grouped by kind, R2.string and
 * R2.color, each resolving its resource at call time through context(). No Context is cached, so
 * every call reaches the current BioServiceManager instance, which must exist before any getter
 * runs; ZbehaviorActivity creates it in onCreate when it is absent.
 */
package com.drabelio.android.phone.zbehavior;

import android.content.Context;

import com.alipay.mobile.security.bio.service.BioServiceManager;

/**
 * The screen's strings and colours, read through the bio framework's application context.
 */
public final class R2 {
    public static final class string {
        public static String zbehavior_screen_enroll_title() {
            return context().getString(R.string.zbehavior_screen_enroll_title);
        }

        public static String zbehavior_screen_verify_title() {
            return context().getString(R.string.zbehavior_screen_verify_title);
        }

        public static String zbehavior_screen_enroll_tip_1() {
            return context().getString(R.string.zbehavior_screen_enroll_tip_1);
        }

        public static String zbehavior_screen_enroll_tip_2() {
            return context().getString(R.string.zbehavior_screen_enroll_tip_2);
        }

        public static String zbehavior_screen_verify_tip_1() {
            return context().getString(R.string.zbehavior_screen_verify_tip_1);
        }

        public static String zbehavior_screen_too_short() {
            return context().getString(R.string.zbehavior_screen_too_short);
        }

        public static String zbehavior_screen_too_long() {
            return context().getString(R.string.zbehavior_screen_too_long);
        }

        public static String zbehavior_screen_enroll_fail_retry() {
            return context().getString(R.string.zbehavior_screen_enroll_fail_retry);
        }

        public static String zbehavior_screen_verify_fail_retry() {
            return context().getString(R.string.zbehavior_screen_verify_fail_retry);
        }
    }

    public static final class color {
        public static int zbehavior_tip() {
            // Context.getColor(int) resolves the colour against the context's theme and needs API
            // level 23 or later.
            return context().getColor(R.color.zbehavior_tip);
        }
    }

    /**
     * Looked up on every call; a null current instance makes each getter throw
     * NullPointerException.
     */
    private static Context context() {
        return BioServiceManager.getCurrentInstance().getBioApplicationContext();
    }
}
