package com.talsarel.common.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.R;
import com.talsarel.babymilestone.BabyThemeActivity;
import com.talsarel.babymilestone.bean.MilestoneInfo;
import com.talsarel.constant.FamilyConstant;

import java.io.File;

/**
 * The "add photo / video" popup of a milestone. Photo opens the camera with request code 3 and
 * remembers the output file (getmCreamerPath); video hands over to the video listener.
 */
public class CustomAddMedia extends BottomPopupWindow {

	/** The request code the activity handles in onActivityResult. */
	private static final int REQUEST_CODE_CAMERA = 3;

	private Activity mActivity;
	private MilestoneInfo mMilestoneInfo;
	private BabyThemeActivity.VideoRecordClickListener mVideoListener;
	private String mCreamerPath = "";

	public CustomAddMedia(Activity activity, MilestoneInfo milestoneInfo) {
		super(activity, R.layout.view_custom_add_media, R.id.tv_add_media_photo, R.id.tv_add_media_video,
				R.id.tv_add_media_cancel);
		this.mActivity = activity;
		this.mMilestoneInfo = milestoneInfo;
		TextView title = (TextView) getContentView().findViewById(R.id.tv_add_media_title);
		if (milestoneInfo != null && milestoneInfo.getName() != null) {
			title.setText(milestoneInfo.getName());
		}
	}

	public void setVideoListener(BabyThemeActivity.VideoRecordClickListener videoListener) {
		this.mVideoListener = videoListener;
	}

	public String getmCreamerPath() {
		return mCreamerPath;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		int id = v.getId();
		if (id == R.id.tv_add_media_photo) {
			takePhoto();
		} else if (id == R.id.tv_add_media_video) {
			mVideoListener.playVideo();
		}
	}

	private void takePhoto() {
		try {
			File dir = new File(FamilyConstant.BABY_ALBUM_CREAMER_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			mCreamerPath = file.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} catch (ActivityNotFoundException e) {
			mCreamerPath = "";
			Toast.makeText(mActivity, "没有找到相机", Toast.LENGTH_SHORT).show();
		}
	}
}
