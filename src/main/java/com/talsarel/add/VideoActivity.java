package com.talsarel.add;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talsarel.R;

import java.io.File;

/**
 * Records a video with the camera into the file named by the extra "output" (an absolute .mp4
 * path, see AddActivity). The record button starts recording, a second tap stops it and returns
 * RESULT_OK with the file's Uri; back or cancel returns RESULT_CANCELED.
 */
public class VideoActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {
	private static final String TAG = VideoActivity.class.getSimpleName();

	private SurfaceView mPreview;
	private Button mRecordButton;
	private Button mCancelButton;

	private SurfaceHolder mHolder;
	private MediaRecorder mRecorder;
	private boolean isRecording = false;
	private String mOutputPath;
	private boolean mStopFailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		mOutputPath = getIntent().getStringExtra("output");

		mPreview = (SurfaceView) findViewById(R.id.surface_video);
		mRecordButton = (Button) findViewById(R.id.btn_record);
		mCancelButton = (Button) findViewById(R.id.btn_cancel_record);
		mRecordButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);

		mHolder = mPreview.getHolder();
		mHolder.addCallback(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_record:
			if (isRecording) {
				stopRecording();
				if (mStopFailed) {
					new File(mOutputPath).delete();
					Toast.makeText(this, "无法录制视频", Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED);
					finish();
					break;
				}
				Intent data = new Intent();
				data.setData(Uri.fromFile(new File(mOutputPath)));
				setResult(RESULT_OK, data);
				finish();
			} else {
				startRecording();
			}
			break;
		case R.id.btn_cancel_record:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void startRecording() {
		File dir = new File(mOutputPath).getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mOutputPath);
			if (mHolder != null) {
				mRecorder.setPreviewDisplay(mHolder.getSurface());
			}
			mRecorder.prepare();
			mRecorder.start();
			isRecording = true;
			mRecordButton.setText(R.string.video_stop);
		} catch (Exception e) {
			Log.w(TAG, "start recording failed", e);
			releaseRecorder();
			Toast.makeText(this, "无法录制视频", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording() {
		mStopFailed = false;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			Log.w(TAG, "stop recording failed", e);
			mStopFailed = true;
		}
		isRecording = false;
		releaseRecorder();
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
	}

	@Override
	protected void onDestroy() {
		if (isRecording) {
			stopRecording();
			new File(mOutputPath).delete();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (isRecording) {
			stopRecording();
			new File(mOutputPath).delete();
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
	}
}
