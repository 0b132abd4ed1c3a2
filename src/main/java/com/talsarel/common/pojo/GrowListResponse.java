/*
 * Holds one growth-book entry for a list, as a serializable bean. It carries the book and template
 * ids and names, the cover, the term, progress counts, the print state, template size and page
 * layout, and edit permissions. Every member is a plain getter and setter pair with no checks or
 * derived values.
 */
package com.talsarel.common.pojo;

import java.io.Serializable;

public class GrowListResponse implements Serializable{
/**
 * Deserializing an instance written under another value of this id throws InvalidClassException,
 * so keep it fixed while serialized copies may exist.
 */
private static final long serialVersionUID = 10212L;
  private String grow_id;
  private String templist_id;
  private String templist_name;
  private String cover_url;//图片url
  private String term_name;
  private String term_id;
  /**
   * Counts are kept as strings, so callers must parse them before doing arithmetic. An unset count
   * is null, not zero.
   */
  private String finish_count;
  private String total_count;
  private String finish_stu_count;
  private String print_flag;//0:成长册未打印;1:成长册已通过打印审核未打印;2:成长册已打印
  /**
   * Height and width are strings as well, so callers parse them to get numbers.
   */
  private String tpl_height;//模板高度
  private String tpl_width;//模板宽度
  private String is_double;//是否双页模板标志位 0不是双页，1双页
  /**
   * This is the only primitive field, so an unset value reads as 0 rather than null.
   */
  private int tpl_count;//当前可修改次数
  /**
   * The flag is a string, not a boolean, so callers test it with equals against "1" or "0".
   */
  private String tpl_edit_flag;//是否可以修改 1：可以修改；0：不可修改
public String getTpl_edit_flag() {
	return tpl_edit_flag;
}
public void setTpl_edit_flag(String tpl_edit_flag) {
	this.tpl_edit_flag = tpl_edit_flag;
}
public int getTpl_count() {
	return tpl_count;
}
public void setTpl_count(int tpl_count) {
	this.tpl_count = tpl_count;
}
public String getGrow_id() {
	return grow_id;
}
public void setGrow_id(String grow_id) {
	this.grow_id = grow_id;
}
public String getTemplist_id() {
	return templist_id;
}
public void setTemplist_id(String templist_id) {
	this.templist_id = templist_id;
}
public String getTemplist_name() {
	return templist_name;
}
public void setTemplist_name(String templist_name) {
	this.templist_name = templist_name;
}
public String getCover_url() {
	return cover_url;
}
public void setCover_url(String cover_url) {
	this.cover_url = cover_url;
}
public String getTerm_name() {
	return term_name;
}
public void setTerm_name(String term_name) {
	this.term_name = term_name;
}
public String getTerm_id() {
	return term_id;
}
public void setTerm_id(String term_id) {
	this.term_id = term_id;
}
public String getFinish_count() {
	return finish_count;
}
public void setFinish_count(String finish_count) {
	this.finish_count = finish_count;
}
public String getTotal_count() {
	return total_count;
}
public void setTotal_count(String total_count) {
	this.total_count = total_count;
}
public String getPrint_flag() {
	return print_flag;
}
public void setPrint_flag(String print_flag) {
	this.print_flag = print_flag;
}
public String getFinish_stu_count() {
	return finish_stu_count;
}
public void setFinish_stu_count(String finish_stu_count) {
	this.finish_stu_count = finish_stu_count;
}
public String getTpl_width() {
	return tpl_width;
}
public void setTpl_width(String tpl_width) {
	this.tpl_width = tpl_width;
}
public String getTpl_height() {
	return tpl_height;
}
public void setTpl_height(String tpl_height) {
	this.tpl_height = tpl_height;
}
public String getIs_double() {
	return is_double;
}
public void setIs_double(String is_double) {
	this.is_double = is_double;
}

}
