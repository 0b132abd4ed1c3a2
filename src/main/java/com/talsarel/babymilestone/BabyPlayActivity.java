package com.talsarel.babymilestone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.R;
import com.talsarel.babymilestone.adapter.PlayH5Adapter;
import com.talsarel.babymilestone.bean.BabyMileageInfo;
import com.talsarel.babymilestone.bean.PlayH5Bean;
import com.talsarel.common.DelandAlterListener;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.view.Customalterwindow;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 宝宝天地: the class's baby plays (H5 pages made from milestone photos). J mileage ckeys
 * getMileagePlayList (the list) and deleteMileagePlay (BabyMileageInfo ckey/id). A tap opens the
 * play page in the browser; a long tap offers edit (the photo picker in "byEdit" mode) or delete.
 * "新建" opens SelectMileDialog: by milestone or by time, then the photo picker and the title
 * screen, which comes back here (onNewIntent) and the list is reloaded.
 */
public class BabyPlayActivity extends BaseActivity implements View.OnClickListener {
	private static final String MILEAGE_URL = "https://interface.babyapp.example/mycen/interface3.0/mileage";

	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	@ViewInject(R.id.add_play)
	private TextView m_add_play;
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	@ViewInject(R.id.play_list)
	private ListView m_play_list;
	@ViewInject(R.id.empty)
	private LinearLayout m_empty;

	private List<PlayH5Bean> playList = new ArrayList<PlayH5Bean>();
	private PlayH5Adapter playH5Adapter;
	private SelectMileDialog selectMileDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_play);
		ViewUtils.inject(this);
		m_back_bt.setOnClickListener(this);
		m_add_play.setOnClickListener(this);
		m_play_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BabyPlayInfo play = (BabyPlayInfo) playList.get(position);
				// Like BabyH5PlayAcitivity: a play without pictures has no page to open.
				if (play.getHave_pic() != null && !"0".equals(play.getHave_pic())
						&& !TextUtils.isEmpty(play.getUrl())) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(play.getUrl()));
					startActivity(intent);
				}
			}
		});
		m_play_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				openEditPopuWindows(position);
				return true;
			}
		});
		initPullView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Back from BabyplayAddmileage after a play was saved.
		mPtrFrame.autoRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_bt:
				finish();
				break;
			case R.id.add_play:
				PreferencesHelper.startAlphaAnimIn(v);
				if (selectMileDialog == null) {
					selectMileDialog = new SelectMileDialog(this, R.style.loading_dialog);
				}
				selectMileDialog.show();
				break;
			default:
				break;
		}
	}

	private void openEditPopuWindows(final int position) {
		try {
			Customalterwindow mCustomalterwindow = new Customalterwindow(this, new DelandAlterListener() {
				@Override
				public void DelAct() {
					requestDeletePlay(position);
				}

				@Override
				public void AlterAct() {
					BabyPlayInfo play = (BabyPlayInfo) playList.get(position);
					MileageRo mileageRo = new MileageRo();
					mileageRo.setAlbum_id(play.getAlbum_id());
					mileageRo.setName(play.getName());
					Intent intent = new Intent(BabyPlayActivity.this, BabyplaySelectimg.class);
					intent.putExtra("Flagby", "byEdit");
					intent.putExtra("id", play.getId());
					intent.putExtra("MileageRo", mileageRo);
					startActivity(intent);
				}
			});
			mCustomalterwindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void requestPlayList() {
		String reqMsg = Md5Util.organizeBabyPlayMsg("getMileagePlayList");
		HttpUtils.loadJsonStringPost(this, MILEAGE_URL, reqMsg, "getMileagePlayList",
				new HttpUtils.OnHttpListener() {
					@Override
					public <T> void onResponseJson(T response) {
						if (response != null) {
							JSONObject jsonObject = JSONObject.fromObject(response.toString());
							String ret_code = jsonObject.getString("ret_code");
							if ("0000".equals(ret_code)) {
								playList.clear();
								JSONArray myArrays = jsonObject.optJSONArray("ret_data");
								if (myArrays != null) {
									Gson gson = new Gson();
									for (int i = 0; i < myArrays.size(); i++) {
										playList.add(gson.fromJson(myArrays.getString(i), BabyPlayInfo.class));
									}
								}
								showList();
							} else {
								String ret_msg = jsonObject.optString("ret_msg");
								if (!TextUtils.isEmpty(ret_msg)) {
									showToast(ret_msg);
								}
							}
						}
						if (mPtrFrame.isRefreshing()) {
							mPtrFrame.refreshComplete();
						}
					}

					@Override
					public void onHttpFail(VolleyError error) {
						if (mPtrFrame.isRefreshing()) {
							mPtrFrame.refreshComplete();
						}
					}
				});
	}

	private void showList() {
		if (playH5Adapter == null) {
			playH5Adapter = new PlayH5Adapter(this, playList);
			m_play_list.setAdapter(playH5Adapter);
		} else {
			playH5Adapter.notifyDataSetChanged();
		}
		m_empty.setVisibility(playList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	private void requestDeletePlay(final int position) {
		ProgressDialogUtil.startProgressBar(this, "删除中...");
		BabyMileageInfo babyMileageInfo = new BabyMileageInfo();
		babyMileageInfo.setCkey("deleteMileagePlay");
		babyMileageInfo.setId(((BabyPlayInfo) playList.get(position)).getId());
		String reqMsg = Md5Util.organizedelbabyplayMileageMsg(babyMileageInfo);
		HttpUtils.loadJsonStringPost(this, MILEAGE_URL, reqMsg, "deleteMileagePlay",
				new HttpUtils.OnHttpListener() {
					@Override
					public <T> void onResponseJson(T response) {
						ProgressDialogUtil.stopProgressBar();
						if (response != null) {
							JSONObject jsonObject = JSONObject.fromObject(response.toString());
							if ("0000".equals(jsonObject.getString("ret_code"))) {
								showToast("删除成功");
								playList.remove(position);
								showList();
							} else {
								String ret_msg = jsonObject.optString("ret_msg");
								if (!TextUtils.isEmpty(ret_msg)) {
									showToast(ret_msg);
								}
							}
						}
					}

					@Override
					public void onHttpFail(VolleyError error) {
					}
				});
	}

	private void initPullView() {
		MaterialHeader materialHeader = new MaterialHeader(this);
		materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0,
				PreferencesHelper.dip2px(this, 15));
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		mPtrFrame.setLoadingMinTime(300);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(materialHeader);
		mPtrFrame.addPtrUIHandler(materialHeader);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestPlayList();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_play_list, header);
			}
		});
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100L);
	}

	/**
	 * One play of getMileagePlayList: the H5 page fields of PlayH5Bean (shown by PlayH5Adapter),
	 * plus its id and the milestone album its photos were picked from ("0" when picked by time).
	 */
	private static class BabyPlayInfo extends PlayH5Bean {
		private String id;
		private String album_id;

		public String getId() {
			return id;
		}

		public String getAlbum_id() {
			return album_id;
		}
	}
}
