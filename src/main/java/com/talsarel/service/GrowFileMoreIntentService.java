/*
 * Handles a background request to save one student's growth-book page. onHandleIntent copies the
 * student, template page, record and id strings from the intent into fields. sendReport then
 * flattens the page's text slots, image slots and per-image galleries into delimited strings and
 * posts them with the ids as JSON. The outcome goes out as a broadcast with action
 * com.talsarel.grow.show, whose growFlag extra is 0 for saved, 2 for an exception while reading or
 * building, 3 for no network and 4 for a failed or rejected save. On success, the updated
 * GrowCreateRecord carrying the server's image paths is attached.
 */
package com.talsarel.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.grow.GrowBookSave;
import com.talsarel.common.pojo.grow.GrowCreateRecord;
import com.talsarel.common.pojo.grow.GrowRecord;
import com.talsarel.common.ro.UploadFileParmVo;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.index.grow.bean.GrowStudentInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowFileMoreIntentService extends IntentService {

    /**
     * Holds uploaded image paths joined with "|", which sendReport assigns in order to the
     * non-original image slots; while it stays empty, no slot path is replaced.
     */
    private String src_img_list = "";
    private String deco_detail_list;
    private String src_deco_list;
    private String image_detail_list;
    private String deo_text;
    /**
     * Cached in onCreate and used only for the user id; class, school and token are read from
     * LoginState again in sendReport.
     */
    private LoginResponseInfo loginResponseInfo;


    public GrowFileMoreIntentService() {
        super("UploadFileMoreIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loginResponseInfo = LoginState.getsLoginResponseInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    /**
     * sendReport runs only while this is true; serverResultFail is the one place that clears it,
     * after which later intents handled by this instance send nothing.
     */
    boolean isSendFlag = true;

    /**
     * Intents are handled one at a time on the service's worker thread, and each one overwrites
     * the fields below, so sendReport always sees the values of the current intent. A wrong extra
     * type throws ClassCastException, which lands in the catch and yields growFlag 2.
     */
    @Override
    protected void onHandleIntent(Intent workIntent) {
        List<String> pathFileList = new LinkedList<String>();
        Log.i("currentTime31", TeacherOperateUtil.getCurrentTime());

        try {

            mStudentInfo = (GrowStudentInfo) workIntent.getSerializableExtra("mStudentInfo");
            mTempletPicInfo = (GrowRecord) workIntent.getSerializableExtra("mTempletPicInfo");
            growCreateRecord = (GrowCreateRecord) workIntent.getSerializableExtra("growCreateRecord");
            term_id  = (String) workIntent.getSerializableExtra("term_id");
            grow_id  =  (String) workIntent.getSerializableExtra("grow_id");
            templist_id  =    (String) workIntent.getSerializableExtra("templist_id");
            src_deco_list  = (String) workIntent.getSerializableExtra("src_deco_list");
            image_detail_list  =    (String) workIntent.getSerializableExtra("image_detail_list");
            deco_detail_list  =  (String) workIntent.getSerializableExtra("deco_detail_list");
            deo_text   =     (String) workIntent.getSerializableExtra("deo_text");

            if (isSendFlag) {
                sendReport();
            }
        } catch (Exception e) {
            // Also catches anything thrown inside sendReport before the request is sent, such as a
            // missing mTempletPicInfo or a null image path, so the caller always gets a broadcast.
            e.printStackTrace();
            Intent intent = new Intent("com.talsarel.grow.show");
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("growFlag", "2");
            mBundle.putSerializable("message", "不明异常");
            intent.putExtras(mBundle);
            sendBroadcast(intent);
        }

    }


    private GrowStudentInfo mStudentInfo;
    private GrowRecord mTempletPicInfo = null;
    private GrowCreateRecord growCreateRecord;

    private String templist_id ;
    private String grow_id ;
    private String term_id  ;
    private String upload_voice_path;

    /**
     * Builds three delimited strings from the page (texts, images, galleries), mirrors the text
     * and image values into growCreateRecord by slot index, and then posts. The save result
     * arrives through the listener callbacks, each of which sends its own broadcast.
     */
    private void sendReport() {
        String mUserId = loginResponseInfo.getUserid();
        final GrowBookSave growUpload = new GrowBookSave(grow_id,templist_id,
                mUserId,mStudentInfo.getStudent_id(), LoginState.getsLoginResponseInfo().getClassid(),
                LoginState.getsLoginResponseInfo().getSchoolid(), growCreateRecord.getTemplate_id(), "",
                term_id);
        //语音
        String textString = "";
        // Each word slot yields its finished text plus an optional voice marker. For example, text
        // "Hi" with voice path "/a.amr" gives "Hi[/a.amr]" when that file is absent on disk, and
        // "Hi" when it exists or the path is empty. The value is written at the same index in
        // src_txt_list, or appended when the list is shorter.
        for (int i = 0; i < mTempletPicInfo.getWord_coor().size(); i++) {
            String finishText = mTempletPicInfo.getWord_coor().get(i).getFinishText();//已经完成的文字
            String voicePath = mTempletPicInfo.getWord_coor().get(i).getVoice_path();

            String textParm = "";//文字

            if (!TextUtils.isEmpty(voicePath)) {
                File file = new File(voicePath);
                if (!file.exists()) {
                    voicePath = "[" + voicePath + "]";
                } else {
                    voicePath = "";
                }
            } else {
                voicePath = "";
            }
            textParm = finishText + voicePath;
            if (i < growCreateRecord.getSrc_txt_list().size()) {
                growCreateRecord.getSrc_txt_list().set(i, textParm);
            } else {
                growCreateRecord.getSrc_txt_list().add(textParm);
            }
            textString += textParm + "|";
        }

        // Drops the trailing separator, so "a|b|" becomes "a|b"; with no word slots, textString
        // stays empty.
        if (textString != null && !"".equals(textString) && textString.lastIndexOf("|") > -1) {
            textString = textString.substring(0, textString.lastIndexOf("|"));
        }

        //图片
        if (src_img_list != null && !"".equals(src_img_list) && src_img_list.lastIndexOf("|") > -1) {
            src_img_list = src_img_list.substring(0, src_img_list.lastIndexOf("|"));
        }
        // split takes a regex, so the pipe is escaped. A value without a pipe becomes a
        // one-element array, and an empty value leaves the array null, which disables replacement
        // below.
        String[] src_img_array = null;
        if (src_img_list.contains("|")) {
            src_img_array = src_img_list.split("\\|");
        } else if (!src_img_list.equals("")) {
            src_img_array = new String[1];
            src_img_array[0] = src_img_list;
        }
        int j = 0;
        String src_img = "";
        // j advances only over slots whose path is non-empty and does not contain "original". With
        // slots ["a.jpg", "", "x/original/b.jpg"] and array ["u1"], only slot 0 becomes "u1".
        for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {
            String finishImgString = mTempletPicInfo.getImage_coor().get(i).getPath();
            if (!finishImgString.equals("") && finishImgString.indexOf("original") <= -1
                    && src_img_array != null && src_img_array.length > j) {
                mTempletPicInfo.getImage_coor().get(i).setPath(src_img_array[j]);
                j++;
            }

            // Every occurrence of the static host prefix is removed so the server receives
            // relative paths; the result is stored by index like the texts.
            finishImgString = mTempletPicInfo.getImage_coor().get(i).getPath().replace("http://static.example","");
            if (i < growCreateRecord.getSrc_image_list().size()) {
                growCreateRecord.getSrc_image_list().set(i, finishImgString);
            } else {
                growCreateRecord.getSrc_image_list().add(finishImgString);
            }
            src_img += finishImgString + "|";
        }

        //相册上传－－以#分割素材，每个素材内用 | 分割
        String src_gallery = "";
        // Each image slot contributes its gallery paths joined by "|", and slots are separated by
        // "#". An empty gallery still adds an empty segment, so positions match image slots: [p1,
        // p2], [], [p3] gives "p1|p2##p3".
        for (int i = 0; i < mTempletPicInfo.getImage_coor().size(); i++) {
            String finishGalleryString = "";
            List<PhotoInfo> galleryList = mTempletPicInfo.getImage_coor().get(i).getGallery();
            if(galleryList != null && galleryList.size() != 0){
                for (PhotoInfo photoInfo : galleryList) {
                    String path = photoInfo.getPhoto_path();
                    if(path.startsWith("http://static.example")){
                        path = path.substring("http://static.example".length(),path.length());
                    }
                    finishGalleryString += path + "|";
                }

                finishGalleryString = finishGalleryString.substring(0, finishGalleryString.lastIndexOf("|"));
            }
            src_gallery += finishGalleryString + "#";
        }

        // Removes only the final "#"; with zero image slots the string is already empty and is
        // left alone.
        if(!TextUtils.isEmpty(src_gallery)){
            src_gallery = src_gallery.substring(0, src_gallery.lastIndexOf("#"));
        }

        Log.e("src_gallery",src_gallery);


        if (src_img != null && !"".equals(src_img) && src_img.lastIndexOf("|") > -1) {
            src_img = src_img.substring(0, src_img.lastIndexOf("|"));
        }


        // Without a network, nothing is posted and growFlag 3 is broadcast.
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {

            JSONObject jsonObj = new JSONObject();
            // If deo_text is not JSON array text, the JSONArray constructor throws. The token and
            // gallery keys are then skipped, yet the partly filled object is still posted.
            try {
                jsonObj.put("grow_id", growUpload.getGrow_id());
                jsonObj.put("templist_id", growUpload.getTemplist_id());
                jsonObj.put("userid", growUpload.getUserid());
                jsonObj.put("student_id", growUpload.getStudent_id());
                jsonObj.put("class_id", growUpload.getClass_id());
                jsonObj.put("school_id", growUpload.getSchool_id());
                jsonObj.put("template_id", growUpload.getTemplate_id());
                jsonObj.put("term_id", growUpload.getTerm_id());

                jsonObj.put("src_image_list", src_img);
                jsonObj.put("src_txt_list", textString);
                jsonObj.put("src_deco_list", src_deco_list);
                jsonObj.put("image_detail_list", image_detail_list);
                jsonObj.put("deco_detail_list", deco_detail_list);
                jsonObj.put("src_deco_txt_list", new JSONArray(deo_text));
                jsonObj.put("token", LoginState.getsLoginResponseInfo().getToken());

                jsonObj.put("src_gallery_list", src_gallery);

                Log.i("sendReport", jsonObj.toString());
                upload_voice_path = textString;
            } catch (Exception e) {
                e.printStackTrace();
            }


            Log.i("currentTime32", TeacherOperateUtil.getCurrentTime());
            HttpUtils.loadJson2Post(this, "https://api.example/api/server.php?action=grow:hb_save_v3", jsonObj, new HttpUtils.OnHttpListener() {

                @Override
                public <T> void onResponseJson(T response) {

                    Log.i("currentTime33", TeacherOperateUtil.getCurrentTime());

                    // A null response is treated like a rejected save: growFlag 4.
                    if (response == null) {
                        Intent intent = new Intent("com.talsarel.grow.show");
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("growFlag", "4");
                        mBundle.putSerializable("message", "上传成长手册失败");
                        intent.putExtras(mBundle);
                        sendBroadcast(intent);
                        Log.i("currentTime36", TeacherOperateUtil.getCurrentTime());
                        return;
                    }
                    JSONObject jsonObj = (JSONObject) response;
                    String result = jsonObj.optString("result");
                    String message = jsonObj.optString("message");

                    // Only result "0" counts as saved; any other value, including a missing one
                    // read as "", goes to the failure branch.
                    if (result != null && result.equals("0")) {
                        Intent intent = new Intent("com.talsarel.grow.show");
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("growFlag", "0");
                        try {
                            // getJSONObject throws when "data" is absent. The catch then lets the
                            // success broadcast go out without the growCreateRecord extra, so
                            // receivers must allow for it.
                            JSONObject imgJsonObj = jsonObj.getJSONObject("data");
                            if (imgJsonObj != null && !"".equals(imgJsonObj)) {
                                String imagePath = imgJsonObj.optString("image_url");//合成的图片地址
                                String image_thumb_url = imgJsonObj.optString("image_thumb_url");
                                growCreateRecord.setImage_path(imagePath);
                                growCreateRecord.setImage_thumb(image_thumb_url);
                                mBundle.putSerializable("growCreateRecord", growCreateRecord);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mBundle.putSerializable("message", "上传成长手册成功");

                        intent.putExtras(mBundle);
                        sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent("com.talsarel.grow.show");
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("growFlag", "4");
                        mBundle.putSerializable("message", "上传成长手册失败");
                        intent.putExtras(mBundle);
                        sendBroadcast(intent);
                        Log.i("currentTime35", TeacherOperateUtil.getCurrentTime());
                    }
                }

                @Override
                public void onHttpFail(VolleyError errorInfo) {
                    // Transport errors also report growFlag 4, with a message distinct from the
                    // rejected-save case.
                    Intent intent = new Intent("com.talsarel.grow.show");
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("growFlag", "4");
                    mBundle.putSerializable("message", "保存成长手册失败");
                    intent.putExtras(mBundle);
                    sendBroadcast(intent);

                    Log.i("currentTime37", TeacherOperateUtil.getCurrentTime());
                }
            });

        } else {
            Intent intent = new Intent("com.talsarel.grow.show");
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("growFlag", "3");
            mBundle.putSerializable("message", "网络不可用");
            intent.putExtras(mBundle);
            sendBroadcast(intent);
        }

    }

    /**
     * 组装上传内容
     */
    private UploadFileParmVo organizeUploadMsg(List<String> pathFileList) {
        // Builds a net.sf.json parameter object with fixed ids, a single "360,480" size entry, the
        // given file list and uid "1000". An exception leaves the value object partly filled, but
        // it is still returned.
        UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
        try {
            net.sf.json.JSONObject json = new net.sf.json.JSONObject();
            json.put("id", 23);
            json.put("type", 23);
            json.put("member_id", LoginState.getsLoginResponseInfo().getUserid());
            List<String> parmList = new ArrayList<String>();
            parmList.add("360,480");
            json.put("img", net.sf.json.JSONArray
                    .fromObject(parmList));
            uploadFileParmVo.setJson(json);
            uploadFileParmVo.setPathFileList(pathFileList);
            uploadFileParmVo.setUid("1000");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uploadFileParmVo;
    }

    /**
     * 服务器客户端交互失败
     */
    private void serverResultFail() {
        // Clears isSendFlag before broadcasting growFlag 1, on a different action from the other
        // outcomes.
        isSendFlag = false;
        Intent intent = new Intent("com.talsarel.personreadbean.grow.show");
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("growFlag", "1");
        mBundle.putSerializable("message", "上传响应异常");
        intent.putExtras(mBundle);
        sendBroadcast(intent);
    }
}
