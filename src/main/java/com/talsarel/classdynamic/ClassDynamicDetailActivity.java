/*
 * Shows one class dynamic identified by the intent's tid: it fetches the detail from the server,
 * or reads the local SQLite cache when the network is down, and renders the author, text,
 * mentions, picture grids, digg avatars and reply list. The user can digg, add a reply or a reply
 * to someone else's reply, delete a reply, delete the whole dynamic, or share it through the Umeng
 * social service. Volley callbacks and a background database thread never touch views directly;
 * they post Message codes to mHandler, which updates the screen on the main thread.
 * classDynamicDetail is the model shared by the handler and the click handlers, and it is
 * serialized back to the caller through setResult after each change. onCreate must run initVar,
 * initView and bindView, in that order, before the first request starts.
 */
package com.talsarel.classdynamic;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.MainActivity;
import com.talsarel.R;
import com.talsarel.adapter.ClassDynamicDzDetailListMoreAdapter;
import com.talsarel.adapter.ClassDynamicPicDetailListAdapter;
import com.talsarel.adapter.ClassDynamicPlDetailListMoreAdapter;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.ShareListener;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.ClassDynamicAttentionInfo;
import com.talsarel.common.pojo.ClassDynamicDiggInfo;
import com.talsarel.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.common.pojo.ClassDynamicShowInfo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.ro.ClassDynamicInfoRo;
import com.talsarel.common.ro.VideoOrPicRo;
import com.talsarel.common.utils.AddShareUtils;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.CustomShareBoard;
import com.talsarel.common.view.MyGridView;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.common.view.SmallBang;
import com.talsarel.constant.FamilyConstant;
import com.google.gson.Gson;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * 动态详情
 */
public class ClassDynamicDetailActivity extends BaseActivity implements
		View.OnClickListener,
		ClassDynamicPlDetailListMoreAdapter.DynamicDetailPlOnItemClickListener {
	/**
	 * Root layout of the screen; showWindow anchors the menu popup to it, and CustomShare looks
	 * the same id up again to anchor the share board.
	 */
	private RelativeLayout class_dynamic_detail;
	/**
	 * These buttons live inside the menu popup, which is inflated lazily, so they stay null until
	 * showWindow runs for the first time, and their ids reach onClick only after that.
	 */
	private Button mRenameButton, mShareButton, mPopDeleteButton,
			mPopCancelButton;
	private PopupWindow popupWindow, plPop;
	/**
	 * Centre offset worked out in showWindow; because the popup is as wide as the display, it
	 * comes out as 0.
	 */
	private int mPopXPos;

	/**
	 * "0" sends a plain reply to the dynamic and "1" sends a reply to an existing reply.
	 * ReplyOnItemClickListener sets it to "1", the send branch in onClick and the dynamicPlBt
	 * branch set it back to "0", and replyDynamic passes it to the message builder alongside
	 * classGroupInfoPlRo.
	 */
	private String plFlag = "0";

	/**
	 * Opened in initVar and closed in onDestroy; every cache read and write goes through sqlitedb,
	 * including the queries run on the background thread in loadLocalClassDynamic.
	 */
	private DataHelper myOpenHelper;
	private SQLiteDatabase sqlitedb;
	private NetLoadingDialog mDailog;
	/**
	 * Holds the most recently parsed response and is shared by the detail, delete, reply and
	 * reply-delete callbacks; the digg callback parses into a local variable of the same name
	 * instead.
	 */
	private JSONObject jsonObject;
	private ImageView editBtn;
	private TextView dynamicLookTv;
	private EditText plAddTv;
	private TextView plSendTv;
	// 操作类型
	private String operateFlag, retMsg = "";
	private ImageButton backButton;
	// 头像
	private RoundImageView teacherImageView;
	// 教师名字
	private TextView teacherName;
	// 动态时间
	private TextView createTime, classTitle;
	// 图片
	private MyGridView picView, picOtherView;// 图片列表
	// 赞，评论按钮
	private TextView dynamicDzBt, dynamicPlBt;
	private TextView dynamicMessage, dynamicDg;// 动态内容,＠的人
	// 点赞和评论列表根布局
	private TextView dynamicPls;// 多少条评论
	private RelativeLayout relatPl, layoutDz;
	// 点赞和评论列表
	private MyGridView dynamicdzHead;
	private MyListView dynamicPlList;

	/**
	 * Avatar size in pixels: computed once in initVar, then written into the avatar's layout
	 * params each time the detail is rendered.
	 */
	private int thumbnailWidth;
	private int thumbnailHeight;
	// 教师班级动态详情数据
	private ClassDynamicShowInfo classDynamicDetail = new ClassDynamicShowInfo();
	// 动态详情提交信息
	private ClassDynamicInfoRo classGroupInfoPlRo;
	private LoginResponseInfo loginResponseInfo;
	private List<VideoOrPicRo> videoPicList = new ArrayList<VideoOrPicRo>();// 照片或视频
	private List<VideoOrPicRo> tempVideoList = new ArrayList<VideoOrPicRo>();

	/**
	 * Taken from the "tid" intent extra, and 0 when the extra is absent; the detail and delete
	 * requests, the share URL and the offline cache lookup all use it.
	 */
	private int tid;// 动态id

	/**
	 * Each of the four adapters is created on the first render and attached to its view; later
	 * renders only swap the data and call notifyDataSetChanged.
	 */
	private ClassDynamicPicDetailListAdapter adapter = null;// 班级动态照片视频适配
	private ClassDynamicPicDetailListAdapter otherAdapter = null;// 班级动态照片视频适配
	private ClassDynamicDzDetailListMoreAdapter dzAdapter = null;// 教师详情点赞适配
	private ClassDynamicPlDetailListMoreAdapter plAdapter = null; // 动态评论适配

	/**
	 * Umeng service shared by the share board, the shareListener callbacks (which set the media to
	 * send) and onActivityResult (which forwards SSO results).
	 */
	UMSocialService mControllerService = UMServiceFactory
			.getUMSocialService("来自童印");
	/**
	 * Starts empty; initVar appends the share page address built from tid and the user id.
	 */
	private String classDynamicUrl = "";
	private SmallBang mSmallBang;
	/**
	 * dec and firstImageUrl are filled while the detail renders and read by the share callbacks,
	 * so a share always uses the data rendered last.
	 */
	private String dec = "";// 分享内容
	private String firstImageUrl = "";// 分享图片

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there; network
	 * callbacks and the cache thread post codes here instead of touching views. Any exception
	 * thrown while handling a message is caught and printed, so one failing case does not crash
	 * the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:// 数据加载显示加载框
					// The dialog is created on demand when it is missing, so both progress cases
					// work even if initVar failed before creating it.
					if (mDailog == null) {
						mDailog = new NetLoadingDialog(
								ClassDynamicDetailActivity.this);
					}
					mDailog.loading();
					break;
				case FamilyConstant.HANDLE_DISMISS_PROGRESS_END_DIALOG:// 数据加载加载框消息
					if (mDailog == null) {
						mDailog = new NetLoadingDialog(
								ClassDynamicDetailActivity.this);
					}
					mDailog.dismissDialog();
					break;
				// Successful server load. A null payload or a null tid both mean the dynamic no
				// longer exists, so a toast is shown and the screen closes; otherwise the header,
				// the pictures, the digg avatars and the replies are rendered in that order.
				case FamilyConstant.HANDLE_CLASS_DYNAMIC_DETAIL_MSG_ID:// 查询动态详情成功
					mDailog.dismissDialog();
					ClassDynamicShowInfo showClassDynamicDetail = (ClassDynamicShowInfo) msg.obj;

					// Marks the load as successful for the caller; a later setResult call from a
					// digg, reply or delete replaces this result.
					setResult(RESULT_OK);
					classDynamicDetail = showClassDynamicDetail;
					if (classDynamicDetail == null) {
						Toast.makeText(ClassDynamicDetailActivity.this,
								"该动态被删除了，请刷新", Toast.LENGTH_LONG).show();
						finish();
					}
					if (classDynamicDetail != null) {
						if (classDynamicDetail.getTid() == null) {// 后台返回tid为null,该条动态已经被删除了
							Toast.makeText(ClassDynamicDetailActivity.this,
									"该条动态已经被删除了，请刷新", Toast.LENGTH_LONG).show();
							finish();
						} else {
							showClassDynamicDetailData(showClassDynamicDetail);
							showMorePicDetailData(showClassDynamicDetail);// 创建图片视频
							showDzDetailData(showClassDynamicDetail);// 点赞头像加载
							showPlDetailData(showClassDynamicDetail);// 评论加载
						}
					}
					break;
				// Offline load from the cache. No tid check is needed here, because
				// loadLocalClassDynamic stops before posting when the cached row has no tid.
				case FamilyConstant.HANDLE_CLASS_DYNAMIC_DETAIL_SHOW_MSG_ID:// 数据查询本地加载成功
					ClassDynamicShowInfo showClassDynamicDetailL = (ClassDynamicShowInfo) msg.obj;
					classDynamicDetail = showClassDynamicDetailL;
					mDailog.dismissDialog();
					showClassDynamicDetailData(showClassDynamicDetailL);
					showMorePicDetailData(showClassDynamicDetailL);// 创建图片视频
					showDzDetailData(showClassDynamicDetailL);// 点赞头像加载
					showPlDetailData(showClassDynamicDetailL);// 评论加载
					break;
				// The dynamic was deleted on the server: delFlag "0" and the
				// BACK_DEL_DYNAMIC_MSG_ID result code carry the removed model back to the caller,
				// and the screen closes.
				case FamilyConstant.HANDLE_DEL_DYNAMIC_DETAIL_MSG_ID:// 删除动态成功
					Toast.makeText(ClassDynamicDetailActivity.this, "删除成功", Toast.LENGTH_LONG)
							.show();
					mDailog.dismissDialog();

					Intent intent = new Intent();
					intent.setClass(ClassDynamicDetailActivity.this,
							MainActivity.class);
					Bundle bundle = new Bundle();
					classDynamicDetail.setDelFlag("0");
					bundle.putSerializable("classDynamicDetail",
							classDynamicDetail);
					intent.putExtras(bundle);
					setResult(FamilyConstant.BACK_DEL_DYNAMIC_MSG_ID, intent);
					finish();
					break;
				// The reply was already removed from the local list in onItemDelPlEvent, so the
				// list is re-rendered and the counters are rebuilt from its size. For example, 4
				// replies with one deleted leaves 3: the summary and dynamicPlBt show 3 and
				// relatPl stays visible, while 0 replies hides relatPl.
				case FamilyConstant.HANDLE_DEL_DYNAMIC_DETAIL_PL_MSG_ID:// 删除评论成功
					Toast.makeText(ClassDynamicDetailActivity.this, "删除评论成功",
							Toast.LENGTH_LONG).show();
					mDailog.dismissDialog();
					// 初始化数据
					int replayCount = 0;
					if (classDynamicDetail != null) {
						showPlDetailData(classDynamicDetail);
						if (classDynamicDetail.getReply() != null
								&& classDynamicDetail.getReply().size() > 0) {
							replayCount = classDynamicDetail.getReply().size();
						}
						if (replayCount > 0) {
							dynamicPls.setText("一共" + replayCount + "条评论");
							relatPl.setVisibility(View.VISIBLE);
						} else {
							relatPl.setVisibility(View.GONE);
						}
						classDynamicDetail.setReplies(replayCount);
						dynamicPlBt.setText("" + replayCount);
					}

					Intent intentPl = new Intent();
					intentPl.setClass(ClassDynamicDetailActivity.this,
							MainActivity.class);
					Bundle bundlePl = new Bundle();
					// delFlag "1" with BACK_DZ_DYNAMIC_MSG_ID hands the changed model back to the
					// caller without finishing, so the user stays on the screen.
					classDynamicDetail.setDelFlag("1");
					bundlePl.putSerializable("classDynamicDetail",
							classDynamicDetail);
					intentPl.putExtras(bundlePl);
					setResult(FamilyConstant.BACK_DZ_DYNAMIC_MSG_ID, intentPl);
					break;
				// Each error code shows its own toast and dismisses the progress dialog that the
				// request showed when it started.
				case FamilyConstant.HANDLE_NET_ERROR_MSG_ID: // 服务器异常监听
					Toast.makeText(ClassDynamicDetailActivity.this,
							"请求服务器异常", Toast.LENGTH_LONG)
							.show();
					mDailog.dismissDialog();
					break;
				case FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID: // 签名异常
					Toast.makeText(ClassDynamicDetailActivity.this,
							"签名数据异常", Toast.LENGTH_LONG)
							.show();
					mDailog.dismissDialog();
					break;
				case FamilyConstant.HANDLE_DATA_ERROR_MSG_ID: // 返回数据为null
					Toast.makeText(ClassDynamicDetailActivity.this,
							"响应数据不能为空", Toast.LENGTH_LONG).show();
					mDailog.dismissDialog();
					break;
				// Shows the ret_msg that the callback stored in retMsg right before posting this
				// code.
				case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:// 查询响应消息
					Toast.makeText(ClassDynamicDetailActivity.this, retMsg,
							Toast.LENGTH_SHORT).show();
					mDailog.dismissDialog();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		// A method of the anonymous Handler subclass, so only the handler's own cases can call it.
		// It fills the author header, the relative time, the reply summary, the picture title, the
		// mention line, the text and the digg, reply and view counters from the given model.
		private void showClassDynamicDetailData(
				ClassDynamicShowInfo showClassDynamicDetail) {
			try {
				// 设置头像图片显示
				teacherImageView.getLayoutParams().width = thumbnailWidth;
				teacherImageView.getLayoutParams().height = thumbnailHeight;
				// The model holds a relative face path, which is prefixed with the static host;
				// the full URI is also stored as the view's tag before the round image load
				// starts.
				String uri = "http://static.kidsapp.example"
						+ showClassDynamicDetail.getFace();
				teacherImageView.setTag(uri);
				ImageLoaderUtils.displayRoundImage(uri, teacherImageView,
						new AnimateFirstDisplayListener());
				teacherName.setText(showClassDynamicDetail.getName());
				// The dateline is turned into text relative to the current time by
				// OtherUtils.differenceTime.
				createTime.setText(OtherUtils.differenceTime(""
						+ showClassDynamicDetail.getDateline(), new Date()));

				// 评论
				int replayCount = showClassDynamicDetail.getReplies();
				if (replayCount > 0) {
					dynamicPls.setText("一共" + replayCount + "条评论");
					relatPl.setVisibility(View.VISIBLE);
				} else {
					relatPl.setVisibility(View.GONE);
				}
				// 图片
				String albumName = showClassDynamicDetail.getAlbum_name();// 获取,当图片标题
				String thumbs = showClassDynamicDetail.getPicture_thumb();
				String[] tempImgUrls = null;
				if (thumbs != null && !"".equals(thumbs)) {
					// String.split takes a regular expression, so the pipe must be escaped; a bare
					// "|" would split between every character.
					tempImgUrls = thumbs.split("\\|");
				}
				if (tempImgUrls != null && tempImgUrls.length > 0
						&& albumName != null && !"".equals(albumName)) {
					classTitle.setText("上传" + tempImgUrls.length + "张照片到相册《"
							+ albumName + "》");
					classTitle.setVisibility(View.VISIBLE);
				} else if (tempImgUrls != null && tempImgUrls.length > 0) {// 没有相册名称时显示上传到班级圈
					classTitle.setText("上传" + tempImgUrls.length + "张照片到班级圈");
					classTitle.setVisibility(View.VISIBLE);
				}

				// ＠的人
				String attentionInfo = "";
				List<ClassDynamicAttentionInfo> attentionList = showClassDynamicDetail
						.getAttention();
				if (attentionList != null && attentionList.size() > 0) {
					for (int i = 0; i < attentionList.size(); i++) {
						attentionInfo = attentionInfo + "@"
								+ attentionList.get(i).getMember_name() + "  ";
					}
					dynamicDg.setText(Html.fromHtml(attentionInfo));
					dynamicDg.setVisibility(View.VISIBLE);
				} else {
					dynamicDg.setVisibility(View.GONE);
				}
				dynamicMessage.setText(showClassDynamicDetail.getMessage());

				// The text is kept as the share body, with a fixed fallback when the dynamic has
				// no text, so shares never carry an empty body.
				dec = showClassDynamicDetail.getMessage();
				if (dec == null || dec.equals("")) {
					dec = "分享";
				}
				dynamicDzBt.setText("" + showClassDynamicDetail.getDigg_count());

				dynamicLookTv.setText(showClassDynamicDetail.getViews()
						+ "人看过");

				// The digg and reply counters show the model's totals, not the sizes of the digg
				// and reply lists.
				int dzCount = showClassDynamicDetail.getDigg_count();// 点赞数
				int plCount = showClassDynamicDetail.getReplies();// 评论
				dynamicDzBt.setText("" + dzCount);
				dynamicPlBt.setText("" + plCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Detail screen entry point.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_class_circle_pl_detail);

			// Everything is set up only when external storage is mounted; otherwise the screen
			// shows a toast and closes. The views must exist before bindView attaches listeners
			// and before any handler message renders into them, which is why the calls run in this
			// order.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// 判断是否插入了SD卡
				initVar();
				initView();
				bindView();
				classDynamicDetail();
				// 友盟分享
				new AddShareUtils(ClassDynamicDetailActivity.this,
						mControllerService);
			} else {
				Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化参数
	 */
	private void initVar() {
		// Opens the cache, creates the dialog and the reply request object, reads tid, and derives
		// the share URL and the avatar size.
		try {
			myOpenHelper = new DataHelper(this);
			sqlitedb = myOpenHelper.getReadableDatabase();
			mDailog = new NetLoadingDialog(this);
			classGroupInfoPlRo = new ClassDynamicInfoRo();
			// 获取教师ID
			String userId = LoginState.getsLoginResponseInfo().getUserid();
			tid = getIntent().getIntExtra("tid", 0);
			// 友盟分享url
			classDynamicUrl = classDynamicUrl
					+ "https://wap.kidsapp.example/dynamic_share/t" + tid
					+ "_b" + userId + "_f1.htm";

			// 头像缩略图的宽度为屏幕宽度的九分之一
			thumbnailWidth = UIUtil.getScreenWidth(this) / 9;
			// 头像大小为正方形
			thumbnailHeight = thumbnailWidth;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Looks up every view this screen uses; the other methods assume these fields are set, because
	 * a missing view only surfaces later as an exception swallowed in their catch blocks.
	 */
	private void initView() {
		try {
			class_dynamic_detail = (RelativeLayout) this
					.findViewById(R.id.class_dynamic_detail);

			teacherImageView = (RoundImageView) findViewById(R.id.teacher_icon);
			teacherName = (TextView) findViewById(R.id.teacher_name);
			createTime = (TextView) findViewById(R.id.create_time);
			classTitle = (TextView) findViewById(R.id.class_title);
			dynamicDzBt = (TextView) findViewById(R.id.dynamic_dz_bt);// 赞
			dynamicPlBt = (TextView) findViewById(R.id.dynamic_pl_bt);// 评论

			dynamicMessage = (TextView) findViewById(R.id.dynamic_message);// 动态内容
			dynamicDg = (TextView) findViewById(R.id.dynamic_dg);
			picView = (MyGridView) findViewById(R.id.dynamic_grid_images);// 图片列表
			picOtherView = (MyGridView) findViewById(R.id.dynamic_grid_images_other);
			dynamicdzHead = (MyGridView) findViewById(R.id.dynamic_dz_head);// 点赞头像
			dynamicPlList = (MyListView) findViewById(R.id.dynamic_pl_List);// 评论列表

			dynamicPls = (TextView) findViewById(R.id.dynamic_pls);// 多条评论
			// 评论
			relatPl = (RelativeLayout) findViewById(R.id.relat_pl);
			layoutDz = (RelativeLayout) findViewById(R.id.layout_dz);

			// 多人看过
			dynamicLookTv = (TextView) findViewById(R.id.dynamic_look);

			// 头部
			editBtn = (ImageView) findViewById(R.id.edit);
			backButton = (ImageButton) findViewById(R.id.btn_back);// 返回

			// 评论输入
			plAddTv = (EditText) findViewById(R.id.pl_add_tv);
			plSendTv = (TextView) findViewById(R.id.pl_send_tv);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The activity is the single click listener for these views, and onClick tells them apart by
	 * view id; list taps go to ReplyOnItemClickListener instead.
	 */
	private void bindView() {
		try {
			// Every edit to the reply input is passed through the character filter in EidtWather.
			plAddTv.addTextChangedListener(new EidtWather(plAddTv));

			dynamicPlBt.setOnClickListener(this);// 回复
			dynamicDzBt.setOnClickListener(this);// 点赞

			plSendTv.setOnClickListener(this);// 发送

			backButton.setOnClickListener(this);// 返回
			editBtn.setOnClickListener(this);// 菜单
			dynamicPlList
					.setOnItemClickListener(new ReplyOnItemClickListener());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 教师查看班级动态详情
	 */
	public void classDynamicDetail() {
		try {
			if (NetworkHelper
					.isNetworkAvailable(ClassDynamicDetailActivity.this)) {
				// 获取数据
				operateFlag = "0";
				mHandler.sendEmptyMessage(FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG);
				ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
				// The request object is filled with tid, the user id and is_teacher = 1 before
				// Md5Util turns it into the request message.
				setClassDynamicDetailDate(classGroupInfoRo);
				String requestAddClassGroupMsg = Md5Util
						.organizeClassDynamicDetailMsg(classGroupInfoRo);
				HttpUtils.loadJsonStringPost(this,
						"https://interface.kidsapp.example/mycen/interface3.0/dynamic", requestAddClassGroupMsg,
						"dynamicDetail", new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(T response) {

								try {
									if (response != null
											&& !"".equals(response)) {
										jsonObject = JSONObject
												.fromObject(response);
										String ret_code = jsonObject
												.getString("ret_code");
										// With ret_code "0000", ret_data is mapped to
										// ClassDynamicShowInfo by Gson, and its type field is
										// copied into video_pic_type for the picture adapters
										// before the model is posted to the handler.
										if ("0000"
												.equals(ret_code)) {

											retMsg = jsonObject
													.getString("ret_msg");
											JSONObject jsonObjectDetail = jsonObject
													.getJSONObject("ret_data");
											Gson gson = new Gson();
											ClassDynamicShowInfo showClassDynamicDetail = gson
													.fromJson(
															jsonObjectDetail
																	.toString(),
															ClassDynamicShowInfo.class);
											String type = showClassDynamicDetail
													.getType();// 图片和视频标识

											showClassDynamicDetail
													.setVideo_pic_type(type);
											Message msg = mHandler
													.obtainMessage(
															FamilyConstant.HANDLE_CLASS_DYNAMIC_DETAIL_MSG_ID,
															showClassDynamicDetail);
											mHandler.sendMessage(msg);
										} else {
											// For any other ret_code, the signature is recomputed
											// over the response: a mismatch reports a signature
											// error, and a match shows the server's ret_msg
											// through retMsg.
											String newSecret = Md5Util
													.getSign(jsonObject);
											String responseSecret = jsonObject
													.getString("signature");
											if (!newSecret
													.equals(responseSecret)) {// 判断动态标识是否匹配
												Message msg = mHandler
														.obtainMessage(FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID);
												mHandler.sendMessage(msg);
											} else {// 响应错误消息
												retMsg = jsonObject
														.getString("ret_msg");
												Message msg = mHandler
														.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
												mHandler.sendMessage(msg);
											}
										}
									} else {
										Message msg = mHandler
												.obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
										mHandler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onHttpFail(VolleyError error) {
								// 服务器端异常
								Message msg = mHandler
										.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
								mHandler.sendMessage(msg);
							}
						});
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
				loadLocalClassDynamic(tid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 教师查看班级动态详情提交数据格式
	 * 
	 * @param classGroupInfoRo
	 */
	public void setClassDynamicDetailDate(
			ClassDynamicInfoRo classGroupInfoRo) {
		classGroupInfoRo.setTid(tid);//动态Id
		classGroupInfoRo.setUserid(LoginState.getsLoginResponseInfo()
				.getUserid());//用户ID
		classGroupInfoRo.setIs_teacher(1);
	}

	/**
	 * 教师删除班级动态提交数据格式
	 * 
	 * @param classGroupInfoRo
	 */
	public void setDelDynamicDate(ClassDynamicInfoRo classGroupInfoRo) {
		try {
			classGroupInfoRo.setTid(tid);// 动态id
			classGroupInfoRo.setUserid(LoginState.getsLoginResponseInfo()
					.getUserid());// 用户id
			classGroupInfoRo.setIs_teacher(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 班级动态数据本地加载
	 * 
	 * @param tid
	 */
	public void loadLocalClassDynamic(final int tid) {
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ClassDynamicShowInfo showClassDynamicDetail = getDynamicDbData(tid);
					List<VideoOrPicRo> videoPicList = new ArrayList<VideoOrPicRo>();
					List<ClassDynamicAttentionInfo> attentionList = new ArrayList<ClassDynamicAttentionInfo>();
					List<ClassDynamicReplyInfo> classDynamicReplyList = new ArrayList<ClassDynamicReplyInfo>();

					// 1.获取表digg数据
					if (showClassDynamicDetail.getTid() == null) {
						return;
					}
					int tid = showClassDynamicDetail.getTid();
					List<ClassDynamicDiggInfo> dynamicDiggList = getDynamicDiggDbData(tid);
					showClassDynamicDetail.setDigg(dynamicDiggList);

					// 2.获取Reply表数据
					List<ClassDynamicReplyInfo> dynamicReplyList = getDynamicReplyDbData(tid);
					showClassDynamicDetail.setReply(dynamicReplyList);

					// 3.获取表attention数据
					List<ClassDynamicAttentionInfo> dynamicAttentionList = getDynamicAttentionDbData(tid);
					showClassDynamicDetail
							.setAttention(dynamicAttentionList);

					Message msg = mHandler
							.obtainMessage(
									FamilyConstant.HANDLE_CLASS_DYNAMIC_DETAIL_SHOW_MSG_ID,
									showClassDynamicDetail);
					mHandler.sendMessage(msg);

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查询表attention数据
	 */
	private List<ClassDynamicAttentionInfo> getDynamicAttentionDbData(int tid) {
		// Only member_name is restored from each cached attention row; any failure returns the
		// rows read so far.
		List<ClassDynamicAttentionInfo> dynamicAttentionList = new ArrayList<ClassDynamicAttentionInfo>();
		try {
			String sql = "SELECT * FROM ClassDynamicAttentionInfo where tid=?";
			String[] selectionArgs = { tid + "" };
			Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				ClassDynamicAttentionInfo attention = new ClassDynamicAttentionInfo();
				attention.setMember_name(cursor.getString(cursor
						.getColumnIndex("member_name")));
				dynamicAttentionList.add(attention);
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dynamicAttentionList;

	}

	/**
	 * 查询Reply表数据
	 */
	private List<ClassDynamicReplyInfo> getDynamicReplyDbData(int tid) {
		// Only the reply names and the message are restored, and tid is set from the argument;
		// every other field of the cached reply keeps its default.
		List<ClassDynamicReplyInfo> dynamicReplyList = new ArrayList<ClassDynamicReplyInfo>();
		try {
			String sql = "SELECT * FROM ClassDynamicReplyInfo where tid=?";
			String[] selectionArgs = { tid + "" };
			Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				ClassDynamicReplyInfo reply = new ClassDynamicReplyInfo();
				reply.setReply_name(cursor.getString(cursor
						.getColumnIndex("reply_name")));
				reply.setSend_name(cursor.getString(cursor
						.getColumnIndex("send_name")));
				reply.setReplay_message(cursor.getString(cursor
						.getColumnIndex("replay_message")));
				reply.setTid(tid);
				dynamicReplyList.add(reply);
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dynamicReplyList;
	}

	/**
	 * 查询localDb表digg数据
	 */
	private List<ClassDynamicDiggInfo> getDynamicDiggDbData(int tid) {
		// Only the face path is restored from each cached digg row.
		List<ClassDynamicDiggInfo> dynamicDiggList = new ArrayList<ClassDynamicDiggInfo>();
		try {
			String sql = "SELECT * FROM ClassDynamicDiggInfo where tid=?";
			String[] selectionArgs = { tid + "" };
			Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo();
				digg.setFace(cursor.getString(cursor.getColumnIndex("face")));
				dynamicDiggList.add(digg);
			}
			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dynamicDiggList;

	}

	/**
	 * 获取数据库动态数据
	 * 
	 * @return
	 */
	private ClassDynamicShowInfo getDynamicDbData(int tid) {
		ClassDynamicShowInfo dynamic = new ClassDynamicShowInfo();
		try {
			String sql = "SELECT * FROM ClassDynamicShowInfo where  tid = ? ";
			String[] selectionArgs = { tid + "" };
			Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
			while (cursor.moveToNext()) {
				dynamic.setFace(cursor.getString(cursor.getColumnIndex("face")));
				dynamic.setDigg_count(cursor.getInt(cursor
						.getColumnIndex("digg_count")));
				dynamic.setLastposter(cursor.getString(cursor
						.getColumnIndex("lastposter")));
				dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
				dynamic.setIs_teacher(cursor.getInt(cursor
						.getColumnIndex("is_teacher")));
				dynamic.setSubject(cursor.getString(cursor
						.getColumnIndex("subject")));
				dynamic.setLastpost(cursor.getString(cursor
						.getColumnIndex("lastpost")));
				dynamic.setDateline(cursor.getString(cursor
						.getColumnIndex("dateline")));
				dynamic.setMessage(cursor.getString(cursor
						.getColumnIndex("message")));
				dynamic.setPicture(cursor.getString(cursor
						.getColumnIndex("picture")));
				dynamic.setAuthor(cursor.getString(cursor
						.getColumnIndex("author")));
				dynamic.setViews(cursor.getInt(cursor.getColumnIndex("views")));
				dynamic.setAuthorid(cursor.getInt(cursor
						.getColumnIndex("authorid")));
				dynamic.setPicture_thumb(cursor.getString(cursor
						.getColumnIndex("picture_thumb")));
				dynamic.setReplies(cursor.getInt(cursor
						.getColumnIndex("replies")));
				dynamic.setName(cursor.getString(cursor.getColumnIndex("name")));
				dynamic.setAlbums_id(cursor.getInt(cursor
						.getColumnIndex("albums_id")));
				dynamic.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
				dynamic.setAlbum_name(cursor.getString(cursor
						.getColumnIndex("album_name")));
				dynamic.setHave_digg((cursor.getInt(cursor
						.getColumnIndex("have_digg"))));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dynamic;
	}

	/**
	 * 班级动态数据加载到本地
	 * 
	 * @param classDynamicMain
	 */
	public void insertClassDynamicInfo(ClassDynamicShowInfo classDynamicMain) {
		try {
			// 1.删除提醒、评论、点赞表数据
			sqlitedb.delete("ClassDynamicAttentionInfo", "tid = ?",
					new String[] { classDynamicMain.getTid() + "" });
			sqlitedb.delete("ClassDynamicReplyInfo", "tid = ?",
					new String[] { classDynamicMain.getTid() + "" });
			sqlitedb.delete("ClassDynamicDiggInfo", "tid = ?",
					new String[] { classDynamicMain.getTid() + "" });

			// 2. 插入前先删除，如果tid存在则删除
			sqlitedb.delete("ClassDynamicShowInfo", "tid = ?",
					new String[] { classDynamicMain.getTid() + "" });

			// 班级动态
			if (LoginState.getsLoginResponseInfo().getClassid() != null
					&& !"".equals(LoginState.getsLoginResponseInfo()
							.getClassid())) {
				classDynamicMain.setClass_id(Integer
						.parseInt(LoginState.getsLoginResponseInfo()
								.getClassid()));
			}
			ContentValues dynamicCv = new ContentValues();
			createContentValues(dynamicCv, classDynamicMain);
			sqlitedb.insert("ClassDynamicShowInfo", null, dynamicCv);

			List<ClassDynamicDiggInfo> digg = classDynamicMain.getDigg();
			List<ClassDynamicReplyInfo> reply = classDynamicMain.getReply();
			List<ClassDynamicAttentionInfo> attention = classDynamicMain
					.getAttention();

			// 点赞列表
			if (digg != null && digg.size() > 0) {
				// Each digg gets the parent tid before its ContentValues are built, so the row can
				// be found later by the tid query in getDynamicDiggDbData.
				for (int j = 0; j < digg.size(); j++) {
					digg.get(j).setTid(classDynamicMain.getTid());// 设置动态id
					ContentValues dynamicDiggCv = new ContentValues();
					createContentDiggValues(dynamicDiggCv, digg.get(j));// 点赞列表
					sqlitedb.insert("ClassDynamicDiggInfo", null, dynamicDiggCv);
				}
			}

			// 评论列表
			if (reply != null && reply.size() > 0) {
				// Replies are stamped with the parent tid the same way, so getDynamicReplyDbData
				// can find them.
				for (int j = 0; j < reply.size(); j++) {
					reply.get(j).setTid(classDynamicMain.getTid());// 设置动态id
					ContentValues dynamicReplyCv = new ContentValues();
					createContentReplyValues(dynamicReplyCv, reply.get(j));// 班级动态评论
					sqlitedb.insert("ClassDynamicReplyInfo", null, dynamicReplyCv);
				}
			}

			// 提醒列表
			if (attention != null && attention.size() > 0) {
				// Attention rows also get the parent tid before they are inserted.
				for (int j = 0; j < attention.size(); j++) {
					attention.get(j).setTid(classDynamicMain.getTid());// 设置动态id

					ContentValues dynamicAttentionCv = new ContentValues();
					createContentAttentionValues(dynamicAttentionCv,
							attention.get(j));// 班级动态提醒
					sqlitedb.insert("ClassDynamicAttentionInfo", null, dynamicAttentionCv);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 首页图片视频查看
	 * 
	 * @param showClassDynamicDetail
	 */
	public void showMorePicDetailData(ClassDynamicShowInfo showClassDynamicDetail) {
		try {
			String[] imgUrls;
			// On the first render the adapter is created and attached with setAdapter; later
			// renders reuse it and only refresh it, so the two branches must give the same layout
			// for the same count.
			if (adapter == null) {
				adapter = new ClassDynamicPicDetailListAdapter(this);

				adapter.setVideo_pic_type(showClassDynamicDetail
						.getVideo_pic_type());
				if (showClassDynamicDetail != null) {
					adapter.setTid(showClassDynamicDetail.getTid());
					String thumbs = showClassDynamicDetail.getPicture_thumb();
					String[] originalImgUrls = null;// 原图地址
					String[] imgUrls1 = null;// 缩略图地址

					if (thumbs != null && !"".equals(thumbs)) {
						imgUrls1 = thumbs.split("\\|");
						// The first thumbnail is kept as the share image.
						firstImageUrl = imgUrls1[0];
					}
					String pictures = showClassDynamicDetail.getPicture();
					if (pictures != null && !"".equals(pictures)) {
						originalImgUrls = pictures.split("\\|");
					}

					// No thumbnails hides both grids.
					if (imgUrls1 == null) {
						picView.setVisibility(View.GONE);
						picOtherView.setVisibility(View.GONE);
					} else if (imgUrls1 != null && imgUrls1.length == 1) {// 大图显示
						picView.setNumColumns(2);
						adapter.setImgUriLs(imgUrls1);
						picView.setVisibility(View.VISIBLE);
						picOtherView.setVisibility(View.GONE);
						picView.setAdapter(adapter);
					} else if ((imgUrls1 != null && imgUrls1.length == 2)
							|| (imgUrls1 != null && imgUrls1.length == 3)) {// 小图显示
						adapter.setImgUriLs(imgUrls1);
						picView.setNumColumns(3);
						picView.setVisibility(View.VISIBLE);
						picOtherView.setVisibility(View.GONE);
						picView.setAdapter(adapter);
					} else if (imgUrls1 != null && imgUrls1.length > 3) {// 大于3小图显示
						String[] firstImgUrls = new String[1];
						firstImgUrls[0] = imgUrls1[0];
						picView.setNumColumns(1);// 显示一列
						adapter.setImgUriLs(firstImgUrls);
						picView.setVisibility(View.VISIBLE);
						picOtherView.setVisibility(View.VISIBLE);
						picView.setAdapter(adapter);
					}
					// Full-size addresses from the picture field; null when that field is empty.
					adapter.setTotalImgUriLs(originalImgUrls);
				}
			} else {
				String thumbs = showClassDynamicDetail.getPicture_thumb();
				String pictures = showClassDynamicDetail.getPicture();

				imgUrls = null;
				String[] originalImgUrls = null;// 原图地址
				if (thumbs != null && !"".equals(thumbs)) {
					imgUrls = thumbs.split("\\|");
					firstImageUrl = imgUrls[0];
				}
				if (pictures != null && !"".equals(pictures)) {
					originalImgUrls = pictures.split("\\|");
				}
				if (imgUrls == null) {// 0
					picView.setVisibility(View.GONE);
					picOtherView.setVisibility(View.GONE);
				} else if (imgUrls != null && imgUrls.length == 1) {// 1
					picView.setNumColumns(2);
					adapter.setImgUriLs(imgUrls);
					picView.setVisibility(View.VISIBLE);
					picOtherView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				} else if ((imgUrls != null && imgUrls.length == 2)
						|| (imgUrls != null && imgUrls.length == 3)) {// 2.3
					picView.setNumColumns(3);
					adapter.setImgUriLs(imgUrls);
					picView.setVisibility(View.VISIBLE);
					picOtherView.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				} else if (imgUrls != null && imgUrls.length > 3) {// 大于3小图显示
					String[] firstImgUrls = new String[1];
					firstImgUrls[0] = imgUrls[0];
					picView.setNumColumns(1);// 显示一列
					adapter.setImgUriLs(firstImgUrls);
					picView.setVisibility(View.VISIBLE);
					picOtherView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
				adapter.setTotalImgUriLs(originalImgUrls);
			}

			// otherAdapter receives data only when there are more than 3 thumbnails; for smaller
			// counts these branches only set the visibility of the two grids.
			if (otherAdapter == null) {
				otherAdapter = new ClassDynamicPicDetailListAdapter(this);
				otherAdapter.setVideo_pic_type(showClassDynamicDetail
						.getVideo_pic_type());
				if (showClassDynamicDetail != null) {
					otherAdapter.setTid(showClassDynamicDetail.getTid());
					String thumbs = showClassDynamicDetail.getPicture_thumb();
					String[] originalImgUrls = null;// 原图地址
					imgUrls = null;// 缩略图地址

					if (thumbs != null && !"".equals(thumbs)) {
						imgUrls = thumbs.split("\\|");
					}
					String pictures = showClassDynamicDetail.getPicture();
					if (pictures != null && !"".equals(pictures)) {
						originalImgUrls = pictures.split("\\|");
					}

					if (imgUrls == null) {
						picView.setVisibility(View.GONE);
						picOtherView.setVisibility(View.GONE);
					} else if (imgUrls != null && imgUrls.length == 1) {
						picView.setVisibility(View.VISIBLE);
						picOtherView.setVisibility(View.GONE);
					} else if ((imgUrls != null && imgUrls.length == 2)
							|| (imgUrls != null && imgUrls.length == 3)) {// 小图显示
						picView.setVisibility(View.VISIBLE);
						picOtherView.setVisibility(View.GONE);
					} // 大于3
					else if (imgUrls != null && imgUrls.length > 3) {// 大于3小图显示
						// 除第一张外的缩略图地址
						String[] otherImgUrls = new String[imgUrls.length - 1];
						for (int i = 1; i < imgUrls.length; i++) {
							otherImgUrls[i - 1] = imgUrls[i];
						}
						picOtherView.setVisibility(View.VISIBLE);
						picOtherView.setNumColumns(2);// 显示2列
						otherAdapter.setCurrentCountFlag("1");
						otherAdapter.setImgUriLs(otherImgUrls);
						picOtherView.setAdapter(otherAdapter);
					}
					otherAdapter.setTotalImgUriLs(originalImgUrls);
				}
				otherAdapter.setSourceFlag("1");

			} else {
				String thumbs = showClassDynamicDetail.getPicture_thumb();
				String pictures = showClassDynamicDetail.getPicture();

				String[] imgUrls1 = null;
				String[] originalImgUrls = null;// 原图地址
				if (thumbs != null && !"".equals(thumbs)) {
					imgUrls1 = thumbs.split("\\|");
				}
				if (pictures != null && !"".equals(pictures)) {
					originalImgUrls = pictures.split("\\|");
				}

				if (imgUrls1 == null) {// 0
					picView.setVisibility(View.GONE);
					picOtherView.setVisibility(View.GONE);
				} else if (imgUrls1 != null && imgUrls1.length == 1) {// 1
					picView.setVisibility(View.VISIBLE);
					picOtherView.setVisibility(View.GONE);
				} else if ((imgUrls1 != null && imgUrls1.length == 2)
						|| (imgUrls1 != null && imgUrls1.length == 3)) {// 2.3
					picView.setVisibility(View.VISIBLE);
					picOtherView.setVisibility(View.GONE);
				} else if (imgUrls1 != null && imgUrls1.length > 3) {// 大于3小图显示
					// 除第一张外的缩略图地址
					String[] otherImgUrls = new String[imgUrls1.length - 1];
					for (int i = 1; i < imgUrls1.length; i++) {
						otherImgUrls[i - 1] = imgUrls1[i];
					}

					otherAdapter.setImgUriLs(otherImgUrls);
					picOtherView.setVisibility(View.VISIBLE);
					picOtherView.setNumColumns(2);// 显示2列
					otherAdapter.notifyDataSetChanged();
				}
				otherAdapter.setTotalImgUriLs(originalImgUrls);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Posts a "deleteDynamic" request for the current tid, handling the response the same way as
	 * the detail request. Success posts HANDLE_DEL_DYNAMIC_DETAIL_MSG_ID, which returns the delete
	 * result to the caller and closes the screen; offline, the screen is reloaded from the cache.
	 */
	private void deleteDynamic() {
		try {
			if (NetworkHelper
					.isNetworkAvailable(ClassDynamicDetailActivity.this)) {
				// 获取数据
				operateFlag = "3";
				mHandler.sendEmptyMessage(FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG);
				ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
				setDelDynamicDate(classGroupInfoRo);
				String requestDelDynamicMsg = Md5Util
						.organizeDelDynamicMsg(classGroupInfoRo);
				HttpUtils.loadJsonStringPost(this,
						"https://interface.kidsapp.example/mycen/interface3.0/dynamic", requestDelDynamicMsg,
						"deleteDynamic", new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(T response) {

								try {
									if (response != null
											&& !"".equals(response)) {
										jsonObject = JSONObject
												.fromObject(response);
										String ret_code = jsonObject
												.getString("ret_code");
										if ("0000"
												.equals(ret_code)) {
											Message msg = mHandler
													.obtainMessage(FamilyConstant.HANDLE_DEL_DYNAMIC_DETAIL_MSG_ID);
											mHandler.sendMessage(msg);
										} else {
											String newSecret = Md5Util
													.getSign(jsonObject);
											String responseSecret = jsonObject
													.getString("signature");
											if (!newSecret
													.equals(responseSecret)) {// 判断动态标识是否匹配
												Message msg = mHandler
														.obtainMessage(FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID);
												mHandler.sendMessage(msg);
											} else {// 响应错误消息
												retMsg = jsonObject
														.getString("ret_msg");
												Message msg = mHandler
														.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
												mHandler.sendMessage(msg);
											}
										}
									} else {
										Message msg = mHandler
												.obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
										mHandler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onHttpFail(VolleyError error) {
								// 服务器端异常
								Message msg = mHandler
										.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
								mHandler.sendMessage(msg);
							}
						});
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
				loadLocalClassDynamic(tid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 点赞详情加载
	 * 
	 * @param showClassDynamicDetail
	 */
	public void showDzDetailData(ClassDynamicShowInfo showClassDynamicDetail) {
		try {
			// layoutDz is only ever made visible here, never hidden, so an empty list keeps
			// whatever visibility it had before.
			if (showClassDynamicDetail.getDigg() != null
					&& showClassDynamicDetail.getDigg().size() > 0) {
				layoutDz.setVisibility(View.VISIBLE);
			}
			if (dzAdapter == null) {
				dzAdapter = new ClassDynamicDzDetailListMoreAdapter(this);
				dzAdapter.setDzImgUriList(showClassDynamicDetail.getDigg());
				dynamicdzHead.setAdapter(dzAdapter);
			} else {
				dzAdapter.setDzImgUriList(showClassDynamicDetail.getDigg());
				dzAdapter.notifyDataSetChanged();
			}

			// The probe carries only the user id, so contains finds it only if
			// ClassDynamicDiggInfo.equals treats entries with the same user id as equal.
			ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo();
			digg.setUserid(LoginState.getsLoginResponseInfo().getUserid());
			if (classDynamicDetail != null
					&& classDynamicDetail.getDigg() != null
					&& classDynamicDetail.getDigg().contains(digg)) {
				// 已经赞过了
				Drawable drawable = getResources().getDrawable(
						R.drawable.a31_1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				dynamicDzBt.setCompoundDrawables(drawable, null, null, null);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 评论详情加载
	 * 
	 * @param showClassDynamicDetail
	 */
	public void showPlDetailData(ClassDynamicShowInfo showClassDynamicDetail) {
		try {
			if (plAdapter == null) {
				// A null model leaves the adapter's reply list unset; the adapter is still
				// attached or refreshed.
				plAdapter = new ClassDynamicPlDetailListMoreAdapter(this, this);
				if (showClassDynamicDetail != null) {
					plAdapter.setReplyList(showClassDynamicDetail.getReply());
				}
				dynamicPlList.setAdapter(plAdapter);
			} else {
				if (showClassDynamicDetail != null) {
					plAdapter.setReplyList(showClassDynamicDetail.getReply());
				}
				plAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取表中动态点赞的次数
	 */
	private int getDynamicDiggCount(int tid) {
		int count = 0;
		try {
			String sql = "SELECT count(*) FROM ClassDynamicDiggInfo where tid=? and userid=?";
			String[] selectionArgs = { tid + "",
					LoginState.getsLoginResponseInfo().getUserid() };
			Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
			while (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	// 点赞事件,flag为0为未赞过，为１为已经赞过了
	public void dzClickEvent(View v, ClassDynamicInfoRo classGroupInfoRo,
			String flag) {
		try {
			if ("0".equals(flag)) {
				// 请求服务器提交点赞
				diggDynamic(classGroupInfoRo);
				// setCompoundDrawables draws nothing useful unless bounds are set, so the drawable
				// gets its intrinsic minimum size first.
				Drawable drawable = getResources().getDrawable(
						R.drawable.a31_1);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				dynamicDzBt.setCompoundDrawables(drawable, null, null, null);
			} else {
				Toast.makeText(this, "已经点赞过，不需要重复点赞", Toast.LENGTH_LONG)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 提交点赞
	 */
	public void diggDynamic(ClassDynamicInfoRo classGroupInfoRo) {

		operateFlag = "2";
		try {
			if (NetworkHelper
					.isNetworkAvailable(ClassDynamicDetailActivity.this)) {
				String requestAddClassGroupMsg = Md5Util
						.organizeDiggClassDynamicMsg(classGroupInfoRo);
				HttpUtils.loadJsonStringPost(this,
						"https://interface.kidsapp.example/mycen/interface3.0/dynamic", requestAddClassGroupMsg,
						"digg", new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(final T response) {
								new Thread(new Runnable() {

									@Override
									public void run() {

										try {
											if (response != null
													&& !"".equals(response)) {
												JSONObject jsonObject = JSONObject
														.fromObject(response);

												String ret_code = jsonObject
														.getString("ret_code");

												if ("0000"
														.equals(ret_code)) {
													String ret_msg = jsonObject
															.getString("ret_msg");
												}

											} else {
												// 获取失败
												Message msg = mHandler
														.obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
												mHandler.sendMessage(msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								}).start();
							}

							@Override
							public void onHttpFail(VolleyError error) {
								// 服务器端异常
								Message msg = mHandler
										.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
								mHandler.sendMessage(msg);
							}
						});

			} else {
				Toast.makeText(this,
						getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 教师给班级动态回复评论内容
	 */
	public void replyDynamic() {
		try {
			if (NetworkHelper
					.isNetworkAvailable(ClassDynamicDetailActivity.this)) {
				// 评论数目加1
				int idynamicPls = 0, iplBtCount = 0;

				String splBtCount = dynamicPlBt.getText().toString();
				String dynamicPls = this.dynamicPls.getText().toString();
				if (splBtCount != null && !"".equals(splBtCount)) {
					iplBtCount = Integer.parseInt(splBtCount) + 1;
				} else {
					iplBtCount = 1;
				}

				if (dynamicPls != null && !"".equals(dynamicPls)) {
					dynamicPls = dynamicPls.replace("一共", "");
					dynamicPls = dynamicPls.replace("条评论", "");
					dynamicPls = dynamicPls.replace("查看", "");
					if (dynamicPls != null && !"".equals(dynamicPls)) {
						idynamicPls = Integer.parseInt(dynamicPls) + 1;
					}
				} else {
					idynamicPls = 1;
				}
				dynamicPlBt.setText("" + iplBtCount);
				this.dynamicPls.setText("一共" + idynamicPls + "条评论");
				// The request is built from classGroupInfoPlRo together with plFlag, which tells
				// the builder whether this is a reply to another reply, and is posted as
				// "comment".
				String requestAddClassGroupMsg = Md5Util
						.organizeReplyClassDynamicMsg(classGroupInfoPlRo,
								plFlag);
				HttpUtils.loadJsonStringPost(this,
						"https://interface.kidsapp.example/mycen/interface3.0/dynamic", requestAddClassGroupMsg,
						"comment", new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(T response) {
								try {
									if (response != null
											&& !"".equals(response)) {
										jsonObject = JSONObject
												.fromObject(response);
										String ret_code = jsonObject
												.getString("ret_code");
										// ret_data holds the new reply's pid. It is written onto
										// the first reply in the list when that reply has no pid
										// yet, which is why the send branch in onClick inserts the
										// new reply at index 0.
										String ret_data = jsonObject
												.getString("ret_data");// 返回pid
										// 把返回的pid设置到新提交的评论
										if (classDynamicDetail.getReply() != null
												&& classDynamicDetail.getReply()
														.size() > 0) {
											if (classDynamicDetail.getReply()
													.get(0).getPid() == null
													|| ""
															.equals(classDynamicDetail
																	.getReply()
																	.get(0)
																	.getPid())) {
												classDynamicDetail.getReply()
														.get(0).setPid(ret_data);
											}
										}

										// Failure codes follow the same signature check as the
										// other requests.
										if ("0000"
												.equals(ret_code)) {
											Message msg = mHandler
													.obtainMessage(FamilyConstant.HANDLE_DYNAMIC_PL_UPDATE_MSG_ID);
											mHandler.sendMessage(msg);
										} else {
											String newSecret = Md5Util
													.getSign(jsonObject);
											String responseSecret = jsonObject
													.getString("signature");
											if (!newSecret
													.equals(responseSecret)) {// 判断动态标识是否匹配
												Message msg = mHandler
														.obtainMessage(FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID);
												mHandler.sendMessage(msg);
											} else {// 响应错误消息
												retMsg = jsonObject
														.getString("ret_msg");
												Message msg = mHandler
														.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
												mHandler.sendMessage(msg);
											}
										}

									} else {
										// 获取失败
										Message msg = mHandler
												.obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
										mHandler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onHttpFail(VolleyError error) {
								// 服务器端异常
								Message msg = mHandler
										.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
								mHandler.sendMessage(msg);

							}
						});
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示popuwindow
	 */
	private void showWindow(View parent) {
		try {
			if (popupWindow == null) {
				View popView = LayoutInflater.from(this).inflate(
						R.layout.menu_class_dynamic, null);
				mShareButton = (Button) popView
						.findViewById(R.id.btn_upload_img);
				mShareButton.setText("分享");
				mShareButton.setVisibility(View.VISIBLE);
				mRenameButton = (Button) popView.findViewById(R.id.btn_rename);
				mRenameButton.setVisibility(View.GONE);
				mPopDeleteButton = (Button) popView.findViewById(R.id.btn_delete);
				mPopCancelButton = (Button) popView.findViewById(R.id.btn_cancel);
				mPopDeleteButton.setOnClickListener(this);
				mPopCancelButton.setOnClickListener(this);
				mShareButton.setOnClickListener(this);

				WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
				// The popup spans the full display width, and its height wraps its content.
				popupWindow = new PopupWindow(popView, windowManager
						.getDefaultDisplay().getWidth(),
						WindowManager.LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				popupWindow.setAnimationStyle(R.style.popwindow_Animation);
				popupWindow.setOutsideTouchable(true);
				// A non-null background is set together with outside-touchable, so that taps
				// outside the popup dismiss it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());

				// Half the display width minus half the popup width; since both widths are equal,
				// for example 1080 / 2 - 1080 / 2 = 0.
				mPopXPos = windowManager.getDefaultDisplay().getWidth() / 2
						- popupWindow.getWidth() / 2;
				Log.i("coder", "xPos:" + mPopXPos);
			}
			popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onClick(View v) {
		try {
			// All taps on the screen's views and on the popup's buttons are routed through this
			// switch; any exception thrown inside a case is caught and printed.
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.edit:
				// The keyboard is hidden before the menu popup opens at the bottom of the root
				// layout.
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 隐藏软键盘
				showWindow(class_dynamic_detail);
				break;
			//点击回复动态按钮
			case R.id.pl_send_tv:
				// Input that is blank after trimming is refused with a toast, and no request is
				// made.
				if (plAddTv.getText().toString().trim().equals("")) {
					PreferencesHelper.showToast(getApplicationContext(),
							"内容不能为空");
					return;
				}
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);

				// 评论
				classDynamicDetail.getTid();
				// Reply request fields: tid, the user's numeric id, the user name, is_teacher = 1
				// and the trimmed message. A non-numeric user id leaves authorid unchanged,
				// because the parse error is swallowed.
				classGroupInfoPlRo.setTid(classDynamicDetail.getTid());//tid（动态id）
				try {
					classGroupInfoPlRo.setAuthorid(Integer
							.parseInt(LoginState.getsLoginResponseInfo()
									.getUserid()));//userid(用户id)
				} catch (Exception e) {
				}

				classGroupInfoPlRo.setAuthor(LoginState
						.getsLoginResponseInfo().getUname());//回复数据提交信息详情
				classGroupInfoPlRo.setIs_teacher(1);

				// This reply object is only for the on-screen list; the server request uses
				// classGroupInfoPlRo instead.
				ClassDynamicReplyInfo reply = new ClassDynamicReplyInfo();// 页面显示
				reply.setReplay_message(plAddTv.getText().toString().trim());//获取输入框
				classGroupInfoPlRo.setMessage(plAddTv.getText().toString()
						.trim());// 提交数据加载回复作者

				// When replying to a reply, the target name stored by ReplyOnItemClickListener is
				// copied onto the displayed reply.
				if ("1".equals(plFlag)) {
					String replyAuthor = LoginState.getsLoginResponseInfo()
							.getUname();
					reply.setSend_name(replyAuthor);
					reply.setReply_name(classGroupInfoPlRo.getReply_name());// 对象，由列表获取
				} else {
					reply.setSend_name(LoginState.getsLoginResponseInfo()
							.getUname());
				}
				// The local insert below runs whether or not replyDynamic actually sent anything,
				// for example when the network is unavailable.
				operateFlag = "1";
				// 请求回复数据
				replyDynamic();

				// 页面显示操作
				reply.setFace(LoginState.getsLoginResponseInfo().getFace());//获取用户头像
				// The new reply goes to index 0, where replyDynamic's callback looks for a reply
				// without a pid, and the replies count is set to the list's size.
				classDynamicDetail.getReply().add(0, reply);
				classDynamicDetail.setReplies(classDynamicDetail.getReply().size());
				plAdapter.notifyDataSetChanged();
				
				if (plAddTv != null) {
					plAddTv.setText("");
				}
				// plFlag is reset to "0" and the hint cleared, so the next send is a plain reply
				// unless another list item is tapped.
				plFlag = "0";
				plAddTv.setHint("");
				
				//点击回复动态，必须要获取把被评论后的数据交给主界面Intent intent
				Intent intent = new Intent();
				intent.setClass(ClassDynamicDetailActivity.this,
						MainActivity.class);
				Bundle bundle = new Bundle();
				classDynamicDetail.setDelFlag("1");//删除标志
				bundle.putSerializable("classDynamicDetail",
						classDynamicDetail);
				intent.putExtras(bundle);
				setResult(FamilyConstant.BACK_DZ_DYNAMIC_MSG_ID, intent);
				
				break;
			case R.id.dynamic_dz_bt:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(this);
				}
				// Any visible progress dialog is closed, and the animation helper is attached to
				// the window once and reused on later taps.
				mDailog.dismissDialog();
				if (mSmallBang == null) {
					mSmallBang = SmallBang.attach2Window(this);
				}
				PreferencesHelper.like(v, mSmallBang);
				// 点赞 判断是否点过赞，若点过赞,提示不需要重复点赞，否则刷新数据
				// 如果前面没有点过赞的话就显示点赞的列表
				if (getDynamicDiggCount(classDynamicDetail.getTid()) == 0) {

					// 页面显示点赞
					// 判断该用户是否点过赞
					ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo();
					digg.setUserid(LoginState.getsLoginResponseInfo()
							.getUserid());
					if (classDynamicDetail != null
							&& classDynamicDetail.getDigg() != null
							&& classDynamicDetail.getDigg().contains(digg)) {
						// 已经赞过了
						dzClickEvent(v, null, "1");
					} else {
						// The new total is read from the button text; for example, "7" becomes 8,
						// and an empty text becomes 1. Non-numeric text throws into the outer
						// catch before anything else changes.
						String currentDzCount = dynamicDzBt.getText() + "";// 当前点赞的总人数
						int tempCount = 0;
						if (currentDzCount != null
								&& !"".equals(currentDzCount)) {
							tempCount = Integer.parseInt(currentDzCount) + 1;
						} else {
							tempCount = 1;
						}
						// 新加一个实例 头像
						dynamicDzBt.setText(tempCount + "");
						layoutDz.setVisibility(View.VISIBLE);

						LoginResponseInfo loginResponseInfo = LoginState
								.getsLoginResponseInfo();
						String path = loginResponseInfo.getFace();

						// The new entry carries the user's face path so the avatar grid can show
						// it right away; the list is created first if the model has none.
						digg.setFace(path);

						if (classDynamicDetail.getDigg() == null) {
							classDynamicDetail
									.setDigg(new ArrayList<ClassDynamicDiggInfo>());
						}
						// 点赞个数加1
						classDynamicDetail.setDigg_count(tempCount);
						// 动态详情点赞数加１
						classDynamicDetail.getDigg().add(digg);

						// The adapter is taken back from the grid instead of the dzAdapter field;
						// the digg list is refreshed there before the request object is built and
						// sent.
						ClassDynamicDzDetailListMoreAdapter tempDzAdapter = (ClassDynamicDzDetailListMoreAdapter) dynamicdzHead
								.getAdapter();
						tempDzAdapter.setDzImgUriList(classDynamicDetail
								.getDigg());
						tempDzAdapter.notifyDataSetChanged();

						ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
						classGroupInfoRo.setTid(classDynamicDetail.getTid());
						classGroupInfoRo.setUserid(LoginState
								.getsLoginResponseInfo().getUserid());
						classGroupInfoRo.setUser_name(LoginState
								.getsLoginResponseInfo().getUname());
						classGroupInfoRo.setIs_teacher(1);

						// 提交点赞数据
						dzClickEvent(v, classGroupInfoRo, "0");
					}
					// 传动态数据到列表
				} else {
					// 提示不需要重复点赞
					dzClickEvent(v, null, "1");
				}
				
				//页面显示操作,点赞后把数据交给主界面Intent intent
				Intent intent2 = new Intent();
				intent2.setClass(ClassDynamicDetailActivity.this,
						MainActivity.class);
				Bundle bundle2 = new Bundle();
				classDynamicDetail.setDelFlag("1");//删除标志
				bundle2.putSerializable("classDynamicDetail",
						classDynamicDetail);
				intent2.putExtras(bundle2);
				setResult(FamilyConstant.BACK_DZ_DYNAMIC_MSG_ID, intent2);
				
				break;
			case R.id.dynamic_pl_bt:// 回复按钮操作
				// Only plFlag is reset here; the hint and the reply target saved in
				// classGroupInfoPlRo stay as they were.
				plFlag = "0";// 回复
				break;
			case R.id.btn_delete:// 删除本条班级动态
				// Each popup button dismisses the popup first; delete then calls deleteDynamic,
				// share opens the share board, and cancel only closes the popup.
				popupWindow.dismiss();
				// 判断网络
				deleteDynamic();
				break;
			case R.id.btn_upload_img://分享
				popupWindow.dismiss();
				// 自定义分享的按钮
				CustomShare();
				break;
			case R.id.btn_cancel:
				popupWindow.dismiss();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each callback builds the content for one platform from the same parts: a fixed title, dec as
	 * the body, the static host plus firstImageUrl as the image, and classDynamicUrl as the
	 * target. The result is installed on mControllerService.
	 */
	private ShareListener shareListener = new ShareListener() {

		@Override
		public void weixin() {
			try {
				WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
				weiXinShareContent.setTitle("童印分享_班级圈");

				weiXinShareContent.setShareContent(dec);
				UMImage umImage = new UMImage(ClassDynamicDetailActivity.this,
						"http://static.kidsapp.example" + firstImageUrl);
				weiXinShareContent.setShareImage(umImage);
				weiXinShareContent.setTargetUrl(classDynamicUrl);

				mControllerService.setShareMedia(weiXinShareContent);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void sina() {
			try {
				// 添加新浪微博
				SinaShareContent sinaContent = new SinaShareContent();
				sinaContent.setTitle("童印分享_班级圈");
				UMImage umImage = new UMImage(ClassDynamicDetailActivity.this,
						"http://static.kidsapp.example" + firstImageUrl);// 网络图片

				sinaContent.setShareImage(umImage);
				// This share type sets no target URL; the link is appended to the body text after
				// a line break instead.
				sinaContent.setShareContent(dec + "\n链接:" + classDynamicUrl);

				mControllerService.setShareMedia(sinaContent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void qqzone() {
			try {
				QZoneShareContent qzone = new QZoneShareContent();
				qzone.setTitle("童印分享_班级圈");
				UMImage umImage = new UMImage(ClassDynamicDetailActivity.this,
						"http://static.kidsapp.example" + firstImageUrl);// 网络图片
				qzone.setShareImage(umImage);
				qzone.setShareContent(dec);

				qzone.setTargetUrl(classDynamicUrl);
				mControllerService.setShareMedia(qzone);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void qqShare() {
			try {
				QQShareContent qqShareContent = new QQShareContent();
				qqShareContent.setTitle("童印分享_班级圈");
				UMImage umImage = new UMImage(ClassDynamicDetailActivity.this,
						"http://static.kidsapp.example" + firstImageUrl);// 网络图片
				qqShareContent.setShareImage(umImage);

				qqShareContent.setShareContent(dec);

				qqShareContent.setTargetUrl(classDynamicUrl);
				mControllerService.setShareMedia(qqShareContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void circle() {
			try {
				CircleShareContent circleShareContent = new CircleShareContent();
				circleShareContent.setTitle("童印分享_班级圈");
				UMImage umImage = new UMImage(ClassDynamicDetailActivity.this,
						"http://static.kidsapp.example" + firstImageUrl);// 网络图片
				circleShareContent.setShareImage(umImage);
				circleShareContent.setShareContent(dec);
				circleShareContent.setTargetUrl(classDynamicUrl);
				mControllerService.setShareMedia(circleShareContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String url;

	};

	/**
	 * 自定义分享
	 */
	private void CustomShare() {
		CustomShareBoard shareBoard = new CustomShareBoard(
				ClassDynamicDetailActivity.this, shareListener,
				mControllerService);
		shareBoard.showAtLocation(
				(RelativeLayout) findViewById(R.id.class_dynamic_detail),
				Gravity.BOTTOM, 0, 0);

	}

	/**
	 * 按下返回键时关闭当前页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Filters the reply input through PreferencesHelper.stringFilter while the user types.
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

			try {
				// 过滤输入内容
				String editable = editText.getText().toString();
				String str = PreferencesHelper.stringFilter(editable
						.toString());
				// setText fires onTextChanged again; on that second pass the filtered text equals
				// the input, so the text is not set a second time and the recursion stops.
				if (!editable.equals(str)) {
					editText.setText(str);
					// After text is replaced, the cursor is moved to the end of the filtered text.
					editText.setSelection(str.length());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * A tap on a reply row either selects that reply's sender as the reply target or refuses with
	 * a toast.
	 */
	public class ReplyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				// 回复,不能回复自己的评论
				loginResponseInfo = LoginState.getsLoginResponseInfo();

				// With no login state the current id defaults to 0; a non-numeric user id throws
				// into the catch, so nothing happens.
				String userId = "0";
				if (loginResponseInfo != null) {
					userId = loginResponseInfo.getUserid();
				}
				int currentUserId = Integer.parseInt(userId);

				// 是否是本人评论，若是，不能回复评论，若不是，可以回复
				int sendId = classDynamicDetail.getReply().get(position)
						.getSend_id();

				// A send_id of 0 and the current user's own id get the same refusal toast, and no
				// reply target is recorded.
				if (sendId == 0) {// 如果是0的话
					Toast.makeText(ClassDynamicDetailActivity.this,
							"自己不能回复评论自己", Toast.LENGTH_LONG).show();
				} else if (currentUserId == sendId) {
					Toast.makeText(ClassDynamicDetailActivity.this,
							"自己不能回复评论自己", Toast.LENGTH_LONG).show();
				} else {// 可以回复，记录被回复人信息
					classGroupInfoPlRo.setTid(classDynamicDetail.getTid());
					try {
						classGroupInfoPlRo.setAuthorid(Integer
								.parseInt(LoginState.getsLoginResponseInfo()
										.getUserid()));
					} catch (Exception e) {
						e.printStackTrace();
					}

					classGroupInfoPlRo.setAuthor(LoginState
							.getsLoginResponseInfo().getUname());
					classGroupInfoPlRo.setIs_teacher(1);

					// The target's id, its is_teacher value as a string, and its name are stored
					// for the request, plFlag switches to "1", and the hint shows the current user
					// name followed by the target name.
					classGroupInfoPlRo.setReply_id(classDynamicDetail
							.getReply().get(position).getSend_id());
					classGroupInfoPlRo.setReply_is_teacher(""
							+ classDynamicDetail.getReply().get(position)
									.getIs_teacher());
					classGroupInfoPlRo.setReply_name(classDynamicDetail
							.getReply().get(position).getSend_name());
					plFlag = "1";

					String replyAuthor = LoginState.getsLoginResponseInfo()
							.getUname() + "回复:"
							+ classGroupInfoPlRo.getReply_name();
					plAddTv.setHint(replyAuthor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * 数据插入ClassDynamicShowInfo数据库表
	 * 
	 * @param cv
	 * @param classDynamicShowInfo
	 */
	private void createContentValues(ContentValues cv,
			ClassDynamicShowInfo classDynamicShowInfo) {
		if (classDynamicShowInfo != null) {
			try {
				cv.put("face", classDynamicShowInfo.getFace());
				cv.put("digg_count", classDynamicShowInfo.getDigg_count());
				cv.put("lastposter", classDynamicShowInfo.getLastposter());
				cv.put("tag", classDynamicShowInfo.getTag());
				cv.put("is_teacher", classDynamicShowInfo.getIs_teacher());
				cv.put("subject", classDynamicShowInfo.getSubject());
				cv.put("lastpost", classDynamicShowInfo.getLastpost());
				cv.put("dateline", classDynamicShowInfo.getDateline());
				cv.put("message", classDynamicShowInfo.getMessage());
				cv.put("picture", classDynamicShowInfo.getPicture());
				cv.put("author", classDynamicShowInfo.getAuthor());
				cv.put("views", classDynamicShowInfo.getViews());
				cv.put("authorid", classDynamicShowInfo.getAuthorid());
				cv.put("picture_thumb", classDynamicShowInfo.getPicture_thumb());
				cv.put("replies", classDynamicShowInfo.getReplies());
				cv.put("class_id", classDynamicShowInfo.getClass_id());
				cv.put("name", classDynamicShowInfo.getName());
				cv.put("albums_id", classDynamicShowInfo.getAlbums_id());
				cv.put("tid", classDynamicShowInfo.getTid());
				cv.put("album_name", classDynamicShowInfo.getAlbum_name());
				cv.put("have_digg", classDynamicShowInfo.getHave_digg());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * 数据插入点赞表
	 * 
	 * @param dynamicDiggCv
	 * @param digg
	 */
	private void createContentDiggValues(ContentValues dynamicDiggCv,
			ClassDynamicDiggInfo digg) {
		if (digg != null) {
			try {
				dynamicDiggCv.put("face", digg.getFace());
				dynamicDiggCv.put("name", digg.getName());
				dynamicDiggCv.put("userid", digg.getUserid());
				dynamicDiggCv.put("is_teacher", digg.getIs_teacher());
				dynamicDiggCv.put("tid", digg.getTid());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 数据插入ClassDynamicReplyInfo数据库表
	 * 
	 * @param dynamicReplyCv
	 */
	private void createContentReplyValues(ContentValues dynamicReplyCv,
			ClassDynamicReplyInfo classDynamicReplyInfo) {
		if (classDynamicReplyInfo != null) {
			try {
				dynamicReplyCv.put("replay_message",
						classDynamicReplyInfo.getReplay_message());// 内容
				dynamicReplyCv.put("reply_name",
						classDynamicReplyInfo.getReply_name());
				dynamicReplyCv.put("send_name",
						classDynamicReplyInfo.getSend_name());
				dynamicReplyCv.put("tid", classDynamicReplyInfo.getTid());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 数据插入ClassDynamicAttentionInfo数据库表
	 * 
	 * @param dynamicAttentionCv
	 */
	private void createContentAttentionValues(ContentValues dynamicAttentionCv,
			ClassDynamicAttentionInfo classDynamicAttentionInfo) {
		if (classDynamicAttentionInfo != null) {
			try {
				dynamicAttentionCv.put("member_name",
						classDynamicAttentionInfo.getMember_name());
				dynamicAttentionCv.put("tid", classDynamicAttentionInfo.getTid());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 删除评论点击事件
	 */
	@Override
	public void onItemDelPlEvent(ClassDynamicReplyInfo reply) {
		try {
			if (NetworkHelper
					.isNetworkAvailable(ClassDynamicDetailActivity.this)) {
				operateFlag = "4";
				LoginResponseInfo loginResponseInfo = LoginState
						.getsLoginResponseInfo();
				mHandler.sendEmptyMessage(FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG);
				ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();
				setDelDynamicDate(classGroupInfoRo);
				String userId = loginResponseInfo.getUserid();
				String requestDelDynamicPlMsg = Md5Util
						.organizeDelDynamicPlMsg(reply, userId);
				// 页面删除，刷新
				// 获取reply所在的列表，删除之。
				if (classDynamicDetail != null
						&& classDynamicDetail.getReply() != null
						&& classDynamicDetail.getReply().size() > 0) {
					classDynamicDetail.getReply().remove(reply);
				}
				HttpUtils.loadJsonStringPost(this,
						"https://interface.kidsapp.example/mycen/interface3.0/dynamic", requestDelDynamicPlMsg,
						"deleteDynamicReplies", new HttpUtils.OnHttpListener() {

							@Override
							public <T> void onResponseJson(T response) {

								try {
									if (response != null
											&& !"".equals(response)) {
										jsonObject = JSONObject
												.fromObject(response);
										String ret_code = jsonObject
												.getString("ret_code");
										if ("0000"
												.equals(ret_code)) {
											Message msg = mHandler
													.obtainMessage(FamilyConstant.HANDLE_DEL_DYNAMIC_DETAIL_PL_MSG_ID);
											mHandler.sendMessage(msg);
										} else {
											String newSecret = Md5Util
													.getSign(jsonObject);
											String responseSecret = jsonObject
													.getString("signature");
											if (!newSecret
													.equals(responseSecret)) {// 判断动态标识是否匹配
												Message msg = mHandler
														.obtainMessage(FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID);
												mHandler.sendMessage(msg);
											} else {// 响应错误消息
												retMsg = jsonObject
														.getString("ret_msg");
												Message msg = mHandler
														.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
												mHandler.sendMessage(msg);
											}
										}
									} else {
										Message msg = mHandler
												.obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
										mHandler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onHttpFail(VolleyError error) {
								// 服务器端异常
								Message msg = mHandler
										.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
								mHandler.sendMessage(msg);
							}
						});
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
				// Offline, the dynamic is reloaded from the cache, as in the other request
				// methods.
				loadLocalClassDynamic(tid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Closing the helper on destroy releases the database opened in initVar.
		super.onDestroy();
		if (myOpenHelper != null) {
			myOpenHelper.close();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Login results from the social platforms arrive here and are forwarded to the Umeng SSO
		// handler registered for this request code, if there is one.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// SSO授权回调
			UMSsoHandler ssoHandler = mControllerService.getConfig()
					.getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
