/*
 * Shows a pull-to-refresh grid of all photos for one date of the logged-in user's class. A refresh
 * starts automatically shortly after creation, or when the user pulls down, and calls
 * requestAllPhoto. That method posts a signed getAllPhotos request with the class id and the
 * launching Intent's "DATE" extra. The HTTP listener changes no views itself: it sends
 * REQUEST__SUCCESS with the parsed photo list, or REQUEST__NET_EEOER, to mHandler. mHandler first
 * ends the refresh animation, then either rebinds the grid or shows a toast.
 */
package com.talsarel.index.attendance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.adapter.AllphtotoAdapter;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.AllPhotoListResponse;
import com.talsarel.common.pojo.AllPhotoResponse;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.MyGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import net.sf.json.JSONObject;

/**
 * 当天的所有照片
 */
public class AllPhotoOfDayActivity extends BaseActivity
{
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;
    @ViewInject(R.id.title)
    private TextView m_title;
    @ViewInject(R.id.title_lay)
    private RelativeLayout m_title_lay;
    @ViewInject(R.id.grid_images)
    private MyGridView m_grid_images;
    @ViewInject(R.id.rotate_header_grid_view_frame)
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    /**
     * Null until the first successful response; replaced on each one after that.
     */
    private AllphtotoAdapter adapter;
    /**
     * Last ret_code read from a reply; only the value "0000" is treated as success.
     */
    private String ret_code;
    /**
     * Message codes for mHandler: the success code carries the photo list in msg.obj, while the
     * error code carries nothing.
     */
    private final static int REQUEST__SUCCESS = 11;
    private final static int REQUEST__NET_EEOER = 12;

    /**
     * Created with no Looper while the activity is constructed, so its messages run on the thread
     * that built the activity.
     */
    Handler mHandler = new Handler()
    {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg)
        {
            // Ends the pull-to-refresh animation before either outcome is handled, so a failed
            // request does not leave the header spinning.
            if (mPtrClassicFrameLayout.isRefreshing())
            {
                mPtrClassicFrameLayout.refreshComplete();
            }
            switch (msg.what)
            {
                case REQUEST__SUCCESS:
                    List<AllPhotoResponse> list = (List<AllPhotoResponse>) msg.obj;
                    // Every response brings a new list, so the adapter is built on it each time.
                    adapter = new AllphtotoAdapter(AllPhotoOfDayActivity.this, list);
                    m_grid_images.setAdapter(adapter);
                    break;
                case REQUEST__NET_EEOER:
                    Toast.makeText(getApplicationContext(), "请求失败...", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_photo_of_day);
        ViewUtils.inject(this);
        // Both a manual pull and the automatic refresh below reach onRefreshBegin, which is the
        // only place this screen starts a request.
        mPtrClassicFrameLayout.setPtrHandler(new PtrHandler()
        {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                requestAllPhoto();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
            {
                // Allows a pull only when the library's default check says the content can be
                // pulled down, typically when the grid is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Triggers one refresh 100 ms after creation; it shows the header and goes through
        // onRefreshBegin exactly like a manual pull.
        mPtrClassicFrameLayout.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mPtrClassicFrameLayout.autoRefresh();
            }
        }, 100);
    }

    @OnClick(R.id.back_bt)
    public void OnBack(View v)
    {
        finish();
    }

    /**
     * Checks connectivity, then builds, signs and posts the request. Reply outcomes become
     * messages for mHandler, except an empty ret_data, which only ends the refresh. Without a
     * network nothing is sent: any running refresh is ended and a toast is shown.
     */
    private void requestAllPhoto()
    {
        //返回请求头，然后继续填参数签名
        if (NetworkHelper.isNetworkAvailable(getApplicationContext()))
        {
            JSONObject req = Md5Util.organizeHead("getAllPhotos");
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            // The date is taken as-is from the launching Intent's "DATE" extra, with no format
            // check here.
            req.put("date", getIntent().getStringExtra("DATE"));
            String requeMsg = null;
            try
            {
                // The body sent is the string form of the object returned by doSign30, not of req
                // itself.
                requeMsg = Md5Util.doSign30(req).toString();
                HttpUtils.loadJsonStringPost(this,
                        "https://api.example/mycen/interface3.0/photo", requeMsg, "",
                        new HttpUtils.OnHttpListener()
                        {
                            @Override
                            public <T> void onResponseJson(T response)
                            {
                                try
                                {
                                    // A null or empty body counts as a failure, and so does any
                                    // ret_code other than "0000" further down.
                                    if (response == null || "".equals(response))
                                    {
                                        mHandler.sendEmptyMessage(REQUEST__NET_EEOER);
                                    } else
                                    {
                                        JSONObject jsonObject = JSONObject.fromObject(response);
                                        ret_code = jsonObject.getString("ret_code");
                                        if ("0000".equals(ret_code))
                                        {
                                            String retData = jsonObject.getString("ret_data");
                                            // If ret_data is empty, only the refresh is ended and
                                            // the grid keeps what it shows.
                                            if (retData != null && !retData.equals(""))
                                            {
                                                Gson gson = new Gson();
                                                // Gson parses the whole response object, not just
                                                // ret_data, into AllPhotoListResponse. Its
                                                // getRet_data gives the list that goes to the
                                                // handler.
                                                AllPhotoListResponse list =
                                                        gson.fromJson(jsonObject.toString(), AllPhotoListResponse.class);
                                                Message message =
                                                        mHandler.obtainMessage(REQUEST__SUCCESS, list.getRet_data());
                                                mHandler.sendMessage(message);
                                            } else
                                            {
                                                // Runs on mHandler's thread, like every other view
                                                // change that follows a reply.
                                                mHandler.post(new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        if (mPtrClassicFrameLayout.isRefreshing())
                                                        {
                                                            mPtrClassicFrameLayout.refreshComplete();
                                                        }
                                                    }
                                                });
                                            }
                                        } else
                                        {
                                            mHandler.sendEmptyMessage(REQUEST__NET_EEOER);
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    // A parse error is printed and reported to the handler as a
                                    // failure.
                                    e.printStackTrace();
                                    mHandler.sendEmptyMessage(REQUEST__NET_EEOER);
                                }
                            }

                            @Override
                            public void onHttpFail(VolleyError error)
                            {
                                // Volley transport errors take the same failure path as a bad or
                                // empty reply.
                                mHandler.sendEmptyMessage(REQUEST__NET_EEOER);
                            }
                        });
            }
            catch (Exception e)
            {
                // Only the stack trace is printed here and no message is sent, so a running
                // refresh is not ended on this path.
                e.printStackTrace();
            }
        } else
        {
            // The pull already started the refresh animation, and no reply will arrive to end it,
            // so it is ended here directly.
            if (mPtrClassicFrameLayout.isRefreshing())
            {
                mPtrClassicFrameLayout.refreshComplete();
            }
            Toast.makeText(this, "请检查网络", Toast.LENGTH_LONG).show();
        }
    }
}
