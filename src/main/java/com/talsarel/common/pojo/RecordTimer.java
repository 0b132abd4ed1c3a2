package com.talsarel.common.pojo;

/**
 * One opening-time range of a camera, as returned by TeacherOperateUtil.operateFunch for the
 * ranges that contain the current time. Callers only count the list.
 */
public class RecordTimer {
}
