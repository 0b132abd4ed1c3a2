/*
 * Builds one page of a grow book: a template background image, with one photo the user picks
 * placed into the template's photo frame. At creation the template entry is chosen from
 * Cache.sDataJsonInfo by the "index" extra, and its PNG is loaded into the background view.
 * Tapping the add-picture layout opens ImagesDisplayActivity for a single image. The result comes
 * back through Cache.sChosenLocalImageInfoList and onActivityResult, which posts a message so
 * mHandler builds and places the photo view. onDestroy clears that shared list and drops the
 * static background reference.
 */
package com.talsarel.index.growbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.talsarel.R;
import com.talsarel.add.ImagesDisplayActivity;
import com.talsarel.common.Cache;
import com.talsarel.common.Constants;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.utils.AsyncImageDisplayManager;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.VariableImageView;
import com.talsarel.index.growbook.TempletPicInfo.Image_coor;

import java.io.File;
import java.util.List;

public class MakeGrowBookActivity  extends Activity implements OnClickListener{

	/**
	 * Static, so other classes can reach the page background; onDestroy nulls it only when it
	 * still belongs to this instance.
	 */
	public static ImageView backgroud;
	private LinearLayout addPicLay ,addTextLay;
	private static final String TAG = MakeGrowBookActivity.class.getSimpleName();
	protected FrameLayout  viewBox,textBox,decorateBox;
	private static final int REQUEST_CODE_SELECT_LOCAL_PIC = 31;
	private LinearLayout mMenuLayout,mDecorateLayout;
	private ImageButton greenAngleButton,yellowRightButton,pinkCircleButton,blueCircleButton,
	                    pinkStarButton, exitButton;
	private static final int HANDLE_SELECT_PIC_OVER = 11;
	private AsyncImageDisplayManager mAsyncImageDisplayManager;
	private List<LocalImageInfo> mLocalImageInfoList;
	/**
	 * Template coordinates use an 800x1280 space and are scaled to the real screen size before
	 * use.
	 */
	private static final int TEMPLET_WIDTH = 800;
	private static final int TEMPLET_HEIGHT = 1280;
	/**
	 * Size limits passed to the image loader for the user's photo.
	 */
	private static final int PIC_MAX_WIDTH = 960;
	private static final int PIC_MAX_HEIGHT = 600;
	private String mTempletDir;
	private TempletPicInfo mTempletPicInfo;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
	private NetLoadingDialog mDailog;
	private VariableImageView mPhotoView;
	
	/**
	 * Created on the main thread, so every message it handles, including the one from
	 * onActivityResult, touches views on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HANDLE_DISMISS_PROGRESS_DIALOG:
				if (mDailog != null)
					mDailog.dismissDialog();
				break;
				
			case HANDLE_SHOW_PROGRESS_DIALOG:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(MakeGrowBookActivity.this);
				}
				mDailog.loading();
				break;
				
			// Uses only the first chosen image and the first frame of the template.
			case HANDLE_SELECT_PIC_OVER:
				LocalImageInfo localImageInfo = mLocalImageInfoList.get(0);
				Image_coor image_coor = mTempletPicInfo.getImage_coor().get(0);
				// Each coordinate string is an "x, y" pair separated by comma and space, e.g.
				// "100, 200". getX holds the top-left corner and getY the bottom-right corner.
				String[] point1Str=image_coor.getX().split(", ");
				String[] point2Str=image_coor.getY().split(", ");
				int w=UIUtil.getScreenWidth(MakeGrowBookActivity.this);
				int h=UIUtil.getsScreenHeight(MakeGrowBookActivity.this);
				// scale template coordinates to the screen
				float rateW=w/(float)TEMPLET_WIDTH;
				float rateH=h/(float)TEMPLET_HEIGHT;
				int[] point1=new int[]{Integer.parseInt(point1Str[0]),Integer.parseInt(point1Str[1])};
				int[] point2=new int[]{Integer.parseInt(point2Str[0]),Integer.parseInt(point2Str[1])};
				
				VariableImageView imageView = new VariableImageView(
						MakeGrowBookActivity.this);
				// Rect takes left, top, right, bottom, so the two scaled corners give the frame in
				// screen pixels.
				Rect rect = new Rect((int)(point1[0]*rateW), (int)(point1[1]*rateH),(int)(point2[0]*rateW), (int)(point2[1]*rateH));
				imageView.setDrawableRect(rect);
				// Replaces the earlier photo, so choosing again never stacks several photos in the
				// container.
				if (mPhotoView != null)
					viewBox.removeView(mPhotoView);
				mPhotoView = imageView;
				viewBox.addView(imageView);
				mAsyncImageDisplayManager.displayImage(imageView,
						localImageInfo.getPath(), PIC_MAX_WIDTH, PIC_MAX_HEIGHT, null);
				
				break;
			}
		}
	};
	
	private LinearLayout changeTempLay,finshedLay,progreessLay;
	private ImageButton backBt,menuBt;
	private LinearLayout zhuangBanLay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these two lines stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.record_book);
		// The order matters: bindView needs the background view from initView and the template and
		// loader from initVar.
		initView();
		initVar();
		bindView();
	}

	private void initView() {
		viewBox = (FrameLayout) findViewById(R.id.containner);
		textBox = (FrameLayout) findViewById(R.id.containner_text);
		decorateBox = (FrameLayout) findViewById(R.id.containner_decorate);
		backgroud = (ImageView) findViewById(R.id.background);
		// Keeps a cached bitmap of the photo container and background available through
		// getDrawingCache.
		viewBox.setDrawingCacheEnabled(true);
		backgroud.setDrawingCacheEnabled(true);
		viewBox.buildDrawingCache(true);
		backgroud.buildDrawingCache(true);

		changeTempLay = (LinearLayout) findViewById(R.id.change_template_lay);
		addPicLay = (LinearLayout) findViewById(R.id.add_pic_lay);
		addTextLay = (LinearLayout) findViewById(R.id.add_text_lay);
		finshedLay = (LinearLayout) findViewById(R.id.baocun_lay);
		backBt = (ImageButton) findViewById(R.id.back_bt);
		menuBt = (ImageButton) findViewById(R.id.menu_bt);
		zhuangBanLay = (LinearLayout) findViewById(R.id.zhuangban_lay1);
		progreessLay = (LinearLayout) findViewById(R.id.probar_lay);
		mMenuLayout = (LinearLayout) findViewById(R.id.bottom_lay);
		mDecorateLayout= (LinearLayout) findViewById(R.id.layout_decorate);
		greenAngleButton=(ImageButton) findViewById(R.id.imgBtn_green_angle);
		yellowRightButton=(ImageButton) findViewById(R.id.imgBtn_yellow_right);
		pinkCircleButton=(ImageButton) findViewById(R.id.imgBtn_pink_circle);
		blueCircleButton=(ImageButton) findViewById(R.id.imgBtn_blue_circle);
		pinkStarButton=(ImageButton) findViewById(R.id.imgBtn_pink_star);
		exitButton=(ImageButton) findViewById(R.id.imgBtn_exit);

		addPicLay.setOnClickListener(this);

	}

	private void initVar() {
		// Picks the template entry by its position in the cached list, with position 0 when no
		// extra is given.
		int pos = getIntent().getIntExtra("index", 0);
		mTempletPicInfo=Cache.sDataJsonInfo.getCoor().get(pos);
		mAsyncImageDisplayManager=new AsyncImageDisplayManager();
		// Ends with a separator, so a file name can be appended directly as bindView does.
		mTempletDir=Constants.DIR_TEMPLET+File.separator+Cache.sDataJsonInfo.getTemplate_id()+File.separator;
	}

	private void bindView() {
		mAsyncImageDisplayManager.displayImage(backgroud, mTempletDir+mTempletPicInfo.getTemplate_index()+".png", 0, 0, null);
	}
	
	
	private PopupWindow mPopupWindow;
	
	private void initPopuWindows(){
		LinearLayout myMenu = (LinearLayout) View.inflate(this, R.layout.grow_popwindow, null);
		// The popup is half the screen wide and as tall as its content.
		mPopupWindow =  new PopupWindow(myMenu,UIUtil.getScreenWidth(this)/2,LayoutParams.WRAP_CONTENT);
	
	
		ImageButton rotate_bt=(ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt1);
		ImageButton add_pic_bt=(ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt2);
		ImageButton zoomIn_bt=(ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt3);
		ImageButton zoomOut_bt=(ImageButton) mPopupWindow.getContentView().findViewById(R.id.imageBt4);
		mPopupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.color.black_user));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.menushow);
		mPopupWindow.update();
		OnClickListener listener_=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.imageBt1:
					
					break;

				default:
					break;
				}
			}
		};
		rotate_bt.setOnClickListener(listener_);
		add_pic_bt.setOnClickListener(listener_);
		zoomIn_bt.setOnClickListener(listener_);
		zoomOut_bt.setOnClickListener(listener_);

		// Lets the menu view take focus so its key listener receives the Menu and Back keys.
		myMenu.setFocusableInTouchMode(true);
		myMenu.setOnKeyListener(new OnKeyListener() {  
		   
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // Consumes Menu or Back only while the popup is showing and closes it; otherwise
		        // the key passes on.
		        if ((keyCode == KeyEvent.KEYCODE_MENU ||keyCode == KeyEvent.KEYCODE_BACK)&&mPopupWindow.isShowing()) {
		        	mPopupWindow.dismiss();
		        	return true;
		        }
		        return false;
		    }
		});
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_pic_lay:
			Intent intent = new Intent(MakeGrowBookActivity.this,ImagesDisplayActivity.class);
			// Limits the picker to one image, matching the single frame filled in mHandler.
			intent.putExtra("intent_data_img_num_limit", 1);
			startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELECT_LOCAL_PIC:
			if (resultCode == RESULT_OK) {
				// The chosen images arrive through the shared cache list, not through the returned
				// Intent.
				mLocalImageInfoList = Cache.sChosenLocalImageInfoList;
				mHandler.sendEmptyMessage(HANDLE_SELECT_PIC_OVER);
			}
			break;
		}
	}

	
	@Override
	protected void onDestroy() {
		// Empties the shared selection so a later page starts with no chosen images.
		Cache.sChosenLocalImageInfoList.clear();
		if (backgroud != null && backgroud.getContext() == this)
			backgroud = null;
		super.onDestroy();
	}
}
