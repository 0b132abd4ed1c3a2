package com.talsarel.index.homerelation.bean;

import java.io.Serializable;
import java.util.List;

/**
 *返回值中的item_list封装
 *
 */
public class RequestCardInfo implements Serializable{

	/**
	 * Every field is kept as the string received, so counts such as finish_count, reply_count and
	 * count_score must be parsed before any arithmetic. Unset fields stay null.
	 */
	private String comment; 
	private String student_name; 
	private String finish_count; 
	private String create_user_type; 
	private String teacher_name; 
	private String create_time; 
	private String reply_count; 
	private String create_user; 
	private String form_date; 
	private String form_id; 
	private String repeat_start; 
	private String repeat_end; 
	private String repeat_type; 
	private String id; 
	private String title; 
	private String voice_url; 
	/**
	 * options holds Option objects, which are serializable like this class.
	 */
	private List<Option> options; 
	private List<CardInfo> item_list;  // 返回成绩项列表的相关数据
	private String  student_id;
	private String  score_id;
	private String  count_score;
	private String  cou_stu;
	private List<RequestReplyinfo>  replys;//回复消息列表
	private String  is_likes;
	private String update_time;//更新时间
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVoice_url() {
		return voice_url;
	}
	public void setVoice_url(String voice_url) {
		this.voice_url = voice_url;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public String getStudent_name() {
		return student_name;
	}
	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}
	public String getFinish_count() {
		return finish_count;
	}
	public void setFinish_count(String finish_count) {
		this.finish_count = finish_count;
	}
	public String getCreate_user_type() {
		return create_user_type;
	}
	public void setCreate_user_type(String create_user_type) {
		this.create_user_type = create_user_type;
	}
	public String getTeacher_name() {
		return teacher_name;
	}
	
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getReply_count() {
		return reply_count;
	}
	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}
	public String getCreate_user() {
		return create_user;
	}
	public void setCreate_user(String create_user) {
		this.create_user = create_user;
	}
	public String getForm_date() {
		return form_date;
	}
	public void setForm_date(String form_date) {
		this.form_date = form_date;
	}
	public String getForm_id() {
		return form_id;
	}
	public void setForm_id(String form_id) {
		this.form_id = form_id;
	}
	public String getRepeat_start() {
		return repeat_start;
	}
	public void setRepeat_start(String repeat_start) {
		this.repeat_start = repeat_start;
	}
	public String getRepeat_end() {
		return repeat_end;
	}
	public void setRepeat_end(String repeat_end) {
		this.repeat_end = repeat_end;
	}
	public String getRepeat_type() {
		return repeat_type;
	}
	public void setRepeat_type(String repeat_type) {
		this.repeat_type = repeat_type;
	}
	
	public List<Option> getOptions() {
		return options;
	}
	public void setOptions(List<Option> options) {
		this.options = options;
	}
	public List<CardInfo> getItem_list() {
		return item_list;
	}
	public void setItem_list(List<CardInfo> item_list) {
		this.item_list = item_list;
	}
	public String getStudent_id() {
		return student_id;
	}
	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}
	public String getScore_id() {
		return score_id;
	}
	public void setScore_id(String score_id) {
		this.score_id = score_id;
	}
	public String getCount_score() {
		return count_score;
	}
	public void setCount_score(String count_score) {
		this.count_score = count_score;
	}
	public String getCou_stu() {
		return cou_stu;
	}
	public void setCou_stu(String cou_stu) {
		this.cou_stu = cou_stu;
	}
	
	public List<RequestReplyinfo> getReplys() {
		return replys;
	}
	public void setReplys(List<RequestReplyinfo> replys) {
		this.replys = replys;
	}
	
	public String getIs_likes() {
		return is_likes;
	}
	public void setIs_likes(String is_likes) {
		this.is_likes = is_likes;
	}
	
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	//与equals一致，仅由form_date与form_id计算
	@Override
	public int hashCode() {
		int result = form_date == null ? 0 : form_date.hashCode();
		return 31 * result + (form_id == null ? 0 : form_id.hashCode());
	}
	//form_date与form_id都相同时视为相等
		@Override
		public boolean equals(Object o) {
			// The same instance is equal even when form_date or form_id is null.
			if(o == this){
				return true;
			}else{
				// A null argument fails instanceof and returns false. Subclass instances can also
				// match.
				if(o instanceof RequestCardInfo){
					RequestCardInfo userDataInfo = (RequestCardInfo)o;
					if(userDataInfo != null){
						// Only form_date and form_id are compared; every other field is ignored.
						// For example, two records with the same form_date and form_id but
						// different student_id are equal. This object's form_date and form_id must
						// be non-null, or a NullPointerException is thrown. A null field on the
						// other object just gives false.
						if(this.form_date.equals(userDataInfo.form_date)&&this.form_id.equals(userDataInfo.form_id)){
						 return true;
						}else{ //成绩单form_date,form_id两个字段的值都相同时判断为同一成绩单
							return false;
						}
					}else{
						return false;
					}
				}else{
					return false;
				}
			}	
		}
}
