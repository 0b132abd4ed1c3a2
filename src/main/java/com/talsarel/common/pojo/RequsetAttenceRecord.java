package com.talsarel.common.pojo;

/**
 * One attendance record (student_id and absence type) handed to the calendar attendance screen.
 * It is the same record as AbsenteeismStuInfo.
 */
public class RequsetAttenceRecord extends AbsenteeismStuInfo {

	private static final long serialVersionUID = 1L;
}
