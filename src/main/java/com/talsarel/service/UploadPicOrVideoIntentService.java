/*
 * An IntentService that uploads the album items in Cache.sChosenAlbumImageInfoList one at a time
 * on its worker thread. Images are downsized and rotated by operatePic, then posted with fixed
 * JSON parameters; videos are posted unchanged to a second endpoint. The server reply's "original"
 * path is written back into the cache entry at the same index. Progress, success and failure go as
 * Messages to a Handler supplied through setmHandler, usually after binding through MyBinder. The
 * loop sends progress to mHandler directly, so a handler has to be set before work starts.
 */
package com.talsarel.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talsarel.LoginState;
import com.talsarel.common.Cache;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.ro.UploadFileParmVo;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.entiry.ParmsEntity;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

public class UploadPicOrVideoIntentService extends IntentService {

	private static final String TAG = UploadPicOrVideoIntentService.class
			.getSimpleName().toString();
	/**
	 * Read once in onCreate; its user id becomes member_id in image upload parameters.
	 */
	private LoginResponseInfo loginResponseInfo;
	private HttpClient httpClient;
	private Handler mHandler;
	/**
	 * Reset for each intent; serverResultFail clears it, which suppresses the final success
	 * message.
	 */
	boolean isSendFlag = true;
	/**
	 * The file sent by the latest requestUploadServer call, used as the request tag and file
	 * parameter.
	 */
	private String filePath;
	/**
	 * Returned from onBind so a bound component can call getService1 and then setmHandler.
	 */
	private MyBinder myBinder = new MyBinder();

	private Queue<PhotoInfo> uploadFileList = new LinkedList<>();

	/**
	 * Index of the current item in the cache list and, as count + 1, its number in progress text;
	 * MergeListener also reads it from the upload callback.
	 */
	private int count = 0;

	/**
	 * Label prefix for progress text, chosen per item by type.
	 */
	private String fileNameType;

	public UploadPicOrVideoIntentService() {
		super("UploadPicOrVideoIntentService");
	}
	
	public void MyMethod(){
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		if(loginResponseInfo == null){
			loginResponseInfo = LoginState.getsLoginResponseInfo();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		isSendFlag = true;
		try {
            httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            int cacheCount = 0;
            // Queue and count are reset only when the cache has items.
            if(Cache.sChosenAlbumImageInfoList!=null&&Cache.sChosenAlbumImageInfoList.size()>0){
            	uploadFileList.clear();
            	count = 0;
            	cacheCount = Cache.sChosenAlbumImageInfoList.size();
            	 for(int i=0;i<cacheCount;i++){
                	 uploadFileList.add(Cache.sChosenAlbumImageInfoList.get(i));
                 }
            }
            if(uploadFileList!=null&&uploadFileList.size()>0){
            	  // Each pass polls one item. count advances for every item, skipped ones
            	  // included, so it stays equal to the item's cache index: if item 0 is missing,
            	  // count becomes 1 and item 1 updates cache entry 1.
            	  while (uploadFileList.size() > 0) {
            		PhotoInfo photoInfo = uploadFileList.poll();
                 	List<String> pathFileList = new ArrayList<>();
                 	UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
                 	String type = photoInfo.getType();
					String filePath=photoInfo.getPhoto_path();
					photoInfo.getPhoto_thumb();
                 	ParmsEntity parms = new ParmsEntity();
                 	File file = new File(filePath);
                 	
                    // Type "0" is labelled as an image and any other value as a video, but only
                    // "0" and "1" reach an upload branch below.
                    if(type.equals("0")){
                 		fileNameType = "\u56fe\u7247";
                 	}else{
                 		fileNameType = "\u89c6\u9891";
                 	}
                    //1.判断文件是否存在
                 	if (file.exists()) {
                 		// Existing file: report 0% before uploading.
                 		mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.UPLOAD_PROGRESS_NUM,fileNameType + (count + 1) + ":\u6b63\u5728\u4e0a\u4f200%"));
                 	} else {
                 		// Missing file: report progress text without a percentage and skip to the
                 		// next item.
                 		mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.UPLOAD_PROGRESS_NUM,fileNameType + (count + 1) + ":\u6b63\u5728\u4e0a\u4f20"));
                 		count ++;
                 		continue;
                 	}
                 	//2.判断参数
                 	if(type!=null&&"1".equals(type)){//视频直接上传
                 		// Videos are sent at their original path with the value object's default
                 		// JSON.
                 		pathFileList.add(filePath);
                 		uploadFileParmVo.setPathFileList(pathFileList);
                 		parms.setJson(uploadFileParmVo.getJson());
                 	}else{//图片先进行修改，然后上传
                 		// operatePic returns either a new PNG in the cache directory or the
                 		// original path; organizeUploadMsg then replaces the value object with
                 		// fixed parameters.
                 		String newPath = operatePic(filePath);//按要求去处理图片
                 		pathFileList.add(newPath);
                 		uploadFileParmVo.setPathFileList(pathFileList);
                 		uploadFileParmVo = organizeUploadMsg(pathFileList);//组织参数
                 		parms.setJson(uploadFileParmVo.getJson());
                 	}
                 	
                 	parms.setFlag(true);
                 	parms.setPathFileList(uploadFileParmVo.getPathFileList());
                 	//3.上传
                 	if(parms.getPathFileList()!=null&&parms.getPathFileList().size()>0){
                 	    if(type!=null&&"0".equals(type)){//图片上传
                         	// An empty result means failure. break stops the loop, leaving later
                         	// items in the queue, and the success message is suppressed.
                         	String result = requestUploadServer(parms,"0");
                         	if(result == null || "".equals(result)){//上传失败
                        		 serverResultFail();
                        		 break;
                        	 }else{//上传成功
                        		 String piturePath = operateServerResult(result);
                        		 if("".equals(piturePath)){//解析失败
                        			 serverResultFail();
                        			 break;
                        		 }
                        		 //刷新系统列表
                        		 if(cacheCount>count){
									 if (piturePath.indexOf("http") <= -1) {
										 piturePath = "http://static.nursery.example" + piturePath;
									 }
                        			Cache.sChosenAlbumImageInfoList.get(count).setPhoto_path(piturePath);
									 // The thumb is set to the local file that was uploaded, which
									 // may be the processed copy.
									 Cache.sChosenAlbumImageInfoList.get(count).setPhoto_thumb(pathFileList.get(0));
                        		 }
                        	 }
                    }else if(type!=null&&"1".equals(type)){//视频上传
                    	String result = requestUploadServer(parms,"1");
                    	if(result == null || "".equals(result)){//上传失败
                    		 serverResultFail();
                    		 break;
                    	 }else{//上传成功
                    		 String piturePath = operateServerResult(result);
                    		 if("".equals(piturePath)){//解析失败
                    			 serverResultFail();
                    			 break;
                    		 }
                    		 //刷新系统列表
                    		 if(cacheCount>count){
								 if (piturePath.indexOf("http") <= -1) {
									 piturePath = "http://static.nursery.example" + piturePath;
								 }
                    			// For videos only the path is updated; the thumb stays as it was.
                    			Cache.sChosenAlbumImageInfoList.get(count).setPhoto_path(piturePath);
                    		 }
                    	 }
                    }
                 	}
                
                 	count ++;//共享变量
                 	
                 }
            	  // The success message goes only when no item failed; the early return skips the
            	  // exception path.
            	  if(isSendFlag&&mHandler!=null){
                  		Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_SERVICE_MSG_ID, "\u4e0a\u4f20\u6210\u529f");
                  		mHandler.sendMessage(msg);
                  	}
            	  return;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	// Any exception ends the batch with a generic failure message.
        	if(mHandler!=null){
        		Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_SERVICE_EXCEP_MSG_ID, "\u4e0d\u660e\u5f02\u5e38");
        		mHandler.sendMessage(msg);
        	}
		} finally{
			// Runs on every exit path of the intent.
			if (httpClient!=null && httpClient.getConnectionManager() != null) {   
				httpClient.getConnectionManager().shutdown();
             }  
		}
	}
	
	@SuppressWarnings("deprecation")
	private String requestUploadServer(ParmsEntity parms,String flag){
		MultipartEntityBuilder entitys;
		String result = "";
		List<String> pathFileList =  new ArrayList<String>();
		String targetURL = null;
		try {
			if(parms!=null&&parms.getPathFileList()!=null&&parms.getPathFileList().size()>0){
				entitys = MultipartEntityBuilder.create();
				for(int i=0;i<parms.getPathFileList().size();i++){
					if("0".equals(flag)){
						if(parms.getPathFileList().get(i)!=null&&parms.getPathFileList().get(i).indexOf("mp4")<0){
							entitys.addPart("file",new FileBody(new File(parms.getPathFileList().get(i))));
							targetURL = "https://upload.nursery.example/uploadImg?param="+URLEncoder.encode(parms.getJson().toString(), "UTF-8");
							filePath = parms.getPathFileList().get(i);
						}
					}else if("1".equals(flag)){
						if(parms.getPathFileList().get(i)!=null){
							entitys.addPart("file",new FileBody(new File(parms.getPathFileList().get(i))));
							targetURL =  "https://upload.nursery.example/uploadFlashImg?id=3&type=3&operate=screenshot";
							filePath = parms.getPathFileList().get(i);
						}
					}
				}
				// The upload goes through OkHttpUtils with MergeListener attached for progress;
				// the reply body becomes the result string.
				Response re =OkHttpUtils.post(targetURL)
						.tag(filePath)
						.params("file",new File(filePath))
						.setCallback(new MergeListener())
						.execute();
				if(re!=null) {
					result = re.body().string();
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Builds {"id":23,"type":23,"member_id":<user id>,"img":["360,480"]} with uid "1000" and the
	 * given paths; on an exception the partly filled object is still returned.
	 */
	private UploadFileParmVo organizeUploadMsg(List<String> pathFileList){
		UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
		try{
			JSONObject json = new JSONObject();
			json.put("id", 23);
			json.put("type", 23);
			json.put("member_id", loginResponseInfo.getUserid());
			List<String> parmList =  new ArrayList<String>();
			parmList.add("360,480");
			json.put("img", JSONArray.fromObject(parmList));
			uploadFileParmVo.setJson(json);
			uploadFileParmVo.setPathFileList(pathFileList);
			uploadFileParmVo.setUid("1000");
		}catch (Exception e){
			e.printStackTrace();
		}
		return uploadFileParmVo;
	}
	 
	/**
	 * Marks the batch as failed and reports an upload response error.
	 */
	private void serverResultFail(){
		isSendFlag = false;
   		if(mHandler!=null){
    		Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_SERVICE_EXCEP_MSG_ID, "\u4e0a\u4f20\u54cd\u5e94\u5f02\u5e38");
    		mHandler.sendMessage(msg);
    	}
	}
	
	/**
	 * URL-decodes the reply and parses it as a JSON array, returning only the first element's
	 * "original" value, e.g. [{"original":"/p/x.jpg"}] gives "/p/x.jpg". Any empty or bad reply
	 * gives "", which callers treat as a parse failure.
	 */
	private String operateServerResult(String result){
		String picture_path = "";
		try {
			if(result!=null&&!"".equals(result)){
				JSONArray myArrays = JSONArray.fromObject(URLDecoder.decode(result,"UTF-8"));
				if(myArrays!=null&&myArrays.size()>0){
					int count = myArrays.size();
					JSONObject tempObj;
					if(myArrays!=null&&count>0){
						 for (int i=0;i<count;i++){
							 tempObj = myArrays.getJSONObject(i);
							 picture_path = tempObj.getString("original");
							 break;
						 }
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return picture_path;
	};
	
	
	/**
	 * Summary:按要求去处理图片
	 */
	private String operatePic(String imgPath){
		// Returns the original path unless a bitmap was produced. The image is decoded downsampled
		// only when the compression multiple for a 3472 bound exceeds 1, and rotated when the read
		// degree is positive. If either step made a bitmap, it is saved as a uniquely named PNG
		// under APP_DIR/cache and that path is returned.
		String tempFileName = imgPath;
		List<Bitmap> resultImgPaths =  new ArrayList<Bitmap>();
		if(imgPath!=null&&!"".equals(imgPath)){
			Bitmap bitmap = null;
		 	  int compressMul = TeacherOperateUtil.getCommpressMultiple(imgPath,3472.0F,3472.0F);
		 	  if(compressMul>1){
		 		  bitmap = TeacherOperateUtil.decodeUriAsBitmap(imgPath,compressMul);
		 	  }
		 	  int dgree = TeacherOperateUtil.readPictureDegree(imgPath);
	 		  if(dgree>0){
	 			  if(bitmap!=null){
	 				  bitmap = TeacherOperateUtil.degreeBitmap(bitmap,dgree);
	 			  }else{
	 				  bitmap = TeacherOperateUtil.degreeRealPathPic(imgPath,dgree);
	 			  }
	 		  }
	 		  if(bitmap!=null){
				   String newPathFile = FamilyConstant.APP_DIR+File.separator + "cache"+File.separator;
	 		       File newDir = new File(newPathFile);
	 		       if(!newDir.exists()){
	 		    	  newDir.mkdirs();
	 		       }
                   tempFileName = TeacherOperateUtil.getUniqueKey()+".png";
	 			   TeacherOperateUtil.saveMyBitmap(newPathFile+tempFileName, bitmap);
	 			   tempFileName = newPathFile+tempFileName;
	 		  }
	 		  // The bitmap is recycled once saved to release its pixel memory before the next
	 		  // item.
	 		  if(bitmap!=null &&!bitmap.isRecycled()){
	 			  bitmap.recycle();
	 		  }
	 		  System.gc();
		}
		return tempFileName;
	}
	
	/**
	 * Gives a bound component direct access to the service instance.
	 */
	public class MyBinder extends Binder{
		public UploadPicOrVideoIntentService getService1(){
			return UploadPicOrVideoIntentService.this;
		}
	}
	
	/**
	 * Only upProgress does work: it turns the fraction into a whole percent for the current item,
	 * e.g. 0.425 becomes 42%, and posts it to the service's handler.
	 */
	private class MergeListener extends AbsCallback<String> {

		private long lastRefreshUiTime;

		public MergeListener() {
			lastRefreshUiTime = System.currentTimeMillis();
		}

		public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
			System.currentTimeMillis();
				int currentProgress = (int) (progress*100);
			UploadPicOrVideoIntentService.this.mHandler.sendMessage(UploadPicOrVideoIntentService.this.mHandler.obtainMessage(FamilyConstant.UPLOAD_PROGRESS_NUM,fileNameType+  (count + 1) + ":\u6b63\u5728\u4e0a\u4f20" + currentProgress+"%"));
		}

		@Override
		public void onResponse(boolean isFromCache, String t, Request request, okhttp3.Response response) {
		}

		@Override
		public String parseNetworkResponse(okhttp3.Response response)
				throws Exception {
			return null;
		}
	}

	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * Must be called before an intent is processed, since upload progress is sent to this handler.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
}
