/*
 * Serializable, mutable holder of the data for a class dynamic post and its replies. It covers
 * class and album ids, text fields, author data, media flags and paths, chosen local images, image
 * and member maps, paging, and reply data. The setters store what they are given, and the list
 * setters replace the list reference, so a caller that keeps its own list shares it with this
 * object. Equality and hashing use only uid, so instances with the same uid collapse to one entry
 * in hash-based sets and maps, whatever their other fields hold.
 */
package com.talsarel.common.ro;

import com.talsarel.common.pojo.LocalImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassDynamicInfoRo implements Serializable{
	/**
	 * The int fields, including ids, page, pageSize, reply_id, is_teacher and tid, start at 0
	 * until set.
	 */
	private int class_id;
	private int album_id;
	private String subject;
	private String tag;
	private String author;
	private String type;
	private String user_name;
	private String message;
	private String ip;
	private int authorid;
	private int visual_type;
	/**
	 * The flag strings have defaults: videoOrPicType and videoFlag start as "0" and noPhotoFlag as
	 * "1". An object whose flags are never set reads with these values rather than null.
	 */
	private String videoOrPicType = "0";
	private String videoFlag = "0";
	private String noPhotoFlag = "1";
	/**
	 * Starts as an empty string rather than null.
	 */
	private String tempVideoPicPath = "" ;
	/**
	 * These three lists start empty, so their getters return a list that can be added to straight
	 * away. Passing null to a list setter replaces the list with null.
	 */
	private List<LocalImageInfo> sChosenLocalImageInfoList = new ArrayList<LocalImageInfo>();
	private List<Map<String,String>> imgs =new ArrayList<Map<String,String>>();
	private List<Map<String,String>> member_ids =new ArrayList<Map<String,String>>();
	private String reply_name;
	private int page;
	private int pageSize;
	private String video;
	private String uid;
	private String flag;
	private String reply_is_teacher;
	private String albumName;// 专辑名字
	
	private int reply_id;
	private int is_teacher;
	private int tid;
	private String userid;
	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getIs_teacher() {
		return is_teacher;
	}

	public int getTid() {
		return tid;
	}

	public String getUserid() {
		return userid;
	}

	public void setIs_teacher(int is_teacher) {
		this.is_teacher = is_teacher;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTag() {
		return tag;
	}

	public String getSubject() {
		return subject;
	}

	public String getAuthor() {
		return author;
	}

	public String getMessage() {
		return message;
	}

	public String getIp() {
		return ip;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getAuthorid() {
		return authorid;
	}

	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getClass_id() {
		return class_id;
	}

	public int getAlbum_id() {
		return album_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	/**
	 * Returns the live list rather than a copy, so additions made through it change this object.
	 */
	public List<Map<String, String>> getImgs() {
		return imgs;
	}

	public List<Map<String, String>> getMember_ids() {
		return member_ids;
	}

	public void setImgs(List<Map<String, String>> imgs) {
		this.imgs = imgs;
	}

	public void setMember_ids(List<Map<String, String>> member_ids) {
		this.member_ids = member_ids;
	}

	public String getReply_name() {
		return reply_name;
	}

	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

 

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}  
	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getReply_is_teacher() {
		return reply_is_teacher;
	}

	public void setReply_is_teacher(String reply_is_teacher) {
		this.reply_is_teacher = reply_is_teacher;
	}

	public String getVideoFlag() {
		return videoFlag;
	}

	public String getNoPhotoFlag() {
		return noPhotoFlag;
	}

	public String getFlag() {
		return flag;
	}

 
	/**
	 * Returns the live list, as with imgs and member_ids.
	 */
	public List<LocalImageInfo> getsChosenLocalImageInfoList() {
		return sChosenLocalImageInfoList;
	}

	public void setVideoFlag(String videoFlag) {
		this.videoFlag = videoFlag;
	}

	public void setNoPhotoFlag(String noPhotoFlag) {
		this.noPhotoFlag = noPhotoFlag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

 

	public void setsChosenLocalImageInfoList(
			List<LocalImageInfo> sChosenLocalImageInfoList) {
		this.sChosenLocalImageInfoList = sChosenLocalImageInfoList;
	}

	public String getTempVideoPicPath() {
		return tempVideoPicPath;
	}

	public void setTempVideoPicPath(String tempVideoPicPath) {
		this.tempVideoPicPath = tempVideoPicPath;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getVisual_type() {
		return visual_type;
	}

	public void setVisual_type(int visual_type) {
		this.visual_type = visual_type;
	}

	public String getVideoOrPicType() {
		return videoOrPicType;
	}

	public void setVideoOrPicType(String videoOrPicType) {
		this.videoOrPicType = videoOrPicType;
	}
	
	/**
	 * Returns true for the same reference, or for another ClassDynamicInfoRo whose uid matches
	 * this one's by String.equals. Any other object, including null, gives false. For example, two
	 * objects with uid "5" but different messages are equal.
	 */
	@Override
	 public boolean equals(Object object) {
        boolean isEqual = false;      
        if(object == this) {
            isEqual = true;
        }
        else if(object instanceof ClassDynamicInfoRo) {
        	ClassDynamicInfoRo temp = (ClassDynamicInfoRo)object;
        	isEqual = this.uid.equals(temp.uid); 
        }
        return isEqual;
     }

	@Override
	public int hashCode() {
		// A null uid hashes to 0, and equal uids give equal String hash codes, which keeps
		// hashCode consistent with equals.
		return uid == null ? 0 : uid.hashCode();
	}
}
