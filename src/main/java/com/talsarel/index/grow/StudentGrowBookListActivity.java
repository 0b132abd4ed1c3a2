/*
 * Shows one student's growth-archive albums as a vertical list of themes, each holding a
 * horizontal strip of page covers, and reloads them from the server. onCreate reads the student,
 * material map and GrowListResponse from the launching intent, wires the views and
 * pull-to-refresh, and then triggers a refresh whose handler calls requestGrowTemplate. Server
 * replies become Messages on mHandler, which fills growTemplateList, builds or refreshes the
 * nested adapters, hides the loading dialog and ends any running refresh. Tapping a cover opens
 * the photo browser for a result, and tapping the label under it opens the page editor when
 * editing is allowed.
 */
package com.talsarel.index.grow;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.GrowListResponse;
import com.talsarel.common.pojo.grow.GrowCreateRecord;
import com.talsarel.common.pojo.grow.ThemeGrowCreateRecord;
import com.talsarel.common.pojo.grow.ThemeGrowTemplate;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.ScreenUtil;
import com.talsarel.common.view.CenterLockHorizontalScrollview;
import com.talsarel.common.view.NestHorizontalListView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.grow.bean.GrowStudentInfo;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生成长档案页
 */
public class StudentGrowBookListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Of these codes, the handler has cases only for HANDLE_NET_ERROR_PROMPT and
	 * HANDLE_SHOW_PROGRESS_DIALOG. Any other of them sent to it only ends a running refresh.
	 */
	public static final int REQUEST_MAKE_GROW_BOOK = 11;
	private static final int HANDLE_VAR_INITIALIZED = 11;
	public static final int HANDLE_NET_ERROR_PROMPT = 12;
	public static final int HANDLE_GROW_BOOK_INITIAL = 13;
	public static final int HANDLE_GROW_BOOK_INITIAL_ERROR = 14;
	public static final int HANDLE_NET_NOT_AVAILABLE = 15;
	private static final int HANDLE_ACTION_ERROR = 16;
	private static final int HANDLE_ACTION_SUCCESS = 17;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;

	/**
	 * Built lazily on the first successful load by ThemeGrowCreateAdapter() over the
	 * growTemplateList instance itself. That list must therefore be changed in place
	 * (clear/addAll) rather than replaced, or the adapter would keep showing the old list.
	 */
	private CommentAdapter<ThemeGrowCreateRecord> mThemeGrowCreateAdapter;
	// 当前学生的id
	private String mStudentId;

	// 当前学生的成长档案Id
	private String mGrowUpId;

	/**
	 * Taken from the logged-in user's id and sent to the server as teacher_id.
	 */
	private String mTeacherId ;

	private NestHorizontalListView m_listview;
	/**
	 * The single backing list shared with mThemeGrowCreateAdapter; each successful reply replaces
	 * its contents in full.
	 */
	private List<ThemeGrowCreateRecord> growTemplateList = new ArrayList<ThemeGrowCreateRecord>();// 保存当前学生毕业档案的相关信息
	private String classId;
	private GrowStudentInfo mStudentInfo;
	/**
	 * 上下文对象
	 */

	private Context context;

	/**
	 * 加载提示控件
	 */
	private NetLoadingDialog mDailog;
	private PtrFrameLayout mPtrFrame;
	/**
	 * Updated by the list's scroll callback and checked, together with the content-position test,
	 * before a pull may start.
	 */
	private Boolean isCanPull = true;// 下拉刷新
	private TextView mBackButton;

	private TextView mNameTextView;
	private static final String TAG = StudentGrowBookListActivity.class.getSimpleName();
	/**
	 * Comes from the launching intent and is read without a null check by requestGrowTemplate and
	 * by both click handlers. It supplies term_id, templist_id, grow_id and template size.
	 */
	private GrowListResponse growReponse;

	/**
	 * handler 消息处理机制
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLE_NET_ERROR_PROMPT:
				Toast.makeText(StudentGrowBookListActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
				break;
			// The dialog is rebuilt here if it is null, so a show request works even if initVar
			// did not run.
			case HANDLE_SHOW_PROGRESS_DIALOG:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(StudentGrowBookListActivity.this);
				}
				mDailog.loading();
				break;
			// HANDLE_NET_ERROR_MSG_ID, HANDLE_GROW_TEMPLATE_MSG_ID and 626042 are sent only from
			// requestGrowTemplate: empty reply, result "0", and any other result.
			case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
				Toast.makeText(StudentGrowBookListActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			// Clearing and refilling the same list keeps the adapter bound to current data. The
			// first reply creates the adapter, and later replies only notify it.
			case FamilyConstant.HANDLE_GROW_TEMPLATE_MSG_ID:
				ThemeGrowTemplate themeGrowTemplate = (ThemeGrowTemplate) msg.obj;
				growTemplateList.clear();
				growTemplateList.addAll(themeGrowTemplate.getData());
				ThemeGrowCreateAdapter();
				mDailog.dismissDialog();
				break;
			case 626042:
				Toast.makeText(StudentGrowBookListActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			default:
				break;

			}
			// This runs after every message, including codes with no case such as
			// HANDLE_GROW_BOOK_INITIAL_ERROR from onHttpFail, so any reply or prompt stops the
			// pull-to-refresh animation.
			if(mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
		}
	};
	private View footerView;
	HashMap<String, ArrayList<String>> hashMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored for the click listeners and HttpUtils, which need an Activity context from inside
		// anonymous classes.
		context = StudentGrowBookListActivity.this;
		setContentView(R.layout.activity_student_grow_book);

		// Order matters here. initVar sets mStudentInfo, which initView reads for the name;
		// initView sets mBackButton for bindView and mPtrFrame for lazyLoad. If the user is not
		// logged in, initVar finishes the activity, but the later steps still run. Exceptions are
		// only printed, which can leave the screen partly set up.
		try {
			initVar();

			initView();

			bindView();
			lazyLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only an intent whose "refresh" extra is true causes a reload. The new intent is not
		// stored, so getIntent() still returns the original extras.
		boolean isToRefresh = intent.getBooleanExtra("refresh",false);
		if(isToRefresh) {
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				mPtrFrame.autoRefresh();
			} else {
				mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
			}
		}
	}

	private void initView() throws Exception {

		mNameTextView = (TextView) findViewById(R.id.tlt_name);
		m_listview = (NestHorizontalListView) findViewById(R.id.listview);
		mPtrFrame = (PtrFrameLayout) findViewById(R.id.pullList);
		if(mStudentInfo!=null) {
			mNameTextView.setText(mStudentInfo.getStudent_name());
		}
		// 初始化返回按钮
		mBackButton = (TextView) findViewById(R.id.btn_back);

		m_listview.setOnScrollListener(new NestHorizontalListView.OnScrollListener() {
			@Override
			public void onScroll(boolean isPull) {
				// isPull is the list's own report of whether it is at a position where a
				// pull-to-refresh may begin.
				isCanPull = isPull;
			}
		});
		initPullView();
	}

	/**
	 * The first load is posted 100 ms later as an autoRefresh, so it takes the same path as a
	 * manual pull: onRefreshBegin calls requestGrowTemplate, and the handler later ends the
	 * refresh.
	 */
	protected void lazyLoad() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		},100);
	}

	private void initPullView() {
		final MaterialHeader materialHeader = new MaterialHeader(this);
		materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		// The header stays visible for at least 1000 ms, even on a fast reply, and takes 1500 ms
		// to close.
		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);
		mPtrFrame.setHeaderView(materialHeader);
		mPtrFrame.addPtrUIHandler(materialHeader);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestGrowTemplate();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts only when the list content can be pulled down and the last scroll
				// callback allowed it.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, m_listview, header) && isCanPull;
			}
		});
	}

	/**
	 * When logged in, the "STUDENT" extra is required, because its getters are called directly.
	 * "MATERIAL" and "GrowListResponse" are stored as given and may be null.
	 */
	private void initVar() throws Exception {
		mDailog = new NetLoadingDialog(this);

		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			mStudentInfo  = (GrowStudentInfo) getIntent().getSerializableExtra("STUDENT");
			hashMap = (HashMap<String,ArrayList<String>>) getIntent().getSerializableExtra("MATERIAL");
			mStudentId = mStudentInfo.getStudent_id();
			classId = LoginState.getsLoginResponseInfo().getClassid();
			mGrowUpId = mStudentInfo.getGrow_id();
			mTeacherId = LoginState.getsLoginResponseInfo().getUserid();
			growReponse = (GrowListResponse) getIntent().getSerializableExtra("GrowListResponse");
		} else {
			// finish() does not end this method, so the login screen is still started and onCreate
			// goes on with the remaining setup steps.
			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	private void bindView() throws Exception {
		mBackButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// INTENT_TO_GROW_PREW_PIC is the request code used when the photo browser is opened from a
		// cover. Only RESULT_OK triggers a reload.
		switch (requestCode){
			case FamilyConstant.INTENT_TO_GROW_PREW_PIC:
				if(resultCode==RESULT_OK){
					mPtrFrame.autoRefresh();
				}
				break;
		}
	}

	/**
	 * The first call creates the outer theme adapter and attaches it to m_listview; later calls
	 * just notify it. Each outer row builds a fresh inner adapter for its theme's page list every
	 * time it is bound.
	 */
	protected void ThemeGrowCreateAdapter() {

		if (mThemeGrowCreateAdapter == null) {
			mThemeGrowCreateAdapter = new CommentAdapter<ThemeGrowCreateRecord>(this, growTemplateList,
					R.layout.item_grow_milage) {

				@Override
				public void convert(CommentViewHolder helper, final ThemeGrowCreateRecord themegrowcreaterecord,int wPosition) {
					final CenterLockHorizontalScrollview horizontalListView = (CenterLockHorizontalScrollview) helper.getView(R.id.horizontal_listview);
					TextView title = (TextView) helper.getView(R.id.title);
					RelativeLayout relativeLayout = (RelativeLayout) helper.getView(R.id.relativeBg);
					TextView view = (TextView) helper.getView(R.id.btnAdd);

					// Background by album_type: "1" uses parent, "2" uses class, and any other
					// non-empty value uses tuijian. With no type, the row position decides: 0, 3
					// and 6 give parent; 2, 4 and 8 give class (even but not a multiple of 3); 1,
					// 5 and 7 give tuijian.
					String album_type = themegrowcreaterecord.getAlbum_type();
					if(!TextUtils.isEmpty(album_type)) {
						if(album_type.equals("1")) {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_parent);
						} else if(album_type.equals("2")) {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_class);
						} else if(album_type.equals("3")) {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_tuijian);
						} else {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_tuijian);
						}
					} else {
						if (wPosition%3==0) {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_parent);
						} else if(wPosition%2==0) {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_class);
						} else {
							relativeLayout.setBackgroundResource(R.drawable.grow_milage_tuijian);
						}
					}
					title.setText(themegrowcreaterecord.getAlbum_title());
					CommentAdapter<GrowCreateRecord> growTempletAdapter = new CommentAdapter<GrowCreateRecord>(
							StudentGrowBookListActivity.this, themegrowcreaterecord.getList(),
							R.layout.item_horizontal_list) {
						@Override
						public void convert(CommentViewHolder helper, final GrowCreateRecord growCreateRecord,final int position) {
							final ImageView coverImg = (ImageView) helper.getView(R.id.coverImg);
							 TextView title = (TextView) helper.getView(R.id.coverTitleTv);



							TextView ediTimg = (TextView) helper.getView(R.id.edit_img);
							ediTimg.setVisibility(View.VISIBLE);

							// Each cover and its label take a third of the screen width, so three
							// covers fit across. For example, on a 1080 px screen each is 360 px.
							coverImg.getLayoutParams().width = ScreenUtil.getScreenWidth(getApplicationContext()) / 3;
							ediTimg.getLayoutParams().width = ScreenUtil.getScreenWidth(getApplicationContext()) / 3;

							// Titles longer than 7 characters are cut to their first 4 plus "...".
							// An 8-character title shows 4 characters and "...", while a
							// 7-character title is shown whole.
							if(TextUtils.isEmpty(growCreateRecord.getTemplate_title())) {
								title.setText("");
							} else if (growCreateRecord.getTemplate_title().length() >7) {

								title.setText(growCreateRecord.getTemplate_title().substring(0,4)+"...");
							} else {

								title.setText(growCreateRecord.getTemplate_title());
							}
							// The cover click copies the term, list and grow ids and the template
							// size from growReponse onto the theme record before sending it. It
							// passes the tapped page as "index" and starts for a result, so a
							// RESULT_OK return triggers autoRefresh in onActivityResult.
							coverImg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PreferencesHelper.startAlphaAnimIn(v);
									Intent intent = new Intent(context, GrowBookPhotoBrowser.class);
									intent.putExtra("student", mStudentInfo);
									 themegrowcreaterecord.setTerm_id(growReponse.getTerm_id());
									 themegrowcreaterecord.setTemplist_id(growReponse.getTemplist_id());
									 themegrowcreaterecord.setGrow_id(growReponse.getGrow_id());
									 themegrowcreaterecord.setTpl_width(growReponse.getTpl_width());
									 themegrowcreaterecord.setTpl_height(growReponse.getTpl_height());
									intent.putExtra(ALL_GROW_BOOK_INFO, themegrowcreaterecord);
									intent.putExtra("index", position);
									intent.putExtra("MATERIAL", hashMap);
									intent.putExtra("editflag",mStudentInfo.getEdit_flag());
									startActivityForResult(intent, FamilyConstant.INTENT_TO_GROW_PREW_PIC);
								}
							});
							// A page with an image_path is labelled "编辑" on green; otherwise it is
							// labelled "制作" on blue. Both backgrounds are drawn at alpha 200 out
							// of 255.
							if (growCreateRecord.getImage_path() != null && !"".equals(growCreateRecord.getImage_path())) {
								ediTimg.setText("编辑");

								Drawable drawable =  ((ContextWrapper)mContext).getBaseContext().getResources().getDrawable(R.color.grow_green);
								ediTimg.setBackgroundDrawable(drawable);
								ediTimg.getBackground().setAlpha(200);
							} else {
								ediTimg.setText("制作");
								Drawable drawable =  ((ContextWrapper)mContext).getBaseContext().getResources().getDrawable(R.color.grow_blue);
								ediTimg.setBackgroundDrawable(drawable);
								ediTimg.getBackground().setAlpha(200);
							}
							ediTimg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PreferencesHelper.startAlphaAnimIn(v);
									// Editing is allowed only when edit_flag is non-empty and not
									// "0". Otherwise a toast says the archive is being printed.
									// The editor is started without a result, so reloading
									// afterwards depends on onResume's cache flag or a "refresh"
									// intent.
									if (!TextUtils.isEmpty(mStudentInfo .getEdit_flag())&&!("0").equals(mStudentInfo .getEdit_flag())) {
										Intent intent = new Intent(StudentGrowBookListActivity.this,MakeGrowBookActivity.class);
										intent.putExtra("TempLateInfo", growCreateRecord);
										themegrowcreaterecord.setTerm_id(growReponse.getTerm_id());
										themegrowcreaterecord.setTemplist_id(growReponse.getTemplist_id());
										themegrowcreaterecord.setGrow_id(growReponse.getGrow_id());
										themegrowcreaterecord.setTpl_width(growReponse.getTpl_width());
										themegrowcreaterecord.setTpl_height(growReponse.getTpl_height());
										intent.putExtra("themeGrowCreateRecord", themegrowcreaterecord);
										intent.putExtra("student", mStudentInfo );
										intent.putExtra("MATERIAL", hashMap);
											startActivity(intent);
										} else {
											showToast("档案打印中,模板不可编辑哦");
										}
									}
							});

							// The thumbnail is the trimmed image_thumb if it has one, otherwise
							// template_path_thumb. A thumb of only spaces trims to "" and
							// therefore also falls back to the template thumb.
							String imgPath = growCreateRecord.getImage_thumb();
							if (imgPath != null && !"".equals(imgPath)) {
								imgPath = imgPath.trim();
							}
							if ( imgPath==null|| "".equals(imgPath)) {
								imgPath = growCreateRecord.getTemplate_path_thumb();
							}
							String uri = "http://static.example"+imgPath;

							coverImg.setTag(uri);
							ImageLoaderUtils.displayNetImage(uri, coverImg, new AnimateFirstDisplayListener());
						}
					};
					horizontalListView.setAdapter(StudentGrowBookListActivity.this,growTempletAdapter);
				}
			};
			m_listview.setAdapter(mThemeGrowCreateAdapter);


		} else {
			mThemeGrowCreateAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Offline, only the prompt message is posted. Online, the request sends the student, grow,
	 * teacher, term, list and class ids with the login token; a failure while building the JSON is
	 * only printed and the request is still sent.
	 */
	private void requestGrowTemplate() {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("student_id", mStudentId);
				jsonObj.put("grow_id", mGrowUpId);
				jsonObj.put("teacher_id", mTeacherId);
				jsonObj.put("term_id", growReponse.getTerm_id());
				jsonObj.put("templist_id", growReponse.getTemplist_id());
				jsonObj.put("class_id", classId);
				jsonObj.put("token", LoginState.getsLoginResponseInfo().getToken());
			} catch (Exception e) {
				e.printStackTrace();
			}
			HttpUtils.loadJson2Post(context, "https://api.example/api/server.php?action=grow:data_hb_stu_v3", jsonObj,
					new HttpUtils.OnHttpListener() {

						@Override
						public <T> void onResponseJson(T response) {
							if (response != null) {
								JSONObject jsonObj = (JSONObject) response;
								String result = jsonObj.optString("result");
								// Only result "0" is parsed: the whole reply is converted by Gson
								// into ThemeGrowTemplate. Any other result forwards the server's
								// "message" (or "" if it has none) under code 626042.
								if (result != null && result.equals("0")) {
									Gson gson = new Gson();
									ThemeGrowTemplate themeGrowTemplate = gson.fromJson(response.toString(),
											ThemeGrowTemplate.class);
									Message msg = mHandler
											.obtainMessage(FamilyConstant.HANDLE_GROW_TEMPLATE_MSG_ID,
													themeGrowTemplate);
									mHandler.sendMessage(msg);
								} else {
									String message = "";
									try {
										message = jsonObj.getString("message");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Message msg = mHandler.obtainMessage(626042,
											message);

									mHandler.sendMessage(msg);
								}
							} else {
								// A null reply posts the error code with no obj, so its toast gets
								// a null text.
								Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onHttpFail(VolleyError error) {
							// The toast is shown directly here. The follow-up code has no case in
							// the handler, so it only ends the refresh.
							Toast.makeText(StudentGrowBookListActivity.this, getResources().getString(R.string.net_error),
									Toast.LENGTH_LONG).show();
							mHandler.sendEmptyMessage(HANDLE_GROW_BOOK_INITIAL_ERROR);
						}
					});

		} else {
			mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is read but not cleared here, so every resume reloads while it stays set. That
		// includes the first resume after onCreate, which then loads in addition to lazyLoad.
		if(Cache.isNeedUpdateGrowbookProgress()){
			requestGrowTemplate();
		}
	}

	/**
	 * The key ends with a space, so receivers must read it through this constant rather than a
	 * retyped string.
	 */
	public static final String ALL_GROW_BOOK_INFO = "all_grow_book_info ";

}
