/*
 * Shows a list of milestone albums the user can pick from, and returns the chosen one to the
 * calling screen. On create it reads the preselected album id from the intent and attaches an
 * adapter to an empty list. It then posts a request for the albums. The reply is parsed on a
 * worker thread and passed through mHandler, which refills mileageList on the main thread and
 * refreshes the adapter. Tapping an item toggles albumId. The back key, the back button and the
 * finish text each return the album whose id equals albumId under result code
 * REQUEST_SEL_MILEAGE_ID, then close.
 */
package com.talsarel.babymilestone;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.R;
import com.talsarel.babymilestone.adapter.MileageAlbumListAdapter;
import com.talsarel.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.constant.FamilyConstant;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Acts as its own click listener for the two header views and as the adapter's item-click
 * callback, so every selection change goes through this class.
 */
public class MileageAlbumsActivity extends BaseActivity implements View.OnClickListener, MileageAlbumListAdapter.MileageSelOnItemClickListener {

    private static String TAG = MileageAlbumsActivity.class.getSimpleName();

    private ImageButton btn_back;
    private TextView finish;
    private MyListView listView;
    private MileageAlbumListAdapter mileageAlbumListAdapter;
    /**
     * One instance for the activity's whole life: the adapter is given this reference, and the
     * handler clears and refills it in place rather than replacing it.
     */
    private List<MileagelbumsInfo> mileageList = new ArrayList<MileagelbumsInfo>();
    /**
     * Created lazily by whichever handler case first needs it, so every dialog call after the null
     * check has an instance to work on.
     */
    private NetLoadingDialog mDailog;

    private String inesrtMileage;
    /**
     * Id of the selected album: null when the intent has no "albumId" extra, and "" after the
     * selected item is tapped a second time.
     */
    private String albumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mileage_list);

        // initVar must run before showMileageAlbum so the adapter starts with the preselected id,
        // and initView must run before it so listView is set.
        initVar();
        initView();
        bindView();

        // Attaches the adapter while the list is still empty, so the later refresh only has to
        // notify it.
        showMileageAlbum();

        requestVolleyMileageAlbumsList();  // 请求服务器，获取里程碑相册列表

    }

    /**
     * The first call creates the adapter around mileageList and attaches it. Later calls push the
     * current albumId and list and ask the view to redraw, so the highlighted row follows the
     * selection.
     */
    private void showMileageAlbum() {

        if (mileageAlbumListAdapter == null) {

            mileageAlbumListAdapter = new MileageAlbumListAdapter(MileageAlbumsActivity.this, this, mileageList);
            mileageAlbumListAdapter.setAlbumId(albumId);
            listView.setAdapter(mileageAlbumListAdapter);
        } else {

            mileageAlbumListAdapter.setAlbumId(albumId);
            mileageAlbumListAdapter.setMileageList(mileageList);
            mileageAlbumListAdapter.notifyDataSetChanged();
        }
    }

    private void initVar() {
        inesrtMileage = getIntent().getStringExtra("inesrtMileage");
        albumId = getIntent().getStringExtra("albumId");
    }

    private void initView() {
        try {
            listView = (MyListView) findViewById(R.id.mileage_List);
            btn_back = (ImageButton) findViewById(R.id.btn_back);
            finish = (TextView) findViewById(R.id.finish);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If a view was not found, the NullPointerException is caught and printed, and any listener
     * after it stays unbound.
     */
    private void bindView() {
        try {
            btn_back.setOnClickListener(this);
            finish.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button and the finish text share one exit path.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.finish: {
                Intent intent = new Intent();

                // The first album whose id equals albumId is returned. With no match, the
                // "mileagebumsInfo" extra is never put, so the caller gets an intent without that
                // key.
                if (mileageList != null && mileageList.size() > 0) {
                    int count = mileageList.size();
                    for (int i = 0; i < count; i++) {
                        if (albumId != null && albumId.equals(mileageList.get(i).getAlbum_id())) {
                            MileagelbumsInfo info = mileageList.get(i);

                            intent.putExtra("mileagebumsInfo", info);
                            break;
                        }
                    }
                }
                // The result code is REQUEST_SEL_MILEAGE_ID rather than RESULT_OK, so the caller
                // must compare against that constant.
                setResult(FamilyConstant.REQUEST_SEL_MILEAGE_ID, intent);
                finish();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "--- onDestroy() ---");
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.v(TAG, "--- onConfigurationChanged ---");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on the main thread. HANDLE_SHOW_PROGRESS_LOAD_DIALOG shows the loading dialog,
     * HANDLE_MILEAGE_ALBUMS_LIST_MSG_ID replaces the album list, HANDLE_EXCEPTION_MSG_ID dismisses
     * the dialog and toasts the server message, and HANDLE_NET_ERROR_MSG_ID dismisses the dialog.
     * Any other code does nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    case FamilyConstant.HANDLE_MILEAGE_ALBUMS_LIST_MSG_ID: {
                        // Unchecked cast: the list is the ArrayList built in operateDataObj.
                        // Clearing and then adding keeps the adapter's reference valid.
                        List<MileagelbumsInfo> list = (List<MileagelbumsInfo>) msg.obj;
                        mileageList.clear();
                        mileageList.addAll(list);

                        showMileageAlbum();

                        // Creates a dialog only if none exists, so that dismissDialog is never
                        // called on null.
                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(MileageAlbumsActivity.this);
                        }
                        mDailog.dismissDialog();

                        break;
                    }


                    // Sent both for a null response and for a Volley failure. It only dismisses
                    // the dialog, and no toast is shown from this case.
                    case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
                        if (mDailog != null) {
                            mDailog.dismissDialog();
                        }
                        break;

                    case FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG:
                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(MileageAlbumsActivity.this);
                        }
                        mDailog.loading();
                        break;

                    case FamilyConstant.HANDLE_EXCEPTION_MSG_ID: {

                        String retMsg = (String) msg.obj;

                        if (mDailog == null) {
                            mDailog = new NetLoadingDialog(MileageAlbumsActivity.this);
                        }

                        mDailog.dismissDialog();

                        Toast.makeText(MileageAlbumsActivity.this, retMsg, Toast.LENGTH_SHORT).show();

                        break;
                    }


                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * 请求获取里程碑相册列表
     */
    private void requestVolleyMileageAlbumsList() {
        try {
            // When no network is available, nothing is sent and no dialog is shown, so the list
            // stays empty.
            boolean conn = NetworkHelper.isNetworkAvailable(this);

            if (conn) {
                // Shows the loading dialog before the request goes out. The
                // HANDLE_MILEAGE_ALBUMS_LIST_MSG_ID, HANDLE_EXCEPTION_MSG_ID or
                // HANDLE_NET_ERROR_MSG_ID handler cases dismiss it.
                mHandler.sendEmptyMessage(FamilyConstant.HANDLE_SHOW_PROGRESS_LOAD_DIALOG);

                MileageRo mileageRo = new MileageRo();
                mileageRo.setParmKey("getMileageAlbums");

                // The POST body is built from a MileageRo whose parmKey is "getMileageAlbums"; the
                // same name is passed as the request tag.
                String requestMileageAlbums = Md5Util.organizeMileageAlbumsMsg(mileageRo);

                HttpUtils.loadJsonStringPost(MileageAlbumsActivity.this, "https://interface.example/mycen/interface3.0/photo", requestMileageAlbums,
                        "getMileageAlbums", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        // A null response is treated the same as a network error.
                        if (response != null) {
                            // 表示请求解析获得正确的返回值，则解析数据，如果有数据则显示
                            JSONObject jsonObject = JSONObject.fromObject(response.toString());
                            String ret_code = jsonObject.getString("ret_code");

                            // Only "0000" counts as success. Any other code sends ret_msg to the
                            // handler as HANDLE_EXCEPTION_MSG_ID.
                            if ("0000".equals(ret_code)) {

                                // With no ret_data key, this path sends no message to the handler.
                                if (jsonObject.get("ret_data") != null) {
                                    JSONArray myArrays = jsonObject.getJSONArray("ret_data");

                                    operateDataObj(myArrays);
                                }
                            } else {
                                // 服务器返回错误，显示错误信息
                                String retMsg = jsonObject.getString("ret_msg");
                                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID, retMsg);
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        // Dismisses the dialog through the handler and shows the net_error string
                        // as a long toast.
                        mHandler.sendEmptyMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                        Toast.makeText(MileageAlbumsActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    }
                }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Parses the album array with Gson on a worker thread and hands the finished list to mHandler
     * as a HANDLE_MILEAGE_ALBUMS_LIST_MSG_ID message. A null or empty array still sends an empty
     * list, which clears what is shown.
     */
    private void operateDataObj(final JSONArray myArrays) {
        // Parsing runs off the main thread, and the result comes back only through mHandler. As a
        // result, mileageList is read and written only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MileagelbumsInfo> list = new ArrayList<MileagelbumsInfo>();

                if (myArrays != null && myArrays.size() > 0) {
                    int icount = myArrays.size();

                    for (int i = 0; i < icount; i++) {
                        JSONObject jsonObj = myArrays.getJSONObject(i);
                        // A fresh Gson is made for each element. Each element is converted back to
                        // a string and bound to MileagelbumsInfo by field name.
                        Gson gson = new Gson();
                        MileagelbumsInfo mileagelbumsInfo = gson.fromJson(jsonObj.toString(), MileagelbumsInfo.class);
                        list.add(mileagelbumsInfo);
                    }
                }

                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_MILEAGE_ALBUMS_LIST_MSG_ID, list);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Unlike an item tap, which sets a result at once, this looks up the album by albumId at
        // exit. After a deselect, albumId is "" and the returned info is null.
        Intent intent = new Intent();

        MileagelbumsInfo info = null;

        if (mileageList != null && mileageList.size() > 0) {
            int count = mileageList.size();
            for (int i = 0; i < count; i++) {
                // With albumId null or empty, or no album matching it, info stays null. A null
                // "mileagebumsInfo" extra is still put, under result code REQUEST_SEL_MILEAGE_ID.
                if (albumId != null && albumId.equals(mileageList.get(i).getAlbum_id())) {
                    info = mileageList.get(i);
                    break;
                }
            }
        }
        intent.putExtra("mileagebumsInfo", info);
        setResult(FamilyConstant.REQUEST_SEL_MILEAGE_ID, intent);
        finish();
    }

    @Override
    public void onItemMileageSelClickEvent(int postion) {
        try {
            // A position outside the list throws IndexOutOfBoundsException, which is caught and
            // printed below with nothing changed.
            if (mileageList != null && mileageList.size() > 0) {

                if (albumId != null && !"".equals(albumId) && albumId.equals(mileageList.get(postion).getAlbum_id())) {
                    albumId = "";
                } else {
                    albumId = mileageList.get(postion).getAlbum_id();
                }

                // The adapter is given the new id and redrawn so the check mark moves or clears
                // straight away.
                mileageAlbumListAdapter.setAlbumId(albumId);
                mileageAlbumListAdapter.notifyDataSetChanged();

                Intent intent = new Intent();

                Bundle bundle = new Bundle();

                // The tapped item is put in the result even when the tap just cleared the
                // selection.
                MileagelbumsInfo info = mileageList.get(postion);//注意是从item中获取的对象

                bundle.putSerializable("mileagebumsInfo", info);

                intent.putExtras(bundle);

                // Sets the result but leaves the activity open. When onBackPressed or onClick runs
                // later, it calls setResult again and replaces this intent before finishing.
                setResult(FamilyConstant.REQUEST_SEL_MILEAGE_ID, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
