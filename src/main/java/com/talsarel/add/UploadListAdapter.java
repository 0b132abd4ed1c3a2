/*
 * Turns the list of upload records into rows. Each row shows the file count, a thumbnail of the
 * first file or a video icon for ".mp4", and the uploader's percent. The remove button takes the
 * record out of the list passed in, refreshes the rows and cancels that record's uploader. Rows
 * are recycled, with UploadItemViewHolder kept in each view's tag.
 */
package com.talsarel.add;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.ToUploadRecord;
import com.talsarel.common.utils.AsyncImageDisplayManager;
import com.talsarel.common.utils.RecordUploader;
import com.talsarel.common.utils.UIUtil;

import java.util.List;

class UploadListAdapter extends BaseAdapter {

	private static final String TAG = UploadListAdapter.class.getSimpleName();

	private final LayoutInflater mInflater;

	private final Context mContext;

	// 待上传的所有文件
	private List<ToUploadRecord> toUploadRecordList;

	private AsyncImageDisplayManager mAsyncImageDisplayManager;

	private int bitmapWidth;
	private int bitmapHeight;

	public UploadListAdapter(Context mContext, List<ToUploadRecord> list) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(this.mContext);
		this.toUploadRecordList = list;
		mAsyncImageDisplayManager = new AsyncImageDisplayManager();

		// The context must be an Activity for this cast. Thumbnails are square at a quarter of the
		// screen width; for example, 1080 px gives 270 by 270.
		bitmapWidth = UIUtil.getScreenWidth((Activity) this.mContext) / 4;
        bitmapHeight = bitmapWidth;
	}

	@Override
	public int getCount() {
		return toUploadRecordList.size();
	}

	@Override
	public Object getItem(int i) {
		return toUploadRecordList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is the position, so ids shift after a record is removed.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		final ToUploadRecord uploadInfo = toUploadRecordList.get(i);

		UploadItemViewHolder holder;
		// A fresh row is inflated and its holder stored in the tag; a recycled row returns its
		// holder from the tag.
		if (view == null) {
			view = mInflater.inflate(R.layout.item_upload, null);
			holder = new UploadItemViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.imageView);
			holder.labelProgress = (TextView) view.findViewById(R.id.upload_progress_label);
			holder.label = (TextView) view.findViewById(R.id.upload_label);
			holder.state = (TextView) view.findViewById(R.id.upload_state);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.upload_pb);
			holder.stopBtn = (Button) view.findViewById(R.id.upload_stop_btn);
			holder.upload_remove_btn = view.findViewById(R.id.upload_remove_btn);

			holder.mNumTextView = (TextView) view.findViewById(R.id.tlt_num);

			view.setTag(holder);

		} else {
			holder = (UploadItemViewHolder) view.getTag();
		}

		// A record with no file list shows 0.
		int num = 0;
		if (uploadInfo.getToUploadFileList() != null) {
			num = uploadInfo.getToUploadFileList().size();
		}
		holder.mNumTextView.setText(num + "");

		// With no files the uri stays empty; it does not end with ".mp4", so it is passed to the
		// image loader.
		String uri = "";

		if (uploadInfo.getToUploadFileList() != null && uploadInfo.getToUploadFileList().size() > 0) {
			uri = uploadInfo.getToUploadFileList().get(0).getFile();
		}
		if(uri.endsWith(".mp4")){
			holder.imageView.setImageResource(R.drawable.default_video_icon);
		}
		else{
			mAsyncImageDisplayManager.displayImage(holder.imageView, uri, bitmapWidth, bitmapHeight, null);
		}

		final RecordUploader uploader = uploadInfo.getUploader();
		// A record without an uploader shows 0%.
		if (uploader != null) {
			holder.progressBar.setProgress(uploader.getPercent());
			holder.labelProgress.setText("已上传" + uploader.getPercent() + "%");
		} else {
			holder.progressBar.setProgress(0);
			holder.labelProgress.setText("已上传0%");
		}

		// The listener is set again on every call, because a recycled row must capture its current
		// record and uploader.
		holder.upload_remove_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.v(TAG, "--- stopBtn onClick ---");
				// This removes the record from the list given to the constructor, which in
				// UploadListActivity is the list taken from the service. The uploader is then
				// cancelled after the rows refresh.
				toUploadRecordList.remove(uploadInfo);
				notifyDataSetChanged();

				if (uploader != null) {
					uploader.cancel();
				}
			}
		});
		return view;
	}
}
