package com.talsarel.message;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsarel.R;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.WebViewEx;

import net.sf.json.JSONObject;

/**
 * The messages tab (消息): the teacher's H5 message page in a WebView, opened like the other keyed
 * H5 pages (MyWebViewActivity): a key from J token ckey getKey, then
 * MESSAGE_URL/key/&lt;key&gt;/from/1/isTeacher/1.html. Links open inside the tab; the title bar's
 * back button and MainActivity's back key walk the page history (browser).
 */
public class MessageFragment extends Fragment {

    /** The H5 message page, served by the web server. */
    private static final String MESSAGE_URL = "https://wx.kidsapp.example/message/messageIndex";
    private static final int HANDLE_LOAD_URL_MSG_ID = 0x10;
    private static final int HANDLE_LOAD_FAIL = 626003;

    /** Read by MainActivity.onBackPressed. */
    public WebViewEx browser;

    private View mMainView;
    private ProgressBar prb;
    private TextView tvTitle;
    private ImageView mBack;
    private RelativeLayout mWebErrorRelativeLayout;
    private TextView mfinishTv;
    private ProgressBar mWebErrorProbar;
    private boolean mPageError;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_LOAD_URL_MSG_ID:
                    String serviceKey = (String) msg.obj;
                    browser.loadUrl(MESSAGE_URL + "/key/" + serviceKey + "/from/1/isTeacher/1.html");
                    break;
                case HANDLE_LOAD_FAIL:
                    showError();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_message, container, false);
        browser = (WebViewEx) mMainView.findViewById(R.id.webView);
        prb = (ProgressBar) mMainView.findViewById(R.id.probar);
        tvTitle = (TextView) mMainView.findViewById(R.id.title);
        mBack = (ImageView) mMainView.findViewById(R.id.back);
        mWebErrorRelativeLayout = (RelativeLayout) mMainView.findViewById(R.id.webErrorRelative);
        mfinishTv = (TextView) mMainView.findViewById(R.id.finishTv);
        mWebErrorProbar = (ProgressBar) mMainView.findViewById(R.id.webErrorProbar);
        // A tab has nothing to close or share.
        mMainView.findViewById(R.id.goHome).setVisibility(View.GONE);
        mMainView.findViewById(R.id.edit).setVisibility(View.GONE);
        tvTitle.setText(R.string.message_title);

        initBrowser();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (browser.canGoBack()) {
                    browser.goBack();
                }
            }
        });
        mfinishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mfinishTv.setVisibility(View.GONE);
                mWebErrorProbar.setVisibility(View.VISIBLE);
                requestKeyService();
            }
        });
        requestKeyService();
        return mMainView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initBrowser() {
        WebSettings webSettings = browser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mPageError = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // An expired key sends the page to .../relogin: fetch a new key and reload.
                if (url != null && url.endsWith("/relogin")) {
                    requestKeyService();
                } else {
                    if (!mPageError) {
                        mWebErrorRelativeLayout.setVisibility(View.GONE);
                    }
                    if (view.getTitle() != null && !"".equals(view.getTitle())) {
                        tvTitle.setText(view.getTitle());
                    }
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mPageError = true;
                showError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        browser.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                prb.setProgress(newProgress);
                prb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void showError() {
        mWebErrorRelativeLayout.setVisibility(View.VISIBLE);
        mfinishTv.setVisibility(View.VISIBLE);
        mWebErrorProbar.setVisibility(View.GONE);
    }

    private void requestKeyService() {
        if (!NetworkHelper.isNetworkAvailable(getActivity())) {
            showError();
            return;
        }
        try {
            HttpUtils.loadJsonStringPost(getActivity(), "https://interface.kidsapp.example/mycen/interface3.0/token",
                    Md5Util.organizeKey(), "getKey", new HttpUtils.OnHttpListener() {
                        @Override
                        public <T> void onResponseJson(T t) {
                            try {
                                JSONObject jsonObject = JSONObject.fromObject(t);
                                if ("0000".equals(jsonObject.getString("ret_code"))) {
                                    JSONObject retData = JSONObject.fromObject(jsonObject.getString("ret_data"));
                                    if (retData.containsKey("key")) {
                                        mHandler.sendMessage(mHandler.obtainMessage(HANDLE_LOAD_URL_MSG_ID,
                                                retData.getString("key")));
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(HANDLE_LOAD_FAIL);
                        }

                        @Override
                        public void onHttpFail(VolleyError error) {
                            mHandler.sendEmptyMessage(HANDLE_LOAD_FAIL);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(HANDLE_LOAD_FAIL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (browser != null) {
            browser.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (browser != null) {
            browser.onPause();
        }
    }
}
