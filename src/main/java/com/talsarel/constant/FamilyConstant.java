/*
 * Holds the app's shared constants: preference and intent key names, string and int status codes,
 * date-format patterns, server endpoint URLs, local storage paths, and handler message and request
 * IDs. Many endpoint URLs are concatenations of a few base strings, such as SERVER_ADDRESS or
 * JAVA_ADDRESS, with an action name or path word. Editing a base therefore moves every endpoint
 * derived from it, but not endpoints that spell the same address out literally. Storage paths
 * derive from APP_DIR, which reads the external storage root once, when the class is first
 * initialized. Net_STATUS, LIMITTIME and RECORDtIMEMIN are mutable statics shared across the whole
 * process; every other field is final.
 */
package com.talsarel.constant;

import android.os.Environment;

import java.io.File;

/**
 * Fields whose initializer uses only literals and other constant fields are compile-time
 * constants, which javac copies into each class that reads them, so after changing one every user
 * must be recompiled. APP_DIR and the paths built from it are not constants of that kind, because
 * they call Environment at runtime.
 */
public class FamilyConstant {
    /**
     * Both flags are strings, "1" and "0", so a check against them must use String equality; == on
     * strings compares references, not text.
     */
    public final static String CHECK_HAS_DIVDE = "1";
    public final static String CHECK_NOT_DIVDE = "0";

    public final static String CUSTOMERQQ = "customer_qq";
    public final static String IS_CHECK_DEVICE = "checkDevice";

    public final static String PASSWORD = "password";

    //首次进入
    public final static String FOR_THE_FIRST_TIME = "first";
    //第一次进入home_contact
    public final static String FOR_THE_FIRST_TO_HOMECONTACT = "first_to_homeContact";

    // 堆内存大小(6M)
    public final static int CWJ_HEAP_SIZE = 6 * 1024 * 1024;

    /**
     * The value ends with a space, and that space is part of the key, so text typed without it
     * will not match; refer to this constant instead of retyping the string.
     */
    public final static String ALL_GROW_BOOK_INFO = "all_grow_book_info ";
    public final static String DEFAULT_HOMECONTACT_COMMENT = "defaulHomeContact";
    /**
     * HH is the 24-hour field, 00 to 23, so for example 18:05 is formatted as 18:05 and never as
     * 6:05.
     */
    public final static String HOMERFORMATTIME = "HH:mm";
    public final static String FORMATTIME = "HH:mm:ss";
    /**
     * STARTTIME and ENDTIME follow the FORMATTIME pattern. Because both are zero-padded to the
     * same width, comparing them as strings orders them the same way as comparing the times:
     * "06:00:00" sorts before "19:00:00".
     */
    public final static String STARTTIME = "06:00:00";
    public final static String ENDTIME = "19:00:00";
    /**
     * This is a standard charset name, accepted by Charset.forName and by the String methods that
     * take a charset name.
     */
    public final static String ENCODING = "UTF-8";
    /**
     * This four-character success code is a different string from HTTP_RESPONSE_SUCCESS "0"
     * further down; equals() treats "0000" and "0" as unequal, so match the exact text the
     * response carries.
     */
    public final static String RETURN_SUCCESS = "0000";
    public static final int PAGE_SIZE = 10;

    /**
     * The nested interface only holds constants. Its fields are implicitly public static final and
     * the interface itself is implicitly static, so its members are reached as
     * FamilyConstant.INTENTDATA.NAME.
     */
    public interface INTENTDATA {
        public static final String CREATER_MILESTONES_OK = "CREATER_MILESTONES_OK";
        //设置天集返回
        public static final String MILESTONES_INFO_EDIT = "MILESTONES_INFO_EDIT";
        //天集返回标题
        public static final String INTENT_DATA_MILESTONES_TITLE = "INTENT_DATA_MILESTONES_TITLE";
        //天集详情
        public static final String MILESTONES_INFO = "MILESTONES_INFO";
        //位置
        public static final String INTENT_DATA_MILESTONES_POSITION = "INTENT_DATA_MILESTONES_POSITION";
        public static final int INTENT_INT_MILESTONES_POSITION = 9;
        //requestcode  请求代号
        public static final int INTENT_DATA_MILESTONES = 1;
        public static final int INTENT_POSITION = 9;
        public static final int INTENT_DATA = 0;
        public static final int INTENT_DATA_REFRESH = 22;
        //返回结果请求代号
        public static final int INTENT_RESULT_MILESTONES = 2;
        //删除返回code
        public static final int INTENT_DATA_MILESTONES_RESULT_DELETE = 2;


        public static final int INTENT_WEBVIEW_RESULT_OK = 12;

        //开始
        public static final int INTENT_DATA_MILESTONES_QUESTINFO = 1;
        //结果状态
        public static final int INTENT_DATA_MILESTONES_RESULTINFO = 2;
    }

    //个人里程碑
    public interface Milestone {
        //列表
        public static final int MILESTONE_LIST_SET_DATA = 12;
        //天集切换
        public static final int MILESTONE_SWITCH = 22;
        //天集类型
        public static final String TYPE_MILESTONE = "TYPE_MILESTONE";
        /**
         * The type codes are strings "0" to "4", declared out of numeric order: ALL is "0", PARENT
         * is "1", CLASS is "2", RECOMMEND is "3" and STUDENT is "4". Read the values, not their
         * order in the source, when adding a new code.
         */
        public static final String TYPE_MILESTONE_ALL = "0";
        public static final String TYPE_MILESTONE_CLASS = "2";
        public static final String TYPE_MILESTONE_RECOMMEND = "3";
        public static final String TYPE_MILESTONE_PARENT = "1";
        public static final String TYPE_MILESTONE_STUDENT = "4";
        //热度排序
        public static final String HOT_SORT = "2";
        /**
         * The two sort codes, "1" and "2", are also strings, so they are compared as text like the
         * type codes above.
         */
        public static final String TIME_SORT = "1";

    }

    //学生图片默认为ALL 1为自己2为class 3.为all
    public interface WhoCanSee {
        //可见属性
        public final static int TYPE_PICTURE_ME = 1;
        public final static int TYPE_PICTURE_CLASS = 2;
        public final static int TYPE_PICTURE_ALL = 3;

    }

    //公开电子成长册
    public static final String GROW_TEACHER_HELP = "https://h5v2.kindercloud.example/v-U702A2H9QG";

    // 应用后台(java)主域名
    public final static String JAVA_DOMAIN_NAME = "kindercloud.example";
    // 是否当前更新; 1 为当前更新
    public final static String tmpelate_flag_use = "1";
    // 电子成长册每次最多增加页数
    public static final int GrowTemplateMCount = 30;
    //跳转到学生详情处理值标志
    public final static String BABY_ALBUM_OF_WHERE = "babyAlbumOfWhere";
    public final static String BABY_ALBUM = "BABY_ALBUM";

    public final static String IS_CHECK_TEACHERHELP = "checkteacherhelp";

    public final static String USER_INFO = "userInfo";

    public final static String FORMAT_DATE_TIME1 = "yyyy-MM-dd HH:mm";
    /**
     * SimpleDateFormat treats only ASCII letters as pattern letters, so the Chinese year, month
     * and day characters between the fields are copied into the output as literal text without any
     * quoting.
     */
    public final static String FORMAT_DATE_TIME2 = "yyyy年MM月dd日";
    /**
     * This is the full-precision pattern. FORMAT_DATE_TIME1 above is the same pattern without the
     * seconds field.
     */
    public final static String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    // 视频标记
    public final static String VIDEO_FLAG = "video_flag";
    public final static String H5_FLAG = "h5_flag";
    /**
     * The media-kind codes are the strings "0", "1" and "2"; the *_FLAG keys just above are key
     * names, not values of this set.
     */
    public final static String TYPE_IMAGE = "0";
    public final static String TYPE_VIDEO = "1";
    public final static String TYPE_H5 = "2";
    public final static String INTENT_DATA_NUM_LIMIT = "intent_data_num_limit";
    public final static String INTENT_DATA_IMG_NUM_LIMIT = "intent_data_img_num_limit";

    /**
     * The stored text is spelled differently from the constant's name. The sending and receiving
     * sides match only if both use this constant instead of typing the text.
     */
    public final static String UPLOAD_BABY_LOCAL_ALBUM = "upload_baby_loacl_album";
    public final static String Upload_ClassActivity = "Upload_ClassActivity";//上传成功回调到classActivity
    /**
     * As with UPLOAD_BABY_LOCAL_ALBUM, the value's spelling differs from the name, so always pass
     * the constant rather than the literal text.
     */
    public final static String Upload_classAlbum = "calssalbum";//上传成功回调认到classAlbum
    public final static String Upload_Local_STUDENTALLALBUM = "STUDENTALLALBUM";//上传成功回掉道学生全部相册

    public final static String DYNAMIC_KEY = "dynamic";
    public final static String CHECK_DEVICE_PM25 = "CHECK_DEVICE_PM25";//设备是否由多条数据
    public static final int FOR_RESULT_ACTIVITY_DATA = 1;
    public static final int OPEN_FILECHOOSER_RESULTCODE = 1;
    public final static String CHECK_DEVICE = "CHECK_DEVICE";//用于判断数据发来的时候是否有多个设备


    /**
     * The two password-screen modes are strings, "0" for forgot and "1" for change.
     */
    public final static String INTENT_FORGET_PASSWORD = "0";
    public final static String INTENT_CHANGE_PASSWORD = "1";

    /**
     * 404 is the HTTP status code for Not Found.
     */
    public static final int HTTP_ERROR = 404;
    // 网络状态
    public static boolean Net_STATUS = true;
    // java http 请求参数
    public final static String REQUEST_SERVER_WAP__ADDRESS = "https://wap.kindercloud.example/";

    // 应用后台(java)日期格式
    public final static String FORMAT_DATE_TIME3 = "yyyy-MM-dd";
    /**
     * The pattern gives eight digits with no separators, year then month then day, so sorting
     * those strings sorts the dates.
     */
    public final static String FORMAT_DATE_TIME4 = "yyyyMMdd";

    // 应用后台(java)路径
    public final static String MYCEN = "mycen/";
    /**
     * These pieces feed the URL builders below. INTERFACE and MANAGER become host prefixes in
     * front of JAVA_DOMAIN_NAME, and MYCEN becomes the first path segment of JAVA_ADDRESS.
     */
    public final static String INTERFACE = "interface.";
    public final static String MANAGER = "v1";
    /**
     * The base URL ends in "action=", so the text appended to it, for example "message:send",
     * becomes the action query value. Any further parameters must be added after it with "&".
     */
    public final static String SERVER_ADDRESS = "https://v1.kindercloud.example/api/server.php?action=";
    /**
     * The base ends in "?", so callers append name=value pairs directly. The UPLOAD_* fields near
     * the end write this same script out literally instead of building on this field.
     */
    public final static String mWebAddress = "https://v1.kindercloud.example/api/api.php?";
    public final static String MESSAGE_SEND = SERVER_ADDRESS + "message:send";
    public final static String MESSAGE_LIST = SERVER_ADDRESS + "message:list";
    /**
     * All parts are compile-time constants, so javac joins them. The result is the https scheme,
     * INTERFACE, JAVA_DOMAIN_NAME, a slash, MYCEN and "interface3.0/". It ends in a slash so that
     * a single word such as "photo" can be appended directly.
     */
    public final static String JAVA_ADDRESS3_0 = "https://" + FamilyConstant.INTERFACE
            + FamilyConstant.JAVA_DOMAIN_NAME + "/" + FamilyConstant.MYCEN
            + "interface3.0/";
    /**
     * The initializer uses exactly the same pieces as JAVA_ADDRESS3_0, so the two fields are equal
     * strings. Each has its own initializer, though, so editing one leaves the other unchanged;
     * the endpoints below all build on this field.
     */
    public final static String JAVA_ADDRESS = "https://" + FamilyConstant.INTERFACE
            + FamilyConstant.JAVA_DOMAIN_NAME + "/" + FamilyConstant.MYCEN
            + "interface3.0/";
    //取得消息列表图片附加路径
    public final static String IMG_PATH_KEY = "_type=2_";
    // 应用后台(java)相册模块
    public final static String REQUEST_All_DELETE_PHOTO = "https://" + FamilyConstant.MANAGER
            + "." + FamilyConstant.JAVA_DOMAIN_NAME
            + "/api/server.php?action=dynamic:delete_photo";
    /**
     * REQUEST_STUDENT_INFO, REQUEST_ALL_PHOTO and REQUEST_CLASS_ALBUM_INFO hold the same string;
     * only their names differ.
     */
    public final static String REQUEST_STUDENT_INFO = FamilyConstant.JAVA_ADDRESS + "photo";
    public final static String REQUEST_ALL_PHOTO = FamilyConstant.JAVA_ADDRESS + "photo";
    public final static String REQUEST_CLASS_ALBUM_INFO = FamilyConstant.JAVA_ADDRESS + "photo";
    /**
     * The class-album list, add, edit and delete endpoints differ only in the action after
     * SERVER_ADDRESS.
     */
    public final static String REQUEST_CLASS_ALBUM = SERVER_ADDRESS + "activity:list";
    public final static String REQUEST_CLASS_ALBUM_ADD = SERVER_ADDRESS + "activity:add";
    public final static String REQUEST_CLASS_ALBUM_EDIT = SERVER_ADDRESS + "activity:edit";
    public final static String REQUEST_CLASS_ALBUM_DELETE = SERVER_ADDRESS + "activity:delete";
    /**
     * Like REQUEST_All_DELETE_PHOTO above, this URL is assembled from MANAGER and JAVA_DOMAIN_NAME
     * rather than from SERVER_ADDRESS. It reaches the same host and script as SERVER_ADDRESS only
     * while those pieces match the host written into SERVER_ADDRESS. Changing JAVA_DOMAIN_NAME
     * moves these two URLs and JAVA_ADDRESS, but no SERVER_ADDRESS-based endpoint.
     */
    public final static String REQUEST_DELETE_PHOTO = "https://" + FamilyConstant.MANAGER
            + "." + FamilyConstant.JAVA_DOMAIN_NAME
            + "/api/server.php?action=activity:delete_photo";
    
    public final static String REQUEST_ALBUM_PAGE_PHOTO = SERVER_ADDRESS + "activity:photos";
    public final static String REQUEST_UPLOAD_PICTURES = SERVER_ADDRESS + "activity:upload";
    public final static String REQUEST_STUDENT_ALBUM = SERVER_ADDRESS + "student:album";
    public final static String REQUEST_STUDENT_DETAIL_INFO = SERVER_ADDRESS + "student:index";
    public final static String REQUEST_UPLOAD_AVATAR = SERVER_ADDRESS + "student:edit_face";
    /**
     * The mileage album endpoint goes through JAVA_ADDRESS, while the student album endpoints just
     * above go through SERVER_ADDRESS, so the two families follow different base strings.
     */
    public final static String REQUEST_MILEAGE_ALBUM_INFO = JAVA_ADDRESS + "mileage";

    // 幼儿园视频
    public final static String REQUEST_KINDERGARTEN_VIDEO_LIST = JAVA_ADDRESS + "monitor";

    // 发现
    public final static String REQUEST_PERSON_LIST = JAVA_ADDRESS + "dynamic";
    /**
     * This is the same string as REQUEST_PERSON_LIST.
     */
    public final static String REQUEST_CLASS_DYNAMIC_MESSAGE = JAVA_ADDRESS + "dynamic";
    public final static String REQUEST_CLASS_DYNAMIC = SERVER_ADDRESS + "dynamic:index";
    public final static String REQUEST_POST_DYNAMIC = SERVER_ADDRESS + "dynamic:send";
    public final static String REQUEST_DYNAMIC_DELETE = SERVER_ADDRESS + "dynamic:delete";
    public final static String REQUEST_DYNAMIC_COMMENT = SERVER_ADDRESS + "dynamic:comment";
    public final static String REQUEST_DYNAMIC_COMMENT_LIST = SERVER_ADDRESS + "dynamic:comment_list";
    /**
     * This is the bare SERVER_ADDRESS with no action appended, so the caller must add the action
     * name itself.
     */
    public final static String REQUEST_COMMENT_SELECT_MESSAGE = SERVER_ADDRESS;

    // 登录
    public final static String REQUEST_LOGIN = SERVER_ADDRESS + "public:login";
    /**
     * Login has two endpoints. REQUEST_LOGIN above uses the SERVER_ADDRESS script with
     * "public:login", while this one uses the JAVA_ADDRESS path "login".
     */
    public final static String REQUEST_LOGIN_MESSAGE = JAVA_ADDRESS + "login";
    public final static String REQUEST_KEY_MESSAGE = JAVA_ADDRESS + "token";
    public final static String REQUEST_UPDATE = SERVER_ADDRESS + "public:version";

    // 修改密码
    public final static String REQUEST_CHANGE_PASSWORD = SERVER_ADDRESS + "public:edit_password";
    /**
     * This is the same string as MESSAGE_SEND near the top, since both append "message:send" to
     * SERVER_ADDRESS.
     */
    public final static String REQUEST_SEND_MESSAGE = SERVER_ADDRESS + "message:send";
    public final static String REQUEST_VAL_CODE_MESSAGE = JAVA_ADDRESS + "code";
    /**
     * REQUEST_UPDATE_PWD_CODE_MESSAGE and REQUEST_NEW_PUSH_USER_MESSAGE are both JAVA_ADDRESS plus
     * "member", so they are equal strings.
     */
    public final static String REQUEST_UPDATE_PWD_CODE_MESSAGE = JAVA_ADDRESS + "member";
    public final static String REQUEST_NEW_PUSH_USER_MESSAGE = JAVA_ADDRESS + "member";
    // 考勤
    public final static String REQUEST_ATTENCE = JAVA_ADDRESS + "attence";
    /**
     * Several attendance and card fields in this group, and REQUEST_BIND_CODE_MESSAGE near the
     * end, all equal JAVA_ADDRESS plus "attence". REQUEST_ATTENCE_DATA and
     * REQUEST_PUSH_ATTENDACE_MESSAGE instead use SERVER_ADDRESS actions.
     */
    public final static String REQUEST_ATTENCE_ALL = JAVA_ADDRESS + "attence";
    public final static String REQUEST_ATTENCE_NOTALL = JAVA_ADDRESS + "attence";
    public final static String REQUEST_ATTENCE_DATA = SERVER_ADDRESS + "attence:data";
    public final static String REQUEST_PUSH_ATTENDACE_MESSAGE = SERVER_ADDRESS + "attence:class";
    public final static String REQUEST_CHECK_DEVICE_MESSAGE = JAVA_ADDRESS + "attence";
    /**
     * This is the only card endpoint with its own path word, "bind_card"; the other card list URLs
     * reuse "attence".
     */
    public final static String REQUEST_BIND_CARD_MESSAGE = JAVA_ADDRESS + "bind_card";
    public final static String REQUEST_BIND_CARD_LIST_MESSAGE = JAVA_ADDRESS + "attence";
    public final static String REQUEST_CANCLE_CARD_LIST_MESSAGE = JAVA_ADDRESS + "attence";
    public final static String REQUEST_CALENDAR_DATA = JAVA_ADDRESS + "calendar";

    //上传更改修改个人信息
    public final static String REQUEST_CHANGE_FACE = SERVER_ADDRESS + "public:edit_user_face";
    /**
     * REQUEST_UPDATE_USER_INFO, REQUEST_SYNCHRONOUS_FACE and REQUEST_CLASS further down are all
     * JAVA_ADDRESS plus "class".
     */
    public final static String REQUEST_UPDATE_USER_INFO = JAVA_ADDRESS + "class";
    public final static String REQUEST_SYNCHRONOUS_FACE = JAVA_ADDRESS + "class";

    // 服务器图片
    public final static String SERVICEADDRS_NEW = "http://static.kindercloud.example";
    public final static String REQUEST_RECIPES = JAVA_ADDRESS + "recipes";
    /*班级聊天室*/
    public final static String REQUEST_CLASS = JAVA_ADDRESS + "class";

    // 消息
    public final static String REQUEST_GARDEN_MESSAGE = JAVA_ADDRESS + "message";
    /**
     * The garden message, notice delete, comment and detail endpoints are all JAVA_ADDRESS plus
     * "message", so they are the same string.
     */
    public final static String REQUEST_DEL_NOTICE_MESSAGE = JAVA_ADDRESS + "message";
    public final static String REQUEST_MESSAGE_COMMENT = JAVA_ADDRESS + "message";
    public final static String REQUEST_MESSAGE_DEAIL = JAVA_ADDRESS + "message";

    // 广告、天气、快捷方式、客服QQ
    public final static String REQUEST_ADVERTISEMENT_MESSAGE = JAVA_ADDRESS + "ad";
    /**
     * Advertisement, weather, shortcut and customer-contact endpoints each append their own single
     * path word to JAVA_ADDRESS.
     */
    public final static String REQUEST_WEATHER_MESSAGE = JAVA_ADDRESS + "weather";
    public final static String REQUEST_SHORT_CUT_MESSAGE = JAVA_ADDRESS + "shortcut";
    public final static String REQUEST_QQ = JAVA_ADDRESS + "qq";

    // 工作周报
    public final static String REQUEST_WEEK_DATA = SERVER_ADDRESS + "work:data";
    /**
     * The weekly-work endpoints differ only in the "work:" action appended to SERVER_ADDRESS.
     */
    public final static String REQUEST_WEEK_LIST = SERVER_ADDRESS + "work:week_list";
    public final static String REQUEST_WORK_COMMENT = SERVER_ADDRESS + "work:comment";
    public final static String REQUEST_WORK_LOAD_CARD = SERVER_ADDRESS + "work:load_card";
    public final static String REQUEST_WORK_SAVE = SERVER_ADDRESS + "work:save";
    public final static String REQUEST_WORK_STUDENT = SERVER_ADDRESS + "work:student";

    //错误url
    public static final String ERROR_URL = "https://wx.kindercloud.example/kq/classKqIndex/relogin";
    /**
     * Each relogin URL is its matching H5 page address below with "/relogin" appended, so
     * ERROR_URL pairs with H5_ADDRESS and ERROR_EVENY_URL pairs with H5_EVENY_ADDRESS.
     */
    public static final String ERROR_EVENY_URL = "https://wx.kindercloud.example/dailydiet/recipesIndex/relogin";

    /**
     * These page addresses are literals, not built from the other bases, so changing a domain
     * constant does not move them.
     */
    public static final String H5_ADDRESS = "https://wx.kindercloud.example/kq/classKqIndex";
    public static final String H5_EVENY_ADDRESS = "https://wx.kindercloud.example/dailydiet/recipesIndex";


    public final static String APP_TERM = "https://www.kindercloud.example/web_dpage/agree.html";
    //---appCenter路径
    public final static String APP_CENTER = "https://d.kindercloud.example/member?";

    /**
     * APP_DIR is computed once, when FamilyConstant is first initialized, as the external storage
     * root plus a folder name. Paths built from it must be declared after it, because a static
     * field read before its initializer runs still holds null.
     */
    public final static String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "digit_readbean";

    public final static String HEAD_D = "";
    public final static String OTHER_HEAD_D = "d.";


    /**
     * The grow-image folder sits directly under APP_DIR; File.separator gives the platform
     * separator, "/" on Android.
     */
    public static final String GROW_SRC_IMAGE_PATH = APP_DIR + File.separator + "Grow";
    //老师工作日志专门处理图片的
    public static final String TEMP_APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "teacher";

    /**
     * The WebView cache folder is another direct child of APP_DIR.
     */
    public static final String WEBVIEW_CACHE = APP_DIR + File.separator + "webview";

    /**
     * Concatenating the File returned by Environment uses its toString(), which is its path, not
     * getAbsolutePath() as APP_DIR and TEMP_APP_DIR use. Also, this folder sits at the storage
     * root, not under APP_DIR.
     */
    public static final String QUPAI_APP_DIR = Environment.getExternalStorageDirectory() + File.separator + "qupai_video";


    /**
     * DJT_ALBUM ends in "Album", while DIR_ALBUM below ends in ".Album". They are two different
     * folders, and file listings that skip dot-names hide the second one.
     */
    public final static String DJT_ALBUM = APP_DIR + File.separator + "Album";

    public final static String DIR_VIDEO = FamilyConstant.APP_DIR + File.separator + "Video";

    public final static String DIR_CACHE = FamilyConstant.APP_DIR + File.separator + "Cache";

    public final static String DIR_GROW_SRC_CACHE = FamilyConstant.APP_DIR + File.separator + "GrowCache";

    /**
     * The leading dot in ".Templet" makes the template folder a dot-name, like DIR_ALBUM.
     */
    public final static String DIR_TEMPLET = FamilyConstant.APP_DIR + File.separator + ".Templet";

    public final static String DIR_RECORD = FamilyConstant.APP_DIR + File.separator + "Record";

    public final static String DIR_ALBUM = FamilyConstant.APP_DIR + File.separator + ".Album";

    /**
     * This path is nested under DIR_CACHE and reads DIR_CACHE's value, so it has to stay declared
     * after DIR_CACHE.
     */
    public final static String DIR_UPLOAD_CACHE = FamilyConstant.DIR_CACHE + File.separator + "Upload";

    // 崩溃日志目录
    public final static String LOG_PATH = FamilyConstant.APP_DIR + File.separator + "crash" + File.separator;

    /**
     * The camera folder is another child of APP_DIR.
     */
    public final static String BABY_ALBUM_CREAMER_PATH = FamilyConstant.APP_DIR + File.separator + "Djt_Camera";

    /**
     * This is a bare file name, not joined to APP_DIR, so its location is decided by whatever
     * opens it.
     */
    public final static String DB_PATH = "tongyin.db";

    // 记录名
    public final static String NAME_RECORD = "record";

    // 录音时长限制(毫秒)
    public static int LIMITTIME = 45000;
    /**
     * Like LIMITTIME just above, this field is not final, so any code can reassign it and every
     * reader in the process sees the new value. At 3000 ms it is 3 seconds, one fifteenth of
     * LIMITTIME's 45000 ms.
     */
    public static int RECORDtIMEMIN = 3000;

    // 用户主键ID
    public final static String USER_ID = "userId";

    // 用户名称
    public final static String USER_NAME = "userName";

    //推送消息
    public final static String CURRENT_START_ACTIVITY = "com.talsarel.StartAnimalAct";
    /**
     * These activity names are plain strings. They match a class only while its package and name
     * stay exactly this text, and renaming the class does not update them.
     */
    public final static String CURRENT_LOGIN_ACTIVITY = "com.talsarel.LoginActivity";
    public final static String CURRENT_GUIDE_ACTIVITY = "com.talsarel.GuidePageActivity";
    // java http 返回状态码
    public final static String HTTP_RESPONSE_SUCCESS = "0";
    /**
     * The success and failure codes here are the strings "0" and "1". They differ in type from the
     * int RESPONSE_DATA_SUCCESS and RESPONSE_DATA_FAIL (0 and 1) and in text from RETURN_SUCCESS
     * ("0000").
     */
    public final static String HTTP_RESPONSE_FAIL = "1";

    /**
     * This is a key name, so compare it by text.
     */
    public final static String SAVED = "saved";
    //表情符号正则
    public final static String REGEX = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]";

    //================= 网络相关 =================

    //客户端发送消息的方式
    public final static int REQUEST_SEND_INFO = 10000;

    /**
     * The URL ends in "phone=", so the number appended becomes that query value. A character such
     * as '+' needs URL encoding to arrive unchanged.
     */
    public final static String FROGETPASSWORDURI =
            "https://aauth.kindercloud.example/educloud/ucenter/html5/toForgotpwd?phone=";

    //--------------
    public static final int UPLOAD_PROGRESS_NUM = 110;
    //---------------

    /** 说明：用于数据返回标志 */
    /** 返回数据成功 */
    public static final int RESPONSE_DATA_SUCCESS = 0;
    /** 返回数据失败 */
    public static final int RESPONSE_DATA_FAIL = 1;

    /** 请求接口返回空 */
    public static final int NO_DATA = 111111;

    //================= handler msg start =================
    public static final int HANDLE_DIMASS_DIALOG = 392651401;
    /**
     * Message and request IDs start here. Most sit in the 626000 band, and others fall in bands
     * such as 534577 to 534592, 8801 to 8888, and 3001 to 3002. Nothing in this class checks them
     * for uniqueness, so scan the whole list, including the values added near the end of the
     * class, before picking a new number.
     */
    public static final int HANDLE_EMPTY_DATA = 626; //返回体为空
    public static final int HANDLE_WEATHER_MSG_ID = 626000;   //请求天气
    public static final int HANDLE_NET_ERROR_MSG_ID = 626001;
    public static final int HANDLE_SIGN_ERROR_MSG_ID = 626002;
    public static final int HANDLE_PUSH_MSG_ID = 626004;
    public static final int HANDLE_ADD_DYNAMIC_MSG_ID = 626005;
    public static final int HANDLE_REPLY_DYNAMIC_MSG_ID = 626006;
    public static final int HANDLE_DIGG_DYNAMIC_MSG_ID = 626007;
    public static final int HANDLE_EXCEPTION_MSG_ID = 626008;
    public static final int HANDLE_MAIN_DYNAMIC_MSG_ID = 626009;
    public static final int HANDLE_LOCAL_MAIN_DYNAMIC_MSG_ID = 626010;
    public static final int HANDLE_CLASS_ALBUM_LIST_MSG_ID = 626011;
    public static final int HANDLE_OPEN_CLASS_ALBUM_LIST_MSG_ID = 626011;
    public static final int HANDLE_OFFICE_LIST_MSG_ID = 626012;
    public static final int HANDLE_OTHER_LIST_MSG_ID = 626013;
    public static final int HANDLE_OFFICE_RESULT_MSG_ID = 626014;
    public static final int HANDLE_LOCAL_SCANNING_FOLDER_MSG_ID = 626014;
    public static final int HANDLE_OTHER_RESULT_MSG_ID = 626015;
    public static final int HANDLE_TODAY_CHECK_MSG_ID = 626016;
    public static final int HANDLE_CREATE_ALBUM_MSG_ID = 626017;
    public static final int HANDLE_SAVE_ALBUM_MSG_ID = 626018;
    public static final int HANDLE_CLASS_DYNAMIC_DETAIL_MSG_ID = 626019;
    public static final int HANDLE_CLASS_DYNAMIC_DETAIL_SHOW_MSG_ID = 626020;
    /**
     * Although it sits in the handler block, this is named as a request code for taking a video.
     */
    public static final int CLASS_DYNAMIC_REQUEST_CODE_TAKE_VIDEO = 626021;
    public static final int HANDLE_CLASS_DYNAMIC_DETAIL_PIC_MSG_ID = 626022;
    public static final int HANDLE_GARDEN_MSG_ID = 626023;
    public static final int HANDLE_LOCAL_GARDEN_MSG_ID = 626024;
    public static final int HANDLE_OFFICE_BACK_MSG_ID = 626025;
    public static final int HANDLE_SEND_MESSAGE_MSG_ID = 626026;
    public static final int HANDLE_DEL_DYNAMIC_DETAIL_MSG_ID = 626028;
    public static final int DYANMIC_UPLOAD_COUNT = 626028;
    public static final int UPLOAD_FILE_MESSAGE = 626029;
    public static final int UPLOAD_FILE_HANDLER_MESSAGE = 626030;
    public static final int HANDLE_LOCAL_CACHE_DYNAMIC_MSG_ID = 626031;
    public static final int HANDLE_SERVICE_CACHE_DYNAMIC_MSG_ID = 626032;
    public static final int HANDLE_SERVICE_PIC_UPLOAD_MSG_ID = 626033;
    public static final int HANDLE_SERVICE_VOIDE_UPLOAD_MSG_ID = 626034;
    public static final int HANDLE_DEL_DYNAMIC_DETAIL_PL_MSG_ID = 626035;
    public static final int HANDLE_ANALYZE_DATA_ERROR_MSG_ID = 626036;
    public static final int HANDLE_NEW_LOGIN_OK = 626037;
    public static final int HANDLE_HTTP_REQUEST_URL_EARROR = 626038;
    public static final int HANDLE_DYNAMIC_PL_UPDATE_MSG_ID = 626040;
    public static final int HANDLE_GROW_TEMPLATE_ERROR_MSG_ID = 626042;
    public static final int HANDLE_GROW_MATERIAL_MSG_ID = 626043;
    public static final int HANDLE_GROW_MATERIAL_ERROR_MSG_ID = 626044;
    public static final int HANDLE_LOCAL_GROW_MATERIAL_MSG_ID = 626045;
    public static final int HANDLE_GROW_BOOK_SAVE_MSG_ID = 626046;
    public static final int HANDLE_GROW_BOOK_SYNC_MSG_ID = 626047;
    public static final int HANDLE_COMMENT_SELECT_MSG_ID = 626048;
    public static final int HANDLE_GROW_BOOK_SET_HELPER_MSG_ID = 626049;
    public static final int HANDLE_GROW_TEMPLATE_LIST_MSG_ID = 626050;
    public static final int HANDLE_GROW_PIC_UPLOAD_ID = 626051;
    public static final int HANDLE_VAL_CODE_MSG_ID = 626052;
    public static final int HANDLE_UPDATE_PWD_MSG_ID = 626053;
    public static final int HANDLE_CARD_BIND_LIST_MSG_ID = 626055;
    public static final int HANDLE_CARD_CANCLE_LIST_MSG_ID = 626056;
    public static final int HANDLE_CARD_UNLOSS_LIST_MSG_ID = 626057;
    public static final int HANDLE_CARD_LOSS_LIST_MSG_ID = 626058;
    /**
     * This is a request code for the bind-card flow, placed among the handler IDs.
     */
    public static final int REQUEST_CODE_BIND_CARD_ID = 626059;
    public static final int HANDLE_ADVERTISEMENT_MSG_ID = 626060;
    public static final int HANDLE_ADVERTISEMENT_CHANGE_MSG_ID = 626061;
    public static final int RESULT_CODE_DELETE_MSG_ID = 626062;
    public static final int REQUEST_INTENT_DELETE_POSITION_MSG_ID = 626064;
    public static final int HANDLE_GARDEN_DEL_MSG_ID = 626065;
    public static final int HANDLE_UPDATE_USER_MSG_ID = 626066;
    public static final int HANDLE_STOP_FLAG_MSG_ID = 626067;
    public static final int DYANMIC_UPLOAD_ERROR_COUNT = 626068;
    public static final int REQUEST_SEL_MILEAGE_ID = 626069;
    public static final int HANDLE_MILEAGE_ALBUMS_LIST_MSG_ID = 626070;
    public static final int REQUEST_SEL_PUBLIC_ID = 626071;
    public static final int HANDLE_MILEAGE_PHOTO_LIST_MSG_ID = 626072;
    public static final int DYANMIC_UPLOAD_ERROR_MSG = 626073;
    public static final int HANDLE_THEME_REQUEST_OK = 626090;
    public static final int HANDLE_SERVICE_MSG_ID = 626092;
    public static final int HANDLE_SERVICE_EXCEP_MSG_ID = 626093;
    public static final int HANDLE_SHOW_MILE_MSG_ID = 626094;
    public static final int HANDLE_STU_RELATION_LIST_MSG_ID = 626095;
    public static final int HANDLE_KINDER_VIDEO_ID = 626096;
    public static final int REQUEST_CARDINFO_YES = 626096;
    public static final int REQUEST_CARDINFO_NO = 626097;
    public static final int REQUEST_CARDDETAIL_YES = 626098;
    public static final int REQUEST_CARDDETAIL_NO = 626099;
    public static final int HANDLE_ROVIKE_ORDER_MSG_ID = 626109;
    public static final int HANDLE_ROVIKE_LIST_MSG_ID = 626110;
    public static final int HANDLE_RECORD_MSG_ID = 626110;
    public static final int HANDLE_RECORD_FILE_ERROR_MSG_ID = 626111;
    public static final int HANDLE_ROVIKE_PRO_END_MSG_ID = 626211;
    public static final int HANDLE_ROVIKE_PRO_START_MSG_ID = 626212;
    public static final int REQUEST_ROVIKE_LIST_MSG_ID = 626213;
    public static final int HANDLE_VIDEO_FAIL_MSG_ID = 626311;
    public static final int HANDLE_VIDEO_FUNCTION_MSG_ID = 626312;
    /**
     * This ID sits outside the 626xxx band at 100100.
     */
    public static final int HANDLE_DATA_QUPAI_MSG_ID = 100100;
    public static final int HANDLE_DATA_INITIALIZED = 8888;
    public static final int BACK_DEL_DYNAMIC_MSG_ID = 8801;
    public static final int BACK_DZ_DYNAMIC_MSG_ID = 8802;
    /**
     * This pair toggles the progress dialog: 3001 shows it and 3002 dismisses it.
     */
    public static final int HANDLE_SHOW_PROGRESS_LOAD_DIALOG = 3001;
    public static final int HANDLE_DISMISS_PROGRESS_END_DIALOG = 3002;
    /**
     * The start and stop progress results use large values unrelated to the bands above.
     */
    public static final int RESULT_HANDLE_PROGRESS_START = 1332037;
    public static final int RESULT_HANDLE_PROGRESS_STOP = 5374771;
    public static final int REQUEST_CODE_DELETE_MSG_ID = 62;
    public static final int REQUEST_CODE_CHOOSE_STUDENT_FACE_ID = 626012;
    public static final int REQUEST_CODE_CHOOSE_LOCAL_ALBUM_ID = 626013;
    public static final int REQUEST_CODE_CHOOSE_TEACHER_FACE_ID = 626074;
    /**
     * The local and class picture selection codes and the grow photo and video codes are
     * consecutive, 534577 to 534580.
     */
    public static final int REQUEST_CODE_SELECT_LOCAL_PIC = 534577;
    public static final int REQUEST_CODE_SELECT_CLASS_PIC = 534578;
    public static final int REQUEST_GROW_PHOTO = 534579;
    public static final int REQUEST_GROW_VIDEO = 534580;
    public static final int HANDLE_UPLOAD_OK = 534581;
    public static final int REQUEST_GROW_LOCAL_PHOTO = 534583;
    public static final int REQUEST_GROW_LOCAL_EXCE = 534584;
    public static final int REQUEST_GROW_PREVIEW = 534585;
    public static final int REQUEST_VIDEO_ENCODE = 534585;
    public static final int REQUEST_FAMILY_INFO = 534592;
    /*成长册*/
    public static final int INTENT_TO_MAKE_GROW = 1200000;
    /**
     * The grow-book navigation codes, 1200000 and 1201000, sit in their own band above every other
     * ID.
     */
    public static final int INTENT_TO_GROW_PREW_PIC = 1201000;
    //提交成长册打印
    public static final String REQUEST_GROW_PRINT_SUBMIT = SERVER_ADDRESS + "grow:print_submit";
    /*订单记录*/
    public static final String REQUEST_GROW_ORDER_RECORD = "https://v1.kindercloud.example/api/server.php?action=grow:print_list";
    /*取消订单*/
    public static final String REQUEST_ORDER_CANCEL = SERVER_ADDRESS + "grow:print_cancel";
    /**
     * The print order actions all share the "grow:print_" prefix. REQUEST_GROW_ORDER_RECORD above
     * writes out the same address as SERVER_ADDRESS plus "grow:print_list", so it does not follow
     * edits to SERVER_ADDRESS.
     */
    public static final String REQUEST_STUDNET_LIST_CANCEL = SERVER_ADDRESS + "grow:print_detail";

    public static final int HANDLE_MILEAGE_PHOTO_LIST_MSG_FAIL = 626000;
    public static final int REQUEST_INTENT_REFENSH_MSG_ID = 626;
    /** 处理数据异常 */
    public static final int HANDLE_DATA_ERROR_MSG_ID = 626003;
    /** 显示推送消息 */
    public final static int HANDLE_SHOW_PUSH_MSG_ID = 626039;

    //上传视频路径
    public final static String VIDEO_UPLOAD_URL = "https://upload.kindercloud.example/uploadVideo";
    //老的上传视频路径
    public final static String OLD_VIDEO_UPLOAD_URL = "https://upload.kindercloud.example/uploadFlashImg";
    //上传图片路径
    public final static String IMG_UPLOAD_URL = "https://upload.kindercloud.example/uploadImg";
    /**
     * The URL ends in "t=", so the caller appends the value that becomes that query parameter.
     */
    public final static String SHARE_VIDEO_URL = "https://wap.kindercloud.example/video?t=";

    // 上传接口(api.php)
    public final static String UPLOAD_URL = "https://v1.kindercloud.example/api/api.php?action=upload";
    /**
     * The upload endpoints are full literals of the api.php script with their action already set,
     * so changing mWebAddress or SERVER_ADDRESS does not move them.
     */
    public final static String UPLOAD_GROWBOOK_URL = "https://v1.kindercloud.example/api/api.php?action=upload:album_save";
    public final static String UPLOAD_HEAD_PHOTO_URL = "https://v1.kindercloud.example/api/api.php?action=center:edit_user_face";
    /**
     * The import and add-photo actions both use the "zuji:" prefix on the same literal script.
     */
    public final static String UPLOAD_IMPORT_PIC_URL = "https://v1.kindercloud.example/api/api.php?action=zuji:zuji_import";
    public final static String UPLOAD_TRACK_PIC_URL = "https://v1.kindercloud.example/api/api.php?action=zuji:zuji_add_photo";


    /**
     * This value, 626027, fills the gap between 626026 and 626028 in the handler block.
     */
    public static final int CALL_BACK_DYANMIC = 626027;
    /**
     * This is a key name used as text, like the other uppercase string keys.
     */
    public final static String INDEX_PHOTO = "INDEX_PHOTO";


    public static final String SCHOOL_NAME = "schoolName";

    /**
     * The URL ends in "param=", so the appended text becomes that query value and should be
     * URL-encoded.
     */
    public final static String LOG_UPLODER_SERVER_URL =
            "https://upload.kindercloud.example/applog/uploadException?param=";

    //出勤详情
    public final static String REQUEST_BIND_CODE_MESSAGE = JAVA_ADDRESS + "attence";
    public static final int HANDLE_LAST_PAGE = 534584;

    /**
     * This value, 626054, fills the gap between HANDLE_UPDATE_PWD_MSG_ID (626053) and
     * HANDLE_CARD_BIND_LIST_MSG_ID (626055).
     */
    public final static int HANDLE_BIND_CARD_MSG_ID = 626054;


    //成长册相关
    public final static String REQUEST_GROW_MILAGE_LIST = SERVER_ADDRESS + "grow:set_album_list";
    /**
     * The grow-book endpoints below all append a "grow:" action to SERVER_ADDRESS.
     */
    public final static String REQUEST_GROW_LIST = SERVER_ADDRESS + "grow:grow_list";
    public final static String REQUEST_GROW_FONT = SERVER_ADDRESS + "grow:get_font_list";
    public final static String REQUEST_GROW_MATERIAL = SERVER_ADDRESS + "grow:decoration_list";
    /**
     * This is the template list for a mileage album; the temporary-template list below uses the
     * separate "template_list_v3" action.
     */
    public final static String REQUEST_GROW_TEMPLTE_MILAGE =
            SERVER_ADDRESS + "grow:set_template_list";
    //用于请求暂存模版的列表
    public final static String REQUEST_GROW_TEMPLATE_LIST =
            SERVER_ADDRESS + "grow:template_list_v3";
    /**
     * Delete, retitle, sort and add-to-mileage are sibling "grow:set_template_" actions.
     */
    public final static String REQUEST_DEL_TEMPLATE =
            SERVER_ADDRESS + "grow:set_template_del";
    public final static String REQUEST_SET_TEMPLATE_TITLE =
            SERVER_ADDRESS + "grow:set_template_title";
    public final static String REQUEST_GROW_TEMPLATE_SORT =
            SERVER_ADDRESS + "grow:set_template_sort";
    public final static String REQUEST_ADD_TEMPLATE_TO_MILAGE =
            SERVER_ADDRESS + "grow:set_template_add";
    /**
     * Student grow data has three actions: the unversioned "data_hb_stu" in
     * REQUEST_STUDENT_GROW_BOOK, this "_v2", and "_v3" in REQUEST_GROW_TEMPLATE_V3. They are
     * distinct strings, so each field reaches a separate action.
     */
    public final static String REQUEST_GROW_TEMPLATE = SERVER_ADDRESS + "grow:data_hb_stu_v2";
    public final static String REQUEST_GROW_TEMPLATE_V3 = SERVER_ADDRESS + "grow:data_hb_stu_v3";
    public final static String REQUEST_STUDENT_GROW_BOOK = SERVER_ADDRESS + "grow:data_hb_stu";
    public final static String REQUEST_STUDENT_GROWBOOK_PROGRESS = SERVER_ADDRESS + "grow:data_list_v3";
    public final static String REQUEST_STUDENT_LIST = SERVER_ADDRESS + "grow:student_list";
    /**
     * Saving likewise has an unversioned "hb_save" here and an "hb_save_v3" in REQUEST_GROW_SAVE.
     */
    public final static String REQUEST_GROW_BOOK_SAVE = SERVER_ADDRESS + "grow:hb_save";
    public final static String REQUEST_GROW_SAVE = SERVER_ADDRESS + "grow:hb_save_v3";
    public final static String REQUEST_SYNC_GROW_SAVE = SERVER_ADDRESS + "grow:data_hb_sync_v2";
    public final static String REQUEST_GROW_BOOK_TEMPLET = SERVER_ADDRESS + "grow:template_down";
    /**
     * The helper setting uses its own action, "hb_allow_parent".
     */
    public final static String REQUEST_SET_GROW_HELPER = SERVER_ADDRESS + "grow:hb_allow_parent";

    /** 家长端点赞处理 */
    public final static String REQUEST_HOME_RELATION_RECOMMENT_COMMENT =
            SERVER_ADDRESS + "form:comment";

    //家长端
    //请求证件列表
    public final static String REQUEST_HOME_RELATION_CARDLIST =
            SERVER_ADDRESS + "form:form_score";
    //证件详情
    public final static String REQUEST_CONTACT_FOR_ONE_CARD_DETAIL =
            SERVER_ADDRESS + "form:school_form_detail";
    /**
     * The parent side's form detail and form save actions share the "form:school_form_" prefix.
     */
    public final static String REQUEST_CONTACT_FOR_ONE_CARD_SAVE =
            SERVER_ADDRESS + "form:school_form_save";
    /**
     * The card save results come as a _YES/_NO pair of consecutive values, 626100 and 626101.
     */
    public final static int REQUEST_CARDSAVE_YES = 626100;
    //更改证件状态
    public final static int REQUEST_CARDSAVE_NO = 626101;
    /**
     * The card list and message list results follow the same _YES/_NO pattern, 626102 to 626105.
     */
    public final static int REQUEST_HOME_RELATION_CARDLIST_YES = 626102;
    public final static int REQUEST_HOME_RELATION_CARDLIST_NO = 626103;
    public final static int REQUEST_HOME_RELATION_MSGLIST_YES = 626104;
    public final static int REQUEST_HOME_RELATION_MSGLIST_NO = 626105;
    public final static int HANDLE_SEL_INDEX_MSG_ID = 626106;
    /**
     * The reply list and select actions also share the "form:school_form_" prefix.
     */
    public final static String REQUEST_HOME_RELATION_MSG_LIST =
            SERVER_ADDRESS + "form:school_form_reply";
    public final static String REQUEST_HOME_RELATION_MSG_CARD =
            SERVER_ADDRESS + "form:school_form_select";
    /**
     * Saving a reply uses "form:form_reply_save"; its results are REQUEST_HOME_RELATION_REPLY_YES
     * and _NO below.
     */
    public final static String REQUEST_HOME_RELATION_SAVE_REPLY =
            SERVER_ADDRESS + "form:form_reply_save";
    //删除证件回复
    public final static String REQUEST_HOME_RELATION_DEL_REPLY =
            SERVER_ADDRESS + "form:del_form_reply";
    //删除证件
    public final static String REQUEST_HOME_RELATION_DEL_CARD =
            SERVER_ADDRESS + "form:del_form";
    /**
     * In this pair the _NO value (626107) comes before the _YES value (626108), the reverse of the
     * card save pair above.
     */
    public final static int REQUEST_HOME_RELATION_REPLY_NO = 626107;
    //保存家长回复
    public final static int REQUEST_HOME_RELATION_REPLY_YES = 626108;
    //老师端
    //请求证件列表
    public final static String REQUEST_CONTACT_LIST =
            SERVER_ADDRESS + "form:school_form";
    /**
     * The teacher side's list, single-card score and student actions all sit under "form:".
     */
    public final static String REQUEST_CONTACT_FOR_ONE_CARD =
            SERVER_ADDRESS + "form:school_form_score";
    public final static String REQUEST_CONTACT_STUDENT_LIST =
            SERVER_ADDRESS + "form:student";

    /**
     * The address ends in "?", so parameters are appended directly to it.
     */
    public final static String WAP_INBOX_ADRESS = "https://v1.kindercloud.example/page/outbox.php?";
    /**
     * This is a key name used as text.
     */
    public final static String WEEK_LIST_INDEX = "week_list_index";
    //成长册修改名字请求代号code
    public final static int HANDLE_GROW_TEMPLATE_MSG_ID = 626041;
}
