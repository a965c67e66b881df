/*
 * Holds compile-time constants grouped into nested classes: endpoint URLs, display strings, key
 * names for passed parameters, and event and scan codes. Most endpoint values are built by
 * concatenating a path onto one base address.
 */
package com.app.ffcs.constants;

public class C
{

    /**
     * Four of the url entries are built on this base, and the three alarm and recording entries
     * are absolute. Because these are constant expressions, Java copies their values into the
     * classes that use them, so changing them means recompiling those classes too.
     */
    public static final String AIIP = "https://app-server.example/api";


    /*****    url    *****/
    public static final class url
    {

        /**
         * //摄像头重命名
         */
        public static final String gd_renameCamera = AIIP + "/appapi/viopDevice/api/renameCamera";

        /**
         * //删除摄像头
         */
        public static final String delCamera = AIIP + "/appapi/viopDevice/api/delCamera";

        /**
         * Follows the same base-plus-path pattern as its neighbours, with the full address fixed
         * at compile time.
         */
        public static final String isGray = AIIP + "/appapi/appOpen/api/isGray";

        /**
         * //场景开关状态
         */
        public static final String getSceneSwitchStatus = AIIP + "/appapi/viopDevice/api/getSceneSwitchStatus";
        /**
         *  //告警声音开关设置
         */
        public static final String alarmSetApi="https://open.ys7.com/api/lapp/device/alarm/sound/set";
        /**
         * 全天录像开关状态
         */
        public static final String getRecordAllday="https://open.ys7.com/api/lapp/device/fullday/record/switch/status";
        /**
         * 设置全天录像开关
         */
        public static final String recordAlldaySet="https://open.ys7.com/api/lapp/device/fullday/record/switch/set";


    }


    /*****    String    *****/
    public static final class Str
    {
        public static final String Backstage_Describe = "程序进入后台运行";
        public static final String SHA1_CODE = "7E:17:56:25:2D:00:A4:C7:93:21:F7:7E:E4:7F:F8:F6:C0:57:3B:EC";
    }



    /*****    json key    *****/
    public static final class json
    {
        /**
         * Each key's value is the same text as its field name, so a sender and a receiver that
         * both use these fields agree on the key.
         */
        public static final String accessToken = "accessToken";

        /** 用于传递参数 */
        public static final String routeName = "routeName";

        /** 用于传递参数 */
        public static final String routeParams = "routeParams";

        public static final String Bundle = "Bundle";

        public static final String orgUid = "orgUid";

        /** 错误 */
        public static final String error = "error";

        /** appVersion */
        public static final String appVersion = "appVersion";

        /** 请求码 */
        public static final String requestCode = "requestCode";

    }


    /**
     * Groups a log tag, an event name, a key string and two integer scan codes. The codes are
     * plain ints, so callers compare them with == rather than equals.
     */
    public static final class evevt{
        public static final String TAG = "com_ffcs_media";
        public static final String RELOAD_ACTIVITY = "RELOAD_ACTIVITY";
        public static final String SM4Key = "YOUR_SM4_KEY_16B";
        /* 普通扫描码 */
        public static final int NORMAL_SCAN = 1;
        /* OMC 匹配码 */
        public static final int OMC_MATCH = 13001;
    }

}
