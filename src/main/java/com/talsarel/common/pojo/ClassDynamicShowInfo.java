package com.talsarel.common.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 班级圈动态（一条）
 * Parsed by Gson from the class-circle list and detail replies, kept in the raw SQLite table
 * ClassDynamicShowInfo (columns named like the fields) and handed between screens in a Bundle.
 * Same JSON as common.ro.ClassDynamicShowInfoRo, plus the local columns (uid, userid, class_id,
 * flag, videoFlag, visual_type, video_pic_type ...).
 */
public class ClassDynamicShowInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed: the server answers a null tid for a post that has been deleted.
	 */
	private Integer tid;
	private String subject;
	private String tag;
	private String message;
	private int authorid;
	private String author;
	private String face;
	private int have_digg;
	/**
	 * "yyyy-MM-dd HH:mm:ss"
	 */
	private String dateline;
	/**
	 * "|"-separated URLs (local paths for a post waiting for upload).
	 */
	private String picture;
	private String picture_thumb;
	private int digg_count;
	private int replies;// 回复数
	private int is_teacher;
	private int views;
	private String lastposter;
	private int albums_id;
	private String album_name;
	private String name;
	private String lastpost;
	/**
	 * "0" picture post, "1" video post ...
	 */
	private String type;

	private List<ClassDynamicReplyInfo> reply;
	private List<ClassDynamicDiggInfo> digg;
	private List<ClassDynamicAttentionInfo> attention;

	/** Local columns of a post saved on the device before it is uploaded. */
	private String uid;
	private String userid;
	private int class_id;
	private String flag;
	private String videoFlag;
	private String visual_type;
	private String video_pic_type;
	private String tempVidePicPath;

	/**
	 * "0" = deleted in the detail screen, "1" = changed there (results BACK_DEL_DYNAMIC_MSG_ID /
	 * BACK_DZ_DYNAMIC_MSG_ID).
	 */
	private String delFlag;
	/**
	 * "1" when the post was made on another day than the one before it in the list.
	 */
	private String difTime = "";

	public ClassDynamicShowInfo() {
	}

	public Integer getTid() {
		return tid;
	}

	public void setTid(Integer tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getAuthorid() {
		return authorid;
	}

	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getHave_digg() {
		return have_digg;
	}

	public void setHave_digg(int have_digg) {
		this.have_digg = have_digg;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPicture_thumb() {
		return picture_thumb;
	}

	public void setPicture_thumb(String picture_thumb) {
		this.picture_thumb = picture_thumb;
	}

	public int getDigg_count() {
		return digg_count;
	}

	public void setDigg_count(int digg_count) {
		this.digg_count = digg_count;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public int getIs_teacher() {
		return is_teacher;
	}

	public void setIs_teacher(int is_teacher) {
		this.is_teacher = is_teacher;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public String getLastposter() {
		return lastposter;
	}

	public void setLastposter(String lastposter) {
		this.lastposter = lastposter;
	}

	public int getAlbums_id() {
		return albums_id;
	}

	public void setAlbums_id(int albums_id) {
		this.albums_id = albums_id;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastpost() {
		return lastpost;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the stored list itself; callers add and remove in place.
	 */
	public List<ClassDynamicReplyInfo> getReply() {
		return reply;
	}

	public void setReply(List<ClassDynamicReplyInfo> reply) {
		this.reply = reply;
	}

	public List<ClassDynamicDiggInfo> getDigg() {
		return digg;
	}

	public void setDigg(List<ClassDynamicDiggInfo> digg) {
		this.digg = digg;
	}

	public List<ClassDynamicAttentionInfo> getAttention() {
		return attention;
	}

	public void setAttention(List<ClassDynamicAttentionInfo> attention) {
		this.attention = attention;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setVideoFlag(String videoFlag) {
		this.videoFlag = videoFlag;
	}

	public void setVisual_type(String visual_type) {
		this.visual_type = visual_type;
	}

	public String getVideo_pic_type() {
		return video_pic_type;
	}

	public void setVideo_pic_type(String video_pic_type) {
		this.video_pic_type = video_pic_type;
	}

	public String getTempVidePicPath() {
		return tempVidePicPath;
	}

	public void setTempVidePicPath(String tempVidePicPath) {
		this.tempVidePicPath = tempVidePicPath;
	}

	public String getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
	}

	public String getDifTime() {
		return difTime;
	}

	public void setDifTime(String difTime) {
		this.difTime = difTime;
	}
}
