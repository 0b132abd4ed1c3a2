package com.talsarel.common;

import android.app.Activity;

import com.talsarel.common.pojo.AlbumNameInte;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.index.growbook.DataJsonInfo;
import com.talsarel.index.growbook.StudentPhotoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Process-wide hand-over between screens: the current picks of the photo pickers, the template of
 * the grow book being made, the grow-book screens to close at the end, and "refresh on return" flags.
 * Every list starts empty (never null), since most callers clear or size it straight away.
 */
public class Cache {

	/** 选中的本地图片 (local pictures chosen in the picker). */
	public static List<LocalImageInfo> sChosenLocalImageInfoList = new ArrayList<LocalImageInfo>();

	/** 临时选中的本地图片. */
	public static List<LocalImageInfo> sChosenLocalTempImageInfoList = new ArrayList<LocalImageInfo>();

	/** 选中的相册 (chosen album; the first one is the target album). */
	public static List<AlbumNameInte> sChosenAlbumNameInteList = new ArrayList<AlbumNameInte>();

	/** 选中的相册图片 (pictures chosen from the class albums). */
	public static List<PhotoInfo> sChosenAlbumImageInfoList = new ArrayList<PhotoInfo>();

	/** 选中的学生图片 (pictures chosen from a student's album). */
	public static List<StudentPhotoInfo> sChosenStudentImageInfoList = new ArrayList<StudentPhotoInfo>();

	/** 当前成长册模板数据 (template of the grow book being made). */
	public static DataJsonInfo sDataJsonInfo;

	/** Grow-book screens to close once the book is done. */
	public static Stack<Activity> sActivityStack = new Stack<Activity>();

	private static boolean needUpdateGrowbookProgress = false;
	private static boolean needUpdateStudentPocList = false;
	private static boolean needUpdateClassActivityList = false;

	/** Position of the picture deleted in the picture browser, for the list to drop on return. */
	private static int getIndex = 0;

	public static boolean isNeedUpdateGrowbookProgress() {
		return needUpdateGrowbookProgress;
	}

	public static void setNeedUpdateGrowbookProgress(boolean needUpdate) {
		needUpdateGrowbookProgress = needUpdate;
	}

	public static boolean isNeedUpdateStudentPocList() {
		return needUpdateStudentPocList;
	}

	public static void setNeedUpdateStudentPocList(boolean needUpdate) {
		needUpdateStudentPocList = needUpdate;
	}

	public static boolean isNeedUpdateClassActivityList() {
		return needUpdateClassActivityList;
	}

	public static void setNeedUpdateClassActivityList(boolean needUpdate) {
		needUpdateClassActivityList = needUpdate;
	}

	public static int getGetIndex() {
		return getIndex;
	}

	public static void setGetIndex(int index) {
		getIndex = index;
	}
}
