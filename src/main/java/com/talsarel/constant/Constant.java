/*
 * Holds app-wide static values: mutable flags, HTTP failure codes, timeouts in milliseconds,
 * preference keys and file names, activity result and handler message codes, template dimensions,
 * and a map from numeric strings to family relation titles. The nested classes only group
 * constants. They are non-static inner classes, but their static final fields are read through the
 * class name, so no instance is needed.
 */
package com.talsarel.constant;

import java.util.HashMap;

public class Constant {

	/**
	 * This is a mutable public static, so it is process-wide state that any caller can reassign at
	 * run time. Net_STATUS below works the same way.
	 */
	public static boolean startOutOfLineLogin = true;
	public static boolean mDebug = true;

	public static String APP_NAME = "童·印";

	public final static String HTTP = "http";
	/**
	 * The codes 9000 to 9004 run in sequence, one for each failure kind, so each value stays
	 * distinct.
	 */
	public final static int NO_NET = 9000;
	public final static int HTTP_NO_RESPONSE = 9001;
	public final static int HTTP_EXEC_EXCEPTION = 9002;
	public final static int HTTP_RESPONSE_EXCEPTION = 9003;
	public final static int CHECK_SDCARD = 9004;

	public static boolean Net_STATUS = true;

	/**
	 * 1000 × 60 = 60 000 ms, which is one minute.
	 */
	public final static int MSG_TIME_OUT = 1000 * 60;
	public final static int MSG_UPLOAD_TIME_OUT = 500;
	/**
	 * 30 × 24 × 60 × 60 × 1000 = 2 592 000 000 ms, which is 30 days. The L suffix makes the
	 * product a long because it exceeds Integer.MAX_VALUE (2 147 483 647), and int arithmetic
	 * would overflow.
	 */
	public final static long ExpiryTimestamp = 30L * 24 * 60 * 60 * 1000;

	/**
	 * The connect timeout is 30 000 ms and the request timeout is 60 000 ms.
	 */
	public final static int NET_CONNECT_TIMEOUT = 1000 * 30;
	public final static int NET_REQUEST_TIMEOUT = 1000 * 60;

	/**
	 * 1000 × 60 × 2 = 120 000 ms, which is two minutes.
	 */
	public final static int NET_DOWN_TIMEOUT = 1000 * 60 * 2;

	public class Preferences {
		public class Key {
			/**
			 * Most keys are short numeric strings, so a new key must not reuse any value already
			 * in this class.
			 */
			public final static String LOGIN_USERNAME = "0";
			public final static String LOGIN_USERPASSWD = "1";
			public final static String LOGIN_USERNAME_INVITE = "2";
			public final static String GETPASSWD_PHONE = "3";
			public final static String REGIST_USERNAME = "4";
			public final static String REGIST_USER_PASSWD = "5";
			public final static String REGIST_USER_RE_PASSWD = "6";
			public final static String TEMPLIST_ID = "templist_id";

			public final static String ALBUM_NAME = "name";
		}

		public class File {
			public final static String FILE_CREATE_ALBUM = "FILE_CREATE_ALBUM";
			public final static String FILE_LOGIN = "FILE_LOGIN";
			public final static String FILE_DOWN = "FILE_DOWN";

		}
	}

	public class ActivityResult {
		/**
		 * The result codes run from 91 to 100 and skip 94. ALBUM_MAKE_ADD_PIC_NET is 100, the same
		 * value as Flag.REFRESH and Msg.START_PROGRESS, so these groups must not be compared
		 * against one another.
		 */
		public final static int SHARE_OK = 91;
		public final static int ALBUM_CREATE_OK = 92;
		public final static int UPDATE_NOREAD_COUNT = 93;
		public final static int ALBUM_MAKE_NEXT = 95;
		public final static int ALBUM_MAKE_ADD_PIC_LOCAL = 96;
		public final static int SELECTE_ALBUM_PIC_OK = 97;
		public final static int ALBUM_MAKE_QUIT = 98;

		public final static int ALBUM_MAKE_ADD_PIC_REPLACE = 99;
		public final static int ALBUM_MAKE_ADD_PIC_NET = 100;
	}

	/**
	 * The 5:8 ratio matches 800 × 1280, since 800 / 5 = 1280 / 8 = 160.
	 */
	public final static int TEMPLATE_WIDTH_SCALE = 5;
	public final static int TEMPLATE_HEIGHT_SCALE = 8;
	/**
	 * The float copies let division on these sizes avoid integer truncation. The int pair below
	 * holds the same 800 × 1280 size.
	 */
	public final static float TEMPLATE_WIDTH = 800;
	public final static float TEMPLATE_HEIGHT = 1280;
	public final static int TEMPLATE_SAVE_WIDTH = 800;
	public final static int TEMPLATE_SAVE_HEIGHT = 1280;

	public final static String CANVAS = "ALBUM_CANVAS";
	public final static String EXCEPTION = "Exception";

	public final static int GET_INDENTIFY_MASK = 2000;

	public final static String INTENT_ACTION_HEAD_UPDATED = "com.talsarel_headUpdated";

	public final static long MAKEALBUM_PIC_MIN_SIZE = 1024;

	/**
	 * Double-brace initialization creates an anonymous HashMap subclass that is filled once when
	 * the class loads. The map is public, static and mutable, so callers can add or replace
	 * entries. Its keys are strings from "1" to "20", so a lookup needs the string form of the
	 * code. Keys "15" and "19" map to the same title.
	 */
	public static HashMap<String, String> relationMap = new HashMap<String, String>() {
		{
			put("1", "爸爸");
			put("2", "妈妈");
			put("3", "爷爷");
			put("4", "奶奶");
			put("5", "外公");
			put("6", "外婆");
			put("7", "哥哥");
			put("8", "姐姐");
			put("9", "小姨");
			put("10", "舅舅");
			put("11", "舅妈");
			put("12", "姑妈");
			put("13", "姑父");
			put("14", "姨父");
			put("15", "姨妈");
			put("16", "干爸");
			put("17", "干妈");
			put("18", "叔叔");
			put("19", "姨妈");
			put("20", "其他");
		}
	};

	public class Flag {
		public final static int REFRESH = 100;
	}

	public class Msg {
		public final static int START_PROGRESS = 100;
		/**
		 * The message codes mix the negatives -100 and -99 with 100 to 111. NO_NET here is 101,
		 * unlike the top-level NO_NET of 9000, so the two must not be mixed.
		 */
		public final static int LOGIN = -100;
		public final static int READ_NETDATA_OK = -99;
		public final static int NO_NET = 101;
		public final static int STOP_PROGRESS = 102;
		public final static int NO_SDCARD = 103;
		public final static int UPLOAD_ALBUM_OK = 104;
		public final static int UPLOAD_HEAD_OK = 105;
		public final static int UPLOAD_HEAD_FAILED = 106;
		public final static int YUANQU = 107;
		public final static int SYSTEM = 108;
		public final static int SUBMIT_HAS_READ = 109;
		public final static int UPLOAD_FAILED = 110;
		public final static int NO_DATA = 111;

	}

	/**
	 * Values 1 to 4 are categories and 5 to 10 are operations, all in one int space, so each value
	 * must stay unique.
	 */
	public class GROWBOOK_TYPE {
		public final static int SCHOOL = 1;
		public final static int PERSON = 2;
		public final static int ORGANIZATION = 3;
		public final static int OTHER = 4;
		public final static int DELETE = 5;
		public final static int EDIT = 6;
		public final static int CREATE = 7;
		public final static int GET_FINISHED_LIST = 8;
		public final static int GET_TRACKPIC = 9;
		public final static int JUST_CAT_FINSHED = 10;
	}

	/**
	 * Hex 0x0BB9 is 3001 and 0x0BBA is 3002, which lie outside every other code range in this
	 * class.
	 */
	public static final int HANDLE_SHOW_PROGRESS_LOAD_DIALOG = 0x0BB9;
	public static final int HANDLE_DISMISS_PROGRESS_END_DIALOG = 0x0BBA;

}
