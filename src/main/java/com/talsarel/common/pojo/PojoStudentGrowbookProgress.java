package com.talsarel.common.pojo;

/**
 * One student's grow-book progress: nums pages made out of total_num.
 */
public class PojoStudentGrowbookProgress {

	private String student_id;
	private String nums;      //已完成的模板数
	private String total_num; //模板总数

	public String getStudent_id() {
		return student_id;
	}

	public String getNums() {
		return nums;
	}

	public String getTotal_num() {
		return total_num;
	}
}
