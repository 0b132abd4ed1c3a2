package com.talsarel.index.grow.bean;

/**
 * 学生照片 (an element of this package's DayImagesInfo); the same photo as
 * index.growbook.StudentPhotoInfo, so both fit Cache.sChosenStudentImageInfoList.
 */
public class StudentPhotoInfo extends com.talsarel.index.growbook.StudentPhotoInfo {

    private static final long serialVersionUID = 1L;
}
