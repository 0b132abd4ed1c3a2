package com.talsarel.common.pojo;

import com.talsarel.common.ro.ClassDynamicDiggRo;

/**
 * 班级圈点赞（一条）
 * Element of ClassDynamicShowInfo.digg and a row of the raw SQLite table ClassDynamicDiggInfo
 * (face, name, userid, is_teacher, tid). Two likes are the same when their userid matches, so a
 * probe holding only the userid finds the user's like with contains().
 */
public class ClassDynamicDiggInfo extends ClassDynamicDiggRo {

	private static final long serialVersionUID = 1L;

	/**
	 * 动态id
	 */
	private int tid;

	public ClassDynamicDiggInfo() {
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ClassDynamicDiggInfo)) {
			return false;
		}
		String userid = getUserid();
		String other = ((ClassDynamicDiggInfo) o).getUserid();
		return userid == null ? other == null : userid.equals(other);
	}

	@Override
	public int hashCode() {
		String userid = getUserid();
		return userid == null ? 0 : userid.hashCode();
	}
}
