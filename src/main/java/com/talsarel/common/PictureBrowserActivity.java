package com.talsarel.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.DeletePhotoRequest;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.ResponseInfo;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.ProgressDialogUtil;

import net.sf.json.JSONObject;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 查看大图: pages through the photos (and videos) of the AlbumInfo in "intent_data_pictures",
 * starting at "intent_data_index", with ImgPagerAdapter. With "IS_DELETE" the shown photo can be
 * deleted: in a milestone ("16" = "1") the whole batch goes (photoBatchDelete) and the caller gets
 * result 2 with "INTENT_DATA_MILESTONES_POSITION" = "indexMilestone"; otherwise the photo goes
 * (dynamic:delete_photo) and the caller's list learns it through Cache (needUpdateStudentPocList,
 * getIndex) in its onResume. The screen closes after a delete, so one delete per visit.
 */
public class PictureBrowserActivity extends BaseActivity implements View.OnClickListener, Observer {

	public final static String INTENT_DATA_PICTURES = "intent_data_pictures";
	public final static String INTENT_DATA_INDEX = "intent_data_index";
	public final static String INTENT_IS_DELETE = "IS_DELETE";
	public final static int RESULT_MILESTONE_DELETED = 2;

	private ViewPager mViewPager;
	private TextView mIndexText;
	private List<? extends PhotoInfo> mPhotoList;
	private AlbumInfo mAlbumInfo;
	private int mCurrentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_browser);
		mViewPager = (ViewPager) findViewById(R.id.viewPager_picture);
		mIndexText = (TextView) findViewById(R.id.tv_index);
		View deleteButton = findViewById(R.id.btn_delete);
		findViewById(R.id.btn_back).setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		deleteButton.setVisibility(getIntent().getBooleanExtra(INTENT_IS_DELETE, false) ? View.VISIBLE : View.GONE);

		mAlbumInfo = (AlbumInfo) getIntent().getSerializableExtra(INTENT_DATA_PICTURES);
		mPhotoList = mAlbumInfo.getPhoto();
		mCurrentIndex = getIntent().getIntExtra(INTENT_DATA_INDEX, 0);

		mViewPager.setAdapter(new ImgPagerAdapter(this, mViewPager, mPhotoList));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mCurrentIndex = position;
				showIndex();
			}
		});
		mViewPager.setCurrentItem(mCurrentIndex);
		showIndex();
	}

	private void showIndex() {
		mIndexText.setText((mCurrentIndex + 1) + "/" + mPhotoList.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_delete:
			new AlertDialog.Builder(this)
					.setMessage(isMilestone() ? R.string.picture_browser_delete_milestone : R.string.picture_browser_delete_photo)
					.setPositiveButton(R.string.picture_browser_delete, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delete();
						}
					})
					.setNegativeButton(R.string.picture_browser_cancel, null)
					.show();
			break;
		default:
			break;
		}
	}

	private boolean isMilestone() {
		return "1".equals(getIntent().getStringExtra("16"));
	}

	private void delete() {
		if (!NetworkHelper.isNetworkAvailable(this)) {
			showToast(getString(R.string.net_error));
			return;
		}
		ProgressDialogUtil.startProgressBar(this, "删除中...");
		if (isMilestone()) {
			deleteMilestone();
		} else {
			PhotoInfo photo = mPhotoList.get(mCurrentIndex);
			DeletePhotoRequest request = new DeletePhotoRequest();
			request.setUserid(LoginState.getsLoginResponseInfo().getUserid());
			request.setAlbum_id(photo.getAlbum_id() != null ? photo.getAlbum_id() : mAlbumInfo.getAlbum_id());
			request.setPhoto_ids(photo.getPhoto_id() + ",");
			HttpManager.getInstance().post(Constants.REQUEST_All_DELETE_PHOTO, request, this);
		}
	}

	/**
	 * The milestone (photo batch) the photos belong to, as MiletonesDetailsActivity deletes it.
	 */
	private void deleteMilestone() {
		SingleMilestoneInfo milestone = (SingleMilestoneInfo) getIntent().getSerializableExtra("milestoneInfo");
		JSONObject req = Md5Util.organizeHead("photoBatchDelete");
		req.put("album_id", milestone.getAlbum_id());
		req.put("batch_id", milestone.getBatch_id());
		try {
			HttpUtils.loadJsonStringPost(this, "https://interface.classmoments.example/mycen/interface3.0/photo",
					Md5Util.doSign30(req), "photoBatchDelete", new HttpUtils.OnHttpListener() {
				@Override
				public <T> void onResponseJson(T response) {
					ProgressDialogUtil.stopProgressBar();
					if (response == null) {
						return;
					}
					JSONObject json = JSONObject.fromObject(response.toString());
					if ("0000".equals(json.optString("ret_code"))) {
						showToast("删除成功");
						Intent data = new Intent();
						data.putExtra("INTENT_DATA_MILESTONES_POSITION", getIntent().getIntExtra("indexMilestone", -1));
						setResult(RESULT_MILESTONE_DELETED, data);
						finish();
					} else if (!TextUtils.isEmpty(json.optString("ret_msg"))) {
						showToast(json.optString("ret_msg"));
					}
				}

				@Override
				public void onHttpFail(VolleyError volleyError) {
					// HttpUtils has stopped the progress bar and shown net_error.
				}
			});
		} catch (Exception e) {
			ProgressDialogUtil.stopProgressBar();
			e.printStackTrace();
		}
	}

	/**
	 * Reply of dynamic:delete_photo.
	 */
	@Override
	public void update(Observable observable, Object data) {
		ProgressDialogUtil.stopProgressBar();
		HttpHelper.HttpResponseContent response = (HttpHelper.HttpResponseContent) data;
		if (response.getStatusCode() != 200) {
			showToast(getString(R.string.net_error));
			return;
		}
		ResponseInfo info = new Gson().fromJson(response.getResponseText(), ResponseInfo.class);
		if (info != null && "0".equals(info.getResult())) {
			showToast("删除成功");
			Cache.setGetIndex(mCurrentIndex);
			Cache.setNeedUpdateStudentPocList(true);
			finish();
		} else if (info != null && !TextUtils.isEmpty(info.getMessage())) {
			showToast(info.getMessage());
		}
	}
}
