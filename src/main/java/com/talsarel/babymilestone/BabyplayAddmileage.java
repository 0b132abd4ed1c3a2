package com.talsarel.babymilestone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.R;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.MyGridView;
import com.talsarel.common.view.ProgressDialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * Last step of a baby play: its title over the photos and videos picked in BabyplaySelectimg
 * ("selectPhotoInfos", "mile" = the milestone album, "Flagby", "id"). Without an id it creates the
 * play (J mileage ckey createMileagePlay: album_id, title, photo_ids); with the id of an existing
 * play it saves that play (ckey updateMileagePlay: title, id, album_id, photo_ids), after showing its
 * current title (getMileagePlayById). photo_ids are the picked photo ids joined by ",". After saving
 * it goes back to BabyPlayActivity, which reloads its list.
 */
public class BabyplayAddmileage extends BaseActivity implements View.OnClickListener {
	private static final String MILEAGE_URL = "https://interface.photohost.example/mycen/interface3.0/mileage";

	@ViewInject(R.id.btn_back)
	private ImageButton m_back;
	@ViewInject(R.id.finish)
	private TextView m_finish;
	@ViewInject(R.id.edit_play_title)
	private EditText m_edit_title;
	@ViewInject(R.id.tv_sel_desc)
	private TextView m_tv_sel_desc;
	@ViewInject(R.id.grid_sel_photos)
	private MyGridView m_grid_sel_photos;

	private List<PhotoInfo> selectPhotoInfos = new ArrayList<PhotoInfo>();
	private MileageRo mileageRo;
	private String id;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_babyplay_add_mileage);
		ViewUtils.inject(this);
		List<PhotoInfo> picked = (List<PhotoInfo>) getIntent().getSerializableExtra("selectPhotoInfos");
		if (picked != null) {
			selectPhotoInfos.addAll(picked);
		}
		mileageRo = (MileageRo) getIntent().getSerializableExtra("mile");
		id = getIntent().getStringExtra("id");
		m_back.setOnClickListener(this);
		m_finish.setOnClickListener(this);
		m_edit_title.addTextChangedListener(new EditViewLisenter(m_edit_title));
		showSelPhotos();
		if (!TextUtils.isEmpty(id)) {
			requestPlayTitle();
		}
	}

	private void showSelPhotos() {
		int videocount = 0;
		for (PhotoInfo info : selectPhotoInfos) {
			if ("1".equals(info.getType())) {
				videocount++;
			}
		}
		m_tv_sel_desc.setText("已添加了" + (selectPhotoInfos.size() - videocount) + "张照片/" + videocount + "个视频");
		final int thumbWidth = UIUtil.getScreenWidth(this) / 4;
		m_grid_sel_photos.setAdapter(new CommentAdapter<PhotoInfo>(this, selectPhotoInfos,
				R.layout.item_babyplay_add_thumb) {
			@Override
			public void convert(CommentViewHolder helper, PhotoInfo photoInfo, int position) {
				ImageView thumb = helper.getView(R.id.img_thumb);
				ImageView video = helper.getView(R.id.img_vidicon);
				thumb.getLayoutParams().width = thumbWidth;
				thumb.getLayoutParams().height = thumbWidth;
				video.setVisibility("1".equals(photoInfo.getType()) ? View.VISIBLE : View.GONE);
				ImageLoaderUtils.displayImage(photoInfo.getPhoto_thumb(), thumb, new AnimateFirstDisplayListener());
			}
		});
	}

	/** Shows the title of the play being edited. */
	private void requestPlayTitle() {
		HttpUtils.loadJsonStringPost(this, MILEAGE_URL, Md5Util.organizeMileMsg(id), "getMileagePlayById",
				new HttpUtils.OnHttpListener() {
					@Override
					public <T> void onResponseJson(T response) {
						if (response == null) {
							return;
						}
						JSONObject jsonObject = JSONObject.fromObject(response.toString());
						if ("0000".equals(jsonObject.getString("ret_code")) && jsonObject.get("ret_data") != null
								&& TextUtils.isEmpty(m_edit_title.getText())) {
							m_edit_title.setText(jsonObject.getJSONObject("ret_data").optString("title"));
							m_edit_title.setSelection(m_edit_title.getText().length());
						}
					}

					@Override
					public void onHttpFail(VolleyError error) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.finish:
				String title = m_edit_title.getText().toString().trim();
				if (TextUtils.isEmpty(title)) {
					showToast(getResources().getString(R.string.babyplay_title_empty));
					return;
				}
				requestSavePlay(title);
				break;
			default:
				break;
		}
	}

	private void requestSavePlay(String title) {
		try {
			if (!NetworkHelper.isNetworkAvailable(this)) {
				showToast(getResources().getString(R.string.net_error));
				return;
			}
			StringBuilder photoIds = new StringBuilder();
			for (PhotoInfo info : selectPhotoInfos) {
				if (photoIds.length() > 0) {
					photoIds.append(",");
				}
				photoIds.append(info.getPhoto_id());
			}
			JSONObject json = new JSONObject();
			json.put("album_id", mileageRo.getAlbum_id());
			json.put("title", title);
			json.put("photo_ids", photoIds.toString());
			String requestMsg;
			final String ckey;
			if (!TextUtils.isEmpty(id)) {
				ckey = "updateMileagePlay";
				json.put("ckey", ckey);
				json.put("id", id);
				requestMsg = Md5Util.organizebabyplayUpdateMileage(json);
			} else {
				ckey = "createMileagePlay";
				json.put("ckey", ckey);
				requestMsg = Md5Util.organizebabyplayCreateMileage(json);
			}
			ProgressDialogUtil.startProgressBar(this, "保存中...");
			HttpUtils.loadJsonStringPost(this, MILEAGE_URL, requestMsg, ckey, new HttpUtils.OnHttpListener() {
				@Override
				public <T> void onResponseJson(T response) {
					ProgressDialogUtil.stopProgressBar();
					if (response == null) {
						return;
					}
					JSONObject jsonObject = JSONObject.fromObject(response.toString());
					if ("0000".equals(jsonObject.getString("ret_code"))) {
						showToast("保存成功");
						// Back to the play list, closing the milestone and photo pickers on the way.
						Intent intent = new Intent(BabyplayAddmileage.this, BabyPlayActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					} else {
						String ret_msg = jsonObject.optString("ret_msg");
						if (!TextUtils.isEmpty(ret_msg)) {
							showToast(ret_msg);
						}
					}
				}

				@Override
				public void onHttpFail(VolleyError error) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
