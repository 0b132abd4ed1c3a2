/*
 * Shows the screen reached after a grow book page is saved, with the saved image path taken from
 * the "intent_data_file_path" extra. initVar flags the grow book progress for refresh in Cache and
 * wraps the path in a PhotoInfo. The buttons return to StudentGrowBookActivity with a refresh
 * flag, open the image as a one-photo album in PictureBrowserActivity, or quit by finishing two
 * activities from Cache.sActivityStack and then this one. Sharing hands the file to the system
 * chooser from a background thread through shareMsg.
 */
package com.talsarel.index.growbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


public class MakeGrowbookOverActivity extends Activity implements OnClickListener {

	private Button continueBt,catBt,quitBt,shareButton;
	public static final String INTENT_DATA_PHOTO_INFO = "intent_data_photo_info";
	private String filePath;

	private PhotoInfo mPhotoInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_album_finished);
		initView();
		initVar();
		bindView();
	}

	private void initView() {
		continueBt = (Button) findViewById(R.id.continue_bt);
		catBt = (Button) findViewById(R.id.cat_make_bt);
		quitBt=(Button) findViewById(R.id.quit_bt);
		shareButton=(Button) findViewById(R.id.btn_share);

		continueBt.setOnClickListener(this);
		catBt.setOnClickListener(this);
		quitBt.setOnClickListener(this);
		shareButton.setOnClickListener(this);
	}

	private void initVar() {
		// Tells the grow book list its progress must be reloaded when it comes back.
		Cache.setNeedUpdateGrowbookProgress(true);
		filePath = getIntent().getStringExtra("intent_data_file_path");
		mPhotoInfo = new PhotoInfo();
		// The same file serves as both full image and thumbnail.
		mPhotoInfo.setPhoto_path(filePath);
		mPhotoInfo.setPhoto_thumb(filePath);
	}

	private void bindView() {
	}
	
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.continue_bt:
			setResult(RESULT_OK);
			Intent intent = new Intent(this,StudentGrowBookActivity.class); 
			// Brings an existing grow book screen forward rather than keeping this one on top, and
			// the "refresh" extra asks it to reload.
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("refresh", true);
			startActivity(intent);
			finish();
			break;
		case R.id.cat_make_bt:
			Intent i=new Intent(MakeGrowbookOverActivity.this,PictureBrowserActivity.class);
			// The browser expects an album, so the single saved photo is wrapped in a one-item
			// list shown from index 0.
			AlbumInfo pictures = new AlbumInfo();
			List<PhotoInfo>photo=new ArrayList<PhotoInfo>();
			photo.add(mPhotoInfo);
			pictures.setPhoto(photo);
			i.putExtra("intent_data_pictures", pictures);
			i.putExtra("intent_data_index", 0);
			startActivity(i);
			break;
		case R.id.quit_bt:
			try {
				// Finishes the two activities below this one on the shared stack. If popping
				// throws, the exception is swallowed and this screen still finishes.
				Activity act=Cache.sActivityStack.pop();
				act.finish();
				Activity p=Cache.sActivityStack.pop();
				p.finish();
			} catch (Exception e) {  }
				finish();
			
			
			break;
		case R.id.btn_share:
			// shareMsg runs off the UI thread; it checks the file and then starts the chooser from
			// there.
			new Thread(new Runnable(){
				@Override
				public void run(){
					shareMsg(MakeGrowbookOverActivity.this, "share", "来自童印", "来自童印", filePath);	
				}
			}).start();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		Intent intent = new Intent(this,StudentGrowBookActivity.class); 
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("refresh", true);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}

    public static void shareMsg(Context context, String activityTitle, String msgTitle, String msgText,
            String imgPath) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // With no path, a text/plain share is sent. With an existing file, it is attached as a
            // PNG stream. If a path is given but names no existing file, no type is set and only
            // the subject and text are added.
            if (imgPath == null || imgPath.equals("")) {
                    intent.setType("text/plain");
            } else {
                    File f = new File(imgPath);
                    if (f != null && f.exists() && f.isFile()) {
                            intent.setType("image/png");
                            Uri u = Uri.fromFile(f);
                            intent.putExtra(Intent.EXTRA_STREAM, u);
                    }
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
            intent.putExtra(Intent.EXTRA_TEXT, msgText);
            // Lets the chooser be started from any Context, not only an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(intent,activityTitle));
    }
}
