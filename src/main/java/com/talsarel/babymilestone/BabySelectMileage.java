package com.talsarel.babymilestone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.R;
import com.talsarel.babymilestone.adapter.MileageAlbumListAdapter;
import com.talsarel.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.ProgressDialogUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * First step of a baby play "by milestone" (started by SelectMileDialog with "Flagby" "byMile"):
 * the class's milestone albums (J photo ckey getMileageAlbums, as in MileageAlbumsActivity). A tap
 * ticks an album; "完成" opens BabyplaySelectimg on that album's photos, with the same "Flagby",
 * the album as "MileageRo" and the play "id" when one was passed on.
 */
public class BabySelectMileage extends BaseActivity implements View.OnClickListener,
		MileageAlbumListAdapter.MileageSelOnItemClickListener {

	private ImageButton btn_back;
	private TextView finish;
	private MyListView listView;
	private MileageAlbumListAdapter mileageAlbumListAdapter;
	private List<MileagelbumsInfo> mileageList = new ArrayList<MileagelbumsInfo>();
	private String albumId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mileage_list);
		listView = (MyListView) findViewById(R.id.mileage_List);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		finish = (TextView) findViewById(R.id.finish);
		btn_back.setOnClickListener(this);
		finish.setOnClickListener(this);
		mileageAlbumListAdapter = new MileageAlbumListAdapter(this, this, mileageList);
		listView.setAdapter(mileageAlbumListAdapter);
		requestMileageAlbums();
	}

	private void requestMileageAlbums() {
		try {
			if (!NetworkHelper.isNetworkAvailable(this)) {
				return;
			}
			ProgressDialogUtil.startProgressBar(this, "加载中...");
			MileageRo mileageRo = new MileageRo();
			mileageRo.setParmKey("getMileageAlbums");
			String requestMsg = Md5Util.organizeMileageAlbumsMsg(mileageRo);
			HttpUtils.loadJsonStringPost(this, "https://interface.babyapp.example/mycen/interface3.0/photo",
					requestMsg, "getMileageAlbums", new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(T response) {
							ProgressDialogUtil.stopProgressBar();
							if (response == null) {
								return;
							}
							JSONObject jsonObject = JSONObject.fromObject(response.toString());
							if ("0000".equals(jsonObject.getString("ret_code"))) {
								mileageList.clear();
								JSONArray myArrays = jsonObject.optJSONArray("ret_data");
								if (myArrays != null) {
									Gson gson = new Gson();
									for (int i = 0; i < myArrays.size(); i++) {
										mileageList.add(gson.fromJson(myArrays.getJSONObject(i).toString(),
												MileagelbumsInfo.class));
									}
								}
								mileageAlbumListAdapter.notifyDataSetChanged();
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

	@Override
	public void onItemMileageSelClickEvent(int position) {
		albumId = mileageList.get(position).getAlbum_id();
		mileageAlbumListAdapter.setAlbumId(albumId);
		mileageAlbumListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.finish:
				MileagelbumsInfo selected = null;
				for (MileagelbumsInfo info : mileageList) {
					if (info.getAlbum_id() != null && info.getAlbum_id().equals(albumId)) {
						selected = info;
						break;
					}
				}
				if (selected == null) {
					showToast(getResources().getString(R.string.milestone_select_empty));
					return;
				}
				MileageRo mileageRo = new MileageRo();
				mileageRo.setAlbum_id(selected.getAlbum_id());
				mileageRo.setName(selected.getName());
				Intent intent = new Intent(this, BabyplaySelectimg.class);
				intent.putExtra("Flagby", getIntent().getStringExtra("Flagby"));
				intent.putExtra("MileageRo", mileageRo);
				if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
					intent.putExtra("id", getIntent().getStringExtra("id"));
				}
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
