/*
 * Holds app-wide constants: a contact phone number, a developer-mode switch, extra key names for
 * passing image data, and action names for site filtering and activity-plan selection.
 */
package com.landetra.taohuichang.utils;

public class Constants
{

    public static final String TELEPHONE_NUMBER = "4001234567";
    
    public static class Config
    {
        /**
         * This is a compile-time constant, so it is inlined wherever it is used and code guarded
         * by it is fixed at build time. Changing it requires recompiling every user.
         */
        public static final boolean DEVELOPER_MODE = false;
    }

    public static class Extra
    {
        /**
         * Sender and receiver must use these same constants for the image data to be found.
         */
        public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
    }
    
    /**
     * The action strings share the com.landetra.action prefix. Each value must stay distinct,
     * since two names with the same text could not be told apart.
     */
    public static final String SITE_TYPE_ACTION = "com.landetra.action.SITE_TYPE_ACTION";
    public static final String SITE_AREA_ACTION = "com.landetra.action.SITE_AREA_ACTION";
    public static final String SITE_SORT_ACTION = "com.landetra.action.SITE_SORT_ACTION";
    public static final String SEARCH_SITE_CITY_ACTION = "com.landetra.action.SEARCH_SITE_CITY_ACTION";
    public static final String SEARCH_SITE_TYPE_ACTION="com.landetra.action.SEARCH_SITE_TYPE_ACTION";
    //活动方案部分
    public static final String TAOCAN_CITY_ACTION = "com.landetra.action.TAOCAN_CITY_ACTION";
    public static final String FANGAN_SITE_TYPE_ACTION="com.landetra.action.FANGAN_SITE_TYPE_ACTION";
    public static final String FANGAN_CITY_ACTION="com.landetra.action.FANGAN_CITY_ACTION";
}
