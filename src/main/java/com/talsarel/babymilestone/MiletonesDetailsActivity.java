/*
 * Shows one milestone batch (its photos or videos in a pager, plus author, date, description,
 * likes and comments) and lets the user like it, comment on it, share it or delete it. Loading
 * runs through the pull-to-refresh frame: initPullView schedules an automatic refresh, and that
 * refresh calls requestMiletonesDetails. The response is parsed on a worker thread into
 * babyMileageDeailBean, and a message to mHandler then fills the views on the UI thread. Like,
 * comment and delete requests are built and signed the same way and posted to the same endpoint
 * under different action names. Like and comment update the shown state in place; delete returns a
 * result to the caller and closes. The share board reads dec, firstImageUrl and classDynamicUrl,
 * which the load and CustomShare fill in beforehand.
 */
package com.talsarel.babymilestone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.babymilestone.adapter.MiletonesDeailAdapter;
import com.talsarel.babymilestone.bean.BabyMileageDeailBean;
import com.talsarel.babymilestone.bean.MileageCommentInfo;
import com.talsarel.babymilestone.bean.MilestonePhotoinfo;
import com.talsarel.common.DelandAlterListener;
import com.talsarel.common.PicPagerAdapter;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.ShareListener;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.AddShareUtils;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.view.CustomShareBoard;
import com.talsarel.common.view.Customalterwindow;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.common.view.ScrollViewNestedViewpager;
import com.talsarel.common.view.SmallBang;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

public class MiletonesDetailsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Preferences file named after the logged-in user's class id; it holds per-batch "viewed"
	 * flags keyed by albumId + batch_id.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	
	@ViewInject (R.id.myListView)private MyListView m_myListView; //评论列表
	@ViewInject (R.id.btn_back)private ImageButton m_back; //返回按钮
	@ViewInject (R.id.name)private TextView m_name; //名字
	@ViewInject (R.id.tv_dec_info)private TextView m_tv_dec_info; //描述
	@ViewInject (R.id.face)private RoundImageView m_face; //头像
	@ViewInject (R.id.tv_date_info)private TextView m_tv_date_info; //日期
	@ViewInject (R.id.tv_zan)private TextView m_tv_zan; //赞
	@ViewInject (R.id.mileage_detail_zan)private ImageView mileage_detail_zan; //赞按钮
	@ViewInject (R.id.mileage_detail_pl)private ImageView mileage_detail_pl; //评论按钮
	@ViewInject (R.id.edit)private ImageView m_edit; //编辑按钮
	@ViewInject (R.id.pager)private ViewPager m_pager; //图片展示pager
	@ViewInject (R.id.num_tv)private TextView m_tv_num_tv; //页码
	@ViewInject (R.id.tv_mileage_comment)private TextView m_tv_mileage_comment; //评论
	@ViewInject (R.id.scrollView)private ScrollViewNestedViewpager mScrollViewNestedViewpager;
	@ViewInject (R.id.tlt_album_name)private TextView tlt_album_name; //album 的名字
	@ViewInject (R.id.editComment)private EditText mEditComment;
	@ViewInject (R.id.topImageBg)private RelativeLayout topImageBg;
	
	@ViewInject (R.id.pullList)private PtrFrameLayout mPtrFrame;
	@ViewInject (R.id.finishTv)private TextView btnComment;
		
	private SmallBang mSmallBang;
	
	public static final String HAS_DIGG = "1"; //  1 点赞
	public static final String NO_DIGG = "0"; //  0 不点赞
	
	private MiletonesDeailAdapter miletonesDeailAdapter; //数据适配器
	/**
	 * Pager items built by SetParge; the same list is handed to the picture browser, so pager
	 * order and browser index match.
	 */
	List<PhotoInfo> photoList = new ArrayList<PhotoInfo> ();
	/**
	 * One-based index of the shown pager page, used for the "n/total" label; the browser is given
	 * currentItem - 1.
	 */
	private int currentItem = 1;
	
	private Boolean mHasoperationResult = false;
	/**
	 * Updated by the scroll view's listener; checkCanDoRefresh only allows a pull-to-refresh while
	 * this is true.
	 */
	private Boolean isCanPull = true;
	
	private String batch_id;
	private String albumId;
	
	private CommentDialog commentDialog;
	/**
	 * Filled by the worker thread in requestMiletonesDetails before the success message is sent;
	 * the handler and the like and comment callbacks read and modify it afterwards.
	 */
	private BabyMileageDeailBean babyMileageDeailBean;
	
	UMSocialService mControllerService = UMServiceFactory.getUMSocialService("来自童印");
	private AddShareUtils addShareUtils;
	/**
	 * Text used by every share channel: the batch digest, or a default word when the digest is
	 * empty.
	 */
	private String dec = "";
	private String firstImageUrl = "";
	/**
	 * Share target page, built lazily in CustomShare from albumId and batch_id the first time
	 * sharing is opened.
	 */
	private String classDynamicUrl = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_miletones_deatils);
		
		// The first inject resolves @ViewInject fields against a detached comment-item layout; the
		// second then resolves them against this activity's own content view.
		View view = LayoutInflater.from(this).inflate(R.layout.item_comment_info, null);
		ViewUtils.inject(this, view);
		ViewUtils.inject(this);
		
		initVar();
		bindView();
	}
	
	private void initVar(){
		
		// Needs a logged-in user, because the class id names the preferences file.
		sharedPreferences = this.getSharedPreferences(LoginState.getsLoginResponseInfo().getClassid(), Context.MODE_PRIVATE);
		 editor = sharedPreferences.edit();
		 
		 String title = getIntent().getStringExtra("INTENT_DATA_MILESTONES_TITLE");
		 batch_id = getIntent().getStringExtra("batch_id");
		 albumId = getIntent().getStringExtra("albumId");
		 
		 // Only an existing false flag is switched to true; a batch with no stored key is left
		 // without one, so this never creates entries.
		 if (sharedPreferences.contains(albumId + batch_id)) {
			if (!sharedPreferences.getBoolean(albumId + batch_id, false)) {
				// 标记该批次已查看
				editor.putBoolean(albumId + batch_id, true);
				editor.commit();
			}
		}
		
		 if (!TextUtils.isEmpty(title)) {
			tlt_album_name.setText(title);
		}
		
		 mScrollViewNestedViewpager.setOnScrollListener(new ScrollViewNestedViewpager.OnScrollListener() {
			@Override
			public void onScroll(boolean isPull) {
				  isCanPull = isPull;
			}
		});
		
		 // Must come after the ids are read, because the automatic refresh it schedules sends
		 // batch_id in the detail request.
		 initPullView();
	}
	
	private void setInfo(String face,String term,String Create_time,String dec){
		ImageLoaderUtils.displayNetFaceImage(face, m_face, new AnimateFirstDisplayListener());
		 
		if (TextUtils.isEmpty(term))
			term = "";
		
		// Formats the creation time as year/month/day; when formatting yields null, neither the
		// date nor the description is set.
		String time = PreferencesHelper.toSimpleDateFormatString(Create_time, "yyyy年MM月dd日");

		if(time !=null){
			m_tv_date_info.setText(PreferencesHelper.toSimpleDateFormatString(Create_time, "yyyy年MM月dd日")+" "+term);
			m_tv_dec_info.setText(dec);
		}
	}
	
	/**
	 * Rebuilds photoList from the server pictures and installs a fresh pager adapter, click
	 * handler and page listener on every successful load.
	 */
	private void SetParge(List<MilestonePhotoinfo> photos){
		 
		photoList.clear();
		 for(MilestonePhotoinfo milestonePhotoinfo : photos) {
			String path = milestonePhotoinfo.getPath();
			String thumbPath = milestonePhotoinfo.getThumb();
			PhotoInfo photoInfo = new PhotoInfo();
			
			// Relative paths get the static host prefix; the thumbnail is prefixed only together
			// with the path, so it is assumed to be relative whenever the path is.
			if(!path.startsWith("http")){
				path = "http://static.classmoments.example" + path;
				thumbPath = "http://static.classmoments.example" + thumbPath;
			}
			
			// The video check uses the unprefixed server path. Videos get type "1" and keep their
			// URL, while images get type "0" and a path rewritten by TeacherOperateUtil.
			if (milestonePhotoinfo.getPath().contains(".mp4")) {
				photoInfo.setType("1");
			} else {
				path = TeacherOperateUtil.operateImgPath(path);
				photoInfo.setType("0");
			}
				
			photoInfo.setPhoto_path(path);
			photoInfo.setPhoto_thumb(thumbPath);
			photoList.add(photoInfo);
		}
		
		PicPagerAdapter pagerAdapter = new PicPagerAdapter(this, m_pager,photoList);
		// Keeps one page on each side of the current one alive.
		m_pager.setOffscreenPageLimit(1);
		pagerAdapter.setOnImageClickLinstener(new PicPagerAdapter.OnImageClickLinstener() {
				@Override
				public void onImageClick() {
					AlbumInfo albumInfo = new AlbumInfo();
					albumInfo.setPhoto(photoList);
						
					Intent intent = new Intent(MiletonesDetailsActivity.this, PictureBrowserActivity.class);
					intent.putExtra("intent_data_pictures", albumInfo);
					intent.putExtra("intent_data_index", currentItem - 1);
					startActivity(intent);
				}
			});

		m_pager.setAdapter(pagerAdapter);
		
		m_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pager positions start at 0, so with 3 photos selecting position 1 gives
				// currentItem 2 and the label "2/3".
				currentItem = position + 1;
				m_tv_num_tv.setText(currentItem + "/" + photoList.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Sets the initial label from the current currentItem, e.g. "1/4" on the first load of
		// four photos.
		m_tv_num_tv.setText(currentItem + "/" + photoList.size());
	}
	
	private void bindView() {
		m_back.setOnClickListener(this);
		mileage_detail_pl.setOnClickListener(this);
		m_edit.setOnClickListener(this);
		mileage_detail_zan.setOnClickListener(this);
		btnComment.setOnClickListener(this);
	}

	/**
	 * Created on the main thread as a field, so its messages run on the UI thread even when the
	 * worker thread in requestMiletonesDetails sends them.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:
					ProgressDialogUtil.startProgressBar(MiletonesDetailsActivity.this, "加载中...");
					break;
				case FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID:  //成功
					// Shows the comment count and binds the list adapter once; later loads only
					// notify it. This relies on the adapter still holding the list object it was
					// given.
					if (babyMileageDeailBean.getReplyList() != null && babyMileageDeailBean.getReplyList().size()>0) {
							m_tv_mileage_comment.setText("共有"+babyMileageDeailBean.getReplyList().size()+"条评论");
							m_tv_mileage_comment.setVisibility(View.VISIBLE);
						
						if (miletonesDeailAdapter == null) {
							miletonesDeailAdapter = new MiletonesDeailAdapter(MiletonesDetailsActivity.this, babyMileageDeailBean.getReplyList());
							m_myListView.setAdapter(miletonesDeailAdapter);
						} else {
							miletonesDeailAdapter.notifyDataSetChanged();
						}
					}else {
						m_tv_mileage_comment.setVisibility(View.GONE);
					}
					
					if (babyMileageDeailBean.getDiggList() != null && babyMileageDeailBean.getDiggList().size() > 0) {
						m_tv_zan.setVisibility(View.VISIBLE);

						StringBuilder builder = new StringBuilder();
						for (MileageCommentInfo mileageCommentInfo : babyMileageDeailBean.getDiggList()) {
							builder.append(mileageCommentInfo.getName()).append(",");
						}
						
						// Removes the trailing comma, e.g. names A and B build "A,B," and become
						// "A,B". The list is known to be non-empty here, so length - 1 is valid.
						builder.replace(builder.length() - 1, builder.length(), "");
						m_tv_zan.setText(builder.toString());
					} else {
						m_tv_zan.setVisibility(View.GONE);
					}

					// Picks the pressed or normal like icon from the server flag; "1" means the
					// current user has already liked.
					if (babyMileageDeailBean.getHave_digg().equals(HAS_DIGG)) {
						mileage_detail_zan.setImageResource(R.drawable.deail_zan_preed);
					} else {
						mileage_detail_zan.setImageResource(R.drawable.deail_zan_normal);
					}
					
					if(!TextUtils.isEmpty(babyMileageDeailBean.getName())){
						m_name.setText(babyMileageDeailBean.getName());
					}
						
					mileage_detail_zan.setVisibility(View.VISIBLE);
				
					if(babyMileageDeailBean.getPicture() != null && babyMileageDeailBean.getPicture().size() > 0){
						topImageBg.setVisibility(View.VISIBLE);
						// The first picture's raw path becomes the share image; the share methods
						// add the host prefix when it is relative.
						firstImageUrl = babyMileageDeailBean.getPicture().get(0).getPath();
						SetParge(babyMileageDeailBean.getPicture());
					} else {
						topImageBg.setVisibility(View.GONE);
					}
			
					String digst = babyMileageDeailBean.getDigst();
					
					// The share text falls back to a default word, but setInfo below still
					// receives the raw digest.
					if(TextUtils.isEmpty(digst)){
						dec = "分享";
					} else {
						dec = digst;
					}
					setInfo(babyMileageDeailBean.getFace(), babyMileageDeailBean.getCreate_term() , babyMileageDeailBean.getCreate_time(),babyMileageDeailBean.getDigst());
					break;
				case FamilyConstant.RESULT_HANDLE_PROGRESS_STOP:
					ProgressDialogUtil.stopProgressBar();
					break;
				case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:   //数据出错
					String retMsg = (String) msg.obj;
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(MiletonesDetailsActivity.this, retMsg, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			
				// Runs after every handled message, including the progress-stop and error messages
				// sent on failure, so any of them ends the pull-to-refresh animation.
				if (mPtrFrame.isRefreshing()) {
					mPtrFrame.refreshComplete();
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.edit:
			openEditPopuWindows();
			break;
		case R.id.mileage_detail_pl: // 打开输入框
			// The dialog is created once and reused; its finish listener is re-registered on every
			// click and sends the typed text to requestPhotoBatchReply.
			if (commentDialog == null) {
				commentDialog = new CommentDialog(MiletonesDetailsActivity.this, R.style.loading_dialog);
			}
			
			commentDialog.setOnfinishClickLisenter(new CommentDialog.OnfinishClickLisenter() {
				@Override
				public void OnfinishClickLisenter(String dec,EditText editComment) {
					requestPhotoBatchReply(dec,editComment);
				}
			});
			commentDialog.show();
			break;
		case R.id.mileage_detail_zan: // 点赞
			if(mSmallBang == null){
				// The burst animation view is attached to the window lazily and reused for later
				// likes.
				mSmallBang = SmallBang.attach2Window(this);
			}
			// Plays the like animation before the request; requestZan itself decides whether to
			// call the server or just report that the batch is already liked.
			PreferencesHelper.like(view, mSmallBang);
			requestZan();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Posts a signed getBatchDetail request for batch_id. It is called only from the
	 * pull-to-refresh handler, including the automatic refresh scheduled at startup.
	 */
	private void requestMiletonesDetails(){
		try {
			JSONObject req = Md5Util.organizeHead("getBatchDetail");
			req.put("batch_id", batch_id);
			String parmsDoSignMsg = Md5Util.doSign30(req).toString();
			HttpUtils.loadJsonStringPost(this, "https://interface.classmoments.example/mycen/interface3.0/photo", parmsDoSignMsg, "getBatchDetail", new HttpUtils.OnHttpListener(){
				@Override
		       public <T> void onResponseJson(final T response) 
		       {
					// Parsing and Gson mapping run on a new thread; only handler messages cross
					// back to the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
							if (response != null) {
								JSONObject jsonObject = JSONObject.fromObject(response.toString());
								String ret_code = jsonObject.getString("ret_code");
								// "0000" is the success code; only a success code with a non-null
								// ret_data updates babyMileageDeailBean.
								if ("0000".equals(ret_code))
								{
									if(jsonObject.get("ret_data") != null){
										JSONObject jsonObjectDetail =  jsonObject.getJSONObject("ret_data");
										Gson gson = new Gson();
										babyMileageDeailBean = gson.fromJson(jsonObjectDetail.toString(), BabyMileageDeailBean.class);
										mHandler.sendEmptyMessage(FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID);
									} else {
										mHandler.sendEmptyMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
									}
								} else {
									mHandler.sendEmptyMessage(11);
								}
							}
							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure still sends the progress-stop message, which
								// also completes the refresh in the handler.
								mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
							}
						}
					}).start();
				}
				
				@Override
			    public void onHttpFail(VolleyError error) {
					mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*********	点赞接口 ****************/
	private void requestZan(){
		
		// Reads the flag from the loaded bean, so it depends on a completed detail load.
		if (babyMileageDeailBean.getHave_digg().equals(HAS_DIGG)){
			showToast("已点赞");
		} else {
			ProgressDialogUtil.startProgressBar(MiletonesDetailsActivity.this, "点赞中...");
			JSONObject req = Md5Util.organizeHead("photoBatchDigg");
			req.put("album_id", albumId);
			req.put("batch_id", batch_id);
			
			try 
			{
				// doSign30 adds the signature to the request built by organizeHead; the signed
				// string is the POST body.
				String regmsg = Md5Util.doSign30(req);
				HttpUtils.loadJsonStringPost(this, "https://interface.classmoments.example/mycen/interface3.0/photo", regmsg, "photoBatchDigg", new HttpUtils.OnHttpListener(){
					@Override
					public <T> void onResponseJson(final T response) 
					{
						if (response != null) 
						{
								JSONObject jsonObject = JSONObject.fromObject(response.toString());
								String ret_code = jsonObject.getString("ret_code");
								if ("0000".equals(ret_code))
								{
									// A successful like is applied locally: pressed icon,
									// have_digg set to "1", and the user's name appended to the
									// likes text without reloading.
									mileage_detail_zan.setImageResource(R.drawable.deail_zan_preed);
									
									if(babyMileageDeailBean!=null){
										babyMileageDeailBean.setHave_digg(HAS_DIGG);
									}
									
									MileageCommentInfo mileageCommentInfo = new MileageCommentInfo();
									LoginResponseInfo loginResponseInfo = LoginState.getsLoginResponseInfo();
									
									String relation="老师";
									
									  m_tv_zan.setVisibility(View.VISIBLE);
										
									  String mZanInfoString;
									  
									if (!TextUtils.isEmpty(loginResponseInfo.getUname()))
									{
										// The display name is the user name plus a teacher suffix;
										// without a user name the word for "me" is used instead.
										mZanInfoString = loginResponseInfo.getUname() + relation;
										mileageCommentInfo.setName(mZanInfoString);
										
									} else {
										mZanInfoString = "我";
									}
									
									// Appends with a comma only if text is already present, e.g.
									// "A" becomes "A,B" and empty text becomes "B".
									if (!m_tv_zan.getText().toString().equals("")) {
										m_tv_zan.setText(m_tv_zan.getText().toString() + "," + mZanInfoString);
									} else {
										m_tv_zan.setText(mZanInfoString);
									}
									
									try 
									{
										mHasoperationResult = true;
									} catch (Exception e) {
										e.getMessage();
									}
								} else{
									String ret_msg = jsonObject.getString("ret_msg");
									if (!TextUtils.isEmpty(ret_msg))
									{
										showToast(ret_msg);
									}
								}
							}

							// The progress dialog is stopped only here, after a response has been
							// handled.
							ProgressDialogUtil.stopProgressBar();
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
	
	
	private void openEditPopuWindows(){
		try {
			// The popup has two actions: delete starts requestDelete, and the other action,
			// relabelled here as share, opens the share board.
			Customalterwindow mCustomalterwindow = new Customalterwindow(this, new DelandAlterListener() {
				@Override
				public void DelAct() {
					requestDelete();
				}
				
				@Override
				public void AlterAct() {
					if(addShareUtils == null){
						new AddShareUtils(MiletonesDetailsActivity.this, mControllerService);
					}
					CustomShare();
				}
			});
			mCustomalterwindow.setEditIcon(R.drawable.sel_mileage_share,"分享");
			// Anchors the popup at the bottom of the root view with id main.
			mCustomalterwindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM,0,0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts a signed photoBatchReply for this album and batch; on success the comment is added
	 * locally and the input is cleared.
	 */
	private void requestPhotoBatchReply(final String replyBatchReply,final EditText editView){
		ProgressDialogUtil.startProgressBar(MiletonesDetailsActivity.this, "评论中...");
		JSONObject req = Md5Util.organizeHead("photoBatchReply");
		req.put("album_id", albumId);
		req.put("batch_id", batch_id);
		req.put("message", replyBatchReply);
		try {
			String regmsg = Md5Util.doSign30(req);
			HttpUtils.loadJsonStringPost(this, "https://interface.classmoments.example/mycen/interface3.0/photo", regmsg, "photoBatchReply", new HttpUtils.OnHttpListener(){
				@Override
				public <T> void onResponseJson(final T response) 
				{
					if (response != null) 
					{
						JSONObject jsonObject = JSONObject.fromObject(response.toString());
						String ret_code = jsonObject.getString("ret_code");
						if ("0000".equals(ret_code))
						{
							MileageCommentInfo mileageCommentInfo = new MileageCommentInfo();
							LoginResponseInfo user = LoginState.getsLoginResponseInfo();
							String relation="老师";
							
							if(TextUtils.isEmpty(relation)){
									relation = "";
							}
							
							mileageCommentInfo.setFace(user.getFace());
							// Marks the local comment with "0", the same value NO_DIGG holds.
							mileageCommentInfo.setIs_teacher(NO_DIGG);
							mileageCommentInfo.setMessage(replyBatchReply);
							// Uses the current time in milliseconds, as a string, as the comment's
							// timestamp.
							mileageCommentInfo.setDateline(Long.toString(System.currentTimeMillis()));
							mileageCommentInfo.setName(user.getUname()+relation);
							
							if(babyMileageDeailBean!=null){
								if(babyMileageDeailBean.getReplyList()==null)
								{
									// Creates the reply list when the batch had no comments, so
									// the new comment has somewhere to go.
									List<MileageCommentInfo> ReplyList=new ArrayList<>();
									babyMileageDeailBean.setReplyList(ReplyList);
								}
								// Inserts at index 0 so the new comment is shown first, e.g. two
								// comments become three with the new one on top.
								babyMileageDeailBean.getReplyList().add(0,mileageCommentInfo);
								
								if (miletonesDeailAdapter == null) {
									miletonesDeailAdapter = new MiletonesDeailAdapter(MiletonesDetailsActivity.this, babyMileageDeailBean.getReplyList());
									m_myListView.setAdapter(miletonesDeailAdapter);
								} else {
									miletonesDeailAdapter.notifyDataSetChanged();
								}
							}
							
							try 
							{
								int repliesNum = 0;
								if (babyMileageDeailBean != null  && babyMileageDeailBean.getReplyList() != null) {
									repliesNum = babyMileageDeailBean.getReplyList().size();
								}
									
								m_tv_mileage_comment.setVisibility(View.VISIBLE);
								
								// The count is taken from the list after the insert, e.g. 2
								// existing comments give "共有3条评论".
								m_tv_mileage_comment.setText("共有" + repliesNum + "条评论");
								mHasoperationResult = true;
							} catch (Exception e) {
								e.getMessage();
							}
							
							// Clears the dialog's edit text and restores its hint, only after a
							// successful post.
							initEditComment(editView); //初始化输入框
						} else{
							String ret_msg = jsonObject.getString("ret_msg");
							if (!TextUtils.isEmpty(ret_msg))
							{
								showToast(ret_msg);
							}
						}
					}
					ProgressDialogUtil.stopProgressBar();
				}
				
				@Override
			    public void onHttpFail(VolleyError error) {

				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Sets the result flag before finishing, as the like and comment success paths also do.
		mHasoperationResult = true;
		finish();
	}
	
	private void initPullView(){
		final MaterialHeader materialHeader = new MaterialHeader(this);
		  
		// Gives the material refresh header 15 dp of padding above and below.
		materialHeader.setPadding(0, PreferencesHelper.dip2px(MiletonesDetailsActivity.this, 15), 0, 
				PreferencesHelper.dip2px(MiletonesDetailsActivity.this, 15));
		
		materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		// The header stays at least 1000 ms while loading and takes 1500 ms to close.
		mPtrFrame.setLoadingMinTime(1000); //头部加载最小时间
	    mPtrFrame.setDurationToCloseHeader(1500); //头部收起时间
	    mPtrFrame.setHeaderView(materialHeader); 
	    mPtrFrame.addPtrUIHandler(materialHeader);
		
		  mPtrFrame.setPtrHandler(new PtrHandler() {

	            @Override
	            public void onRefreshBegin(PtrFrameLayout frame) {
	            	requestMiletonesDetails();
	            }

	            @Override
	            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
	            	// A pull starts only when the scroll view reports it may pull and the content
	            	// is scrolled to its top.
	            	return isCanPull && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	            }
	        });
		  
		  // Starts the first load 100 ms after setup through autoRefresh, which runs
		  // onRefreshBegin and so requestMiletonesDetails.
		  mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
	}
	
	private void initEditComment(EditText editText) {
		editText.setHint(getResources().getString(R.string.milestone_comment_hint));
		// Empties the text so the next comment starts blank.
		editText.setText("");
	}
	
	private void toggleInput(Context context) {
		// Asks for the soft keyboard, shows it for mEditComment, then toggles the input method
		// with HIDE_NOT_ALWAYS.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditComment, 0);
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/************************	关闭软键盘	************************/
	private void hideInput(Context context, View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard for the given view's window only when the input method reports it is
		// active.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	//删除接口
	private void requestDelete(){
		// Posts a signed photoBatchDelete for this album and batch.
		ProgressDialogUtil.startProgressBar(MiletonesDetailsActivity.this, "删除中...");
		JSONObject req = Md5Util.organizeHead("photoBatchDelete");
		req.put("album_id", albumId);
		req.put("batch_id", batch_id);
		try {
			String regmsg = Md5Util.doSign30(req);
			HttpUtils.loadJsonStringPost(this, "https://interface.classmoments.example/mycen/interface3.0/photo", regmsg, "photoBatchDigg", new HttpUtils.OnHttpListener(){
				@Override
				public <T> void onResponseJson(final T response) 
				{
					if (response != null) 
					{
						JSONObject jsonObject = JSONObject.fromObject(response.toString());
						String ret_code = jsonObject.getString("ret_code");
						if ("0000".equals(ret_code))
						{
							showToast("删除成功");
							
							Intent intent = new Intent();
							// Returns the list position the caller passed in (-1 when none was
							// given) with result code 2, so the caller can tell which item was
							// removed.
							intent.putExtra("INTENT_DATA_MILESTONES_POSITION",getIntent().getIntExtra("INTENT_DATA_MILESTONES_POSITION", -1));
							setResult(2, intent);
							finish();
						} else{
							String ret_msg = jsonObject.getString("ret_msg");
							if (!TextUtils.isEmpty(ret_msg)){
								showToast(ret_msg);
							}
						}
					}
					ProgressDialogUtil.stopProgressBar();
				}
				
				@Override
			    public void onHttpFail(VolleyError error) {

				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each platform method loads a content object into the shared social service: a title, the
	 * first image (with the host prefix added to a relative path), the text dec and, for all but
	 * Sina, the target page.
	 */
	private ShareListener shareListener = new ShareListener() {
		
		private String url;

		@Override
		public void weixin() {
			
			try {
				WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
				weiXinShareContent.setTitle("童印分享_班级圈");
				weiXinShareContent.setShareContent(dec);
				UMImage umImage = new UMImage(MiletonesDetailsActivity.this, firstImageUrl.startsWith("http") ? firstImageUrl : "http://static.classmoments.example" + firstImageUrl);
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
				SinaShareContent sinaContent = new SinaShareContent();
				sinaContent.setTitle("童印分享_班级圈");
				UMImage umImage = new UMImage(MiletonesDetailsActivity.this, firstImageUrl.startsWith("http") ? firstImageUrl : "http://static.classmoments.example" + firstImageUrl);
				sinaContent.setShareImage(umImage);
				// Sina gets no target URL; the link is appended to the text on a new line instead.
				sinaContent.setShareContent(dec + "\n链接:"+classDynamicUrl);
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
				UMImage umImage = new UMImage(MiletonesDetailsActivity.this, firstImageUrl.startsWith("http") ? firstImageUrl : "http://static.classmoments.example" + firstImageUrl);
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
				// The QQ share uses a different title from the other channels.
				qqShareContent.setTitle("童印分享_宝宝里程");
				UMImage umImage = new UMImage(MiletonesDetailsActivity.this, firstImageUrl.startsWith("http") ? firstImageUrl : "http://static.classmoments.example" + firstImageUrl);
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
				UMImage umImage = new UMImage(MiletonesDetailsActivity.this, firstImageUrl.startsWith("http") ? firstImageUrl : "http://static.classmoments.example" + firstImageUrl);
				circleShareContent.setShareImage(umImage);
				circleShareContent.setShareContent(dec);
				circleShareContent.setTargetUrl(classDynamicUrl);
				mControllerService.setShareMedia(circleShareContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	};
	
	/**
	 * Opens the share board only when both ids are present, because the share page address is
	 * built from them.
	 */
	private void CustomShare() {
		try {
			
			if(TextUtils.isEmpty(albumId)||TextUtils.isEmpty(batch_id)){
				return;
			}
			
			if(TextUtils.isEmpty(classDynamicUrl)) {
				// Built once and cached in classDynamicUrl, with the album and batch ids embedded
				// after the "a" and "_b" markers.
				classDynamicUrl = "https://wap.classmoments.example/batch_share/a"+albumId+"_b"+batch_id+".htm";
			}
			CustomShareBoard shareBoard = new CustomShareBoard(this,
					shareListener, mControllerService);
			// The board passes the user's choice back to shareListener, which sets the media for
			// that channel on mControllerService.
			shareBoard.showAtLocation(
					(RelativeLayout) findViewById(R.id.main), Gravity.BOTTOM, 0,
					0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
