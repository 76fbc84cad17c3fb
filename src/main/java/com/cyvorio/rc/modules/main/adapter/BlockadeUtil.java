/*
 * Maps numeric or string type codes to drawable resource ids and colors, and holds a static
 * tracker that logs an exposure event the first time each registered view becomes visible. Each
 * lookup falls back to a default for codes it does not list: -1 for the icon lookups, 0 for the
 * background lookup and white for the theme color. The tracker's maps are static and keyed by the
 * id's string form, so their contents persist across calls and across screens that use them.
 */
package com.cyvorio.rc.modules.main.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.student.R;

import java.util.HashMap;

public class BlockadeUtil {

    /**
     * Type "1" maps to the learning-task icon and "2" to the free-box icon; any other string
     * returns -1. A null type throws NullPointerException because a switch on a String calls
     * hashCode.
     */
    public static int getTaskIcon(String type) {
        int resID = -1;
        switch (type) {
            case "1":
                resID = R.drawable.learning_task_icon;
                break;
            case "2":
                resID = R.drawable.free_box_icon;
                break;
        }

        return resID;
    }

    /**
     * Only codes 7, 8 and 9 have their own color; every other code, including -1, gets white. The
     * hex string is parsed on every call.
     */
    public static int getThemeColor(int type) {
        String colorS = "#ffffff";
        switch (type) {
            case 7:
                colorS = "#7f992f";
                break;
            case 8:
                colorS = "#a66b32";
                break;
            case 9:
                colorS = "#3d8bb1";
                break;
        }
        int color = Color.parseColor(colorS);
        return color;
    }

    /**
     * Codes 15 to 19 all share one background drawable. Codes that are not listed, such as 2 or
     * 11, return 0.
     */
    public static int getBgCornerRes(int type) {
        int resID = 0;
        switch (type) {
            case -1:
                resID = R.drawable.bg_corner_10_9bcbf9;
                break;
            case 7:
                resID = R.drawable.bg_corner_8_cde96e;
                break;
            case 8:
                resID = R.drawable.bg_corner_8_ffdb4d;
                break;
            case 9:
                resID = R.drawable.bg_corner_8_a3e1ff;
                break;
            case 10:
                resID = R.drawable.bg_corner_10_3540b3;
                break;
            case 1:
                resID = R.drawable.bg_corner_10_d1abff;
                break;
            case 5:
                resID = R.drawable.bg_corner_10_ffb24e;
                break;
            case 12:
                resID = R.drawable.bg_corner_10_ff6e77;
                break;
            case 13:
                resID = R.drawable.bg_corner_10_fcc542;
                break;
            case 14:
                resID = R.drawable.bg_corner_10_3d4993;
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                resID = R.drawable.bg_corner_33_77cee1;
                break;
        }

        return resID;

    }

    /**
     * Uses the same code set as getBgCornerRes, but each of codes 15 to 19 gets its own icon.
     * Unlisted codes return -1.
     */
    public static int getBannerIcon(int type, int bannerState) {
        int resID = -1;
        switch (type) {
            case -1:
                resID = R.drawable.banner_to_be_continue_icon;
                break;
            case 7:
                resID = R.drawable.banner_exercise_math_icon;
                break;
            case 8:
                resID = R.drawable.banner_exercise_chinese_icon;
                break;
            case 9:
                resID = R.drawable.banner_exercise_english_icon;
                break;
            case 10:
                resID = R.drawable.banner_think_space_icon;
                break;
            case 1:
                resID = R.drawable.banner_championship_game_icon;
                break;
            case 5:
                resID = R.drawable.banner_dream_book_icon;
                break;
            case 12:
                resID = R.drawable.banner_free_class_icon;
                break;
            case 13:
                resID = R.drawable.banner_elephant_program_icon;
                break;
            case 14:
                resID = R.drawable.banner_banana_class_icon;
                break;
            case 15:
                resID = R.drawable.banner_phrase_master_icon;
                break;
            case 16:
                resID = R.drawable.banner_study_plan_icon;
                break;
            case 17:
                resID = R.drawable.banner_super_plan_icon;
                break;
            case 18:
                resID = R.drawable.banner_magic_college_icon;
                break;
            case 19:
                resID = R.drawable.banner_booker_reading_icon;
                break;
        }

        return resID;
    }


    /**
     * Tracks views by id and decides their visibility on each checkExposure call, keeping every
     * view in either the visible map or the hidden map so that only changes of state are acted
     * upon.
     */
    public static class LogUtil {
        /**
         * Keyed by the decimal string of the id, for example 42 becomes "42", so the other maps
         * and the logged adId use the same text.
         */
        private static HashMap<String, View> allViews = new HashMap<>();
        private static HashMap<String, View> visibleViews = new HashMap<>();
        private static HashMap<String, View> hiddenViews = new HashMap<>();
        /**
         * Entries are never removed, so an id is logged at most once for as long as these static
         * maps live.
         */
        private static HashMap<String, View> reportedViews = new HashMap<>();
        private static int[] location = new int[2];
        private static Rect visibleRect;
        private static int width;
        private static int height;

        /**
         * The first registration for an id wins: trackView(5, a) followed by trackView(5, b) keeps
         * view a.
         */
        public static void trackView(int adId, View view) {
            if (!allViews.containsKey(adId + "")) {
                allViews.put(adId + "", view);
            }
        }

        // Reports each tracked view once, the first time it becomes visible
        public static void checkExposure() {
            // Every call scans all tracked views, so its cost grows with the number of registered
            // ids.
            for (String adId : allViews.keySet()) {
                View view = allViews.get(adId);
                view.getLocationInWindow(location);
                // getLocalVisibleRect overwrites the rect with the view's visible part and returns
                // true if any part of the view is on screen.
                visibleRect = new Rect(0, 0, width, height);
                if (view.getLocalVisibleRect(visibleRect)) {
                    // Acts only when an id changes from hidden, or not yet seen, to visible.
                    // Calling again while the view is still visible does nothing.
                    if (!visibleViews.containsKey(adId)) {
                        hiddenViews.remove(adId);
                        visibleViews.put(adId, view);
                        // Because reportedViews is never cleared, a view that scrolls away and
                        // comes back is not logged a second time.
                        if (!reportedViews.containsKey(adId)) {
                            // visible log
                            HashMap<String, String> params = new HashMap<>();
                            params.put("adId", adId);
                            params.put("event", "2");
                            // Sends the id with event "2" under a fixed event name. The third
                            // argument is passed as false.
                            BoxLogUtils.logEvent("xssy01", params, false);
                            reportedViews.put(adId, view);
                        }
                    }
                } else {
                    // Acts only on a change to hidden: the view moves out of visibleViews, so its
                    // next appearance counts as a new change to visible.
                    if (!hiddenViews.containsKey(adId)) {
                        visibleViews.remove(adId);
                        hiddenViews.put(adId, view);
                    }
                }
            }
        }
    }


}
