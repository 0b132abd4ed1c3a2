/*
 * Records microphone audio into AAC files and plays files back. All recorder state lives in static
 * fields, so only one MediaRecorder is tracked at a time. Either record overload creates the
 * output file, starts mediaRecorder and stores the file in recordFile. stopRecord, or the timer in
 * recordControl, then stops and releases the recorder. play and stopPlay work on a MediaPlayer
 * owned by the caller.
 */
package com.talsarel.index.parentcontact;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.talsarel.constant.FamilyConstant;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 录音机;
 */
public class VoiceRecorder {
    
    /**
     * Holds the last file returned by record. It is reset to null at the start of each record call
     * and stays null when file creation fails.
     */
    private static File recordFile;
    /**
     * @param saveDir  directory below the app directory
     * @param fileName  prefix of the temp file, ".aac" is appended
     * @return the recording file
     */
    public static File record(String saveDir,String fileName) {
      recordFile = null;
      File file = null;
      String path= FamilyConstant.APP_DIR+saveDir;
      File dir =new File(path);
      // list() returns null when the path does not exist or is not a directory, and only then are
      // the directories created.
      if(dir.list()==null){
          dir.mkdirs();
      }
      try {
           // createTempFile inserts a generated part between fileName and ".aac", so repeated
           // calls with the same prefix get distinct files. It requires a prefix of at least three
           // characters.
           file = File.createTempFile(fileName, ".aac", dir);
          /**初始化*/
          mediaRecorder = new MediaRecorder();
          // MediaRecorder needs this order: source, format, encoder, output file, then prepare and
          // start. This overload writes an ADTS stream.
          mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);                           // 设置音频源
          mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);                                    // 设置输出格式
          mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);                                                                                                                                                   // 设置音频编码格式
          mediaRecorder.setOutputFile(file.getAbsolutePath());                                   // 设置输出文件
          mediaRecorder.prepare();
          mediaRecorder.start();                                   // 录制音频
          isRuning=true;
      } catch (IOException ioe) {
             ioe.printStackTrace();
              stopRecord();
              isRuning = false;
      }
      recordFile = file;
      return file;
    }
    
    public static String getNowFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        return format.format(new Date());
     }
    public static File record(String pathDir) {
        Log.v("VoiceRecoder", "record pathDir :"+pathDir);
        recordFile = null;
        File file = null;
        File dir =new File(pathDir);
        if(dir.list()==null){
            dir.mkdirs();
        }
        try {
            // The name is the current time to the second, so two calls within the same second use
            // the same path.
            file = new File(dir+"/"+getNowFormat()+".aac");
            /**初始化*/
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);                           // 设置音频源
            // This overload puts the AAC audio in a 3GPP container, even though the name ends in
            // ".aac".
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);                                    // 设置输出格式
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);                                                                                                                                                   // 设置音频编码格式
            mediaRecorder.setOutputFile(file.getAbsolutePath());                                   // 设置输出文件
            mediaRecorder.prepare();
            mediaRecorder.start();                                   // 录制音频
            isRuning=true;
        } catch (IOException e) {
               e.printStackTrace();
                stopRecord();
                isRuning = false;
        }
        recordFile = file;
        return file;
    }
    /**录音*/
    private static MediaRecorder mediaRecorder = null;
    
    private static boolean isRuning = false;
    
    /**
     * 停止录制
     */
    public static void stopRecord() {
    	try {
    		if (mediaRecorder != null) {
    	        // stop() throws if recording never started or produced no data; that is caught so
    	        // reset and release still run.
    	        try {
    	            mediaRecorder.stop();
    	        } catch (RuntimeException stopError) {
    	        }
    	        // reset and release free the native recorder. Nulling the field lets the next
    	        // record create a fresh recorder and makes a repeated stopRecord do nothing.
    	        mediaRecorder.reset();
    	        mediaRecorder.release();
    	        mediaRecorder = null;
    	     }
		} catch (Exception e) {
			mediaRecorder = null;
		}
    }
    /**
     * 认听录音
     */
    public static void play(String path,MediaPlayer mediaPlayer ) {
    		if (mediaPlayer != null) {
 	            try {
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					// prepare runs synchronously here. Any error releases the caller's player
					// through stopPlay, so that player cannot be reused.
					mediaPlayer.setDataSource(path);
				    mediaPlayer.prepare();
				    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			               @Override
			               public void onPrepared(final MediaPlayer mp) {
			                   mp.start(); // 开始播放
			             }
			        });
				} catch (Exception e) {
					stopPlay(mediaPlayer);
				}                     
	  	    }
    }
    
    /**
     * 停止试听
     */
    public static void stopPlay(MediaPlayer mediaPlayer ) {
		try {
	  		if (mediaPlayer != null) {
	         	try {
	         		// stop throws when the player was never started, and this is ignored so reset
	         		// and release still run. After release the caller must not use the player
	         		// again.
	         		mediaPlayer.stop();
	         	} catch (IllegalStateException stopError) {
	         	}
	            mediaPlayer.reset();
	            mediaPlayer.release();
	          }
 		} catch (IllegalStateException e) {}
    }
    
    /**
     * 录音时间控制
     */
    public static void recordControl(int mSeconds) {
         new Thread( new Runnable() {
          @Override
          public void run() {
              try {
                  // sleep takes milliseconds, so mSeconds is a duration in milliseconds. An
                  // interrupt skips the stop, and the stop acts on whichever recorder is current
                  // when the timer fires.
                  Thread.currentThread().sleep(mSeconds);
                  stopRecord();
              } catch (InterruptedException e) {
                  e.printStackTrace();
              }
          }
      }).start();
    }
    
	public static File getrecordFile() {
		return recordFile;
	}

	/**
	 * Replaces recordFile without affecting the recorder.
	 */
	public static void setrecordFile(File recordFile) {
		VoiceRecorder.recordFile = recordFile;
	}

}
