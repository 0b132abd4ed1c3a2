/*
 * Lets a logged-in user pick one class album from a list fetched from the server, then opens
 * SelectImgActivity for that album, passing on a picture count limit. onCreate starts a worker
 * thread that reads the limit, checks login and network, and posts the album-list request with
 * this activity as the observer. update receives the response, parses it with Gson into
 * classAlbumInfo, and posts messages to mHandler. All view work runs in mHandler on the main
 * thread: the progress dialog, toasts and filling the list adapter. The back button and system
 * back clear Cache.sChosenAlbumImageInfoList, while the complete button keeps it and returns
 * RESULT_OK.
 */
package com.talsarel.index.growbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.AlbumNameInte;
import com.talsarel.common.pojo.ClassAlbumInfo;
import com.talsarel.common.pojo.ClassAlbumRequest;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.index.album.ClassAlbumAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SelectClassAlbumActivity extends Activity implements android.view.View.OnClickListener, Observer {

    private static final String TAG = SelectClassAlbumActivity.class.getSimpleName();

    public static final int REQUEST_CODE_CHOOSE_PICTURE = 21;

    /**
     * Message codes for mHandler, each handled by one case of its switch.
     */
    private static final int HANDLE_VAR_INITIALIZED = 11;
    public static final int HANDLE_NET_ERROR_PROMPT = 12;
    public static final int HANDLE_CLASS_ALBUM_INITIAL = 13;
    public static final int HANDLE_CLASS_ALBUM_INITIAL_ERROR = 14;
    public static final int HANDLE_NET_NOT_AVAILABLE = 15;
    private static final int HANDLE_ACTION_ERROR = 16;
    private static final int HANDLE_ACTION_SUCCESS = 17;
    private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;
    private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;

    /**
     * Intent extra key for the maximum number of pictures; read from the incoming intent and
     * forwarded unchanged to SelectImgActivity.
     */
    public static final String INTENT_DATA_NUM_LIMIT = "intent_data_num_limit";

    private ImageButton mBackButton;
    private Button mCompleteButton;
    private ListView mDynamicListView;

    private ClassAlbumAdapter mNameAdapter;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place on each successful
     * load, so the adapter and the activity share the same list object.
     */
    private List<AlbumNameInte> albumNameInteList = new ArrayList<AlbumNameInte>();

    /**
     * Written in update after parsing and read by the handler only after
     * HANDLE_CLASS_ALBUM_INITIAL is posted, so the handler sees the parsed response.
     */
    private ClassAlbumInfo classAlbumInfo;
    private AlbumInfo mAlbumName;

    private LinearLayout mMainLayout;

    /**
     * Created lazily on the first show message and reused after that.
     */
    private NetLoadingDialog mDailog;

    /**
     * Stays 1 until initVar reads the extra, and the extra itself falls back to 1 when absent.
     */
    private int numLimit = 1;


    /**
     * Built on the main thread during construction, so handleMessage runs on the UI thread; the
     * worker thread and update only post messages to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_VAR_INITIALIZED:
                    bindView();
                    break;
                case HANDLE_CLASS_ALBUM_INITIAL:
                    albumNameInteList.clear();
                    // Every album element is cast to AlbumNameInte, so the parsed list must hold
                    // instances of that type.
                    for (int i = 0; i < classAlbumInfo.getAlbums().size(); i++) {
                        albumNameInteList.add((AlbumNameInte) classAlbumInfo.getAlbums().get(i));
                    }
                    // Reusing an existing adapter means a second load refreshes the same list view
                    // instead of replacing its adapter.
                    mNameAdapter = (ClassAlbumAdapter) mDynamicListView.getAdapter();
                    if (mNameAdapter == null) {
                        mNameAdapter = new ClassAlbumAdapter(SelectClassAlbumActivity.this, albumNameInteList);
                        mDynamicListView.setAdapter(mNameAdapter);
                    } else {
                        mNameAdapter.setData(albumNameInteList);
                        mNameAdapter.notifyDataSetChanged();
                    }
                    // The listener is set again on each load, replacing the previous one.
                    mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Log.v(TAG, "--- onItemClick position " + position + " id :" + id);
                            // The tapped item is cast to AlbumInfo and sent as the
                            // intent_data_pictures extra together with the current numLimit.
                            mAlbumName = (AlbumInfo) parent.getAdapter().getItem(position);

                            //请求对应的照片信息
                            Intent intent = new Intent(SelectClassAlbumActivity.this, SelectImgActivity.class);
                            intent.putExtra("intent_data_pictures", mAlbumName);
                            intent.putExtra(SelectClassAlbumActivity.INTENT_DATA_NUM_LIMIT, numLimit);
                            startActivity(intent);

                        }});
                    break;
                case HANDLE_CLASS_ALBUM_INITIAL_ERROR:
                // msg.obj is concatenated into the toast, so a missing server message shows as the
                // text null.
                case HANDLE_ACTION_ERROR:
                    Toast.makeText(getApplicationContext(), "操作失败," + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case HANDLE_ACTION_SUCCESS:
                    mNameAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                    break;
                case HANDLE_NET_ERROR_PROMPT:
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_NET_NOT_AVAILABLE:
                    Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG).show();
                    break;
                case HANDLE_SHOW_PROGRESS_DIALOG:
                    // Created only once; later show messages reuse the same dialog.
                    if (mDailog == null) {
                        mDailog = new NetLoadingDialog(SelectClassAlbumActivity.this);
                    }
                    mDailog.loading();

                    break;
                case HANDLE_DISMISS_PROGRESS_DIALOG:
                    // Dismissing before any show does nothing.
                    if (mDailog != null) {
                        mDailog.dismissDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class_album);
        // initVar runs off the main thread. Its messages are handled only after onCreate returns,
        // so initView has already found the list view by then.
        new Thread(new Runnable() {

            @Override
            public void run() {
                initVar();
                // Posted even when initVar took the finish-and-login path or found no network.
                mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
            }
        }).start();

        initView();
    }


    /**
     * 初始化界面组件
     */
    private void initView() {
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mCompleteButton = (Button) findViewById(R.id.btn_complete);
        mDynamicListView = (ListView) findViewById(R.id.list_class_dynamic);
        mMainLayout = (LinearLayout) findViewById(R.id.layout_main);

        mBackButton.setOnClickListener(this);
        mCompleteButton.setOnClickListener(this);
    }

    /**
     * 绑定界面组件
     */
    private void bindView() {

    }

    /**
     * 初始化数据
     */
    private void initVar() {
        // Both the login flag and the stored response info are required; otherwise this screen
        // closes and the login screen opens.
        if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
            //获取数量限制
            numLimit = getIntent().getIntExtra(INTENT_DATA_NUM_LIMIT, 1);
            if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
                ClassAlbumRequest classAlbumRequest = new ClassAlbumRequest(LoginState.getsLoginResponseInfo().getUserid(), LoginState.getsLoginResponseInfo().getClassid());
                classAlbumRequest.setType("0");
                // Registers this activity as the observer, so the response arrives through update.
                HttpManager.getInstance().post("https://api.server.example/api/server.php?action=activity:list", classAlbumRequest, SelectClassAlbumActivity.this);
            } else {
                mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
            }
        } else {
            finish();
            Intent loginIntent = new Intent(SelectClassAlbumActivity.this, LoginActivity.class);
            startActivity(loginIntent);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back discards the chosen images by clearing the shared cache, whereas complete
                // keeps them and reports RESULT_OK to the caller.
                finish();
                Cache.sChosenAlbumImageInfoList.clear();
                break;
            case R.id.btn_complete:
                setResult(Activity.RESULT_OK);
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        Log.v(TAG, "--- update");
        // Every notification is assumed to carry an HttpResponseContent.
        HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
        // Responses for other actions are ignored.
        if (responseContent.getAction().equals("https://api.server.example/api/server.php?action=activity:list")) {

            Log.v(TAG, "class album :" + responseContent.getStatusCode());

            //隐藏loading 对话框
            mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
            if (responseContent.getStatusCode() == 200) {
                Gson gson = new Gson();
                classAlbumInfo = gson.fromJson(responseContent.getResponseText(), ClassAlbumInfo.class);
                // A result of "0" counts as success; a null result goes to the error branch rather
                // than throwing.
                if (classAlbumInfo.getResult() != null && classAlbumInfo.getResult().equals("0")) {
                    mHandler.sendEmptyMessage(HANDLE_CLASS_ALBUM_INITIAL);
                } else {
                    // The server message travels as msg.obj into the failure toast.
                    Message msg = mHandler.obtainMessage(HANDLE_CLASS_ALBUM_INITIAL_ERROR, classAlbumInfo.getMessage());
                    mHandler.sendMessage(msg);
                }
            } else {
                // Any status other than 200 gets only the generic network error toast.
                mHandler.sendEmptyMessage(HANDLE_NET_ERROR_PROMPT);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Matches the back button: close and clear the shared cache of chosen images.
        finish();
        Cache.sChosenAlbumImageInfoList.clear();
    }

}
