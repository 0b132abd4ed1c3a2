/*
 * Shows the logged-in teacher's growth-book entries for their class and sends each row's buttons
 * to the student list, template settings, collaboration, support chat or print screens.
 * Pull-to-refresh, started automatically 300 ms after onCreate, calls requestGrowList. That method
 * posts the teacher and class ids, parses the returned data array into dataList with Gson, and
 * passes it to setDataListAdapter to build or refresh the list. Each row gets an
 * AdapterItemOnclickListener holding its position, which indexes the shared dataList on click.
 * Screens opened with request code 0 cause another refresh on RESULT_OK, and onResume reloads when
 * a cache flag asks for it.
 */
package com.talsarel.index.grow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.GrowListResponse;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.view.MaterialDialog;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.index.grow.set.SetMilageAlbumActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.connect.auth.QQAuth;
import com.tencent.open.wpa.WPA;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowHomeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The tpl_edit_flag value for a locked template. Every comparison in this class tests against
	 * this value, so any other value counts as editable.
	 */
	public static final String TYPE_NOT_EDIT_FLAG = "0";
	public static final String TYPE_TPL_EDIT_FLAG = "1";
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	@ViewInject(R.id.back)
	private ImageButton m_back;
	@ViewInject(R.id.listView)
	private ListView m_listView;
	@ViewInject(R.id.title)
	private TextView m_title;
	@ViewInject(R.id.btnHelp)
	private ImageView btnHelp;

	private boolean attentionFlag = false;
	/**
	 * Shared by the adapter and every row listener. requestGrowList creates it once, then clears
	 * and refills that same instance on each successful load.
	 */
	private List<GrowListResponse> dataList;
	private CommentAdapter<GrowListResponse> commentAdapter;
	/**
	 * Used only to post the delayed auto-refresh from initPullView; its message handler is empty.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_home);
		// Fills the @ViewInject fields. It must run after setContentView and before bindView,
		// which dereferences them.
		ViewUtils.inject(this);

		bindView();
	}

	private static final String TAG = GrowHomeActivity.class.getSimpleName()
			.toString();

	/**
	 * 将UI控件绑定到对应的数据变量
	 */
	private void bindView() {
		initPullView();

		m_back.setOnClickListener(this);
		btnHelp.setOnClickListener(this);

	}

	/**
	 * 单击事件接口
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 返回上一页
		case R.id.back: {

			finish();
			break;
		}

		case R.id.btnHelp: {
			// The help page address is passed to the web view screen under the "URL" extra.
			Intent intent = new Intent(this, MyWebViewActivity.class);
			intent.putExtra("URL", "https://h5v2.app.example/v-U702A2H9QG");
			startActivity(intent);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * 对adapter中item的子控件进行监听事件
	 * 
	 */
	public class AdapterItemOnclickListener implements View.OnClickListener {

		/**
		 * Row position captured when the row was bound. It is used at click time to look up that
		 * row in dataList.
		 */
		int index; // 下标索引
		Activity context;
		String print_flag;
		/**
		 * Template page count of the row, checked by the print button against the binding rule.
		 */
		int mbCount;//模板页数

		public AdapterItemOnclickListener(Activity context, int index,
				String print_flag, int mbCount) {
			this.context = context;
			this.index = index;
			this.print_flag = print_flag;
			this.mbCount = mbCount;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 进入学生的成长册
			case R.id.main: {

				// Launched through the passed context with request code 0, so a RESULT_OK from the
				// student list refreshes this list in onActivityResult.
				Intent intent = new Intent(context,
						GrowBookStudentListActivity.class);

				// The whole row object goes under key "0", so GrowListResponse must be one of the
				// types putExtra accepts, such as Serializable or Parcelable.
				intent.putExtra("0", dataList.get(index));

				context.startActivityForResult(intent, 0);
				break;
			}
			// 进入设置模板
			case R.id.btn_set: {
				// Any flag except "0" opens template settings. "0" marks a template locked for
				// printing, so a toast explains why instead.
				if (!dataList.get(index).getTpl_edit_flag().equals(TYPE_NOT_EDIT_FLAG)) {
					Intent intent = new Intent(context,
							SetMilageAlbumActivity.class);

					intent.putExtra("0", dataList.get(index));

					context.startActivityForResult(intent, 0);
				} else {
					Toast.makeText(GrowHomeActivity.this, "精美模版正在打印,不可以在操作该模版", Toast.LENGTH_LONG).show();
				}
				break;
			}

			// 进入协作
			case R.id.btn_coll: {
				Intent intent = new Intent(context,
						CollaborationActivity.class);

				intent.putExtra("0", dataList.get(index));

				context.startActivity(intent);
				break;
			}

			case R.id.btn_kf: {// 客服
				// The support account comes from customer_qq in the userInfo preferences and falls
				// back to a fixed default when it is empty.
				String currentQQ = getSharedPreferences("userInfo",
						MODE_PRIVATE).getString("customer_qq", "");

				QQAuth mqqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", GrowHomeActivity.this);
				WPA mWPA = new WPA(GrowHomeActivity.this, mqqAuth.getQQToken());
				if (currentQQ == null || "".equals(currentQQ)) {
					currentQQ = "100000001";
				}
				// A return of 0 counts as success; any other code is shown in the error toast.
				int ret = mWPA.startWPAConversation(GrowHomeActivity.this, currentQQ, "");
				if (0 != ret) {
					Toast.makeText(GrowHomeActivity.this,
							"抱歉，联系客服出现了错误~. error:" + ret, Toast.LENGTH_LONG)
							.show();
				}

			}
				break;
				
			// 进入成长小印
			case R.id.btn_print: {
				// Printing needs an even page count from 20 to 30 inclusive. For example, 24 opens
				// the print home, while 18, 25 or 32 show the attention dialog.
				if (mbCount < 20 || mbCount >30 || mbCount % 2 != 0) {
					showPrintAttention(context, index);
				}else {
					Intent intent = new Intent(context,
							GrowPrintHomeActivity.class);

					intent.putExtra("0", dataList.get(index));

					context.startActivity(intent);
				}
				
				break;
			}

			default:
				break;
			}
		}

	}

	/**
	 * Explains the page-count rule. The positive button opens template settings for the row at
	 * index with request code 0, so a saved change refreshes the list through onActivityResult.
	 */
	public void showPrintAttention(final Activity context, final int index) {
		StringBuffer sb = new StringBuffer();
		sb.append("由于装订方面的原因,模板页数必须保证为20至30之间的双数，否则成长手册无法打印成册,");
		sb.append("建议您尽快到【设置模板】功能中将模板页数调整为双数。");
		String printContent = sb.toString();
		final MaterialDialog materialDialog = new MaterialDialog(this);
		String negativeString = "我知道了";
		View.OnClickListener negativeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
			}
		};
		materialDialog.setTitle("使用提示:").setMessage(printContent)
				.setPositiveButton("去设置模板", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						materialDialog.dismiss();
						Intent intent = new Intent(context,
								SetMilageAlbumActivity.class);
						intent.putExtra("0", dataList.get(index));
						startActivityForResult(intent, 0);
					}
				}).setNegativeButton(negativeString, negativeListener).show();
	}

	/**
	 * The first successful load creates the adapter and attaches it; later loads only notify it,
	 * relying on dataList being the list object the adapter was built with.
	 */
	private void setDataListAdapter() {

		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter<GrowListResponse>(this,
					dataList, R.layout.item_grow_home) {

				@Override
				public void convert(CommentViewHolder helper,
						GrowListResponse growListResponse, int position) {
					RelativeLayout mLayout = helper.getView(R.id.main);
					LinearLayout btnCollboration = helper.getView(R.id.btn_coll);
					LinearLayout btnPrint = helper.getView(R.id.btn_print);
					LinearLayout btnSet = helper.getView(R.id.btn_set);
					LinearLayout btnget = helper.getView(R.id.btn_get);
					LinearLayout btnkf = helper.getView(R.id.btn_kf);
					ImageView coverImg = helper.getView(R.id.coverImg);
					TextView term_name = helper.getView(R.id.term_name);
					TextView templist_name = helper.getView(R.id.templist_name);
					TextView finish_count = helper.getView(R.id.finish_count);
					TextView template_count = helper
							.getView(R.id.template_count);

					TextView print_flag_tv = helper.getView(R.id.print_flag_tv);

					// A fresh listener on every bind keeps the stored position in step with reused
					// row views. One listener serves all six views and dispatches on the clicked
					// view's id.
					AdapterItemOnclickListener adapterItemOnclickListener = new AdapterItemOnclickListener(
							GrowHomeActivity.this, position,
							growListResponse.getPrint_flag(), growListResponse.getTpl_count());
					btnSet.setOnClickListener(adapterItemOnclickListener);
					btnCollboration
							.setOnClickListener(adapterItemOnclickListener);
					btnPrint.setOnClickListener(adapterItemOnclickListener);
					mLayout.setOnClickListener(adapterItemOnclickListener);
					btnkf.setOnClickListener(adapterItemOnclickListener);
					btnget.setOnClickListener(adapterItemOnclickListener);
					ImageLoaderUtils.displayNetImage(
							growListResponse.getCover_url(), coverImg, new AnimateFirstDisplayListener());
					term_name.setText(growListResponse.getTerm_name());
					templist_name.setText("模板名称:"
							+ growListResponse.getTemplist_name());
					finish_count.setText("完成数/学生数:"
							+ growListResponse.getFinish_count() + "/"
							+ growListResponse.getTotal_count());
					template_count.setText("模板页数:"
							+ growListResponse.getTpl_count());

					// tpl_edit_flag （0：不可编辑 1：可以编辑）
					if (!dataList.get(position).getTpl_edit_flag().equals(TYPE_NOT_EDIT_FLAG)) {
						btnkf.setVisibility(View.GONE);
						btnget.setVisibility(View.GONE);
						btnCollboration.setVisibility(View.VISIBLE);
						btnSet.setVisibility(View.VISIBLE);
					} else {
						btnkf.setVisibility(View.VISIBLE);
						btnget.setVisibility(View.VISIBLE);
						btnCollboration.setVisibility(View.GONE);
						btnSet.setVisibility(View.GONE);
					}

					// print_flag（0：不可以打印 1：可以打印）
					if ("1".equals(growListResponse.getPrint_flag())) {
						btnPrint.setVisibility(View.VISIBLE);
					} else {
						// INVISIBLE rather than GONE keeps the print button's space in the row
						// layout.
						btnPrint.setVisibility(View.INVISIBLE);
					}
					int iTplCount = growListResponse.getTpl_count();
					// Same page-count rule as the print button: a count outside 20–30 or an odd
					// count shows in red. print_flag_tv appears only when printing is allowed, so
					// the user sees why print will open the dialog.
					if (iTplCount < 20 || iTplCount >30 || iTplCount % 2 != 0) {
						template_count.setTextColor(Color
								.parseColor("#e06262"));
						if ("1".equals(growListResponse.getPrint_flag())) {
							print_flag_tv.setVisibility(View.VISIBLE);
						} else {
							print_flag_tv.setVisibility(View.GONE);
						}
					}else {
						template_count.setTextColor(Color
								.parseColor("#989697"));
						print_flag_tv.setVisibility(View.GONE);
					}

				}
			};
			m_listView.setAdapter(commentAdapter);
		} else {
			commentAdapter.notifyDataSetChanged();
		}

	}

	private void requestGrowList() {
		JSONObject req = null;
		try {
			req = new JSONObject();
			req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
			req.put("class_id", LoginState.getsLoginResponseInfo()
					.getClassid());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Only a "result" of "0" with a non-empty "data" string replaces dataList. An empty array
		// clears the list, and any other reply leaves the current rows in place.
		HttpUtils.loadJson2Post(this, "https://v1.app.example/api/server.php?action=grow:grow_list", req,
				new HttpUtils.OnHttpListener() {

					@Override
					public <T> void onResponseJson(T response) {
						JSONObject jsonObject = (JSONObject) response;
						if (jsonObject != null) {
							Log.i(TAG, response.toString());
							String result = jsonObject.optString("result");
							if (result.equals("0")) {
								String dataString = jsonObject
										.optString("data");
								if (!TextUtils.isEmpty(dataString)) {
									try {
										if (dataList == null) {
											dataList = new ArrayList<GrowListResponse>();
										}
										// Clearing before parsing means a JSONException partway
										// through leaves only the rows parsed so far, and the
										// adapter is not notified.
										dataList.clear();

										JSONArray jsonArray = new JSONArray(
												dataString);
										if (jsonArray != null
												&& jsonArray.length() > 0) {
											for (int i = 0; i < jsonArray
													.length(); i++) {
												String objString = jsonArray
														.getJSONObject(i)
														.toString();
												Gson gson = new Gson();
												GrowListResponse growListResponse = gson
														.fromJson(objString,
																GrowListResponse.class);
												dataList.add(growListResponse);
											}
										}
										setDataListAdapter();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							}
						}
						// Reached for every non-failing reply. isRefreshing skips the call when
						// the load came from onResume, which calls requestGrowList without the
						// pull header.
						if (mPtrFrame.isRefreshing()) {
							mPtrFrame.refreshComplete();
						}
					}

					@Override
					public void onHttpFail(VolleyError error) {
						if (mPtrFrame.isRefreshing()) {
							mPtrFrame.refreshComplete();
						}
						Toast.makeText(
								GrowHomeActivity.this,
								GrowHomeActivity.this.getResources().getString(
										R.string.net_error), Toast.LENGTH_SHORT)
								.show();
						ProgressDialogUtil.stopProgressBar();
					}
				});
	}

	private void initPullView() {
		final MaterialHeader materialHeader = new MaterialHeader(this);
		materialHeader.setPadding(0,
				PreferencesHelper.dip2px(this, 15), 0,
				PreferencesHelper.dip2px(this, 15));
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(
				PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		// While loading, the header stays at least 1 s and takes 1.5 s to close.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(materialHeader);
		mPtrFrame.addPtrUIHandler(materialHeader);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestGrowList();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull starts only when m_listView is scrolled to its top, so downward drags
				// otherwise scroll the list.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						m_listView, header);
			}
		});
		// 进行自动刷新
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// autoRefresh animates the header and calls onRefreshBegin, which makes the first
				// load.
				mPtrFrame.autoRefresh();
			}
		}, 300);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Cache.isNeedUpdateGrowbookProgress()) {
			// The flag is cleared before the request, so each set of the flag triggers one reload.
			Cache.setNeedUpdateGrowbookProgress(false);
			requestGrowList();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0: {
			// Only request code 0 with RESULT_OK refreshes, through the pull header. Collaboration
			// and print home use startActivity and never come back here.
			if (resultCode == RESULT_OK) {
				mPtrFrame.autoRefresh();
			}
			break;
		}

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
