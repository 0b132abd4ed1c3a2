package com.talsarel.office;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.DailyFoodAdaper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.RecipesInfo;
import com.talsarel.common.pojo.RecipesResponse;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 每日食谱: this week's recipes of the school, one row per day from Monday to Sunday
 * (DailyFoodAdaper), each with its meals (RecipseAdapter). The meals come from J recipes ckey
 * getRecipes (school_id, start_date = Monday, end_date = Sunday, yyyy-MM-dd); ret_data[] holds
 * RecipesResponse {date, name, food}, which are put under the day of their date.
 */
public class DailyFoodActivity extends BaseActivity implements View.OnClickListener {

    private static final int HANDLE_RECIPES_OK = 1;
    private static final int HANDLE_RECIPES_FAIL = 2;

    private ImageButton mBack;
    private TextView mEmpty;
    private ListView mListView;
    private DailyFoodAdaper mAdapter;
    private NetLoadingDialog mDialog;

    /** Monday to Sunday of this week; dateTimeString is the day as yyyy-MM-dd. */
    private List<RecipesInfo> mWeekList = new ArrayList<RecipesInfo>();
    private String retMsg = "";

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mDialog.dismissDialog();
            switch (msg.what) {
                case HANDLE_RECIPES_OK:
                    @SuppressWarnings("unchecked")
                    List<RecipesResponse> recipes = (List<RecipesResponse>) msg.obj;
                    for (RecipesInfo day : mWeekList) {
                        List<RecipesResponse> meals = new ArrayList<RecipesResponse>();
                        for (RecipesResponse recipe : recipes) {
                            if (day.getDateTimeString().equals(recipe.getDate())) {
                                meals.add(recipe);
                            }
                        }
                        day.setList(meals);
                    }
                    mEmpty.setVisibility(recipes.size() == 0 ? View.VISIBLE : View.GONE);
                    mAdapter.notifyDataSetChanged();
                    break;
                case HANDLE_RECIPES_FAIL:
                    showToast(retMsg);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_food);
        mBack = (ImageButton) findViewById(R.id.btn_back);
        mEmpty = (TextView) findViewById(R.id.empty);
        mListView = (ListView) findViewById(R.id.listview);
        mBack.setOnClickListener(this);
        mDialog = new NetLoadingDialog(this);

        initWeek();
        mAdapter = new DailyFoodAdaper(this, mWeekList);
        mListView.setAdapter(mAdapter);
        requestRecipes();
    }

    /**
     * The seven days of the current week, starting on Monday.
     */
    private void initWeek() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        for (int i = 0; i < 7; i++) {
            RecipesInfo day = new RecipesInfo();
            day.setDateTimeString(format.format(calendar.getTime()));
            mWeekList.add(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    private void requestRecipes() {
        if (!NetworkHelper.isNetworkAvailable(this)) {
            showToast(getResources().getString(R.string.no_connect_net));
            return;
        }
        mDialog.loading();
        JSONObject req = Md5Util.organizeHead("getRecipes");
        req.put("school_id", LoginState.getsLoginResponseInfo().getSchoolid());
        req.put("start_date", mWeekList.get(0).getDateTimeString());
        req.put("end_date", mWeekList.get(6).getDateTimeString());
        try {
            String requestMsg = Md5Util.doSign30(req);
            HttpUtils.loadJsonStringPost(this, "https://interface.kidsapp.example/mycen/interface3.0/recipes",
                    requestMsg, "getRecipes", new HttpUtils.OnHttpListener() {
                        @Override
                        public <T> void onResponseJson(T response) {
                            try {
                                JSONObject jsonObject = JSONObject.fromObject(response);
                                if ("0000".equals(jsonObject.getString("ret_code"))) {
                                    List<RecipesResponse> recipes = new ArrayList<RecipesResponse>();
                                    JSONArray array = jsonObject.optJSONArray("ret_data");
                                    if (array != null) {
                                        Gson gson = new Gson();
                                        for (int i = 0; i < array.size(); i++) {
                                            recipes.add(gson.fromJson(array.getJSONObject(i).toString(),
                                                    RecipesResponse.class));
                                        }
                                    }
                                    mHandler.sendMessage(mHandler.obtainMessage(HANDLE_RECIPES_OK, recipes));
                                } else {
                                    retMsg = jsonObject.optString("ret_msg");
                                    mHandler.sendEmptyMessage(HANDLE_RECIPES_FAIL);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mDialog.dismissDialog();
                            }
                        }

                        @Override
                        public void onHttpFail(VolleyError error) {
                            mDialog.dismissDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            mDialog.dismissDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
