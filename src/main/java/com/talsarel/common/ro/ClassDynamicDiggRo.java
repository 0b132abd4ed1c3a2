/*
 * Serializable holder for one user entry in a class dynamic's digg list. It holds face, name, user
 * id and an is_teacher int, each with a plain getter and setter.
 */
package com.talsarel.common.ro;

import java.io.Serializable;

public class ClassDynamicDiggRo implements Serializable{
  private String face;
  private int is_teacher;
  private String name;
  private String userid;
public String getFace() {
	return face;
}
public int getIs_teacher() {
	return is_teacher;
}
public String getName() {
	return name;
}
public String getUserid() {
	return userid;
}
public void setFace(String face) {
	this.face = face;
}
public void setIs_teacher(int is_teacher) {
	this.is_teacher = is_teacher;
}
public void setName(String name) {
	this.name = name;
}
public void setUserid(String userid) {
	this.userid = userid;
}
  
}
