/*
 * Lets the user compose a class post from text, up to 20 device photos and a list of students to
 * remind, then queues it for background upload. On save, the chosen images move from the shared
 * static list Cache.sChosenLocalImageInfoList into the ClassDynamicInfoRo field. The post, its
 * pictures and its reminded members are written to three local SQLite tables under one random
 * UUID, and then an upload service is started with the same object. The static list is cleared on
 * entry and in close(), so picks do not carry over between screens. Album list and album create
 * replies come back through update() and are handed to mHandler, and the string flags mileFlag,
 * onlyAlbum and selAlbumFlag decide which options show and which type the post gets.
 */
package com.talsarel.classalbum;

import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.ClassAlbumAddAdapter;
import com.talsarel.adapter.ClassAlbumAttentionAdapter;
import com.talsarel.add.ImagesDisplayActivity;
import com.talsarel.babymilestone.MileageAlbumsActivity;
import com.talsarel.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.common.Cache;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.ClassAlbumInfo;
import com.talsarel.common.pojo.ClassAlbumRequest;
import com.talsarel.common.pojo.ClassDynamicShowInfo;
import com.talsarel.common.pojo.DynamicPicsTemp;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.ro.ClassDynamicInfoRo;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.view.MyGridView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.album.ClassAlbumNameAddRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import net.sf.json.JSONArray;

/**
 * 添加班级相册页
 * 
 */
public class ClassAlbumAddActivity extends BaseActivity implements
		View.OnClickListener, Observer,
		ClassAlbumAddAdapter.DynamicClassOpenLocalOnItemClickListener {

	/* 返回按钮 */
	private ImageButton backButton;
	/* 添加班级相册 */
	private MyGridView addClassAlbumView = null;
	/* 班级相册添加Adapter */
	private ClassAlbumAddAdapter adapter;
	/* 班级相册列表 */
	private List<AlbumInfo> albumInfoList;
	/* 班级相册列表响应 */
	private ClassAlbumInfo classAlbumInfo;
	/* 班级相册发布权限 */
	private int iWhocansee = 2;
	/* 是否为进步轨迹 */
	private String mileFlag = "0";
	/* 是否需要创建新相册，同时上传照片 */
	private String createAlbumFlag = "0";
	/* 快捷方式标志 */
	private String shortcutFlag = "";
	/* 进度对话框 */
	private NetLoadingDialog mDailog;
	/* 点击保存按钮 */
	private ImageButton btnSave;
	/* 班级相册描述 */
	private EditText classAlbumContent;

	private TextView attentionBtn;
	private MyGridView dynamicClassAttention;
	private ClassAlbumAttentionAdapter attentionAdapter;
	private LinearLayout selectHouseholderBtn;
	private TextView classAlbumNameTv;
	/**
	 * Comes from the intent; "1" together with mileFlag "1" marks the passed thumbnail as a
	 * network picture.
	 */
	private String netPicFlag;
	private String thumbPath;
	private String onlyAlbum;
	/**
	 * Read from the intent, then replaced by a mileage selection, a 626011 result or a name match
	 * in the album list reply; it is parsed as an integer when attached to the post.
	 */
	private String albumId;
	private String albumName;
	/* 是否有照片需要上传 */
	private String noPhotoFlag = "0";
	/**
	 * Holds "0", "1" or "2" and is sent as the post type; with "0" or "2" and a non-empty albumId,
	 * setDynamicDate also attaches the album id.
	 */
	private String selAlbumFlag = "1";
	private RoundImageView selectalbum;
	private RoundImageView selectmileage;
	private TextView sel_mileage_name;
	private RelativeLayout sel_mileage_rel;
	private RelativeLayout fb_class;
	private String mileage_name;
	/**
	 * The database is opened in initVar and closed in onDestroy; saveLocalInfo writes through it.
	 */
	private DataHelper myOpenHelper;
	private SQLiteDatabase sqlitedb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: intent extras and the cleared image list must exist before initVar
		// adds a thumbnail, and views must be bound before the grid adapter is built.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_class_album_add);
		// 是否有SD卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// albumId is read here and again in initVar, so both reads see the same extra.
			Intent i = getIntent();
			albumId = i.getStringExtra("albumId");
			albumName = i.getStringExtra("albumName");
			shortcutFlag = i.getStringExtra("shortcut");
			onlyAlbum = i.getStringExtra("onlyAlbum");
			// 清空本地图片LocalImageInfo的静态列表
			Cache.sChosenLocalImageInfoList.clear();
			initVar();
			initView();
			bindView();
			// A photo path passed by the launching screen is pre-selected as a local image; a null
			// or empty path adds nothing.
			if (getIntent().getBooleanExtra("STUDENT_ALL_PIC_ACTIVITY", false)) {
				String path = getIntent().getStringExtra(
						"CAEAMER_IMAGE_PATH");
				if (path != null && !path.equals("")) {
					LocalImageInfo localImageInfo = new LocalImageInfo(path);
					Cache.sChosenLocalImageInfoList.add(localImageInfo);
				}
			}
			// Any of these three extras opens the picker at once, capped at 20 images; its result
			// is handled by resultCode in onActivityResult.
			if (getIntent().getBooleanExtra("Upload_ClassActivity",
					false)
					|| getIntent().getBooleanExtra("calssalbum", false)
					|| getIntent().getBooleanExtra("STUDENTALLALBUM",
							false)) {
				Intent intent = new Intent(ClassAlbumAddActivity.this,
						ImagesDisplayActivity.class);
				intent.putExtra("add", true);
				intent.putExtra("intent_data_img_num_limit", 20);
				startActivityForResult(intent,
						626013);
			}
			// Builds or refreshes the grid of chosen images, which then includes any images added
			// above.
			loadAddAlbum();
		} else {
			// Without mounted external storage the screen shows a toast and closes without loading
			// anything.
			Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
			close();
		}
	}

	/**
	 * Posts a create request with the user id, class id and current albumName, with this activity
	 * as the observer, so the reply reaches update() under the add action; the loading dialog is
	 * shown through the handler.
	 */
	private void createNewAlbum() {
		try {
			ClassAlbumNameAddRequest classAlbumAddRequest = new ClassAlbumNameAddRequest();
			classAlbumAddRequest.setUserid(LoginState.getsLoginResponseInfo()
					.getUserid());
			classAlbumAddRequest.setAlbum_name(albumName);
			classAlbumAddRequest.setClass_id(LoginState
					.getsLoginResponseInfo().getClassid());
			if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
				HttpManager.getInstance().post("https://api.classalbum.example/api/server.php?action=activity:add",
						classAlbumAddRequest, this);
				mHandler.sendEmptyMessage(FamilyConstant.HANDLE_CREATE_ALBUM_MSG_ID);
			} else {
				// Offline, only a toast is shown; createAlbumFlag stays "1", so mHandler will not
				// try again on this screen.
				Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in initVar; the null check covers the case where onCreate
		// closed early without reaching initVar.
		if (sqlitedb != null) {
			sqlitedb.close();
		}
	}

	/**
	 * Creates the loading dialog and database and may pre-select a thumbnail; it runs once, from
	 * onCreate.
	 */
	private void initVar() {
		mDailog = new NetLoadingDialog(this);
		netPicFlag = getIntent().getStringExtra("netPicFlag");
		albumId = getIntent().getStringExtra("albumId");
		mileFlag = getIntent().getStringExtra("mileFlag");
		// A thumbnail is added only when both flags are "1" and the path is non-empty; its
		// netPicFlag later makes createTempFileValues store it as network_pic.
		if ("1".equals(mileFlag) && "1".equals(netPicFlag)) {
			thumbPath = getIntent().getStringExtra("thumbPath");
			if (thumbPath != null && !"".equals(thumbPath)) {
				LocalImageInfo localImageInfo = new LocalImageInfo(thumbPath);
				localImageInfo.setNetPicFlag(netPicFlag);
				Cache.sChosenLocalImageInfoList.add(localImageInfo);
			}
		}
		myOpenHelper = new DataHelper(this);
		sqlitedb = myOpenHelper.getWritableDatabase();
	}

	/**
	 * Finds views and sets the initial state of the album and mileage options from mileFlag,
	 * onlyAlbum and shortcutFlag.
	 */
	private void initView() {
		addClassAlbumView = (MyGridView) findViewById(R.id.dynamic_class_album);
		selectalbum = (RoundImageView) findViewById(R.id.selectalbum);
		fb_class = (RelativeLayout) findViewById(R.id.fb_class);
		selectHouseholderBtn = (LinearLayout) findViewById(R.id.select_householder_btn);
		sel_mileage_rel = (RelativeLayout) findViewById(R.id.sel_mileage_rel);
		selectmileage = (RoundImageView) findViewById(R.id.selectmileage);
		classAlbumNameTv = (TextView) findViewById(R.id.class_album_name);
		sel_mileage_name = (TextView) findViewById(R.id.sel_mileage_name);
		// In mileage mode the post starts as type "0" with the toggle on (bb2_1), and the reminder
		// and mileage pickers are hidden; otherwise it starts as type "1" with both toggles off
		// (bb2_2).
		if ("1".equals(mileFlag)) {
			mileage_name = "同时发布到班级圈";
			selAlbumFlag = "0";
			selectalbum.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_1));
			selectHouseholderBtn.setVisibility(View.GONE);
			sel_mileage_rel.setVisibility(View.GONE);
			fb_class.setVisibility(View.VISIBLE);
			classAlbumNameTv.setText(mileage_name);
		} else {
			mileage_name = "同时发布到班级里程";
			selAlbumFlag = "1";
			selectalbum.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			selectHouseholderBtn.setVisibility(View.VISIBLE);
			sel_mileage_rel.setVisibility(View.VISIBLE);
			selectmileage.setImageDrawable(getResources().getDrawable(
					R.drawable.bb2_2));
			fb_class.setVisibility(View.VISIBLE);
			classAlbumNameTv.setText(mileage_name);

		}
		// onlyAlbum "1" hides both option rows after the branch above has run; saveLocalInfo later
		// forces type "0" and this album id.
		if ("1".equals(onlyAlbum)) {
			sel_mileage_rel.setVisibility(View.GONE);
			fb_class.setVisibility(View.GONE);
			albumId = getIntent().getStringExtra("albumId");
		}
		// Removes the label's drawables on shortcut launches.
		if ("shortcut".equals(shortcutFlag)) {
			classAlbumNameTv.setCompoundDrawables(null, null, null, null);
		}
		attentionBtn = (TextView) findViewById(R.id.attention_btn);
		dynamicClassAttention = (MyGridView) findViewById(R.id.dynamic_class_attention);
		btnSave = (ImageButton) this.findViewById(R.id.btn_save);
		classAlbumContent = (EditText) this
				.findViewById(R.id.class_album_content);
		backButton = (ImageButton) this.findViewById(R.id.btn_back);
		// Html.fromHtml renders the "@" in the given colour ahead of the prompt.
		String attentions = "<font color='#5191ad'>@</font>提醒谁看:";
		attentionBtn.setText(Html.fromHtml(attentions));
	}

	private void bindView() {
		// Each text change is passed through the filter in EidtWather.
		classAlbumContent.addTextChangedListener(new EidtWather(
				classAlbumContent));
		sel_mileage_rel.setOnClickListener(this);
		backButton.setOnClickListener(this);
		selectHouseholderBtn.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		classAlbumNameTv.setOnClickListener(this);
		fb_class.setOnClickListener(this);
	}

	/**
	 * 加载已选图片列表
	 */
	private void loadAddAlbum() {
		try {
			if (adapter == null) {
				adapter = new ClassAlbumAddAdapter(this, this);
				addClassAlbumView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			addClassAlbumView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call builds the reminder grid from studentList; later calls empty the adapter's
	 * list and give it the new studentList.
	 */
	private void loadAttentionAlbum() {
		try {
			if (attentionAdapter == null) {
				attentionAdapter = new ClassAlbumAttentionAdapter(this,
						studentList);
				dynamicClassAttention.setAdapter(attentionAdapter);
			} else {
				attentionAdapter.getAttentionList().clear();
				attentionAdapter.setAttentionList(studentList);
				attentionAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatch is on resultCode, not requestCode, so the picker's OK and cancel results both
		// just refresh the grid, while the custom codes come from the other pickers.
		switch (resultCode) {
		case RESULT_CANCELED:
			loadAddAlbum();
			break;
		case RESULT_OK:
			loadAddAlbum();
			break;
		// Takes the album id returned in data and shows the current albumName field, which this
		// case does not change.
		case 626011:
			albumId = data.getStringExtra("albumId");
			classAlbumNameTv.setText(albumName);
			break;
		// Replaces the whole reminder list with the students returned by the reminder picker, then
		// redraws its grid.
		case 626012:
			studentList = data.getExtras().getParcelableArrayList(
					"xzStundentList");
			System.out.println("");
			loadAttentionAlbum();
			break;
		// A returned mileage selects type "0" with its album id and name; no selection resets the
		// type to "1" and blanks the name but keeps the previous albumId.
		case FamilyConstant.REQUEST_SEL_MILEAGE_ID:
			MileagelbumsInfo mileagelbumsInfo = (MileagelbumsInfo) data
					.getSerializableExtra("mileagebumsInfo");
			if (mileagelbumsInfo != null) {
				selectmileage.setImageDrawable(getResources().getDrawable(
						R.drawable.bb2_1));
				selectalbum.setImageDrawable(getResources().getDrawable(
						R.drawable.bb2_1));
				mileage_name = "同时发布到班级里程";
				classAlbumNameTv.setText(mileage_name);
				sel_mileage_name.setText(mileagelbumsInfo.getName());
				albumId = mileagelbumsInfo.getAlbum_id();
				selAlbumFlag = "0";
			} else {
				selectmileage.setImageDrawable(getResources().getDrawable(
						R.drawable.bb2_2));
				selectalbum.setImageDrawable(getResources().getDrawable(
						R.drawable.bb2_2));
				mileage_name = "同时发布到班级里程";
				classAlbumNameTv.setText(mileage_name);
				sel_mileage_name.setText("");
				selAlbumFlag = "1";
			}

			break;

		}
	}

	/**
	 * Copies the form text, the login user and the reminded students into the post object; it is
	 * called from the save handler after the images have been moved into it.
	 */
	public void setDynamicDate(ClassDynamicInfoRo classGroupInfoRo) {
		try {
			classGroupInfoRo.setIs_teacher(1);
			classGroupInfoRo.setTag(classAlbumNameTv.getText() + "");
			String subJect = classAlbumContent.getText() + "";
			// Only the subject is cut to 50 characters; for example, an 80-character text gives a
			// 50-character subject, while message keeps all 80.
			if (subJect != null && !"".equals(subJect) && subJect.length() > 50) {
				subJect = subJect.substring(0, 50);
			}
			classGroupInfoRo.setSubject(subJect);
			// A non-numeric user id is caught here, so the remaining fields still get filled; a
			// failing class id parse is caught by the outer catch instead, and every field after
			// it is then left unset.
			try {
				classGroupInfoRo.setAuthorid(Integer.parseInt(LoginState
						.getsLoginResponseInfo().getUserid()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			classGroupInfoRo.setAuthor(LoginState.getsLoginResponseInfo()
					.getUname());
			classGroupInfoRo.setClass_id(Integer.parseInt(LoginState
					.getsLoginResponseInfo().getClassid()));
			classGroupInfoRo.setMessage(classAlbumContent.getText() + "");
			// Album ids are attached only for types "0" and "2"; type "1" leaves the object's
			// album id untouched.
			if ("0".equals(selAlbumFlag) && albumId != null
					&& !"".equals(albumId)) {
				classGroupInfoRo.setAlbum_id(Integer.parseInt(albumId));
			}
			if ("2".equals(selAlbumFlag) && albumId != null
					&& !"".equals(albumId)) {
				classGroupInfoRo.setAlbum_id(Integer.parseInt(albumId));
			}
			// Each reminded student becomes one map with is_teacher "0"; an empty list still sets
			// an empty member list.
			List<Map<String, String>> member_ids = new ArrayList<Map<String, String>>();
			if (studentList != null && studentList.size() > 0) {
				for (int i = 0; i < studentList.size(); i++) {
					Map<String, String> member = new HashMap<String, String>();
					member.put("member_id", studentList.get(i).getStudent_id());
					member.put("is_teacher", "0");
					member.put("member_name", studentList.get(i).getUname());
					member_ids.add(member);
				}
			}
			classGroupInfoRo.setVideo("");
			classGroupInfoRo.setMember_ids(member_ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key clears the chosen images and closes, and it reports the event as handled;
		// any other key goes to the default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (Cache.sChosenLocalImageInfoList != null) {
				Cache.sChosenLocalImageInfoList.clear();
			}
			close();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Called by the grid adapter's add item; it opens the same picker, with the same limit and
	 * request code, that onCreate can open.
	 */
	@Override
	public void onItemClassOpenLocalAlbumClickEvent() {
		Intent intent = new Intent(ClassAlbumAddActivity.this,
				ImagesDisplayActivity.class);
		intent.putExtra("add", true);
		intent.putExtra("intent_data_img_num_limit", 20);
		startActivityForResult(intent,
				626013);
	}

	@Override
	public void onItemClassDeleteSelAlbumAlbumClickEvent(
			LocalImageInfo localInfo) {
		try {
			// The image is removed from the shared list only if it is there, which is matched with
			// equals; the grid is then redrawn.
			if (Cache.sChosenLocalImageInfoList.contains(localInfo)) {
				Cache.sChosenLocalImageInfoList.remove(localInfo);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the loading dialog and requests this class's album list with type "0"; the reply comes
	 * back to update() under the list action.
	 */
	private void loadClassAlbum() {
		try {
			if (NetworkHelper.isNetworkAvailable(this)) {
				mHandler.sendEmptyMessage(FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG);
				ClassAlbumRequest classAlbumRequest = new ClassAlbumRequest(
						LoginState.getsLoginResponseInfo().getUserid(),
						LoginState.getsLoginResponseInfo().getClassid());
				classAlbumRequest.setType("0");
				HttpManager.getInstance().post("https://api.classalbum.example/api/server.php?action=activity:list",
						classAlbumRequest, this);
			} else {
				Toast.makeText(this, "请检查你的网络", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		try {
			// A 200 list reply is parsed with Gson, and only a result of "0" goes on to album
			// matching in mHandler.
			if (responseContent.getAction().equals("https://api.classalbum.example/api/server.php?action=activity:list")) {
				if (responseContent.getStatusCode() == 200) {
					Gson gson = new Gson();
					classAlbumInfo = gson.fromJson(
							responseContent.getResponseText(),
							ClassAlbumInfo.class);
					if (classAlbumInfo.getResult() != null
							&& classAlbumInfo.getResult().equals("0")) {
						mHandler.sendEmptyMessage(626011);
					}
				}
			} else if (responseContent.getAction().equals(
					"https://api.classalbum.example/api/server.php?action=activity:add")) {
				mHandler.sendEmptyMessage(FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG);
				if (responseContent.getStatusCode() == 200) {
					loadClassAlbum();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			close();
			break;
		case R.id.btn_save:
			// This is set on the field object, which lives as long as the screen, before the
			// check, so it applies even when the check fails.
			classGroupInfoRo.setVideoOrPicType("0");
			// Saving needs non-empty text or at least one chosen image; otherwise only the toast
			// at the end of this branch is shown.
			if (("" + classAlbumContent.getText()) != null
					&& !"".equals("" + classAlbumContent.getText())
					|| (Cache.sChosenLocalImageInfoList != null && Cache.sChosenLocalImageInfoList
							.size() > 0)) {
				// The mileage label text becomes the album name stored with the post; it is empty
				// when no mileage was picked.
				albumName = sel_mileage_name.getText().toString();
				// The button is turned off before queueing, so a second tap cannot queue the same
				// post twice; it is turned back on only if the queueing fails before the local
				// save.
				btnSave.setEnabled(false);
				btnSave.setFocusable(false);
				btnSave.setClickable(false);
				if (Cache.sChosenLocalImageInfoList == null
						|| Cache.sChosenLocalImageInfoList.size() == 0) {
					noPhotoFlag = "0";
				}
				Toast.makeText(this, "加入上传队列，正在上传中...", Toast.LENGTH_LONG).show();
				boolean saved = false;
				try {
					// 根据所选图片设置是否有照片需要上传
					if (Cache.sChosenLocalImageInfoList != null
							&& Cache.sChosenLocalImageInfoList.size() != 0) {
						if (Cache.sChosenLocalImageInfoList != null
								&& Cache.sChosenLocalImageInfoList.size() == 1) {
							if (Cache.sChosenLocalImageInfoList.get(0)
									.getPath() != null
									&& !""
											.equals(Cache.sChosenLocalImageInfoList
													.get(0).getPath())) {
								noPhotoFlag = "1";
								classGroupInfoRo.getsChosenLocalImageInfoList()
										.addAll(Cache.sChosenLocalImageInfoList);
								Cache.sChosenLocalImageInfoList.clear();
							} else {
								noPhotoFlag = "0";
							}
						} else {
							noPhotoFlag = "1";
							classGroupInfoRo.getsChosenLocalImageInfoList()
									.addAll(Cache.sChosenLocalImageInfoList);
							Cache.sChosenLocalImageInfoList.clear();
						}
					} else {
						noPhotoFlag = "0";
					}
					classGroupInfoRo.setNoPhotoFlag(noPhotoFlag);
					classGroupInfoRo.setVideoFlag("0");
					// This runs after the images have moved, so the post already has its picture
					// list when the text and members are added.
					setDynamicDate(classGroupInfoRo);
					// iWhocansee is 2 from its declaration, and nothing in this class changes it.
					classGroupInfoRo.setVisual_type(iWhocansee);
					classGroupInfoRo.setType(selAlbumFlag);
					// 通知上传页显示
					Intent showIntent = new Intent(
							"com.talsarel.upload.show");
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("startFlag", "-1");
					showIntent.putExtras(mBundle);
					sendBroadcast(showIntent);
					Thread.sleep(500);
					classGroupInfoRo.setAlbumName(albumName);
					// saveLocalInfo sets the uid on this same object, and in onlyAlbum mode also
					// the album id and type, before it is put in the service bundle, so the
					// service gets those values too.
					saveLocalInfo(classGroupInfoRo);
					// saveLocalInfo catches its own exceptions, so once it returns this flag is
					// set even if an insert failed.
					saved = true;
					Intent intentService = new Intent(
							"com.talsarel.service.UploadFileMoreIntentService");
					Bundle bundle = new Bundle();
					bundle.putSerializable("uploadObj", classGroupInfoRo);
					bundle.putString("flag", "0");
					bundle.putString("selAlbumFlag", selAlbumFlag);
					intentService.putExtras(bundle);
					startService(intentService);
				} catch (Exception e) {
					e.printStackTrace();
					// If the failure came before the local save, the images go back to the shared
					// list, the button works again, the grid is redrawn and an error toast is
					// shown; break keeps the screen open. After the save, a failure still closes
					// the screen.
					if (!saved) {
						Cache.sChosenLocalImageInfoList.addAll(classGroupInfoRo
								.getsChosenLocalImageInfoList());
						classGroupInfoRo.getsChosenLocalImageInfoList().clear();
						btnSave.setEnabled(true);
						btnSave.setFocusable(true);
						btnSave.setClickable(true);
						loadAddAlbum();
						mHandler.sendEmptyMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
						break;
					}
				}
				// The result is OK and the screen closes once the post is saved locally: the
				// upload timer sends a saved post again.
				setResult(RESULT_OK);
				close();
			} else {
				Toast.makeText(this, "至少要上传照片或班级描述", Toast.LENGTH_LONG).show();
			}

			break;
		// Opens the student picker; its list comes back as result 626012.
		case R.id.select_householder_btn:
			Intent intent = new Intent(this,
					ClassAlbumAddAttentionHouseholderActivity.class);
			startActivityForResult(intent,
					626012);
			break;
		case R.id.fb_class:
			// Only in mileage mode does a tap flip between type "0" (bb2_1) and "2" (bb2_2); any
			// other current value becomes "0". In other modes the tap does nothing.
			if ("1".equals(mileFlag)) {
				if ("0".equals(selAlbumFlag)) {
					selAlbumFlag = "2";
					selectalbum.setImageDrawable(getResources().getDrawable(
							R.drawable.bb2_2));
				} else {
					selAlbumFlag = "0";
					selectalbum.setImageDrawable(getResources().getDrawable(
							R.drawable.bb2_1));
				}
			}
			break;

		case R.id.class_album_name:
			// Tapping the label works the same as tapping the fb_class row.
			if ("1".equals(mileFlag)) {
				if ("0".equals(selAlbumFlag)) {
					selAlbumFlag = "2";
					selectalbum.setImageDrawable(getResources().getDrawable(
							R.drawable.bb2_2));
				} else {
					selAlbumFlag = "0";
					selectalbum.setImageDrawable(getResources().getDrawable(
							R.drawable.bb2_1));
				}
			}
			break;
		case R.id.sel_mileage_rel:
			// The current albumId is passed so the mileage picker can start from it; the choice
			// comes back under REQUEST_SEL_MILEAGE_ID.
			Intent mileageIntent = new Intent(this, MileageAlbumsActivity.class);
			mileageIntent.putExtra("albumId", albumId);
			startActivityForResult(mileageIntent,
					FamilyConstant.REQUEST_SEL_MILEAGE_ID);
			break;
		default:
			break;
		}
	}

	/**
	 * @return the noPhotoFlag
	 */
	public String getNoPhotoFlag() {
		return noPhotoFlag;
	}

	/**
	 * 标记是否有照片需要上传
	 * 
	 * @param noPhotoFlag
	 */
	public void setNoPhotoFlag(String noPhotoFlag) {
		this.noPhotoFlag = noPhotoFlag;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 保存信息到本地数据库
	 * 
	 * @param ro
	 */
	public void saveLocalInfo(ClassDynamicInfoRo ro) {
		// Writes one post under a new random uid: first a picture row for each usable image, then
		// a row for each reminded member, then the post row itself; any exception stops the rest
		// of the writes and is only printed.
		try {
			String uid = UUID.randomUUID().toString();
			ro.setUid(uid);
			List<DynamicPicsTemp> list = new ArrayList<DynamicPicsTemp>();
			// 把ro中的有关照片的键值对转入list中
			createTempFileValues(list, ro);
			/********************************************* 保存 临时图片表 *********************************************/
			if (list != null && list.size() > 0) {
				int count = list.size();
				for (int i = 0; i < count; i++) {
					ContentValues dynamicDynamicPicValues = new ContentValues();
					dynamicDynamicPicValues.put("uid", uid);
					dynamicDynamicPicValues.put("original_pic", list
							.get(i).getOriginal_pic());
					dynamicDynamicPicValues.put("network_pic", list.get(i)
							.getNetwork_pic());
					// 视频缩略图
					dynamicDynamicPicValues.put("tempVideoPicPath", list
							.get(i).getTempVideoPicPath());
					// 0原图，1服务器取的适当缩略图
					dynamicDynamicPicValues.put("flag", list.get(i)
							.getFlag());
					dynamicDynamicPicValues.put("netPicFlag", list.get(i)
							.getNetPicFlag());
					sqlitedb.insert("DynamicPicsTemp",
							null, dynamicDynamicPicValues);
				}
			}
			/********************************************* 保存信息表 *********************************************/
			List<Map<String, String>> attentionList = ro.getMember_ids();
			// 保存 关注家长表
			if (attentionList != null && attentionList.size() > 0) {
				for (int i = 0; i < attentionList.size(); i++) {
					ContentValues dynamicAttentionValues = new ContentValues();
					dynamicAttentionValues.put("uid", uid);
					dynamicAttentionValues.put("member_id", attentionList
							.get(i).get("member_id"));
					dynamicAttentionValues.put("is_teacher", attentionList
							.get(i).get("is_teacher"));
					dynamicAttentionValues.put("member_name",
							attentionList.get(i).get("member_name"));
					sqlitedb.insert(
							"ClassDynamicAttentionInfo",
							null, dynamicAttentionValues);
				}
			}
			ClassDynamicShowInfo classDynamicShowInfo = new ClassDynamicShowInfo();
			// In onlyAlbum mode the passed album id and type "0" replace whatever the toggles
			// chose, just before the post row is built.
			if ("1".equals(onlyAlbum) && albumId != null
					&& !"".equals(albumId)) {
				ro.setAlbum_id(Integer.parseInt(albumId));
				ro.setType("0");
			}
			ContentValues dynamicCv = new ContentValues();
			createContentValues(dynamicCv, ro);
			sqlitedb.insert("ClassDynamicShowInfo", null,
					dynamicCv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把ro转为动态信息表的键值对
	 * 
	 * @param dynamicCv
	 * @param ro
	 */
	private void createContentValues(ContentValues dynamicCv,
			ClassDynamicInfoRo ro) {
		// The timestamp is the current local time in yyyy-MM-dd HH:mm:ss form, and it becomes the
		// post's dateline.
		String create_time = TeacherOperateUtil.getDateFormatStr(new Date(),
				"yyyy-MM-dd HH:mm:ss");
		if (ro != null && dynamicCv != null) {
			dynamicCv.put("uid", ro.getUid());
			dynamicCv.put("userid", LoginState.getsLoginResponseInfo()
					.getUserid());
			dynamicCv.put("face", LoginState.getsLoginResponseInfo().getFace());
			dynamicCv.put("is_teacher", ro.getIs_teacher());
			dynamicCv.put("tag", ro.getTag());
			dynamicCv.put("subject", ro.getSubject());
			dynamicCv.put("authorid", ro.getAuthorid());
			dynamicCv.put("author", ro.getAuthor());
			dynamicCv.put("class_id", ro.getClass_id());
			dynamicCv.put("message", ro.getMessage());
			// The post's album id is stored under the column name albums_id.
			dynamicCv.put("albums_id", ro.getAlbum_id());
			dynamicCv.put("album_name", ro.getAlbumName());
			dynamicCv.put("type", ro.getType());
			dynamicCv.put("dateline", create_time);
			dynamicCv.put("video_pic_type", ro.getVideoOrPicType());
			dynamicCv.put("videoFlag", "0");
			dynamicCv.put("flag", "0");
			// 可查看权限
			dynamicCv.put("visual_type", iWhocansee);
		}
	}

	/**
	 * Fills a ClassDynamicShowInfo from the post with the same timestamp rule; unlike the
	 * ContentValues version it leaves out face and video_pic_type and stores visual_type as text.
	 */
	private void createContentValues(ClassDynamicShowInfo classDynamicShowInfo,
			ClassDynamicInfoRo ro) {
		String create_time = TeacherOperateUtil.getDateFormatStr(new Date(),
				"yyyy-MM-dd HH:mm:ss");
		if (ro != null && classDynamicShowInfo != null) {
			classDynamicShowInfo.setUid(ro.getUid());
			classDynamicShowInfo.setIs_teacher(ro.getIs_teacher());
			classDynamicShowInfo.setTag(ro.getTag());
			classDynamicShowInfo.setSubject(ro.getSubject());
			classDynamicShowInfo.setAuthorid(ro.getAuthorid());
			classDynamicShowInfo.setAuthor(ro.getAuthor());
			classDynamicShowInfo.setClass_id(ro.getClass_id());
			classDynamicShowInfo.setMessage(ro.getMessage());
			classDynamicShowInfo.setAlbums_id(ro.getAlbum_id());
			classDynamicShowInfo.setAlbum_name(ro.getAlbumName());
			classDynamicShowInfo.setDateline(create_time);
			classDynamicShowInfo.setVideoFlag("0");
			classDynamicShowInfo.setType(ro.getType());
			classDynamicShowInfo.setFlag("0");
			classDynamicShowInfo.setVisual_type("" + iWhocansee);
			classDynamicShowInfo.setUserid(LoginState.getsLoginResponseInfo()
					.getUserid());
		}
	}

	/**
	 * 把ro中的有关照片的键值对转入list中
	 * 
	 * @param list
	 * @param ro
	 */
	private void createTempFileValues(List<DynamicPicsTemp> list,
			ClassDynamicInfoRo ro) {
		// Picture rows are built only when noPhotoFlag is "1"; images with a null or empty path
		// are skipped.
		if (ro != null && "1".equals(ro.getNoPhotoFlag())) {
			if (ro.getsChosenLocalImageInfoList() != null
					&& ro.getsChosenLocalImageInfoList().size() > 0) {
				for (int i = 0; i < ro.getsChosenLocalImageInfoList().size(); i++) {
					if (ro.getsChosenLocalImageInfoList().get(i).getPath() != null
							&& !""
									.equals(ro.getsChosenLocalImageInfoList()
											.get(i).getPath())) {
						String original_pic = ro.getsChosenLocalImageInfoList()
								.get(i).getPath();
						DynamicPicsTemp temp = new DynamicPicsTemp();
						temp.setUid(ro.getUid());
						String netPicFlag = ro.getsChosenLocalImageInfoList()
								.get(i).getNetPicFlag();
						// A network image is stored as network_pic with flag "1"; a local one is
						// stored as original_pic with flag "0". For example, one local and one
						// network image give two rows with flags "0" and "1".
						if ("1".equals(netPicFlag)) {
							temp.setNetwork_pic(original_pic);
							temp.setFlag("1");
							temp.setNetPicFlag("1");
						} else {
							temp.setOriginal_pic(original_pic);
							temp.setFlag("0");
						}
						list.add(temp);
					}
				}
			}
		}
	}

	/**
	 * &提醒看的学生
	 */
	private ArrayList<StudentInfo> studentList = new ArrayList<StudentInfo>();

	/**
	 * 班级动态对象
	 */
	private ClassDynamicInfoRo classGroupInfoRo = new ClassDynamicInfoRo();

	/**
	 * Keeps the text field limited to what PreferencesHelper.stringFilter allows, rewriting it
	 * while the user types.
	 */
	public class EidtWather implements TextWatcher {
		private EditText editText;

		public EidtWather(EditText editText) {
			super();
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The text is read back from the field rather than from s; setText runs only when the
			// filter changed something, and the cursor is moved to the end of the new text.
			String editable = editText.getText().toString();
			String str = PreferencesHelper.stringFilter(editable.toString());
			if (!editable.equals(str)) {
				editText.setText(str);
				editText.setSelection(str.length());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Runs the reply and error handling on the UI thread; every case except the two loading cases
	 * dismisses the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// After a successful list reply, the first album whose name equals albumName gives its
			// id to albumId.
			case 626011:
				mDailog.dismissDialog();
				if (classAlbumInfo != null && classAlbumInfo.getAlbums() != null) {
					albumInfoList = classAlbumInfo.getAlbums();
					if (albumInfoList != null && albumInfoList.size() > 0) {
						for (int i = 0; i < albumInfoList.size(); i++) {
							if (albumName.equals(albumInfoList.get(i).getAlbum_name())) {
								albumId = albumInfoList.get(i).getAlbum_id();
								break;
							}
						}
					}
				}
				// createAlbumFlag allows the album to be created at most once per screen, so the
				// list reply that follows creation cannot start another create.
				if (("b".equals(albumId) || "c".equals(albumId)) && "0".equals(createAlbumFlag)) {
					createAlbumFlag = "1";
					createNewAlbum();
				}
				break;
			// Both loading cases create the dialog if it is missing and then show it.
			case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(ClassAlbumAddActivity.this);
				}
				mDailog.loading();
				break;
			case FamilyConstant.HANDLE_CREATE_ALBUM_MSG_ID:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(ClassAlbumAddActivity.this);
				}
				mDailog.loading();
				break;
			case 626014:
				mDailog.dismissDialog();
				break;
			case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:
				Toast.makeText(ClassAlbumAddActivity.this, "本地出现未知异常", Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
				Toast.makeText(ClassAlbumAddActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			case FamilyConstant.HANDLE_SIGN_ERROR_MSG_ID:
				Toast.makeText(ClassAlbumAddActivity.this, "签名数据异常", Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			case FamilyConstant.HANDLE_DATA_ERROR_MSG_ID:
				Toast.makeText(ClassAlbumAddActivity.this, "响应数据不能为空", Toast.LENGTH_LONG).show();
				mDailog.dismissDialog();
				break;
			}
		}
	};

	private JSONArray myArrays;

	/**
	 * Every exit path (back button, back key, save and the missing-storage case) goes through
	 * here, so the shared image list is emptied before the screen finishes.
	 */
	private void close() {
		if (Cache.sChosenLocalImageInfoList != null
				&& Cache.sChosenLocalImageInfoList.size() > 0) {
			Cache.sChosenLocalImageInfoList.clear();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		close();
	}
}
