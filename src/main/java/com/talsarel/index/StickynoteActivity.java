/*
 * Shows and adds sticky notes for the logged-in user, kept in the SticknoteInfo table of a local
 * SQLite database that is opened for writing in onCreate and closed in onDestroy. onCreate runs
 * initVar before initView and getDbData, because the query needs both the open database and the
 * user id that initView reads from LoginState. The list holds rows in reverse query order, and a
 * new note is placed at its front. One button shows or hides the edit area, and publishing inserts
 * the text, checks the insert, updates the list and clears the input.
 */
package com.talsarel.index;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.SticknoteAdpter;
import com.talsarel.common.pojo.SticknoteInfo;
import com.talsarel.common.utils.DataHelper;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 便笺
 */
public class StickynoteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list shared with the adapter; addData changes it in place and then notifies, so it
     * must stay the same instance.
     */
    private List<SticknoteInfo> mSticknoteList;

    private DataHelper myOpenHelper;
    /**
     * Opened writable in initVar and kept for the activity's life, serving both the initial query
     * and each insert.
     */
    private SQLiteDatabase sqlitedb;

    private SticknoteAdpter sticknoteAdpter;

    private String userid;

    /**
     * Last formatted timestamp, at second resolution; addData also uses it as the key to look the
     * new row up again.
     */
    private String time;
    private SimpleDateFormat formatter;
    private Date mdate;
    private TextView pushlish;

    private ImageView mEdit;

    private ImageView mBack;

    private LinearLayout mLayout;

    private EditText mContent;

    private ListView listView;

    /**
     * Mirrors mLayout's visibility as set by the edit button; it starts false, so the first tap
     * sets the layout VISIBLE.
     */
    private Boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickynote);
        mSticknoteList = new ArrayList<SticknoteInfo>();
        initVar();
        initView();
        getDbData();

        mEdit.setOnClickListener(this);
        pushlish.setOnClickListener(this);
        mBack.setOnClickListener(this);

        // The adapter is built after getDbData has filled the list, so its first layout already
        // shows stored notes.
        sticknoteAdpter = new SticknoteAdpter(this, mSticknoteList);
        listView.setAdapter(sticknoteAdpter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sqlitedb != null) {
            // Closing here ends the connection used by every query and insert, so none may run
            // after onDestroy.
            sqlitedb.close();
        }
    }

    private void initVar() {
        myOpenHelper = new DataHelper(this);
        sqlitedb = myOpenHelper.getWritableDatabase();
    }

    /**
     * 初始查询
     */
    private void getDbData() {
        String sticknoteSql = "SELECT * FROM SticknoteInfo where user_id=?";
        String[] args = {userid};
        Cursor cursor = sqlitedb.rawQuery(sticknoteSql, args);
        while (cursor.moveToNext()) {
            // Rows already match user_id through the bound argument, so this check holds for each
            // of them.
            if (cursor.getString(cursor.getColumnIndex("user_id")).equals(userid)) {
                SticknoteInfo sticknoteInfo = new SticknoteInfo();
                // Doubled single quotes are collapsed back to one, undoing the doubling addData
                // applies before insert; stored it''s is shown as it's.
                String contentString = cursor.getString(cursor.getColumnIndex("content")).replaceAll("''", "'");
                sticknoteInfo.setContent(contentString);
                sticknoteInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
                mSticknoteList.add(sticknoteInfo);
            }
        }
        cursor.close();
        // Reversing puts the last row returned by the query at the top of the list.
        Collections.reverse(mSticknoteList);
    }

    private void initView() {
        pushlish = (TextView) findViewById(R.id.sticknote_publish);
        mEdit = (ImageView) findViewById(R.id.stick_revise);
        mLayout = (LinearLayout) findViewById(R.id.is_edit);
        mBack = (ImageView) findViewById(R.id.stick_back);
        mContent = (EditText) findViewById(R.id.edit_stickynote);
        // Needs a login response to be present; userid is later bound into both the query and
        // every new row.
        userid = LoginState.getsLoginResponseInfo().getUserid();
        formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        listView = (ListView) findViewById(R.id.sticky_list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stick_back:
                this.finish();
                break;
            case R.id.stick_revise:
                if (isEdit) {
                    mLayout.setVisibility(View.GONE);
                    isEdit = false;
                } else {
                    mLayout.setVisibility(View.VISIBLE);
                    isEdit = true;
                }
                break;
            case R.id.sticknote_publish:
                addData();
                // The input is cleared even when addData rejects blank text or reports a failed
                // insert.
                mContent.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 添加
     */
    private void addData() {
        // Each ' becomes '' before the blank check and the insert, so the stored content holds
        // doubled quotes.
        String conEdit = mContent.getText().toString().replaceAll("'", "''");
        // conEdit is never null here. Text that is empty or only spaces is rejected with a toast,
        // while tabs or newlines alone pass the check.
        if (conEdit == null || conEdit.replaceAll(" ", "").equals("")) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
            return;
        }
        mdate = new Date(System.currentTimeMillis());
        time = formatter.format(mdate);
        SticknoteInfo sticknoteInfo = new SticknoteInfo();
        sticknoteInfo.setContent(conEdit);
        sticknoteInfo.setTime(time);
        sticknoteInfo.setUser_id(userid);
        try {
            ContentValues sticknoteInfoValues = new ContentValues();
            sticknoteInfoValues(sticknoteInfoValues, sticknoteInfo);
            // insert returns -1 on failure rather than throwing.
            long rowId = sqlitedb.insert("SticknoteInfo", null, sticknoteInfoValues);
            // Success needs the insert to return a row id and a row to exist with the same
            // time string.
            String sql = "SELECT * FROM SticknoteInfo where time=?";
            String[] selectionArgs = {sticknoteInfo.getTime() + ""};
            Cursor cursor = sqlitedb.rawQuery(sql, selectionArgs);
            boolean flag = false;
            // moveToLast is true when at least one row has this time string, which can also be an
            // earlier note saved within the same second.
            if (rowId != -1 && cursor.moveToLast()) {
                flag = true;
            }
            cursor.close();
            if (!flag) {
                Toast.makeText(this, "添加失败，请重新添加", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            // An exception here is only printed, and the note is still added to the list below.
            e.printStackTrace();
        }
        // stored text keeps doubled quotes; the list shows it as read back from the database
        sticknoteInfo.setContent(conEdit.replaceAll("''", "'"));
        // Reverse, append, reverse puts the new note at index 0: [B, A] becomes [A, B], then [A,
        // B, C], then [C, B, A].
        Collections.reverse(mSticknoteList);
        mSticknoteList.add(sticknoteInfo);
        Collections.reverse(mSticknoteList);
        sticknoteAdpter.notifyDataSetChanged();
    }

    private void sticknoteInfoValues(ContentValues sticknoteValues, SticknoteInfo sticknote) {
        if (sticknoteValues != null && sticknote != null) {
            // Keys match the columns getDbData reads back and filters on.
            sticknoteValues.put("content", sticknote.getContent());
            sticknoteValues.put("time", sticknote.getTime());
            sticknoteValues.put("user_id", sticknote.getUser_id());
        }
    }
}
