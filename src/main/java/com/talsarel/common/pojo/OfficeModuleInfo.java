/*
 * Describes one office module entry: name, picture, type, key and URL. It is a serializable bean
 * with plain accessors only.
 */
package com.talsarel.common.pojo;

import java.io.Serializable;

public class OfficeModuleInfo implements Serializable{
/**
 * Deserializing data written under a different value of this id fails.
 */
private static final long serialVersionUID = 126L;
  private String b_name;//模块名称
  private String b_picture;//模块图片
  private String type;//模块类型
  private String b_key;//模块key值
  private String b_url;//模块对应url
public String getB_name() {
	return b_name;
}
public void setB_name(String b_name) {
	this.b_name = b_name;
}
public String getB_picture() {
	return b_picture;
}
public void setB_picture(String b_picture) {
	this.b_picture = b_picture;
}
public String getType() {
	return type;
}
public void setType(String type) {
	this.type = type;
}
public String getB_key() {
	return b_key;
}
public void setB_key(String b_key) {
	this.b_key = b_key;
}
public String getB_url() {
	return b_url;
}
public void setB_url(String b_url) {
	this.b_url = b_url;
}

}
