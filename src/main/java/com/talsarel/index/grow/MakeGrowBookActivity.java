/*
 * Editing screen for one page of a grow book: it draws a template background, fills its photo
 * frames, word boxes and decorations from a saved GrowCreateRecord, and lets the user replace
 * photos, add material and text decorations and attach voice to word boxes before the layout is
 * handed to a service for saving. Control starts in onCreate, which reads the intent extras in
 * initVar and waits for the first pre-draw pass so that bindView can measure the free area, load
 * the background and compute the screen-to-template scales that every later placement uses.
 * Downloads, database reads and the save run on worker threads and report back through mHandler
 * message codes, while network replies arrive in update and save results in a broadcast receiver,
 * both of which also post to mHandler. Nothing can be edited until the background has loaded and
 * isMakeBoolean is true. State shared across these steps includes mTempletPicInfo,
 * growCreateRecord, selectedView and the size countdown for the progress dialog.
 */
package com.talsarel.index.grow;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.add.ImagesDisplayActivity;
import com.talsarel.common.Cache;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.DecoTextInfo;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.TemplateTextview;
import com.talsarel.common.pojo.VoiceRectInfo;
import com.talsarel.common.pojo.grow.GalleryInfo;
import com.talsarel.common.pojo.grow.GrowBookSync;
import com.talsarel.common.pojo.grow.GrowCreateRecord;
import com.talsarel.common.pojo.grow.GrowMaterial;
import com.talsarel.common.pojo.grow.GrowMaterialResult;
import com.talsarel.common.pojo.grow.GrowPoint;
import com.talsarel.common.pojo.grow.GrowRecord;
import com.talsarel.common.pojo.grow.GrownWord;
import com.talsarel.common.pojo.grow.ThemeGrowCreateRecord;
import com.talsarel.common.ro.UploadFileParmVo;
import com.talsarel.common.utils.AnimationUtils;
import com.talsarel.common.utils.BitmapLoadUtil;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.common.utils.FileDownloader;
import com.talsarel.common.utils.FileUtils;
import com.talsarel.common.utils.GsonHelper;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.LightImageView;
import com.talsarel.common.view.MyAlbumView;
import com.talsarel.common.view.MyDecorateImageView;
import com.talsarel.common.view.MyTextView;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.SelectAlbumOrDessUpPopupWindins;
import com.talsarel.common.view.TextDecorateImageView;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.grow.bean.GrowStudentInfo;
import com.talsarel.index.parentcontact.VoiceRecorder;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 模版制作
 */
public class MakeGrowBookActivity extends BaseActivity implements View.OnClickListener, Observer {
	public static final String EMPTY_IMAGE_HTTP = "";
	private static final String TAG = MakeGrowBookActivity.class.getSimpleName();

	// 返回
	@ViewInject(R.id.tvBack)
	private TextView m_tvBack;

	// 保存按钮
	@ViewInject(R.id.saveBt)
	private TextView m_saveBt;

	// 素材按钮
	@ViewInject(R.id.materialTv)
	private TextView m_materialTv;

	// 文字按钮
	@ViewInject(R.id.textTv)
	private TextView m_textTv;

	// 同步规则
	@ViewInject(R.id.TvSynchronous)
	private TextView m_Tvsychronous;

	// 底部布局
	@ViewInject(R.id.bottomLay)
	private RelativeLayout m_bottomLay;

	// 展示内容的布局
	@ViewInject(R.id.contentLay)
	private FrameLayout m_contentLay;

	// 添加文字的布局
	@ViewInject(R.id.containner_text)
	private FrameLayout m_textBox;

	/**
	 * Root layout of the screen; the popups here are anchored on the view found through
	 * findViewById(R.id.main), which is this same id.
	 */
	@ViewInject(R.id.main)
	private RelativeLayout m_main;

	// 模版图片视图容器

	@ViewInject(R.id.containner)
	private FrameLayout m_viewBox;
	// 本地相册按钮

	@ViewInject(R.id.btnLocalAlbum)
	private ImageView m_btnLocalAlbum;

	// 班级相册按钮

	@ViewInject(R.id.btnClassAlbum)
	private ImageView m_btnClassAlbum;

	// 宝宝相册按钮

	@ViewInject(R.id.btnBabyAlbum)
	private ImageView m_btnBabyAlbum;

	// 装饰内容展示容器

	@ViewInject(R.id.containner_decorate)
	private FrameLayout m_containner_decorate;

	// 模版背景图片
	@ViewInject(R.id.background)
	LightImageView m_background;

	// 标题布局
	@ViewInject(R.id.title_lay)
	private RelativeLayout m_title_lay;

	// 学生名称
	@ViewInject(R.id.student_name)
	private TextView student_name;

	// 注意布局
	@ViewInject(R.id.lay_note)
	private RelativeLayout m_lay_note;

	// 标签布局
	@ViewInject(R.id.touchView)
	private View touchView;

	// 打印线布局
	@ViewInject(R.id.bg_print_line_promat)
	private RelativeLayout bg_print_line_promat;

	// 打印线展示布局
	@ViewInject(R.id.bg_promat_print)
	private RelativeLayout bg_promat_print;

	// check选框
	@ViewInject(R.id.bg_promat_chebox)
	private RelativeLayout bg_promat_chebox;

	// 打印线左边
	@ViewInject(R.id.view_printLineLeft)
	private View view_printLineLeft;

	// 打印线右边
	@ViewInject(R.id.view_printLineRight)
	private View view_printLineRight;

	// 提示文字
	@ViewInject(R.id.konws1)
	private TextView tv_promat_1;

	// 提示文字
	@ViewInject(R.id.know2)
	private TextView tv_promat_2;
	/**
	 * Shows or hides the two print guide lines; its state is saved under the preference key ZDX
	 * and read back in bindView, where an unset key counts as checked.
	 */
	@ViewInject(R.id.checkBox)
	private CheckBox checkBox;

	// 菜单按钮
	@ViewInject(R.id.menu_bt)
	private ImageButton m_menu_bt;

	/**
	 * Photo frame last touched; onDown and onSingleTapUp set it, and HANDLE_ADD_PIC removes it
	 * before adding a replacement. During the first load no frame has been touched, so it is still
	 * null and the loaded frames are only added, never removed.
	 */
	private MyAlbumView selectedView;

	/**
	 * Edit menu for one frame (add photo, rotate, zoom in, zoom out, gallery), built once by
	 * initPopuWindows on the first showPopuwindow call and then reused.
	 */
	private PopupWindow mPopupWindow;

	/**
	 * Top offset of the content area in pixels: half of the unused vertical space plus the title
	 * and note heights, set in bindView.
	 */
	private int mRedundantYSpace;

	/**
	 * Screen size in pixels, read once in initVar; bindView fits the template into it.
	 */
	private int screenWith, screenHeight;
	/**
	 * Template size in background-image pixels. These defaults are replaced by the loaded
	 * background's own width and height in bindView, so every stored coordinate is read in that
	 * image's pixel space.
	 */
	public float TEMPLATE_WIDTH = 800;
	public float TEMPLATE_HEIGHT = 1280;

	/**
	 * Factors from template pixels to screen pixels, computed once in bindView. Each rect and
	 * matrix built from stored coordinates multiplies by them, and selePhotList divides by them to
	 * turn a frame size back into template pixels.
	 */
	private float osWidthScale, osHeightScale;

	/**
	 * Template layout taken from growCreateRecord; its image_coor list holds one GrowPoint per
	 * photo frame, found by the frame view's id, and word_coor one GrownWord per word box.
	 */
	private GrowRecord mTempletPicInfo;

	private SelectAlbumOrDessUpPopupWindins selectAlbumOrDessUpPopupWindins;

	/**
	 * Heights in pixels of the bottom bar (boom) and of the title plus note bars (top), measured
	 * on the first pre-draw pass and used to size the content area.
	 */
	private int boom, top;

	private Button mCancelButton, mLocalButton, mClassAlbumButton, mStudentAlbumButton;

	private PopupWindow popupWindow;

	// 创建手册传递过来的实体对象
	private GrowCreateRecord growCreateRecord;

	/**
	 * Full address of the editable background; getmBitmap reads this address's disk-cache file, so
	 * bindView must have set it first.
	 */
	private String backGroundPath;

	private String currentVideoPlayPath = "";

	/**
	 * Decoration image paths and their placement strings from the record; entry i of decoImageList
	 * belongs to entry i of decoDetailList.
	 */
	private List<String> decoImageList;

	private List<String> decoDetailList;

	/**
	 * Student ids picked on the sync screen. When it is non-empty after a save, HANDLE_UPLOAD_OK
	 * sends a sync request instead of leaving the screen; the save button clears it so a plain
	 * save never syncs.
	 */
	private List<String> selectStudentIdList = new ArrayList<String>();

	/**
	 * Saved image path per photo frame, copied into the frames in loadTemplet before downloads
	 * start.
	 */
	private List<String> embeddeDofImageList;

	/**
	 * Only its size is read, by organizeUploadMsg, to decide whether a single image size entry is
	 * added.
	 */
	private List<String> uploadSrcGrowImageList = new ArrayList<String>();

	/**
	 * Student whose page is edited; gives the name shown in the title, the grow id for sync and
	 * the student id for the picker.
	 */
	private GrowStudentInfo mStudentInfo;

	private String mUserId;

	/**
	 * All UI changes asked for by worker threads, downloads and network replies run through this
	 * handler on the main thread. Any exception inside a case is caught and also closes the
	 * progress dialog, so a failing message does not leave the dialog up.
	 */
	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			try {

				switch (msg.what) {
				case HANDLE_DISMISS_PROGRESS_DIALOG:
					ProgressDialogUtil.stopProgressBar();

					break;
				case HANDLE_ADD_PIC:
					// When a photo is being replaced, the tapped frame is removed first so the new
					// view takes its place instead of stacking on top of it.
					if (selectedView != null)
						m_viewBox.removeView(selectedView);
					// obj is the image file path, or empty for a blank frame, and arg1 the frame
					// index; the new frame goes to child index 0, so it is drawn beneath the box's
					// other children.
					String fileImagePath = (String) msg.obj;
					int _index = msg.arg1;

					MyAlbumView view = embedShape(fileImagePath, mTempletPicInfo, _index);

					m_viewBox.addView(view, 0);
					break;
				case HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER:
					loading2template();
					break;
				case HANDLE_UPLOAD_ERROR:
					ProgressDialogUtil.stopProgressBar();
					String message = (String) msg.obj;
					if (message != null && !message.equals(""))
						Toast.makeText(MakeGrowBookActivity.this, message, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(MakeGrowBookActivity.this, "保存异常 ", Toast.LENGTH_SHORT).show();
					break;
				// 停止进度对话框更新
				case STOP_PROGRESS:
					// size holds the downloads still pending. With size 3 the first two messages
					// lower it to 2 and then 1, and the third closes the dialog.
					if (size == 1) {
						ProgressDialogUtil.stopProgressBar();
					} else {
						size--;
					}

					break;
				// Builds a blank frame for slot arg1 and tells the user the template failed to
				// load.
				case 1:
					int _fail_index = msg.arg1;
					MyAlbumView view2 = embedShape("", mTempletPicInfo, _fail_index);
					m_viewBox.addView(view2, 0);
					Toast.makeText(MakeGrowBookActivity.this, "模版加载失败，请重新加载.", Toast.LENGTH_LONG).show();
					break;
				// 成长册同步成功
				case FamilyConstant.HANDLE_GROW_BOOK_SYNC_MSG_ID:
					// Reached after a successful sync; returns RESULT_OK with the saved
					// record.
					ProgressDialogUtil.stopProgressBar();
					Intent intent = new Intent();
					intent.putExtra("growCreateRecord", growCreateRecord);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 534583:
					ProgressDialogUtil.stopProgressBar();
					break;
				// 成长册制作失败
				case 534584:
					ProgressDialogUtil.stopProgressBar();
					Toast.makeText(MakeGrowBookActivity.this, "制作失败，请重新制作", Toast.LENGTH_LONG).show();

					break;
				// 成长册制作成功
				case FamilyConstant.HANDLE_UPLOAD_OK:
					// With students chosen, the page is synced to them, but only when both the
					// student's grow id and the record's template id are non-empty; otherwise the
					// result is handed back or the page browser opens.
					if (selectStudentIdList != null && selectStudentIdList.size() > 0) {
						// 同步成长册
						String growId = "";
						String template_id = "";
						if (growCreateRecord != null) {
							template_id = growCreateRecord.getTemplate_id();
						}
						if (mStudentInfo != null) {
							growId = mStudentInfo.getGrow_id();
						}
						if (growId != null && !"".equals(growId) && template_id != null && !"".equals(template_id)) {
							GrowBookSync bookSync = new GrowBookSync(growId, template_id, selectStudentIdList, mUserId);
							requestSyncGrowBookSave(bookSync);
						}
					} else {

						// Callers that pass a which extra get the updated record back as the
						// result; other callers land in the page browser showing the saved page.
						if (!TextUtils.isEmpty(getIntent().getStringExtra("which"))) {
							Intent intent1 = new Intent();
							intent1.putExtra("growCreateRecord", growCreateRecord);
							setResult(RESULT_OK, intent1);
						} else {

							Intent _intent = new Intent(MakeGrowBookActivity.this, GrowBookPhotoBrowser.class);
							_intent.putExtra("student", mStudentInfo);
							// Position of this page in the theme list, found through
							// GrowCreateRecord equality. When it is not found (-1) position 0 is
							// used, so the first entry is overwritten with this record and shown.
							int position = themeGrowCreateRecord.getList().indexOf(growCreateRecord);
							if (position < 0) {
								position = 0;
							}
							themeGrowCreateRecord.getList().set(position, growCreateRecord);
							_intent.putExtra("all_grow_book_info ", themeGrowCreateRecord);
							_intent.putExtra("index", position);
							_intent.putExtra("MATERIAL", hashMap);
							startActivity(_intent);
						}
						Toast.makeText(MakeGrowBookActivity.this, "保存成功", Toast.LENGTH_LONG).show();
						ProgressDialogUtil.stopProgressBar();
						finish();

					}
					break;
				case FamilyConstant.HANDLE_GROW_MATERIAL_MSG_ID:
					// Materials from the server replace hashMap, grouped by label so the material
					// panel can list them by tag.
					GrowMaterialResult growMaterialResult = (GrowMaterialResult) msg.obj;
					List<GrowMaterial> list = growMaterialResult.getData().getList();

					hashMap = lableHashMap(list);

					break;

				// Local materials replace hashMap only when the worker thread produced a list.
				case FamilyConstant.HANDLE_LOCAL_GROW_MATERIAL_MSG_ID:
					List<GrowMaterial> resultList = (List<GrowMaterial>) msg.obj;
					if (resultList != null) {
						hashMap = lableHashMap(resultList);
					}
					break;

				// 显示数字
				case NUM_PROGRESS:
					// obj is one file's percent as text; dividing by mNumProgressNum, the number
					// of frames being downloaded, gives a rough overall figure. For example 60
					// with 3 downloads shows 20; integer division drops any remainder.
					String msj = (String) msg.obj;
					mNumProgress = Integer.parseInt(msj);
					mNumProgress = mNumProgress / mNumProgressNum;
					
					Log.e(TAG, mNumProgress + "tmepsize" + mNumProgressNum);
					ProgressDialogUtil.updateMessage("正在导入模板图片:" + mNumProgress + "%");

					break;

				// Percent for a single replaced photo, shown as is; downCache2Template sends it.
				case SINGLE_NUM_PROGRESS:
					String nummMsj = (String) msg.obj;
					int nummTempNumProgress = Integer.parseInt(nummMsj);
					ProgressDialogUtil.updateMessage("正在导入模板图片:" + nummTempNumProgress + "%");
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ProgressDialogUtil.stopProgressBar();
			}

		}

	};

	/**
	 * Background decoded from the disk cache in getmBitmap and drawn over the frames.
	 */
	private Bitmap sBitmap;
	
	/**
	 * The window is made full screen before setContentView, and injection must come before
	 * initVar, which reads the injected views. The database opened here is closed in onDestroy.
	 * tpl_width and tpl_height are read after getLayoutHeight registers its listener; this still
	 * works because the listener only runs on a later draw pass.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_make_growbook);
		try {
			ViewUtils.inject(this);
			myOpenHelper = new DataHelper(this);
			sqlitedb = myOpenHelper.getWritableDatabase();
			initVar();
			sharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
			editor = sharedPreferences.edit();
			getLayoutHeight();
			// The print size from the theme record overrides the 2480 by 3472 defaults only when
			// its width is set; the height is then parsed as well.
			if (!TextUtils.isEmpty(themeGrowCreateRecord.getTpl_width())) {
				tpl_height = Integer.parseInt(themeGrowCreateRecord.getTpl_height());
				tpl_width = Integer.parseInt(themeGrowCreateRecord.getTpl_width());
			}
			bindViewClickListener();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Only a logged-in user with login data gets the editor; otherwise the screen closes and the
	 * login screen opens. The TempLateInfo extra must be present, since mTempletPicInfo and
	 * initGarrey read from growCreateRecord without a null check.
	 */
	private void initVar() {

		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {

			growReceiver = new BroadcastSaveMessage();
			IntentFilter filterShow = new IntentFilter();
			filterShow.addAction("com.talsarel.grow.show");
			// From API 33 the receiver is registered as not exported, so broadcasts from other
			// apps do not reach it.
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(growReceiver, filterShow, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(growReceiver, filterShow);
			}

			screenWith = UIUtil.getScreenWidth(MakeGrowBookActivity.this);

			screenHeight = UIUtil.getsScreenHeight(MakeGrowBookActivity.this);
			mUserId = LoginState.getsLoginResponseInfo().getUserid();
			m_viewBox.setDrawingCacheEnabled(true);
			m_background.setDrawingCacheEnabled(true);
			m_viewBox.buildDrawingCache(true);
			m_background.buildDrawingCache(true);

			mStudentInfo = (GrowStudentInfo) getIntent().getSerializableExtra("student");
			growCreateRecord = (GrowCreateRecord) getIntent().getSerializableExtra("TempLateInfo");
			themeGrowCreateRecord = (ThemeGrowCreateRecord) getIntent().getSerializableExtra("themeGrowCreateRecord");
			if (themeGrowCreateRecord != null) {

				album_id = themeGrowCreateRecord.getAlbum_id();
				album_name = themeGrowCreateRecord.getAlbum_title();
			}
			// 模版数据
			mTempletPicInfo = growCreateRecord.getTemplate_detail();
			// Materials handed over by the previous screen are reused; only when that extra is
			// missing is the server asked for them.
			hashMap = (HashMap<String, ArrayList<String>>) getIntent().getSerializableExtra("MATERIAL");
			if (hashMap == null) {
				// 素材加载
				searchGrowMaterialList();
			}

			if (mStudentInfo != null) {
				student_name.setText(mStudentInfo.getStudent_name());
			}

			initGarrey();

		} else {
			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * The bar heights are known only after layout, so bindView runs from the first pre-draw pass.
	 * hasMeasured limits it to one run, because the listener stays attached and fires on every
	 * later frame; returning true lets each draw go ahead.
	 */
	private void getLayoutHeight() {
		// 注册获取宽度、高度的监听器
		ViewTreeObserver vto = m_contentLay.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {
					top = m_title_lay.getMeasuredHeight() + m_lay_note.getMeasuredHeight();
					boom = m_bottomLay.getMeasuredHeight();
					bindView();

					hasMeasured = true;
				}
				return true;
			}
		});
	}

	/**
	 * Fills the page once scaling is known, in this order: image decorations, slot images, word
	 * boxes, text decorations. HANDLE_DISMISS_PROGRESS_DIALOG closes the loading
	 * dialog when there are no slot images or when anything throws.
	 */
	private void loadTemplet() {

		try {
			decoImageList = growCreateRecord.getSrc_deco_list();
			decoDetailList = growCreateRecord.getDeco_detail_list();
			if (decoImageList != null && decoImageList.size() > 0 && decoDetailList != null
					&& decoDetailList.size() > 0) {
				int decoCount = decoImageList.size();

				for (int i = 0; i < decoCount; i++) {
					
					
					// A final copy of i, because the image loader's callback runs later, after the
					// loop has moved on.
					final int tempI = i;
					
					
					String url = decoImageList.get(i);
					// Relative decoration paths get the static host prefixed; a path that already
					// starts with http is used unchanged.
					if (url == null || "".equals(url) || url.indexOf("http") != 0) {
						url = "http://static.growbook.example" + url;
					}

					final String decoImageParms = decoDetailList.get(i);

					// A copy already in the image loader's disk cache is decoded at once;
					// otherwise the loader fetches it and the decoration is added in its callback,
					// so restored decorations can join the container in a different order from the
					// record.
					File tempFile = ImageLoaderUtils.getDiskCacheFile(url);
					String localUrl = tempFile.getAbsolutePath();

					Bitmap sBitmap = BitmapFactory.decodeFile(localUrl);
					if (sBitmap != null) {
						m_containner_decorate.addView(yieldDecodeShape(sBitmap, decoImageList.get(i), decoImageParms));
					} else {
						ImageView view = new ImageView(this);
						view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						ImageLoaderUtils.displayRoundImage(url, view, new AnimateFirstDisplayListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								if (loadedImage != null)
									m_containner_decorate
											.addView(yieldDecodeShape(loadedImage, decoImageList.get(tempI), decoImageParms));
							}
						});
					}
				}
			}

			// 下载模版内部图片
			embeddeDofImageList = growCreateRecord.getSrc_image_list();
			// Saved paths are copied into the frames only up to the number of frames, and extra
			// paths are ignored. size counts the non-empty ones and serves both as the
			// STOP_PROGRESS countdown and as the NUM_PROGRESS divisor.
			if (embeddeDofImageList != null && embeddeDofImageList.size() > 0) {
				for (int i = 0; i < embeddeDofImageList.size(); i++) {
					// 超出模版图片区域数量的图片不处理
					if (i < mTempletPicInfo.getImage_coor().size()) {
						mTempletPicInfo.getImage_coor().get(i).setPath(embeddeDofImageList.get(i));
						if (!"".equals(embeddeDofImageList.get(i))) {
							size++;
						}
					}
				}
				mNumProgressNum = size;
				downmEmbeddeDofImage();
			} else {
				// With no saved images, every frame is drawn blank at once and no download is
				// started.
				LockImageBlankArea();
			}
			loadText();
			// 下载文字
			loadTextDeo();
			if (embeddeDofImageList == null || embeddeDofImageList.size() == 0) {
				mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			}
		} catch (Exception e) {
			// 下载完成
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			e.printStackTrace();
		}

	}

	/**
	 * Restores saved text decorations; entries with empty text get no view, so the next save,
	 * which rebuilds the list from the views, drops them.
	 */
	private void loadTextDeo() {

		List<DecoTextInfo> decoTextList = growCreateRecord.getSrc_deco_txt_list();
		if (decoTextList != null && decoTextList.size() > 0) {
			for (int i = 0; i < decoTextList.size(); i++) {
				DecoTextInfo decoTextInfo = decoTextList.get(i);
				if (!TextUtils.isEmpty(decoTextInfo.getTxt())) {
					m_containner_decorate.addView(embedTextDeo(null, "", decoTextInfo.getTxt(), decoTextInfo));
				}

			}
		}
	}

	/**
	 * For each frame, picks the video and H5 entries with the same index and starts a download of
	 * the frame image unless a copy under the derived cache name exists. Every finished or failed
	 * download posts HANDLE_ADD_PIC for its index plus STOP_PROGRESS, so the dialog closes after
	 * the last one.
	 */
	private void downmEmbeddeDofImage() {
		try {
			for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {
				final String path = mTempletPicInfo.getImage_coor().get(i).getPath();
				List<String> videoList = null;
				List<String> src_h5_list = null;
				if (growCreateRecord != null) {
					videoList = growCreateRecord.getSrc_video_list();
					src_h5_list = growCreateRecord.getSrc_h5_list();
				}

				String _h5_video_path = "";
				// An H5 entry is made absolute with the login's H5 base when both are non-empty;
				// it is later stored in the frame's photo_id field.
				if (src_h5_list != null && src_h5_list.size() > 0) {
					int vh5Count = src_h5_list.size();
					if (i < vh5Count) {
						_h5_video_path = src_h5_list.get(i);
					}
					if (_h5_video_path == null) {
						_h5_video_path = "";
					}
					if (_h5_video_path == null || "".equals(_h5_video_path)) {
					} else {
						LoginResponseInfo loginResponseInfo = LoginState.getsLoginResponseInfo();
						if (loginResponseInfo != null) {
							String h5Addr = loginResponseInfo.getH5_url();
							if (h5Addr == null || "".equals(h5Addr)) {
							} else {
								_h5_video_path = h5Addr + _h5_video_path;
							}
						}
					}
				}
				String _video_path = "";
				// Video entries without an http prefix get the static host prefixed; an index past
				// the list's end leaves the path empty.
				if (videoList != null && videoList.size() > 0) {
					int vCount = videoList.size();
					if (i < vCount) {
						_video_path = videoList.get(i);
					}
					if (_video_path == null) {
						_video_path = "";
					}
					if (_video_path == null || "".equals(_video_path)) {
					} else {
						if (!_video_path.startsWith("http")) {
							_video_path = "http://static.growbook.example" + _video_path;
						}
					}
				}
				final int index = i;
				final String tempNetVideoPath = _video_path;
				final String tempNetH5Path = _h5_video_path;
				File tempF = new File(path);

				// The local name joins the last folder to the file name: /up/abc/p.jpg gives
				// /abc_p.jpg under DIR_GROW_SRC_CACHE, so equal file names in different folders do
				// not clash.
				if (path != null && !"".equals(path) && !tempF.exists()) {
					int indexLast = path.lastIndexOf("/");
					String uriDir = path.substring(0, indexLast);
					int lastSecondIndex = uriDir.lastIndexOf("/");
					String fileName_prefix = uriDir.substring(lastSecondIndex);
					final String fileName = fileName_prefix + "_" + path.substring(indexLast + 1);
					File localGrowFile = new File(FamilyConstant.DIR_GROW_SRC_CACHE + fileName);

					if (!localGrowFile.exists()) {
						// The download runs off the main thread; its callbacks only change the
						// frame data and post to mHandler, which touches the views.
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileDownloader downloader = new FileDownloader();
								final File cacheFile = FileUtils.getCacheFile("http://static.growbook.example" + path,
										FamilyConstant.DIR_GROW_SRC_CACHE);
								downloader.setmDownloadFailLinstener(
										new FileDownloader.OnDownloadFailLinstener() {

											@Override
											public void OnDownloadFail() {
												// A failed download clears the frame's path, deletes
												// any partial file and shows a blank frame, still
												// counting down the dialog.
												Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, index, 0);
												mTempletPicInfo.getImage_coor().get(index).setPath("");
												msg.obj = "";
												if (cacheFile.exists())
													cacheFile.delete();
												mHandler.sendMessage(msg);
												mHandler.sendEmptyMessage(STOP_PROGRESS);
											}
										});

								downloader
										.setmOnDownloadingListerner(new FileDownloader.OnDownloadingListerner() {

											@Override
											public void onDownloading(int downSize, int totalSize) {

												// Percent of this file, e.g. 300 of 1200 bytes gives
												// 25.
												int mNumProgress = (downSize * 100 / totalSize);

												mHandler.sendMessage(mHandler.obtainMessage(NUM_PROGRESS,
														mNumProgress + ""));

											}
										});

								downloader
										.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {

											@Override
											public void onDownloadOver() {
												// On success the frame keeps the server path rather
												// than the local file, while the view shows the
												// local copy; the video and H5 values are attached
												// only at this point.
												Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, index, 0);
												msg.obj = cacheFile.getAbsolutePath();
												mTempletPicInfo.getImage_coor().get(index).setPath(path);
												mTempletPicInfo.getImage_coor().get(index).setVideo_path(tempNetVideoPath);
												mTempletPicInfo.getImage_coor().get(index).setPhoto_id(tempNetH5Path);

												if (cacheFile.exists()) {
													Log.i("file", "cacheFile");
												}

												mHandler.sendMessage(msg);
												mHandler.sendEmptyMessage(STOP_PROGRESS);
											}
										});
								try {

									// Without a network no frame view is added for this slot and
									// only the dialog is closed.
									if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
										downloader.downloadFile("http://static.growbook.example" + path,
												FamilyConstant.DIR_GROW_SRC_CACHE, cacheFile.getName());
									} else {
										mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

						}).start();
					} else {

						// A cached copy is shown at once with its video and H5 values attached,
						// and the dialog is closed directly instead of through the countdown.
						mTempletPicInfo.getImage_coor().get(index).setVideo_path(tempNetVideoPath);
						mTempletPicInfo.getImage_coor().get(index).setPhoto_id(tempNetH5Path);
						Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, index, 0);
						msg.obj = localGrowFile.getAbsolutePath();
					
						mHandler.sendMessage(msg);
						mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
						
					}

				} else {
					// A frame with no image path is added blank.
					mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
					Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, i, 0);
					msg.obj = "";
					mHandler.sendMessage(msg);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * 绑定点击
	 */
	private void bindViewClickListener() {
		try {
			m_saveBt.setOnClickListener(this);
			m_textTv.setOnClickListener(this);
			m_materialTv.setOnClickListener(this);
			m_Tvsychronous.setOnClickListener(this);
			m_tvBack.setOnClickListener(this);
			bg_promat_print.setOnClickListener(this);
			tv_promat_1.setOnClickListener(this);
			tv_promat_2.setOnClickListener(this);

			touchView.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		m_contentLay.setOnClickListener(this);
	}

	/**
	 * 绑定view
	 */
	private void bindView() {
		try {

			// The print guide lines default to visible when the ZDX key has never been written.
			if (sharedPreferences.getBoolean("ZDX", true)) {
				view_printLineLeft.setVisibility(View.VISIBLE);
				view_printLineRight.setVisibility(View.VISIBLE);
				checkBox.setChecked(true);
			} else {
				view_printLineLeft.setVisibility(View.GONE);
				view_printLineRight.setVisibility(View.GONE);
				checkBox.setChecked(false);
			}

			// m_background gets the address as its tag and a listener for voice taps before the
			// image loads.
			backGroundPath = "http://static.growbook.example" + growCreateRecord.getTemplate_path_edit();
			m_background.setTag(backGroundPath);

			m_background.setVoicePlayListener(new VoicePlayListener());

			ImageLoaderUtils.displayImage(backGroundPath, m_background, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (loadedImage != null) {
						// isMakeBoolean turns on only here, so if the background fails to load
						// every editing action stays disabled and the save button stays hidden.
						isMakeBoolean = true;
						m_saveBt.setVisibility(View.VISIBLE);

						// The template size becomes the background's pixel size, then the scales
						// are worked out, then loadTemplet runs, because each placement it makes
						// multiplies by those scales.
						TEMPLATE_WIDTH = loadedImage.getWidth();
						TEMPLATE_HEIGHT = loadedImage.getHeight();

						int rex = UIUtil.dip2px(MakeGrowBookActivity.this, 15);
						// 可用的视图高度
						int viewHeight = screenHeight - top - boom;

						int i = screenWith - rex * 2;
						// 内容缩放比例
						float scaleX = (screenWith - rex * 2) / TEMPLATE_WIDTH;
						float scaleY = (viewHeight) / TEMPLATE_HEIGHT;
						// Fit the template in the free area without distortion by taking the
						// smaller factor. Example: 1080 by 1920 screen, rex 45, top 200, boom 150,
						// 800 by 1280 background: width factor 990/800 = 1.2375, height factor
						// 1570/1280 = 1.2266, so 1.2266 is used.
						scaleX = scaleX < scaleY ? scaleX : scaleY;

						float redundantYSpace = screenHeight - top - boom - TEMPLATE_HEIGHT * scaleX;

						float redundantXSpace = screenWith - rex * 2 - TEMPLATE_WIDTH * scaleX;

						// The leftover space is split evenly between both sides. In the example
						// 990 minus 981.25 leaves 8.75 px, 4.375 per side, and no vertical slack;
						// osWidthScale is then 981.25/800 = 1.2266 and osHeightScale 1570/1280,
						// both equal to the chosen factor up to rounding.
						redundantYSpace = redundantYSpace / 2.0f;
						redundantXSpace = redundantXSpace / 2.0f;
						osWidthScale = ((screenWith - (rex + redundantXSpace) * 2) / TEMPLATE_WIDTH);
						osHeightScale = ((screenHeight - (top + boom + redundantYSpace * 2)) / TEMPLATE_HEIGHT);
						mRedundantYSpace = (int) redundantYSpace + top;
						mRedundantXSpace = (int) redundantXSpace + rex;

						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

						// These margins place the content area exactly over the fitted template,
						// centred in the free space.
						layoutParams.topMargin = (int) redundantYSpace + top;
						layoutParams.leftMargin = (int) redundantXSpace + rex;
						layoutParams.rightMargin = (int) redundantXSpace + rex;
						layoutParams.bottomMargin = (int) redundantYSpace + boom;
						m_contentLay.setLayoutParams(layoutParams);

						// Each print guide line is one fifteenth of the content width, about 65 px
						// in the example.
						view_printLineLeft.getLayoutParams().width = (int) ((screenWith - (rex + redundantXSpace) * 2) / 15);
						view_printLineRight.getLayoutParams().width = (int) ((screenWith - (rex + redundantXSpace) * 2) / 15);

						// 加载模板图片
						loadTemplet();

						FadeInBitmapDisplayer.animate(((ImageView) view), 500);
						showPrintLine();
					}
				}

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					ProgressDialogUtil.startProgressBar(MakeGrowBookActivity.this, "加载中...");
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					// On a failed background load only the dialog closes.
					ProgressDialogUtil.stopProgressBar();
				}
			});
			// 显示打印线

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The checkbox state is written at once so the next page opens with the same
					// choice.
					if (isChecked) {
						view_printLineLeft.setVisibility(View.VISIBLE);
						view_printLineRight.setVisibility(View.VISIBLE);
						editor.putBoolean("ZDX", true);
						editor.commit();
					} else {
						view_printLineLeft.setVisibility(View.GONE);
						view_printLineRight.setVisibility(View.GONE);
						editor.putBoolean("ZDX", false);
						editor.commit();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private int viewTempId = 1000;

	/**
	 * 不下载模版内部图片
	 */
	private void LockImageBlankArea() {

		for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {

			// Blank frames still get their index as view id in embedShape, which is how taps and
			// saving find the matching GrowPoint.
			MyAlbumView view = embedShape("", mTempletPicInfo, i);
			m_viewBox.addView(view, 0);
		}
	}

	/**
	 * Builds one MyTextView per word box in m_textBox and a VoiceRectInfo list in the same order,
	 * which the background uses to hit-test voice taps; the edit callback uses the box index for
	 * both.
	 */
	private void loadText() {
		try {
			if (mTempletPicInfo != null && mTempletPicInfo.getWord_coor() != null
					&& mTempletPicInfo.getWord_coor().size() > 0) {
				final ArrayList<VoiceRectInfo> mTextTempletRectList = new ArrayList<VoiceRectInfo>();
				List<String> finishTextlList = growCreateRecord.getSrc_txt_list();
				int j = 0;
				for (int i = 0; i < mTempletPicInfo.getWord_coor().size(); i++) {

					Matrix matrix = new Matrix();
					TemplateTextview templateTextview = new TemplateTextview();
					final GrownWord word_coor = mTempletPicInfo.getWord_coor().get(i);

					// An empty colour is passed on as an empty string rather than null.
					if (word_coor.getColor() != null && !"".equals(word_coor.getColor())) {
						templateTextview.setTextColor(word_coor.getColor());
					} else {
						templateTextview.setTextColor("");
					}
					templateTextview.setFistPoint(word_coor.getX());
					templateTextview.setMaxTextLength(word_coor.getMax_num());

					templateTextview.setSecondPoint(word_coor.getY());

					templateTextview.setVoice_flag(word_coor.getVoice_flag());
					templateTextview.setTextSize(word_coor.getSize());

					// A saved entry may carry a voice file as [path.mp3]. For Hello[/v/a.mp3] the
					// path is /v/a.mp3, stored on the box, and the text becomes Hello.
					if (finishTextlList != null && j < finishTextlList.size()) {// 文字和语音在一起时
						String text = finishTextlList.get(i);

						if (!text.equals("")) {
							String voicePath = "";
							if (text.contains("[") && text.contains(".mp3]")) {

								voicePath = text.substring(text.indexOf("[") + 1,
										text.lastIndexOf(".mp3]") + ".mp3".length());
								word_coor.setVoice_path(voicePath);
							}

							word_coor.setFinishText(finishTextlList.get(j).replace("[" + voicePath + "]", ""));
						}
						j++;
					}

					// 回显过滤数据
					templateTextview.setVoice_path(word_coor.getVoice_path());
					// When the saved text is empty, the template's default text is shown and also
					// kept as finish text so it is saved; without a default only the input
					// placeholder is shown.
					if (finishTextlList != null && i < finishTextlList.size()) {
						if (!"".equals(finishTextlList.get(i))) {
							templateTextview.setDefaultText(word_coor.getFinishText());
							templateTextview.setFinishText(word_coor.getFinishText());
						} else {
							if (TextUtils.isEmpty(word_coor.getDefault_txt())) {
								templateTextview.setDefaultText("请输入文字");
							} else {
								templateTextview.setDefaultText(word_coor.getDefault_txt());
								templateTextview.setFinishText(word_coor.getDefault_txt());
								word_coor.setFinishText(word_coor.getDefault_txt());
								
							}
						}

					} else {
						if (TextUtils.isEmpty(word_coor.getDefault_txt())) {
							templateTextview.setDefaultText("请输入文字");
						} else {
							templateTextview.setDefaultText(word_coor.getDefault_txt());
							templateTextview.setFinishText(word_coor.getDefault_txt());
							word_coor.setFinishText(word_coor.getDefault_txt());
						}
					}

					templateTextview.setVoice_flag(word_coor.getVoice_flag());
					String x = word_coor.getX();
					String y = word_coor.getY();

					String[] xParts = x.split(",");
					String[] yParts = y.split(",");

					float screenScaleX = screenWith / TEMPLATE_WIDTH;
					float screenScaleY = screenHeight / TEMPLATE_HEIGHT;
					// x holds the left,top corner and y the right,bottom corner in template
					// pixels; x = 100,200 and y = 500,600 at 1.2266 give the rect 122, 245, 613,
					// 735.
					Rect rect = new Rect((int) (Integer.parseInt(xParts[0].trim()) * osWidthScale),
							(int) (Integer.parseInt(xParts[1].trim()) * osHeightScale), (int) (Integer
									.parseInt(yParts[0].trim()) * osWidthScale),
							(int) (Integer.parseInt(yParts[1].trim()) * osHeightScale));
					VoiceRectInfo voiceRectInfo = new VoiceRectInfo();
					voiceRectInfo.setRect(rect);
					voiceRectInfo.setVoicePath(word_coor.getVoice_path());
					voiceRectInfo.setVoiceFlag(word_coor.getVoice_flag());

					mTextTempletRectList.add(voiceRectInfo);

					final MyTextView myTextView = new MyTextView(MakeGrowBookActivity.this, matrix, m_viewBox,
							templateTextview, i, osWidthScale, osHeightScale, TEMPLATE_WIDTH, TEMPLATE_HEIGHT, rect);

					// After an edit, a new recording marks the box as voiced with flag 1, and no
					// recording clears it to flag 0; the list is handed to the background again so
					// taps follow the change.
					myTextView.setEditFinishLinstener(new MyTextView.EditFinishLinstener() {

						@Override
						public void editFinish(int index, String text, String recordPath) {
							word_coor.setFinishText(text);
							if (!TextUtils.isEmpty(recordPath)) {
								mTempletPicInfo.getWord_coor().get(index).setVoice_path(recordPath);
								mTempletPicInfo.getWord_coor().get(index).setVoice_flag("1");
								mTextTempletRectList.get(index).setVoiceFlag("1");
								mTextTempletRectList.get(index).setVoicePath(recordPath);
								m_background.setisVoiceFlag(true);
							} else {
								mTempletPicInfo.getWord_coor().get(index).setVoice_path("");
								mTempletPicInfo.getWord_coor().get(index).setVoice_flag("0");
								mTextTempletRectList.get(index).setVoiceFlag("0");
							}
							m_background.setmTextRectList(mTextTempletRectList);
						}
					});

					m_textBox.addView(myTextView);
				}
				// The background is told to watch for voice taps over the word box rects.
				m_background.setisVoiceFlag(true);
				m_background.setmTextRectList(mTextTempletRectList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plays the voice of word box i when the background reports a tap on it. It toggles: while a
	 * player exists a tap only stops it, so tapping a second box during playback stops playback
	 * instead of switching.
	 */
	private class VoicePlayListener implements LightImageView.VoicePlayOnItemClickListener {

		public VoicePlayListener() {

		}

		@Override
		public void PlayVoice(int i) {

			String mRecordfileDirPath = mTempletPicInfo.getWord_coor().get(i).getVoice_path();

			// 本地文件不存在时使用网络地址
			if (!TextUtils.isEmpty(mRecordfileDirPath) && !mRecordfileDirPath.startsWith("http")) {
				File file = new File(mRecordfileDirPath);
				if (!file.exists()) {

					mRecordfileDirPath = "http://static.growbook.example" + mRecordfileDirPath;
				}
			}

			if (mMediaPlayer != null) {
				VoiceRecorder.stopPlay(mMediaPlayer);
				mMediaPlayer = null;
			} else {
				mMediaPlayer = new MediaPlayer();
				// When playback ends, the player is released and cleared so the next tap starts a
				// new one.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						mMediaPlayer.reset();
						mMediaPlayer.release();
						mMediaPlayer = null;
					}
				});
				Toast.makeText(MakeGrowBookActivity.this, "正在播放中...", Toast.LENGTH_SHORT).show();
				VoiceRecorder.play(mRecordfileDirPath, mMediaPlayer);
			}

		}
	}

	/**
	 * Current voice player or null, shared by PlayVoice, its completion listener, onPause and
	 * onDestroy.
	 */
	MediaPlayer mMediaPlayer;

	/**
	 * True after a tap on a photo frame, false after a tap elsewhere or on the content area.
	 */
	private boolean isToReplace = false;

	/**
	 * Touch handling for photo frames; embedShape gives each frame its own instance bound to
	 * m_viewBox.
	 */
	class MyChartViewListnerImp extends ChartViewListnerImp {

		public MyChartViewListnerImp(ViewGroup container) {
			super(container);
		}

		@Override
		public void onSingleTapUp(View v) {

			// Taps do nothing until the background has loaded.
			if (isMakeBoolean) {
				if (v instanceof MyAlbumView) {
					selectedView = (MyAlbumView) v;

					// An open material panel takes the tap: it is closed and the content zooms
					// back out, and nothing else happens.
					if (selectAlbumOrDessUpPopupWindins != null && selectAlbumOrDessUpPopupWindins.isShowing()) {
						selectAlbumOrDessUpPopupWindins.dismiss();
						toScaleZoonOut();
						return;
					}

					isToReplace = true;

					// A frame that already has an image opens the edit menu; an empty one goes
					// straight to the photo picker.
					if (!TextUtils.isEmpty(mTempletPicInfo.getImage_coor().get(selectedView.getId()).getPath())) {
						showPopuwindow(selectedView);
					} else
						selePhotList();
					m_background.setRect(selectedView.getRect());
				} else {
					isToReplace = false;
				}
				super.onSingleTapUp(v);
			}
		}

		@Override
		public void onLongPress(View v) {
			super.onLongPress(v);
		}

		@Override
		public void onDoubleTap(View v) {
			super.onDoubleTap(v);
		}

		@Override
		public void onPointUp(View v) {
			super.onPointUp(v);
		}

		@Override
		public void onDown(View v) {
			// When the touched view is not a frame, selectedView keeps its earlier value and that
			// frame stays highlighted.
			if (v instanceof MyAlbumView) {
				selectedView = (MyAlbumView) v;
			}
			m_background.setRect(selectedView.getRect());
			super.onDown(v);

		}

	}

	/**
	 * Builds the frame menu, half the screen wide, with one click listener that uses selectedView
	 * for the action.
	 */
	private void initPopuWindows() {

		View myMenu = (LinearLayout) View.inflate(this, R.layout.album_make_popwindow, null);
		mPopupWindow = new PopupWindow(myMenu, UIUtil.getScreenWidth(this) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

		ImageButton addPicBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt2);
		ImageButton rotateBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt1);
		ImageButton zooInBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt3);
		ImageButton zooOutBt = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt4);
		videoBg = (LinearLayout) mPopupWindow.getContentView().findViewById(R.id.videoBg);
		ImageButton playVideo = (ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt5);

		// A background drawable is set so that outside touches and the back key can close the
		// popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.menushow);
		mPopupWindow.update();

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.imageBt2:
					selePhotList();
					mPopupWindow.dismiss();
					break;
				case R.id.imageBt1:
					if (selectedView != null) {
						selectedView.rotation();
					}
					break;
				case R.id.imageBt3:
					if (selectedView != null) {
						selectedView.zooin();
						selectedView.adjust();

					}
					break;
				case R.id.imageBt4:
					if (selectedView != null) {
						selectedView.zooOut();
					}

					break;
				// Opens the frame's gallery in the picture browser from its first item; frames
				// without a gallery get a toast instead.
				case R.id.imageBt5:
					if (selectedView != null) {
						List<PhotoInfo> list  =mTempletPicInfo.getImage_coor().get(selectedView.getId()).getGallery();
						if (list != null) {
							Intent intent = new Intent(MakeGrowBookActivity.this, PictureBrowserActivity.class);
							AlbumInfo albumInfo = new AlbumInfo();
							albumInfo.setPhoto(mTempletPicInfo.getImage_coor().get(selectedView.getId()).getGallery());
							intent.putExtra("intent_data_pictures", albumInfo);
							intent.putExtra("intent_data_flag", "IS_GROW");
							intent.putExtra("intent_data_index", 0);
							startActivity(intent);
						} else {

							Toast.makeText(MakeGrowBookActivity.this, "该模版不是视频模版或图集", Toast.LENGTH_SHORT).show();
						}
					}
					break;

				default:
					break;
				}

			}
		};
		addPicBt.setOnClickListener(listener);
		rotateBt.setOnClickListener(listener);
		zooInBt.setOnClickListener(listener);
		zooOutBt.setOnClickListener(listener);
		playVideo.setOnClickListener(listener);
		myMenu.setFocusableInTouchMode(true);
		// Menu and back keys close the popup while it is showing and are reported as handled.
		myMenu.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 这里监听了菜单键和回退键
				boolean isHandled = false;
				if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					isHandled = true;
				}
				return isHandled;
			}
		});

	}

	/**
	 * Vertical offset for the material panel: the bottom bar's height when the panel is first
	 * created, or the display height once showWindow has run.
	 */
	private int mPopYPos = 0;

	/**
	 * Saved placement strings per frame, refreshed from growCreateRecord on each embedShape call;
	 * loading2template blanks the entry of a frame that gets a new image.
	 */
	private List<String> imageDetailList;

	/**
	 * 模版添影像
	 * 
	 * @param path
	 *            输入地址
	 * @param mTempletPicInfo
	 *            模版对象
	 * @param index
	 *            当前模版索引
	 * @return 返回影像
	 */
	private MyAlbumView embedShape(String path, GrowRecord mTempletPicInfo, int index) {
		Bitmap bitmap = null;
		MyAlbumView imageView = null;
		Float currentRotate = 0.0f;
		try {

			if (growCreateRecord != null) {
				imageDetailList = growCreateRecord.getImage_detail_list();
			}
			if (mTempletPicInfo != null) {
				String temp_image_detail = "";
				if (imageDetailList != null && imageDetailList.size() > 0 && index < imageDetailList.size()) {
					temp_image_detail = imageDetailList.get(index);
				}

				List<GrowPoint> image_coorList = mTempletPicInfo.getImage_coor();
				GrowPoint image_coor = image_coorList.get(index);
				String x = image_coor.getX().replaceAll(" ", "");
				String y = image_coor.getY().replaceAll(" ", "");

				// A frame without corner data yields no view.
				if ("".equals(x) || "".equals(y)) {
					return null;
				}

				String point1Str[] = x.split(",");
				String point2Str[] = y.split(",");

				int point1Int[] = new int[2];
				point1Int[0] = Integer.parseInt(point1Str[0]);
				point1Int[1] = Integer.parseInt(point1Str[1].trim());

				int point2Int[] = new int[2];
				point2Int[0] = Integer.parseInt(point2Str[0]);
				point2Int[1] = Integer.parseInt(point2Str[1].trim());

				Matrix matrix = new Matrix();

				// 平移比例
				Rect rect = new Rect((int) (point1Int[0] * osWidthScale), (int) (point1Int[1] * osHeightScale),
						(int) (point2Int[0] * osWidthScale), (int) (point2Int[1] * osHeightScale));

				// The frame's screen width is passed to the decoder as the target width, so large
				// photos are sampled down.
				int ScalWidth = rect.right - rect.left;
				int imageWidth = 0, imageHeight = 0;
				// The file header gives the original size, kept as imageWidth and imageHeight for
				// the print quality check; out of memory leaves bitmap null and the frame blank.
				if (!path.equals("")) {
					try {

						BitmapFactory.Options opts = BitmapLoadUtil.decodeOption(path);
						imageWidth = opts.outWidth;
						imageHeight = opts.outHeight;
						bitmap = BitmapLoadUtil.decodeOptionsBitmap(path, true, ScalWidth, opts);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
				float initBitmapWidth = 0;
				float scale = 1.0f;
				// The default fit covers the frame: the smaller size ratio is used, so the image
				// fills both sides and overflows one. A 1000 by 800 bitmap in a 491 by 490 frame
				// gives ratios 2.04 and 1.63, scale 1.63, drawn about 612 by 490 and centred on
				// the frame.
				if (bitmap != null) {

					float sWidth = (float) bitmap.getWidth() / (rect.right - rect.left);
					float sHeight = (float) bitmap.getHeight() / (rect.bottom - rect.top);
					scale = Math.min(sWidth, sHeight);

					matrix.postScale(1 / scale, 1 / scale, (bitmap.getWidth() / 2), (bitmap.getHeight() / 2));
					initBitmapWidth = bitmap.getWidth() / scale;
					matrix.postTranslate(((rect.left + rect.right) / 2) - (bitmap.getWidth() / 2),
							((rect.top + rect.bottom) / 2) - (bitmap.getHeight() / 2));

					Log.d(TAG, "matrix :" + matrix);
					Log.d(TAG, "rect :" + rect);

					// A saved detail x_y_w_h_rot replaces the default fit: rotate about the bitmap
					// centre, scale by the larger of the width and height ratios, then move to the
					// saved point scaled to the screen.
					if (temp_image_detail == null || "".equals(temp_image_detail)) {
					} else {
						matrix = new Matrix();
						String decoParms[] = temp_image_detail.split("_");

						String pointX = decoParms[0];
						String pointY = decoParms[1];
						String decoWidth = decoParms[2];
						String decoHeight = decoParms[3];
						String decoRotate = decoParms[4];

						currentRotate = Float.parseFloat(decoRotate);

						float bitmapWidth = bitmap.getWidth();
						float bitmapHeight = bitmap.getHeight();

						float zoomScalingW = (Float.parseFloat(decoWidth) * osWidthScale) / (bitmapWidth);
						float zoomScalingH = (Float.parseFloat(decoHeight) * osHeightScale) / (bitmapHeight);

						float tempScale = Math.max(zoomScalingW, zoomScalingH);

						matrix.postRotate(Float.parseFloat(decoRotate), bitmapWidth / 2, bitmapHeight / 2);
						matrix.postScale(tempScale, tempScale);

						matrix.postTranslate(Float.parseFloat(pointX) * osWidthScale, Float.parseFloat(pointY)
								* osHeightScale);
					}

				} else {

					// Without a bitmap the blank frame's matrix only moves to the frame centre.
					matrix.postTranslate((rect.left + rect.right) / 2, (rect.top + rect.bottom) / 2);
				}

				MyChartViewListnerImp listenner = new MyChartViewListnerImp(m_viewBox);

				imageView = new MyAlbumView(this, listenner, matrix, m_viewBox, bitmap, rect);

				imageView.setStopOperationListener(new MyAlbumView.StopAlbumOperationListener() {

					@Override
					public void stopListener(Boolean isStop, Rect rect) {

						Log.e(TAG, "MakeGrowBookActivity_isStop" + isStop);
						if (selectedView != null) {
							m_background.setStop(isStop, selectedView.getRect());
						}

					}
				});
				// allow_nonhd of 1 turns the frame's switch on; any other value, or none, turns it
				// off.
				String allow_nonhd = growCreateRecord.getAllow_nonhd();
				if (!TextUtils.isEmpty(allow_nonhd)) {
					if (allow_nonhd.equals("1")) {
						imageView.setSwich_off(true);
					} else {
						imageView.setSwich_off(false);
					}
				} else {
					imageView.setSwich_off(false);

				}

				imageView.setScaleWidth(osWidthScale);
				imageView.setScaleHeight(osHeightScale);
				imageView.setImageWidth(imageWidth);
				imageView.setmRotation(currentRotate);
				

				// Runs only with a known print size and a decoded image size. The frame's print
				// size is print size over template size times frame size; scalebi compares the
				// image's pixel area with it. Print 2480 by 3472, template 800 by 1280 and a 491
				// by 490 frame give about 1522 by 1329, so a 1000 by 800 image gives 0.40.
				if (!(tpl_height == 0) && !(imageWidth == 0)) {
					float printKuangHeight = (float) tpl_height / TEMPLATE_HEIGHT
							* (float) (rect.bottom - rect.top);
					float printKuangWidth = (float) tpl_width / TEMPLATE_WIDTH
							* (float) (rect.right - rect.left);
					// 打印模版缩放比例
					float printTplScale = (float) tpl_width / TEMPLATE_WIDTH;

					imageView.setmPrintofTelScale(printTplScale);

					float scalebi = (float) (imageHeight * imageWidth) / (printKuangWidth * printKuangHeight);
					// Only a ratio strictly between 0.5 and 0.7 sets the zoom-out value to 1;
					// every other ratio, including exactly 0.5 or 0.7, uses the fit scale.
					if (scalebi > 1) {
						imageView.setScaleOut(scale);
					} else if (scalebi > 0.5 && scalebi < 0.7) {


						imageView.setScaleOut(1f);

					} else if (scalebi > 0.7 && scalebi < 1) {
						
						imageView.setScaleOut(scale);
					} else {
						imageView.setScaleOut(scale);

					}
					imageView.setmInitBitmapWidht(initBitmapWidth);
				}
				// The view id is the frame index, which links the view to its GrowPoint in
				// mTempletPicInfo.
				imageView.setId(index);

			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return imageView;
	}

	private LinearLayout videoBg;

	/**
	 * 显示popuwindow
	 * 
	 * @param instance
	 *            模版影像对象
	 */
	public void showPopuwindow(MyAlbumView instance) {

		if (mPopupWindow == null) {
			initPopuWindows();

		}
		if (instance != null) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			
			// The index comes from selectedView, which callers set to the shown frame first; the
			// gallery button shows only when the frame holds more than one item.
			int index = selectedView.getId();
			
			if (mTempletPicInfo.getImage_coor().get(index).getGallery() != null
					&& mTempletPicInfo.getImage_coor().get(index).getGallery().size() > 1) {
			
				videoBg.setVisibility(View.VISIBLE);
			} else{

				videoBg.setVisibility(View.GONE);
			}

			mPopupWindow
					.showAtLocation((View) findViewById(R.id.main), Gravity.NO_GRAVITY, instance.getRect().left, instance.getRect().bottom);
			
		}

	}

	/**
	 * Full-screen sheet at the bottom whose buttons route to this activity's onClick; it is built
	 * once and reused.
	 */
	private void showWindow(View parent) {
		if (popupWindow == null) {
			View popView = LayoutInflater.from(this).inflate(R.layout.menu_take_head_img, null);
			mLocalButton = (Button) popView.findViewById(R.id.btn_local);
			mClassAlbumButton = (Button) popView.findViewById(R.id.btn_class_album);
			mStudentAlbumButton = (Button) popView.findViewById(R.id.btn_student_album);
			mCancelButton = (Button) popView.findViewById(R.id.btn_cancel);

			mLocalButton.setOnClickListener(this);
			mClassAlbumButton.setOnClickListener(this);
			mStudentAlbumButton.setOnClickListener(this);
			mCancelButton.setOnClickListener(this);

			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT);
			popupWindow.setAnimationStyle(R.style.popwindow_Animation);
			popupWindow.setFocusable(true);

			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopYPos = windowManager.getDefaultDisplay().getHeight();
		}

		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * This activity is passed as observer, so the reply comes back in update, matched by the sync
	 * action.
	 */
	private void requestSyncGrowBookSave(Object object) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			HttpManager.getInstance().post("https://api.growbook.example/api/server.php?action=grow:data_hb_sync_v2",
					object, this);
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Clears the shared chosen-image list, stops voice, closes the database, recycles frame and
	 * decoration bitmaps, then unregisters the receiver; all steps share one try, so an exception
	 * skips the steps after it.
	 */
	@Override
	protected void onDestroy() {

		try {
			Cache.sChosenLocalImageInfoList.clear();

			if (mMediaPlayer != null)
				VoiceRecorder.stopPlay(mMediaPlayer);
			super.onDestroy();
			if (sqlitedb != null) {
				sqlitedb.close();
			}
			MyAlbumView view;
			Bitmap bitmap;
			if (m_viewBox != null) {
				int viewCount = m_viewBox.getChildCount();
				for (int j = 0; j < viewCount; j++) {
					View v = m_viewBox.getChildAt(j);
					if (v instanceof MyAlbumView) {
						view = (MyAlbumView) v;
						bitmap = view.getBitmap();
						bitmap.recycle();
					}
				}

				System.gc();
			}

			if (m_containner_decorate != null) {

				int decCount = m_containner_decorate.getChildCount();

				for (int j = 0; j < decCount; j++) {

					View v = m_containner_decorate.getChildAt(j);
					if (v instanceof MyDecorateImageView) {
						MyDecorateImageView mView = (MyDecorateImageView) v;
						Bitmap mbitmap = mView.getBitmap();
						mbitmap.recycle();
					}
				}

				System.gc();
			}

			unregisterReceiver(growReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		
		try {
			switch (v.getId()) {
			// Opens the sync screen; its result comes back to onActivityResult under 626012.
			case R.id.TvSynchronous:
				if (this.isMakeBoolean) {
					PreferencesHelper.startAlphaAnimIn(v);
					Intent syncIntent = new Intent(this, GrowBookSychronousActivity.class);
					syncIntent.putExtra("themeGrowCreateRecord", themeGrowCreateRecord);
					startActivityForResult(syncIntent, 626012);
				}

				break;

			// Every existing decoration loses its selection handles before the new text decoration
			// is added and selected.
			case R.id.textTv:
				int count = m_containner_decorate.getChildCount();

				for (int j = 0; j < count; j++) {
					View _v = m_containner_decorate.getChildAt(j);
					if (_v instanceof MyDecorateImageView) {
						MyDecorateImageView view = (MyDecorateImageView) _v;
						view.setIshide(true);
					} else if (_v instanceof TextDecorateImageView) {

						TextDecorateImageView textDecorateImageView = (TextDecorateImageView) _v;
						textDecorateImageView.setIshide(true);
					}
				}

				// 默认传递得信息得处理
				String defaultText = "点击输入文字...";
				// New text starts with a placeholder and no saved DecoTextInfo, so it takes its
				// default style.
				TextDecorateImageView _TextDecorateImageView = embedTextDeo(null, "", defaultText, null);
				m_containner_decorate.addView(_TextDecorateImageView);

				selectTextDecorateView = _TextDecorateImageView;
				selectTextDecorateView.setIshide(false);
				// 删除选中编辑影像得区域
				m_background.setRect(null);
				// One colour panel serves all text decorations; its listener writes into whatever
				// selectTextDecorateView is when editing finishes, not the view it was opened for.
				if (colorPopwindosColorSet == null) {
					colorPopwindosColorSet = new PopwindosColorSet(this);
					colorPopwindosColorSet.setColorListener(new PopwindosColorSet.ColorListener() {

						@Override
						public void finish(String text, int color, int alpa, String font_key, int textAlgin) {

							selectTextDecorateView.notifianView(text, color, alpa, font_key, textAlgin);

						}

					});
					
				}
				colorPopwindosColorSet.setData(_TextDecorateImageView.getText(), _TextDecorateImageView.getmColor(),
						_TextDecorateImageView.getmAlpha(), _TextDecorateImageView.getFont_key(),
						_TextDecorateImageView.getmTextAlgin());
				colorPopwindosColorSet.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
				break;

			// The material panel opens only after the background loaded and when materials are
			// present.
			case R.id.materialTv:
				if (this.isMakeBoolean) {

					if (hashMap != null && hashMap.size() > 0) {

						openCustomPopuWindow(WHICH_OF_DESSUP);

					} else {
						Toast.makeText(MakeGrowBookActivity.this, "暂无素材", Toast.LENGTH_LONG).show();
					}

				}

				break;

			case R.id.tvBack:
				finish();
				break;

			// The student list is cleared so a plain save does not sync.
			case R.id.saveBt:
				if (this.isMakeBoolean) {

					selectStudentIdList.clear();
					saveGrowBook();
				}
				break;
			// A tap on the content area toggles the shared panel. Online, only the material mode
			// shows it; offline, the local image picker opens, limited to the number of frames.
			case R.id.contentLay:
				if (this.isMakeBoolean) {

					if (selectAlbumOrDessUpPopupWindins == null) {
						mPopYPos = m_bottomLay.getHeight();
						Log.i("-------mPopYPos", mPopYPos + "");
						selectAlbumOrDessUpPopupWindins = new SelectAlbumOrDessUpPopupWindins(
								MakeGrowBookActivity.this, growBookListener, hashMap);

					}

					if (selectAlbumOrDessUpPopupWindins.isShowing()) {
						selectAlbumOrDessUpPopupWindins.dismiss();
						return;

					}
					
					if (this.mTempletPicInfo.getImage_coor() != null && mTempletPicInfo.getImage_coor().size() > 0) {
						isToReplace = false;
						if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
							if (chooseWhich == WHICH_OF_DESSUP) {
								toScaleZoonIn();
								selectAlbumOrDessUpPopupWindins.setData(chooseWhich, hashMap);
								selectAlbumOrDessUpPopupWindins.showAtLocation((View) findViewById(R.id.main),
										Gravity.BOTTOM, 0, mPopYPos);
								m_materialTv.setTextColor(Color.parseColor("#fdb056"));
								m_textTv.setTextColor(Color.parseColor("#b4afac"));
							}
						} else {
							Intent displayIntent = new Intent(this, ImagesDisplayActivity.class);
							displayIntent.putExtra("intent_data_img_num_limit", mTempletPicInfo.getImage_coor()
									.size());
							startActivityForResult(displayIntent, FamilyConstant.REQUEST_CODE_SELECT_LOCAL_PIC);
						}
					}
				}
				break;

			// Closes the whole print-line tutorial and stores the promat flag, so showPrintLine
			// skips it on later visits.
			case R.id.know2:

				bg_print_line_promat.setVisibility(View.GONE);
				bg_promat_chebox.setVisibility(View.GONE);
				bg_promat_print.setVisibility(View.GONE);
				bg_promat_print.removeAllViews();
				touchView.setVisibility(View.GONE);

				editor.putBoolean("promat", true);
				editor.commit();
				break;
			// Moves the tutorial to its checkbox step without storing anything.
			case R.id.konws1:
				bg_print_line_promat.setVisibility(View.GONE);
				bg_promat_chebox.setVisibility(View.VISIBLE);
				checkBox.setVisibility(View.VISIBLE);

				break;

			case R.id.btn_cancel:
				popupWindow.dismiss();
				break;

			// Toggles the frame menu, but only once it has been built.
			case R.id.menu_bt:
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					return;
				}
				if (mPopupWindow != null) {
					mPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
				}
				break;

			default:
				break;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}

	/**
	 * 选择图片路径
	 */
	private void selePhotList() {
		// Opens the picker for the selected frame; the choice comes back as
		// REQUEST_CODE_SELECT_CLASS_PIC. selectedView and mStudentInfo must be set.
		if (this.isMakeBoolean) {
			chooseWhich = WHICH_OF_SELECT_ALBUM;
			if (selectAlbumOrDessUpPopupWindins != null && selectAlbumOrDessUpPopupWindins.isShowing()) {
				selectAlbumOrDessUpPopupWindins.dismiss();
				toScaleZoonOut();
			}
			if (this.mTempletPicInfo.getImage_coor() != null && mTempletPicInfo.getImage_coor().size() > 0) {
				if (isToReplace) {
					isToReplace = true;
				} else {
					isToReplace = false;
				}
				m_materialTv.setTextColor(Color.parseColor("#b4afac"));
				Intent intent = new Intent(MakeGrowBookActivity.this, SelectImageActivity.class);

				BaseSelectorInfo baseSelectorInfo = new BaseSelectorInfo();
				baseSelectorInfo.setAlbum_id(album_id);
				baseSelectorInfo.setAlbumName(album_name);
				baseSelectorInfo.setStudent_name(mStudentInfo.getStudent_name());
				// Frame size turned back into template pixels, e.g. 490 px / 1.2266 = 399. The
				// print scale is print width over template width, 2480/800 = 3.1 with the
				// defaults.
				baseSelectorInfo.setLimitHeight((int) (selectedView.getmAlbumViewHeight() / osHeightScale));
				baseSelectorInfo.setLimitWidth((int) (selectedView.getmAlbumViewWidth() / osWidthScale));
				
				baseSelectorInfo.setPrintTelscaleWidth((float) tpl_width / TEMPLATE_WIDTH);
				baseSelectorInfo.setPrintTelscaleHeight((float) tpl_height / TEMPLATE_HEIGHT);

				List<PhotoInfo> galleryList = mTempletPicInfo.getImage_coor().get(selectedView.getId()).getGallery();
				baseSelectorInfo.setGallery_list(galleryList);
				baseSelectorInfo.setCover(mTempletPicInfo.getImage_coor().get(selectedView.getId()).getPath());
				baseSelectorInfo.setStudent_id(mStudentInfo.getStudent_id());
				intent.putExtra("0", baseSelectorInfo);
				intent.putExtra("ALLOW_NONHD", growCreateRecord.getAllow_nonhd());
				// At most 9 items can be chosen for one frame; the first one becomes the frame
				// image in loading2template.
				intent.putExtra("intent_data_num_limit", 9);
				startActivityForResult(intent, FamilyConstant.REQUEST_CODE_SELECT_CLASS_PIC);

			} else {
				showToast("该模版不支持添加照片或视频");
			}
		}

	}

	/**
	 * 生成文字装饰视图
	 * 
	 * @param text
	 *            显示的文字
	 */
	private TextDecorateImageView embedTextDeo(Bitmap bitmap, String decoImageParms, String text,
			DecoTextInfo decoTextInfo) {

		// The decoration gets the screen scales and template size so it can map its own position;
		// all text decorations share TextDeoViewListener.
		TextDecorateImageView decorateImg = new TextDecorateImageView(MakeGrowBookActivity.this,
				m_containner_decorate, null, text, osWidthScale, osHeightScale, TEMPLATE_WIDTH, TEMPLATE_HEIGHT,
				decoTextInfo);

		decorateImg.setListener(TextDeoViewListener);

		return decorateImg;
	}

	/**
	 * 组织上传参数
	 * 
	 * @param pathFileList
	 *            地址集合
	 * @return 数据实体对象
	 */
	private UploadFileParmVo organizeUploadMsg(List<String> pathFileList) {

		// Upload description: fixed id and type 23, the user as member, and an img size entry only
		// when exactly one source image is listed.
		UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
		try {
			JSONObject json = new JSONObject();
			json.put("id", 23);
			json.put("type", 23);
			json.put("member_id", mUserId);

			List<String> parmList = new ArrayList<String>();
			if (uploadSrcGrowImageList.size() == 1) {
				parmList.add("360,480");
				json.put("img", JSONArray.fromObject(parmList));
			}
			uploadFileParmVo.setJson(json);
			uploadFileParmVo.setPathFileList(pathFileList);
			uploadFileParmVo.setUid("1000");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return uploadFileParmVo;
	}

	/**
	 * Last overall download percent shown.
	 */
	private int mNumProgress = 0;
	// 插入成功数目
	private int mNumProgressNum = 0;
	/**
	 * Print size in pixels, default 2480 by 3472, replaced from the theme record in onCreate; used
	 * for the print scale and the quality check.
	 */
	private int tpl_width = 2480;
	private int tpl_height = 3472;

	/**
	 * 绘制装饰品
	 * 
	 * @param bitmap
	 *            装饰图片bitmap
	 */
	private MyDecorateImageView yieldDecodeShape(Bitmap bitmap, String url, String decoImageParms) {

		// Places an image decoration. With a saved detail, a 200 by 100 bitmap stored as 150 by 80
		// at scale 1.2266 gets factors 0.92 and 0.98 and uses 0.98; stored point 300, 400 moves it
		// to about 368, 491.
		Matrix matrix = new Matrix();
		Float currentRotate = 0.0f;
		// 如果有装饰品并且不为空
		if (decoImageParms != null && !"".equals(decoImageParms)) {

			// The detail string must hold five underscore-separated numbers: x, y, width, height,
			// rotation.
			String decoParms[] = decoImageParms.split("_");

			String pointX = decoParms[0];
			String pointY = decoParms[1];
			String decoWidth = decoParms[2];
			String decoHeight = decoParms[3];
			String decoRotate = decoParms[4];

			float bitmapWidth = bitmap.getWidth();
			float bitmapHeight = bitmap.getHeight();

			float zoomScalingW = (Float.parseFloat(decoWidth) * osWidthScale) / (bitmapWidth);
			float zoomScalingH = (Float.parseFloat(decoHeight) * osHeightScale) / (bitmapHeight);
			
			currentRotate = Float.parseFloat(decoRotate);
			float scale = Math.max(zoomScalingW, zoomScalingH);

			matrix.postRotate(Float.parseFloat(decoRotate), bitmapWidth / 2, bitmapHeight / 2);
			matrix.postScale(scale, scale);
			matrix.postTranslate(Float.parseFloat(pointX) * osWidthScale, Float.parseFloat(pointY) * osHeightScale);
		} else {
			// A new decoration from the material panel has no detail: it is scaled by the screen
			// factors and placed a third of the way across and down the screen.
			matrix.setScale(osWidthScale, osHeightScale);
			matrix.postTranslate(UIUtil.getScreenWidth(MakeGrowBookActivity.this) / 3,
					UIUtil.getsScreenHeight(MakeGrowBookActivity.this) * 1 / 3);
		}

		MyDecorateImageView decorateImg = new MyDecorateImageView(MakeGrowBookActivity.this, matrix,
				m_containner_decorate, bitmap, null);
		decorateImg.setImageUrl(url);
		decorateImg.setScaleWidth(osWidthScale);
		decorateImg.setScaleHeight(osHeightScale);
		decorateImg.setmRotation(currentRotate);
		return decorateImg;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if(intent!=null){
			// Only an intent whose SELECT_VIDEO_COVER extra is cover starts importing the chosen
			// images into the selected frame.
			if(intent.getStringExtra("SELECT_VIDEO_COVER").equals("cover")){
				if (!NetworkHelper.isNetworkAvailable(MakeGrowBookActivity.this)) {

					Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
				} else {
					
					
					ProgressDialogUtil.startProgressBar(this, "正在导入模版中...");				
					size=Cache.sChosenAlbumImageInfoList.size();			
					
					// The handler runs loading2template.
					mHandler.sendEmptyMessage(HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER);			
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 选择图片返回
		case FamilyConstant.REQUEST_CODE_SELECT_CLASS_PIC:
			if (!NetworkHelper.isNetworkAvailable(MakeGrowBookActivity.this)) {

				Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
			} else {

				// size becomes the number of chosen images for the STOP_PROGRESS
				// countdown.
				if (resultCode == RESULT_OK) {
					ProgressDialogUtil.startProgressBar(this, "正在导入模版中...");
					size=Cache.sChosenAlbumImageInfoList.size();
					mHandler.sendEmptyMessage(HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER);
				}
			}
			break;

		// 班级同步返回

		case 626012:
			// Result of the sync screen: chosen student ids replace the list and the page is
			// saved; after the save, HANDLE_UPLOAD_OK sends the sync.
			if (!NetworkHelper.isNetworkAvailable(MakeGrowBookActivity.this)) {

				Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
			} else {
				if (this.isMakeBoolean && resultCode == RESULT_OK) {
					String[] students = data.getStringArrayExtra("selStudents");
					if (students != null && students.length > 0) {
						selectStudentIdList.clear();
						for (int i = 0; i < students.length; i++) {
							selectStudentIdList.add(students[i]);
						}

					}

					saveGrowBook();

				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the shared panel in the given mode, highlights the matching tab and zooms the content
	 * in only when the panel was not already showing.
	 */
	private void openCustomPopuWindow(int WhichStyle) {
		if (selectAlbumOrDessUpPopupWindins == null) {
			mPopYPos = m_bottomLay.getHeight();
			Log.i("-------mPopYPos", mPopYPos + "");
			selectAlbumOrDessUpPopupWindins = new SelectAlbumOrDessUpPopupWindins(MakeGrowBookActivity.this,
					growBookListener, hashMap);

		}
		this.chooseWhich = WhichStyle;

		selectAlbumOrDessUpPopupWindins.setData(WhichStyle, hashMap);

		if (WhichStyle == WHICH_OF_DESSUP) {

			m_materialTv.setTextColor(Color.parseColor("#fdb056"));
			m_textTv.setTextColor(Color.parseColor("#b4afac"));
		} else {
			m_materialTv.setTextColor(Color.parseColor("#b4afac"));
			m_textTv.setTextColor(Color.parseColor("#fdb056"));
		}

		if (!selectAlbumOrDessUpPopupWindins.isShowing()) {
			toScaleZoonIn();
			selectAlbumOrDessUpPopupWindins.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, mPopYPos);
		}
	}

	private int pageIndex = 1;

	/**
	 * 素材加载
	 */
	private void searchGrowMaterialList() {

		try {
			// One request for up to 500 materials, page 1, for the current user.
			GrowMaterialResult growMaterialResult = new GrowMaterialResult(pageIndex, 500, mUserId);
			requestGrowMaterial(growMaterialResult);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void requestGrowMaterial(Object object) {
		if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
			HttpManager.getInstance().post("https://api.growbook.example/api/server.php?action=grow:decoration_list",
					object, this);
		} else {
			Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
		}
	}

	private int pageCount = 0;

	/**
	 * 本地素材
	 * 
	 * @param tempPageIndex
	 *            当前页码
	 */
	public void searchLocalMaterial(final int tempPageIndex) {

		// Reads local materials in pages of 10 on a worker thread and posts them as
		// HANDLE_LOCAL_GROW_MATERIAL_MSG_ID. 23 rows make 3 pages, and page 3 starts at row 20.
		// Page numbers start at 1; 0 or less is treated as page 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String userId = LoginState.getsLoginResponseInfo().getUserid();
					String sql = "SELECT COUNT(*) FROM GrowMaterial where teacherId=?";
					String[] selectionArgs = new String[] { userId };
					Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
					if (cursor != null && cursor.moveToNext()) {
						int count = cursor.getInt(0);
						if (count % 10 == 0) {
							pageCount = count / 10;
						} else {
							pageCount = count / 10 + 1;
						}
					}

					if (cursor != null) {
						cursor.close();
					}
					int currentRecordPostion = (tempPageIndex - 1) * 10;

					if (currentRecordPostion < 0) {
						currentRecordPostion = 0;
					}
					sql = "SELECT * FROM GrowMaterial where  teacherId =? order by _id desc limit ?,?";

					selectionArgs = new String[] { userId, currentRecordPostion + "", 10 + "" };

					cursor = sqlitedb.rawQuery(sql, selectionArgs);
					List<GrowMaterial> growMaterialList = new ArrayList<GrowMaterial>();
					while (cursor.moveToNext()) {
						GrowMaterial growMaterial = new GrowMaterial();
						// Each row becomes a GrowMaterial whose teacherId is the current user; the
						// columns are the ones createContentValues writes.
						growMaterial.setTeacherId(userId);
						growMaterial.setId(cursor.getString(cursor.getColumnIndex("id")));
						growMaterial.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						growMaterial.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
						growMaterial.setLabel(cursor.getString(cursor.getColumnIndex("label")));
						growMaterial.setCreate_time(cursor.getString(cursor.getColumnIndex("create_time")));
						growMaterialList.add(growMaterial);
					}
					cursor.close();
					Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_LOCAL_GROW_MATERIAL_MSG_ID, growMaterialList);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 返回处理
	 */
	@Override
	public void update(Observable observable, Object data) {

		// Replies are told apart by their action string; every branch posts to mHandler instead of
		// touching views here.
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;

		try {
			if (responseContent != null
					&& responseContent.getAction().equals("https://api.growbook.example/api/server.php?action=grow:decoration_list")) {
				// Material list: status 200 and result 0 parse the URL-decoded body into
				// GrowMaterialResult; the dialog is closed whatever the outcome.
				if (responseContent.getStatusCode() == 200) { // 请求服务器成功
					Gson gson = new Gson();
					JSONObject jsonObject = JSONObject.fromObject(responseContent.getResponseText());
					String result = jsonObject.getString("result");
					if (result != null && result.equals("0")) {
						String responses = null;
						try {
							responses = URLDecoder.decode(responseContent.getResponseText(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						GrowMaterialResult growMaterialResult = gson.fromJson(responses, GrowMaterialResult.class);

						if (growMaterialResult.getData() != null && growMaterialResult.getData().getList() != null
								&& growMaterialResult.getData().getList().size() > 0) {
						}
						Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_GROW_MATERIAL_MSG_ID, growMaterialResult);
						mHandler.sendMessage(msg);

					} else { // 服务器返回异常
						String message = jsonObject.getString("message");

						// Server refusals are posted as code 626042 with the server's message.
						Message msg = mHandler.obtainMessage(626042, message);
						mHandler.sendMessage(msg);
					}
				} else { // 请求服务器异常
					Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID, "请求服务器异常");
					mHandler.sendMessage(msg);
				}
				mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);

			} else if (responseContent != null
					&& responseContent.getAction().equals("https://api.growbook.example/api/server.php?action=grow:hb_save_v3")) {

				// Save reply: the result field alone decides, with no status-code check; result 0
				// posts HANDLE_UPLOAD_OK, anything else an upload error carrying the server
				// message.
				JSONObject jsonObject = JSONObject.fromObject(responseContent.getResponseText());
				String result = jsonObject.getString("result");

				String message = jsonObject.getString("message");

				if (result != null && result.equals("0")) {
					mStudentInfo.getGrow_id();
					mHandler.sendEmptyMessage(FamilyConstant.HANDLE_UPLOAD_OK);
				} else {

					mHandler.sendMessage(mHandler.obtainMessage(HANDLE_UPLOAD_ERROR, message));
				}
				mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);

			} else if (responseContent != null
					&& responseContent.getAction().equals("https://api.growbook.example/api/server.php?action=grow:data_hb_sync_v2")) {
				// 请求服务器成功
				if (responseContent.getStatusCode() == 200) {

					JSONObject jsonObject = JSONObject.fromObject(responseContent.getResponseText());

					String result = jsonObject.getString("result");
					if (result != null && result.equals("0")) {

						String content = jsonObject.getString("message");

						Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_GROW_BOOK_SYNC_MSG_ID, content);
						mHandler.sendMessage(msg);

					} else {
						String content = jsonObject.getString("message");
						Message msg = mHandler.obtainMessage(HANDLE_UPLOAD_ERROR, content);
						mHandler.sendMessage(msg);
					}
				} else {
					Message msg = mHandler.obtainMessage(HANDLE_UPLOAD_ERROR, "请求服务器异常");
					mHandler.sendMessage(msg);

				}

			} else {
				// A reply with no action match, or none at all, posts an upload error without a
				// message, which shows the generic save-failed toast.
				mHandler.sendEmptyMessage(HANDLE_UPLOAD_ERROR);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 自定义绘制
	 */
	protected Bitmap getmBitmap(ViewGroup viewGroup) {
		// Draws the page into one bitmap in this order: frame images, background, word box text,
		// decorations. Each frame and decoration bitmap is recycled after drawing, so the views
		// cannot show them afterwards; on any exception null is returned.
		Canvas mCanvas;
		Paint mPaint;
		Bitmap canvasBitmap;
		try {
			mPaint = new Paint();
			mPaint.setSubpixelText(true);
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.RED);
			canvasBitmap = BitmapLoadUtil.getCanvasBitmap(this);

			mCanvas = new Canvas(canvasBitmap);

			int i = viewGroup.getChildCount();
			MyAlbumView view;
			Bitmap bitmap;
			for (int j = 0; j < i; j++) {
				View v = viewGroup.getChildAt(j);
				if (v instanceof MyAlbumView) {
					view = (MyAlbumView) v;
					bitmap = view.getBitmap();
					mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
					bitmap.recycle();
					System.gc();

				}
			}

			// The background comes from the image loader's disk cache for backGroundPath, so it
			// must have loaded before this runs.
			File tempFile = ImageLoaderUtils.getDiskCacheFile(backGroundPath);
			String url = tempFile.getAbsolutePath();
			sBitmap = BitmapFactory.decodeFile(url);

			if (canvasBitmap != null && sBitmap != null) {
				mCanvas.drawBitmap(sBitmap, 0, 0, mPaint);
			}

			// The text boxes live in the containner_text sibling of the given view group.
			FrameLayout v = (FrameLayout) ((ViewGroup) viewGroup.getParent()).findViewById(R.id.containner_text);
			for (int j = 0; j < v.getChildCount(); j++) {
				bitmap = null;

				MyTextView textView = (MyTextView) v.getChildAt(j);
				bitmap = textView.getBitmap();
				if (bitmap != null) {
					mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
				}

				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
					System.gc();
				}
			}

			MyDecorateImageView mView;
			Bitmap mbitmap;
			int count = m_containner_decorate.getChildCount();

			// Each child of the decoration container is cast to MyDecorateImageView.
			for (int j = 0; j < count; j++) {
				mView = (MyDecorateImageView) m_containner_decorate.getChildAt(j);
				if (mView.getIshide()) {

				}
				mbitmap = mView.getBitmap();
				mCanvas.drawBitmap(mbitmap, 0, 0, mPaint);

				if (mbitmap != null && !mbitmap.isRecycled()) {
					mbitmap.recycle();
					mbitmap = null;
					System.gc();
				}
			}

		} catch (Exception e) {
			return null;
		}

		return canvasBitmap;
	}

	/**
	 * 按标签分组素材图片
	 */
	private HashMap<String, ArrayList<String>> lableHashMap(List<GrowMaterial> list) {
		// Groups material images by label; an item labelled a,b is added under both a and b, and a
		// single label gets one entry.
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		for (GrowMaterial growMaterial : list) {
			String lableString = growMaterial.getLabel();
			String imageString = growMaterial.getImage_url();
			if (lableString.contains(",")) {
				String[] lableArray = lableString.split(",");
				if (lableArray.length > 0) {
					for (int i = 0; i < lableArray.length; i++) {
						if (hashMap.containsKey(lableArray[i])) {
							hashMap.get(lableArray[i]).add(imageString);
						} else {
							ArrayList<String> imageList = new ArrayList<String>();
							imageList.add(imageString);
							hashMap.put(lableArray[i], imageList);
						}
					}
				}
			} else if (hashMap.containsKey(lableString)) {
				hashMap.get(growMaterial.getLabel()).add(imageString);
			} else {
				ArrayList<String> imageList = new ArrayList<String>();
				imageList.add(imageString);
				hashMap.put(lableString, imageList);
			}
		}
		return hashMap;
	}

	/**
	 * Mirror of toScaleZoonIn: the same arguments with each pair reversed, so the content returns
	 * to full size.
	 */
	private void toScaleZoonOut() {
		AnimationUtils.scaleWithAlf(m_contentLay, 1.0f, 1.0f, 0.8f, 1.0f, -120.0f, 0.0f);
	}

	/**
	 * Shrinks and shifts the content while the bottom panel is open; toScaleZoonOut undoes it.
	 */
	private void toScaleZoonIn() {
		AnimationUtils.scaleWithAlf(m_contentLay, 1.0f, 1.0f, 1.0f, 0.8f, 0.0f, -120.0f);
	}

	/**
	 * Maps a material to the same column names that searchLocalMaterial reads back.
	 */
	private void createContentValues(ContentValues dynamicCv, GrowMaterial growMaterial) {
		if (growMaterial != null) {
			try {
				dynamicCv.put("teacherId", growMaterial.getTeacherId());
				dynamicCv.put("id", growMaterial.getId());
				dynamicCv.put("title", growMaterial.getTitle());
				dynamicCv.put("image_url", growMaterial.getImage_url());
				dynamicCv.put("label", growMaterial.getLabel());
				dynamicCv.put("create_time", growMaterial.getCreate_time());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 添加图片
	private static final int HANDLE_ADD_PIC = 13;

	// 加载数据及模版
	private static final int HANDLE_SELECT_CLASS_PIC_FROM_NET_OVER = 12;

	// 模版上传失败
	private static final int HANDLE_UPLOAD_ERROR = 1001;

	// 取消对话框
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;

	// 显示下载进度对话框
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;

	// 多张图片下载进度
	private static final int NUM_PROGRESS = 23;

	// 单张图片下载进度
	private static final int SINGLE_NUM_PROGRESS = 24;

	private static final String PRINT_PROMAT = "promat";

	/** 只包含模板路径 **/
	public static final String INTENT_DATA_FILE_PATH = "intent_data_file_path";

	/**
	 * These codes share one handler with the other codes sent to it (1 and the six-digit
	 * FamilyConstant codes), so a new code must not reuse any of them.
	 */
	public static final int STOP_PROGRESS = 3;

	/**
	 * Modes stored in chooseWhich and passed to the shared panel: material browsing or album
	 * selection.
	 */
	public static final int WHICH_OF_DESSUP = 1;

	public static final int WHICH_OF_SELECT_ALBUM = 2;

	// 锁定图片区域
	public static final int LOCK_IMAGE_BLCAK_AREA = 99;

	/**
	 * Colour and text panel, created once and shared by all text decorations.
	 */
	private PopwindosColorSet colorPopwindosColorSet;

	/**
	 * Text decoration being edited; the colour panel's listener writes into it.
	 */
	private TextDecorateImageView selectTextDecorateView;

	/**
	 * 创建视图监听
	 */
	ChartViewListener TextDeoViewListener = new ChartViewListener() {

		@Override
		public void onUpdate(int chart_id) {

		}

		@Override
		public void onRefresh(View view) {
		}

		@Override
		public void onDestroy(View v) {

		}

		// The first tap on a text decoration selects it and hides the previous one's handles; a
		// tap on the already selected one opens the colour panel filled with its current text and
		// style.
		@Override
		public void onSingleTapUp(View v) {
			if (v instanceof TextDecorateImageView) {
				// 文字赋值
				m_background.setRect(null);
				TextDecorateImageView textDecorateImageView = ((TextDecorateImageView) v);
				if (selectTextDecorateView != null && !selectTextDecorateView.equals(textDecorateImageView)) {
					selectTextDecorateView.setTongBuhide(true);
				}

				selectTextDecorateView = ((TextDecorateImageView) v);

				if (selectTextDecorateView != null && selectTextDecorateView.getIshide()) {
					selectTextDecorateView.setTongBuhide(false);
				} else {
					if (colorPopwindosColorSet == null) {
						colorPopwindosColorSet = new PopwindosColorSet(MakeGrowBookActivity.this);
						colorPopwindosColorSet.setColorListener(new PopwindosColorSet.ColorListener() {

							@Override
							public void finish(String text, int color, int alpa, String font_key, int textAlgin) {

								selectTextDecorateView.notifianView(text, color, alpa, font_key, textAlgin);

							}

						});
					}

					colorPopwindosColorSet.setData(textDecorateImageView.getText(), textDecorateImageView.getmColor(),
							textDecorateImageView.getmAlpha(), textDecorateImageView.getFont_key(),
							textDecorateImageView.getmTextAlgin());
					colorPopwindosColorSet.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
				}

			}

		}

		@Override
		public void onPointUp(View v) {

		}

		@Override
		public void onLongPress(View v) {

		}

		@Override
		public void onDown(View v) {

		}

		@Override
		public void onDoubleTap(View v) {

		}
	};

	/**
	 * Pending download count for the STOP_PROGRESS countdown; set from the chosen images or
	 * counted in loadTemplet.
	 */
	private int size = 0;

	/**
	 * Puts the first chosen image into the selected frame and stores all chosen items as its
	 * gallery. Paths are compared with the host prefixed on both sides, so picking the current
	 * image again only closes the dialog.
	 */
	private void loading2template() {
		if (Cache.sChosenAlbumImageInfoList.size() != 0) {
			final int index = selectedView.getId();

			PhotoInfo photoInfo = Cache.sChosenAlbumImageInfoList.get(0);

			String path = photoInfo.getPhoto_path();
			String camperPath1 = photoInfo.getPhoto_path();
			if (!path.startsWith("http")) {
				camperPath1 = "http://static.growbook.example" + camperPath1;
			}
			String camperPath2 = mTempletPicInfo.getImage_coor().get(index).getPath();
			if (camperPath2 == null || !camperPath2.startsWith("http")) {
				camperPath2 = "http://static.growbook.example" + camperPath2;
			}
			if (!camperPath1.equals(camperPath2)) {
				// A new image drops the frame's saved placement, so embedShape fits it afresh.
				if (imageDetailList != null && imageDetailList.size() > index) {
					imageDetailList.set(index, "");
				}
				String thumPath = photoInfo.getPhoto_thumb();
				File localFie = new File(thumPath);
				if (localFie.exists() && localFie.length() > 0) {
					final Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, index, 0);

					msg.obj = localFie.getAbsolutePath(); // 小图用于显示占位图
					mTempletPicInfo.getImage_coor().get(index).setPath(path);
					mHandler.sendMessage(msg);
					mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
				} else {
					downCache2Template(path, index);
				}
			} else {
				ProgressDialogUtil.stopProgressBar();
			}
			// Every chosen item goes into the gallery, and each becomes a GalleryInfo with
			// is_cover 1 or 0.
			List<PhotoInfo> galleryList = new ArrayList<PhotoInfo>();
			galleryList.addAll(Cache.sChosenAlbumImageInfoList);
			if (galleryList.size() > 0) {
				mTempletPicInfo.getImage_coor().get(index).setGallery(galleryList);
				List<GalleryInfo> galleryInfoList = new ArrayList<GalleryInfo>();
				for (PhotoInfo galleryPhotoInfo : Cache.sChosenAlbumImageInfoList) {
					GalleryInfo galleryInfo = new GalleryInfo();

					galleryInfo.setFile_path(galleryPhotoInfo.getPhoto_path());
					galleryInfo.setImage_thumb(galleryPhotoInfo.getPhoto_thumb());

					galleryInfo.setFile_type(galleryPhotoInfo.getType());
					galleryInfo.setWidth(galleryPhotoInfo.getWidth());
					galleryInfo.setHeight(galleryPhotoInfo.getHeight());
					String icCover = "0";
					if (galleryPhotoInfo.getCover()) {
						icCover = "1";
					} else {
						icCover = "0";
					}

					galleryInfo.setIs_cover(icCover);
					galleryInfoList.add(galleryInfo);
				}
				// initGarrey pads src_gallery_list to the frame count, so set is normally used;
				// add only runs for indexes past the list's end.
				if (growCreateRecord.getSrc_gallery_list().size() <= index) {
					growCreateRecord.getSrc_gallery_list().add(galleryInfoList);
				} else {

					growCreateRecord.getSrc_gallery_list().set(index, galleryInfoList);
				}
			} else {
				mTempletPicInfo.getImage_coor().get(index).setGallery(null);
				growCreateRecord.getSrc_gallery_list().clear();
			}

			// The shared list is cleared so the next selection starts empty.
			Cache.sChosenAlbumImageInfoList.clear();

		}
	}

	/**
	 * Same cache naming as downmEmbeddeDofImage, but for one frame, with single-file progress and
	 * direct dialog closing instead of the countdown.
	 */
	private void downCache2Template(final String path, final int index) {
		int indexLast = path.lastIndexOf("/");
		String uriDir = path.substring(0, indexLast);
		int lastSecondIndex = uriDir.lastIndexOf("/");
		String fileName_prefix = uriDir.substring(lastSecondIndex);
		String fileName = fileName_prefix + "_" + path.substring(indexLast + 1);
		final File localGrowFile = new File(FamilyConstant.DIR_GROW_SRC_CACHE + fileName);
		if (!localGrowFile.exists()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileDownloader downloader = new FileDownloader();
					final File cacheFile = FileUtils.getCacheFile("http://static.growbook.example" + path,
							FamilyConstant.DIR_GROW_SRC_CACHE);
					downloader.setmDownloadFailLinstener(new FileDownloader.OnDownloadFailLinstener() {

						@Override
						public void OnDownloadFail() {
							Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, index, 0);
							mTempletPicInfo.getImage_coor().get(index).setPath("");
							if (cacheFile.exists())
								cacheFile.delete();
							msg.obj = "";
							mHandler.sendMessage(msg);
							mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
						}
					});

					downloader.setmOnDownloadingListerner(new FileDownloader.OnDownloadingListerner() {
						@Override
						public void onDownloading(int downSize, int totalSize) {

							int progress = (downSize * 100 / totalSize);

							mHandler.sendMessage(mHandler.obtainMessage(SINGLE_NUM_PROGRESS, progress + ""));
						}
					});

					downloader.setmOnDownloadOverListerner(new FileDownloader.OnDownloadOverListerner() {

						@Override
						public void onDownloadOver() {
							Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, index, 0);
							msg.obj = cacheFile.getAbsolutePath();
							mTempletPicInfo.getImage_coor().get(index).setPath(path);

							if (cacheFile.exists()) {
								Log.i("file", "cacheFile");
							}

							mHandler.sendMessage(msg);
							mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
						}
					});
					try {

						// Paths that already start with http are downloaded unchanged.
						if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
							String downPath = path;
							if (!path.startsWith("http")) {
								downPath = "http://static.growbook.example" + path;
							}
							downloader.downloadFile(downPath, FamilyConstant.DIR_GROW_SRC_CACHE, cacheFile.getName());

						} else {

							mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}).start();
		} else {

			// A cached copy clears the frame's video and H5 values, since they belonged to the
			// previous image.
			mTempletPicInfo.getImage_coor().get(index).setPath(path);
			mTempletPicInfo.getImage_coor().get(index).setVideo_path("");
			mTempletPicInfo.getImage_coor().get(index).setPhoto_id("");
			Message msg = mHandler.obtainMessage(HANDLE_ADD_PIC, index, 0);
			msg.obj = localGrowFile.getAbsolutePath();
			mHandler.sendMessage(msg);
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
		}
	}

	/**
	 * Receives the save result for the show action registered in initVar.
	 */
	class BroadcastSaveMessage extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String growFlag = intent.getStringExtra("growFlag");
				intent.getStringExtra("message");
				// growFlag 0 means saved: the broadcast's record replaces growCreateRecord before
				// HANDLE_UPLOAD_OK uses it; any other flag shows the failure toast.
				if ("0".equals(growFlag)) {
					growCreateRecord = (GrowCreateRecord)intent.getSerializableExtra("growCreateRecord");
					mHandler.sendEmptyMessage(FamilyConstant.HANDLE_UPLOAD_OK);
				} else {
					mHandler.sendEmptyMessage(534584);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private int mRedundantXSpace;

	private BroadcastSaveMessage growReceiver;

	/**
	 * Callbacks from the shared panel: a picked material becomes a decoration with default
	 * placement, and closing the panel zooms out and resets both tab colours.
	 */
	GrowBookListener growBookListener = new GrowBookListener() {

		@Override
		public void embedDecodeShape(Bitmap bitmap, String url) {
			if (bitmap != null) {

				m_containner_decorate.addView(yieldDecodeShape(bitmap, url, ""));
			}

		}

		@Override
		public void dimssListener() {
			toScaleZoonOut();
			m_background.setRect(null);
			m_materialTv.setTextColor(Color.parseColor("#b4afac"));
			m_textTv.setTextColor(Color.parseColor("#b4afac"));
		}

	};
	/**
	 * Material image addresses grouped by label; null until loaded, and material actions check it.
	 */
	HashMap<String, ArrayList<String>> hashMap;

	private String album_id;

	private String album_name;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Set after the first pre-draw pass so bindView runs once.
	 */
	private boolean hasMeasured = false;
	/**
	 * Theme data for this page; onCreate, the save, the sync screen and HANDLE_UPLOAD_OK read it
	 * without null checks.
	 */
	private ThemeGrowCreateRecord themeGrowCreateRecord;

	private DataHelper myOpenHelper;
	/**
	 * Writable database opened in onCreate and closed in onDestroy; searchLocalMaterial reads it
	 * on a worker thread.
	 */
	private SQLiteDatabase sqlitedb;
	private String savePath;
	private String upload_h5_path;
	private String upload_videth_path;
	private String upload_voice_path;
	private List<LocalImageInfo> mLocalImageInfoList = new ArrayList<LocalImageInfo>();
	private int x = 0;
	int z = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void playH5Addr(String h5Addr) {
		try {
			LoginResponseInfo loginResponseInfo = LoginState.getsLoginResponseInfo();
			if (loginResponseInfo != null) {
				String htH5 = loginResponseInfo.getH5_url();
				// An address already starting with the H5 base, or an empty one, is used as is;
				// otherwise the base is prefixed.
				if (h5Addr == null || "".equals(h5Addr) || h5Addr.startsWith(htH5)) {
				} else {
					h5Addr = htH5 + h5Addr;
				}
			}

			Intent intent = new Intent(this, MyWebViewActivity.class);
			intent.putExtra("URL", h5Addr);
			startActivity(intent);
		} catch (Exception exception) {
			showToast("访问资源不存在");
			exception.printStackTrace();
		}
	}

	/**
	 * Hands the video to any installed player as video/mp4; with no player the start throws and a
	 * toast is shown.
	 */
	private void playVideo(String videoPath) {
		try {
			Uri uri = Uri.parse(videoPath);
			// 调用系统自带的播放器
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "video/mp4");
			startActivity(intent);
		} catch (Exception exception) {
			showToast("没检测到手机有播放器");
			exception.printStackTrace();
		}
	}

	/**
	 * Voice playback stops when the screen is left.
	 */
	@Override
	protected void onPause() {
		if (mMediaPlayer != null)
			VoiceRecorder.stopPlay(mMediaPlayer);
		super.onPause();
	}

	/**
	 * Turns each frame's saved GalleryInfo list into PhotoInfo items on its GrowPoint, and appends
	 * empty lists until src_gallery_list covers every frame; 4 frames and 2 stored lists add 2
	 * empty ones.
	 */
	private void initGarrey() {
		if (growCreateRecord.getSrc_gallery_list() != null && growCreateRecord.getSrc_gallery_list() != null) {
			for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {
				List<PhotoInfo> mGalleryPhoList = new ArrayList<PhotoInfo>();
				if (i < growCreateRecord.getSrc_gallery_list().size()) {

					List<GalleryInfo> galleryInfos = growCreateRecord.getSrc_gallery_list().get(i);
					if (galleryInfos != null && galleryInfos.size() > 0) {
						for (GalleryInfo galleryInfo : galleryInfos) {
							PhotoInfo photoInfo = new PhotoInfo();
							photoInfo.setPhoto_path(galleryInfo.getFile_path());
							photoInfo.setPhoto_thumb(galleryInfo.getImage_thumb());
							photoInfo.setType(galleryInfo.getFile_type());
							photoInfo.setWidth(galleryInfo.getWidth());
							photoInfo.setHeight(galleryInfo.getHeight());
							mGalleryPhoList.add(photoInfo);
						}
						mTempletPicInfo.getImage_coor().get(i).setGallery(mGalleryPhoList);
					}
				} else {
					growCreateRecord.getSrc_gallery_list().add(new ArrayList<GalleryInfo>());
				}

			}
		}
	}

	/**
	 * Per frame: null without a gallery, an empty list for a gallery of one, two blank GalleryInfo
	 * entries for more.
	 */
	private List<List<GalleryInfo>> setIntentGarrey() {
		List<List<GalleryInfo>> galleryList = new ArrayList<List<GalleryInfo>>();
		for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {

			List<PhotoInfo> mGalleryPhoList = mTempletPicInfo.getImage_coor().get(i).getGallery();
			if (mGalleryPhoList != null) {
				List<GalleryInfo> mGalleryInfoList = new ArrayList<GalleryInfo>();
				if (mGalleryPhoList.size() > 1) {

					mGalleryInfoList.add(new GalleryInfo());
					mGalleryInfoList.add(new GalleryInfo());

				}
				galleryList.add(mGalleryInfoList);
			} else {
				galleryList.add(null);
			}

		}
		return galleryList;

	}

	/**
	 * Pipe-joined decoration paths, placements and frame placements, rebuilt on each save.
	 */
	private StringBuffer bf_src_deco_list = new StringBuffer();
	private StringBuffer bf_image_detail_list = new StringBuffer();
	private StringBuffer bf_deco_detail_list = new StringBuffer();

	private String src_img_list = "";
	private String deco_detail_list;
	private String src_deco_list;
	private String image_detail_list;

	private void saveGrowBook() {
		Toast.makeText(MakeGrowBookActivity.this, "正在保存成长手册...", Toast.LENGTH_SHORT).show();
		ProgressDialogUtil.startProgressBar(this, "精美模板照片即将出炉，请耐心等待...");
		// Collects the current layout on a worker thread and hands it to the service started by
		// the action com.talsarel.service.GrowFileMoreIntentService.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Child index j is also the index into the record's decoration lists, counting
				// text decorations too.
				int count = m_containner_decorate.getChildCount();
				bf_src_deco_list = new StringBuffer();
				
				bf_deco_detail_list = new StringBuffer();
				src_deco_list = "";
				deco_detail_list = "";
				
				final List<DecoTextInfo> deoTextList = new ArrayList<>();
				for (int j = 0; j < count; j++) {

					View view1 = m_containner_decorate.getChildAt(j);
					if (view1 instanceof MyDecorateImageView) {
						MyDecorateImageView view = (MyDecorateImageView) view1;

						String deoimageUrl = view.getImageUrl();

						bf_src_deco_list.append(deoimageUrl + "|");
						// 更新最新的素材 ，下面的信息
						if (j < growCreateRecord.getSrc_deco_list().size()) {
							growCreateRecord.getSrc_deco_list().set(j, deoimageUrl);
						} else {
							growCreateRecord.getSrc_deco_list().add(deoimageUrl);
						}

						// Each image decoration is saved as mid x, mid y, width, height and
						// rotation with four decimals, e.g. 120.25, 300, 200, 150, 15 give
						// 120.2500_300.0000_200.0000_150.0000_15.0000.
						DecimalFormat decimalFormat = new DecimalFormat(".0000");
						String tempX = decimalFormat.format(view.getMid().x);// format 返回的是字符串
						String tempY = decimalFormat.format(view.getMid().y);

						String tempWidth = decimalFormat.format(view.getImgWidth());
						String tempHeight = decimalFormat.format(view.getImgHeight());
						String tempRotae = decimalFormat.format(view.getmRotation());

						String decoParm = tempX + "_" + tempY + "_" + tempWidth + "_" + tempHeight + "_" + tempRotae;
						bf_deco_detail_list.append(decoParm + "|");
						if (j < growCreateRecord.getDeco_detail_list().size()) {
							growCreateRecord.getDeco_detail_list().set(j, decoParm);
						} else {
							growCreateRecord.getDeco_detail_list().add(decoParm);
						}
						// 最新的素材列表和字段信息

						src_deco_list = bf_src_deco_list.toString();
						// The trailing pipe is cut, so a|b| becomes a|b; with no image decorations
						// both strings stay empty.
						deco_detail_list = bf_deco_detail_list.toString();

						if (src_deco_list == null || "".equals(src_deco_list)) {

						} else {
							if ((src_deco_list.lastIndexOf("|") > -1)) {
								src_deco_list = src_deco_list.substring(0, src_deco_list.lastIndexOf("|"));
							}
						}
						if (deco_detail_list == null || "".equals(deco_detail_list)) {

						} else {
							if ((deco_detail_list.lastIndexOf("|") > -1)) {
								deco_detail_list = deco_detail_list.substring(0, deco_detail_list.lastIndexOf("|"));
							}
						}

						// Selection handles are hidden on saved decorations.
						if (!view.getIshide()) {
							view.setIshide(true);
						}

					} else if (view1 instanceof TextDecorateImageView) {
						TextDecorateImageView textDecorateImageView = (TextDecorateImageView) view1;
						getDeoTextParma(textDecorateImageView, deoTextList);
					}
				}
				// 文字装饰
				growCreateRecord.setSrc_deco_txt_list(deoTextList);

				// 处理模版数据同步
				if (m_viewBox != null) {
					int imageCount = mTempletPicInfo.getImage_coor().size();
					// The frame search covers every child but the last.
					int templateCount = m_viewBox.getChildCount() - 2;

					bf_image_detail_list = new StringBuffer();
					image_detail_list = "";
					// 图片列表管理
					for (int j = 0; j < imageCount; j++) {
						View v = null;
						for (int i = 0; i <= templateCount; i++) {
							// 搜索相匹配的模板
							View _v = m_viewBox.getChildAt(i);
							if (_v.getId() == j) {
								if (_v instanceof MyAlbumView) {
									v = _v;
									break;
								}
							}
						}

						if (v != null) {
							MyAlbumView view = (MyAlbumView) v;
							DecimalFormat decimalFormat = new DecimalFormat(".0000");

							String tempX = decimalFormat.format(view.getMid().x);// format 返回的是字符串
							String tempY = decimalFormat.format(view.getMid().y);
							String tempWidth = decimalFormat.format(view.getImgWidth());
							String tempHeight = decimalFormat.format(view.getImgHeight());
							String tempRotae = decimalFormat.format(view.getmRotation());

							// Frames with no image add an empty entry, so positions stay aligned:
							// slots 1 and 3 filled give p1||p3|, cut to p1||p3.
							if (view.getImgWidth() == 0 || view.getImgHeight() == 0) {
								bf_image_detail_list.append("|");

								if (j < growCreateRecord.getImage_detail_list().size()) {
									growCreateRecord.getImage_detail_list().set(j, "");
								} else {
									growCreateRecord.getImage_detail_list().add("");
								}

							} else {
								// 转成尺寸区域

								String imageParm = tempX + "_" + tempY + "_" + tempWidth + "_" + tempHeight + "_"
										+ tempRotae;
								bf_image_detail_list.append(imageParm + "|");
								// 最新的图像参数

								if (j < growCreateRecord.getImage_detail_list().size()) {
									growCreateRecord.getImage_detail_list().set(j, imageParm);
								} else {
									growCreateRecord.getImage_detail_list().add(imageParm);
								}
							}
						} else {
							bf_image_detail_list.append("|");
						}

					}

					// Only one trailing pipe is cut, so an empty last slot survives: p1|p2||
					// becomes p1|p2|.
					if (bf_image_detail_list != null) {
						image_detail_list = bf_image_detail_list.toString();
						if (image_detail_list == null || "".equals(image_detail_list)) {

						} else {
							if ((image_detail_list.lastIndexOf("|") > -1)) {
								image_detail_list = image_detail_list.substring(0, image_detail_list.lastIndexOf("|"));
							}
						}
					}

				}

				// The service is started by action and gets the template, record, ids and joined
				// strings; the text decorations also go as a JSON string.
				Intent startServiceIntent = new Intent("com.talsarel.service.GrowFileMoreIntentService");
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("mTempletPicInfo", mTempletPicInfo);
				bundle.putSerializable("growCreateRecord", growCreateRecord);
				bundle.putSerializable("term_id", themeGrowCreateRecord.getTerm_id());
				String deo_text =GsonHelper.toJson(deoTextList);
				bundle.putSerializable("deo_text",deo_text);
				Log.e("deo_text", deo_text);
				bundle.putSerializable("grow_id", themeGrowCreateRecord.getGrow_id());
				bundle.putSerializable("templist_id", themeGrowCreateRecord.getTemplist_id());
				bundle.putSerializable("growCreateRecord", growCreateRecord);
				bundle.putSerializable("mStudentInfo", mStudentInfo);
				bundle.putSerializable("src_deco_list", src_deco_list);
				bundle.putSerializable("image_detail_list", image_detail_list);
				bundle.putSerializable("deco_detail_list", deco_detail_list);
				startServiceIntent.putExtras(bundle);
				startService(startServiceIntent);

			}
		}).start();

	}

	/**
	 * Starts in album mode, so an online tap on the content area shows nothing until the material
	 * tab switches modes.
	 */
	private int chooseWhich = WHICH_OF_SELECT_ALBUM;

	/**
	 * Gate for every editing action; set when the background has loaded.
	 */
	private Boolean isMakeBoolean = false;

	/**
	 * Saves a text decoration: placement in the same five-field form with a leading zero digit,
	 * colour, 0 to 1 alpha, font, text and alignment.
	 */
	private void getDeoTextParma(TextDecorateImageView view, List<DecoTextInfo> list) {

		DecoTextInfo decoTextInfo = new DecoTextInfo();
		DecimalFormat decimalFormat = new DecimalFormat("0.0000");

		String tempX = "";
		// A zero coordinate is written as 0 instead of 0.0000.
		if (view.getMid().x == 0) {
			tempX = "0";
		} else {
			tempX = decimalFormat.format(view.getMid().x);// format 返回的是字符串
		}
		String tempY = "";
		if (view.getMid().y == 0) {
			tempY = "0";
		} else {

			tempY = decimalFormat.format(view.getMid().y);// format 返回的是字符串
		}

		String tempWidth = decimalFormat.format(view.getImgWidth());
		String tempHeight = decimalFormat.format(view.getImgHeight());
		String tempRotae = decimalFormat.format(view.getmRotation());
		decoTextInfo.setDetail(tempX + "_" + tempY + "_" + tempWidth + "_" + tempHeight + "_" + tempRotae);

		int mColor = view.getmColor();

		// Only an 8-digit hex string loses its first two (alpha) digits: 0xFF336699 gives #336699.
		String color = Integer.toHexString(mColor);
		if (color.length() == 8) {
			color = color.substring(2, color.length());
		}
		// Alpha is scaled to 0 to 1, e.g. 128 gives 0.5020.
		String tempAlpha = decimalFormat.format((float) view.getmAlpha() / (float) (255));

		// 透明度（0-1之间）

		decoTextInfo.setAlpha(tempAlpha);
		// 字体
		decoTextInfo.setFont(view.getFont_key());

		Log.e("Alpha", tempAlpha);
		decoTextInfo.setColor("#" + color);
		decoTextInfo.setTxt(view.getText());

		String align = "" + view.getmTextAlgin();
		decoTextInfo.setAlign(align);
		
		// 取消选中状态
		if (!view.getIshide()) {
			view.setIshide(true);
		}
		list.add(decoTextInfo);
	}

	/**
	 * Until the promat flag is stored, the print-line tutorial covers the page and the checkbox is
	 * hidden; afterwards only the checkbox shows.
	 */
	private void showPrintLine() {

		if (sharedPreferences.getBoolean("promat", false)) {

			bg_promat_print.setVisibility(View.GONE);
			touchView.setVisibility(View.GONE);
			checkBox.setVisibility(View.VISIBLE);
			bg_promat_print.removeAllViews();

		} else {
			touchView.setVisibility(View.VISIBLE);
			bg_print_line_promat.setVisibility(View.VISIBLE);
			bg_promat_print.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.INVISIBLE);
			bg_promat_chebox.setVisibility(View.GONE);

		}

	}

}
