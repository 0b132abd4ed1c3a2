/*
 * Lets a teacher compose a post around one video, optionally choose parents to notify and a
 * mileage album, and then queue the upload. onCreate runs only when external storage is mounted.
 * It reads the intent extras (initVar), sets the album-target widgets from mileFlag (initView),
 * and shows a one-item grid with the thumbnail through loadVideo or loadNetVideo. On save,
 * setDynamicDate fills a shared ClassDynamicInfoRo and a broadcast is sent. saveLocalInfo then
 * writes rows to three tables keyed by a new UUID, and an upload service gets the same object.
 * selAlbumFlag is shared state, set by initView, the album toggles and the mileage picker result,
 * and it decides both album_id and the saved type.
 */
package com.talsarel.classalbum;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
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
import com.talsarel.adapter.ClassAlbumAttentionAdapter;
import com.talsarel.adapter.ClassVideoAddAdapter;
import com.talsarel.babymilestone.MileageAlbumsActivity;
import com.talsarel.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.common.Cache;
import com.talsarel.common.pojo.DynamicPicsTemp;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.StudentInfo;
import com.talsarel.common.ro.ClassDynamicInfoRo;
import com.talsarel.common.ro.DynamicClassAlbumRo;
import com.talsarel.common.ro.VideoParmRo;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.view.MyGridView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.constant.FamilyConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONArray;

/**
 * Also handles the video grid adapter's item-tap callback, which opens the video through play().
 */
public class ClassDynamicVideoAddActivity extends BaseActivity implements View.OnClickListener,ClassVideoAddAdapter.DynamicClassVideoOpenLocalOnItemClickListener {

	private ImageButton mBackButton;
	private LinearLayout selectHouseholderBtn;
	
	private TextView attentionBtn;
	// 需要提醒的关注
	private MyGridView dynamicClassAttention;
	// 全局变量保存
	private LoginResponseInfo	loginResponseInfo;
	
	// 上传数据库对象
	private DataHelper myOpenHelper;
	private SQLiteDatabase sqlitedb;
	
	private ImageButton btnSave;
	private EditText classAlbumContent; // 动态消息 
	
	private String videoPath;
	/**
	 * Starts from the "albumId" extra and is replaced by result code 626011 or by a chosen mileage
	 * album; it is parsed as an integer only when selAlbumFlag is "0" or "2".
	 */
	private String albumId;
	private String albumName;
	private ClassAlbumAttentionAdapter attentionAdapter;
	private TextView classAlbumNameTv;
	private TextView class_album_name;//发布辅助信息
	private  NetLoadingDialog mDailog;
	/**
	 * "1" marks a network video: it selects loadNetVideo when mileFlag is also "1", and it makes
	 * createTempFileValues store the video as network_pic with flag "1".
	 */
	private String netPicFlag;
	private MediaPlayer mediaPlayer;
	private JSONArray myArrays;
	
	private String mileage_name;//发布到里程相册
	private TextView sel_mileage_name; 
	private RelativeLayout fb_class;
	private RoundImageView selectalbum;
	private RelativeLayout sel_mileage_rel;
	private RoundImageView seleImageView;
	private RoundImageView selectmileage;
	/**
	 * initVar overwrites this default with the "mileFlag" extra, which may be null; every check
	 * uses "1".equals(mileFlag), so null acts like any non-"1" value.
	 */
	private String mileFlag = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_class_dynamic_video_add);
	    // Without mounted storage none of the init steps run, so sqlitedb and mediaPlayer stay
	    // null and the screen closes after the toast.
	    if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
	    	initVar();
	    	initView();
	    	bindView();
	    	 // The network thumbnail is used only when both flags are "1"; any other combination
	    	 // shows tempVideoPicPath, taken from the "lastImgFilePath" extra.
	    	 if("1".equals(mileFlag)&&"1".equals(netPicFlag)){
	    		 loadNetVideo();
	    	 }else{
		        loadVideo();
	    	 }
	    }else{
	    	Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
			close();
	    }
	}

	/**
	 * 加载网络视频的缩略图
	 */
	@SuppressLint("NewApi")
	private void loadNetVideo() {
		  try {
			  String tempThumPath = "";
			  // The "thumbPath" extra is used only when the trimmed videoPath ends in ".mp4", e.g.
			  // "clip.mp4 " qualifies; otherwise the thumbnail path stays the empty string.
			  if(videoPath!=null && !"".equals(videoPath) && videoPath.trim().endsWith(".mp4")){
				  tempThumPath=getIntent().getStringExtra("thumbPath");
			  }
			  // This replaces the value initVar took from "lastImgFilePath", so saving later
			  // records this network thumbnail, or "".
			  tempVideoPicPath = tempThumPath;
			VideoParmRo videoParmRo=new VideoParmRo();
			videoParmRo.setMileFlag(mileFlag);
			videoParmRo.setNetPicFlag(netPicFlag);
			videoParmRo.setImgPath(tempThumPath);
			// Each call appends one more entry, so videoList grows by one every time a load method
			// runs.
			videoList.add(videoParmRo);
			// The first call builds the adapter over videoList itself; later calls clear the
			// adapter's list, refill it from videoList and refresh the grid.
			if (videoAdapt == null) {
				videoAdapt = new ClassVideoAddAdapter(ClassDynamicVideoAddActivity.this,this,videoList); 
				addClassVideoView.setAdapter(videoAdapt);
			} else {
				videoAdapt.getVideoList().clear();
				videoAdapt.getVideoList().addAll(videoList);
				videoAdapt.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when storage was not mounted, because initVar never opened the database.
		if(sqlitedb != null){
			sqlitedb.close();
		}
		if(mediaPlayer != null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	/**
	 * Must run before initView, which reads mileFlag. The writable database opened here stays open
	 * for the activity's lifetime and is closed in onDestroy.
	 */
	private void initVar(){
		mDailog = new NetLoadingDialog(this);
		mediaPlayer=new MediaPlayer();
		myOpenHelper = new DataHelper(this);
		sqlitedb = myOpenHelper.getWritableDatabase();
		Intent i = getIntent();
		videoPath = i.getStringExtra("videoPath");
		albumId=i.getStringExtra("albumId");
		albumName=i.getStringExtra("albumName");
		videoPath = i.getStringExtra("videoPath");
		netPicFlag=i.getStringExtra("netPicFlag");
		tempVideoPicPath = getIntent().getStringExtra("lastImgFilePath");
		mileFlag=i.getStringExtra("mileFlag");
	}

	private void initView(){
		classAlbumNameTv = (TextView) findViewById(R.id.class_album_name);
		attentionBtn = (TextView) findViewById(R.id.attention_btn);
		selectHouseholderBtn = (LinearLayout) findViewById(R.id.select_householder_btn);
		dynamicClassAttention = (MyGridView) findViewById(R.id.dynamic_class_attention);
		addClassVideoView = (MyGridView) findViewById(R.id.dynamic_class_video);
		btnSave = (ImageButton) findViewById(R.id.btn_save);
		classAlbumContent = (EditText) findViewById(R.id.class_album_content);
		class_album_name=(TextView) findViewById(R.id.class_album_name);
		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		String attentions="<font color='#5191ad'>@</font>提醒谁看:";
		attentionBtn.setText(Html.fromHtml(attentions));
		seleImageView=(RoundImageView) findViewById(R.id.selectalbum);//选择发布到班级
		fb_class=(RelativeLayout) findViewById(R.id.fb_class);//发布到班级
		selectalbum=(RoundImageView) findViewById(R.id.selectalbum);//发布到班级
		sel_mileage_name=(TextView) findViewById(R.id.sel_mileage_name);//发布到里程
		selectmileage=(RoundImageView) findViewById(R.id.selectmileage);//发布到里程
		sel_mileage_rel=(RelativeLayout) findViewById(R.id.sel_mileage_rel);//发布到里程
		// Mileage mode: selAlbumFlag starts at "0", the parent picker and mileage row are hidden,
		// and fb_class toggles the target. Otherwise selAlbumFlag is "1" until a mileage album is
		// chosen.
		if("1".equals(mileFlag)){
			mileage_name="同时发布到班级圈";
			selAlbumFlag = "0";
			selectalbum.setImageDrawable(getResources().getDrawable(R.drawable.bb2_1));
			selectHouseholderBtn.setVisibility(View.GONE);
			sel_mileage_rel.setVisibility(View.GONE);
			fb_class.setVisibility(View.VISIBLE);
			classAlbumNameTv.setText(mileage_name);
			selAlbumFlag="0";
		}else{
			mileage_name="同时发布到班级里程";
			selAlbumFlag = "1";
			selectHouseholderBtn.setVisibility(View.VISIBLE);
			sel_mileage_rel.setVisibility(View.VISIBLE);
			 selectmileage.setImageDrawable(getResources().getDrawable(R.drawable.bb2_2));
			  selectalbum.setImageDrawable(getResources().getDrawable(R.drawable.bb2_2));
			fb_class.setVisibility(View.VISIBLE);
			classAlbumNameTv.setText(mileage_name);
		}
	}

	/**
	 * classAlbumNameTv and class_album_name are found by the same id, so both registrations set
	 * the listener on one view.
	 */
	private void bindView() {
		mBackButton.setOnClickListener(this);
		selectHouseholderBtn.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		classAlbumNameTv.setOnClickListener(this);
		fb_class.setOnClickListener(this);
		class_album_name.setOnClickListener(this);
		sel_mileage_rel.setOnClickListener(this);
	}


    private ClassVideoAddAdapter videoAdapt;
    private List<VideoParmRo> videoList=new ArrayList<>();
    @SuppressLint("NewApi")
	private void loadVideo() {
		try {
			VideoParmRo videoParmRo=new VideoParmRo();
			videoParmRo.setMileFlag(mileFlag);
			videoParmRo.setNetPicFlag(netPicFlag);
			videoParmRo.setImgPath(tempVideoPicPath);
			videoList.add(videoParmRo);
			if (videoAdapt == null) {
				videoAdapt = new ClassVideoAddAdapter(ClassDynamicVideoAddActivity.this,this,videoList); 
				addClassVideoView.setAdapter(videoAdapt);
			} else {
				videoAdapt.getVideoList().clear();
				videoAdapt.getVideoList().addAll(videoList);
				videoAdapt.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The adapter is built once over studentList; later calls only refresh, because
	 * onActivityResult refills that same list in place.
	 */
	private void loadAttentionAlbum() { // 要关注的相册成员
		try {
			if (attentionAdapter == null) {
				attentionAdapter = new ClassAlbumAttentionAdapter(ClassDynamicVideoAddActivity.this, studentList);
				dynamicClassAttention.setAdapter(attentionAdapter);
			} else {
				attentionAdapter.notifyDataSetChanged();
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	  private void play(){
			try {
			      String newVdeoPath="file://"+videoPath;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri=Uri.parse(newVdeoPath);
					intent.setDataAndType(uri, "video/mp4");
					startActivity(intent);
			
					
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	   /**
	    * Parents chosen in the householder picker. The attention adapter shares this same list,
	    * and setDynamicDate turns it into member_ids at save time.
	    */
	   private ArrayList<StudentInfo> studentList=new ArrayList<StudentInfo>();
       /**
        * One instance that is filled on save, written to the database and handed to the upload
        * service.
        */
       private ClassDynamicInfoRo classGroupInfoRo=new ClassDynamicInfoRo();
       private String tempVideoPicPath = "";
       
	   @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The switch is on resultCode, not requestCode, so the child screen decides which
			// branch runs through the result code it returns.
			switch (resultCode) {
			case 626011:
				albumId = data.getStringExtra("albumId");
				break;
			case 626012:
				Bundle b = data.getExtras();
				studentList.clear();
				// The returned list replaces the contents of the field; the attention adapter is
				// built from it only the first time.
				ArrayList<StudentInfo> xzStundentList = b.getParcelableArrayList("xzStundentList");
				if(xzStundentList != null){
					studentList.addAll(xzStundentList);
				}
				System.out.println("");
				loadAttentionAlbum();
				break;
			case 626013:
				loadVideo();
				break;
			// A returned album sets selAlbumFlag to "0" and takes its album id; no album resets it
			// to "1" and clears the name. Control then falls into default, which only breaks.
			case FamilyConstant.REQUEST_SEL_MILEAGE_ID: //选择里程相册
				MileagelbumsInfo mileagelbumsInfo = (MileagelbumsInfo)data.getSerializableExtra("mileagebumsInfo");
				if(mileagelbumsInfo!=null){
					selectmileage.setImageDrawable(getResources().getDrawable(R.drawable.bb2_1));
					selectalbum.setImageDrawable(getResources().getDrawable(R.drawable.bb2_1));
					mileage_name="同时发布到班级里程";
					classAlbumNameTv.setText(mileage_name);
					sel_mileage_name.setText(mileagelbumsInfo.getName());
					albumId = mileagelbumsInfo.getAlbum_id();
					selAlbumFlag = "0";
				}else{
					selectmileage.setImageDrawable(getResources().getDrawable(R.drawable.bb2_2));
					 selectalbum.setImageDrawable(getResources().getDrawable(R.drawable.bb2_2));
					mileage_name="同时发布到班级里程";
					classAlbumNameTv.setText(mileage_name);
					sel_mileage_name.setText("");
					selAlbumFlag = "1";
				}
			default:
				break;
			}

	}
	/**
	 * Everything runs in one try. If parsing class_id throws, the message, video, album and member
	 * fields are left unset, and the save still goes ahead with the object as it is.
	 */
	public void setDynamicDate(ClassDynamicInfoRo classGroupInfoRo) {
		try {	
				 classGroupInfoRo.setIs_teacher(1);//1.是否为老师发布动态
				 classGroupInfoRo.setTag(classAlbumNameTv.getText()+"");//2.tag值 
				 String subJect=classAlbumContent.getText()+"";
				
				 // The subject is cut to its first 50 characters, e.g. 60 typed characters keep
				 // indexes 0 to 49; the message line below keeps the full text.
				 if(subJect!=null&&!"".equals(subJect)&&subJect.length()>50){
					 subJect=subJect.substring(0,50);
				 }
				 classGroupInfoRo.setSubject(subJect);//3.主题
				 // A separate try means a non-numeric user id skips only authorid and does not
				 // stop the remaining fields.
				 try{
					classGroupInfoRo.setAuthorid(Integer.parseInt(LoginState.getsLoginResponseInfo().getUserid()));//4.此消息的用户ID
				}catch(Exception e){
					e.printStackTrace();
				}
				classGroupInfoRo.setAuthor(LoginState.getsLoginResponseInfo().getUname());//5.此消息的用户名
				
				classGroupInfoRo.setClass_id(Integer.parseInt(LoginState.getsLoginResponseInfo().getClassid()));//6.班级ID
				
				classGroupInfoRo.setMessage(classAlbumContent.getText()+"");//7:内容 
				
				classGroupInfoRo.setVideo(videoPath);//8.视频路径
			    // For type "1", or an empty albumId, album_id is left untouched.
			    if("0".equals(selAlbumFlag)&&albumId!=null&&!"".equals(albumId)){
					classGroupInfoRo.setAlbum_id(Integer.parseInt(albumId));//我的相册
				}else if("2".equals(selAlbumFlag)&&albumId!=null&&!"".equals(albumId)){//发布到班级相册
					classGroupInfoRo.setAlbum_id(Integer.parseInt(albumId));
				}
				List<Map<String,String>> member_ids=new ArrayList<Map<String,String>>();
				// Each chosen student becomes a map with member_id, is_teacher "0" and
				// member_name; an empty list yields an empty member_ids list.
				if(studentList!=null && studentList.size()>0){
					for(int i=0;i<studentList.size();i++){
						Map<String,String> member=new HashMap<String, String>();
						member.put("member_id", studentList.get(i).getStudent_id());
						member.put("is_teacher", "0");
						member.put("member_name", studentList.get(i).getUname());
						member_ids.add(member);
					}
				}
				classGroupInfoRo.setMember_ids(member_ids);//9再关注的家长列表
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The back key is consumed on ACTION_DOWN, so close() clears the image cache before
	    // finishing.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	    	close();
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			close();
			break;
		case R.id.btn_save: // 点击保存按钮
			// The button is disabled first so that a second tap cannot queue the same post again
			// during the wait below.
			btnSave.setEnabled(false);
			btnSave.setFocusable(false);
			btnSave.setClickable(false);
			Toast.makeText(ClassDynamicVideoAddActivity.this, "加入上传队列，正在上传中...", Toast.LENGTH_LONG).show();
			try {
				{
					classGroupInfoRo.setTempVideoPicPath(tempVideoPicPath);
					setDynamicDate(classGroupInfoRo);
					classGroupInfoRo.setAlbumName(albumName);
					classGroupInfoRo.setVideoFlag("1");
					classGroupInfoRo.setType(selAlbumFlag);
					classGroupInfoRo.setVisual_type(iWhocansee);
					classGroupInfoRo.setVideoOrPicType("1");//1视频 2 图片
					//是为了显示动态
					Intent intent =new Intent("com.talsarel.upload.show");  
					Bundle  mBundle =new Bundle();
					mBundle.putSerializable("startFlag", "-1");
					intent.putExtras(mBundle);
					sendBroadcast(intent);  
					Thread.sleep(1000);
					//保存数据到数据库
					saveLocalInfo(classGroupInfoRo);
					
					/**
					 * 视频上传
					 */
					Intent startServiceIntent = new Intent("com.talsarel.service.UploadFileMoreIntentService");
					Bundle bundle = new Bundle();
					bundle.putSerializable("uploadObj",classGroupInfoRo);
					bundle.putString("flag", "0");
					bundle.putString("selAlbumFlag", selAlbumFlag);
					startServiceIntent.putExtras(bundle);
					startService(startServiceIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even after an exception, so a save tap always ends the screen.
			close();
			break;
		case R.id.select_householder_btn: // 选择要关注的家长
			Intent intent = new Intent(ClassDynamicVideoAddActivity.this,ClassAlbumAddAttentionHouseholderActivity.class);
			startActivityForResult(intent, 626012);
			break;
		// Only in mileage mode does a tap switch selAlbumFlag between "0" (bb2_1 icon) and "2"
		// (bb2_2 icon); in other modes the tap does nothing here.
		case R.id.fb_class:
			if("1".equals(mileFlag)){
				if("0".equals(selAlbumFlag)){
					selAlbumFlag = "2";
					selectalbum.setImageDrawable(getResources().getDrawable(R.drawable.bb2_2));
				}else{
					selAlbumFlag = "0";
					selectalbum.setImageDrawable(getResources().getDrawable(R.drawable.bb2_1));
				}
			}
			break;
			// Tapping the label toggles the target exactly like fb_class.
			case R.id.class_album_name:
				if("1".equals(mileFlag)){
					if("0".equals(selAlbumFlag)){
						selAlbumFlag = "2";
						selectalbum.setImageDrawable(getResources().getDrawable(R.drawable.bb2_2));
					}else{
						selAlbumFlag = "0";
						selectalbum.setImageDrawable(getResources().getDrawable(R.drawable.bb2_1));
					}
				}
				break;
			// The chosen album comes back through the REQUEST_SEL_MILEAGE_ID case of
			// onActivityResult.
			case R.id.sel_mileage_rel:
				Intent mileageintent = new Intent(this, MileageAlbumsActivity.class);
				mileageintent.putExtra("albumId", albumId);
				startActivityForResult(mileageintent, FamilyConstant.REQUEST_SEL_MILEAGE_ID);
				break;	
		default:
			break;
		}
	}

	/**
	 * Inserts rows linked by a fresh UUID: zero or one DynamicPicsTemp row, one
	 * ClassDynamicAttentionInfo row per member, then one ClassDynamicShowInfo row. The inserts are
	 * not in a transaction, so an exception midway keeps the rows already written.
	 */
	public void saveLocalInfo(ClassDynamicInfoRo ro) { 
		try {
			try {
				String uid = UUID.randomUUID().toString();  
				ro.setUid(uid);//生成唯一的标志
				List<DynamicPicsTemp> list=new ArrayList<DynamicPicsTemp>();
				createTempFileValues(list,ro);//动态存储临时文件
			//初始化DynamicPicsTemp
				if (list != null && list.size() > 0) {
					int count = list.size();
					for (int i = 0; i < count; i++) {
						ContentValues dynamicDynamicPicValues = new ContentValues();
						dynamicDynamicPicValues.put("uid", uid);
						dynamicDynamicPicValues.put("original_pic",list.get(i).getOriginal_pic());//相机获取的图片路径 
						dynamicDynamicPicValues.put("network_pic",list.get(i).getNetwork_pic());
					    dynamicDynamicPicValues.put("tempVideoPicPath",list.get(i).getTempVideoPicPath());//视频图片
					    dynamicDynamicPicValues.put("netPicFlag",list.get(i).getNetPicFlag()); //手机还是网络
					    dynamicDynamicPicValues.put("flag",list.get(i).getFlag());
						// Only this insert checks that the database is open; the other two inserts
						// assume it.
						if(sqlitedb.isOpen()){
							sqlitedb.insert("DynamicPicsTemp", null, dynamicDynamicPicValues);
						}

					}
				}
				{
					//初始化ClassDynamicAttentionInfo
					// 提醒谁关注
					List<Map<String, String>> attentionList = ro.getMember_ids();
					if (attentionList != null && attentionList.size() > 0) {
						for (int i = 0; i < attentionList.size(); i++) {
							ContentValues dynamicAttentionValues = new ContentValues();
							dynamicAttentionValues.put("uid", uid);
							dynamicAttentionValues.put("member_id",attentionList.get(i).get("member_id"));
							dynamicAttentionValues.put("is_teacher",attentionList.get(i).get("is_teacher"));
							dynamicAttentionValues.put("member_name",attentionList.get(i).get("member_name"));
							sqlitedb.insert("ClassDynamicAttentionInfo", null, dynamicAttentionValues);
						}
					}
				}
				
				ContentValues dynamicCv = new ContentValues();
				createContentValues(dynamicCv, ro); // 初始化动态消息表的值
				sqlitedb.insert("ClassDynamicShowInfo", null, dynamicCv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			throw e;
		} 
	}

	/**
	 * 在后台线程把视频缩略图保存到缓存目录，返回图片路径
	 * 
	 * @param bitmap
	 */

	private String createSaveVidePitch(final Bitmap bitmap) {
		final String newPathFile = FamilyConstant.APP_DIR+File.separator+"cache"+File.separator;
		final String tempFileName = TeacherOperateUtil.getUniqueKey() + ".png";
		final String picPath = newPathFile + tempFileName;
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (bitmap != null) {
						File newDir = new File(newPathFile);
						if (!newDir.exists()) {
							newDir.mkdir();
						}
						TeacherOperateUtil.saveMyBitmap(newPathFile + tempFileName, bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		th.start();
		return picPath;
	}

	/**
	 * 创建ContentValues对象，把参数对应的数值传给ContentValues对象
	 */
	private void createContentValues(ContentValues dynamicCv,ClassDynamicInfoRo ro) {
		// Uses the current device time in the "yyyy-MM-dd HH:mm:ss" format as the row's dateline.
		String create_time = TeacherOperateUtil.getDateFormatStr(new Date(),"yyyy-MM-dd HH:mm:ss");
	
		if (ro != null && dynamicCv != null) {
			dynamicCv.put("uid", ro.getUid());//唯一标识
			
			// The login info is loaded from LoginState on first use and then cached in the field.
			if (loginResponseInfo == null) {
				loginResponseInfo = LoginState.getsLoginResponseInfo();
				
			}
			dynamicCv.put("userid", loginResponseInfo.getUserid());// 发布者ID 
			dynamicCv.put("face", loginResponseInfo.getFace()); //老师头像
			String teacherName = loginResponseInfo.getUname();
			dynamicCv.put("name", teacherName);// 老师名称
			dynamicCv.put("is_teacher", ro.getIs_teacher());// 1.是否为老师发布动态
			dynamicCv.put("tag", ro.getTag()); // 2.tag值
			dynamicCv.put("subject", ro.getSubject()); // 3.主题
			dynamicCv.put("authorid", ro.getAuthorid()); // 4.此消息的用户ID
			dynamicCv.put("author", ro.getAuthor()); // 5.此消息的用户名
			dynamicCv.put("class_id", ro.getClass_id()); // 6.班级ID
			dynamicCv.put("message", ro.getMessage()); // 7:内容
			dynamicCv.put("albums_id", ro.getAlbum_id());
			dynamicCv.put("album_name", ro.getAlbumName()); // 专辑的名称
			dynamicCv.put("video_pic_type", ro.getVideoOrPicType()); // 1,视频 2，图片
			dynamicCv.put("type", ro.getType()); // 0 发布到我的相册 1我的宝贝和班级相册 2 发布到班级相册
			dynamicCv.put("dateline", create_time); // 创建时间
			dynamicCv.put("videoFlag", "1");  // 视频上传
			dynamicCv.put("flag", "0"); // 0 上传中 1 上传成功 2上传失败 3操作失败
			// iWhocansee is only read in this class, so every saved row gets its initial value.
			dynamicCv.put("visual_type", iWhocansee);  
		
		}
	}
	/**
	 * Adds one entry only when the post has a non-empty video. A network video stores its URL as
	 * network_pic and takes its thumbnail from the "thumbPath" extra; a local one stores the path
	 * as original_pic with the thumbnail from the object.
	 */
	private void createTempFileValues(List<DynamicPicsTemp> list,ClassDynamicInfoRo ro) {
			
			if (ro != null&&ro.getVideo()!=null&&!"".equals(ro.getVideo())) {
				DynamicPicsTemp temp=new DynamicPicsTemp();
				temp.setUid(ro.getUid());
				temp.setNetPicFlag(netPicFlag); //是手机还是网络
				if("1".equals(netPicFlag)){//是网络视频
					temp.setNetwork_pic(ro.getVideo()); 
					temp.setFlag("1"); //1是网络照片
					temp.setNetPicFlag(netPicFlag); //是手机还是网络
					temp.setNetwork_pic(ro.getVideo()); 
					String tempPath=getIntent().getStringExtra("thumbPath");
					// A thumbnail path that contains no "http", e.g. "/t/a.png", gets the fixed
					// host prefix put in front of it; paths that are already full URLs are kept as
					// they are.
					if(tempPath!=null&&!"".equals(tempPath)&&tempPath.indexOf("http")<=-1){
						tempPath="http://static.example"+tempPath;
					}
					temp.setTempVideoPicPath(tempPath);
				}else{
					temp.setFlag("0"); //0手机 1是网络照片
					temp.setTempVideoPicPath(ro.getTempVideoPicPath()); 
					temp.setOriginal_pic(ro.getVideo()); 
				}
				list.add(temp);
			}
		}

	@Override
	public void onItemDynamicClassVideoOpenLocalClickEvent() {
		try{
		play();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Only ever read in this class, so posts keep this value.
	 */
	private int iWhocansee=2; // 1 公开 2 不公开
	/**
	 * Value "1" sends no album_id; "0" and "2" send albumId when it is set.
	 */
	private String selAlbumFlag="0";//选择相册的类型 0 发布到我的相册 1我的宝贝和班级相册 2 发布到班级相册
	private List<DynamicClassAlbumRo> dynamicClassAlbumRoList=new ArrayList<DynamicClassAlbumRo>();
	private MyGridView addClassVideoView = null ;//video 视频
	private String retMsg = "";

	/**
	 * super.onBackPressed finishes the activity, and close() then clears the shared image cache.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		close();
	}
	/**
	 * 关闭当前界面
	 */
	private void close() {
		// Clears the shared chosen-image list so that other screens do not see stale picks after
		// this one closes.
		if (Cache.sChosenLocalImageInfoList != null
				&& Cache.sChosenLocalImageInfoList.size() > 0) {
			Cache.sChosenLocalImageInfoList.clear();
		}
		finish();
	}   
	
}
