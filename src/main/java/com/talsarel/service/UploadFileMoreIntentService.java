/*
 * Publishes a locally drafted class dynamic (text only, photos or a video) in the background: it
 * uploads the draft's pending files, then posts the dynamic record once every file has a server
 * path. onHandleIntent reads the draft from the intent and, when asked, broadcasts a cached
 * preview. It then drains the pending DynamicPicsTemp rows through uploadFileServer or
 * uploadVideoServer, which call requestUploadServer and rewrite each row with its server path.
 * After that it re-reads the rows and posts the record. Progress, error counts and server messages
 * go through mHandler, which turns them into broadcasts. The shared sqlitedb is opened in onCreate
 * and closed in onDestroy, and filePath lets onDestroy cancel the upload in flight.
 */
package com.talsarel.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.talsarel.LoginState;
import com.talsarel.common.pojo.ClassDynamicShowInfo;
import com.talsarel.common.pojo.DynamicPicsTemp;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.ro.ClassDynamicInfoRo;
import com.talsarel.common.ro.UploadFileParmVo;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.common.utils.FileUtils;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.entiry.ParmsEntity;
import com.talsarel.net.RemoteServerResponseContent;
import com.talsarel.netupload.UploadRequestRemoteServer;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import okhttp3.Response;

public class UploadFileMoreIntentService extends IntentService {
    
      /**
       * Opens the database in onCreate; it is kept only so the writable handle below can be
       * obtained.
       */
      private DataHelper myOpenHelper;
      /**
       * Writable database shared by every query, update and delete in this service. It is opened
       * once per service instance and closed in onDestroy, so no method here may run after
       * onDestroy.
       */
      private SQLiteDatabase sqlitedb;
      /**
       * Login snapshot supplying userid, classid, face and uname. organizeData and
       * getCacheDynamicData fetch it again from LoginState when it is null.
       */
      private LoginResponseInfo loginResponseInfo;
      /**
       * Path of the file most recently posted by requestUploadServer, used as the OkHttp request
       * tag so onDestroy can cancel that request by tag.
       */
      private String filePath;
      /**
       * Set from each intent before any upload; operatePic reads it to pick the compression bound:
       * "1" gives 800x800, any other value gives 3472x3472.
       */
      private String selAlbumFlag;
    
      /**
       * Created with the no-argument constructor while the service object is built, so it is bound
       * to that thread's Looper and handleMessage runs there, not on the IntentService worker
       * thread that sends the messages.
       */
      private Handler mHandler = new Handler()
      {
          @Override
          public void handleMessage(Message msg)
          {
              // Each case copies msg.obj into a string extra of a broadcast; the receiver tells
              // the cases apart by the extra's key, not by the action.
              switch(msg.what)
              {
                  // uploadCount carries the number of pending files before uploading, the
                  // remaining queue size after each photo reply, or -1 after a successful post.
                  // For example, 3 photos give "3", then "2", "1", "0", then "-1".
                  case FamilyConstant.DYANMIC_UPLOAD_COUNT://更新状态条
                      Integer uploadCountNum = (Integer)msg.obj;//上传进度
                      Intent uploadCountIntent = new Intent("com.talsarel.upload");  
                      Bundle mBundle = new Bundle();  
                      mBundle.putSerializable("uploadCount", uploadCountNum.toString()); 
                      uploadCountIntent.putExtras(mBundle);
                      sendBroadcast(uploadCountIntent);
                      break;
                  // Carries a failure count: 1 per empty video upload reply, or the total of empty
                  // photo replies sent once after the photo loop.
                  case FamilyConstant.DYANMIC_UPLOAD_ERROR_COUNT://更新状态条
                      Integer errorUploadCountNum = (Integer)msg.obj;//上传失败数
                      Intent errorUploadCountIntent = new Intent("com.talsarel.upload");  
                      Bundle errorMbundle = new Bundle();  
                      errorMbundle.putSerializable("errorUploadCount", errorUploadCountNum.toString()); 
                      errorUploadCountIntent.putExtras(errorMbundle);
                      sendBroadcast(errorUploadCountIntent);
                      break;
                  // Carries the server's ret_msg when posting the dynamic returns a ret_code other
                  // than "0000".
                  case FamilyConstant.DYANMIC_UPLOAD_ERROR_MSG://错误消息
                      String errorMsg = (String)msg.obj;//错误消息
                      Intent errorMsgIntent = new Intent("com.talsarel.upload");  
                      Bundle errorMsgBundle = new Bundle();  
                      errorMsgBundle.putSerializable("errorMsg", errorMsg); 
                      errorMsgIntent.putExtras(errorMsgBundle);
                      sendBroadcast(errorMsgIntent);
                      break;
                  
                  //showPic
                  case FamilyConstant.HANDLE_SERVICE_CACHE_DYNAMIC_MSG_ID://显示缓存的动态
                      // The object may be null when getCacheDynamicData found no matching row; the
                      // broadcast is sent anyway with a null showPic extra.
                      ClassDynamicShowInfo classDynamicShowInfo = (ClassDynamicShowInfo)msg.obj;
                      Intent showIntent = new Intent("com.talsarel.upload.show");  
                      Bundle showBundle = new Bundle();  
                      showBundle.putSerializable("showPic", classDynamicShowInfo); 
                      showIntent.putExtras(showBundle);
                      sendBroadcast(showIntent);
                      break;
                 // Any other what value is ignored.
                 default:
              }
          }
      };
    
      public UploadFileMoreIntentService()
      {
          // The name passed to IntentService names its worker thread; intents are handled one at a
          // time on that thread, in arrival order.
          super("UploadFileMoreIntentService");
      }

      @Override
      public void onCreate()
      {
          super.onCreate();
        
          // The database is opened here once and reused by all intents this instance handles,
          // rather than per intent.
          myOpenHelper = new DataHelper(this);
          sqlitedb = myOpenHelper.getWritableDatabase();
          // Taken once per service instance, so a login change while the service lives is not seen
          // unless the field is null.
          loginResponseInfo = LoginState.getsLoginResponseInfo();
      }

      @Override
      public void onDestroy()
      {
        
          // The database is closed before the OkHttp cancel, and any query still running on the
          // worker thread after this point would fail on a closed database.
          if(sqlitedb != null)
          {
              sqlitedb.close();
          }
          // Cancels the upload tagged with the last posted file path, so a blocking execute() in
          // requestUploadServer is interrupted when the service stops.
          if(filePath != null && !"".equals(filePath))
          {
              OkHttpUtils.getInstance().cancelTag(filePath);
          }
          super.onDestroy();
      }

      /**
       * Started-only service: binding returns no interface.
       */
      @Override
      public IBinder onBind(Intent arg0)
      {
          return null;
      }

      @Override
      protected void onHandleIntent(Intent workIntent)
      {
          String uid = "";
          
          // Intent extras are "uploadObj" (the draft), "flag" ("0" asks for a cached preview
          // broadcast first) and "selAlbumFlag". With no uploadObj the method does nothing but
          // send the final startFlag broadcast.
          final ClassDynamicInfoRo classGroupInfoRo = (ClassDynamicInfoRo)workIntent.getSerializableExtra("uploadObj");
          String flag = workIntent.getStringExtra("flag");
          selAlbumFlag = workIntent.getStringExtra("selAlbumFlag");
          Queue<LocalImageInfo> uploadFileList = new LinkedList<LocalImageInfo>();
          
          Cursor cursor = null;
          Log.i("image_path", "flag:" + flag);
          try
          {
              if(classGroupInfoRo != null)
              {
                  uid = classGroupInfoRo.getUid();
                  //拿出这个对象的正常的
                  ClassDynamicInfoRo testClassGroupInfoRo = organizeData(uid);
                  // organizeData returns null unless a ClassDynamicShowInfo row exists for this
                  // uid, the current class and the current user. Only that null test gates the
                  // work; the posted fields come from classGroupInfoRo, not from the returned
                  // object.
                  if(testClassGroupInfoRo != null)
                  {
                      // videoFlag "0" takes the text/photo path and "1" the video path; null,
                      // empty or any other value skips all uploading.
                      String videoflag = classGroupInfoRo.getVideoFlag();
                      if(videoflag != null && !"".equals(videoflag) 
                              && "0".equals(videoflag))
                      {
                          // With flag "0" a preview built from the cache is broadcast first,
                          // unless its type is "2". With no cached row, tempType stays "0" and the
                          // preview is broadcast with a null object.
                          if("0".equals(flag))
                          {
                              ClassDynamicShowInfo classDynamicShowInfo = getCacheDynamicData(classGroupInfoRo.getUid());
                              String tempType = "0";
                              if(classDynamicShowInfo != null)
                              {
                                  tempType = classDynamicShowInfo.getType();
                              }
                              if(!"2".equals(tempType))
                              {
                                  Message cacheDynamicMsg = mHandler.obtainMessage(FamilyConstant.HANDLE_SERVICE_CACHE_DYNAMIC_MSG_ID,
                                              classDynamicShowInfo);
                                  mHandler.sendMessage(cacheDynamicMsg);
                              }
                          }
                          // Offline, nothing is uploaded or deleted, so the draft rows stay in the
                          // database for a later attempt.
                          boolean networkState = NetworkHelper.isNetworkAvailable(this);
                          if(networkState)
                          {
                              // noPhotoFlag "0" posts the text-only dynamic directly; "1" uploads
                              // photos first. Any other value does nothing beyond the preview.
                              String noPhotoFlag = classGroupInfoRo.getNoPhotoFlag();
                              if(noPhotoFlag != null && !"".equals(noPhotoFlag) 
                                      && "0".equals(noPhotoFlag))
                              {
                                  // The request body is built from classGroupInfoRo alone, with no
                                  // image list.
                                  String requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicOnlyWordMsg(classGroupInfoRo);
                                  //请求远程地址
                                  UploadRequestRemoteServer requestServer = new UploadRequestRemoteServer();
                                  RemoteServerResponseContent remoteServerResponseContent = requestServer.httpPost(
                                          "https://interface.babyapp.example/mycen/interface3.0/dynamic", 
                                          requestAddClassGroupMsg,classGroupInfoRo.getUid());
                                  if(remoteServerResponseContent != null)
                                  {
                                      String responseResult = remoteServerResponseContent.getResponseText();
                                      if(responseResult != null && !"".equals(responseResult))
                                      {
                                          // In this branch the reply is parsed as JSON without
                                          // URL-decoding, unlike the photo branch below.
                                          JSONObject jsonObject = JSONObject.fromObject(remoteServerResponseContent.getResponseText());
                                          String ret_code = jsonObject.getString("ret_code");
                                          String msg = jsonObject.getString("ret_msg");
                                          // Both outcomes delete the draft from all three tables.
                                          // Success also sends -1 as the upload count; failure
                                          // broadcasts the server's ret_msg instead. A null or
                                          // empty reply leaves the draft in place.
                                          if("0000".equals(ret_code))
                                          {
                                              String[] uids = {String.valueOf(classGroupInfoRo.getUid())};
                                              deleteTempDynamic(uids);
                                              Message uploadCountmsg = mHandler.obtainMessage(FamilyConstant.DYANMIC_UPLOAD_COUNT,
                                                      Integer.valueOf(-1));
                                              mHandler.sendMessage(uploadCountmsg);                                  
                                          }
                                          else
                                          {
                                              String[] uids = {String.valueOf(classGroupInfoRo.getUid())};
                                              deleteTempDynamic(uids);
                                              Message uploadCountmsg = mHandler.obtainMessage(FamilyConstant.DYANMIC_UPLOAD_ERROR_MSG,
                                                      msg);
                                              mHandler.sendMessage(uploadCountmsg);
                                          }
                                      }
                                  }
                              }
                              else if(noPhotoFlag != null && !"".equals(noPhotoFlag) 
                                      && "1".equals(noPhotoFlag))
                              {
                                  List<LocalImageInfo>    list = new ArrayList<LocalImageInfo>();
                                  //获取本地需要传的图片
                                  String tempSql = "SELECT * FROM DynamicPicsTemp where uid=? and flag='0' ";
                                  // Only rows with flag '0' (not yet uploaded) are queued; rows
                                  // already marked '1' by an earlier run are skipped and reused in
                                  // the second pass.
                                  String[] tempSelectionArgs = { classGroupInfoRo.getUid() +"" };
                                  cursor = sqlitedb.rawQuery(tempSql, tempSelectionArgs);
                                  while (cursor.moveToNext())
                                  {
                                      String original_pic = cursor.getString(cursor.getColumnIndex("original_pic"));
                                      int id = cursor.getInt(cursor.getColumnIndex("_id"));
                                      LocalImageInfo imageInfo = new LocalImageInfo(original_pic);
                                      imageInfo.set_id(id);
                                      list.add(imageInfo);
                                  }
                                  if(list != null){
                                	  int icount = list.size();
                                  if(list != null && icount > 0){
                                      // Announces how many files will be uploaded, e.g. 4 pending
                                      // rows broadcast "4".
                                      Message uploadCountmsg = mHandler.obtainMessage(FamilyConstant.DYANMIC_UPLOAD_COUNT,
                                              Integer.valueOf(icount));
                                      
                                      mHandler.sendMessage(uploadCountmsg);
                                  }
                                  }
                                  // uploadFileServer drains this queue with poll(), so it is empty
                                  // again when the call returns.
                                  uploadFileList.clear();
                                  uploadFileList.addAll(list);
                                  
                                  if(uploadFileList != null && uploadFileList.size() > 0)
                                  {
                                      uploadFileServer(classGroupInfoRo,uploadFileList);
                                  }
                                  // The rows are re-read after uploading because uploadFileServer
                                  // either set each row's flag to '1' with its network_pic or
                                  // deleted it.
                                  String sql = "SELECT * FROM DynamicPicsTemp where uid=? ";
                                  String[] selectionArgs = { classGroupInfoRo.getUid() +"" };
                                  // The first cursor is closed before the variable is reassigned;
                                  // the finally block only closes whichever cursor the variable
                                  // holds last.
                                  cursor.close();
                                  cursor = sqlitedb.rawQuery(sql, selectionArgs);
                                  //遍历路径数据
                                  boolean testFlag = true;
                                  // testFlag starts true, so a draft whose rows were all deleted
                                  // posts with no images. The first row not marked "1" stops the
                                  // scan and blocks the post. For example, flags 1,1,0 add two
                                  // images, then set testFlag false, and the draft stays for a
                                  // later run.
                                  while (cursor.moveToNext())
                                  {
                                      //服务器路径
                                      String netPath = cursor.getString(cursor.getColumnIndex("network_pic"));
                                      //服务器状态
                                      String uploadFlag = cursor.getString(cursor.getColumnIndex("flag"));
                                      // Each uploaded row appends a map with "path" (the server
                                      // path) and "thumb", derived by FileUtils.getImgPath from
                                      // that path with the single size "290,290" and the
                                      // "thumbnail" kind. The maps are added to the draft's
                                      // existing image list.
                                      if("1".equals(uploadFlag))
                                      {
                                          List<String> thumbSizes = new ArrayList<String>();
                                          Map<String,String> img = new HashMap<String,String>();
                                          thumbSizes.add("290,290");
                                          img.put("thumb", FileUtils.getImgPath(netPath, thumbSizes, "thumbnail"));
                                          img.put("path", netPath);
                                          classGroupInfoRo.getImgs().add(img);
                                          testFlag = true;
                                      }
                                      else
                                      {
                                          testFlag = false;
                                          break;
                                      }
                                  }
                                  if(testFlag)
                                  {
                                      // This body, unlike the text-only one, includes the image
                                      // maps collected above.
                                      String requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicMsg(classGroupInfoRo);
                                      //请求远程地址
                                      UploadRequestRemoteServer requestServer = new UploadRequestRemoteServer();
                                      RemoteServerResponseContent remoteServerResponseContent = requestServer.httpPost(
                                              "https://interface.babyapp.example/mycen/interface3.0/dynamic", 
                                              requestAddClassGroupMsg,classGroupInfoRo.getUid());
                                      if(remoteServerResponseContent != null)
                                      {
                                          String responseResult = remoteServerResponseContent.getResponseText();
                                          if(responseResult != null && !"".equals(responseResult))
                                          {
                                              // The reply is URL-decoded as UTF-8 before JSON
                                              // parsing; ret_code "0000" means success.
                                              JSONObject jsonObject = JSONObject.fromObject(URLDecoder.decode(remoteServerResponseContent.getResponseText(), "UTF-8"));
                                              String ret_code = jsonObject.getString("ret_code");
                                              String msg = jsonObject.getString("ret_msg");
                                              // Same outcome rules as the text-only post: the
                                              // draft rows are deleted on any parsed reply, and
                                              // only success sends -1.
                                              if("0000".equals(ret_code))
                                              {
                                                  String[] uids = {String.valueOf(classGroupInfoRo.getUid())};
                                                  deleteTempDynamic(uids);
                                                  Message uploadCountmsg = mHandler.obtainMessage(FamilyConstant.DYANMIC_UPLOAD_COUNT,
                                                          Integer.valueOf(-1));
                                                  mHandler.sendMessage(uploadCountmsg);                                  
                                              }
                                              else
                                              {
                                                  String[] uids = {String.valueOf(classGroupInfoRo.getUid())};
                                                  deleteTempDynamic(uids);
                                                  Message uploadCountmsg = mHandler.obtainMessage(FamilyConstant.DYANMIC_UPLOAD_ERROR_MSG,
                                                          msg);
                                                  mHandler.sendMessage(uploadCountmsg);
                                              }
                                          }
                                      }
                                  }
                              }
                          }
                      }
                      else if(videoflag != null && !"".equals(videoflag) 
                              && "1".equals(videoflag))
                      {
                          // Video drafts follow the same preview rule, but the preview also gets
                          // the intent's temporary video picture path, overriding the one
                          // getCacheDynamicData set from the rows.
                          if("0".equals(flag))
                          {
                              ClassDynamicShowInfo classDynamicShowInfo = getCacheDynamicData(classGroupInfoRo.getUid());
                              
                              String tempType = "0";
                              if(classDynamicShowInfo != null)
                              {
                                  tempType = classDynamicShowInfo.getType();
                                  classDynamicShowInfo.setTempVidePicPath(classGroupInfoRo.getTempVideoPicPath());
                              }
                              if(!"2".equals(tempType))
                              {
                                  Message cacheDynamicMsg = mHandler.obtainMessage(FamilyConstant.HANDLE_SERVICE_CACHE_DYNAMIC_MSG_ID,
                                              classDynamicShowInfo);
                                  mHandler.sendMessage(cacheDynamicMsg);
                              }
                          }
                          // As in the photo path, going offline leaves every draft row in place.
                          boolean networkState = NetworkHelper.isNetworkAvailable(this);
                          if(networkState)
                          {
                          //获取本地相关的图片
                          List<LocalImageInfo>    list = new ArrayList<LocalImageInfo>();
                          //获取本地需要传的图片
                          String tempSql = "SELECT * FROM DynamicPicsTemp where uid=? and flag='0'";
                          // Pending rows only; each becomes a LocalImageInfo whose path is the
                          // local video file.
                          String[] tempSelectionArgs = { classGroupInfoRo.getUid() +"" };
                          cursor = sqlitedb.rawQuery(tempSql, tempSelectionArgs);
                          while (cursor.moveToNext())
                          {
                              String original_pic = cursor.getString(cursor.getColumnIndex("original_pic"));
                              int id = cursor.getInt(cursor.getColumnIndex("_id"));
                              LocalImageInfo imageInfo = new LocalImageInfo(original_pic);
                              String tempVideoPicPath = cursor.getString(cursor.getColumnIndex("tempVideoPicPath"));
                              // The thumbnail path from the intent takes precedence; the row's
                              // tempVideoPicPath is used only when the intent's is null or empty.
                              // If both are empty, the info keeps no thumbnail path.
                              if(classGroupInfoRo.getTempVideoPicPath() != null && !"".equals(classGroupInfoRo.getTempVideoPicPath()))
                              {
                                  imageInfo.setTempVideoPicPath(classGroupInfoRo.getTempVideoPicPath());
                              }
                              else
                              {
                                  if(tempVideoPicPath != null && !"".equals(tempVideoPicPath))
                                  {
                                      imageInfo.setTempVideoPicPath(tempVideoPicPath);
                                  }
                              }
                              imageInfo.set_id(id);
                              list.add(imageInfo);
                          }
                          if(list != null){
                        	  int icount = list.size();
                          if(list != null && icount > 0){
                              // Broadcasts the number of pending video rows as the upload count.
                              Message uploadCountmsg = mHandler.obtainMessage(FamilyConstant.DYANMIC_UPLOAD_COUNT,
                                      Integer.valueOf(icount));
                              mHandler.sendMessage(uploadCountmsg);
                          }
                          }
                          if(classGroupInfoRo != null)
                          {
                              uploadFileList.clear();
                              // uploadVideoServer drains the queue with poll() and updates or
                              // deletes each row it takes.
                              uploadFileList.addAll(list);
                              
                              if(uploadFileList != null && uploadFileList.size() > 0)
                              {
                                  uploadVideoServer(classGroupInfoRo,uploadFileList);
                              }
                          }
                          
                          
                          
                          // Re-read all rows for the draft so that rows just marked '1' by
                          // uploadVideoServer are seen.
                          String sql = "SELECT * FROM DynamicPicsTemp where uid=? ";
                          String[] selectionArgs = { classGroupInfoRo.getUid() +"" };
                          cursor.close();
                          cursor = sqlitedb.rawQuery(sql, selectionArgs);
                          //遍历路径数据
                          boolean testFlag = true;
                          // Each uploaded row overwrites the draft's video and tempVideoPicPath,
                          // so with several rows the last one read wins. Here tempVideoPicPath
                          // holds the server "picture" path that uploadVideoServer stored. A row
                          // not marked "1" blocks the post.
                          while (cursor.moveToNext())
                          {
                              //服务器路径
                              String netPath = cursor.getString(cursor.getColumnIndex("network_pic"));
                              //服务器状态
                              String uploadFlag = cursor.getString(cursor.getColumnIndex("flag"));
                              String thumbVideoPicPath = cursor.getString(cursor.getColumnIndex("tempVideoPicPath"));
                              if("1".equals(uploadFlag))
                              {
                                  classGroupInfoRo.setVideo(netPath);
                                  classGroupInfoRo.setTempVideoPicPath(thumbVideoPicPath);
                                  testFlag = true;
                              }
                              else
                              {
                                  testFlag = false;
                                  break;
                              }
                          }
                          if(testFlag)
                          {
                              // The video post uses the same body builder as the text-only post,
                              // now with the video fields set on classGroupInfoRo.
                              String requestAddClassGroupMsg = Md5Util.organizeAddClassDynamicOnlyWordMsg(classGroupInfoRo);
                              
                              //请求远程地址
                              UploadRequestRemoteServer requestServer = new UploadRequestRemoteServer();
                              RemoteServerResponseContent remoteServerResponseContent = requestServer.httpPost(
                                      "https://interface.babyapp.example/mycen/interface3.0/dynamic",
                                      requestAddClassGroupMsg,classGroupInfoRo.getUid());
                              if(remoteServerResponseContent != null)
                              {
                                  String responseResult = remoteServerResponseContent.getResponseText();
                                  if(responseResult != null && !"".equals(responseResult))
                                  {
                                      // Parsed without URL-decoding, as in the text-only branch.
                                      JSONObject jsonObject = JSONObject.fromObject(responseResult);
                                      String ret_code = jsonObject.getString("ret_code");
                                      String msg = jsonObject.getString("ret_msg");
                                      // Success and failure both remove the draft rows; success
                                      // sends -1 as the count and failure broadcasts ret_msg.
                                      if("0000".equals(ret_code))
                                      {
                                          String[] uids = {String.valueOf(classGroupInfoRo.getUid())};
                                          deleteTempDynamic(uids);
                                          Message uploadCountmsg = mHandler.obtainMessage(FamilyConstant.DYANMIC_UPLOAD_COUNT,
                                                  Integer.valueOf(-1));
                                          mHandler.sendMessage(uploadCountmsg);                                  
                                      }
                                      else
                                      {
                                          String[] uids = {String.valueOf(classGroupInfoRo.getUid())};
                                          deleteTempDynamic(uids);
                                          Message uploadCountmsg = mHandler.obtainMessage(FamilyConstant.DYANMIC_UPLOAD_ERROR_MSG,
                                                  msg);
                                          mHandler.sendMessage(uploadCountmsg);
                                      }
                                  }
                              }
                          }
                              }
                      }
                          
                      
                  }
              }
          }
          catch(Exception e)
          {
              // Any exception ends this intent's work and is only logged. Rows not yet updated or
              // deleted stay in the database.
              Log.e("UploadFileMoreIntentService", "post dynamic failed", e);
          }
          finally{
              // Runs whatever the outcome, so every handled intent ends with a startFlag "1"
              // broadcast on the show action after the last cursor is closed.
              if (cursor != null) {
                  cursor.close();
              }
              Intent uploadCountIntent = new Intent("com.talsarel.upload.show");  
              Bundle uploadCountbundle = new Bundle();  
              uploadCountbundle.putSerializable("startFlag", "1"); 
              uploadCountIntent.putExtras(uploadCountbundle);
              sendBroadcast(uploadCountIntent);
          }
      }

      /**
       * Builds the preview shown while uploading. It takes the newest matching
       * ClassDynamicShowInfo row for this uid and the logged-in user, with flag '0' and type 0, 1
       * or 2, then replaces its picture fields with the draft's DynamicPicsTemp rows. It returns
       * null when no row matches or an exception occurs.
       */
      private ClassDynamicShowInfo getCacheDynamicData(String uid)
      {
          ClassDynamicShowInfo classDynamicShowInfo = null;
          List<ClassDynamicShowInfo> tempDynamicMainList = new ArrayList<ClassDynamicShowInfo>();
          Cursor cursor = null;
          try
          {
              // dateline desc puts the newest row first, and only index 0 is kept below; the other
              // rows are read and dropped.
              String sql = "SELECT * FROM ClassDynamicShowInfo where  uid=? and userid =? and flag='0' and type in ('0','1','2') order by dateline desc";
              String userId = loginResponseInfo.getUserid();
              String[] selectionArgs = {uid,userId };
              cursor = sqlitedb.rawQuery(sql, selectionArgs);
              while (cursor.moveToNext())
              {
                  ClassDynamicShowInfo dynamic  = new ClassDynamicShowInfo();
                  dynamic.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                  if(loginResponseInfo == null)
                  {
                      loginResponseInfo = LoginState.getsLoginResponseInfo();
                  }
                  // Face and name come from the login info, but setName is called again below with
                  // the row's "name" column, which replaces the login name.
                  String facepath = loginResponseInfo.getFace();
                  String teachName = loginResponseInfo.getUname();
                  dynamic.setFace(facepath);
                  dynamic.setName(teachName);
                  dynamic.setDigg_count(cursor.getInt(cursor.getColumnIndex("digg_count")));
                  dynamic.setLastposter(cursor.getString(cursor.getColumnIndex("lastposter")));
                  dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                  dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
                  dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                  dynamic.setLastpost(cursor.getString(cursor.getColumnIndex("lastpost")));
                  dynamic.setDateline(cursor.getString(cursor.getColumnIndex("dateline")));
                  dynamic.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                  dynamic.setPicture(cursor.getString(cursor.getColumnIndex("picture")));
                  dynamic.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                  dynamic.setType(cursor.getString(cursor.getColumnIndex("type")));
                  dynamic.setViews(cursor.getInt(cursor.getColumnIndex("views")));
                  dynamic.setAuthorid(cursor.getInt(cursor.getColumnIndex("authorid")));
                  dynamic.setPicture_thumb(cursor.getString(cursor.getColumnIndex("picture_thumb")));
                  dynamic.setReplies(cursor.getInt(cursor.getColumnIndex("replies")));
                  dynamic.setName(cursor.getString(cursor.getColumnIndex("name")));
                  dynamic.setAlbums_id(cursor.getInt(cursor.getColumnIndex("albums_id")));
                  dynamic.setTid(cursor.getInt(cursor.getColumnIndex("tid")));
                  dynamic.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));
                  dynamic.setHave_digg(cursor.getInt(cursor.getColumnIndex("have_digg")));
                  int visual_type = cursor.getInt(cursor.getColumnIndex("visual_type")) ;
                  dynamic.setVideo_pic_type(cursor.getString(cursor.getColumnIndex("video_pic_type")));
                  // A stored visual_type of 0 is reported as 2. cursor.getInt also returns 0 for a
                  // null column, so a missing value becomes "2" as well.
                  if(visual_type == 0)
                  {
                      visual_type = 2;
                  }
                  dynamic.setVisual_type(visual_type+"");
                  tempDynamicMainList.add(dynamic);
              }
              if(tempDynamicMainList != null && tempDynamicMainList.size() > 0)
              {
                  classDynamicShowInfo = tempDynamicMainList.get(0);
              }
              
              String tempFileSql = "SELECT * FROM DynamicPicsTemp where  uid = ? ";
              String[] tempFileArgs = { uid+""};
              // This cursor is local and closed on the normal path only; it is separate from the
              // cursor variable the finally block closes.
              Cursor tempFileCursor = sqlitedb.rawQuery(tempFileSql, tempFileArgs);
              String pics = "";
              String videPicPath = "";
              // videPicPath ends up holding the last row's tempVideoPicPath, which may be null or
              // empty.
              while (tempFileCursor.moveToNext())
              {
                  videPicPath = tempFileCursor.getString(tempFileCursor.getColumnIndex("tempVideoPicPath"));
                  String netPicFlag = tempFileCursor.getString(tempFileCursor.getColumnIndex("netPicFlag"));
                  // netPicFlag "1" means the picture is already on the server: its network_pic is
                  // prefixed with a fixed static host. Otherwise the local original_pic path is
                  // used. Empty paths are skipped.
                  if("1".equals(netPicFlag))
                  {
                      if(tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic")) != null 
                              && !"".equals(tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic"))))
                      {
                          pics += "http://static.babyapp.example"+tempFileCursor.getString(tempFileCursor.getColumnIndex("network_pic"))+"|";
                      }
                  }
                  else
                  {
                      if(tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic")) != null 
                              && !"".equals(tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic"))))
                      {
                          // Paths are joined with a trailing "|", e.g. local a.jpg and b.jpg give
                          // "a.jpg|b.jpg|".
                          pics += tempFileCursor.getString(tempFileCursor.getColumnIndex("original_pic"))+"|";
                      }
                  }
                  
                  
              }
              tempFileCursor.close();
              String newPicsPath = "";
              if(pics != null && !"".equals(pics))
              {
                  newPicsPath = pics;
              }
              if(classDynamicShowInfo != null)
              {
                  // For a video draft the thumbnail is the video picture path; otherwise it is the
                  // same "|"-joined list as the picture field. An empty list leaves both as "".
                  if(videPicPath != null && !"".equals(videPicPath))
                  {
                      classDynamicShowInfo.setTempVidePicPath(videPicPath);
                      classDynamicShowInfo.setPicture_thumb(videPicPath);
                  }
                  else
                  {
                      classDynamicShowInfo.setPicture_thumb(newPicsPath);
                  }
                  classDynamicShowInfo.setPicture(newPicsPath);
              }
          }
          catch (Exception e)
          {
              e.printStackTrace();
          }
          finally
          {
              if (cursor != null)
              {
                  cursor.close();
              }
          }
          return classDynamicShowInfo;
          
      }
      
      /**
       * Loads the draft as a ClassDynamicInfoRo with its mention list. It returns null when no row
       * matches: parmsList.get(0) then throws IndexOutOfBoundsException, which the catch absorbs.
       */
      private ClassDynamicInfoRo organizeData(String testUid)
      {
          Cursor           cursor = null;
          Cursor           attentionCursor = null;
          ClassDynamicInfoRo testClassGroupInfoRo = null;
          try
          {
              List<ClassDynamicInfoRo> parmsList = new ArrayList<ClassDynamicInfoRo>();
              
              // Matches the current class, the given uid and the current user, excludes empty
              // uids, and limit 0,1 returns at most the oldest row.
              String sql = "SELECT * FROM ClassDynamicShowInfo where  class_id = ? and uid =? and userid= ? and uid <>''  order by dateline asc limit 0,1 ";
              
              if(loginResponseInfo == null)
              {
                  loginResponseInfo = LoginState.getsLoginResponseInfo();
              }
              String classId = loginResponseInfo.getClassid();
              
              // classId is appended to "" so an int or null class id becomes a string argument,
              // e.g. 12 becomes "12" and null becomes "null".
              String[] selectionArgs = { classId+"",testUid,
                      loginResponseInfo.getUserid() };
              
              cursor = sqlitedb.rawQuery(sql, selectionArgs);
              
              while (cursor.moveToNext())
              {
                  ClassDynamicInfoRo dynamic  = new ClassDynamicInfoRo();
                  dynamic.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                  dynamic.setIs_teacher(cursor.getInt(cursor.getColumnIndex("is_teacher")));
                  dynamic.setTag(cursor.getString(cursor.getColumnIndex("tag")));
                  dynamic.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                  dynamic.setAuthorid(cursor.getInt(cursor.getColumnIndex("authorid")));
                  dynamic.setAuthor(cursor.getString(cursor
                          .getColumnIndex("author")));
                  dynamic.setClass_id(cursor.getInt(cursor
                          .getColumnIndex("class_id")));
                  dynamic.setMessage(cursor.getString(cursor
                          .getColumnIndex("message")));
                  dynamic.setAlbum_id(cursor
                          .getInt(cursor.getColumnIndex("albums_id")));
                  dynamic.setType(cursor.getString(cursor.getColumnIndex("type")));
                  dynamic.setVideoFlag(cursor.getString(cursor.getColumnIndex("videoFlag")));
                  int visual_type = cursor.getInt(cursor.getColumnIndex("visual_type")) ;
                  // Same rule as the preview: a visual_type of 0 or null is sent as 2.
                  if(visual_type == 0)
                  {
                      visual_type = 2;
                  }
                  dynamic.setVisual_type(visual_type);
                  parmsList.add(dynamic);
                  
              }
              if(parmsList != null)
              {
                  // At most one entry exists because of the limit, so attentionCursor is opened at
                  // most once. Each entry gets a list of maps with member_id, is_teacher and
                  // member_name from ClassDynamicAttentionInfo for its uid.
                  for(int i =0;i<parmsList.size();i++)
                  {
                      String uid  = parmsList.get(i).getUid();
                      String attentionSql = "SELECT * FROM ClassDynamicAttentionInfo where uid=?";
                      String parmAttentionSql[] = { uid + "" };
                      attentionCursor = sqlitedb.rawQuery(attentionSql, parmAttentionSql);
                      List<Map<String,String>> member_ids = new ArrayList<Map<String,String>>();
                      while(attentionCursor.moveToNext())
                      {
                          Map<String,String> member = new HashMap<String,String>();
                          member.put("member_id",attentionCursor.getString(attentionCursor.getColumnIndex("member_id")));
                          member.put("is_teacher",attentionCursor.getString(attentionCursor.getColumnIndex("is_teacher")));
                          member.put("member_name",attentionCursor.getString(attentionCursor.getColumnIndex("member_name")));
                          member_ids.add(member);
                      }
                      parmsList.get(i).setMember_ids(member_ids);
                  }
                  testClassGroupInfoRo = parmsList.get(0);
              }
              
          }
          catch (Exception e){
              e.printStackTrace();
          }
          finally
          {
              // Both cursors are closed here whether the load succeeded or threw.
              if(cursor != null)
              {
                  cursor.close();
              }
              if(attentionCursor != null)
              {
                  attentionCursor.close();
              }
          }
          return testClassGroupInfoRo;
      }
      
      
      /**
       * Removes every trace of a draft by uid from the three tables. It is called after any parsed
       * post reply, so a failed post also discards the draft.
       */
      private void deleteTempDynamic(String[] uids)
      {
          sqlitedb.delete("ClassDynamicShowInfo", "uid=?", uids);
          sqlitedb.delete("DynamicPicsTemp", "uid = ?", uids);
          sqlitedb.delete("ClassDynamicAttentionInfo", "uid = ?", uids);
      }
      
      /**
       * Uploads each queued video row. Only the first path of the list, the video file, is
       * attached to the request; the thumbnail path rides along in the list. A missing video or
       * thumbnail file deletes the row. On a non-empty reply each element with ret_code "0000"
       * marks the row uploaded, and any other code deletes it.
       */
      private void uploadVideoServer(ClassDynamicInfoRo classGroupInfoRo,Queue<LocalImageInfo> uploadFileList)
      {
          Cursor cursor = null;
          try
          {
              boolean networkState = NetworkHelper.isNetworkAvailable(this);
              if(networkState && uploadFileList != null && uploadFileList.size() > 0)
              {
                  // poll() empties the queue one item per pass, so the caller's queue is empty
                  // when this loop finishes normally.
                  while (uploadFileList.size() > 0)
                  {
                      LocalImageInfo localImage = uploadFileList.poll();
                      List<String> pathFileList = new ArrayList<String>();
                      File tempF = new File(localImage.getPath());
                      File videoTempF = new File(localImage.getTempVideoPicPath());
                      // Both the video and its thumbnail must exist on disk; otherwise the row is
                      // deleted without any error broadcast.
                      if(tempF.exists() && videoTempF.exists())
                      {
                          pathFileList.add(localImage.getPath());
                          pathFileList.add(localImage.getTempVideoPicPath());
                          UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
                          uploadFileParmVo.setPathFileList(pathFileList);
                          uploadFileParmVo.setUid(classGroupInfoRo.getUid());
                          ParmsEntity parms = new ParmsEntity();
                          parms.setFlag(true);
                          parms.setPathFileList(uploadFileParmVo.getPathFileList());
                          String result = requestUploadServer(parms,"1");
                          if(result != null && !"".equals(result))
                          {
                              
                              // The reply is URL-decoded as UTF-8 and parsed as a JSON array;
                              // every element is applied to the same row.
                              JSONArray myArrays = JSONArray.fromObject(URLDecoder.decode(result, "UTF-8"));
                              
                              int count = myArrays.size();
                              if(myArrays != null && count > 0)
                              {
                                  for (int i = 0; i < count; i++)
                                  {
                                      JSONObject jsonObj = myArrays.getJSONObject(i);
                                      if(jsonObj != null)
                                      {
                                          String ret_code = jsonObj.getString("ret_code");
                                          if("0000".equals(ret_code))
                                          {
                                              String sql = "SELECT * FROM DynamicPicsTemp where _id=?";
                                              String[] selectionArgs = { localImage.get_id()+"" };
                                              cursor = sqlitedb.rawQuery(sql, selectionArgs);
                                              DynamicPicsTemp dynamicPicsTemp = new DynamicPicsTemp();
                                              // Only _id feeds createContentPics; the other fields
                                              // read here are not written back.
                                              while (cursor.moveToNext())
                                              {
                                                  dynamicPicsTemp.set_id(localImage.get_id());
                                                  dynamicPicsTemp.setUid(classGroupInfoRo.getUid());
                                                  dynamicPicsTemp.setOriginal_pic(cursor.getString(cursor.getColumnIndex("original_pic")));
                                                  dynamicPicsTemp.setNetwork_pic(cursor.getString(cursor.getColumnIndex("network_pic")));
                                              }
                                              
                                              
                                              ContentValues dynamicTempPic = new ContentValues();
                                              
                                              // "original" becomes the row's network_pic and
                                              // "picture" its tempVideoPicPath, and
                                              // createContentPics sets flag '1' so
                                              // onHandleIntent's second pass accepts the row.
                                              String netWorkPath = jsonObj.getString("original");
                                              String netThumbVideoPath = jsonObj.getString("picture");
                                              createContentPics(dynamicTempPic,dynamicPicsTemp,netWorkPath,netThumbVideoPath);
                                              cursor.close();
                                              
                                              String[] ids = {String.valueOf(localImage.get_id())};
                                              sqlitedb.update("DynamicPicsTemp", dynamicTempPic, "_id=?", ids);
                                          }
                                          else
                                          {
                                              // 服务端返回失败 删除数据
                                              String[] ids = { localImage.get_id()+"" };
                                              // A reply with a non-"0000" code deletes the row, so
                                              // the draft is later posted without that file.
                                              sqlitedb.delete("DynamicPicsTemp", "_id = ?", ids);
                                          }
                                      }
                                  }
                              }
                          }
                          else
                          {
                                  // A null or empty reply counts one failure and leaves the row at
                                  // flag '0', which blocks the post in onHandleIntent.
                                  Message uploadCountmsg = mHandler.obtainMessage(FamilyConstant.DYANMIC_UPLOAD_ERROR_COUNT,
                                          Integer.valueOf(1));
                                  mHandler.sendMessage(uploadCountmsg);
                          }
                      }
                      else
                      {
                          String[] ids = { localImage.get_id()+"" };
                          sqlitedb.delete("DynamicPicsTemp", "_id = ?", ids);
                      }
                  }
              }
          }
          catch (Exception e)
          {
              e.printStackTrace();
              // The cursor is closed here only on exceptions. On the success path it is closed
              // right after createContentPics, and any exception ends the loop for the remaining
              // items.
              if(cursor != null)
              {
                  cursor.close();
              }
          }
      }
      
      
      /**
       * Uploads each queued photo row: a missing file deletes the row. Otherwise the picture is
       * compressed or rotated by operatePic and posted with requestUploadServer flag "0", and each
       * reply element updates or deletes the row. After every non-empty reply the remaining queue
       * size is broadcast; empty replies are summed into a single error broadcast at the end.
       */
      private void uploadFileServer(ClassDynamicInfoRo classGroupInfoRo,Queue<LocalImageInfo> uploadFileList)
      {
          Cursor cursor = null;
          try
          {
              int error_count = 0;
              boolean networkState = NetworkHelper.isNetworkAvailable(this);
              if(networkState)
              {
                  UploadFileParmVo uploadFileParmVo;
                  if(uploadFileList != null && uploadFileList.size() > 0){
                  while (uploadFileList.size() > 0)
                  {
                      LocalImageInfo localImage = uploadFileList.poll();
                      File tempF = new File(localImage.getPath());
                      if(!tempF.exists())
                      {
                          String[] ids = { localImage.get_id()+"" };
                          sqlitedb.delete("DynamicPicsTemp", "_id = ?", ids);
                      }
                      else
                      {
                       // operatePic may write a processed png to the app cache directory and
                       // return its path in place of the original.
                       uploadFileParmVo= operatePic(classGroupInfoRo, localImage);

                          ParmsEntity parms = new ParmsEntity();
                          parms.setFlag(true);
                          parms.setJson(uploadFileParmVo.getJson());
                          parms.setPathFileList(uploadFileParmVo.getPathFileList());
                          
                          String result = requestUploadServer(parms,"0");
                          if(result != null && !"".equals(result))
                          {
                              
                              // The reply is URL-decoded as UTF-8, logged, then parsed as a JSON
                              // array of per-file results.
                              result = URLDecoder.decode(result, "UTF-8");
                              Log.i("image_path", "服务端返回路径:" + result);
                              JSONArray myArrays = JSONArray.fromObject(result);
                              
                              int count = myArrays.size();
                              if(myArrays != null && count > 0)
                              {

                                  for (int i = 0; i < count; i++)
                                  {
                                      JSONObject jsonObj = myArrays.getJSONObject(i);
                                      if(jsonObj != null)
                                      {
                                          String ret_code = jsonObj.getString("ret_code");
                                          // ret_code "0000" stores the "original" path and flag
                                          // '1' for the row; any other code deletes the row.
                                          if("0000".equals(ret_code))
                                          {
                                              String sql = "SELECT * FROM DynamicPicsTemp where _id=?";
                                              String[] selectionArgs = { localImage.get_id()+"" };
                                              cursor = sqlitedb.rawQuery(sql, selectionArgs);
                                              DynamicPicsTemp dynamicPicsTemp = new DynamicPicsTemp();
                                              while (cursor.moveToNext())
                                              {
                                                  dynamicPicsTemp.set_id(localImage.get_id());
                                                  dynamicPicsTemp.setUid(classGroupInfoRo.getUid());
                                                  dynamicPicsTemp.setOriginal_pic(cursor.getString(cursor.getColumnIndex("original_pic")));
                                                  dynamicPicsTemp.setNetwork_pic(cursor.getString(cursor.getColumnIndex("network_pic")));
                                              }
                                              
                                              //标识
                                              ContentValues dynamicTempPic = new ContentValues();
                                              
                                              String netWorkPath = jsonObj.getString("original");
                                              // Photos have no video picture, so tempVideoPicPath
                                              // is set to "".
                                              createContentPics(dynamicTempPic,dynamicPicsTemp,netWorkPath,"");
                                              cursor.close();
                                              String[] ids = {String.valueOf(localImage.get_id())};
                                              sqlitedb.update("DynamicPicsTemp", dynamicTempPic, "_id=?", ids);
                                              
                                          }
                                          else
                                          { 
                                              // 服务端返回失败 删除数据
                                              String[] ids = { localImage.get_id()+"" };
                                              sqlitedb.delete("DynamicPicsTemp", "_id = ?", ids);
                                          }
                                      }
                                  }
                              }
                              // The size after poll() is the number still waiting, e.g. 3 queued
                              // photos broadcast 2, 1 and 0.
                              Message uploadCountmsg = mHandler.obtainMessage(FamilyConstant.DYANMIC_UPLOAD_COUNT,
                                      Integer.valueOf(uploadFileList.size()));
                              mHandler.sendMessage(uploadCountmsg);
                          }
                          else
                          {
                              // A null or empty reply leaves the row at flag '0' and is counted;
                              // no progress count is sent for it.
                              error_count += 1;
                          }
                          
                      }
                      
                      
                  }
               }
                  // One broadcast carries the total, e.g. two empty replies out of five give an
                  // error count of 2.
                  if(error_count > 0){

                          Message uploadCountmsg = mHandler.obtainMessage(FamilyConstant.DYANMIC_UPLOAD_ERROR_COUNT,
                                  Integer.valueOf(error_count));
                          mHandler.sendMessage(uploadCountmsg);
                          
                      }
              
                  }
          }
          catch (Exception e)
          {
              e.printStackTrace();
              if(cursor != null)
              {
                  cursor.close();
              }
          }
      }
      
      /**
       * Fills the values used to mark a DynamicPicsTemp row uploaded: its own _id, the server path
       * and flag "1". The values stay empty unless the map, the row object and the server path are
       * all non-null.
       */
      private void createContentPics(ContentValues dynamicTempPic,DynamicPicsTemp dynamicPicsTemp,String netWorkPath,String netThumbVideoPath)
      {
          if(dynamicTempPic != null && dynamicPicsTemp != null && netWorkPath != null)
          {
              dynamicTempPic.put("_id", dynamicPicsTemp.get_id()+"");
              dynamicTempPic.put("network_pic", netWorkPath);
              dynamicTempPic.put("flag", "1");
              dynamicTempPic.put("tempVideoPicPath", netThumbVideoPath);
          }
      }
      
      /**
       * Posts the first path of the list as the multipart "file" part and returns the body text.
       * It returns "" when there is no path, when the response is null, or when any exception
       * occurs, and the callers treat "" as a failed upload.
       */
      private String requestUploadServer(ParmsEntity parms,String flag){
          String result = null;
          
          try
          {
              
                  result = "";
                  
                  if (parms != null
                          && parms.getPathFileList() != null
                          && parms.getPathFileList().size() > 0)
                  {
                      String targetURL = null;
                      // Flag "0" targets the image endpoint, with the parameter JSON URL-encoded
                      // as UTF-8 into the query; any other flag targets the fixed video endpoint.
                      if("0".equals(flag))
                      {
                          targetURL = "https://upload.babyapp.example/uploadImg?param="+URLEncoder.encode(parms.getJson().toString(),"UTF-8");
                      }
                      else
                      {
                          targetURL = "https://upload.babyapp.example/uploadVideo?id=3&type=3&operate=screenshot";
                      }
                      
                      // Recorded before posting so onDestroy can cancel this request by tag; the
                      // field keeps the last path after the call returns.
                      filePath = parms.getPathFileList().get(0);
                      // execute() is synchronous, so the worker thread blocks until the server
                      // replies or the request is cancelled.
                      Response response = OkHttpUtils.post(targetURL).tag(filePath)
                              .params("file",new File(parms.getPathFileList().get(0))).execute();
                      if(response != null)
                      {
                          result = response.body().string();
                      }
                  }
              
          }
          
          catch (Exception e)
          {
          }
          return result;
      }
      
      
      
      /**
       * Prepares one picture for upload. It downsamples the picture when it exceeds the bound
       * chosen by selAlbumFlag and rotates it by the degree TeacherOperateUtil reads. If a new
       * bitmap was produced, it is saved as a png; the resulting path and the draft go to
       * OtherUtils.operateUploadMessage. It returns null only when localImage is null.
       */
      private UploadFileParmVo operatePic(ClassDynamicInfoRo classGroupInfoRo,LocalImageInfo localImage){
          UploadFileParmVo uploadFileParmVo = null;
          
          List<String> pathFileList = new ArrayList<String>();
          if(localImage != null)
          {
              String testPath = localImage.getPath();
              Bitmap bitmap = null;
              if(testPath != null && !"".equals(testPath))
              {
                  int compressMul;
                  // The bound is 800x800 when selAlbumFlag is "1" and 3472x3472 otherwise; a
                  // multiple above 1 means the picture exceeds it.
                  if("1".equals(selAlbumFlag))
                  {
                      compressMul = TeacherOperateUtil.getCommpressMultiple(localImage.getPath(), 800, 800);
                  }
                  else
                  {
                      compressMul = TeacherOperateUtil.getCommpressMultiple(localImage.getPath(), 3472, 3472);
                  }
                  
                  // 图片需要压缩时 进行压缩处理
                  if (compressMul > 1)
                  {
                      bitmap = TeacherOperateUtil.decodeUriAsBitmap(localImage.getPath(), compressMul);
                  }

                  // 按图片的旋转角度纠正方向
                  int dgree = TeacherOperateUtil.readPictureDegree(localImage.getPath());
                  // Rotation works on the downsampled bitmap when one exists, otherwise on a
                  // bitmap decoded from the original path. For example, multiple 1 and degree 0
                  // leave bitmap null, so the original file is uploaded unchanged.
                  if (dgree > 0)
                  {
                      if (bitmap != null)
                      {
                          bitmap = TeacherOperateUtil.degreeBitmap(bitmap,dgree);
                      }
                      else
                      {
                          bitmap = TeacherOperateUtil.degreeRealPathPic(localImage.getPath(), dgree);

                      }
                      
                  }
                  
                  // 有处理后的图片 保存并拿处理后的图片路径
                  if (bitmap != null)
                  {
                      // Processed pictures go under APP_DIR/cache, which is created when missing,
                      // with a unique name from TeacherOperateUtil.getUniqueKey plus ".png".
                      String newPathFile = FamilyConstant.APP_DIR + File.separator
                              + "cache" + File.separator;
                      File newDir = new File(newPathFile);
                      if (!newDir.exists())
                      {
                          newDir.mkdirs();
                      }
                      String tempFileName = TeacherOperateUtil.getUniqueKey()
                              + ".png";
                      TeacherOperateUtil.saveMyBitmap(newPathFile
                              + tempFileName , bitmap );
                      pathFileList.add(newPathFile + tempFileName);
                      
                  }
                  else
                  {
                      // 未处理拿原路径
                      pathFileList.add(localImage.getPath());
                  }
              }

                         // The bitmap is recycled once its png has been written, before the next
                         // picture is decoded; a null or empty path leaves the path list empty.
                         if (bitmap != null)
                         {
                             if (!bitmap.isRecycled())
                             {
                                 bitmap.recycle();
                             }
                         }
                         System.gc();
              
              // operateUploadMessage builds the parameter JSON and path list that uploadFileServer
              // copies into ParmsEntity.
              uploadFileParmVo = OtherUtils.operateUploadMessage(pathFileList,classGroupInfoRo);
              
          }
          
          return uploadFileParmVo;
      }
      
      
      
}
