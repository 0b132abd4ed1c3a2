package com.talsarel.common.pojo;

import android.graphics.Rect;

/**
 * The on-screen area of one text slot and its voice recording, handed to
 * common.view.LightImageView (setmTextRectList).
 */
public class VoiceRectInfo {

	private Rect rect;
	private String voicePath;
	private String voiceFlag; //"1" 有语音, "0" 没有

	public VoiceRectInfo() {
	}

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public String getVoiceFlag() {
		return voiceFlag;
	}

	public void setVoiceFlag(String voiceFlag) {
		this.voiceFlag = voiceFlag;
	}
}
