/*
 * Shows a month calendar as a 100-page ViewPager of CalendarFragment pages, plus a detail list for
 * the selected date. Setup waits for the first window focus change: views are injected, then
 * SET_DATA reaches mHandler. mHandler reads the user and class ids, then runs init (pager and
 * month label), initVar (row names) and bindView (today's label and a request for today).
 * requestData posts a request built by Md5Util.serachCalendar. On success it stores the parsed
 * CalendarResponse in the shared field calendarResponse and sends message 0, which rebuilds the
 * list adapter from filedsList and that response.
 */
package com.talsarel.index.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.CalendarEveryDayDetail;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.CalendarResponse;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.WrapContentHeightViewPager;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import net.sf.json.JSONObject;

public class Calendar1Activity extends FragmentActivity implements View.OnClickListener
{

    /**
     * Set by requestData just before each request; it is handed to the adapter as the selected day
     * and re-requested after a RESULT_OK result.
     */
    private String selectDate;
    /**
     * Compared with requestCode, not resultCode, in onActivityResult.
     */
    public final static int RESULT_CODE_ATTENCE = 11;
    /**
     * Codes for mHandler; the literal 0 used below is the success code that rebuilds the detail
     * list.
     */
    public final static int SET_DATA = 12;
    public static final int HANDLE_HTTP_ERROR = 14;
    ScreenSlidePagerAdapter screenSlidePagerAdapter;
    private CalendarEveryDayDetail adpater;
    private String userId;
    private int Cell_Width;
    private String week;
    private String month;
    private int iFirstDayOfWeek = Calendar.SUNDAY;
    SimpleDateFormat df;
    NetLoadingDialog netLoadingDialog;
    /**
     * Last pager position reported by onPageSelected.
     */
    private int fragmentIndex;
    private String classId;
    private LoginResponseInfo loginResponseInfo;
    /**
     * Replaced by the HTTP listener on each successful reply; handler case 0 reads whatever it
     * holds at that moment.
     */
    CalendarResponse calendarResponse = new CalendarResponse();
    /**
     * Holds the instant the activity was constructed; bindView and the today button both format
     * this same instance.
     */
    Calendar mCalendar = Calendar.getInstance();
    @ViewInject(R.id.listview)
    private MyListView mListView;
    @ViewInject(R.id.viewpager)
    private WrapContentHeightViewPager mViewPager;
    @ViewInject(R.id.back_bt)
    private ImageButton mback;
    @ViewInject(R.id.set)
    private ImageView mSet;
    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.bt_today)
    public ImageView mBtToday;
    @ViewInject(R.id.select_day)
    public TextView mSelectDay;
    @ViewInject(R.id.month)
    private TextView mMonth;
    /**
     * Declared fields of CalendarResponse found by reflection; initVar copies their names into
     * filedsList as list row keys.
     */
    private Field[] fields = CalendarResponse.class.getDeclaredFields();
    private List<String> filedsList = new ArrayList<>();
    /**
     * Guards the one-time setup in onWindowFocusChanged, so it does not run again on later focus
     * changes.
     */
    private Boolean isFirst = true;

    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Every message hides the progress bar, including errors.
            progressBar.setVisibility(View.INVISIBLE);
            // Removes the first "photo" entry before each rebuild, so the row comes back only when
            // the current response has photos and does not pile up across responses.
            filedsList.remove("photo");
            switch (msg.what)
            {
                case 0:

                    if (calendarResponse.getPhoto() == null || calendarResponse.getPhoto().size() == 0)
                    {
                        adpater = new CalendarEveryDayDetail(Calendar1Activity.this, filedsList, calendarResponse);
                        mListView.setAdapter(adpater);
                    } else
                    {
                        // Inserts the photo row as the second row: names [a, b, c] become [a,
                        // photo, b, c].
                        filedsList.add(1, "photo");
                        adpater = new CalendarEveryDayDetail(Calendar1Activity.this, filedsList, calendarResponse);
                        mListView.setAdapter(adpater);
                    }

                    // Set only after the new adapter exists, since the adapter is rebuilt on every
                    // response.
                    adpater.setSelectday(selectDate);
                    break;

                case SET_DATA:
                    // 设置视图各种请求参数
                    userId = LoginState.getsLoginResponseInfo().getUserid();
                    classId = LoginState.getsLoginResponseInfo().getClassid();
                    init();
                    initVar();
                    bindView();
                    break;
                case HANDLE_HTTP_ERROR:
                    PreferencesHelper.showToast(Calendar1Activity.this, "获取数据失败...");
                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Until this first run the @ViewInject fields are null, so nothing that uses them may run
        // before it.
        if (isFirst)
        {
            ViewUtils.inject(this);
            // Setup runs later, from the message queue, rather than inside this callback.
            mHandler.sendEmptyMessage(SET_DATA);
            isFirst = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public String getSelectDate()
    {
        return selectDate;
    }

    public void setSelectDate(String selectDate)
    {
        this.selectDate = selectDate;
    }

    /**
     * 初始化动态变量
     */
    private void initVar()
    {
        // One row name per declared field, in the order reflection returns them.
        for (int i = 0; i < fields.length; i++)
        {
            filedsList.add(fields[i].getName());
        }
        // Swaps the second and third names: [x, y, z] becomes [x, z, y]. It throws
        // IndexOutOfBoundsException if there are fewer than three fields.
        Collections.swap(filedsList, 1, 2);
    }

    private void bindView()
    {
        //设置现在的时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
        String tiemDate = df.format(mCalendar.getTime());
        mSelectDay.setText("今天 | " + df.format(mCalendar.getTime()));
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        // Always asks for the week value "1", as the today button and onActivityResult also do.
        requestData(df1.format(mCalendar.getTime()), "1");
        mBtToday.setOnClickListener(this);
        mback.setOnClickListener(this);
        mSet.setOnClickListener(this);
    }

    private void init()
    {
        // Starts at page 50 of 100, which leaves 50 pages before it and 49 after it; each page's
        // fragment comes from CalendarFragment.create(position).
        screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(screenSlidePagerAdapter);
        mViewPager.setCurrentItem(50);
        mViewPager.setOffscreenPageLimit(1);
        // Calendar.MONTH counts from 0, hence the +1: January is 0 and is shown as month 1 after
        // padding.
        month = Calendar.getInstance().get(Calendar.YEAR) + "-" + PreferencesHelper.LeftPad_Tow_Zero(Calendar.getInstance().get(Calendar.MONTH) + 1);
        mMonth.setText(month);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                fragmentIndex = position;
                // The month label follows the Calendar that getSelectCalendar returns for the
                // selected page index.
                Calendar calendar = PreferencesHelper.getSelectCalendar(position);
                month = calendar.get(Calendar.YEAR) + "-" + PreferencesHelper.LeftPad_Tow_Zero(calendar.get(Calendar.MONTH) + 1);
                mMonth.setText(month);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_bt:
                finish();
                break;
            case R.id.bt_today:
                // The dialog is created lazily and reused on later taps.
                if (netLoadingDialog == null)
                    netLoadingDialog = new NetLoadingDialog(this);
                netLoadingDialog.loading();
                SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
                String tiemDate = df.format(mCalendar.getTime());
                mSelectDay.setText("今天是 | " + df.format(mCalendar.getTime()));
                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                // requestData only starts an asynchronous request, so the dialog is dismissed
                // below before any reply arrives.
                requestData(df1.format(mCalendar.getTime()), "1");
                mViewPager.setAdapter(screenSlidePagerAdapter);
                // Returns the pager to the middle page, the same starting page set in init.
                mViewPager.setCurrentItem(50);
                mBtToday.setVisibility(View.GONE);
                netLoadingDialog.dismissDialog();
                break;
        }
    }

    /**
     * 请求接口
     *
     * @param date
     */
    public void requestData(final String date, String week)
    {
        // Shown before the network check; only a handler message hides it again.
        progressBar.setVisibility(View.VISIBLE);
        if (NetworkHelper.isNetworkAvailable(getApplicationContext()))
        {
            // Assigned only when a request is actually sent.
            selectDate = date;
            String requsetString = Md5Util.serachCalendar(date, userId, week, classId);
            try
            {
                HttpUtils.loadJsonStringPost(this,
                        "https://api.example/mycen/interface3.0/calendar", requsetString, "",
                        new HttpUtils.OnHttpListener()
                        {
                            @Override
                            public <T> void onResponseJson(T response)
                            {
                                try
                                {
                                    // A null or empty body and a ret_code other than "0000" both
                                    // send HANDLE_HTTP_ERROR. An empty ret_data sends nothing, so
                                    // the list and progress bar stay as they were.
                                    if (response == null || "".equals(response))
                                    {
                                        Message message = mHandler.obtainMessage(HANDLE_HTTP_ERROR);
                                        mHandler.sendMessage(message);
                                    } else
                                    {
                                        JSONObject jsonObject = JSONObject.fromObject(response);
                                        String ret_code = jsonObject.getString("ret_code");
                                        if ("0000".equals(ret_code))
                                        {
                                            String retData = jsonObject.getString("ret_data");
                                            if (retData != null && !retData.equals(""))
                                            {
                                                Gson gson = new Gson();
                                                // Only ret_data is parsed into CalendarResponse, and
                                                // it replaces the shared field that handler case 0
                                                // reads.
                                                calendarResponse = gson.fromJson(retData, CalendarResponse.class);
                                                Message message = mHandler.obtainMessage(0);
                                                mHandler.sendMessage(message);
                                            }
                                        } else
                                        {
                                            Message message = mHandler.obtainMessage(HANDLE_HTTP_ERROR);
                                            mHandler.sendMessage(message);
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    // A parse error is only printed; no message is sent.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onHttpFail(VolleyError error)
                            {
                                mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
                            }
                        });
            }
            catch (Exception e)
            {
            }

        } else
        {
            //展示无网络
            Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case RESULT_CODE_ATTENCE:
                // Reloads the date that was selected when the other screen was opened.
                if (resultCode == RESULT_OK)
                {
                    requestData(selectDate, "1");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The analytics page name is paired with the onPageEnd call in onPause.
        MobclickAgent.onPageStart("我的日历");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("我的日历");
        MobclickAgent.onPause(this);
    }

    private void requestInformation()
    {
        ProgressDialogUtil.startProgressBar(this, "获取数据中");
        if (!NetworkHelper.isNetworkAvailable(getApplicationContext()))
        {
            //提示无网络
            Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
        }
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {
        public ScreenSlidePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return CalendarFragment.create(position);
        }

        @Override
        public int getCount()
        {
            // Fixed page count; with the start at 50, the pager can move 50 pages back and 49
            // forward.
            return 100;
        }


    }


}
