/*
 * Serializable, mutable view of one class dynamic as it is displayed. It holds post text, author
 * data, counts, picture paths, album data, two boolean flags, and nested lists of reply, digg and
 * attention entries. Each field is read and written directly through its getter and setter, with
 * no checks and no derived values. Counts such as digg_count and replies are stored as given; they
 * are not computed from the sizes of the digg and reply lists.
 */
package com.talsarel.common.ro;

import java.io.Serializable;
import java.util.List;

public class ClassDynamicShowInfoRo  implements Serializable{
    private String subject;
    private String tag;
    private String message;
    private int authorid;
    private String author;
    private String face;
    /**
     * have_digg is an int and reads as 0 until set.
     */
    private int have_digg;
    /**
     * dateline is held as an int, whereas lastpost is a String.
     */
    private int dateline;
    private String picture;
    private String picture_thumb;
    /**
     * tid is an int here but a String in ClassDynamicReplyRo, so passing a value between the two
     * needs a conversion.
     */
    private int tid;
    private int digg_count;
    private int replies;//回复数
    private int is_teacher;
    private int views;
    private String lastposter;
    private int albums_id;
    private String album_name;
    /**
     * displayorder and digest are booleans, read through isDisplayorder and isDigest, and default
     * to false.
     */
    private boolean displayorder;
    private boolean digest;
    
    /**
     * The three lists are not initialised, so their getters return null until a setter supplies a
     * list. The setters keep the reference they are passed.
     */
    private List<ClassDynamicReplyRo> reply;
    private List<ClassDynamicDiggRo>  digg;
    private List<ClassDynamicAttentionRo> attention;
    private String name;
    private String lastpost;
	
    public String getFace() {
		return face;
	}
	public int getDigg_count() {
		return digg_count;
	}
	public String getLastposter() {
		return lastposter;
	}
	public String getTag() {
		return tag;
	}
	public int getIs_teacher() {
		return is_teacher;
	}
	public String getSubject() {
		return subject;
	}
	public boolean isDigest() {
		return digest;
	}
	public int getDateline() {
		return dateline;
	}
	public String getMessage() {
		return message;
	}
	public String getPicture() {
		return picture;
	}
	public String getAuthor() {
		return author;
	}
	public int getViews() {
		return views;
	}
	public int getAuthorid() {
		return authorid;
	}
	public String getPicture_thumb() {
		return picture_thumb;
	}
	public int getReplies() {
		return replies;
	}
	public String getName() {
		return name;
	}
	public boolean isDisplayorder() {
		return displayorder;
	}
	public int getAlbums_id() {
		return albums_id;
	}
	public int getTid() {
		return tid;
	}
	public String getAlbum_name() {
		return album_name;
	}
	public int getHave_digg() {
		return have_digg;
	}
	public List<ClassDynamicDiggRo> getDigg() {
		return digg;
	}
	public List<ClassDynamicReplyRo> getReply() {
		return reply;
	}
	public List<ClassDynamicAttentionRo> getAttention() {
		return attention;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public void setDigg_count(int digg_count) {
		this.digg_count = digg_count;
	}
	public void setLastposter(String lastposter) {
		this.lastposter = lastposter;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public void setIs_teacher(int is_teacher) {
		this.is_teacher = is_teacher;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setDigest(boolean digest) {
		this.digest = digest;
	}
	public void setDateline(int dateline) {
		this.dateline = dateline;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setViews(int views) {
		this.views = views;
	}
	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}
	public void setPicture_thumb(String picture_thumb) {
		this.picture_thumb = picture_thumb;
	}
	public void setReplies(int replies) {
		this.replies = replies;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDisplayorder(boolean displayorder) {
		this.displayorder = displayorder;
	}
	public void setAlbums_id(int albums_id) {
		this.albums_id = albums_id;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}
	public void setHave_digg(int have_digg) {
		this.have_digg = have_digg;
	}
	public void setDigg(List<ClassDynamicDiggRo> digg) {
		this.digg = digg;
	}
	public void setReply(List<ClassDynamicReplyRo> reply) {
		this.reply = reply;
	}
	public void setAttention(List<ClassDynamicAttentionRo> attention) {
		this.attention = attention;
	}
	public String getLastpost() {
		return lastpost;
	}
	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}
	
 
    
    
}
