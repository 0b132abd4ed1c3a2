package com.talsarel.babymilestone.bean;

/**
 * One photo or video of a milestone batch (MilestoneInfo.photo, PhotostoneFirstInfo.photos,
 * SingleMilestoneInfo.photos, BabyMileageDeailBean.picture). It is the MilestonePhoto entry
 * plus the batch message; path, thumb, album_id, batch_id, name and is_teacher come from
 * MilestonePhoto, and so does equality by path. The check flag is MilestonePhoto's isChecked.
 */
public class MilestonePhotoinfo extends MilestonePhoto {
	private static final long serialVersionUID = 11232L;
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean getCheck() {
		return isChecked();
	}

	public void setCheck(boolean check) {
		setChecked(check);
	}
}
