/*
 * Builds the "More" tab, a screen of clickable rows. Each row opens another screen, logs out,
 * clears cached files or opens the teacher-helper page, through one listener class that dispatches
 * on view id. On creation the fragment inflates the layout, binds views and listeners, then reads
 * stored user info and the login level. For levels "2", "3" or "4" it asks the server whether the
 * teacher helper is enabled, keeping the returned page URL in a field and the flag in the
 * "userInfo" preferences. onResume redraws the enabled label from that stored flag, and coming
 * back from the helper page with the OK result runs the check again.
 */
package com.talsarel.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.MainActivity;
import com.talsarel.MyApplication;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.utils.FileUtils;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.StickynoteActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import net.sf.json.JSONObject;

public class MoreFragment extends Fragment {
    private static final String TAG = MoreFragment.class.getSimpleName();
    //hander状态
    private static final int HANDLE_CLEAN_CACHE_OVER = 31;

    private View mMainView;
    private MainActivity mActivity;
    private RelativeLayout mSticknoteLayout;
    private RelativeLayout mCenterInfo, mChangePassword;
    private TextView mLoginOFFTextView;
    private RelativeLayout mCleanCacheLayout;
    private Dialog mCleanCacheDialog;
    private RelativeLayout mAboutLayout;
    private RelativeLayout mTltTeacherHelp;
    private TextView mTvIsOpenTeacherHelp;
    private RelativeLayout mVersionNotesLayout;
    private RelativeLayout kqk_bt;
    private ProgressBar mProgressBar;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Filled in initVar from the "checkDevice" preference, and "0" when that key is absent.
     */
    private String have_device = "0";

    /**
     * Set only from a successful check response. While it is null or empty, a tap on the helper
     * row must fetch it before the page can open.
     */
    private String mHepUrl;     //教帮小HEPurl

    /**
     * Login level read in initVar. Only "2", "3" and "4" enable the teacher-helper check, the
     * label and the page.
     */
    private String level;

    /**
     * Shows the "cache cleared" toast for the worker thread, because the message is handled on the
     * looper of the thread that created this Handler rather than on the worker.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_CLEAN_CACHE_OVER: {
                    Toast.makeText(mActivity, "本地缓存清理完毕", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");
        mMainView = inflater.inflate(R.layout.fragment_more, container, false);

        // initView must run first, because initVar uses mActivity and mProgressBar, and both are
        // assigned there.
        initView(mMainView);
        initVar();

        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("更多");
        // The label reads enabled only when the stored flag is "1" and the level is 2 to 4. For
        // example, flag "1" with level "5" still shows 未开启. level is already set because
        // onCreateView runs before onResume.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        if ("1".equals(sharedPreferences.getString("checkteacherhelp", "0"))) {
            if (!TextUtils.isEmpty(level) && (level.equals("2") || level.equals("3") || level.equals("4"))) {
                mTvIsOpenTeacherHelp.setText("已开启");
            } else {
                mTvIsOpenTeacherHelp.setText("未开启");
            }
        } else {
            mTvIsOpenTeacherHelp.setText("未开启");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("更多");
    }


    /**
     * With isOnClick true, shows a blocking progress dialog and opens the helper page once a
     * successful reply arrives. With false, it only refreshes the URL, the label and the stored
     * flag.
     */
    private void requestCheckTeacherAssistant(Boolean isOnClick) {
        if (isOnClick) {
            ProgressDialogUtil.startProgressBar(mActivity, "请求中");
        }

        // The request is built from a header for the "checkAssistant" action, then signed by
        // doSign30 into the string that is posted.
        JSONObject req = Md5Util.organizeHead("checkAssistant");
        JSONObject jo = null;
        String msg = null;
        try {
            msg = Md5Util.doSign30(req);

            HttpUtils.loadJsonStringPost(mActivity, "https://interface.app.example/mycen/interface3.0/class", msg, "checkTeacherAssistant", new HttpUtils.OnHttpListener() {
                @Override
                public <T> void onResponseJson(T json) {
                    ProgressDialogUtil.stopProgressBar();
                    mProgressBar.setVisibility(View.GONE);

                    JSONObject jsonObject = JSONObject.fromObject(json);
                    String retCode = jsonObject.optString("ret_code");
                    String responseString = jsonObject.optString("ret_data");
                    // Success is "0000". ret_data is itself a JSON string and is parsed a second
                    // time. Any other code leaves the label, the URL and the stored flag
                    // unchanged.
                    if (retCode.equals("0000")) {
                        JSONObject responseDataJson = JSONObject.fromObject(responseString);
                        String check = responseDataJson.optString("check");
                        //保存url及checkteacherhelp
                        mHepUrl = responseDataJson.optString("url");
                        if (check.equals("1")) {
                            mTvIsOpenTeacherHelp.setText("已开启");
                            // commit writes the flag synchronously, so onResume can redraw the
                            // label from preferences without a new request.
                            mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("checkteacherhelp", "1").commit();
                        } else {
                            mTvIsOpenTeacherHelp.setText("未开启");
                            mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("checkteacherhelp", "0").commit();
                        }

                        // Opens with request code 0 so that onActivityResult can refresh the
                        // state. Unlike the row-tap path, no "hideShare" extra is passed here.
                        if (isOnClick) {
                            Intent intent = new Intent(mActivity, MyWebViewActivity.class);
                            intent.putExtra("URL", mHepUrl);
                            startActivityForResult(intent, 0);
                        }
                    }
                }

                @Override
                public void onHttpFail(VolleyError e) {
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e1) {
            // If signing throws, the error is only printed and no request is sent.
            e1.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both helper-page launches use request code 0. The re-check passes false so that
        // returning from the page does not open it again.
        if (requestCode == 0 && resultCode == FamilyConstant.INTENTDATA.INTENT_WEBVIEW_RESULT_OK) {
            requestCheckTeacherAssistant(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView(View view) {
        // The host activity must be a MainActivity, or this cast throws.
        mActivity = (MainActivity) getActivity();
        mSticknoteLayout = (RelativeLayout) view.findViewById(R.id.more_sticknote);
        mCenterInfo = (RelativeLayout) view.findViewById(R.id.center_info);
        mChangePassword = (RelativeLayout) view.findViewById(R.id.change_password);
        mLoginOFFTextView = (TextView) view.findViewById(R.id.loginoff);
        mCleanCacheLayout = (RelativeLayout) view.findViewById(R.id.clean_cache);
        mAboutLayout = (RelativeLayout) view.findViewById(R.id.about);
		mTltTeacherHelp = (RelativeLayout) view.findViewById(R.id.tltTeacherHelp);
		kqk_bt = (RelativeLayout) view.findViewById(R.id.kqk_bt);
        mTvIsOpenTeacherHelp = (TextView) view.findViewById(R.id.isOpenTeacherHelp);
        mVersionNotesLayout = (RelativeLayout) view.findViewById(R.id.versionNotes);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        // Each row gets its own listener instance, but all share one class that branches on the
        // clicked view's id.
        kqk_bt.setOnClickListener(new MyOnClickListenter());
        mSticknoteLayout.setOnClickListener(new MyOnClickListenter());
        mCenterInfo.setOnClickListener(new MyOnClickListenter());
        mChangePassword.setOnClickListener(new MyOnClickListenter());
        mLoginOFFTextView.setOnClickListener(new MyOnClickListenter());
        mCleanCacheLayout.setOnClickListener(new MyOnClickListenter());
        mAboutLayout.setOnClickListener(new MyOnClickListenter());
        mTltTeacherHelp.setOnClickListener(new MyOnClickListenter());
        mVersionNotesLayout.setOnClickListener(new MyOnClickListenter());

    }


    private void initVar() {
        // The editor is kept in a field because the logout confirmation writes through it.
        sharedPreferences = mActivity.getSharedPreferences("userInfo", mActivity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
		/*是否激活智能设备*/
        have_device = sharedPreferences.getString("checkDevice", "0");

		/*获取年级*/
        level = LoginState.getsLoginResponseInfo().getLevel();

		//请求是否开通教帮小助手
        if (!TextUtils.isEmpty(level) && (level.equals("2") || level.equals("3") || level.equals("4"))) {
            // Only levels 2 to 4 trigger the network check and show the inline progress bar. Other
            // levels hide the bar at once.
            requestCheckTeacherAssistant(false);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }


    public class MyOnClickListenter implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loginoff: {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("提示").setMessage("确定退出用户?")
                            .setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clears the "saved" flag and sets the application-wide
                                    // cancelFlag before going to the login screen. Finishing
                                    // MainActivity keeps Back from returning to this tab.
                                    editor.putBoolean("saved", false);
                                    editor.commit();
                                    MyApplication.cancelFlag = "1";
                                    Intent intent = new Intent(mActivity, LoginActivity.class);
                                    mActivity.startActivity(intent);
                                    mActivity.finish();
                                }
                            }).setNegativeButton("取消", null);
                    builder.create().show();
                    break;
                }

                case R.id.more_sticknote: {
                    Intent intent = new Intent(mActivity, StickynoteActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.center_info: {
                    Intent intent = new Intent(mActivity, PersonalDataActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.change_password: {
                    Intent intent = new Intent(mActivity, ChangePasswordActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.clean_cache: {
                    // The confirm dialog is built once and reused on later taps. The isShowing
                    // check below stops a second show while it is open.
                    if (mCleanCacheDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle("提示").setMessage("确定删除本地缓存吗？")
                                .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The deletions run on a separate thread so the file work
                                        // stays off the thread that handles clicks. The result
                                        // reaches the user through mHandler.
                                        new Thread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // 清理缓存文件
                                                FileUtils.cleanUpFolder(FamilyConstant.DIR_CACHE);
                                                FileUtils.cleanUpFolder(FamilyConstant.DIR_RECORD);
                                                FileUtils.cleanUpFolder(FamilyConstant.DIR_VIDEO);
                                                FileUtils.cleanUpFolder(FamilyConstant.APP_DIR + File.separator + "AudioRecorder");
                                                // Resolves to the app directory's "cache" subfolder,
                                                // with a trailing separator.
                                                String newPathFile = FamilyConstant.APP_DIR + File.separator + "cache" + File.separator;
                                                FileUtils.cleanUpFolder(newPathFile);
                                                FileUtils.cleanUpFolder(FamilyConstant.QUPAI_APP_DIR);
                                                // The app's own internal cache directory, separate
                                                // from the app-directory folders above.
                                                FileUtils.cleanUpFolder(mActivity.getCacheDir().getAbsolutePath());
                                                FileUtils.cleanUpFolder(Environment.getDownloadCacheDirectory() + File.separator + "ycommon");
                                                FileUtils.cleanUpFolder(Environment.getExternalStorageDirectory() + File.separator + "ycommon");
                                                // Sent once, after every cleanUpFolder call on this
                                                // thread has returned.
                                                mHandler.sendEmptyMessage(HANDLE_CLEAN_CACHE_OVER);
                                            }
                                        }).start();
                                    }
                                }).setNegativeButton("取消", null);
                        mCleanCacheDialog = builder.create();
                    }
                    if (!mCleanCacheDialog.isShowing()) {
                        mCleanCacheDialog.show();
                    }
                    break;
                }

                case R.id.tltTeacherHelp: {// 教师小助手
                    if (!TextUtils.isEmpty(level) //判断是否是幼儿园小中大班
                            && (level.equals("2")
                            || level.equals("3")
                            || level.equals("4"))) {
                        // When an earlier check has already supplied the URL, the page opens
                        // directly with sharing hidden. Otherwise the check runs in click mode,
                        // and the page opens once the response arrives.
                        if (!TextUtils.isEmpty(mHepUrl)) {
                            Intent intent = new Intent(mActivity, MyWebViewActivity.class);
                            intent.putExtra("URL", mHepUrl);
                            intent.putExtra("hideShare", true);
                            startActivityForResult(intent, 0);
                        } else {
                            requestCheckTeacherAssistant(true);
                        }
                    } else {
                        // Any level outside 2 to 4, including an empty one, only gets this notice.
                        Toast.makeText(mActivity, "教师小助手只支持幼儿园小中大班,其他年级暂不支持", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case R.id.versionNotes: {// 版本说明
                    // Opens a fixed version-notes page with startActivity, so its result never
                    // triggers the helper re-check.
                    String url = "https://wap.app.example/version?is_teacher=1&tag=android";
                    Intent webViewIntent = new Intent(getActivity(), MyWebViewActivity.class);
                    webViewIntent.putExtra("URL", url);
                    webViewIntent.putExtra("hideShare", true);
                    startActivity(webViewIntent);
                    break;
                }

                case R.id.about: {
                    Intent intent = new Intent(mActivity, AboutAct.class);
                    mActivity.startActivity(intent);
                    break;
                }
            }
        }

    }

}
