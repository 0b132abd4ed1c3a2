/*
 * Carries one advertisement record as strings: picture, content, link URL, start and end times,
 * identifier and two further text fields, each with a plain getter and setter. It is Serializable,
 * and since no serialVersionUID is declared the JVM derives one from the class shape, so adding or
 * removing fields changes it.
 */
package com.talsarel.common.pojo;

import java.io.Serializable;

public class AdvertisementInfo implements Serializable{
	private String picture;
	private String content;
	/**
	 * Times stay raw strings; nothing here parses or compares them.
	 */
	private String end_time;
	private String ad_id;
	private String digg;
	private String start_time;
	private String digst;
	private String url;
	
	public String getPicture() {
		return picture;
	}
	public String getContent() {
		return content;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getAd_id() {
		return ad_id;
	}
	public String getDigg() {
		return digg;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getDigst() {
		return digst;
	}
	public String getUrl() {
		return url;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}
	public void setDigg(String digg) {
		this.digg = digg;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public void setDigst(String digst) {
		this.digst = digst;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
