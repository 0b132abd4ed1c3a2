package com.talsarel.index.growbook;

import com.talsarel.common.pojo.grow.GrowPoint;
import com.talsarel.common.pojo.grow.GrownWord;

import java.util.List;

/**
 * 模板页 (one page of a template's data.json, an element of DataJsonInfo.coor): its index (the
 * page image is "<template_index>.png"), its image and text slots, and the page already made for
 * the student, if any. Two pages are equal when their template_index is.
 */
public class TempletPicInfo {

	private String template_index;

	private List<Image_coor> image_coor;

	private List<Word_coor> word_coor;

	/**
	 * Local: the student's finished page for this template page; null while it is not made.
	 */
	private GrowBookInfo growBookInfo;

	public TempletPicInfo() {
	}

	public String getTemplate_index() {
		return template_index;
	}

	public void setTemplate_index(String template_index) {
		this.template_index = template_index;
	}

	public List<Image_coor> getImage_coor() {
		return image_coor;
	}

	public List<Word_coor> getWord_coor() {
		return word_coor;
	}

	public GrowBookInfo getGrowBookInfo() {
		return growBookInfo;
	}

	public void setGrowBookInfo(GrowBookInfo growBookInfo) {
		this.growBookInfo = growBookInfo;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof TempletPicInfo)) {
			return false;
		}
		TempletPicInfo other = (TempletPicInfo) o;
		return template_index == null ? other.template_index == null
				: template_index.equals(other.template_index);
	}

	@Override
	public int hashCode() {
		return template_index == null ? 0 : template_index.hashCode();
	}

	/**
	 * 图片位置: getX() is the top-left corner and getY() the bottom-right one, written "x, y"
	 * (callers split them on ", ").
	 */
	public static class Image_coor extends GrowPoint {
	}

	/**
	 * 文字位置: corners as in Image_coor, plus max_num, color and size.
	 */
	public static class Word_coor extends GrownWord {
	}
}
