/*
 * Holds only compile-time constants, so Java inlines these values into every class that reads
 * them, and changing one needs those classes rebuilt. The config keys are strings and the slot ids
 * plain ints.
 */
package com.galneto.smartcooler.util;

/**
 * Ad slot ids and the category keys of the pushed config.
 */
public class AdConstants {

    /**
     * Category names under which pushed config is stored and read; the ad-unlock tests push JSON
     * under SCENE_CONFIG_KEY with NotifyDataPipe.put.
     */
    public static final String NO_CONFIG_KEY = "no_config";
    public static final String DATA_CONFIG_KEY = "data_config";
    public static final String AD_CONFIG_KEY = "ad_config";
    public static final String EXTRA_CONFIG_KEY = "extra_config";
    public static final String PAGE_CONFIG_KEY = "page_config";
    public static final String SWIPE_CONFIG_KEY = "swipe_config";
    public static final String CLEAN_CONFIG_KEY = "clean_config";
    public static final String BADGE_CONFIG_KEY = "badge_config";
    public static final String TRASH_CONFIG_KEY = "trash_config";
    public static final String TEMP_CONFIG_KEY = "temp_config";
    public static final String AD_SHOW_TIMES_KEY = "ad_show_times";
    public static final String AD_SWITCH_KEY = "ad_switch";
    public static final String PAGE_KEY = "page";
    public static final String SWIPE_KEY = "swipe";
    public static final String RECOMMEND_KEY = "recommend";
    public static final String NOTI_KEY = "noti";
    public static final String IGNORED_KEY = "ignored";
    public static final String CLEAN_STORE_KEY = "clean_store";
    public static final String SCENE_CONFIG_KEY = "scene_config";

    /**
     * Ends with a slash, so request paths are appended without a leading one.
     */
    public static final String BASE_URL = "http://backend.example/";

    /**
     * Ids for single features sit in the 100xx block, the lettered slots in 101xx, and the result
     * and unlock placements in 102xx.
     */
    public static final int CPU_GUARD_AD_ID = 10001;
    public static final int PHOTO_EDITOR_GUIDE_SID = 10002;

    /**
     * The numbers in this block are not consecutive, and not every id in it has a constant.
     */
    public static final int SID_A = 10101;
    public static final int SID_B = 10102;
    public static final int SID_C = 10103;
    public static final int SID_E = 10105;
    public static final int SID_G = 10107;
    public static final int SID_I = 10109;
    public static final int SID_K = 10111;
    public static final int SID_P = 10116;
    public static final int SID_Q = 10117;
    public static final int SID_R = 10118;
    public static final int SID_S = 10119;
    public static final int SID_T = 10120;
    public static final int SID_V = 10122;
    public static final int SID_W = 10123;
    public static final int SID_Z = 10126;
    public static final int SID_AC = 10129;
    public static final int SID_AI = 10135;
    public static final int SID_AK = 10137;
    public static final int SID_AL = 10138;
    public static final int SID_AN = 10140;
    public static final int SID_AO = 10141;
    public static final int SID_AQ = 10143;
    public static final int SID_AR = 10144;

    /** The result pages' ad card and ad-unlock placements, and the ad shown when a boost ends. */
    public static final int RESULT_SID_INNER_MULTI = 10201;
    public static final int RESULT_SID_INNER_SINGLE = 10202;
    public static final int RESULT_SID_OUTER_SCENE = 10203;
    public static final int RESULT_SID_OUTER_FUNC = 10204;
    /**
     * The result and unlock ids pair by last digit: 1 inner multi, 2 inner single, 3 outer scene,
     * 4 outer func, e.g. 10204 and 10214 both serve the outer func page. The test builds the
     * clicked ad's package as "ad.placement" followed by AD_UNLOCK_SID_OUTER_FUNC.
     */
    public static final int AD_UNLOCK_SID_INNER_MULTI = 10211;
    public static final int AD_UNLOCK_SID_INNER_SINGLE = 10212;
    public static final int AD_UNLOCK_SID_OUTER_SCENE = 10213;
    public static final int AD_UNLOCK_SID_OUTER_FUNC = 10214;
    public static final int PROC_FULL_SID = 10221;
}
