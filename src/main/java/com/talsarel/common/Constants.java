/*
 * Collects app-wide constants: storage keys, server request URLs, response codes and folder paths.
 * Every request URL is SERVER_ADDRESS, which ends in "action=", followed by a "module:action"
 * name, so changing the base address moves every endpoint at once. Folder paths hang off APP_DIR
 * on external storage and are joined with File.separator.
 */
package com.talsarel.common;

import android.os.Environment;

import java.io.File;

/**
 * 常量类
 * 
 */
public class Constants {

	/**
	 * 使用内存
	 */
	public static final int CWJ_HEAP_SIZE = 6291456;
	/**
	 * A bare file name with no directory, unlike the folder paths at the end of the class.
	 */
	public static final String DB_PATH = "readbean.db";

	public static final String USER_NAME = "userName";// 用户名

	public static final String USER_INFO = "userInfo";// 用户信息

	public static final String PASSWORD = "password";// 密码

	/** 用于记录用户是否是第一次进入程序 **/

	public static final String FOR_THE_FIRST_TIME = "first";

	public static final String FOR_THE_FIRST_TO_HOMECONTACT = "first_to_homeContact";

	public static final String DEFAULT_HOMECONTACT_COMMENT = "defaulHomeContact";

	public static final String NAME_RECORD = "record";

	/**
	 * LogCat日志上传地址
	 */
	public static final String LOG_UPLODER_SERVER_URL = "https://upload.kidspace.example/applog/uploadException?param=";

	/********************************** 各种服务器请求地址 ****************************************/

	public static final int FOR_RESULT_ACTIVITY_DATA = 0x001;

	/**
	 * 服务器端地址
	 */
	public static final String SERVER_ADDRESS = "https://v1.kidspace.example/api/server.php?action=";

	/**
	 * Both parts are compile-time constants, so the joined string is inlined into callers, and
	 * every class using these fields must be recompiled after SERVER_ADDRESS or an action name is
	 * edited. This field becomes SERVER_ADDRESS followed by "public:login".
	 */
	public static final String REQUEST_LOGIN = SERVER_ADDRESS + "public:login";

	/**
	 * Result codes are kept as strings, the same type getResult() returns in ResponseInfoInte
	 * beans such as AttenceAllcResponse, so compare them with equals rather than ==.
	 */
	public static final String HTTP_RESPONSE_SUCCESS = "0";
	public static final String HTTP_RESPONSE_FAIL = "1";
	
	// 检查升级版本信息
	public static final String REQUEST_UPDATE = SERVER_ADDRESS + "public:version";
	// 修改密码地址
	public static final String REQUEST_CHANGE_PASSWORD = SERVER_ADDRESS + "public:edit_password";

	// 考勤：全班列表信息
	public static final String REQUEST_ATTENCE = SERVER_ADDRESS + "attence:all";
	// 考勤：非全班列表信息
	public static final String REQUEST_ATTENCE_NOTALL = SERVER_ADDRESS + "attence:notall";
	// 考勤信息数据
	public static final String REQUEST_ATTENCE_DATA = SERVER_ADDRESS + "attence:data";
	// 推送考勤信息
	public static final String REQUEST_PUSH_ATTENDACE_MESSAGE = SERVER_ADDRESS + "attence:class";

	// 信息列表地址
	public static final String MESSAGE_LIST = SERVER_ADDRESS + "message:list";
	// 信息发送地址
	public static final String MESSAGE_SEND = SERVER_ADDRESS + "message:send";
	// 发送信息
	public static final String REQUEST_SEND_MESSAGE = SERVER_ADDRESS + "message:send";

	// 班级空间动态信息
	public static final String REQUEST_CLASS_DYNAMIC = SERVER_ADDRESS + "dynamic:index";
	// 动态评论
	public static final String REQUEST_DYNAMIC_COMMENT = SERVER_ADDRESS + "dynamic:comment";
	// 动态评论列表
	public static final String REQUEST_DYNAMIC_COMMENT_LIST = SERVER_ADDRESS + "dynamic:comment_list";
	// 请求发送动态
	public static final String REQUEST_POST_DYNAMIC = SERVER_ADDRESS + "dynamic:send";
	// 请求删除动态
	public static final String REQUEST_DYNAMIC_DELETE = SERVER_ADDRESS + "dynamic:delete";

	// 班级空间
	public static final String REQUEST_CLASS_ALBUM = SERVER_ADDRESS + "activity:list";
	// 班级空间添加相册
	public static final String REQUEST_CLASS_ALBUM_ADD = SERVER_ADDRESS + "activity:add";
	// 班级空间相册编辑
	public static final String REQUEST_CLASS_ALBUM_EDIT = SERVER_ADDRESS + "activity:edit";
	// 删除相册
	public static final String REQUEST_CLASS_ALBUM_DELETE = SERVER_ADDRESS + "activity:delete";
	// 班级空间相册上传图片、视频
	public static final String REQUEST_UPLOAD_PICTURES = SERVER_ADDRESS + "activity:upload";
	// 班级空间相册请求该相册的所有图片
	public static final String REQUEST_ALBUM_PAGE_PHOTO = SERVER_ADDRESS + "activity:photos";
	// 班级空间相册删除图片
	public static final String REQUEST_DELETE_PHOTO = SERVER_ADDRESS + "activity:delete_photo";
	// 动态删除图片
	public static final String REQUEST_All_DELETE_PHOTO = SERVER_ADDRESS + "dynamic:delete_photo";

	// 请求周计表
	public static final String REQUEST_WEEK_LIST = SERVER_ADDRESS + "work:week_list";

	// 用于记录用户当前访问了那一个homecontact

	public static final String WEEK_LIST_INDEX = "week_list_index";

	// 保存 点击保存时候 content save
	public static final String SAVED = "saved";

	// 请求学生列表 stuentWeekContent student
	public static final String REQUEST_WORK_STUDENT = SERVER_ADDRESS + "work:student";

	// 请求学生作业数据 data
	public static final String REQUEST_WEEK_DATA = SERVER_ADDRESS + "work:data";

	// 请求保存作业数据 save
	public static final String REQUEST_WORK_SAVE = SERVER_ADDRESS + "work:save";

	// 发送老师的评语 comment
	public static final String REQUEST_WORK_COMMENT = SERVER_ADDRESS + "work:comment";

	// 请求读卡记录 load_card
	public static final String REQUEST_WORK_LOAD_CARD = SERVER_ADDRESS + "work:load_card";

	// 学生详细信息
	public static final String REQUEST_STUDENT_DETAIL_INFO = SERVER_ADDRESS + "student:index";

	// 该学生的相册列表
	public static final String REQUEST_STUDENT_ALBUM = SERVER_ADDRESS + "student:album";

	// 该学生的成长手册
	public static final String REQUEST_STUDENT_GROW_BOOK = SERVER_ADDRESS + "grow:data_hb_stu";

	// 上传学生的头像
	public static final String REQUEST_UPLOAD_AVATAR = SERVER_ADDRESS + "student:edit_face";

	// 修改用户头像
	public static final String REQUEST_CHANGE_FACE = SERVER_ADDRESS + "public:edit_user_face";

	// 获取成长手册主题列表
	public static final String REQUEST_GROW_BOOK_TEMPLET = SERVER_ADDRESS + "grow:template_down";

	// 添加成长手册
	public static final String REQUEST_GROW_BOOK_SAVE = SERVER_ADDRESS + "grow:hb_save";

	// 请求成长手册的返回进度
	public static final String REQUEST_STUDENT_GROWBOOK_PROGRESS = SERVER_ADDRESS + "grow:data_list";

	/**********************************************************************************/
	/************************* Folder *****************************/
	public static final String APP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "digit_readbean";// 应用程序根目录
	/**
	 * APP_DIR calls Environment.getExternalStorageDirectory(), so it is not a compile-time
	 * constant: it is resolved once when Constants is first loaded, and every folder path here is
	 * built from that single value.
	 */
	public static final String DIR_VIDEO = APP_DIR + File.separator + "Video";
	/**
	 * Must stay declared above DIR_UPLOAD_CACHE: static fields are initialized in text order, and
	 * the compiler rejects a simple-name reference to a field declared later.
	 */
	public static final String DIR_CACHE = APP_DIR + File.separator + "Cache";// 应用程序缓存应用
	/**
	 * A leading dot hides the folder, as on Unix-like file systems; the name alone carries this.
	 */
	public static final String DIR_TEMPLET = APP_DIR + File.separator + ".Templet";// 隐藏的模板目录
	public static final String DIR_RECORD = APP_DIR + File.separator + "Record";
	/**
	 * Hidden the same way as DIR_TEMPLET, by its leading dot.
	 */
	public static final String DIR_ALBUM = APP_DIR + File.separator + ".Album";// 隐藏的相册目录
	/**
	 * Nested one level deeper, under DIR_CACHE rather than APP_DIR.
	 */
	public static final String DIR_UPLOAD_CACHE = DIR_CACHE + File.separator + "Upload";// 上传缓存目录
	/**
	 * Unlike the other folder paths, it ends with a separator, so a file name can be appended
	 * directly; adding another separator would double it.
	 */
	public static final String LOG_PATH = APP_DIR + File.separator + "crash" + File.separator;
	/*************************/
}
