/*
 * Holds an address book split into one school entry and lists of students and teachers, all as
 * AddressBookResponse items with plain getters and setters.
 */
package com.talsarel.common.pojo;

import java.util.List;

public class AddressBookinfo {
	private List<AddressBookResponse> student;

	public List<AddressBookResponse> getStudent() {
		return student;
	}
    /**
     * A single entry, unlike the student and teacher lists.
     */
    private AddressBookResponse school;
	public AddressBookResponse getSchool() {
		return school;
	}

	public void setSchool(AddressBookResponse school) {
		this.school = school;
	}

	public void setStudent(List<AddressBookResponse> student) {
		this.student = student;
	}

	public List<AddressBookResponse> getTeacher() {
		return teacher;
	}

	public void setTeacher(List<AddressBookResponse> teacher) {
		this.teacher = teacher;
	}
	private List<AddressBookResponse>teacher;
}
