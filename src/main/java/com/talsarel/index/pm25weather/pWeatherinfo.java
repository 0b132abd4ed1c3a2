/*
 * Holds one PM2.5 weather reading as plain strings, filled through setters and read back through
 * getters with no parsing or checks; it implements Serializable so a whole reading can be
 * serialized as one object.
 */
package com.talsarel.index.pm25weather;

import java.io.Serializable;

/**
 * PM2.5的天气Bean
 */
public class pWeatherinfo implements Serializable {
	/**
	 * Temperatures are kept as text exactly as supplied, so callers must parse them before
	 * comparing lowest with hightest.
	 */
	private String lowest;// 最低温度
	private String hightest;// 最高温度
	private String weather;// 天气
	private String fx;// 风向编码
	private String fl;// 风力编码
	private String pubtime;// 发布时间
	/**
	 * fx keeps the wind direction code and fx_name its readable name; nothing ties the two
	 * together, so each one has to be set on its own.
	 */
	private String fx_name;// 风向
	private String aqi;// 污染指数
	private String aqi_desc;// 大气质量级别及描述

	public pWeatherinfo() {
		super();
	}

	public String getLowest() {
		return lowest;
	}

	public void setLowest(String lowest) {
		this.lowest = lowest;
	}

	public String getHightest() {
		return hightest;
	}

	public void setHightest(String hightest) {
		this.hightest = hightest;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getFx() {
		return fx;
	}

	public void setFx(String fx) {
		this.fx = fx;
	}

	public String getFl() {
		return fl;
	}

	public void setFl(String fl) {
		this.fl = fl;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public String getFx_name() {
		return fx_name;
	}

	public void setFx_name(String fx_name) {
		this.fx_name = fx_name;
	}

	public String getAqi() {
		return aqi;
	}

	public void setAqi(String aqi) {
		this.aqi = aqi;
	}

	public String getAqi_desc() {
		return aqi_desc;
	}

	public void setAqi_desc(String aqi_desc) {
		this.aqi_desc = aqi_desc;
	}

}
