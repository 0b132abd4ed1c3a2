/*
 * Builds an about screen that shows the installed version name, sizes an icon to a fifth of the
 * display, opens a terms page, offers to dial a hotline and starts a version check.
 * ViewUtils.inject wires the @ViewInject fields and @OnClick methods, so it must run after
 * setContentView. The version check reports back through mHandler: checkVersion() shows a progress
 * bar and builds a CheckVersion with the handler, and the handler closes that bar when a result
 * message arrives. MSG_NEW_VERSION calls into the checkVersion field, so it relies on that field
 * having been set by the same click.
 */
package com.talsarel.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.BaseActivity;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.constant.Constant;
import com.talsarel.version.CheckVersion;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AboutAct extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.version_tv)
    private TextView versionTv;
    @ViewInject(R.id.down_tv)
    private TextView downTv;
    private TextView title;
    private String versionNameString = null;
    @ViewInject(R.id.check_version_lay)
    private RelativeLayout downLay;
    @ViewInject(R.id.new_version_tv)
    private TextView newVersionTv;
    @ViewInject(R.id.check_version_tv)
    private TextView checkVersionTv;
    private String downLoadUrl = null;
    @ViewInject(R.id.number)
    private TextView number;

    @ViewInject(R.id.image_flage)
    private ImageView iv;

    /**
     * Display form of the hotline, used only in the dialog title; numberphone holds the
     * digits-only form that goes into the tel: URI.
     */
    private String numberString = "400-000-0000";

    @ViewInject(R.id.tiaokuan_tv)
    private TextView tiaokuanTv;
    private String numberphone = "4000000000";

    private CheckVersion checkVersion;
    private static final int CHECK_UPDATE = 1000;

    @ViewInject(R.id.tubiao)
    private ImageView tubiao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // initVar must run before bindView, because bindView reads versionNameString.
        ViewUtils.inject(this);
        initVar();
        bindView();
    }


    // 跳转到条款
    @OnClick(R.id.tiaokuan_tv)
    public void tiaokuan(View v) {
        String url = "https://www.vendor.example/web_dpage/agree.html";
        // The page address travels to the web view activity under the extra key "URL".
        Intent intent = new Intent(AboutAct.this, MyWebViewActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    // 拨打电话
    @OnClick(R.id.number)
    public void number(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("客服热线(" + numberString + ")")
                .setMessage("是否确认拨打")
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL places the call at once rather than opening the dialer, so
                        // it needs the CALL_PHONE permission; the confirmation dialog is the only
                        // step before it.
                        Intent intent = new Intent(
                                Intent.ACTION_CALL,
                                Uri.parse("tel:"
                                        + numberphone));
                        startActivity(intent);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    // Nothing is done here; the dialog closes on its own when the button is
                    // pressed.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        builder.create().show();
    }

    @OnClick(R.id.back_bt)
    public void back(View v) {
        finish();
    }

    // 下载
    @OnClick(R.id.check_version_lay)
    public void down(View v) {
        // isShown is true only when the view and all its ancestors are visible, so clicks on the
        // row do nothing while the check label is hidden.
        if (checkVersionTv.isShown()) {
            checkVersion();
        }
    }

    /**
     * 检查更新
     */
    private void checkVersion() {

        // When this flag is false no request is made and NO_NET is sent straight to the handler,
        // which only shows a toast and never touches the progress bar.
        if (Constant.Net_STATUS) {
            ProgressDialogUtil.startProgressBar(AboutAct.this, "请求中...");
            checkVersion = new CheckVersion(this, mHandler);
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(Constant.NO_NET));
        }

    }

    private void bindView() {
        versionTv.setText("童印" + versionNameString);

        // Width and height both take the first value of UIUtil.getDisplay divided by 5 with
        // integer division, e.g. 1080 gives a 216 by 216 icon. Setting them in onCreate, before
        // the first layout pass, lets them apply without a further layout request.
        tubiao.getLayoutParams().width = UIUtil.getDisplay(this)[0] / 5;
        tubiao.getLayoutParams().height = UIUtil.getDisplay(this)[0] / 5;
    }

    /**
     * 初始化变量
     */
    private void initVar() {

        // Defaults to empty, so if the lookup below fails the label shows the fixed prefix with no
        // version after it.
        versionNameString = "";

        try {
            versionNameString = getPackageManager().getPackageInfo(
                    "com.talsarel", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onClick(View v) {
        // Has the same effect as back(); any other view id is ignored.
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Created during activity construction on the main thread, so messages are handled on the UI
     * thread, where toasts and dialogs may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // 检查更新
                case CheckVersion.MSG_NEW_VERSION:
                    ProgressDialogUtil.stopProgressBar();
                    checkVersion.doNewVersionUpdate();
                    break;
                case CheckVersion.MSG_NO_NEW_VERSION:
                    ProgressDialogUtil.stopProgressBar();
                    showToast("当前已是最新版本");
                    break;
                case Constant.NO_NET:
                    showToast("网络不可用，请检查网络设置");
                    break;
                default:
                    break;
            }
        }

    };

}
