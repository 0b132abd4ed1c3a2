/*
 * Groups intent extra keys and activity result codes as string and int constants inside inner
 * classes.
 */
package com.talsarel.constant;

public class MyIntentsCons {

    public class Keys{
        /**
         * The keys are numeric strings from "1" to "16", with "15" skipped. Each key must stay
         * unique, because intent extras are keyed by string and a duplicate key would overwrite
         * another value.
         */
        public static final String FistFragment_ISBACK_FROMINVITE = "1";

        public static final String GetpasswdFragment_InputPhone = "2";

        public static final String GetpasswdFragment_COUNTDOWN = "3";

        public static final String SET_HOME_CITY = "4";

        public static final String SET_HOME_PROVINCE = "5";

        public static final String PROVINCE_ID = "6";

        public static final String CITY_ID = "7";

        public static final String USER = "8";

        public static final String DATA = "9";

        public static final String DATALIST = "10";

        public static final String LIST_INDEX = "11";

        public static final String JSON_FILE_PATH = "12";

        public static final String COUNT = "13";

        public static final String CHANGE_ACCOUNT = "14";

        public static final String MILE_BABY_FLAG = "16";

    }

    public class ActivityResult{
        /**
         * The codes 1 and 2 are separate from the 91 to 100 range in Constant.ActivityResult.
         */
        public static final int REGISTE_OK = 1;
        public static final int GETPASSWD_OK = 2;
    }
}
