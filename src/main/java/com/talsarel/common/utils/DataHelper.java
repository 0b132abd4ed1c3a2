package com.talsarel.common.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsarel.constant.FamilyConstant;

/**
 * The app's local SQLite database (FamilyConstant.DB_PATH, "tongyin.db"): a cache of what the
 * server sent (login, students, feed, notices, push messages, cards, student home page) and the
 * class-circle posts still waiting to be uploaded. It holds nothing that cannot be fetched again,
 * so an upgrade simply drops and recreates every table.
 *
 * Every table has an "_id INTEGER PRIMARY KEY AUTOINCREMENT"; a column is INTEGER where the code
 * reads it with getInt and TEXT otherwise. The tables of classes stored through DBManager
 * (AlbumInfo, PhotoInfo, GrowBookInfo, ...) are created here too.
 */
public class DataHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	private static final String ID = "_id INTEGER PRIMARY KEY AUTOINCREMENT";

	/** Table name followed by its columns (after _id); "name INTEGER" marks an int column. */
	static final String[][] TABLES = {
			{ "LoginResponseInfo", "login_id", "userid", "uname", "classid", "classname", "schoolid",
					"schoolname", "grade_id", "grade_name", "term_id", "token", "face", "sex", "level",
					"areacode", "attence_state", "current_day", "message", "result", "h5_url" },
			{ "StudentInfo", "userid", "classid", "student_id", "uname", "sex", "birthday", "face",
					"address", "mobile", "parents_name", "relation", "album_id", "grow_id", "grows_num",
					"photos_num", "templist_id", "templist_nums", "timeStamp", "cardState",
					"AbsenteeismReason" },
			{ "ClassDynamicShowInfo", "uid", "userid", "tid INTEGER", "class_id INTEGER", "face", "name",
					"is_teacher INTEGER", "tag", "subject", "authorid INTEGER", "author", "message",
					"albums_id INTEGER", "album_name", "video_pic_type", "type", "dateline", "videoFlag",
					"flag", "visual_type", "digg_count INTEGER", "lastposter", "lastpost", "picture",
					"picture_thumb", "views INTEGER", "replies INTEGER", "have_digg INTEGER" },
			{ "DynamicPicsTemp", "uid", "original_pic", "network_pic", "tempVideoPicPath", "netPicFlag",
					"flag" },
			{ "ClassDynamicAttentionInfo", "uid", "tid", "member_id", "is_teacher", "member_name" },
			{ "ClassDynamicReplyInfo", "tid", "reply_name", "send_name", "send_id", "replay_message" },
			{ "ClassDynamicDiggInfo", "tid", "userid", "face", "name", "is_teacher" },
			{ "digg", "tid", "userid", "face", "name", "is_teacher" },
			{ "reply", "tid", "reply_name", "send_name", "replay_message" },
			{ "attention", "tid", "member_name" },
			{ "PushInfo", "id", "userId", "sender", "senderName", "facePath", "url", "eachData", "date",
					"mdFlag" },
			{ "PushUserInfo", "sender", "name", "face" },
			{ "GardenInfo", "message_id", "sender", "teacher_name", "face", "content", "ctime" },
			{ "SticknoteInfo", "user_id", "content", "time" },
			{ "LoadCardInfo", "classid", "termid", "card_template_id", "card_title", "home", "school" },
			{ "WeekDateInfo", "school_id", "term_name", "week_index", "week_name" },
			{ "StudentDetailInfoResponse", "album_id", "grade_id", "grow_id", "school_id", "student_id",
					"term_id", "userid", "week_index", "result", "message", "card_home_comment_type",
					"card_home_content", "card_school_comment_type", "card_school_content" },
			{ "PhotoInfo", "album_id", "photo_id", "photo_path", "photo_thumb", "photo_desc", "type",
					"pho_stu_detail_id", "creater_name", "message", "name" },
			{ "GrowBookInfo", "id", "grow_id", "student_id", "album_id", "creater_name",
					"gro_stu_detail_id", "image_index", "image_path", "image_thumb", "message", "name",
					"pho_stu_detail_id", "photo_desc", "photo_id", "photo_path", "photo_thumb", "type" },
			{ "HomepageContactInfo", "hom_stu_detail_id", "card_template_id", "home", "school" },
			{ "HomepageAttenceResponse", "student_detail_id", "date", "reason", "type" },
			{ "GrowMaterial", "id", "teacherId", "title", "image_url", "label", "create_time" },
			{ "AlbumInfo", "thumb", "userid", "classid", "album_name", "photos_num", "album_id", "up_time",
					"album_thumb" },
			// Kept through DBManager only; the columns are the classes' annotated fields.
			{ "AbsenteeismStuInfo", "student_id", "type", "class_id", "userid" },
			{ "Dynamic", "tid", "classid", "subject", "message", "replies", "picture_thumb", "picture",
					"tag", "author", "lastpost", "face" },
			{ "MessListInfo", "title", "content", "userid" }, };

	public DataHelper(Context context) {
		super(context, FamilyConstant.DB_PATH, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String[] table : TABLES) {
			db.execSQL(createSql(table));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String[] table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table[0]);
		}
		onCreate(db);
	}

	private static String createSql(String[] table) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(table[0]).append('(').append(ID);
		for (int i = 1; i < table.length; i++) {
			String column = table[i];
			sql.append(", ").append(column);
			if (column.indexOf(' ') < 0) {
				sql.append(" TEXT");
			}
		}
		return sql.append(')').toString();
	}
}
