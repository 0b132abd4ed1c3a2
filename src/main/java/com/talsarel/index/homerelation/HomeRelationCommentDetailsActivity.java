/*
 * Shows one student's filled-in contact form: a pie chart of option counts with a legend,
 * per-section item scores, a text and a voice comment, and a reply thread the user can add to or
 * delete from. Every load goes through the pull-to-refresh frame: lazyLoad triggers autoRefresh,
 * whose handler sends the detail request. The response is parsed on a worker thread and posted to
 * mHandler. On the main thread, mHandler refills optionList, homeRelationList and mReplyList and
 * rebinds their adapters. Chart taps and reply results also go through mHandler, which ends every
 * message by stopping the progress bar and closing the refresh header. showChart repaints
 * mChartView, so onResume must have created the chart before the first detail response is handled.
 */
package com.talsarel.index.homerelation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.MaterialDialog;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.homerelation.bean.CardInfo;
import com.talsarel.index.homerelation.bean.ItemCardInfo;
import com.talsarel.index.homerelation.bean.Option;
import com.talsarel.index.homerelation.bean.RequestCardDetail;
import com.talsarel.index.homerelation.bean.RequestCardInfo;
import com.talsarel.index.homerelation.bean.RequestReplyinfo;
import com.talsarel.index.homerelation.bean.Studentinfo;
import com.talsarel.index.parentcontact.VoiceRecorder;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the back button, the edit link and the voice play icon share
 * one onClick switch.
 */
public class HomeRelationCommentDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private final static String TAG = HomeRelationCommentDetailsActivity.class
			.getSimpleName();

	/**
	 * Palette shared by pie slices and legend swatches; slice i takes COLORS[i % 5], so a sixth
	 * option reuses the first color.
	 */
	private static int[] COLORS = new int[] { Color.parseColor("#3fbb65"),
			Color.parseColor("#f2c400"), Color.parseColor("#f34e4a"),
			Color.parseColor("#944ea6"), Color.parseColor("#1a93c0") };
	@ViewInject(R.id.back_bt)
	private ImageButton btn_img;
	/**
	 * Opens the editing screen for the loaded form; the click does nothing until a detail response
	 * has set mRequestCardInfo.
	 */
	@ViewInject(R.id.eidt)
	private TextView meidt;
	/**
	 * Legend list under the pie chart, bound to selPieAdapter.
	 */
	@ViewInject(R.id.listView_my)
	private MyListView listView_my;
	/**
	 * Play/stop toggle for the voice comment; shows the record_playing animation while playing and
	 * the a004_2 drawable when idle.
	 */
	@ViewInject(R.id.recplay)
	private ImageView mrecplay;
	@ViewInject(R.id.recplaytime)
	private TextView mrecplaytime;

	@ViewInject(R.id.title)
	private TextView mtitle;
	@ViewInject(R.id.chartName)
	private TextView mchartName;
	@ViewInject(R.id.timeInfo)
	private TextView mtimeInfo;
	@ViewInject(R.id.commenttext)
	private TextView mcommenttext;
	@ViewInject(R.id.commenttitle)
	private TextView mcommenttitle;

	/**
	 * Pull-to-refresh container; every load of the detail, including the first, runs through its
	 * refresh handler.
	 */
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;// 下拉
	/**
	 * Lists the evaluation sections; each row hosts its own nested list of items.
	 */
	@ViewInject(R.id.list_comment)
	private MyListView m_listview;
	/**
	 * Reply thread, bound to myCommentAdapter over mReplyList.
	 */
	@ViewInject(R.id.list_replay)
	private MyListView mycomment;
	/**
	 * Scroll view checked in checkCanDoRefresh to decide whether a pull may start a refresh.
	 */
	@ViewInject(R.id.top)
	private ScrollView mtop;
	@ViewInject(R.id.chart)
	private LinearLayout layoutChart;
	@ViewInject(R.id.commentreclay)
	private RelativeLayout commentreclay;
	@ViewInject(R.id.commentLay)
	private LinearLayout commentLay;
	/**
	 * Supplies the school, class, grade and user ids sent with every request, and the user id
	 * compared against reply authors.
	 */
	private LoginResponseInfo loginResponseInfo;
	private GraphicalView mChartView;
	/**
	 * Student passed in the "STUDENT" extra; its id is sent with the detail and reply requests.
	 */
	private Studentinfo mstudent;
	/**
	 * Last parsed form detail; null until the first successful response, and read by the edit and
	 * play clicks and by requestSaveReply for score_id.
	 */
	private RequestCardInfo mRequestCardInfo;
	/**
	 * Form reference passed in the "selterminfo" extra; supplies form_id and form_date for the
	 * requests and the edit screen.
	 */
	private RequestCardInfo mTermlistInfo;

	/**
	 * The chart view created in onResume is built over this series and mRenderer, so showChart
	 * clears and refills them in place rather than replacing them.
	 */
	private CategorySeries mSeries = new CategorySeries("");

	private DefaultRenderer mRenderer = new DefaultRenderer();

	private CommentAdapter<Option> selPieAdapter;
	/**
	 * Index of the tapped slice, read by the legend adapter; set to -1 when a tap lands outside
	 * every slice.
	 */
	private int selCurrentIndex = 0;// 选择索引
	/**
	 * True only while a slice is highlighted; while false no legend row is marked.
	 */
	private boolean selFlag = false; // 选择

	/**
	 * Backing list for homeReleationAdapter, cleared and refilled in place on each load.
	 */
	private List<CardInfo> homeRelationList = new ArrayList<CardInfo>();
	/**
	 * Options of the loaded form; created on the first response that has options and refilled in
	 * place afterwards.
	 */
	private List<Option> optionList;// 选项列表
	private String voiceUrl;// 语音评价
	/**
	 * Backing list for myCommentAdapter; stays null until a response contains replies.
	 */
	private List<RequestReplyinfo> mReplyList;// 回复列表
	/**
	 * Time playback started, as currentTimeMillis cast to int, used to ignore a stop tap in the
	 * first second.
	 */
	private int starttime;
	/**
	 * Reply dialog, built on the first showreplaydialog call and reused afterwards; inputEt,
	 * whoreply, finishTv and mCloseEditTextContext stay null until then.
	 */
	private Dialog mDialog;
	private int[] screenSize;
	private EditText inputEt;
	private TextView whoreply;
	private TextView finishTv;
	private ImageView mCloseEditTextContext;
	private View myMenu;
	private InputMethodManager imm;
	private CommentAdapter<RequestReplyinfo> myCommentAdapter;
	private CommentAdapter<CardInfo> homeReleationAdapter;
	private AnimationDrawable animDrawable;
	// 当前回复对话框针对的回复
	private RequestReplyinfo mCurrentReplyinfo;

	/**
	 * Runs after onCreate and before onResume, so onResume builds the chart over the restored
	 * series and renderer.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		mSeries = (CategorySeries) savedState.getSerializable("current_series");
		mRenderer = (DefaultRenderer) savedState
				.getSerializable("current_renderer");
	}

	/**
	 * Both achartengine objects are Serializable and are stored under the keys that
	 * onRestoreInstanceState reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("current_series", mSeries);
		outState.putSerializable("current_renderer", mRenderer);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_relationcomment_detail);
		ViewUtils.inject(this);
		try {
			initVar(); // 初始化变量
			initView();
			lazyLoad();
			initPullView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The pie chart is created on the first resume only; later resumes just repaint it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (mChartView == null) {
				LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
				mChartView = ChartFactory.getPieChartView(this, mSeries,
						mRenderer);
				// Click handling must be enabled for getCurrentSeriesAndPoint to report the tapped
				// slice.
				mRenderer.setClickEnabled(true);
				mChartView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap outside every slice returns null: all highlights clear, selFlag
						// becomes false and the index -1. A tap on slice 2 of 4 highlights only
						// slice 2 and sets selCurrentIndex to 2. Both paths ask mHandler to
						// refresh the legend.
						SeriesSelection seriesSelection = mChartView
								.getCurrentSeriesAndPoint();
						if (seriesSelection == null) {
							if (mSeries != null && mSeries.getItemCount() > 0) {
								for (int i = 0; i < mSeries.getItemCount(); i++) {
									mRenderer.getSeriesRendererAt(i)
											.setHighlighted(false);
								}
								selFlag = false;
								selCurrentIndex = -1;
								Message msg = mHandler
										.obtainMessage(FamilyConstant.HANDLE_SEL_INDEX_MSG_ID);
								mHandler.sendMessage(msg);
								mChartView.repaint();
							}
						} else {
							for (int i = 0; i < mSeries.getItemCount(); i++) {
								mRenderer.getSeriesRendererAt(i)
										.setHighlighted(
												i == seriesSelection
														.getPointIndex());
								selCurrentIndex = seriesSelection
										.getPointIndex();
							}
							selFlag = true;
							Message msg = mHandler
									.obtainMessage(FamilyConstant.HANDLE_SEL_INDEX_MSG_ID);
							mHandler.sendMessage(msg);
							mChartView.repaint();

						}

					}
				});
				// The chart fills the layout_chart container.
				layout.addView(mChartView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				mChartView.repaint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Releases any active player when the screen leaves the foreground, so audio stops, and resets
	 * the play icon to idle.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;

			mrecplay.setImageDrawable(getResources().getDrawable(
					R.drawable.a004_2));
		}

	}

	/**
	 * Creates the legend adapter once over optionList; later calls only notify it.
	 */
	private void selPieListAdapter() {
		try {
			if (selPieAdapter == null) {
				selPieAdapter = new CommentAdapter<Option>(this, optionList,
						R.layout.item_pie_desc) {
					@Override
					public void convert(CommentViewHolder helper, Option item,
							final int position) {
						View colorView = (View) helper.getView(R.id.color1);
						TextView info = (TextView) helper.getView(R.id.info1);
						TextView leftInfo = (TextView) helper
								.getView(R.id.left_info);
						// While a slice is selected, its row's left_info is GONE, which removes
						// its space, and the other rows keep theirs as INVISIBLE; with no
						// selection every row is INVISIBLE.
						if (selFlag) {
							if (position == selCurrentIndex) {
								leftInfo.setVisibility(View.GONE);
							} else {
								leftInfo.setVisibility(View.INVISIBLE);
							}
						} else {
							leftInfo.setVisibility(View.INVISIBLE);
						}
						int color_backgroud = item.getColor_backgroud();
						String desc = item.getOption();
						String sCount = item.getCount_option();
						colorView.setBackgroundColor(color_backgroud);
						// Both parts are HTML-escaped before the count is wrapped in a red font
						// tag, so markup characters in option text show literally. For example,
						// option "A" with count "3" renders "A:3 项" with 3 in red.
						String tempDesc = TextUtils.htmlEncode(String.valueOf(desc))
								+ ":" + "<font color='#f34e4a'>"
								+ TextUtils.htmlEncode(String.valueOf(sCount))
								+ "</font> 项";
						info.setText(Html.fromHtml(tempDesc));
					}
				};

				listView_my.setAdapter(selPieAdapter);
			} else {
				selPieAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the chart from optionList; an empty or null list leaves the chart and legend
	 * unchanged.
	 */
	private void showChart() {
		if (optionList != null && optionList.size() > 0) {

			int icount = optionList.size();

			if (mSeries != null && mSeries.getItemCount() > 0) {

				mSeries.clear();
			}
			if (mRenderer != null) {
				mRenderer.removeAllRenderers();
			}

			for (int i = 0; i < icount; i++) {
				// getCount_option must be a numeric string, since Double.valueOf parses it.
				double currentValue = Double.valueOf(optionList.get(i)
						.getCount_option());
				mSeries.add(optionList.get(i).getOption(), currentValue);
				SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
				// Item count minus one equals i after the add, so a seventh option gets COLORS[6 %
				// 5] = COLORS[1]; the same color is stored on the option so the legend swatch
				// matches its slice.
				renderer.setColor(COLORS[(mSeries.getItemCount() - 1)
						% COLORS.length]);
				mRenderer.addSeriesRenderer(renderer);
				optionList.get(i).setColor_backgroud(
						COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
			}
			mChartView.repaint();
			selPieListAdapter();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 
	 * 方法作用:初始化参数<br>
	 * 
	 */
	private void initVar() {
		// Reads the login and both intent extras. The title shows the student's name at once and
		// may later be replaced by student_name from the response. The renderer is set to no zoom
		// buttons, a 180° start angle and no values drawn on slices.
		loginResponseInfo = LoginState.getsLoginResponseInfo();
		mstudent = (Studentinfo) getIntent().getSerializableExtra("STUDENT");
		mTermlistInfo = (RequestCardInfo) getIntent().getSerializableExtra(
				"selterminfo");

		if (mstudent != null && !TextUtils.isEmpty(mstudent.getName())) {
			mtitle.setText(mstudent.getName());
		}
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setStartAngle(180);
		mRenderer.setDisplayValues(false);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Routes the play, back and edit clicks to this activity's onClick.
		mrecplay.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		meidt.setOnClickListener(this);
		int top = OtherUtils.dip2px(this, 120);
		// 获取宽度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels; // 获取界面的宽度px
		int right = width / 3;

	}

	protected void lazyLoad() {
		// autoRefresh makes the frame call onRefreshBegin, which starts requeststudentcard.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				mPtrFrame.autoRefresh();
			}
		}, 100);
	}

	private void initPullView() {

		MaterialHeader materialHeader = new MaterialHeader(this);
		// Header gets 15 dp of vertical padding; the loading header stays at least 1000 ms and
		// closes over 1500 ms.
		materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15),
				0, PreferencesHelper.dip2px(this, 15));
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(
				PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));

		mPtrFrame.setLoadingMinTime(1000);
		mPtrFrame.setDurationToCloseHeader(1500);

		mPtrFrame.setHeaderView(materialHeader);
		mPtrFrame.addPtrUIHandler(materialHeader);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requeststudentcard();// 刷新
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Checks the scroll view mtop rather than the content argument, so a pull starts a
				// refresh only when mtop is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						HomeRelationCommentDetailsActivity.this.mtop, header);
			}
		});
	}

	/**
	 * 
	 * 方法作用: 请求班级获取家园联系册（刷新） <br>
	 * 
	 */
	private void requeststudentcard() {
		try {
			// Without a network it toasts and closes the refresh header, so the spinner does not
			// stay open.
			if (NetworkHelper.isNetworkAvailable(this)) {
				JSONObject req = new JSONObject();
				req.put("school_id", loginResponseInfo.getSchoolid());
				req.put("teacher_id", loginResponseInfo.getUserid());
				req.put("class_id", loginResponseInfo.getClassid());
				req.put("grade_id", loginResponseInfo.getGrade_id());
				req.put("student_id", mstudent.getStudent_id());
				req.put("form_date", mTermlistInfo.getForm_date());
				req.put("form_id", mTermlistInfo.getForm_id());
				HttpUtils.loadJson2Post(
						this,
						"https://api.example/api/server.php?action=form:school_form_detail",
						req,
						new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(final T response) {
								// Parsing runs on a new thread, and results reach the views only
								// through mHandler. Result "0" with a list gives
								// REQUEST_CARDDETAIL_YES carrying the parsed RequestCardDetail.
								// Result "0" with a missing or "{}" list gives
								// REQUEST_CARDDETAIL_NO, which closes the screen. Any other
								// result, a null response or an HTTP failure gives
								// HANDLE_NET_ERROR_MSG_ID.
								new Thread(new Runnable() {
									@Override
									public void run() {
										if (response != null) {
											JSONObject jsonObject = (JSONObject) response;
											final String result = jsonObject
													.optString("result");
											if ("0".equals(result)) {
												final String testString = jsonObject
														.optString("list");
												// An empty JSON object in "list" counts as no data,
												// the same as a missing key.
												if (jsonObject.opt("list") != null
														&& !"{}".equals(testString)) {
													RequestCardDetail mRequestCardDetail = new RequestCardDetail();
													Gson gson = new Gson();
													mRequestCardDetail = gson
															.fromJson(
																	jsonObject
																			.toString(),
																	RequestCardDetail.class);
													mHandler.sendMessage(mHandler
															.obtainMessage(
																	FamilyConstant.REQUEST_CARDDETAIL_YES,
																	mRequestCardDetail));
												} else {
													mHandler.sendMessage(mHandler
															.obtainMessage(FamilyConstant.REQUEST_CARDDETAIL_NO));
												}
											} else {
												mHandler.sendMessage(mHandler
														.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
											}
										} else {
											mHandler.sendMessage(mHandler
													.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
										}
									}
								}).start();
							}

							@Override
							public void onHttpFail(VolleyError error) {
								mHandler.sendMessage(mHandler
										.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
							}
						});
			} else {
				Toast.makeText(this, "网络异常，请检查网路", Toast.LENGTH_SHORT).show();
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}
			}
		} catch (Exception e) {
			// A JSON error or a missing intent extra ends here; closing the header lets the user
			// pull again.
			e.printStackTrace();
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
		}
	}

	/**
	 * 
	 * 方法作用: 返回列表数据显示<br>
	 * 
	 */
	private void showStuRelationList() {

		// The outer adapter is created once; each binding of a row builds a new nested adapter
		// over that section's item_list. Rows for sections with a null or empty item list skip
		// binding.
		if (homeReleationAdapter == null) {
			homeReleationAdapter = new CommentAdapter<CardInfo>(this,
					homeRelationList, R.layout.item_home_relation_card_item) {
				@Override
				public void convert(CommentViewHolder helper, CardInfo object,
						int position) {
					final CardInfo mcardInfo = homeRelationList.get(position);
					TextView itemcardname = (TextView) helper
							.getView(R.id.itemcardname);
					MyListView listview = (MyListView) helper
							.getView(R.id.listview);
					if (mcardInfo != null && mcardInfo.getItem_list() != null
							&& mcardInfo.getItem_list().size() > 0) {

						if (!TextUtils.isEmpty(mcardInfo.getTitle())) {
							itemcardname.setText(mcardInfo.getTitle());
						} else {
							// Sections without a title show the fallback heading "默认评估项".
							itemcardname.setText("默认评估项");
						}
						final List<ItemCardInfo> itemCardlist = mcardInfo
								.getItem_list();
						CommentAdapter<ItemCardInfo> itemcardAdapter = new CommentAdapter<ItemCardInfo>(
								HomeRelationCommentDetailsActivity.this,
								itemCardlist,
								R.layout.item_home_relation_card_item_detail) {
							@Override
							public void convert(CommentViewHolder helper,
									ItemCardInfo object, int position) {
								TextView desc = (TextView) helper
										.getView(R.id.desc);
								TextView score = (TextView) helper
										.getView(R.id.score);
								final ItemCardInfo mitemCardInfo = itemCardlist
										.get(position);
								if (mitemCardInfo != null
										&& !TextUtils.isEmpty(mitemCardInfo
												.getContent())) {
									desc.setText("" + mitemCardInfo.getContent());
								}
								if (mitemCardInfo != null
										&& !TextUtils
												.isEmpty(mitemCardInfo
														.getChecked_option())) {
									// A score shows only when checked_option is non-empty;
									// INVISIBLE keeps the column's width when it is absent.
									score.setVisibility(View.VISIBLE);
									score.setText(mitemCardInfo
											.getChecked_option());
								} else {
									score.setVisibility(View.INVISIBLE);
								}
							}
						};
						listview.setAdapter(itemcardAdapter);
					}
				}
			};
			m_listview.setAdapter(homeReleationAdapter);
		} else {
			homeReleationAdapter.notifyDataSetChanged();
		}
		// Closes the refresh header once the list is bound.
		if (mPtrFrame.isRefreshing()) {
			mPtrFrame.refreshComplete();
		}
	}

	/**
	 * 
	 * 方法作用: 回复列表数据显示<br>
	 * 
	 */
	private void showStuCommentList() {

		// The adapter is created once over mReplyList; later calls only notify it after the list
		// is refilled or shrunk.
		if (myCommentAdapter == null) {
			myCommentAdapter = new CommentAdapter<RequestReplyinfo>(this,
					mReplyList, R.layout.item_stu_releation_reply) {
				@Override
				public void convert(CommentViewHolder helper,
						RequestReplyinfo object, int position) {
					final RequestReplyinfo mReplyinfo = mReplyList
							.get(position);
					RoundImageView img = (RoundImageView) helper
							.getView(R.id.student_icon);
					TextView replayname = (TextView) helper
							.getView(R.id.stuName);
					TextView replytime = (TextView) helper
							.getView(R.id.stuTime);
					TextView replytext = (TextView) helper
							.getView(R.id.replytext);
					TextView replydel = (TextView) helper
							.getView(R.id.replydel);
					TextView replybt = (TextView) helper
							.getView(R.id.replay);
					if (mReplyinfo != null) {

						replayname.setText(mReplyinfo.getCreate_user_name());
						// create_time is formatted as a full timestamp, then shown as a time
						// relative to now.
						String timeString = PreferencesHelper
								.toSimpleDateFormatString(
										mReplyinfo.getCreate_time(),
										"yyyy-MM-dd HH:mm:ss");
						replytime.setText(OtherUtils.differenceTime(timeString,
								new Date()));

						// Rows whose create_user_type is "2" show a delete link in place of the
						// reply button.
						if("2".equals(mReplyinfo.getCreate_user_type())){
							replydel.setVisibility(View.VISIBLE);
							replybt.setVisibility(View.GONE);
						}else{
							replydel.setVisibility(View.GONE);
							replybt.setVisibility(View.VISIBLE);
						}
						// With a relate_user_name, the text reads "回复<name>: content" with the
						// name in blue; both parts are escaped before Html.fromHtml.
						if (!TextUtils.isEmpty(mReplyinfo.getRelate_user_name())) {
							String tempreply = "回复<font color='#448ACA'>"
									+ TextUtils.htmlEncode(mReplyinfo.getRelate_user_name())
									+ "</font>: "
									+ TextUtils.htmlEncode(String.valueOf(mReplyinfo.getContent()));
							replytext.setText(Html.fromHtml(tempreply));
						} else {
							replytext.setText(mReplyinfo.getContent());
						}
						// Overwrites the name set above: for example, author A with relation B
						// shows "A的B", and with no relation it shows "A老师".
						if(!TextUtils.isEmpty(mReplyinfo.getRelation())){
							replayname.setText(mReplyinfo.getCreate_user_name()
									+ "的" + mReplyinfo.getRelation());
						}else{
							replayname.setText(mReplyinfo.getCreate_user_name()
									+ "老师");
						}

						String imgPath = mReplyinfo.getFace_school();
						String uri = "";
						// Paths without "http" are treated as relative and prefixed with the
						// static host; full URLs are used as given.
						if (imgPath == null || "".equals(imgPath)
								|| imgPath.indexOf("http") < 0) {
							uri = "http://static.example" + imgPath;
						} else {
							uri = imgPath;
						}
						img.setTag(uri);
						ImageLoaderUtils.displayNetImage(uri, img,
								new AnimateFirstDisplayListener());
					}
					// Only the reply's creator gets the confirm dialog; other users get a toast.
					// On confirm, the entry at this position in mReplyList is deleted.
					replydel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(HomeRelationCommentDetailsActivity.this);
							builder.setTitle("提示")
									.setMessage("是否删除该留言?")
									.setPositiveButton(
											"删除",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													requestDelReply(mReplyList.get(position));
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
												}
											});
								if(!loginResponseInfo.getUserid().equals(mReplyinfo.getCreate_user())){
									showToast("只能删除自己的留言");
								}else{
									builder.create().show();
								}
						}
					});
					replybt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the shared reply dialog aimed at this row's reply.
							showreplaydialog(mReplyinfo);
						}
					});
				}
			};
			mycomment.setAdapter(myCommentAdapter);
		} else {
			myCommentAdapter.notifyDataSetChanged();
		}
		if (mPtrFrame.isRefreshing()) {
			mPtrFrame.refreshComplete();
		}
	}

	/**
	 * 
	 * 方法作用: 初始化dialog <br>
	 * 
	 */
	private void showreplaydialog(RequestReplyinfo mReplyinfo) {
		// Stores the target first, because the reused dialog's send button always reads
		// mCurrentReplyinfo.
		mCurrentReplyinfo = mReplyinfo;
		// Built once: bottom gravity, full screen width, a clear icon, an input filter and a send
		// button.
		if (mDialog == null) {
			mDialog = new Dialog(this, R.style.loading_dialog);
			myMenu = View.inflate(this, R.layout.pop_editview, null);
			Window dialogWindow = mDialog.getWindow();
			dialogWindow.setGravity(Gravity.BOTTOM);
			myMenu = View.inflate(this, R.layout.pop_editview, null);
			inputEt = (EditText) myMenu.findViewById(R.id.input_comment);
			whoreply = (TextView) myMenu.findViewById(R.id.whoreply);
			finishTv = (TextView) myMenu.findViewById(R.id.replyok);
			mCloseEditTextContext = (ImageView) myMenu.findViewById(R.id.close);
			mCloseEditTextContext.setOnClickListener(this);
			finishTv.setOnClickListener(this);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.setContentView(myMenu);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			screenSize = new int[] { UIUtil.getScreenWidth(this),
					UIUtil.getsScreenHeight(this) };
			lp.width = screenSize[0];
			dialogWindow.setAttributes(lp);
			// This listener replaces the activity-level one set a few lines above, so the clear
			// icon only empties the field and hides itself.
			mCloseEditTextContext.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mCloseEditTextContext.setVisibility(View.GONE);
							inputEt.setText("");
						}
					});
			inputEt.addTextChangedListener(new EidtWather(inputEt));
			// Dismisses before validating. Blank or whitespace-only input gives a toast and no
			// request; the field is cleared only after REPLY_YES.
			finishTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
					String commentContent = inputEt.getText().toString().trim();
					if (!commentContent.equals("")) {
						requestSaveReply(mCurrentReplyinfo, commentContent);
					} else {
						showToast("回复内容不能为空");
					}
				}
			});
			myMenu.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey1(View v, int keyCode, KeyEvent event) {

					if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)
							&& mDialog.isShowing()) {
						mDialog.dismiss();
						return true;
					} else {
						return false;
					}

				}
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
		}
		/** 弹出键盘 */
		if (mReplyinfo != null && !loginResponseInfo.getUserid().equals(
				mReplyinfo.getCreate_user())) {
			// Reached only when the target was written by someone else. For example, author A with
			// relation B gives the hint "回复A的B: ", and with no relation "回复A: "; replying to one's
			// own message or to no target gives "回复:".
			if(!TextUtils.isEmpty(mReplyinfo.getRelation())){
				inputEt.setHint("回复" + mReplyinfo.getCreate_user_name()+"的"+mReplyinfo.getRelation()+": ");
			}else{
				inputEt.setHint("回复" + mReplyinfo.getCreate_user_name()+": ");
			}

		}else{
			inputEt.setHint("回复:");
		}
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than forcing it open.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// Text left from an earlier, unsent reply keeps the clear icon visible.
		if (!inputEt.getText().toString().equals("")) {
			mCloseEditTextContext.setVisibility(View.VISIBLE);
		} else {
			mCloseEditTextContext.setVisibility(View.GONE);
		}
		mDialog.show();

	}

	@Override
	public void onClick(View v) {
		// Edit copies the form id and date from the incoming form onto the loaded detail and
		// starts HomeRelationCommentActivity with request code 1; its RESULT_OK triggers a reload
		// in onActivityResult.
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		case R.id.eidt:
			if (mRequestCardInfo != null) {
				mRequestCardInfo.setForm_id(mTermlistInfo.getForm_id());
				mRequestCardInfo.setForm_date(mTermlistInfo.getForm_date());
				Intent intent = new Intent(this,
						HomeRelationCommentActivity.class);
				intent.putExtra("STUDENT", mstudent);
				intent.putExtra("selterminfo",
						mRequestCardInfo);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.recplay:
			try {
				// An empty voice URL does nothing, and a relative one is prefixed with the static
				// host. The first tap creates a player, starts the animation and plays. A tap
				// within 1000 ms of starting is ignored; a later tap stops playback and resets the
				// icon.
				String temp_voice_url = mRequestCardInfo.getVoice_url();
				if (temp_voice_url == null || "".equals(temp_voice_url)) {

				} else {
					if (temp_voice_url.indexOf("http") < 0) {
						temp_voice_url = "http://static.example"
								+ temp_voice_url;
					}
					if (mMediaPlayer == null) {
						// Both timestamps are truncated to int the same way, so their difference
						// stays correct for short intervals.
						starttime = (int) System.currentTimeMillis();
						mMediaPlayer = new MediaPlayer();
						mMediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer mp) {
										if (mMediaPlayer != null) {
											mMediaPlayer.stop();
											mMediaPlayer.reset();
											mMediaPlayer.release();
											mrecplay.setImageDrawable(getResources().getDrawable(R.drawable.a004_2));
											mMediaPlayer = null;

										}
									}
								});
						mrecplay.setImageResource(R.drawable.record_playing);
						animDrawable = (AnimationDrawable) mrecplay
								.getDrawable();
						mrecplay.post(new Runnable() {
							@Override
							public void run() {
								animDrawable.start();
							}
						});
						VoiceRecorder.play(temp_voice_url, mMediaPlayer);
						int duration = mMediaPlayer.getDuration();
						// Shown in whole seconds: a 4500 ms clip displays "4s".
						mrecplaytime.setText(duration / 1000 + "s");
					} else {
						if (((int) System.currentTimeMillis()) - starttime < 1000) {
							return;
						} else {
							VoiceRecorder.stopPlay(mMediaPlayer);
							mMediaPlayer = null;
							starttime = 0;
							mrecplay.setImageDrawable(getResources().getDrawable(
									R.drawable.a004_2));
						}
					}
				}
			} catch (Exception e) {
				// Also reached when the icon is tapped before any detail has loaded, since
				// mRequestCardInfo is then null; the player reference is dropped so the next tap
				// starts over.
				VoiceRecorder.stopPlay(mMediaPlayer);
				mrecplay.setImageDrawable(getResources().getDrawable(
						R.drawable.a004_2));
				mMediaPlayer = null;
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Builds a new MaterialDialog on each call. flag true shows the first action group with a
	 * not-yet-evaluated notice; false shows the second group with a saved notice. Each action
	 * button only toasts its label.
	 */
	private void showWindow(boolean flag) {
		MaterialDialog materialDialog = new MaterialDialog(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_home_rel_save_atten, null);
		RelativeLayout operate_one = (RelativeLayout) view
				.findViewById(R.id.operate_one);
		RelativeLayout operate_two = (RelativeLayout) view
				.findViewById(R.id.operate_two);
		TextView save_atten = (TextView) view.findViewById(R.id.save_atten);
		TextView direct_save = (TextView) view.findViewById(R.id.direct_save);
		direct_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(HomeRelationCommentDetailsActivity.this,
						"直接保存", Toast.LENGTH_SHORT).show();
			}
		});
		TextView continue_write = (TextView) view
				.findViewById(R.id.continue_write);
		continue_write.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(HomeRelationCommentDetailsActivity.this,
						"继续填写", Toast.LENGTH_SHORT).show();
			}
		});
		TextView back_list = (TextView) view.findViewById(R.id.back_list);
		back_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(HomeRelationCommentDetailsActivity.this,
						"返回列表", Toast.LENGTH_SHORT).show();
			}
		});
		TextView next_stu = (TextView) view.findViewById(R.id.next_stu);
		next_stu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(HomeRelationCommentDetailsActivity.this,
						"下一个孩子", Toast.LENGTH_SHORT).show();
			}
		});
		if (flag) {
			operate_one.setVisibility(View.VISIBLE);
			operate_two.setVisibility(View.GONE);
			save_atten.setText("还有未评价的项目哦!");
		} else {
			operate_one.setVisibility(View.GONE);
			operate_two.setVisibility(View.VISIBLE);
			save_atten.setText("保存成功");
		}

		materialDialog.setView(view);
		materialDialog.show();
	}

	/**
	 * Keeps the reply input filtered through PreferencesHelper.stringFilter and keeps the clear
	 * icon in step with the content.
	 */
	public class EidtWather implements TextWatcher {
		private EditText editText;

		public EidtWather(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String editable = editText.getText().toString();
			String str = PreferencesHelper.stringFilter(editable.toString());
			// When filtering changed the text, the filtered text replaces it and the cursor moves
			// to the end.
			if (!editable.equals(str)) {
				editText.setText(str);
				editText.setSelection(str.length());
			}
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// The clear icon shows only while the field has text.
			int contextLenth = editText.getText().toString().length();
			if (contextLenth == 0) {
				mCloseEditTextContext.setVisibility(View.GONE);
			} else {
				mCloseEditTextContext.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 方法作用: 删除回复<br>
	 * 
	 */
	private void requestDelReply(final RequestReplyinfo requestReplyinfo) {
		try {
			// Shows a progress bar and posts the reply_id. Unlike the other two requests, this
			// response is handled directly in the callback without a worker thread.
			if (NetworkHelper.isNetworkAvailable(this)) {
				ProgressDialogUtil.startProgressBar(this, "删除中...");
				JSONObject req = new JSONObject();
				req.put("school_id", loginResponseInfo.getSchoolid());
				req.put("class_id", loginResponseInfo.getClassid());
				req.put("reply_id", requestReplyinfo.getReply_id());
				HttpUtils.loadJson2Post(
						this,
						"https://api.example/api/server.php?action=form:del_form_reply",
						req,
						new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(T response) {
								// On result "0" the reply is removed locally; if that empties the
								// list, a full refresh runs instead of rebinding. A null response
								// or HTTP failure goes through mHandler, which stops the progress
								// bar.
								if (response != null) {
									ProgressDialogUtil.stopProgressBar();
									JSONObject jsonObject = (JSONObject) response;
									String result = jsonObject
											.optString("result");
									if ("0".equals(result)) {
										showToast("删除成功");
										if(mReplyList.contains(requestReplyinfo)){
											mReplyList.remove(requestReplyinfo);
											if(mReplyList.size()>0){
												showStuCommentList();
											}else{
												mPtrFrame.autoRefresh();
											}
										}
									} else {
										showToast("网络异常请稍后再试");
									}
								} else {
									mHandler.sendMessage(mHandler
											.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
								}
							}

							@Override
							public void onHttpFail(VolleyError error) {
								mHandler.sendMessage(mHandler
										.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
							}
						});
			} else {
				Toast.makeText(this, "网络异常，请检查网路", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
		}
	}

	/**
	 * 方法作用: 发送回复<br>
	 * 
	 */
	protected void requestSaveReply(final RequestReplyinfo mReplyinfo,
			String content) {
		try {
			// relate_user_name uses the same "name的relation" form shown in the thread, and
			// score_id comes from the loaded detail. Result "0" leads to REPLY_YES, which clears
			// the input and reloads; any other result gives REPLY_NO, which also reloads.
			if (NetworkHelper.isNetworkAvailable(this)) {
				ProgressDialogUtil.startProgressBar(this, "回复中...");
				JSONObject req = new JSONObject();
				req.put("school_id", loginResponseInfo.getSchoolid());
				req.put("class_id", loginResponseInfo.getClassid());
				req.put("form_id", mTermlistInfo.getForm_id());
				req.put("student_id", mstudent.getStudent_id());
				req.put("teacher_id", loginResponseInfo.getUserid());
				req.put("content", content);
				req.put("relate_id", mReplyinfo.getRelate_id());
				if(!TextUtils.isEmpty(mReplyinfo.getRelation())){
					req.put("relate_user_name", mReplyinfo.getCreate_user_name()
							+ "的" + mReplyinfo.getRelation());
				}else{
					req.put("relate_user_name", mReplyinfo.getCreate_user_name());
				}

				req.put("score_id", mRequestCardInfo.getScore_id());
				HttpUtils.loadJson2Post(this, "https://api.example/api/server.php?action=form:form_reply_save",
						req, new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(final T response) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										if (response != null) {
											JSONObject jsonObject = (JSONObject) response;
											String result = jsonObject
													.optString("result");
											if ("0".equals(result)) {
												mHandler.sendMessage(mHandler
														.obtainMessage(FamilyConstant.REQUEST_HOME_RELATION_REPLY_YES));
											} else {
												mHandler.sendMessage(mHandler
														.obtainMessage(FamilyConstant.REQUEST_HOME_RELATION_REPLY_NO));
											}
										} else {
											mHandler.sendMessage(mHandler
													.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
										}
									}
								}).start();
							}

							@Override
							public void onHttpFail(VolleyError error) {
								mHandler.sendMessage(mHandler
										.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
							}
						});
			} else {
				Toast.makeText(this, "网络异常，请检查网路", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
		}
	}

	/**
	 * 
	 * 方法作用:页面跳转接口 <br>
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the edit launch. On success the detail reloads and RESULT_OK is
		// passed on to this screen's caller.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			mPtrFrame.autoRefresh();
			setResult(RESULT_OK);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created on the main thread, so every handleMessage runs there; the worker threads and chart
	 * clicks change views only through these messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
				Toast.makeText(HomeRelationCommentDetailsActivity.this,
						getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
				break;
			case FamilyConstant.REQUEST_CARDDETAIL_YES:
				// A missing list or an empty title is treated as no data and re-sent as
				// REQUEST_CARDDETAIL_NO, which closes the screen.
				RequestCardDetail mRequestCardDetail = (RequestCardDetail) msg.obj;
				if (mRequestCardDetail != null) {
					mRequestCardInfo = new RequestCardInfo();
					mRequestCardInfo = mRequestCardDetail.getList();
					if (mRequestCardInfo == null
							|| TextUtils.isEmpty(mRequestCardInfo.getTitle())) {
						mHandler.sendMessage(mHandler
								.obtainMessage(FamilyConstant.REQUEST_CARDDETAIL_NO));
					} else {
						// 顶部信息刷新
						if (!TextUtils.isEmpty(mRequestCardInfo
								.getStudent_name())) {
							mtitle.setText(mRequestCardInfo.getStudent_name());
						}
						mchartName.setText(mRequestCardInfo.getTitle());
						List<Option> mOptions = mRequestCardInfo.getOptions();
						if (mOptions != null && mOptions.size() > 0) {
							if (optionList == null) {
								optionList = new ArrayList<Option>();
							}
							optionList.clear();
							optionList.addAll(mOptions);
							// The chart container is shown before showChart refills and repaints
							// it.
							layoutChart.setVisibility(View.GONE);
							layoutChart.setVisibility(View.VISIBLE);
							showChart();
						}
						// time 和 user
						if (!TextUtils.isEmpty(mRequestCardInfo
								.getCreate_time())
								&& !TextUtils.isEmpty(mRequestCardInfo
										.getCreate_user())) {
							mtimeInfo.setVisibility(View.VISIBLE);
							String timeString = "";
							if (!TextUtils.isEmpty(mRequestCardInfo
									.getUpdate_time())) {
								timeString = PreferencesHelper
										.toSimpleDateFormatString(
												mRequestCardInfo
														.getUpdate_time(),
												"yyyy/MM/dd HH:mm:ss");
							} else {
								timeString = PreferencesHelper
										.toSimpleDateFormatString(
												mRequestCardInfo
														.getCreate_time(),
												"yyyy/MM/dd HH:mm:ss");
							}

							mtimeInfo.setText(timeString + " "
									+ mRequestCardInfo.getCreate_user()
									+ "老师填写");
						}
						// 评论信息
						if (!TextUtils.isEmpty(mRequestCardInfo.getComment())) {
							mcommenttext.setVisibility(View.VISIBLE);
							mcommenttext
									.setText(mRequestCardInfo.getComment());
						} else {
							mcommenttext.setVisibility(View.GONE);
						}
						// 语音评论
						if (!TextUtils.isEmpty(mRequestCardInfo.getVoice_url())) {
							commentreclay.setVisibility(View.VISIBLE);
							voiceUrl = mRequestCardInfo.getVoice_url();
						} else {
							commentreclay.setVisibility(View.GONE);
						}
						// list项信息评估
						List<CardInfo> list = mRequestCardInfo.getItem_list();
						// When the response has no items, homeRelationList and its list keep the
						// previous contents.
						if (list != null && list.size() > 0) {
							if (homeRelationList == null) {
								homeRelationList = new ArrayList<CardInfo>();
							}
							homeRelationList.clear();
							homeRelationList.addAll(list);
							if (homeRelationList.size() > 0)
								showStuRelationList();
						}
						// replys信息
						if (mRequestCardInfo.getReplys() != null
								&& mRequestCardInfo.getReplys().size() > 0) {
							mycomment.setVisibility(View.VISIBLE);
							if (mReplyList == null) {
								mReplyList = new ArrayList<RequestReplyinfo>();
							}
							mReplyList.clear();
							mReplyList.addAll(mRequestCardInfo.getReplys());
							showStuCommentList();
						} else {
							mycomment.setVisibility(View.GONE);
						}
					}
				}
				break;
			// A form without evaluation data closes this screen after a toast.
			case FamilyConstant.REQUEST_CARDDETAIL_NO:
				showToast("此表暂无评价项");
				finish();
				break;
			case FamilyConstant.HANDLE_SEL_INDEX_MSG_ID:
				// Redraws the legend so left_info follows the current selection.
				selPieAdapter.notifyDataSetChanged();
				break;
			// The refresh shows the new reply.
			case FamilyConstant.REQUEST_HOME_RELATION_REPLY_YES:
				showToast("回复成功");
				inputEt.setText("");
				inputEt.setHint("回复:");
				mPtrFrame.autoRefresh();
				break;
			case FamilyConstant.REQUEST_HOME_RELATION_REPLY_NO:
				showToast("回复失败,请稍后再试");
				mPtrFrame.autoRefresh();
				break;
			default:
				break;
			}
			// Every message, including errors, ends here, so the progress bar and refresh header
			// never outlive a request.
			ProgressDialogUtil.stopProgressBar();
			if (mPtrFrame.isRefreshing()) {
				mPtrFrame.refreshComplete();
			}
		}
	};
	/**
	 * Current voice player, null when idle; every stop path sets it to null so the next tap starts
	 * a new player.
	 */
	private MediaPlayer mMediaPlayer;



}
