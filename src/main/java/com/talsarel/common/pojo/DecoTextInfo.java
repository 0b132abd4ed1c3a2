package com.talsarel.common.pojo;

import java.io.Serializable;

/**
 * 文字装饰 (one text decoration on a grow-book page, an element of
 * GrowCreateRecord.src_deco_txt_list). Shown by common.view.TextDecorateImageView.
 */
public class DecoTextInfo implements Serializable {

	/**
	 * "x_y_width_height_rotation": centre, size and rotation in template units, e.g.
	 * "120.5000_80.0000_200.0000_40.0000_0.0000".
	 */
	private String detail;
	private String alpha; //透明度 0-1, e.g. "0.5020"
	private String font;  //字体 key
	private String color; //"#rrggbb"
	private String txt;   //文字
	private String align; //对齐方式

	public DecoTextInfo() {
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getAlpha() {
		return alpha;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}
}
