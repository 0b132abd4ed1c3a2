package com.talsarel.message;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.PushMessageAdapter;
import com.talsarel.common.pojo.PushInfo;
import com.talsarel.common.utils.ActivitiesUtil;
import com.talsarel.common.utils.DataHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的消息: the push messages received by NettyClientService (raw table PushInfo) for the current
 * user, newest first. Opened from the home page's push banner and from the push notification.
 * "编辑" shows a checkbox on every row; "删除" removes the checked messages from the table.
 */
public class MyMessagesActivity extends BaseActivity implements View.OnClickListener {

    private DataHelper myOpenHelper;
    private SQLiteDatabase sqlitedb;

    private ImageButton mBack;
    private TextView mEdit;
    private Button mDelete;
    private ListView listView;

    /** The adapter holds this same instance. */
    private List<PushInfo> mPushList = new ArrayList<PushInfo>();
    private PushMessageAdapter pushMessageAdapter;

    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_messages);
        try {
            myOpenHelper = new DataHelper(this);
            sqlitedb = myOpenHelper.getWritableDatabase();
            initView();
            getDbData(LoginState.getsLoginResponseInfo().getUserid());
            pushMessageAdapter = new PushMessageAdapter(this, mPushList);
            pushMessageAdapter.setCheckClickLinstener(new PushMessageAdapter.onCheckClickLinstener() {
                @Override
                public void onCheckClick(int position, CheckBox checkBox) {
                    mPushList.get(position).setIsCheck(checkBox.isChecked());
                }
            });
            listView.setAdapter(pushMessageAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            ActivitiesUtil.againLogin(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sqlitedb != null) {
            sqlitedb.close();
        }
    }

    private void initView() {
        mBack = (ImageButton) findViewById(R.id.btn_back);
        mEdit = (TextView) findViewById(R.id.btn_edit);
        mDelete = (Button) findViewById(R.id.btn_delete);
        listView = (ListView) findViewById(R.id.message_list);
        mBack.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mDelete.setOnClickListener(this);
    }

    /**
     * The user's messages, newest (last inserted) first.
     */
    private void getDbData(String userId) {
        mPushList.clear();
        Cursor cursor = sqlitedb.rawQuery("SELECT * FROM PushInfo where userId=? order by _id desc",
                new String[]{userId});
        while (cursor.moveToNext()) {
            PushInfo pushInfo = new PushInfo();
            pushInfo.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            pushInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
            pushInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            pushInfo.setSender(cursor.getString(cursor.getColumnIndex("sender")));
            pushInfo.setSenderName(cursor.getString(cursor.getColumnIndex("senderName")));
            pushInfo.setFacePath(cursor.getString(cursor.getColumnIndex("facePath")));
            pushInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            pushInfo.setEachData(cursor.getString(cursor.getColumnIndex("eachData")));
            pushInfo.setDate(cursor.getString(cursor.getColumnIndex("date")));
            pushInfo.setMdFlag(cursor.getString(cursor.getColumnIndex("mdFlag")));
            pushInfo.setIsEdit(isEdit);
            mPushList.add(pushInfo);
        }
        cursor.close();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_edit:
                setEdit(!isEdit);
                break;
            case R.id.btn_delete:
                deleteChecked();
                break;
            default:
                break;
        }
    }

    /**
     * Turns the checkboxes on or off; leaving edit mode unchecks every row.
     */
    private void setEdit(boolean edit) {
        isEdit = edit;
        for (PushInfo pushInfo : mPushList) {
            pushInfo.setIsEdit(edit);
            if (!edit) {
                pushInfo.setIsCheck(false);
            }
        }
        mEdit.setText(edit ? R.string.my_messages_done : R.string.my_messages_edit);
        mDelete.setVisibility(edit ? View.VISIBLE : View.GONE);
        pushMessageAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the checked messages from the table and the list.
     */
    private void deleteChecked() {
        Iterator<PushInfo> it = mPushList.iterator();
        while (it.hasNext()) {
            PushInfo pushInfo = it.next();
            if (pushInfo.getIsCheck()) {
                sqlitedb.delete("PushInfo", "_id = ?", new String[]{pushInfo.get_id() + ""});
                it.remove();
            }
        }
        pushMessageAdapter.notifyDataSetChanged();
    }
}
