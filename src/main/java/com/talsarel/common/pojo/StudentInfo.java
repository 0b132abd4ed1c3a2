package com.talsarel.common.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A child of the class, as sent in LoginResponseInfo.students and cached in the table StudentInfo
 * (columns = field names). userid and classid are the teacher and class it was loaded for.
 * AbsenteeismReason is local: "1" sick, "2" casual leave, "3" present. check is the selection
 * state of pickers.
 * As an AlbumNameInte a student stands for the child's album (album_id), named after the child,
 * with photos_num pictures and the face as thumbnail.
 * Two students are equal when their student_id is equal.
 */
public class StudentInfo implements AlbumNameInte, Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	private String student_id;
	private String uname;
	private String face;
	private String sex;
	private String birthday;
	private String address;
	private String mobile;
	private String parents_name;
	private String relation;
	private String album_id;
	private String grow_id;
	private String grows_num;
	private String templist_id;
	private String templist_nums;
	private String photos_num;
	private String cardState;
	private String timeStamp;
	private String userid;
	private String classid;
	private String AbsenteeismReason;
	private boolean check;

	public StudentInfo() {
	}

	protected StudentInfo(Parcel in) {
		student_id = in.readString();
		uname = in.readString();
		face = in.readString();
		sex = in.readString();
		birthday = in.readString();
		address = in.readString();
		mobile = in.readString();
		parents_name = in.readString();
		relation = in.readString();
		album_id = in.readString();
		grow_id = in.readString();
		grows_num = in.readString();
		templist_id = in.readString();
		templist_nums = in.readString();
		photos_num = in.readString();
		cardState = in.readString();
		timeStamp = in.readString();
		userid = in.readString();
		classid = in.readString();
		AbsenteeismReason = in.readString();
		check = in.readByte() != 0;
	}

	public static final Creator<StudentInfo> CREATOR = new Creator<StudentInfo>() {
		@Override
		public StudentInfo createFromParcel(Parcel in) {
			return new StudentInfo(in);
		}

		@Override
		public StudentInfo[] newArray(int size) {
			return new StudentInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(student_id);
		dest.writeString(uname);
		dest.writeString(face);
		dest.writeString(sex);
		dest.writeString(birthday);
		dest.writeString(address);
		dest.writeString(mobile);
		dest.writeString(parents_name);
		dest.writeString(relation);
		dest.writeString(album_id);
		dest.writeString(grow_id);
		dest.writeString(grows_num);
		dest.writeString(templist_id);
		dest.writeString(templist_nums);
		dest.writeString(photos_num);
		dest.writeString(cardState);
		dest.writeString(timeStamp);
		dest.writeString(userid);
		dest.writeString(classid);
		dest.writeString(AbsenteeismReason);
		dest.writeByte((byte) (check ? 1 : 0));
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getParents_name() {
		return parents_name;
	}

	public void setParents_name(String parents_name) {
		this.parents_name = parents_name;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	@Override
	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

	public String getGrow_id() {
		return grow_id;
	}

	public void setGrow_id(String grow_id) {
		this.grow_id = grow_id;
	}

	public String getGrows_num() {
		return grows_num;
	}

	public void setGrows_num(String grows_num) {
		this.grows_num = grows_num;
	}

	public String getTemplist_id() {
		return templist_id;
	}

	public void setTemplist_id(String templist_id) {
		this.templist_id = templist_id;
	}

	public String getTemplist_nums() {
		return templist_nums;
	}

	public void setTemplist_nums(String templist_nums) {
		this.templist_nums = templist_nums;
	}

	public String getPhotos_num() {
		return photos_num;
	}

	public void setPhotos_num(String photos_num) {
		this.photos_num = photos_num;
	}

	public String getCardState() {
		return cardState;
	}

	public void setCardState(String cardState) {
		this.cardState = cardState;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getAbsenteeismReason() {
		return AbsenteeismReason;
	}

	public void setAbsenteeismReason(String AbsenteeismReason) {
		this.AbsenteeismReason = AbsenteeismReason;
	}

	@Override
	public boolean isCheck() {
		return check;
	}

	@Override
	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public String getDisplayName() {
		return uname;
	}

	/**
	 * Parses photos_num like AlbumInfo.getNum: a null or non-numeric value gives
	 * Integer.MAX_VALUE.
	 */
	@Override
	public int getNum() {
		int num = Integer.MAX_VALUE;
		try {
			num = Integer.parseInt(photos_num);
		} catch (NumberFormatException e) {

		}
		return num;
	}

	@Override
	public String getThumb() {
		return face;
	}

	@Override
	public String getAlbum_thumb() {
		return face;
	}

	/**
	 * A student carries no update time.
	 */
	@Override
	public String getUp_time() {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof StudentInfo)) {
			return false;
		}
		String otherId = ((StudentInfo) o).student_id;
		return student_id == null ? otherId == null : student_id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return student_id == null ? 0 : student_id.hashCode();
	}
}
