/*
 * Groups the photo list, attendance list and school message returned for a calendar view, each
 * with a getter and setter.
 */
package com.talsarel.common.pojo;

import java.util.List;

public class CalendarResponse {
	/**
	 * 图片返回对象
	 */
	private List<RequestPhoto> photo;
	/**
	 * 考勤返回对象
	 */
	private List<RequestAttence> attence;

	private RequestSchoolMessage message;

	public List<RequestPhoto> getPhoto() {
		return photo;
	}

	public List<RequestAttence> getAttence() {
		return attence;
	}

	public void setAttence(List<RequestAttence> attence) {
		this.attence = attence;
	}

	/**
	 * A null argument is ignored, so the earlier photo list (null until first set) stays in place;
	 * setAttence and setMessage have no such guard.
	 */
	public void setPhoto(List<RequestPhoto> photo) {
		if (photo != null) {
			this.photo = photo;
		}

	}

	
	public RequestSchoolMessage getMessage() {
		return message;
	}

	public void setMessage(RequestSchoolMessage message) {
		this.message = message;
	}
	
	

}
