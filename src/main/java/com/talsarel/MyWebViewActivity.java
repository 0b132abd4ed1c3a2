/*
 * Hosts a web page in a WebView with a title bar, a progress bar, an error panel with retry,
 * fullscreen video support, a share board and a JavaScript bridge named tongyinBrowserAPI. The
 * page URL comes from the URL intent extra; when an H5 extra is present, requestKeyService first
 * posts for a key, and mHandler then builds the keyed URL and loads it. MyWebViewClient opens
 * links that carry a url= parameter in a new instance of this activity and loads all other links
 * in place. When a page finishes on either relogin URL, it strips the old key from the last good
 * URL and fetches a new key. The bridge methods, network callbacks and share board all report back
 * through mHandler or the views held here.
 */
package com.talsarel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.utils.ActivitiesUtil;
import com.talsarel.common.utils.AddShareUtils;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.CustomWebShareBoard;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.WebViewEx;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.message.WebShareListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.sf.json.JSONObject;

/**
 * Implements View.OnClickListener only for the retry text in the error panel; the other buttons
 * get their own anonymous listeners.
 */
public class MyWebViewActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.webView)
    private WebViewEx browser;
    @ViewInject(R.id.probar)
    private ProgressBar prb;
    @ViewInject(R.id.title)
    private TextView tvTitle;
    @ViewInject(R.id.edit)
    private ImageView mShareBt;

    private SharedPreferences sharedPreferences;
    /**
     * Pending file-input callback from the page. It is set by each openFileChooser overload and
     * cleared in onActivityResult once a result or null has been delivered.
     */
    private ValueCallback mUploadMessage;
    // 视频相关
    @ViewInject(R.id.video_view)
    private FrameLayout videoview;
    /**
     * Fullscreen video view handed over by onShowCustomView; it is non-null only while video is
     * fullscreen, and inCustomView tests exactly this.
     */
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**视频相关声明结束**/

    private WebSettings webSettings;

    @ViewInject(R.id.back)
    private ImageView imageBtn;//返回

    @ViewInject(R.id.main)
    private RelativeLayout mainRelativeLayout;

    @ViewInject(R.id.goHome)
    private ImageView goHome;//关闭


    private TestWebChromeClient xWebChromeClient;

    private String mUrl;
    /**
     * Keeps the URL from the launching intent. mUrl can be overwritten on relogin, so the handler
     * compares against this copy to pick the path segment of the keyed URL.
     */
    private String tempMUrl;



    @ViewInject(R.id.other_operate)
    private TextView other_operate;
    /**
     * Target URL for the extra operation button, set by the bridge's operatePage when its type is
     * not "1"; otherOperate opens it.
     */
    private String otherUri = "";
    /**
     * Last finished page URL other than the relogin URLs; it still contains the /key/ segment that
     * the relogin path strips off.
     */
    private String beforeUri = "";
    /**
     * Tap state for the double-tap detector on the video frame: count of downs in the current pair
     * and the times of the first and second down.
     */
    private int count = 0;
    private long firClick, secClick;
    private static final int HANDLE_LOAD_URL_MSG_ID = 0x10;
    private String b_name = "";

    @ViewInject(R.id.layout_top)
    private RelativeLayout title_bg;

    @ViewInject(R.id.rotate_header_web_view_frame)
    private PtrClassicFrameLayout mPtrFrame;

    @ViewInject(R.id.webErrorRelative)
    private RelativeLayout mWebErrorRelativeLayout;

    @ViewInject(R.id.finishTv)
    private TextView mfinishTv;

    @ViewInject(R.id.webErrorProbar)
    private ProgressBar mWebErrorProbar;
    private String userid;

    /**
     * Set from the hideShare extra; otherOperate sets it to true on the page it opens, so that
     * page keeps the share button hidden even when the bridge asks to show it.
     */
    private Boolean isHideShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewUtils.inject, which looks up every @ViewInject field
        // by id in this content view.
        setContentView(R.layout.fragment_message);
        ViewUtils.inject(this);

        mUrl = getIntent().getStringExtra("URL");
        tempMUrl = mUrl;
        //网页要显示的标题
        b_name = getIntent().getStringExtra("b_name");
        //是否要屏蔽分享按钮
        isHideShare = getIntent().getBooleanExtra("hideShare", false);

        // The share button starts hidden and is shown only when the page calls operatePage with
        // type "1" and hideShare is false.
        mShareBt.setVisibility(View.GONE);
        title_bg.setVisibility(View.VISIBLE);
        //去掉提示
        mControllerService.getConfig().closeToast();

        browser.clearHistory();
        // init loads the first page, so its WebView settings and clients are applied before any
        // load; the bridge is added just after, in onBindClickListener.
        init();
        AddShareUtils aut = new AddShareUtils(MyWebViewActivity.this, mControllerService);
        onBindClickListener();
        refresh();
    }

    /**
     * Initialized when the activity is constructed, so it already exists when onCreate configures
     * it and builds the share helper.
     */
    public UMSocialService mControllerService = UMServiceFactory.getUMSocialService("来自童印");

    /**
     * Opens the share board at the bottom of the main layout; the board calls webShareListener to
     * fill in the share content for the chosen target.
     */
    private void CustomShare() {
        CustomWebShareBoard shareBoard = new CustomWebShareBoard(this, webShareListener, mControllerService);
        shareBoard.showAtLocation(mainRelativeLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sets up the pull-to-refresh frame. Because checkCanDoRefresh returns false, a pull gesture
     * does not begin a refresh; onRefreshBegin reloads the current URL whenever a refresh does
     * begin, and onPageFinished completes it.
     */
    private void refresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                updateData();
            }
        });
        // A resistance of 1.7 makes the header move slower than the finger. A ratio of 1.2
        // requires a pull 1.2 times the header height before releasing counts as a refresh.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setBackgroundColor(Color.parseColor("#202020"));
    }


    /**
     * Wires the double-tap detector, the retry text, the JavaScript bridge and the title-bar
     * buttons. It runs after init, so the bridge is added after the first load has been requested.
     */
    private void onBindClickListener(){

        videoview.setOnTouchListener(new onDoubleClick());
        mfinishTv.setOnClickListener(this);
        browser.addJavascriptInterface(new Object(){

            @JavascriptInterface
            public void openTel(String tel){
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel)) ;
                    startActivity(intent);
                }catch (Exception e){
                }
            }

            @JavascriptInterface
            public void showView() {

            }

            /**
             * 0=>隐藏分享按钮，显示操作按钮
             * 1=>隐藏操作按钮，显示分享按钮
             * @param type
             * @param content
             * @param website
             */
            @JavascriptInterface
            public void operatePage(final String type, final String content, final String website) {
                // Bridge methods are invoked off the UI thread, so the view changes are posted to
                // mHandler, whose Looper is the main one because the activity was created there.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any type other than "1", including null, takes the else branch: the
                            // button shows the given text and stores website for otherOperate.
                            if ("1".equals(type)) {
                                other_operate.setVisibility(View.GONE);
                                mShareBt.setVisibility(isHideShare ? View.GONE : View.VISIBLE);
                            } else {
                                other_operate.setText(content);
                                other_operate.setVisibility(View.VISIBLE);
                                mShareBt.setVisibility(View.GONE);
                                otherUri = website;

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @JavascriptInterface
            public void backPage() {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "tongyinBrowserAPI");

        // The back arrow walks the WebView history first and closes with the OK result only when
        // there is nothing to go back to. Unlike onBackPressed, it does not leave fullscreen video
        // first.
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (browser != null && browser.canGoBack()) {
                    browser.goBack();
                } else {
                    setResult(FamilyConstant.INTENTDATA.INTENT_WEBVIEW_RESULT_OK);
                    finish();
                }

            }
        });

        // The close button finishes at once with the OK result, whatever history there is;
        // onPageFinished shows it only when at least two history steps back exist.
        goHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(FamilyConstant.INTENTDATA.INTENT_WEBVIEW_RESULT_OK);
                finish();

            }
        });


        browser.setOnCustomScroolChangeListener(new WebViewEx.ScrollInterface()
        {

            @Override
            public void onSChanged(int l, int t, int oldl, int oldt)
            {

            }
        });
        mShareBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomShare();
            }
        });
    }

    /**
     * Main-thread handler for the key request and the bridge's posted runnables. The progress
     * dialog is stopped first for every message, so each reply from requestKeyService ends the
     * dialog it started.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try{
                ProgressDialogUtil.stopProgressBar();
                switch (msg.what) {
                    case HANDLE_LOAD_URL_MSG_ID:
                        String serviceKey = (String) msg.obj;
                        String uri = "";
                        // Example of the composed URL: mUrl "X" with key "K" loads
                        // X/key/K/from/1/isTeacher/1.html, or
                        // X/key/K/from/teacher/isTeacher/1.html when the original URL was the
                        // recipes index.
                        String temp = mUrl + "/key/" + serviceKey +"/from/teacher/isTeacher/1.html";
                        if ("https://wx.kidsapp.example/dailydiet/recipesIndex"
                                .equals(tempMUrl)) {
                            uri = mUrl + "/key/" + serviceKey
                                    + "/from/teacher/isTeacher/1.html";
                        } else {
                            uri = mUrl + "/key/" + serviceKey
                                    + "/from/1/isTeacher/1.html";
                        }
                        browser.loadUrl(uri);
                        break;

                    // Every failure code loads a blank page instead of the unkeyed URL.
                    case FamilyConstant.NO_DATA:
                        browser.loadUrl("about:blank");
                        break;
                    case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
                    {
                        browser.loadUrl("about:blank");
                        break;
                    }
                    case FamilyConstant.HANDLE_DATA_ERROR_MSG_ID: {
                        browser.loadUrl("about:blank");
                        break;
                    }
                    case FamilyConstant.HANDLE_EXCEPTION_MSG_ID: {
                        browser.loadUrl("about:blank");
                        break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                // Any exception while handling a message sends the user to log in again.
                ActivitiesUtil.againLogin(MyWebViewActivity.this);
            }

        }
    };


    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        webSettings = browser.getSettings();


            openBasicJs();
            openH5Cache();
            openHtmlLoad();

            browser.setWebViewClient(new MyWebViewClient());
            initChomeClient();

            // With an H5 extra, the page needs a key, so the share button stays hidden and the
            // load waits for requestKeyService; otherwise mUrl loads as given.
            if (getIntent().getStringExtra("H5") != null) {
                mShareBt.setVisibility(View.GONE);
                requestKeyService();
            } else {
                browser.loadUrl(mUrl);
            }
    }


    /**
     * 基本设置，包括js的设置
     */
    @SuppressLint("NewApi")
    private void openBasicJs(){
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //设置通道
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //页面自适应
        webSettings.setUseWideViewPort(true);
        //文字地址自适应
        if (Build.VERSION.SDK_INT >= 19) {
            // TEXT_AUTOSIZING exists only from API 19, so older versions fall back to NORMAL.
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // Downloads are not saved here; MyWebViewDownLoadListener hands the URL to another app.
        browser.setDownloadListener(new MyWebViewDownLoadListener());
        //允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * H5缓存
     */
    private void openH5Cache() {
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // The directory is created if missing before it is given to the WebView, so the database
        // and application caches have a place to write.
        String cacheDirPath = FamilyConstant.WEBVIEW_CACHE;

        // 设置数据库缓存路径
        File dir = new File(cacheDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(cacheDirPath);

        // 设置Application Caches 缓存目录
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(cacheDirPath);

    }

    /**
     * 加载大图网络问题
     */
    private void openHtmlLoad() {
        //解决 WebView 不显示加载图片
        if (Build.VERSION.SDK_INT >= 19) {
            // Before API 19, images are held back at first and turned on in onPageFinished, so
            // text is laid out before images load.
            browser.getSettings().setLoadsImagesAutomatically(true);
        } else {
            browser.getSettings().setLoadsImagesAutomatically(false);
        }
    }
    /**
     * 设置 - webView 的视频播放时调用
     */
    private void initChomeClient(){
        xWebChromeClient = new TestWebChromeClient(this);
        browser.setWebChromeClient(xWebChromeClient);

    }


    /**
     * Handles fullscreen video, title and progress updates, and the file chooser for page inputs.
     * It keeps the activity so that chooser results come back to this activity's onActivityResult.
     */
    public class TestWebChromeClient extends WebChromeClient
    {
        public Activity activity = null;

        // 构造函数
        public TestWebChromeClient(Activity mActivity)
        {
            this.activity = mActivity;
        }
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            // Orientation changes and the frame and title bar are hidden before the duplicate
            // check. A second request while a video is already fullscreen is refused at once
            // through its callback and leaves the first view in place.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mPtrFrame.setVisibility(View.GONE);
            title_bg.setVisibility(View.GONE);
            if (xCustomView != null)
            {
                callback.onCustomViewHidden();
                return;
            }
            videoview.addView(view); // 显示自定义View;
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView()
        {
            if (xCustomView == null) // 不是全屏播放状态
                return;
            // Undoes onShowCustomView in reverse: portrait orientation, the view removed from the
            // frame, then the WebView is told the custom view is gone and the frame and title bar
            // return.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            mPtrFrame.setVisibility(View.VISIBLE);
            title_bg.setVisibility(View.VISIBLE);
        }

        // 可以用来实现网页的标题的改变显示Title
        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
            // The title may later be replaced by onPageFinished, which skips the not-found title
            // and shows the error panel instead.
            tvTitle.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            prb.setProgress(newProgress);
            // Progress runs from 0 to 100; the bar is shown for any value below 100 and hidden at
            // 100.
            if (newProgress >= 100){
                prb.setVisibility(View.GONE); //加载完网页进度条消失
            }else{
                prb.setVisibility(View.VISIBLE); //开始加载网页时显示进度条
            }
        }

        // The undocumented magic method override
        // Eclipse will swear at you if you try to put @Override here
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // All three overloads store the callback in the shared mUploadMessage, so a newer
            // request replaces an older one that was not answered. The one- and three-argument
            // forms ask for images only, and the two-argument form for any type.
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FamilyConstant.OPEN_FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(i, "File Browser"), FamilyConstant.OPEN_FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FamilyConstant.OPEN_FILECHOOSER_RESULTCODE);
        }

    }

    // 返回键
    @Override
    public void onBackPressed() {
        // Back leaves fullscreen video first, then walks the page history, and only then blanks
        // the page and closes with the OK result.
        if (inCustomView())
        {
            hideCustomView();
        } else if (browser != null && browser.canGoBack())
        {
            browser.goBack(); //返回上一页面
        } else
        {
            // 返回前一个Activity页面
            browser.loadUrl("about:blank");
            setResult(FamilyConstant.INTENTDATA.INTENT_WEBVIEW_RESULT_OK);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        try{
            // ssoHandler 为null会抛出空指针异常
            UMSsoHandler ssoHandler = mControllerService.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
            }
            switch (resultCode)
            {
                case RESULT_OK:
                {
                    if (requestCode == FamilyConstant.OPEN_FILECHOOSER_RESULTCODE)
                    {
                        if (null == mUploadMessage)
                        {
                            break;
                        }
                        // On RESULT_OK this yields the picked content URI, or null when no intent
                        // came back. On RESULT_CANCELED the same expression is always null, so the
                        // page's file input gets an empty answer and mUploadMessage is cleared for
                        // the next pick.
                        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                    super.onActivityResult(requestCode, resultCode, intent);
                    break;

                }
                case RESULT_CANCELED:
                {
                    if (requestCode == FamilyConstant.OPEN_FILECHOOSER_RESULTCODE)
                    {
                        if (null == mUploadMessage)
                        {
                            break;
                        }
                        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                    super.onActivityResult(requestCode, resultCode, intent);
                    break;
                }
                // Other result codes are neither forwarded to the superclass nor to
                // mUploadMessage.
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public boolean inCustomView()
    {
        return (xCustomView != null);
    }

    public void hideCustomView()
    {
        xWebChromeClient.onHideCustomView();
    }

    /**
     * Routes link clicks, tracks whether the current load failed, and toggles the error panel,
     * close button and refresh state when each page finishes.
     */
    public class MyWebViewClient extends WebViewClient {
        /**
         * True from the first error of a load until the next onPageStarted. It keeps
         * onPageFinished from hiding the error panel after a failed load.
         */
        private boolean mPageError;

        public MyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links carrying a url= query parameter open a new instance of this activity on the
            // decoded target; all others load in this WebView. Returning true in both cases means
            // the WebView never handles the click itself.
            if (url.contains("?url=") || url.contains("&url=")) {
                String u = toUrl(url);
                Intent intent = new Intent(MyWebViewActivity.this, MyWebViewActivity.class);
                intent.putExtra("URL", u);
                startActivity(intent);
            } else {
                browser.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if(!browser.getSettings().getLoadsImagesAutomatically()) {
                browser.getSettings().setLoadsImagesAutomatically(true);
            }
            // When the page redirects to either relogin URL, beforeUri still holds the last keyed
            // URL. For example, X/key/abc/from/1/isTeacher/1.html is cut at /key/ to give X, which
            // becomes mUrl before a new key is requested.
            if("https://wx.kidsapp.example/kq/classKqIndex/relogin".equals(url) || "https://wx.kidsapp.example/dailydiet/recipesIndex/relogin".equals(url)){
                int keyIdx = beforeUri.indexOf("/key/");
                mUrl = keyIdx >= 0 ? beforeUri.substring(0, keyIdx) : beforeUri;
                requestKeyService();
            }else{
                beforeUri = url;
            }

            // A null title changes nothing. The not-found title is never copied into the title
            // bar, and the error panel is shown for it instead.
            if ((browser.getTitle() != null) && (!browser.getTitle().equals("找不到网页"))) {
                tvTitle.setText(browser.getTitle());
            }
            if ((browser.getTitle() != null) && (browser.getTitle().equals("找不到网页"))) {
                mWebErrorRelativeLayout.setVisibility(View.VISIBLE);
                mfinishTv.setVisibility(View.VISIBLE);
                mWebErrorProbar.setVisibility(View.GONE);
            } else if (!mPageError) {
                if (mWebErrorRelativeLayout.isShown()) {
                    mWebErrorRelativeLayout.setVisibility(View.GONE);
                    mWebErrorProbar.setVisibility(View.GONE);
                }
            }
            // The close button appears only when history can go back two steps, that is, once at
            // least two pages precede the current one.
            if (browser.canGoBackOrForward(-2)) {
                goHome.setVisibility(View.VISIBLE);
            }
            else {
                goHome.setVisibility(View.GONE);
            }
            // Ends a refresh started by the pull frame; updateData's reload finishes here.
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
            super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mPageError = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mPageError = true;
            // Shows the error panel with the retry text and hides its progress bar; onClick
            // reverses this when retry is tapped.
            mWebErrorRelativeLayout.setVisibility(View.VISIBLE);
            mfinishTv.setVisibility(View.VISIBLE);
            mWebErrorProbar.setVisibility(View.GONE);
            Toast.makeText(MyWebViewActivity.this, "请检查当前网络", Toast.LENGTH_SHORT).show();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private String toUrl(String url) {
        String index = "url=";
        int start = url.indexOf("?" + index);
        int amp = url.indexOf("&" + index);
        if (start < 0 || (amp >= 0 && amp < start)) start = amp;
        String u = url.substring(start + 1 + index.length());
        try {
            u = URLDecoder.decode(u, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return u;
    }


    /**
     * Reloads by loading the current URL again. It is called only from the refresh frame's
     * onRefreshBegin.
     */
    private void updateData() {
        String currentUri = browser.getUrl();
        browser.loadUrl(currentUri);
    }



    /**
     * Called by the share board before it shares. Each handler reads the current page URL and uses
     * it as both the text and the link, except the Sina content, which sets no target URL.
     */
    WebShareListener webShareListener = new WebShareListener() {
        @Override
        public void weixin() {
            String imageWeb = browser.getUrl();
            //微信
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            weixinContent.setTitle("童印分享");
            weixinContent.setShareContent(imageWeb);
            weixinContent.setTargetUrl(imageWeb);
            mControllerService.setShareMedia(weixinContent);
        }

        @Override
        public void sina() {
            //新浪微博
            String wbSingle = browser.getUrl();
            SinaShareContent sinaContent = new SinaShareContent();
            sinaContent.setTitle("童印分享");
            sinaContent.setShareContent(wbSingle);
            mControllerService.setShareMedia(sinaContent);
        }

        @Override
        public void qqShare() {
            String qqSingle = browser.getUrl();
            //QQ
            QQShareContent qqShareContent = new QQShareContent();
            qqShareContent.setTitle("童印分享");
            qqShareContent.setShareContent(qqSingle);
            qqShareContent.setTargetUrl(qqSingle);
            mControllerService.setShareMedia(qqShareContent);
        }

        @Override
        public void circle() {
            //微信朋友圈
            String circleSingle = browser.getUrl();
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setTitle("童印分享");
            circleMedia.setShareContent(circleSingle);
            circleMedia.setTargetUrl(circleSingle);
            mControllerService.setShareMedia(circleMedia);
        }

        // Opens the current page in an external app through ACTION_VIEW instead of sharing it.
        @Override
        public void web() {
            //用浏览器打开
            String webUrl = browser.getUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            startActivity(intent);
        }

        @Override
        public void refresh() {
            //刷新
            browser.reload();
        }

        @Override
        public void copyUrl() {
            //复制URL
            ClipboardManager cmb = (ClipboardManager) MyWebViewActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(browser.getUrl());
            Toast.makeText(MyWebViewActivity.this, "已复制到剪切板", Toast.LENGTH_LONG).show();
        }

        @Override
        public void classDynamic() {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry from the error panel: it hides the retry text, shows the panel's spinner and
            // reloads. onPageFinished or onReceivedError then decides whether the panel stays.
            case R.id.finishTv:
                mfinishTv.setVisibility(View.GONE);
                mWebErrorProbar.setVisibility(View.VISIBLE);
                browser.reload();
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding the activity's pause and resume lets the WebView pause and resume its own
        // work, such as media and timers, along with the screen.
        browser.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        browser.onPause();
    }

    /**
     * Detects a double tap on the fullscreen video frame and leaves fullscreen. For example, downs
     * at 0 ms and 300 ms are under 500 ms apart, so the video closes and the counters reset. Downs
     * at 0 ms and 800 ms instead make the second down the new first tap. It consumes every touch
     * event.
     */
    class onDoubleClick implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                count++;
                if (count == 1) {
                    firClick = System.currentTimeMillis();
                } else if (count == 2) {
                    secClick = System.currentTimeMillis();
                    if (secClick - firClick < 500) { //双击事件
                        hideCustomView();
                        count = 0;
                        firClick = 0;
                    } else {
                        count = 1;
                        firClick = secClick;
                    }
                    secClick = 0;
                }
            }
            return true;
        }
    }

    /**
     * Requests a key from the token endpoint and reports the outcome to mHandler. Without a
     * network, only a toast is shown, no progress dialog is started, and no page is loaded.
     */
    private void requestKeyService() {
        if (NetworkHelper.isNetworkAvailable(MyWebViewActivity.this)) {
            ProgressDialogUtil.startProgressBar(MyWebViewActivity.this, "获取数据");
            String requestKeyMsg = Md5Util.organizeKey();
            try {
                HttpUtils.loadJsonStringPost(MyWebViewActivity.this, "https://interface.kidsapp.example/mycen/interface3.0/token", requestKeyMsg, "dynamic", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T t) {
                        // An empty or null body is a data error. A ret_code of "0000" with a key
                        // in ret_data leads to the keyed load, and any other code or a missing key
                        // is an exception message.
                        if (t == null || "".equals(t)) {
                            Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
                            mHandler.sendMessage(msg);
                            return;
                        }
                        try {
                        JSONObject jsonObject = JSONObject.fromObject(t);
                        String ret_code = jsonObject.getString("ret_code");
                        if ("0000".equals(ret_code)) {
                            String ret_data = jsonObject.getString("ret_data");
                            JSONObject jsonObject1 = JSONObject.fromObject(ret_data);
                            if (jsonObject1.containsKey("key")) {
                                String serviceKey = jsonObject1.getString("key");
                                Log.i("__------serviceKey", "received");
                                Message msg = mHandler.obtainMessage(HANDLE_LOAD_URL_MSG_ID, serviceKey);
                                mHandler.sendMessage(msg);
                            } else {
                                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID,
                                        ret_data);
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            String ret_msg = jsonObject.getString("ret_msg");
                            Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID, ret_msg);
                            mHandler.sendMessage(msg);
                        }
                        } catch (Exception e) {
                            Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
                        mHandler.sendMessage(msg);
                    }
                });
            } catch (Exception e) {
                Message msg_json = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                mHandler.sendMessage(msg_json);
            }
        } else {
            showToast(getResources().getString(R.string.no_connect_net));
        }
    }

    /**
     * Opens the page set by operatePage in a new instance with the share button forced hidden.
     * Nothing happens while otherUri is empty.
     */
    @OnClick(R.id.other_operate)
    public void otherOperate(View view){
        if(!"".equals(otherUri) && otherUri!=null){
            Intent intent = new Intent(this, MyWebViewActivity.class);
            intent.putExtra("URL", otherUri);
            intent.putExtra("hideShare", true);
            startActivity(intent);
        }
    }
    /**
     * Passes any download the page starts to whatever app handles ACTION_VIEW for that URL.
     */
    private class MyWebViewDownLoadListener implements DownloadListener{

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
