/*
 * Collects an attendance card number, holder relation, optional holder name and mobile, and an
 * optional holder photo, then submits a card binding for the logged-in user. A photo comes from a
 * two-choice dialog, either the gallery or the camera. It then goes through the system crop action
 * into a small.jpg temp file, which onActivityResult decodes, shows and saves into the app
 * directory, setting resultImagePath. On submit, a non-empty resultImagePath sends the image
 * through FileUploadMoreTask first, and uploadFileOperateResult then calls bindCard with the
 * returned address; otherwise bindCard runs at once with an empty face path. Replies from the bind
 * request are reported through mHandler.
 */
package com.talsarel.student;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.attend.PeoplerBindAttend;
import com.talsarel.common.ro.UploadFileParmVo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.StorageUtils;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.entiry.ParmsEntity;
import com.talsarel.index.interf.FileUploadMoreTask;
import com.talsarel.index.interf.UploadFileMoreTaskListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Implements UploadFileMoreTaskListener so that uploadFileOperateResult can receive the upload
 * reply, which is the step that triggers the bind when a photo was chosen.
 */
@SuppressLint("NewApi")
public class BindCardActivity extends BaseActivity implements
UploadFileMoreTaskListener{
    /** 拍照本通道值 */
    public static final int PHOTOHRAPH = 3601;

    /** 本地图片选择请求值 */
    public static final int PHOTOZOOM = 3600;

    /** 拍照结果值 */
    public static final int PHOTORESOULT = 3602;

    /**
     * MIME filter for the gallery picker in changeFaceDialog; the crop intent in startPhotoZoom
     * uses the same type.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";

    @ViewInject(R.id.number)
    private EditText cardNumber_edt;

    @ViewInject(R.id.holder_rel)
    private EditText holder_rel_edt;

    @ViewInject(R.id.mobile)
    private EditText mobile_edt;

    @ViewInject(R.id.head_photo)
    private RoundImageView head_photo;
    
    @ViewInject(R.id.finish)
    private TextView finish;
    
    @ViewInject(R.id.back)
    private Button backBt;
    
    @ViewInject(R.id.holder_rel_title)
    private TextView holder_rel_title;
    
    @ViewInject(R.id.card_title)
    private TextView card_title;
    
    @ViewInject(R.id.card_name)
    private EditText card_name_edt;

    /**
     * Loading dialog created in initVar; the handler dismisses it on a failed or refused bind.
     */
    private NetLoadingDialog mDailog;
    /**
     * Session info; uploadPhoto and bindCard reload it from LoginState if it is still null, and
     * its user id goes into both requests.
     */
    private LoginResponseInfo loginResponseInfo;
    /**
     * Signed request body of the last bind, built only when the network is available.
     */
    private String requestBindCardMsg = "";
    /**
     * The server's ret_msg for a refused bind, written by the response callback before
     * HANDLE_EXCEPTION_MSG_ID is posted and shown by the handler.
     */
    private String retMsg = "";

    /**
     * Form values copied from the edit texts in finish(View) and read later by bindCard, which may
     * run only after an upload round trip.
     */
    private String mobile = "";
    private String cardNumber = "";
    private String holder_rel = "";
    private String head_photo_path = "";
    private String card_name = "";
    
    /**
     * Local path of the saved cropped photo; empty means no photo was chosen, so finish(View)
     * binds without uploading.
     */
    private String resultImagePath = "";

    /**
     * Source URI of the last crop request, set in startPhotoZoom.
     */
    private Uri uritempFile;

    /** 拍照临时文件名 */
    private final String picName = "selectTempPhoto.jpg";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind);

        // Injection must follow setContentView because it resolves the @ViewInject fields from the
        // inflated layout; initView reads the title views right after.
        ViewUtils.inject(this);

        // Any setup error is only logged, and the screen stays open.
        try {
            // 初始化变量
            initVar();

            // 初始化相关View
            initView();

            // 绑定View
            bindView();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindView() throws Exception {
    }

    private void initView() throws Exception {
        // The red asterisk marks a required field; card number and holder relation are the two
        // that finish(View) rejects when empty.
        card_title.setText(Html.fromHtml("考勤卡号"+"<font color='#f6aab7'>*</font>"));
        holder_rel_title.setText(Html.fromHtml("持卡人关系"+"<font color='#f6aab7'>*</font>"));
    }

    private void initVar() throws Exception {

        loginResponseInfo = LoginState.getsLoginResponseInfo();

        mDailog = new NetLoadingDialog(this);

    }

    @OnClick(R.id.head_photo)
    public void selPhoto(View v) {
        try {

            // 修改头像
            changeFaceDialog();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Sends the single file at resultImagePath with a JSON descriptor holding id and type 23, the
     * member id, and an img array with one "160,160" entry. The task runs asynchronously and its
     * reply arrives in uploadFileOperateResult, which performs the bind. An exception here is only
     * logged, so no bind is sent.
     */
    private void uploadPhoto(){
    	try{
    		List<String> pathFileList = new ArrayList<String>();
    		pathFileList.add(resultImagePath);
    		JSONObject json = new JSONObject();
    		json.put("id", 23);
    		json.put("type", 23);
    		if(loginResponseInfo==null)
    			loginResponseInfo= LoginState.getsLoginResponseInfo();
    		json.put("member_id", loginResponseInfo.getUserid());
    		List<String> parmList = new ArrayList<String>();
    		parmList.add("160,160");
    		// The one-element list serialises to the JSON array ["160,160"].
    		JSONArray jsonArray = JSONArray.fromObject(parmList);
    		json.put("img", jsonArray);
    		UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
    		uploadFileParmVo.setJson(json);
    		uploadFileParmVo.setPathFileList(pathFileList);
    		FileUploadMoreTask fileUploadMoreTask = new FileUploadMoreTask(BindCardActivity.this,"https://upload.service.example/uploadImg",
    	                "0","test11");
    		ParmsEntity parmsEntity = new ParmsEntity();
    		parmsEntity.setFlag(true);
    		parmsEntity.setJson(uploadFileParmVo.getJson());
    		parmsEntity.setPathFileList(uploadFileParmVo.getPathFileList());
    		fileUploadMoreTask.execute(parmsEntity);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

    /**
     * Validates in order: card number, then holder relation, both required. Mobile is optional,
     * but if typed it must pass PreferencesHelper.checkPhoneNum. The holder name is not checked.
     * Example: card "123" with an empty relation shows the relation toast and sends nothing. This
     * overloads Activity.finish(); the no-argument finish() elsewhere still closes the screen.
     */
    @OnClick(R.id.finish)
    public void finish(View v) {
        try {    
            cardNumber = cardNumber_edt.getText().toString();
            holder_rel = holder_rel_edt.getText().toString();
            card_name = card_name_edt.getText().toString();
            mobile = mobile_edt.getText().toString();
            if(cardNumber!=null && !"".equals(cardNumber)){
            	if(holder_rel!=null && !"".equals(holder_rel)){
            		if(mobile!=null && !"".equals(mobile)){
            			if(!PreferencesHelper.checkPhoneNum(mobile)){
            				Toast.makeText(BindCardActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
            				return;
            			}
            		}
            		//本地图片路径
            		if(!"".equals(resultImagePath)){
            			uploadPhoto();
            		}else{
            			bindCard("");
            		}
            	}else{
            		Toast.makeText(BindCardActivity.this, "持卡人关系不能为空", Toast.LENGTH_LONG).show();
            		return;
            	}
            }else{
            	Toast.makeText(BindCardActivity.this, "卡号不能为空", Toast.LENGTH_LONG).show();
            	return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds the bind request. is_teacher is always "1" and mid is always "0". Nothing is sent when
     * the network is down. ret_code "0000" posts HANDLE_BIND_CARD_MSG_ID, any other code posts
     * HANDLE_EXCEPTION_MSG_ID, and a transport error posts HANDLE_NET_ERROR_MSG_ID. A null or empty
     * body posts nothing.
     */
    private void bindCard(String imgPath){
    	try{
	        if(loginResponseInfo==null)
	            loginResponseInfo= LoginState.getsLoginResponseInfo();
	        
	        PeoplerBindAttend peoplerBindAttend = new PeoplerBindAttend();
	        peoplerBindAttend.setCard_no(cardNumber);
	        peoplerBindAttend.setHolder_face(imgPath);
	        peoplerBindAttend.setHolder_name(card_name);
	        peoplerBindAttend.setHolder_rel(holder_rel);
	        peoplerBindAttend.setHolder_mobile(mobile);
	        peoplerBindAttend.setIs_teacher("1");
	        peoplerBindAttend.setMid("0");
	        peoplerBindAttend.setUserid(loginResponseInfo.getUserid());
	        
			// When offline, only the net_error toast appears and no request body is built.
			if (NetworkHelper.isNetworkAvailable(BindCardActivity.this)) {
			    requestBindCardMsg = Md5Util.organizeBindCardMsg(peoplerBindAttend);
			    HttpUtils.loadJsonStringPost(BindCardActivity.this,
		                "https://interface.service.example/mycen/interface3.0/attence", requestBindCardMsg,
		                "bingCard", new HttpUtils.OnHttpListener() {
		                    public <T> void onResponseJson(T result) {
		                    	try{
		                    		// Any non-null, non-empty result is parsed as a JSON object; a
		                    		// parse error or a missing ret_code is caught and logged, and
		                    		// no message is posted.
		                    		if(result!=null && !"".equals(result)){
		                    			JSONObject jsonObject = JSONObject.fromObject(result);
		                    			String ret_code = jsonObject.getString("ret_code");
		                    			if("0000".equals(ret_code)){//绑定成功
		                    				Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_BIND_CARD_MSG_ID);
		                    				mHandler.sendMessage(msg);
		                    			}else{//绑定失败
		                    				// retMsg is set before the message is sent, so the
		                    				// handler shows this reply's text.
		                    				retMsg = jsonObject.getString("ret_msg");
		                    				Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID);
		                    				mHandler.sendMessage(msg);
		                    			}
		                    		}
		                    	}catch(Exception ex){
		                    		ex.printStackTrace();
		                    	}
		                    }
		                    public void onHttpFail(VolleyError error) {//失败返回
		                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
		                        mHandler.sendMessage(msg);
		                    }
		                });
			} else {
			    Toast.makeText(BindCardActivity.this,
			    		getResources().getString(R.string.net_error),
			    		Toast.LENGTH_LONG).show();
			}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

    @OnClick(R.id.back)
    public void back(View v) {
        // Calls the no-argument Activity.finish(), not the submit handler with the same name.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Item 0 opens a content picker for images that returns under PHOTOZOOM. Item 1 launches the
     * camera to write picName under APP_DIR and returns under PHOTOHRAPH. onActivityResult passes
     * both to startPhotoZoom.
     */
    private void changeFaceDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
                .setTitle("头像上传")
                .setItems(
                		new String[] { "本地上传", "拍照上传" },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                switch (which) {
                                    case 0:
                                    	Intent intent = new Intent(
                                                Intent.ACTION_GET_CONTENT, null);
                                        intent.setDataAndType(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                IMAGE_UNSPECIFIED);
                                        startActivityForResult(intent, PHOTOZOOM);
                                        break;
                                    case 1:
                                        // The directory has to exist before the camera is told to
                                        // write into it; mkdirs also creates missing parents.
                                        File outDir = new File(FamilyConstant.APP_DIR);
                                        if (!outDir.exists()) {
                                            outDir.mkdirs();
                                        }
                                        Intent intentFromCapture = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        // With EXTRA_OUTPUT set, the camera writes the image to
                                        // this file, so onActivityResult rebuilds the same path
                                        // instead of reading the returned intent.
                                        intentFromCapture.putExtra(
                                                MediaStore.EXTRA_OUTPUT,
                                                Uri.fromFile(new File(
                                                		FamilyConstant.APP_DIR,
                                                        picName)));
                                        startActivityForResult(intentFromCapture,
                                                PHOTOHRAPH);
                                        break;
                                    default:
                                    	break;
                                	}
                           }
                       });
       builder1.create().show();
    }

    /**
     * Requests a 1:1 crop scaled to 150x150 pixels. With return-data false, the crop is written as
     * JPEG to getTempUri() rather than returned in the intent, and the result comes back under
     * PHOTORESOULT.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        uritempFile = uri;
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", false);
        // getTempUri creates the file first, so the crop's output target exists before the crop
        // activity opens.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTORESOULT);
    }

    protected Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Picks small.jpg under StorageUtils.getFileRoot() when external storage is mounted, or under
     * the app cache directory otherwise. onActivityResult repeats the same choice to find the crop
     * output, so the two must stay in step. createNewFile leaves an existing file in place, and an
     * IOException only shows a toast; the File is still returned.
     */
    protected File getTempFile() {
        File file2 = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file2 = new File(StorageUtils.getFileRoot(),
                    "small.jpg");
            try {
                file2.createNewFile();
            } catch (IOException e) {
                Toast.makeText(this, "SD临时文件读取错误！", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            file2 = new File(getCacheDir(), "small.jpg");
            try {
                file2.createNewFile();
            } catch (IOException e) {
                Toast.makeText(this, "缓存目录临时文件读取错误！",
                        Toast.LENGTH_LONG).show();
            }
        }
        return file2;
    }

    /**
     * 保存位图到指定文件路径
     *
     * @param pathName
     * @param b
     */
    private void saveMyBitmap(String pathName, Bitmap b) {
        File f;
        try {
        	// APP_DIR is created first because the caller's pathName is APP_DIR plus picName.
        	f = new File(FamilyConstant.APP_DIR);
        	if (!f.exists()) {
        		f.mkdirs();
        	}
        	f = new File(pathName);

            // Deleting first lets createNewFile start a fresh file; its result is only logged.
            if (f.exists()) {
                f.delete();
            }

            boolean isSuccess = f.createNewFile();
            Log.v(BindCardActivity.class.getSimpleName(), isSuccess + "");
            FileOutputStream fOut = null;
            fOut = new FileOutputStream(f);
            // Writes at JPEG quality 100, replacing the camera's full-size photo, which uses the
            // same picName path.
            b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

            fOut.flush();
            fOut.close();

            // Set only after a successful write; on an IO error resultImagePath keeps its previous
            // value, so an earlier photo, or none, is what gets submitted.
            resultImagePath = pathName;
            System.out.println("test");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three stages. A camera result, which needs RESULT_OK, is cropped from the camera
     * file and does not depend on the returned intent. A gallery result is cropped from the picked
     * URI. A crop result is read back from the small.jpg temp file rather than from the intent.
     */
    public void onActivityResult(int requestCode, int resultCode,
            Intent imageReturnIntent) {
        if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK) {
            File picture = new File(FamilyConstant.APP_DIR,
                    picName);
            startPhotoZoom(Uri.fromFile(picture));
        }

        if (imageReturnIntent != null) {
            if (requestCode == PHOTOZOOM) {
                Uri uri = imageReturnIntent.getData();
                startPhotoZoom(uri);
            }

            if (requestCode == PHOTORESOULT) {
                File file = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                        ? new File(StorageUtils.getFileRoot(), "small.jpg")
                        : new File(getCacheDir(), "small.jpg");
                if (file.exists()) {
                    try {
                        InputStream in = this.getContentResolver().openInputStream(
                                Uri.fromFile(file));
                        try {
                            // decodeStream returns null for unreadable data, which skips both the
                            // save and the display below.
                            photo = BitmapFactory.decodeStream(in);
                        } finally {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (photo != null) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            photo.compress(
                                    Bitmap.CompressFormat.JPEG,
                                    75,
                                    baos);

                            // 以位图方式来保存图片
                            saveMyBitmap(FamilyConstant.APP_DIR
                                    + File.separator
                                    + picName, photo);

                            head_photo.setImageBitmap(photo);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // super.onActivityResult is reached only when a data intent came back.
            super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        }
    }
    
    public void uploadResult(ParmsEntity result){
    	
    }
    
    /**
     * Last decoded crop, set in onActivityResult and shown in head_photo.
     */
    Bitmap photo;
    
    /**
     * Created on the main thread, so its messages run there. This lets the network callbacks show
     * toasts and call finish(). Codes: HANDLE_NET_ERROR_MSG_ID is a request failure,
     * HANDLE_EXCEPTION_MSG_ID is a refusal with retMsg, HANDLE_BIND_CARD_MSG_ID is success.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FamilyConstant.HANDLE_NET_ERROR_MSG_ID://服务器异常返回
                        Toast.makeText(BindCardActivity.this,"请求服务器异常" , Toast.LENGTH_LONG)
                                .show();
                        mDailog.dismissDialog();
                        break;
                    case FamilyConstant.HANDLE_EXCEPTION_MSG_ID://绑卡失败
                    	mDailog.dismissDialog();
                    	Toast.makeText(BindCardActivity.this, retMsg, Toast.LENGTH_SHORT).show();
                    	break;
                    case FamilyConstant.HANDLE_BIND_CARD_MSG_ID://绑定卡号成功
                        JSONObject jsonObject = (JSONObject)msg.obj;
                        if(jsonObject!=null){
                        	cardNumber = jsonObject.getString("code");
                        }
                        Toast.makeText(BindCardActivity.this,"绑定卡号成功", Toast.LENGTH_LONG).show();
                        Intent data = new Intent();
                        // The calling activity receives result code REQUEST_CODE_BIND_CARD_ID with
                        // an empty intent.
                        setResult(FamilyConstant.REQUEST_CODE_BIND_CARD_ID, data);
                        finish();
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

	/**
	 * Receives the upload reply as a URL-encoded JSON array, decodes it as UTF-8, and uses the
	 * "original" field of the first element as the face path. Example: a decoded reply of
	 * [{"original":"a.jpg"}] calls bindCard("a.jpg"). An empty array still binds, with an empty
	 * face path. A null or empty result, or a parse error, binds nothing.
	 */
	@Override
	public void uploadFileOperateResult(String result, String uid) {
		try {
			String photo_path = "";
			if (result!=null & !"".equals(result)){
				JSONArray myArrays = JSONArray.fromObject(URLDecoder.decode(result,"UTF-8"));
	            if(myArrays!=null && myArrays.size()>0){
	            	// 只取第一张图片的地址
	            	photo_path = myArrays.getJSONObject(0).getString("original");
	            }
	            bindCard(photo_path);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
