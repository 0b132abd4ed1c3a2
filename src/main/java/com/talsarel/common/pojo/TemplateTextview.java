package com.talsarel.common.pojo;

/**
 * 模板文字框 (the model of one common.view.MyTextView), filled from a template's text slot.
 * All values are strings: maxTextLength and textSize are parsed as ints, textColor as a colour.
 */
public class TemplateTextview {

	private String defaultText; //提示文字
	private String finishText;  //已经完成的文字
	private String maxTextLength;
	private String textSize;
	private String textColor;   //"#rrggbb", "" 表示默认颜色
	private String voice_flag;  //"1" 有语音
	private String voice_path;
	private String fistPoint;   //左上角 "left,top"
	private String secondPoint; //右下角 "right,bottom"

	public TemplateTextview() {
	}

	public String getDefaultText() {
		return defaultText;
	}

	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}

	public String getFinishText() {
		return finishText;
	}

	public void setFinishText(String finishText) {
		this.finishText = finishText;
	}

	public String getMaxTextLength() {
		return maxTextLength;
	}

	public void setMaxTextLength(String maxTextLength) {
		this.maxTextLength = maxTextLength;
	}

	public String getTextSize() {
		return textSize;
	}

	public void setTextSize(String textSize) {
		this.textSize = textSize;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getVoice_flag() {
		return voice_flag;
	}

	public void setVoice_flag(String voice_flag) {
		this.voice_flag = voice_flag;
	}

	public String getVoice_path() {
		return voice_path;
	}

	public void setVoice_path(String voice_path) {
		this.voice_path = voice_path;
	}

	public String getFistPoint() {
		return fistPoint;
	}

	public void setFistPoint(String fistPoint) {
		this.fistPoint = fistPoint;
	}

	public String getSecondPoint() {
		return secondPoint;
	}

	public void setSecondPoint(String secondPoint) {
		this.secondPoint = secondPoint;
	}
}
