/*
 * Shows indoor PM2.5, formaldehyde, temperature and humidity for the logged-in user's class, plus
 * outdoor weather, on a screen with pull-to-refresh. onCreate finds the views, wires the pull
 * frame and loads the day or night weather icon from the intent's WeatherInfo, then issues the
 * first request. Each request, whether from pull, the refresh icon or start-up, goes through
 * requesPmInfo. That method fills views straight from the JSON reply and then posts a message to
 * mHandler. The handler shows toasts, keeps the last PM reading and ends the refresh animation;
 * failures with no message end it directly instead.
 */
package com.talsarel.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.WeatherInfo;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.ScrollViewNestedViewpager;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.pm25weather.PmInfo;
import com.talsarel.index.pm25weather.PmWeatherInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPmWeatherActivity extends BaseActivity implements View.OnClickListener {

    private LoginResponseInfo loginResponseInfo;
    private String mapp_type = "1";
    private String mmobile;

    private String urlString = "https://v1.weather-service.example/api/server.php?action=weather:info";
    private String mclass_id;
    private String mteacherid;
    private TextView mschoolName, mclassName;
    private String mid;
    private TextView mtemp;
    private TextView mhumity;
    private TextView mPm25;
    private TextView mHCHO;
    private TextView mpmwxTv;
    private TextView mhchoTv;
    private ImageButton mbackButton;
    private ImageView mRefresh;
    private TextView mwindTv;
    private TextView mwindwhere;
    private TextView mweathershowTv;
    private TextView mupdateTime;
    private TextView mweatherinfoTV;
    private TextView mweathershowtime;
    private TextView mweathershowWd;
    private ScrollViewNestedViewpager mScrollViewNestedViewpager;
    private LinearLayout pmLayout, hchoLayout;
    private TextView mlocationTv, mweatherps;
    private TextView mPminfo;
    private TextView mhchoinfo;
    private String mMonth;
    private String mDay;
    private String mWay;
    private String mYear;
    private WeatherInfo mWeatherInfo;
    private ImageView img_weather;
    private RelativeLayout weathershowhead;
    private PtrFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_pm);
        // initview must come first because bindview writes into the TextViews and buttons it looks
        // up.
        initview();
        bindview();
    }

    private void bindview() {
        loginResponseInfo = LoginState.getsLoginResponseInfo();
        // If no user name is stored, the value is "".
        mmobile = getSharedPreferences("userInfo", MODE_PRIVATE).getString("userName", "");
        // oldpPmInfo is only assigned in the handler's 111 case, so this branch does not run on a
        // freshly created activity.
        if (oldpPmInfo != null && "".equals(oldpPmInfo.getPM25())) {
            mPm25.setText(oldpPmInfo.getPM25());
        }

        // This request runs right away; the pull frame's autoRefresh, scheduled 100 ms after
        // initPullView, also calls requesPmInfo when it fires.
        requesPmInfo(mapp_type, loginResponseInfo.getClassid(), loginResponseInfo.getUserid(), mmobile, mteacherid);
        mschoolName.setText(loginResponseInfo.getSchoolname());
        mclassName.setText(loginResponseInfo.getClassname());
        // getStringDate also stores the year, month, day and weekday parts into the m* date fields
        // as a side effect.
        mweathershowtime.setText(getStringDate());
        mbackButton.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
    }

    private void initview() {
        mschoolName = (TextView) findViewById(R.id.schoolName);
        mclassName = (TextView) findViewById(R.id.className);
        mtemp = (TextView) findViewById(R.id.inner_temp);
        mhumity = (TextView) findViewById(R.id.humitytv);
        mPm25 = (TextView) findViewById(R.id.pm);
        mHCHO = (TextView) findViewById(R.id.hcho);
        mpmwxTv = (TextView) findViewById(R.id.pmwxTv);
        mhchoTv = (TextView) findViewById(R.id.hchowxTv);
        mbackButton = (ImageButton) findViewById(R.id.back_bt);
        mRefresh = (ImageView) findViewById(R.id.updateImg);

        mPtrFrame = (PtrFrameLayout) findViewById(R.id.pullList);
        weathershowhead = (RelativeLayout) findViewById(R.id.weathershowhead);
        img_weather = (ImageView) findViewById(R.id.weathershowImg);
        mwindTv = (TextView) findViewById(R.id.windTv);
        mwindwhere = (TextView) findViewById(R.id.windwhere);
        mweathershowTv = (TextView) findViewById(R.id.weathershowTv);
        mupdateTime = (TextView) findViewById(R.id.updateTime);
        mweatherinfoTV = (TextView) findViewById(R.id.weatherinfoTV);
        mweathershowtime = (TextView) findViewById(R.id.weathershowtime);
        mweathershowWd = (TextView) findViewById(R.id.weathershowWd);
        mlocationTv = (TextView) findViewById(R.id.locationTv);
        mweatherps = (TextView) findViewById(R.id.weatherps);
        // The weather icon is only loaded when the launching intent carried a WeatherInfo under
        // "weatherdata"; otherwise the header image is left as the layout defines it.
        mWeatherInfo = (WeatherInfo) getIntent().getSerializableExtra("weatherdata");
        mScrollViewNestedViewpager = (ScrollViewNestedViewpager) findViewById(R.id.scrollView);
        pmLayout = (LinearLayout) findViewById(R.id.temp_pm);
        hchoLayout = (LinearLayout) findViewById(R.id.temp_hcho);
        if (mWeatherInfo != null) {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            String weatherImg = "";
            // The day image is used when compare_date returns "-1" against 19:00:00 and "1"
            // against 06:00:00 for the current HH:mm:ss time; any other pair of results picks the
            // night image.
            if (OtherUtils.compare_date(df.format(new Date()), "19:00:00").equals("-1") && OtherUtils.compare_date(df.format(new Date()), "06:00:00").equals("1")) {
                System.out.println("白天");
                weatherImg = mWeatherInfo.getDay_img();
            } else {
                System.out.println("晚上");
                weatherImg = mWeatherInfo.getNight_img();
            }
            System.out.println("");
            UIUtil.loadNetPic(img_weather, 60, 50, weatherImg, weathershowhead);
        }

        // The scroll view reports whether its content may be pulled, and checkCanDoRefresh reads
        // this flag, so pull-to-refresh only starts when both this flag and the default content
        // check allow it.
        mScrollViewNestedViewpager.setOnScrollListener(new ScrollViewNestedViewpager.OnScrollListener() {
            @Override
            public void onScroll(boolean IsCanPull) {
                isCanPull = IsCanPull;
            }
        });

        initPullView();
    }

    /**
     * Sends class_id, mobile and teacher_id as a JSON POST. On success, it sets the PM and weather
     * views from the reply and posts message 111. Failures post NO_DATA, HANDLE_EXCEPTION_MSG_ID
     * or HANDLE_NET_ERROR_MSG_ID, or end the refresh directly.
     */
    private void requesPmInfo(String mapp_type, String mclass_id, String teacher_id, String mmobile, String mteacherid) {
        // Without a network, nothing is sent and a network error message is posted.
        if (NetworkHelper.isNetworkAvailable(this)) {
            PmWeatherInfo mPmWeatherInfo = new PmWeatherInfo();
            mPmWeatherInfo.setApp_type(mapp_type);
            mPmWeatherInfo.setClass_id(mclass_id);
            mPmWeatherInfo.setMobile(mmobile);
            mPmWeatherInfo.setTeacher_id(teacher_id);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("class_id", mPmWeatherInfo.getClass_id());
                jsonObject.put("mobile", mPmWeatherInfo.getMobile());
                jsonObject.put("teacher_id", mPmWeatherInfo.getTeacher_id());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpUtils.loadJson2Post(getApplicationContext(), urlString, jsonObject,
                    new HttpUtils.OnHttpListener() {
                        @Override
                        public <T> void onResponseJson(T response) {
                            // A null response is reported as HANDLE_NET_ERROR_MSG_ID.
                            if (null != response) {
                                JSONObject jsonObject = (JSONObject) response;
                                String result = jsonObject.optString("result");
                                // Only the result "0" counts as success. A missing result reads as
                                // "" and goes to HANDLE_EXCEPTION_MSG_ID like any other code.
                                if ("0".equals(result)) {
                                    try {
                                        // opt returns null only for a missing key; a data value
                                        // that is not an object makes getJSONObject throw
                                        // JSONException, which is caught below.
                                        if (jsonObject.opt("data") != null) {
                                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                                            Gson gson = new Gson();
                                            // The whole data object is also parsed by Gson so the
                                            // handler can read the PM values from a typed
                                            // PmWeatherInfo.
                                            mpPmWeatherInfo_data = gson.fromJson(jsonObjectData.toString(), PmWeatherInfo.class);
                                            jsonObjectData.optString("pm");
                                            // PM views are filled only when "pm" exists and is not
                                            // serialised as an empty array; otherwise a toast asks
                                            // the user to turn on the device.
                                            if (jsonObjectData != null && null != jsonObjectData.opt("pm") && !"[]".equals(jsonObjectData.optString("pm"))) {
                                                JSONObject pmJsonObject = jsonObjectData.getJSONObject("pm");
                                                // Each getString throws JSONException on a missing
                                                // key. Views set before that point keep their new
                                                // text, and the weather section and message 111 are
                                                // skipped.
                                                mPm25.setText(pmJsonObject.getString("PM25"));
                                                mtemp.setText(pmJsonObject.getString("temp") + "°C");
                                                mhumity.setText(pmJsonObject.getString("humity") + "%");
                                                mHCHO.setText(pmJsonObject.getString("HCHO"));

                                                // PM2.5 above 115 shows "严重", above 75 up to 115
                                                // shows "轻微", else "无"; for example 80 gives "轻微"
                                                // and exactly 115 also gives "轻微". Text that is not
                                                // a number throws NumberFormatException.
                                                double pmdouble = Double.parseDouble(pmJsonObject.getString("PM25"));
                                                if (pmdouble > 115) {
                                                    mpmwxTv.setText("严重");
                                                } else if (pmdouble > 75) {
                                                    mpmwxTv.setText("轻微");
                                                } else {
                                                    mpmwxTv.setText("无");
                                                }

                                                // Formaldehyde uses thresholds 100 and 60 the same
                                                // way: 101 gives "严重", 60 gives "无".
                                                double hchodouble = Double.parseDouble(pmJsonObject.getString("HCHO"));
                                                if (hchodouble > 100) {
                                                    mhchoTv.setText("严重");
                                                } else if (hchodouble > 60) {
                                                    mhchoTv.setText("轻微");
                                                } else {
                                                    mhchoTv.setText("无");
                                                }
                                            } else {
                                                showToast("获取不到PM2.5数据，请开启设备更新！");
                                            }

                                            // The weather block is optional, but once present
                                            // every listed key must exist or JSONException aborts
                                            // the rest, including message 111.
                                            if (jsonObjectData != null && null != jsonObjectData.opt("weather")) {
                                                JSONObject weatherJsonObject = jsonObjectData.getJSONObject("weather");
                                                mweatherinfoTV.setText(weatherJsonObject.getString("aqi") + " " + weatherJsonObject.getString("aqi_desc"));
                                                mweathershowWd.setText(weatherJsonObject.getString("lowest") + "°" + "/" + weatherJsonObject.getString("hightest") + "°");
                                                mlocationTv.setText(weatherJsonObject.getString("city_name"));
                                                mweatherps.setText("派派提醒您:" + weatherJsonObject.getString("tip"));
                                                // pubtime is reformatted by PreferencesHelper to an
                                                // HH:mm pattern before display.
                                                mupdateTime.setText(PreferencesHelper.toSimpleDateFormatString(weatherJsonObject.getString("pubtime"), "HH:mm"));
                                                mweathershowTv.setText(weatherJsonObject.getString("weather"));
                                                mwindwhere.setText(weatherJsonObject.getString("fx_name"));
                                                mwindTv.setText(weatherJsonObject.getString("fl_name"));

                                            }
                                            // Message 111 carries the Gson-parsed data; the
                                            // handler re-sets PM2.5 from it, remembers the PmInfo
                                            // and ends the refresh.
                                            mHandler.sendMessage(mHandler.obtainMessage(111, mpPmWeatherInfo_data));
                                        } else {
                                            mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.NO_DATA));
                                        }

                                    } catch (JsonSyntaxException e) {
                                        // These failures post no handler message, so the refresh
                                        // is ended here; otherwise the header would stay in its
                                        // refreshing state.
                                        e.printStackTrace();
                                        if (mPtrFrame.isRefreshing()) {
                                            mPtrFrame.refreshComplete();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        if (mPtrFrame.isRefreshing()) {
                                            mPtrFrame.refreshComplete();
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        if (mPtrFrame.isRefreshing()) {
                                            mPtrFrame.refreshComplete();
                                        }
                                    }

                                } else {
                                    // The server's "message" text, or "" if absent, travels as
                                    // msg.obj for the handler's toast.
                                    Message msgMessage = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID, jsonObject.optString("message"));
                                    mHandler.sendMessage(msgMessage);
                                }
                            } else {
                                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                                mHandler.sendMessage(msg);
                            }

                        }

                        @Override
                        public void onHttpFail(VolleyError error) {
                            // A transport failure also bypasses the handler, so it shows its own
                            // toast and ends the refresh itself.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                            if (mPtrFrame.isRefreshing()) {
                                mPtrFrame.refreshComplete();
                            }
                        }
                    });
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
        }

    }

    /**
     * Builds a date label in a fixed GMT+8 zone, regardless of the device zone. MONTH is
     * zero-based, hence +1. DAY_OF_WEEK 1 is Sunday and maps to "天", 2 to 7 map to "一" to "六". For
     * example, MONTH 2 and DAY_OF_WEEK 3 give "3月" and "星期二".
     */
    protected String getStringDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mYear = String.valueOf(c.get(Calendar.YEAR));
        mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
        mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(mWay)) {
            mWay = "天";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        return mYear + "年" + mMonth + "月" + mDay + "日" + " 星期" + mWay;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.updateImg:
                // Starts autoRefresh on the existing header and handler, which triggers a new
                // request.
                mPtrFrame.autoRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Configures the pull header and refresh behaviour, then schedules the first automatic
     * refresh. The header is added both as the header view and as a UI handler so it animates with
     * the pull state. Each refresh shows for at least 1000 ms, and the header closes over 1500 ms.
     */
    private void initPullView() {
        MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0,
                PreferencesHelper.dip2px(this, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        //设置头部
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every refresh, manual or automatic, reuses the same login-derived arguments, so
                // a refresh repeats the start-up request.
                requesPmInfo(mapp_type, loginResponseInfo.getClassid(), loginResponseInfo.getUserid(), mmobile, mteacherid);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return isCanPull && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // The 100 ms delay lets the layout settle before autoRefresh; this is posted as a
        // Runnable, so handleMessage does not see it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }


    /**
     * Written both by the network callback and by the handler's 111 case; the handler value
     * replaces the callback one.
     */
    PmWeatherInfo mpPmWeatherInfo_data = null;
    /**
     * Starts true so pulling is allowed until the scroll view first reports otherwise.
     */
    private Boolean isCanPull = true;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity. It receives every result message from requesPmInfo. The whole body is wrapped
     * so a bad msg.obj cast only logs.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            try {
                switch (msg.what) {
                    case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
                        showToast("网路异常，请检查网络设置");
                        break;
                    case FamilyConstant.HANDLE_EXCEPTION_MSG_ID:
                        String retMsg = (String) msg.obj;
                        // The toast shows the literal prefix followed by the server's message
                        // text.
                        Toast.makeText(getApplicationContext(), "HANDLE_EXCEPTION_MSG_ID:" + retMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case 111:
                        mpPmWeatherInfo_data = (PmWeatherInfo) msg.obj;
                        if (mpPmWeatherInfo_data != null && mpPmWeatherInfo_data.getmPmInfo() != null) {
                            mpPmWeatherInfo_data.getmPmInfo().getPM25();
                            mPm25.setText(mpPmWeatherInfo_data.getmPmInfo().getPM25());
                            // Kept so that a later reply without data (NO_DATA) can restore the
                            // last PM2.5 value.
                            oldpPmInfo = mpPmWeatherInfo_data.getmPmInfo();
                        }
                        break;
                    case 333:
                        String errorCode = (String) msg.obj;
                        Toast.makeText(getApplicationContext(), "参数不全:" + errorCode, Toast.LENGTH_SHORT).show();
                        break;

                    case FamilyConstant.NO_DATA:
                        // Without an earlier successful reply there is nothing to restore, so only
                        // the toast appears.
                        if (oldpPmInfo != null) {
                            mPm25.setText(oldpPmInfo.getPM25());
                        }
                        showToast("没有数据");
                        break;
                }
                // Runs after every message, including codes with no case, so each request that
                // reaches the handler stops the refresh animation.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Holds the PmInfo from the last successful reply for the NO_DATA case; it stays null until a
     * 111 message arrives.
     */
    private PmInfo oldpPmInfo = null;

}
