package com.talsarel.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.StorageUtils;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.index.entiry.ParmsEntity;
import com.talsarel.index.interf.FileUploadMoreTask;
import com.talsarel.index.interf.UploadFileMoreTaskListener;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 个人资料: the logged-in teacher's own profile (face, name, sex, school, class, mobile).
 * Tapping the face picks a picture (gallery or camera), crops it to a square, uploads it to
 * U uploadImg and saves the returned path with J class ckey editTeacher
 * (Md5Util.organizeUpdateTeacherMsg); tapping the sex saves the new sex the same way. After a new
 * face is saved it is broadcast as "com.talsarel.upload.show" with extra "head_path", which
 * IndexFragment uses to refresh the faces of the home side menu and the office tab.
 */
public class PersonalDataActivity extends BaseActivity implements View.OnClickListener,
        UploadFileMoreTaskListener {

    private static final int PHOTOZOOM = 1;
    private static final int PHOTOHRAPH = 2;
    private static final int PHOTORESOULT = 3;
    private static final int HANDLE_EDIT_OK = 626053;
    private static final int HANDLE_EDIT_FAIL = 626008;
    private static final int HANDLE_REQUEST_ERROR = 626001;
    private static final String CAMERA_PIC_NAME = "teacher_face_camera.jpg";
    private static final String CROP_PIC_NAME = "teacher_face.jpg";

    private ImageButton mBack;
    private RelativeLayout mFaceLayout;
    private RoundImageView mFaceImg;
    private TextView mNameTv;
    private RelativeLayout mSexLayout;
    private TextView mSexTv;
    private TextView mSchoolTv;
    private TextView mClassTv;
    private TextView mMobileTv;

    private NetLoadingDialog mDialog;
    private LoginResponseInfo loginResponseInfo;
    private String retMsg = "";
    /** The sex and face (may be "") of the editTeacher request under way. */
    private String mPendingSex = "";
    private String mPendingFace = "";

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mDialog.dismissDialog();
            switch (msg.what) {
                case HANDLE_EDIT_OK:
                    loginResponseInfo.setSex(mPendingSex);
                    if (!"".equals(mPendingFace)) {
                        loginResponseInfo.setFace(mPendingFace);
                        Intent intent = new Intent("com.talsarel.upload.show");
                        intent.putExtra("head_path", mPendingFace);
                        sendBroadcast(intent);
                    }
                    showInfo();
                    showToast("修改成功");
                    break;
                case HANDLE_EDIT_FAIL:
                    showToast(retMsg);
                    break;
                case HANDLE_REQUEST_ERROR:
                    showToast(getResources().getString(R.string.net_error));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        mBack = (ImageButton) findViewById(R.id.btn_back);
        mFaceLayout = (RelativeLayout) findViewById(R.id.face_lay);
        mFaceImg = (RoundImageView) findViewById(R.id.face_img);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mSexLayout = (RelativeLayout) findViewById(R.id.sex_lay);
        mSexTv = (TextView) findViewById(R.id.sex_tv);
        mSchoolTv = (TextView) findViewById(R.id.school_tv);
        mClassTv = (TextView) findViewById(R.id.class_tv);
        mMobileTv = (TextView) findViewById(R.id.mobile_tv);
        mBack.setOnClickListener(this);
        mFaceLayout.setOnClickListener(this);
        mSexLayout.setOnClickListener(this);
        mDialog = new NetLoadingDialog(this);

        loginResponseInfo = LoginState.getsLoginResponseInfo();
        SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        mMobileTv.setText(sharedPreferences.getString("userName", ""));
        showInfo();
    }

    private void showInfo() {
        mNameTv.setText(loginResponseInfo.getUname());
        mSexTv.setText(sexName(loginResponseInfo.getSex()));
        mSchoolTv.setText(loginResponseInfo.getSchoolname());
        String gradeName = loginResponseInfo.getGrade_name() == null ? "" : loginResponseInfo.getGrade_name();
        mClassTv.setText(gradeName + loginResponseInfo.getClassname());
        ImageLoaderUtils.displayNetFaceImage(loginResponseInfo.getFace(), mFaceImg, null);
    }

    /** Sex is "1" (男) or "2" (女) on the wire. */
    private String sexName(String sex) {
        if ("1".equals(sex)) {
            return "男";
        } else if ("2".equals(sex)) {
            return "女";
        }
        return sex == null ? "" : sex;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.face_lay:
                changeFaceDialog();
                break;
            case R.id.sex_lay:
                new AlertDialog.Builder(this).setTitle("性别")
                        .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestEditTeacher(which == 0 ? "1" : "2", "");
                            }
                        }).create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Item 0 picks from the gallery, item 1 takes a photo; both go on to the crop step.
     */
    private void changeFaceDialog() {
        new AlertDialog.Builder(this).setTitle("头像上传")
                .setItems(new String[]{"本地上传", "拍照上传"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, PHOTOZOOM);
                        } else {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(StorageUtils.getFileRoot(), CAMERA_PIC_NAME)));
                            startActivityForResult(intent, PHOTOHRAPH);
                        }
                    }
                }).create().show();
    }

    /**
     * Asks the system cropper for a 150 x 150 square, written as JPEG to CROP_PIC_NAME.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StorageUtils.getFileRoot(), CROP_PIC_NAME)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTORESOULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PHOTOHRAPH) {
            startPhotoZoom(Uri.fromFile(new File(StorageUtils.getFileRoot(), CAMERA_PIC_NAME)));
        } else if (requestCode == PHOTOZOOM && data != null) {
            startPhotoZoom(data.getData());
        } else if (requestCode == PHOTORESOULT) {
            File cropped = new File(StorageUtils.getFileRoot(), CROP_PIC_NAME);
            if (cropped.exists()) {
                uploadFace(cropped.getAbsolutePath());
            }
        }
    }

    /**
     * Uploads the cropped face; the reply arrives in uploadFileOperateResult.
     */
    private void uploadFace(String path) {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.no_connect_net));
            return;
        }
        mDialog.loading();
        List<String> pathFileList = new ArrayList<String>();
        pathFileList.add(path);
        JSONObject json = new JSONObject();
        json.put("id", 23);
        json.put("type", 23);
        json.put("member_id", loginResponseInfo.getUserid());
        List<String> parmList = new ArrayList<String>();
        parmList.add("160,160");
        json.put("img", JSONArray.fromObject(parmList));
        ParmsEntity parmsEntity = new ParmsEntity();
        parmsEntity.setFlag(true);
        parmsEntity.setJson(json);
        parmsEntity.setPathFileList(pathFileList);
        new FileUploadMoreTask(this, "https://upload.kidsapp.example/uploadImg", "0", "teacherFace")
                .execute(parmsEntity);
    }

    @Override
    public void uploadResult(ParmsEntity parmsEntity) {
    }

    /**
     * result is the upload server's JSON array; the "original" of its first element is the new
     * face path.
     */
    @Override
    public void uploadFileOperateResult(String result, String uid) {
        try {
            if (result != null && !"".equals(result)) {
                JSONArray array = JSONArray.fromObject(URLDecoder.decode(result, "UTF-8"));
                if (array.size() > 0 && "0000".equals(array.getJSONObject(0).optString("ret_code"))) {
                    requestEditTeacher(loginResponseInfo.getSex(), array.getJSONObject(0).getString("original"));
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDialog.dismissDialog();
        Toast.makeText(this, "头像上传失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves sex and, when not empty, face; on success they become the session's.
     */
    private void requestEditTeacher(String sex, String face) {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            mDialog.dismissDialog();
            showToast(getResources().getString(R.string.no_connect_net));
            return;
        }
        mDialog.loading();
        mPendingSex = sex;
        mPendingFace = face;
        String requestMsg = Md5Util.organizeUpdateTeacherMsg(loginResponseInfo.getUserid(), sex, face);
        HttpUtils.loadJsonStringPost(this, "https://interface.kidsapp.example/mycen/interface3.0/class",
                requestMsg, "editTeacher", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        try {
                            JSONObject jsonObject = JSONObject.fromObject(response);
                            if ("0000".equals(jsonObject.getString("ret_code"))) {
                                mHandler.sendEmptyMessage(HANDLE_EDIT_OK);
                            } else {
                                retMsg = jsonObject.optString("ret_msg");
                                mHandler.sendEmptyMessage(HANDLE_EDIT_FAIL);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(HANDLE_REQUEST_ERROR);
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mDialog.dismissDialog();
                    }
                });
    }
}
