/*
 * Shows the evaluation forms filled in for one student, passed in the "STUDENT" intent extra, as a
 * pull-to-refresh list whose rows hold a pie chart of option counts with a colour legend, an
 * optional text comment and an optional voice clip. Startup fetches the school's form templates
 * into dataList and schedules an automatic refresh that loads the student's forms. Network replies
 * are parsed on worker threads and handed to mHandler, which updates personaldatalist, the list
 * the row adapter reads, on the main thread. The add button opens a popup of templates the student
 * does not have yet. Adding, editing or deleting a form triggers another refresh, and one shared
 * MediaPlayer plays a single clip at a time.
 */
package com.talsarel.index.homerelation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.helper.HttpUtils.OnHttpListener;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.homerelation.bean.Option;
import com.talsarel.index.homerelation.bean.RequestCardInfo;
import com.talsarel.index.homerelation.bean.RequestCardList;
import com.talsarel.index.homerelation.bean.Studentinfo;
import com.talsarel.index.parentcontact.VoiceRecorder;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row taps, popup picks and delete confirmations all end in a server call or a child activity, and
 * a RESULT_OK result from either path triggers mPtrFrame.autoRefresh().
 */
public class HomeRelationPersonalListActivity extends BaseActivity implements OnClickListener {
    @ViewInject(R.id.listview)
    private ListView mListView;
    @ViewInject(R.id.back)
    private ImageButton mBack;
    @ViewInject(R.id.add_comment_btn)
    private ImageButton mAddcommentbt;
    @ViewInject(R.id.pullList)
    private PtrFrameLayout mPtrFrame;
    /**
     * Logged-in user; only its grade_id is sent with the per-student list and delete requests.
     */
    private LoginResponseInfo mUser;
    @ViewInject(R.id.advertisement_vp)
    private ViewPager adver_vp;
    @ViewInject(R.id.empty)
    private LinearLayout mEmptyimg;
    @ViewInject(R.id.title)
    private TextView mtitle;
    @ViewInject(R.id.toplay)
    private RelativeLayout mtoplay;
    /**
     * Student from the intent extra; supplies school, class and student ids and the title text,
     * and is passed on to child activities.
     */
    private Studentinfo mStudentinfo;
    private PopupWindow popupWindow;
    private ListView selectcommentListv;
    /**
     * School form templates from requestData; null until that reply is posted to the main thread,
     * and the popup shows its empty text until then.
     */
    private List<RequestCardInfo> dataList;
    private CommentAdapter<RequestCardInfo> selcommentAdapter;
    /**
     * Templates not yet filled for this student; the popup adapter holds this instance, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<RequestCardInfo> mList;
    private int mPopyPos;
    private TextView emptytv;
    /**
     * Forms for this student; the row adapter is built over this same instance, so updates clear
     * and refill it and never assign a new list.
     */
    private List<RequestCardInfo> personaldatalist;
    private CommentAdapter<RequestCardInfo> showpersonalAdapter;
    /**
     * Non-null only while a clip is playing; the play callback uses null as "idle, start playing"
     * and non-null as "stop".
     */
    private MediaPlayer mMediaPlayer;
    private Mp3PlayOnItemClickListener mp3Play;
    private AnimationDrawable animDrawable;
    /**
     * Start time of the current clip as a truncated int of milliseconds; int subtraction wraps, so
     * a short gap still comes out right after truncation.
     */
    private int starttime;
    /**
     * Play icon of the row that started the current clip; every stop path resets this icon,
     * whichever row was tapped.
     */
    private ImageView replayimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_comment_list);
        // Views must be injected before initvar, which writes the title view, and before
        // initPullView and bindview, which attach listeners to injected views.
        ViewUtils.inject(this);
        initvar();
        initPullView();
        bindview();
    }

    private void initPullView() {
        final MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, PreferencesHelper.dip2px(this, 15), 0, PreferencesHelper.dip2px(this, 15));
        materialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
        // A refresh spinner stays at least 1000 ms even when the reply is faster, and the header
        // takes 1500 ms to close.
        mPtrFrame.setLoadingMinTime(1000);
        mPtrFrame.setDurationToCloseHeader(1500);
        mPtrFrame.setHeaderView(materialHeader);
        mPtrFrame.addPtrUIHandler(materialHeader);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Without both the user and the student there is nothing to request, so the
                // refresh callback does nothing.
                if (mUser != null && mStudentinfo != null) {
                    requestpersonallist();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }
        });
        // 自动刷新
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * Runs on the main thread, where the worker threads' results are applied; it always stops the
     * progress dialog first and ends the refresh spinner last, even for codes no case matches.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            ProgressDialogUtil.stopProgressBar();
            switch (msg.what) {
            case FamilyConstant.HANDLE_NET_ERROR_MSG_ID:
                Toast.makeText(HomeRelationPersonalListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                break;
            case FamilyConstant.REQUEST_HOME_RELATION_CARDLIST_YES:
                RequestCardList mRequestCardList = (RequestCardList) msg.obj;
                // A non-empty reply replaces the list contents in place; an empty or missing
                // form_list is handled like a failed result.
                if (mRequestCardList != null && mRequestCardList.getForm_list() != null && mRequestCardList.getForm_list().size() > 0) {
                    // The list and the adapter are created on the first non-empty reply, so before
                    // that the empty branches only show the placeholder.
                    if (personaldatalist == null) {
                        personaldatalist = new ArrayList<RequestCardInfo>();
                    }
                    personaldatalist.clear();
                    personaldatalist.addAll(mRequestCardList.getForm_list());
                    mEmptyimg.setVisibility(View.GONE);
                    showpersonallist();
                } else {
                    if (personaldatalist != null) {
                        personaldatalist.clear();
                        showpersonallist();
                    }
                    mEmptyimg.setVisibility(View.VISIBLE);
                }
                break;
            case FamilyConstant.REQUEST_HOME_RELATION_CARDLIST_NO:
                if (personaldatalist != null) {
                    personaldatalist.clear();
                    showpersonallist();
                }
                mEmptyimg.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
            if (mPtrFrame.isRefreshing()) {
                mPtrFrame.refreshComplete();
            }
        }
    };

    /**
     * Invoked by a row's play icon with that icon, the resolved clip URL and the label that shows
     * the clip duration.
     */
    public interface Mp3PlayOnItemClickListener {
        public void onItemPlayClickEvent(ImageView recplay, String path, TextView recplaytime);
    }

    /**
     * Posts the student ids and the form id as score_id to the delete action; on result "0" it
     * drops the card locally, redraws, triggers a refresh to resync with the server and marks this
     * activity RESULT_OK for its caller.
     */
    private void requestDelCard(final RequestCardInfo mRequestCardInfo) {
        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                ProgressDialogUtil.startProgressBar(this, "删除中...");
                JSONObject json = new JSONObject();
                json.put("school_id", mStudentinfo.getSchool_id());
                json.put("class_id", mStudentinfo.getClass_id());
                json.put("grade_id", mUser.getGrade_id());
                json.put("student_id", mStudentinfo.getStudent_id());
                json.put("score_id", mRequestCardInfo.getId());
                HttpUtils.loadJson2Post(this, "https://v1.service.example/api/server.php?action=form:del_form", json, new OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        if (response != null) {
                            // Only the non-null branch stops the dialog here; the null path sends
                            // a message to mHandler, which stops it there.
                            ProgressDialogUtil.stopProgressBar();
                            JSONObject jsonObject = (JSONObject) response;
                            String result = jsonObject.optString("result");
                            if ("0".equals(result)) {
                                showToast("删除成功");
                                // Removal matches by equals, the same test the popup filter uses.
                                if (personaldatalist.contains(mRequestCardInfo)) {
                                    personaldatalist.remove(mRequestCardInfo);
                                }
                                showpersonallist();
                                mPtrFrame.autoRefresh();
                                setResult(Activity.RESULT_OK);
                            } else {
                                // On a non-zero result the list stays unchanged and only a toast
                                // is shown.
                                showToast("网络异常，请稍后再试...");
                            }
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
                    }

                });
            } else {
                Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the student's filled forms; any result, including no network, reaches mHandler, whose
     * handling ends the pull-to-refresh spinner.
     */
    protected void requestpersonallist() {
        try {
            if (NetworkHelper.isNetworkAvailable(this)) {
                JSONObject json = new JSONObject();
                json.put("school_id", mStudentinfo.getSchool_id());
                json.put("class_id", mStudentinfo.getClass_id());
                json.put("grade_id", mUser.getGrade_id());
                json.put("student_id", mStudentinfo.getStudent_id());
                HttpUtils.loadJson2Post(HomeRelationPersonalListActivity.this, "https://v1.service.example/api/server.php?action=form:form_score", json, new OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(final T response) {
                        // Gson parsing runs on a separate thread, and the parsed RequestCardList
                        // goes back as the message obj for the main thread to apply.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null) {
                                    JSONObject jsonObject = (JSONObject) response;
                                    String result = jsonObject.optString("result");
                                    if ("0".equals(result)) {
                                        RequestCardList mRequestCardList = new RequestCardList();
                                        Gson gson = new Gson();
                                        mRequestCardList = gson.fromJson(jsonObject.toString(), RequestCardList.class);
                                        mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.REQUEST_HOME_RELATION_CARDLIST_YES, mRequestCardList));
                                    } else {
                                        mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.REQUEST_HOME_RELATION_CARDLIST_NO));
                                    }
                                } else {
                                    mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));
                    }
                });
            } else {
                // Without network the error message still goes through the handler so that the
                // spinner started by autoRefresh is closed.
                mHandler.sendEmptyMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the user and student, starts the template fetch and builds the shared play callback.
     */
    private void initvar() {
        mUser = LoginState.getsLoginResponseInfo();
        mStudentinfo = (Studentinfo) getIntent().getSerializableExtra("STUDENT");
        // getName is called directly, so the "STUDENT" extra must be present; with an empty name
        // the layout's title text stays.
        if (!TextUtils.isEmpty(mStudentinfo.getName())) {
            mtitle.setText(mStudentinfo.getName());
        }
        // Runs in parallel with the list refresh; its result is needed only when the add popup
        // opens.
        requestData();
        // Acts as a toggle. When idle it creates a player, starts the icon animation and plays.
        // While playing, a tap on any row stops the current clip instead of starting another.
        mp3Play = new Mp3PlayOnItemClickListener() {
            @Override
            public void onItemPlayClickEvent(ImageView recplay, String path, final TextView recplaytime) {
                try {
                    if (mMediaPlayer == null) {
                        starttime = (int) System.currentTimeMillis();
                        mMediaPlayer = new MediaPlayer();
                        // Remembers the tapped row so that completion, a second tap, onPause or an
                        // error can put its icon back.
                        replayimg = null;
                        replayimg = recplay;
                        // Completion releases the player and nulls it, so the next tap starts a
                        // new clip.
                        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.stop();
                                    mMediaPlayer.reset();
                                    mMediaPlayer.release();
                                    mMediaPlayer = null;
                                    replayimg.setImageDrawable(getResources().getDrawable(R.drawable.a004_2));
                                }
                            }
                        });
                        replayimg.setImageResource(R.drawable.record_playing);
                        // The record_playing drawable is cast to AnimationDrawable, so that
                        // resource must be an animation list.
                        animDrawable = (AnimationDrawable) replayimg.getDrawable();
                        // start is posted to the view so it runs after the new drawable has been
                        // set on the icon.
                        replayimg.post(new Runnable() {
                            @Override
                            public void run() {
                                animDrawable.start();
                            }
                        });
                        VoiceRecorder.play(path, mMediaPlayer);
                        // Duration is read after play and shown in whole seconds through integer
                        // division, for example 4500 ms becomes "4s".
                        int duration = mMediaPlayer.getDuration();
                        recplaytime.setText(duration / 1000 + "s");
                    } else {
                        // Taps within 1000 ms of starting are ignored, for example a tap at 600 ms
                        // keeps playing while a tap at 1200 ms stops.
                        if ((int) System.currentTimeMillis() - starttime >= 1000) {
                            replayimg.setImageDrawable(getResources().getDrawable(R.drawable.a004_2));
                            VoiceRecorder.stopPlay(mMediaPlayer);
                            starttime = 0;
                            mMediaPlayer = null;
                        }
                    }
                } catch (Exception e) {
                    // Any failure while starting or stopping resets the icon and drops the player,
                    // so the next tap starts over.
                    Toast.makeText(HomeRelationPersonalListActivity.this, "播放异常", Toast.LENGTH_SHORT).show();
                    replayimg.setImageDrawable(getResources().getDrawable(R.drawable.a004_2));
                    VoiceRecorder.stopPlay(mMediaPlayer);
                    mMediaPlayer = null;
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Wires the back and add buttons to onClick and opens a tapped form in the details screen
     * under REQUEST_FAMILY_INFO.
     */
    private void bindview() {
        mBack.setOnClickListener(this);
        mAddcommentbt.setOnClickListener(this);
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes personaldatalist directly, which is the list the row
                // adapter shows.
                RequestCardInfo mRequestCardInfo = personaldatalist.get(position);
                if (mRequestCardInfo != null) {
                    Intent intent = new Intent(HomeRelationPersonalListActivity.this, HomeRelationCommentDetailsActivity.class);
                    intent.putExtra("STUDENT", mStudentinfo);
                    intent.putExtra("selterminfo", mRequestCardInfo);
                    startActivityForResult(intent, FamilyConstant.REQUEST_FAMILY_INFO);
                }
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground, and the player is nulled so
        // the next tap starts fresh.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (replayimg != null) {
                replayimg.setImageDrawable(getResources().getDrawable(R.drawable.a004_2));
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.add_comment_btn:
            // The popup is centred over the top bar view.
            showpopcommentlist(mtoplay);
            break;
        }
    }

    /**
     * Builds the popup once and reuses it. Each time it opens, mList is rebuilt as the templates
     * minus the forms the student already has: with templates A, B, C and filled form B, it lists
     * A and C.
     */
    private void showpopcommentlist(View parent) {
        if (popupWindow == null) {
            View popView = LayoutInflater.from(this).inflate(R.layout.pop_home_select_comment, null);
            selectcommentListv = (ListView) popView.findViewById(R.id.listview);
            emptytv = (TextView) popView.findViewById(R.id.emptytv);
            selectcommentListv.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // The position indexes mList, the list the popup adapter holds.
                    RequestCardInfo selCardInfo = mList.get(position);
                    if (selCardInfo != null) {
                        Intent intent = new Intent(HomeRelationPersonalListActivity.this, HomeRelationCommentActivity.class);
                        intent.putExtra("STUDENT", mStudentinfo);
                        intent.putExtra("selterminfo", selCardInfo);
                        // Request code 0 makes onActivityResult refresh the list and pass
                        // RESULT_OK on to this activity's caller.
                        startActivityForResult(intent, 0);
                    }
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            @SuppressWarnings("deprecation")
            int width = windowManager.getDefaultDisplay().getWidth();
            @SuppressWarnings("deprecation")
            int height = windowManager.getDefaultDisplay().getHeight();
            // Width is the screen width less 30 px and height is half the screen height.
            popupWindow = new PopupWindow(popView, width - 30, height / 2);
            popupWindow.setFocusable(true); // 加上这个popupwindow中的ListView才可以接收点击事件
            popupWindow.setAnimationStyle(R.style.growBook_Animation);
            // Outside-touch dismissal of a PopupWindow relies on a background drawable being set,
            // so an empty one is supplied.
            popupWindow.setOutsideTouchable(true);
            BitmapDrawable dw = new BitmapDrawable();
            popupWindow.setBackgroundDrawable(dw);
        }
        if (dataList != null && dataList.size() > 0) {
            if (mList == null) {
                mList = new ArrayList<RequestCardInfo>();
            }
            mList.clear();
            if (personaldatalist != null && personaldatalist.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    RequestCardInfo mCardInfo = dataList.get(i);
                    // contains uses equals, so a template counts as filled when it equals one of
                    // the student's forms.
                    if (personaldatalist.contains(mCardInfo)) {
                    } else {
                        mList.add(mCardInfo);
                    }
                }
            } else {
                mList.addAll(dataList);
            }

            if (mList != null && mList.size() > 0) {
                emptytv.setVisibility(View.GONE);
                showpopadapter(mList);
            } else {
                emptytv.setVisibility(View.VISIBLE);
            }
        } else {
            emptytv.setVisibility(View.VISIBLE);
        }
        // Dims the whole window to 0.2 alpha while the popup shows; poponDismissListener puts it
        // back to 1.
        backgroundAlpha(0.2f);
        popupWindow.setOnDismissListener(new poponDismissListener());
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * The adapter is built once over the first list passed in, which is always the mList field;
     * later calls only notify it, relying on mList being refilled in place.
     */
    private void showpopadapter(final List<RequestCardInfo> mList) {
        if (selcommentAdapter == null) {
            selcommentAdapter = new CommentAdapter<RequestCardInfo>(this, mList, R.layout.item_home_msg_record_list) {

                @Override
                public void convert(CommentViewHolder helper, RequestCardInfo object, int position) {
                    TextView tView = helper.getView(R.id.msgcard);
                    // Reads the title through the captured list by position, which is the same
                    // data as object.
                    tView.setText(mList.get(position).getTitle());
                }
            };
            selectcommentListv.setAdapter(selcommentAdapter);
        } else {
            selcommentAdapter.notifyDataSetChanged();
        }

    }
    
    /**
     * Builds the row adapter once over personaldatalist and afterwards only notifies it, then ends
     * any running refresh.
     */
    protected void showpersonallist() {
        if(null == showpersonalAdapter){
            showpersonalAdapter = new CommentAdapter<RequestCardInfo>(this, personaldatalist, R.layout.item_home_relation_personal_chart) {
                
                @Override
                public void convert(CommentViewHolder helper, final RequestCardInfo object, final int position) {
                    // Reads the card by position from the shared list, the same item the adapter
                    // passes as object.
                    final RequestCardInfo mRequestCardInfo = personaldatalist.get(position);
                    ImageView view = helper.getView(R.id.whoimg);
                    final TextView commenttitle = helper.getView(R.id.commenttitle);
                    final LinearLayout layoutChart = helper.getView(R.id.chart);
                    final LinearLayout view1 = helper.getView(R.id.linechart);
                    final MyListView listView_my = helper.getView(R.id.listView_my);
                    final TextView commenttext = helper.getView(R.id.commenttext);
                    final ImageView recplay = helper.getView(R.id.recplay);
                    final TextView recplaytime = helper.getView(R.id.recplaytime);
                    final TextView timeInfo = helper.getView(R.id.timeInfo);
                    final ImageView delbt = helper.getView(R.id.delbt);
                    LinearLayout commentLay = helper.getView(R.id.commentLay);
                    RelativeLayout commentreclay = helper.getView(R.id.commentreclay);
                    if (mRequestCardInfo != null) {
                        commenttitle.setText(mRequestCardInfo.getTitle());
                        if (!TextUtils.isEmpty(mRequestCardInfo.getComment())) {
                            commenttext.setVisibility(View.VISIBLE);
                            commenttext.setText(mRequestCardInfo.getComment());
                        } else {
                            commenttext.setVisibility(View.GONE);
                        }
                        // The voice block shows only when the card has a voice URL; the tag holds
                        // the raw URL, and the click handler resolves it.
                        if (!TextUtils.isEmpty(mRequestCardInfo.getVoice_url())) {
                            commentreclay.setVisibility(View.VISIBLE);
                            recplay.setTag(mRequestCardInfo.getVoice_url());
                            recplaytime.setTag(mRequestCardInfo.getVoice_url());
                        } else {
                            commentreclay.setVisibility(View.GONE);
                        }
                        String timeString = "";
                        // Shows update_time when present and falls back to create_time, formatted
                        // as yyyy/MM/dd HH:mm:ss, followed by the teacher name.
                        if (!TextUtils.isEmpty(mRequestCardInfo.getUpdate_time())) {
                            timeString = PreferencesHelper.toSimpleDateFormatString(mRequestCardInfo.getUpdate_time(), "yyyy/MM/dd HH:mm:ss");
                        } else {
                            timeString = PreferencesHelper.toSimpleDateFormatString(mRequestCardInfo.getCreate_time(), "yyyy/MM/dd HH:mm:ss");
                        }
                        timeInfo.setText(timeString + " " + mRequestCardInfo.getTeacher_name() + "老师填写");
                    }
                    
                    // Each bind makes a new series, renderer and chart view, and the chart
                    // container is cleared first so a recycled row never stacks two charts.
                    CategorySeries mSeries = new CategorySeries("");
                    DefaultRenderer mRenderer = new DefaultRenderer();
                    // The first slice starts at 180 degrees.
                    mRenderer.setStartAngle(180);
                    final List<Option> optionList = mRequestCardInfo.getOptions();
                    final GraphicalView mChartView = ChartFactory.getPieChartView(HomeRelationPersonalListActivity.this, mSeries, mRenderer);
                    layoutChart.removeAllViews();
                    // false makes initAdpterPie add the chart to the container with clicks
                    // disabled.
                    initAdpterPie(mChartView, mSeries, mRenderer, layoutChart,false,position);
                    // A null adapter is passed, so showChart always builds a new legend adapter
                    // for this row.
                    CommentAdapter<Option> tempSelPieAdapter = null;
                    showChart(optionList,tempSelPieAdapter,layoutChart,listView_my,mChartView,mSeries,mRenderer);
    
                    
                    recplay.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String voice_url = mRequestCardInfo.getVoice_url();
                            if (voice_url != null && !"".equals(voice_url)) {
                                // A URL without "http" in it is taken as a server path and
                                // prefixed with the static host.
                                if(voice_url.indexOf("http")<0){
                                    voice_url = "http://static.service.example" + voice_url;
                                }
                                mp3Play.onItemPlayClickEvent(recplay, voice_url, recplaytime);
                            }
                        }
                    });
                    delbt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomeRelationPersonalListActivity.this);
                            // Deletion happens only after confirmation; the negative button just
                            // closes the dialog.
                            builder.setTitle("提示").setMessage("是否删除该表?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
    
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestDelCard(mRequestCardInfo);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
    
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
    
                                }
                            });
                            builder.create().show();
                        }
                    });
                }
            };
            mListView.setAdapter(showpersonalAdapter);
        }else{
            showpersonalAdapter.notifyDataSetChanged();
        }
        // Closes the spinner when the list is redrawn outside mHandler, such as after a delete.
        if (mPtrFrame.isRefreshing()) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * Restores full window opacity when the popup closes by any means.
     */
    class poponDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    /**
     * With false it adds the chart to the container filling it and disables clicks; with true it
     * only repaints. Every call shown passes false.
     */
    private void initAdpterPie(GraphicalView mChartView, CategorySeries mSeries,
            DefaultRenderer mRenderer, LinearLayout temp_layoutChart,
            boolean bollean, int pos) {
        try {
            if (!bollean) {
                mRenderer.setClickEnabled(false);
                mChartView.setClickable(false);
                temp_layoutChart.addView(mChartView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                mChartView.repaint();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds one slice per option, labelled with getOption and sized by getCount_option parsed as a
     * double. The same colour is written back to the option so its legend swatch matches the
     * slice.
     */
    private void showChart(final List<Option> tempOptionList,CommentAdapter<Option> tempSelPieAdapter,final LinearLayout temp_layoutChart,final MyListView temp_listView_my,final GraphicalView mChartView,final CategorySeries mSeries,final DefaultRenderer mRenderer) {

        int[] COLORS = { Color.parseColor("#3fbb65"),
                Color.parseColor("#f2c400"), Color.parseColor("#f34e4a"),
                Color.parseColor("#944ea6"), Color.parseColor("#1a93c0"),
        };
         
        
        if (tempOptionList != null && tempOptionList.size() > 0) {
            int icount = tempOptionList.size();
            for (int i = 0; i < icount; i++) {
                // A count that is not a number makes Double.valueOf throw NumberFormatException,
                // which this method does not catch.
                double currentValue = Double.valueOf(tempOptionList.get(i)
                        .getCount_option());
                mSeries.add(tempOptionList.get(i).getOption(), currentValue);
                SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                // Colours cycle through the five entries by slice index: with seven options,
                // slices six and seven reuse colours one and two.
                renderer.setColor(COLORS[(mSeries.getItemCount() - 1)
                        % COLORS.length]);
                mRenderer.addSeriesRenderer(renderer);
                tempOptionList.get(i).setColor_backgroud(
                        COLORS[(mSeries.getItemCount() - 1) % COLORS.length]);
            }
            // Repaints once all slices are added; with no options the chart stays empty and the
            // legend is not touched.
            mChartView.repaint();
            selPieListAdapter(tempSelPieAdapter, tempOptionList,temp_listView_my);
        }
        
    }
    /**
     * Because the passed adapter is always null here, every call binds a new legend adapter to the
     * row's inner list.
     */
    private void selPieListAdapter(CommentAdapter<Option> selPieAdapter,List<Option> tempOptionList,MyListView temp_listView_my) {
        try {
            if (selPieAdapter == null) {
                CommentAdapter<Option> selPieAdapter1= new CommentAdapter<Option>(this, tempOptionList, R.layout.item_pie_desc) {
                    @Override
                    public void convert(CommentViewHolder helper,Option option, int position) {
                        View colorView = helper.getView(R.id.color1);
                        TextView info = helper.getView(R.id.info1);
                        TextView view = helper.getView(R.id.left_info);
                        int color_backgroud = option.getColor_backgroud();
                        String desc = option.getOption();
                        String sCount = option.getCount_option();
                        colorView.setBackgroundColor(color_backgroud);

                        // Each legend line is the option text, a colon, the count inside a font
                        // tag so it renders in a highlight colour, and the unit text;
                        // Html.fromHtml turns the tag into styling.
                        String tempDesc = desc + ":"
                                + "<font color='#f34e4a'>" + sCount + "</font>"
                                + "" + " 项";
                        info.setText(Html.fromHtml(tempDesc));
                    }
                };
                temp_listView_my.setAdapter(selPieAdapter1);
            } else {
                selPieAdapter.notifyDataSetChanged();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }
    /**
     * Changes the alpha of the whole activity window, which dims it behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * Fetches the school's form templates using the ids stored in LoginState, parses them on a
     * worker thread and posts the result to the main thread.
     */
    private void requestData() {
        JSONObject req = null;
        try {
            req = new JSONObject();
            req.put("school_id", LoginState.getsLoginResponseInfo().getSchoolid());
            req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            req.put("grade_id", LoginState.getsLoginResponseInfo().getGrade_id());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpUtils.loadJson2Post(this, "https://v1.service.example/api/server.php?action=form:school_form", req, new OnHttpListener() {
            @Override
            public <T> void onResponseJson(final T response) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject =  (JSONObject) response;
                        if(jsonObject != null){
                            String result = jsonObject.optString("result");
                            // Only result "0" is parsed; any other result leaves dataList as it
                            // was.
                            if(!TextUtils.isEmpty(result)&&result.equals("0")){
                                String dataString = jsonObject.optString("datalist");
                                try {
                                    final List<RequestCardInfo> parsedList = new ArrayList<RequestCardInfo>();
                                    JSONArray jsonArray = new JSONArray(dataString);
                                    if(jsonArray!= null &&jsonArray.length() > 0){
                                        for(int i = 0; i <jsonArray.length() ;i ++){
                                            // datalist is an array of arrays flattened in order,
                                            // for example [[a,b],[c]] gives a, b, c.
                                            JSONArray jsonArray2 = jsonArray.getJSONArray(i);
                                            if(jsonArray2!= null &&jsonArray2.length() > 0){
                                                for(int j = 0; j <jsonArray2.length() ;j ++){
                                                    String data = jsonArray2.get(j).toString();
                                                    Gson gson =new Gson();
                                                    RequestCardInfo contactListResponse = gson.fromJson(data, RequestCardInfo.class);
                                                    parsedList.add(contactListResponse);
                                                }
                                            }
                                        }
                                    }
                                    // dataList is assigned inside a runnable on the main thread,
                                    // so the popup code, which reads it on that thread, never sees
                                    // a half-built list.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dataList = parsedList;
                                        }
                                    });
                                    
                                    mHandler.sendEmptyMessage(0);
                                } catch (JSONException e) {
                                    // A malformed datalist throws JSONException here, and dataList
                                    // keeps its old value.
                                    e.printStackTrace();
                                }
                                
                            }
                        }
                        // Sent on every path through the worker, so the progress dialog is stopped
                        // whether or not parsing worked.
                        mHandler.sendEmptyMessage(FamilyConstant.HANDLE_DISMISS_PROGRESS_END_DIALOG);
                    }
                }).start();
            }

            @Override
            public void onHttpFail(VolleyError error) {
                showToast("无法连接服务器，请尝试重新打开客户端");
                // On an HTTP failure the dialog is also stopped through the handler after the
                // toast.
                mHandler.sendEmptyMessage(FamilyConstant.HANDLE_DISMISS_PROGRESS_END_DIALOG);
            }
        });
    }
    /**
     * Code 0, a form filled from the popup, refreshes and passes RESULT_OK on to this activity's
     * caller; REQUEST_FAMILY_INFO, the details screen, only refreshes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 0:
            if (resultCode == RESULT_OK) {
                mPtrFrame.autoRefresh();
                setResult(Activity.RESULT_OK);
            }
            break;
        case FamilyConstant.REQUEST_FAMILY_INFO:
            if (resultCode == RESULT_OK) {
                mPtrFrame.autoRefresh();
            }
            break;
        default:
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
