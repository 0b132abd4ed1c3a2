/*
 * Shows the classes the logged-in user can switch between, and opens the main screen for whichever
 * one is chosen. Tapping an entry makes it the current login at once. The close button instead
 * reloads the current class's load cards. Online, it posts a request; the reply comes back through
 * update(), which rewrites the local LoadCardInfo table and then opens the main screen through
 * mHandler. Offline, it reads cached cards from that same table and goes on only if it finds some.
 * onCreate needs mounted external storage before it runs initVar, initView and bindView in that
 * order; the database opened in initVar is closed in onDestroy.
 */
package com.talsarel.moreclass;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.MainActivity;
import com.talsarel.R;
import com.talsarel.adapter.ClassListAdapter;
import com.talsarel.common.pojo.LoadCardInfo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.RequestLoadcard;
import com.talsarel.common.pojo.WeekLoadCardResponse;
import com.talsarel.common.utils.ActivitiesUtil;
import com.talsarel.common.utils.DataHelper;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.push.commen.NettyContant;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 更多班级界面
 */
public class MoreClassrSelChangeActivity extends BaseActivity implements View.OnClickListener, Observer {

    /**
     * Message codes that update() sends to mHandler; handleMessage switches on these two values.
     */
    private static final int HANDLE_WEEK_LOAD_CARD_REQUEST_OK = 23;
    private static final int HANDLE_WEEK_LOAD_CARD_REQUEST_NO = 33;

    /**
     * This URL is the endpoint posted to and also the key that update() compares against
     * getAction(), so a reply is recognised only if the same string is used in both places.
     */
    private static final String SERVER_ACTION_WEEK_LOAD_CARD_REQUEST = "https://v1.kindergarten.example/api/server.php?action=work:load_card";

    private ListView moreClassListView;
    private ImageButton btn_close;


    private ClassListAdapter adapter;

    private PtrFrameLayout mPtrFrame;

    /**
     * Opened in initVar and closed in onDestroy; update() deletes and inserts through sqlitedb,
     * and getCardInfoList reads through it.
     */
    private DataHelper myOpenHelper;
    private SQLiteDatabase sqlitedb;

    private NetLoadingDialog mDialog;

    /**
     * initVar replaces this with LoginState.getLoginList(); the adapter shows it, and onItemClick
     * uses the clicked position as an index into it.
     */
    private List<LoginResponseInfo> loginList = new ArrayList<LoginResponseInfo>();

    private RequestLoadcard mRequestLoadcard;
    /**
     * Filled in one of two ways: update() replaces it with the server's list, or getCardInfoList
     * appends cached rows to it. The offline path then checks its size.
     */
    private List<LoadCardInfo> mLoadCardInfoList = new ArrayList<LoadCardInfo>();

    /**
     * Private "userInfo" preferences; SaveData writes the user id through editor.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_class_list);
        // Without mounted external storage nothing is set up; the user sees a toast and the
        // activity closes.
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            initVar();
            initView();
            bindView();
        } else {
            Toast.makeText(this, "请插入SD卡！！",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 退出时关闭数据库链接
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != sqlitedb) {
            sqlitedb.close();
        }
    }


    /**
     * Must run before initView, because the adapter built there is given the loginList loaded
     * here.
     */
    private void initVar() {
        myOpenHelper = new DataHelper(this);
        sqlitedb = myOpenHelper.getWritableDatabase();
        loginList = LoginState.getLoginList();
        mLoadCardInfoList = new ArrayList<LoadCardInfo>();
        sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE); //私有数据
        editor = sharedPreferences.edit();//获取编辑器
    }


    private void initView() {
        mPtrFrame = (PtrFrameLayout) findViewById(R.id.pullList);
        moreClassListView = (ListView) findViewById(R.id.listview);
        btn_close = (ImageButton) findViewById(R.id.btn_close);
        if (adapter == null) {
            adapter = new ClassListAdapter(MoreClassrSelChangeActivity.this, loginList);
            moreClassListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Needs the views that initView finds, so it runs after it.
     */
    private void bindView() {
        btn_close.setOnClickListener(this);
        moreClassListView.setOnItemClickListener(new BabyOnItemClickListener());
    }

    /**
     * Observer callback for the post made in requestWeekloadCard, which passes this activity as
     * the observer. Cards are stored only when the reply's action matches, its status is 200 and
     * its result is "0". A wrong data type or unparseable JSON throws, and the catch at the end
     * only prints the error.
     */
    @Override
    public void update(Observable observable, Object data) {
        try {
            HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
            if (responseContent != null) {
                if (responseContent.getAction().equals(SERVER_ACTION_WEEK_LOAD_CARD_REQUEST)) {
                    if (responseContent.getStatusCode() == 200) {
                        Gson gson = new Gson();
                        WeekLoadCardResponse weekLoadCardResponse = gson.fromJson(responseContent.getResponseText(), WeekLoadCardResponse.class);
                        // A result of "0" means success; any other result sends the NO message,
                        // which shows a login-failed toast.
                        if (weekLoadCardResponse.getResult().equals("0")) {
                            Message msg = mHandler.obtainMessage(HANDLE_WEEK_LOAD_CARD_REQUEST_OK);
                            mLoadCardInfoList = weekLoadCardResponse.getList();
                            //删除已经存在的卡片
                            if (LoginState.getsLoginResponseInfo() != null) {
                                String[] whereArgs = new String[]{LoginState.getsLoginResponseInfo().getClassid(), LoginState.getsLoginResponseInfo().getTerm_id()};
                                sqlitedb.delete("LoadCardInfo", "classid=? AND termid=?", whereArgs);
                                // Each row stores only the template id and title from the reply,
                                // plus the class and term ids of the current login; home and
                                // school come from the new object's own getters.
                                for (int i = 0; i < mLoadCardInfoList.size(); i++) {
                                    LoadCardInfo loadCardInfo = new LoadCardInfo();
                                    loadCardInfo.setClassid(LoginState.getsLoginResponseInfo().getClassid());
                                    loadCardInfo.setTermid(LoginState.getsLoginResponseInfo().getTerm_id());
                                    loadCardInfo.setCard_template_id(mLoadCardInfoList.get(i).getCard_template_id());
                                    loadCardInfo.setCard_title(mLoadCardInfoList.get(i).getCard_title());
                                    // Each insert has its own try, so one failed row does not stop
                                    // the rows after it.
                                    try {
                                        ContentValues locadCardValues = new ContentValues();
                                        createLoadCardResponseValues(locadCardValues, loadCardInfo);
                                        //插入本地数据库
                                        sqlitedb.insert("LoadCardInfo", null, locadCardValues);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Sent only after the loop, so the main screen opens once every
                                // row has been written. Because mHandler was created on the
                                // activity's thread, the screen change runs there whatever thread
                                // calls update().
                                mHandler.sendMessage(msg);
                            }

                        } else {
                            Message msg = mHandler.obtainMessage(HANDLE_WEEK_LOAD_CARD_REQUEST_NO);
                            mHandler.sendMessage(msg);
                        }

                    } else {

                        Message msg = mHandler.obtainMessage(12);

                        mHandler.sendMessage(msg);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The keys match the LoadCardInfo column names that getCardInfoList reads back. If either
     * argument is null, nothing is put.
     */
    private void createLoadCardResponseValues(ContentValues locadCardValues, LoadCardInfo loadCardInfo) {
        if (locadCardValues != null && loadCardInfo != null) {
            locadCardValues.put("card_template_id", loadCardInfo.getCard_template_id());
            locadCardValues.put("card_title", loadCardInfo.getCard_title());
            locadCardValues.put("classid", loadCardInfo.getClassid());
            locadCardValues.put("home", loadCardInfo.getHome());
            locadCardValues.put("school", loadCardInfo.getSchool());
            locadCardValues.put("termid", loadCardInfo.getTermid());
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success path: clears the activity stack, marks the user logged in, opens
                // MainActivity and closes this screen.
                case HANDLE_WEEK_LOAD_CARD_REQUEST_OK:
                    ActivitiesUtil.popAllActivity();
                    LoginState.setLogin(true);
                    LoginState.setsLoginResponseInfo(LoginState.getsLoginResponseInfo());
                    Intent intent = new Intent(MoreClassrSelChangeActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();

                    break;
                case HANDLE_WEEK_LOAD_CARD_REQUEST_NO:
                    Toast.makeText(MoreClassrSelChangeActivity.this, "登入失败,请重新登入！",
                            Toast.LENGTH_LONG).show();

                    break;

            }
        }
    };


    /**
     * Online, the post is asynchronous and its result arrives in update(); selLoginResponseInfo is
     * used only by the offline branch, which loads cards from the local cache instead.
     */
    private void requestWeekloadCard(Object request, LoginResponseInfo selLoginResponseInfo) {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            HttpManager.getInstance().post(SERVER_ACTION_WEEK_LOAD_CARD_REQUEST, request, this);
        } else {
            Toast.makeText(this, getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
            try {
                // Cached rows are appended to mLoadCardInfoList, so the size check counts them.
                // For example, 3 cached rows for this class and term give a size of 3 and the main
                // screen opens; 0 rows leave only the network-error toast.
                getCardInfoList(selLoginResponseInfo);
                if (mLoadCardInfoList.size() > 0) {
                    LoginState.setLogin(true);
                    LoginState.setsLoginResponseInfo(selLoginResponseInfo);
                    // Tells the activity that started this one that a class is now active.
                    setResult(MoreClassrSelChangeActivity.RESULT_OK);
                    SaveData();
                    Intent intent = new Intent(MoreClassrSelChangeActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads every cached card for the given class and term and appends each one to
     * mLoadCardInfoList; the list is not cleared first.
     */
    private void getCardInfoList(LoginResponseInfo selLoginResponseInfo) {
        String sql = "SELECT * FROM LoadCardInfo where classid=? and termid=?";
        String[] selectionArgs = new String[]{selLoginResponseInfo.getClassid(), selLoginResponseInfo.getTerm_id()};
        Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
        LoadCardInfo cardInfo;
        // 遍历本地列表
        while (cursor.moveToNext()) {
            cardInfo = new LoadCardInfo();
            cardInfo.setCard_template_id(cursor.getString(cursor.getColumnIndex("card_template_id")));
            cardInfo.setCard_title(cursor.getString(cursor.getColumnIndex("card_title")));
            cardInfo.setClassid(cursor.getString(cursor.getColumnIndex("classid")));
            cardInfo.setHome(cursor.getString(cursor.getColumnIndex("home")));
            cardInfo.setSchool(cursor.getString(cursor.getColumnIndex("school")));
            cardInfo.setTermid(cursor.getString(cursor.getColumnIndex("termid")));

            mLoadCardInfoList.add(cardInfo);
        }
        cursor.close();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_close:
                // Does nothing without a current login. When online, the activity stays open
                // until the reply has come.
                if (LoginState.getsLoginResponseInfo() != null) {
                    // The request identifies cards by the current login's class id and term id,
                    // the same pair used as keys in the local table.
                    mRequestLoadcard = new RequestLoadcard(LoginState.getsLoginResponseInfo().getClassid(), LoginState.getsLoginResponseInfo().getTerm_id());
                    requestWeekloadCard(mRequestLoadcard, LoginState.getsLoginResponseInfo());
                    // The network is checked a second time here; when offline, the activity closes
                    // even if no cached cards were found.
                    if (!NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                        finish();
                    }
                }
                break;

            default:
                break;
        }


    }

    public class BabyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                // A null or empty list means the tap is ignored.
                if (loginList != null && loginList.size() > 0) {
                    final LoginResponseInfo selLoginResponseInfo = loginList.get(position);


                    // Set before SaveData, which reads the user id from the current login.
                    LoginState.setsLoginResponseInfo(selLoginResponseInfo);
                    if (adapter == null) {
                        adapter = new ClassListAdapter(MoreClassrSelChangeActivity.this, loginList);
                        // Passes the flag "0" to the adapter; notifyDataSetInvalidated then makes
                        // the list redraw with it.
                        adapter.setSelFlag("0");
                        moreClassListView.setAdapter(adapter);
                    } else {
                        adapter.setLoginList(loginList);
                        adapter.setSelFlag("0");
                        adapter.notifyDataSetInvalidated();
                    }
                    SaveData();
                    // Same steps as the success path in mHandler, but no cards are fetched first.
                    ActivitiesUtil.popAllActivity();
                    LoginState.setLogin(true);
                    LoginState.setsLoginResponseInfo(LoginState.getsLoginResponseInfo());
                    Intent intent = new Intent(MoreClassrSelChangeActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Stores the current login's user id under "userId" with a synchronous commit. The push user
     * code is set to that id with "1" appended, so an id of "42" becomes "421". If there is no
     * current login, the exception is caught and only printed.
     */
    private void SaveData() {
        //保存对应信息

        try {
            editor.putString("userId", LoginState.getsLoginResponseInfo().getUserid());
            editor.commit();//提交
            NettyContant.LOGINUSER.setUserCode(LoginState.getsLoginResponseInfo().getUserid() + "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
