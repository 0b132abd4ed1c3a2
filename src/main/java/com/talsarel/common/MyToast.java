/*
 * Wraps one shared Toast behind a lazily created singleton, so each new message replaces the text
 * of the same toast instead of queuing another. A caller gets the instance, calls a MakeText
 * overload to set text and duration, and can then add an icon, a spinner or a position before
 * calling show. The toast field stays null until the first MakeText, so every other method needs
 * that call first. The sound overload also prepares a notification-sound player, which show
 * starts.
 */
package com.talsarel.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talsarel.R;

public class MyToast {
	private final String TAG = "MyToast";
	private Context context;
	private static MyToast myToast;
	private Toast toast=null;
	private boolean isSound=false;
	private MediaPlayer mPlayer;
	
	 private MyToast() {
	}
  /**
   * 没有提示音的toast
   * @param context
   * @param text
   * @param time
   * @return
   */
	 @SuppressLint("ShowToast")
	 public MyToast MakeText(Context context, String text,int time){
        this.context=context;
	    // Only the first call creates the Toast, with that call's context; later calls just change
	    // its text and duration.
	    if (toast == null) {
        this.toast = Toast.makeText(this.context, text, time);
        } else {
        	toast.setText(text);
        	toast.setDuration(time);
        }
        return this;
	 }
	/**
	 * 有提示音的toast
	 * @param context
	 * @param text
	 * @param time
	 * @param isSound
	 * @return
	 */
	public MyToast MakeText(Context context, String text,int time,Boolean isSound){
        this.isSound=isSound;
        this.context=context;
	    if (toast == null) {
        this.toast = Toast.makeText(this.context, text, time);
        } else {
        	toast.setText(text);
        	toast.setDuration(time);
        }
	    // Each sound call creates a new player that its completion listener releases; create may
	    // return null, which simply means no sound plays.
	    mPlayer = isSound ? MediaPlayer.create(this.context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) : null;
	    if (mPlayer != null) mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
             @Override
	        public void onCompletion(MediaPlayer mp) {
	        	mp.release();
	        }
	    });
        return this;
	 }

  /**
   * 在TOAST中加入一个图片
   */
	public void setContextPic(){
		LinearLayout toastView = (LinearLayout) toast.getView();
		// Removes earlier images first, counting down so that a removal doesn't shift indices
		// still to be visited; repeated calls therefore leave exactly one icon at the front.
		for (int i = toastView.getChildCount() - 1; i >= 0; i--) {
			if (toastView.getChildAt(i) instanceof ImageView) toastView.removeViewAt(i);
		}
		ImageView imageCodeProject = new ImageView(context);
		imageCodeProject.setImageResource(R.drawable.ic_launcher);
		toastView.addView(imageCodeProject, 0);
	}
	 /**
        * 在TOAST后加入一个MyProgressBar爱你~
        */
       @SuppressLint("InflateParams") public void setContextProgress() {
		LinearLayout toastView = (LinearLayout) toast.getView();
		View toastRoot = LayoutInflater.from(context).inflate(R.layout.circle_progressbar, null);
		ProgressBar proBar=(ProgressBar)toastRoot.findViewById(R.id.progressbar);
		// The same reverse sweep for progress bars keeps a single spinner at index 0.
		for (int i = toastView.getChildCount() - 1; i >= 0; i--) {
			if (toastView.getChildAt(i) instanceof ProgressBar) toastView.removeViewAt(i);
		}
		toastView.addView(proBar, 0);
	}
	/**
     * 设置Toast的显示位置，居中，底部等等
     * @param gravity
     * @param xOffset
     * @param yOffset
     */
	public void setShowPlace(int gravity,int xOffset,int yOffset){
		toast.setGravity(gravity, xOffset, yOffset);
	}
	public void stop(){
		toast.cancel();
	}
	public void show(){
		toast.show();
		if(isSound && mPlayer != null)
			mPlayer.start();
	}
	/**
	 * Creates the instance on first use; the check isn't synchronized, so calls are expected to
	 * come from a single thread.
	 */
	public static MyToast getInstance() {
		if (myToast==null) {
			myToast=new MyToast();
		}
		return myToast;
	}
}
