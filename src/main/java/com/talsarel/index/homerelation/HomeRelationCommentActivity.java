/*
 * Shows one student's assessment form for a given date and lets the user pick an option for every
 * item, write a comment of up to 200 characters and record a voice note, then posts all of it back
 * to the server. initVar reads the student and form from the intent and requests the form's items.
 * Every network, upload and recorder outcome comes back as a message to mHandler on the main
 * thread, which fills the nested lists, shows toasts or finishes the activity. savaData reads the
 * chosen options straight from the list rows' radio buttons. The voice note's server path lives in
 * netfileDirPath, which the background upload sets and the save request sends. saveFlag marks a
 * form that already has answers; for such a form the stored choices, comment and voice URL are
 * restored and the save carries score_id.
 */
package com.talsarel.index.homerelation;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.buihha.audiorecorder.Mp3Recorder;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.MaterialDialog;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.entiry.ParmsEntity;
import com.talsarel.index.entiry.UploadFileHttpEntity;
import com.talsarel.index.homerelation.bean.CardInfo;
import com.talsarel.index.homerelation.bean.CardInfoResponse;
import com.talsarel.index.homerelation.bean.CardSaveInfo;
import com.talsarel.index.homerelation.bean.ItemCardInfo;
import com.talsarel.index.homerelation.bean.ItemcardItem;
import com.talsarel.index.homerelation.bean.RequestCardInfo;
import com.talsarel.index.homerelation.bean.RequestCardSave;
import com.talsarel.index.homerelation.bean.Studentinfo;
import com.talsarel.index.parentcontact.VoiceRecorder;
import com.talsarel.netupload.UploadFileRequestRemoteServer;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：写评论
 */
public class HomeRelationCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used when the nested adapter logs restored and newly picked options.
     */
    private static final String TAG = HomeRelationCommentActivity.class.getSimpleName();

    @ViewInject(R.id.back_bt)
    private ImageButton btn_img;

    @ViewInject(R.id.commentre)
    private TextView morecomment;

    @ViewInject(R.id.close)
    private ImageView mCloseEditTextContext;

    @ViewInject(R.id.input_comment)
    private EditText mEditcomment;

    @ViewInject(R.id.listview)
    private MyListView m_listview;

    @ViewInject(R.id.LinearLayout)
    private LinearLayout mLinearLayout;

    @ViewInject(R.id.save_info)
    private TextView save_info;

    @ViewInject(R.id.tlt_student_name)
    private TextView studentName;

    @ViewInject(R.id.cardname)
    private TextView cardname;

    @ViewInject(R.id.record)
    private TextView record;

    /**
     * bg_record, bg_paly and tv_re_recording are always switched together: record mode shows only
     * bg_record, play mode shows the play area and the re-record link.
     */
    @ViewInject(R.id.bg_record)
    private LinearLayout bg_record;

    @ViewInject(R.id.tv_re_recording)
    private TextView tv_re_recording;

    @ViewInject(R.id.btn_play)
    private TextView btn_play;

    @ViewInject(R.id.bg_paly)
    private LinearLayout bg_paly;

    /**
     * Student passed in the "STUDENT" extra; its id goes into both requests and its school and
     * class ids into the save.
     */
    private Studentinfo mstudent;

    /**
     * Form passed in the "selterminfo" extra: form id and date, title, any stored comment, voice
     * URL, score id and previously saved item answers.
     */
    private RequestCardInfo mTermlistInfo;//家校联系卡信息

    /**
     * Backing list of the outer adapter; it is cleared and refilled in place so the adapter keeps
     * pointing at the same list object.
     */
    private List<CardInfo> cardinfoList = new ArrayList<CardInfo>();

    /**
     * Option labels for up to five radio buttons; replaced by the response's own list object
     * rather than copied.
     */
    private List<String> options = new ArrayList<String>();

    /**
     * The MP3 file the recorder produced, stored by stopRecord.
     */
    private File mRecordfileDir = null;

    /**
     * Created fresh for each upload on the worker thread; its connection manager is shut down in
     * that upload's finally block.
     */
    private HttpClient httpClient;

    /**
     * Absolute path of the latest recording, handed to uploadRecord when message 17 arrives.
     */
    private String mRecordfileDirPath;

    private LoginResponseInfo loginResponseInfo;

    private RequestCardSave mRequestCardSave;

    private String mComment = "";

    private String voiceUrl = "";

    /**
     * Server path sent as the voice field on save. It starts as the stored voice URL, is cleared
     * on re-record and when an upload starts, and is set from the upload response's "original".
     */
    private String netfileDirPath;

    /**
     * Non-null while playback is running; btn_play starts or stops depending on it, and
     * completion, onPause and errors set it back to null.
     */
    private MediaPlayer mMediaPlayer;

    private CommentAdapter<CardInfo> homeReleationAdapter;

    /**
     * Shared by every row's listener, holding the label last chosen anywhere; each listener copies
     * it into its own item.
     */
    private String checkedString = "";

    /**
     * Reused in savaData to hold the inner list of the card currently being read.
     */
    private MyListView view; //获取ListView中的RadioGroup选择的选项

    /**
     * Source played by btn_play: the local file right after recording, then the uploaded or stored
     * server path.
     */
    private String playFileDirPath;

    /**
     * True when the passed form already had at least one item, meaning stored answers exist to
     * restore and score_id must be sent.
     */
    private Boolean saveFlag = false;

    /**
     * Recording dialog, shown on press, dismissed on release in stopRecord and on message 34.
     */
    private Dialog mDialog;

    /**
     * Created lazily on the first press and reused for later recordings; it is given mHandler.
     */
    private Mp3Recorder recorder;

    /**
     * Truncated millisecond timestamp of the last playback start, used to ignore stop taps during
     * the first second.
     */
    private int starttime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ViewUtils.inject, and injection must come before initVar
        // and initView because both touch the injected views. Exceptions from setup are only
        // printed, so the screen stays open even if it is partly filled.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_releation_comment);
        ViewUtils.inject(this);
        try {
            initVar();
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops any voice playback when the screen leaves the foreground; clearing the reference
        // lets the next tap start a new player.
        super.onPause();
        if (mMediaPlayer != null) {
            VoiceRecorder.stopPlay(mMediaPlayer);
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initVar() {
        loginResponseInfo = LoginState.getsLoginResponseInfo();
        mstudent = (Studentinfo) getIntent().getSerializableExtra("STUDENT");
        mTermlistInfo = (RequestCardInfo) getIntent().getSerializableExtra("selterminfo");
        // The form items are fetched only when both extras are present. The request is
        // asynchronous and its result arrives through mHandler, so the view setup below runs
        // first.
        if (mstudent != null && mTermlistInfo != null) {
            requestcardbyterm();
            netfileDirPath = mTermlistInfo.getVoice_url();
            playFileDirPath = mTermlistInfo.getVoice_url();
            // A non-empty stored voice URL opens the screen in play mode; otherwise it opens in
            // record mode.
            if(playFileDirPath != null && !"".equals(playFileDirPath)){
                bg_paly.setVisibility(View.VISIBLE);
                tv_re_recording.setVisibility(View.VISIBLE);
                bg_record.setVisibility(View.GONE);
            }else{
                bg_paly.setVisibility(View.GONE);
                tv_re_recording.setVisibility(View.GONE);
                bg_record.setVisibility(View.VISIBLE);
            }
        }
        if (mstudent != null && !TextUtils.isEmpty(mstudent.getName())) {
            studentName.setText(mstudent.getName());
        }
        if (mTermlistInfo != null && !TextUtils.isEmpty(mTermlistInfo.getTitle())) {
            cardname.setVisibility(View.VISIBLE);
            cardname.setText(mTermlistInfo.getTitle());
        } else {
            cardname.setVisibility(View.VISIBLE);
            cardname.setText("生活经验表格-默认");
        }
        // For example, a form whose item_list holds 3 cards sets saveFlag, while a null or empty
        // list leaves it false.
        if (mTermlistInfo != null && mTermlistInfo.getItem_list() != null && mTermlistInfo.getItem_list().size() > 0) {
            saveFlag = true;
        }
    }

    /**
     * 通过时间获取家校联系卡
     */
    private void requestcardbyterm() {

        // The progress bar started here is stopped by the first line of mHandler.handleMessage,
        // whichever message the request produces. The body combines the login's school, class and
        // grade with the student id and the form's date and id.
        if (NetworkHelper.isNetworkAvailable(this)) {
            ProgressDialogUtil.startProgressBar(this, "获取数据中...");
            JSONObject json = new JSONObject();
            try {
                json.put("school_id", loginResponseInfo.getSchoolid());
                json.put("class_id", loginResponseInfo.getClassid());
                json.put("student_id", mstudent.getStudent_id());
                json.put("grade_id", loginResponseInfo.getGrade_id());
                json.put("form_date", mTermlistInfo.getForm_date());
                json.put("form_id", mTermlistInfo.getForm_id());

                HttpUtils.loadJson2Post(this, "https://v1.homeschool.example/api/server.php?action=form:school_form_score", json, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        if (response != null) {
                            JSONObject jsonObject = (JSONObject) response;
                            String result = jsonObject.optString("result");
                            // Success needs result "0" and a non-empty form_item_list. The whole
                            // response object is then parsed by Gson into CardInfoResponse, not
                            // only the array. Every failure on this path sends
                            // REQUEST_CARDINFO_NO, while a null response sends the network-error
                            // message.
                            if ("0".equals(result) && !TextUtils.isEmpty(jsonObject.optString("form_item_list"))) {
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("form_item_list");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        CardInfoResponse mCardInfoResponse = new CardInfoResponse();
                                        Gson gson = new Gson();
                                        mCardInfoResponse = gson.fromJson(jsonObject.toString(), CardInfoResponse.class);
                                        if (mCardInfoResponse != null) {
                                            mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.REQUEST_CARDINFO_YES, mCardInfoResponse));
                                        } else {
                                            mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.REQUEST_CARDINFO_NO));//失败
                                        }

                                    } else {
                                        mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.REQUEST_CARDINFO_NO));//失败
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.REQUEST_CARDINFO_NO));//失败
                                }

                            } else {
                                mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.REQUEST_CARDINFO_NO));//失败
                            }
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));//失败
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));//失败
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // No handler message follows a JSON build failure, so the progress bar must be
                // stopped here.
                ProgressDialogUtil.stopProgressBar();
            }

        } else {
            // Without a network no progress bar is started and nothing is requested.
            Toast.makeText(this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs on the UI
     * thread even for messages sent from the worker threads in requestSaveCard and uploadRecord.
     * It stops the progress bar before every case, which covers loading, saving and recording
     * processing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProgressDialogUtil.stopProgressBar();
            switch (msg.what) {
                case FamilyConstant.REQUEST_CARDINFO_YES://成功
                    CardInfoResponse mCardInfoResponse = (CardInfoResponse) msg.obj;
                    if (mCardInfoResponse != null) {
                        if (!TextUtils.isEmpty(mCardInfoResponse.getStudent_name())) {
                            studentName.setText(mCardInfoResponse.getStudent_name());
                        }
                        if (mCardInfoResponse.getForm_item_list() != null && mCardInfoResponse.getForm_item_list().size() > 0) {
                            // The list is refilled only when the response has items. The adapter
                            // is built only when options are present too; with items but no
                            // options the list holds data but nothing is shown.
                            cardinfoList.clear();
                            cardinfoList.addAll(mCardInfoResponse.getForm_item_list());//评估项目list
                            if(cardinfoList != null && cardinfoList.size() > 0 && mCardInfoResponse.getOptions() != null && mCardInfoResponse.getOptions().size() > 0){
                                options = mCardInfoResponse.getOptions();//选项list
                                showStuRelationList();  //显示选项列表
                            }
                        }
                        // Only a form that already has answers restores its comment and voice URL.
                        // The setText call passes through editWatcher's filtering.
                        if (saveFlag) {
                            mEditcomment.setText(mTermlistInfo.getComment());
                            voiceUrl = mTermlistInfo.getVoice_url();
                        }
                    }
                    break;
                case FamilyConstant.REQUEST_CARDINFO_NO://失败
                    Toast.makeText(HomeRelationCommentActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
                case FamilyConstant.HANDLE_NET_ERROR_MSG_ID://连接服务端失败
                    Toast.makeText(HomeRelationCommentActivity.this, "连接服务端失败", Toast.LENGTH_SHORT).show();
                    break;
                case FamilyConstant.REQUEST_CARDSAVE_YES://保存成功
                    Toast.makeText(HomeRelationCommentActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // RESULT_OK tells the calling screen that the save went through before this
                    // one closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case FamilyConstant.REQUEST_CARDSAVE_NO://保存失败
                    Toast.makeText(HomeRelationCommentActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                    break;
                case FamilyConstant.HANDLE_DATA_ERROR_MSG_ID://录音上传失败
                    Toast.makeText(HomeRelationCommentActivity.this, "录音失败请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 34://录音处理失败
                    Toast.makeText(HomeRelationCommentActivity.this, "录音处理失败，请重试录音", Toast.LENGTH_SHORT).show();
                    ProgressDialogUtil.stopProgressBar();
                    // This failure can arrive while the recording dialog is still open, so it is
                    // closed here.
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    break;
                case FamilyConstant.HANDLE_UPLOAD_OK://录音成功
                    Toast.makeText(HomeRelationCommentActivity.this, "录音成功", Toast.LENGTH_SHORT).show();
                    break;
                case 17://录音完成
                    // The local recording becomes playable at once, before the upload finishes,
                    // and then the upload starts.
                    playFileDirPath = mRecordfileDirPath;
                    uploadRecord(mRecordfileDirPath);
                    break;
                default:
                    break;
            }
        }
    };


    private void initView() {
        mEditcomment.addTextChangedListener(editWatcher);
        mCloseEditTextContext.setOnClickListener(this);
        morecomment.setOnClickListener(this);
        btn_img.setOnClickListener(this);

        save_info.setOnClickListener(this);
        btn_img.setOnClickListener(this);

        tv_re_recording.setOnClickListener(this);
        btn_play.setOnClickListener(this);

        // Press and hold to record. Each press opens the dialog and records into the same file
        // path under APP_DIR, and lifting or cancelling the gesture stops it. When no network is
        // available the press returns without opening the dialog or starting the recorder.
        record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                        if(!NetworkHelper.isNetworkAvailable(HomeRelationCommentActivity.this)){//网络异常
                            Toast.makeText(HomeRelationCommentActivity.this,"请连接网络",Toast.LENGTH_SHORT).show();
                            return false;
                        }else{
                            view = LayoutInflater.from(HomeRelationCommentActivity.this).inflate(R.layout.record_dialog, null);
                            mDialog = new Dialog(HomeRelationCommentActivity.this, R.style.loading_dialog);
                            mDialog.setContentView(view);
                            mDialog.show();

                            try{
                                if(recorder == null){
                                    recorder = new Mp3Recorder(mHandler);
                                }
                                File file = new File(FamilyConstant.APP_DIR + "AudioRecorder");
                                recorder.setMp3File(file);
                                recorder.startRecording();
                            }catch (IOException e){
                                // A start failure is only printed; the dialog stays open until the
                                // finger lifts and stopRecord runs.
                                e.printStackTrace();
                            }
                            break;
                        }
                    case MotionEvent.ACTION_UP: //离开
                    case MotionEvent.ACTION_CANCEL:  //取消
                        stopRecord();
                        break;
                }
                return true;
            }
        });

        // 输入框实现滚动效果
        mEditcomment.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.input_comment:
                        // While the finger is down the parent may not steal the gesture, so the
                        // multi-line box scrolls its own text inside the scrolling page. Releasing
                        // on ACTION_UP hands control back, and returning false keeps the
                        // EditText's normal touch handling such as cursor placement.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP: //抬起时恢复父布局拦截触屏事件
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Keeps the comment filtered through PreferencesHelper.stringFilter and shows the clear button
     * only while there is text.
     */
    private TextWatcher editWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String editable = mEditcomment.getText().toString();
            String str = PreferencesHelper.stringFilter(editable.toString());
            // When filtering removed characters, the text is replaced and the cursor moved to the
            // end. setText fires this watcher again, and that pass stops once the filtered text
            // equals the text.
            if (!editable.equals(str)) {
                mEditcomment.setText(str);
                mEditcomment.setSelection(str.length());
            }
            // This only warns, and it repeats on each change at 200 or more characters; the limit
            // itself is enforced in savaData, where 200 characters save and 201 are rejected.
            if(str.length() >= 200){
                Toast.makeText(HomeRelationCommentActivity.this, "已经录入200字了哦",Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is hidden when the text is empty and shown otherwise.
            int contextLenth = mEditcomment.getText().toString().length();
            if (contextLenth == 0) {
                mCloseEditTextContext.setVisibility(View.GONE);
            } else {
                mCloseEditTextContext.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 展现选择类别列表
     */
    private void showStuRelationList() {
        // Two-level list: each outer row is one card with its own nested MyListView, and each time
        // a row is bound a new inner adapter is built for that card's items. Cards without items
        // get no title and no inner adapter.
        if (homeReleationAdapter == null) {
            homeReleationAdapter = new CommentAdapter<CardInfo>(this, cardinfoList, R.layout.item_home_relation_card_item) {
                @Override
                public void convert(CommentViewHolder helper, final CardInfo cardInfo, final int position) {
                    TextView itemcardname = helper.getView(R.id.itemcardname);
                    MyListView listview = helper.getView(R.id.listview);
                    if (cardInfo != null && cardInfo.getItem_list() != null && cardInfo.getItem_list().size() > 0) {
                        if (!TextUtils.isEmpty(cardInfo.getTitle())) {
                            itemcardname.setText(cardInfo.getTitle());
                        }else{
                            itemcardname.setText("默认评估项");
                        }
                        List<ItemCardInfo> itemCardlist = cardInfo.getItem_list();
                        CommentAdapter<ItemCardInfo> itemcardAdapter = new CommentAdapter<ItemCardInfo>(HomeRelationCommentActivity.this, itemCardlist, R.layout.item_home_relation_itemcard) {
                            @Override
                            public void convert(CommentViewHolder helper, final ItemCardInfo itemCardInfo, final int itemPosition) {
                                TextView desc = helper.getView(R.id.desc);
                                RadioButton rd1 = helper.getView(R.id.rd1);
                                RadioButton rd2 = helper.getView(R.id.rd2);
                                RadioButton rd3 = helper.getView(R.id.rd3);
                                RadioButton rd4 = helper.getView(R.id.rd4);
                                RadioButton rd5 = helper.getView(R.id.rd5);
                                final RadioGroup radioGroup = helper.getView(R.id.radioGroup);
                                //根据选项个数显示选项
                                if(options.size() == 2){
                                    rd3.setVisibility(View.GONE);
                                    rd4.setVisibility(View.GONE);
                                    rd5.setVisibility(View.GONE);
                                    rd1.setText(options.get(0).toString());
                                    rd2.setText(options.get(1).toString());
                            }else if(options.size() == 3){
                                rd4.setVisibility(View.GONE);
                                rd5.setVisibility(View.GONE);
                                rd1.setText(options.get(0).toString());
                                rd2.setText(options.get(1).toString());
                                rd3.setText(options.get(2).toString());
                            }else if(options.size() == 4){
                                rd5.setVisibility(View.GONE);
                                rd1.setText(options.get(0).toString());
                                rd2.setText(options.get(1).toString());
                                rd3.setText(options.get(2).toString());
                                rd4.setText(options.get(3).toString());
                            }else if(options.size() == 5){
                                rd1.setText(options.get(0).toString());
                                rd2.setText(options.get(1).toString());
                                rd3.setText(options.get(2).toString());
                                rd4.setText(options.get(3).toString());
                                rd5.setText(options.get(4).toString());
                            }
                                // Stored answers are looked up by the same card position and item
                                // position, so the stored form must have the same shape as the
                                // response. A button is checked only when p_id and id both match
                                // and the stored option text equals that button's label. This runs
                                // before this row's listener is attached.
                                if(saveFlag){
                                ItemCardInfo saveItemCardInfo  = mTermlistInfo.getItem_list().get(position).getItem_list().get(itemPosition);
                                String checkedoption = saveItemCardInfo.getChecked_option();
                                if(saveItemCardInfo.getP_id().equals(itemCardInfo.getP_id()) && saveItemCardInfo.getId().equals(itemCardInfo.getId())){
                                    if (checkedoption.equals(rd1.getText().toString())) {
                                        rd1.setChecked(true);
                                    } else if (checkedoption.equals(rd2.getText().toString())) {
                                        rd2.setChecked(true);
                                    }else if (checkedoption.equals(rd3.getText().toString())) {
                                        rd3.setChecked(true);
                                    }else if (checkedoption.equals(rd4.getText().toString())) {
                                        rd4.setChecked(true);
                                    }else if (checkedoption.equals(rd5.getText().toString())) {
                                        rd5.setChecked(true);
                                    }
                                    Log.e(TAG,"adapter-------checkedoption"+checkedoption);
                                }}
                                // Maps the checked button to its option label by index and writes
                                // it onto this row's item object. savaData still reads the buttons
                                // themselves when it saves.
                                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                                        switch (checkedId) {
                                            case R.id.rd1:
                                            checkedString = options.get(0).toString();
                                            break;

                                            case R.id.rd2:
                                            checkedString = options.get(1).toString();
                                            break;

                                            case R.id.rd3:
                                            checkedString = options.get(2).toString();
                                            break;

                                            case R.id.rd4:
                                            checkedString = options.get(3).toString();
                                            break;

                                            case R.id.rd5:
                                            checkedString = options.get(4).toString();
                                            break;
                                        }
                                        itemCardInfo.setChecked_option(checkedString);
                                        Log.e(TAG,"Lisenter-------checkedoption"+checkedString);
                                    }
                                });
                                // The item description is set only when present, so an empty one
                                // leaves whatever text the row already had.
                                if (itemCardInfo != null && !TextUtils.isEmpty(itemCardInfo.getContent())) {
                                    desc.setText(itemCardInfo.getContent());
                                }
                            }
                        };
                        listview.setAdapter(itemcardAdapter);
                    }

                }
            };
            m_listview.setAdapter(homeReleationAdapter);
        } else {
            // On later loads only a refresh is needed; convert reads cardinfoList and the current
            // options field again.
            homeReleationAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.save_info:
                savaData();
                break;
            case R.id.commentre:
                // Opens the comment phrase list for a result, which onActivityResult puts into the
                // comment box.
                Intent i = new Intent(HomeRelationCommentActivity.this, CommentListActivity.class);
                startActivityForResult(i, 0);
                break;
            case R.id.close:
                // Clearing the text also runs afterTextChanged, which hides the button as well.
                mEditcomment.setText("");
                mCloseEditTextContext.setVisibility(View.GONE);
                break;
            case R.id.tv_re_recording:
                // Clearing the server path means a save without a new recording sends an empty
                // voice path. The view switches back to record mode, and playFileDirPath is left
                // as it was.
                netfileDirPath = "";
                tv_re_recording.setVisibility(View.GONE);
                bg_record.setVisibility(View.VISIBLE);
                bg_paly.setVisibility(View.GONE);
                break;
            // Toggles playback: the first tap starts a player, and a later tap stops it.
            case R.id.btn_play:

                    try{
                        if(playFileDirPath != null && !"".equals(playFileDirPath)){
                            File f  = new File(playFileDirPath);
                            // 本地文件不存在时，使用线上地址播放
                            if(!f.exists() && playFileDirPath.indexOf("http") < 0){
                                playFileDirPath = "http://static.homeschool.example" + playFileDirPath;
                            }
                            if (mMediaPlayer == null){
                                // Truncating to int still gives the right elapsed time below,
                                // because int subtraction wraps around consistently.
                                starttime = (int) System.currentTimeMillis();
                                mMediaPlayer = new MediaPlayer();
                                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        // When playback ends, the player is released and set to
                                        // null so the next tap starts over.
                                        mMediaPlayer.reset();
                                        mMediaPlayer.release();
                                        mMediaPlayer = null;
                                    }
                                });
                                Toast.makeText(this, "正在播放中...", Toast.LENGTH_SHORT).show();
                                VoiceRecorder.play(playFileDirPath, mMediaPlayer);
                            }else{
                                // A stop tap is ignored during the first second. For example, a
                                // tap 400 ms after start does nothing, and one at 1500 ms stops
                                // playback.
                                int airTime = (int) System.currentTimeMillis() - starttime;
                                if (airTime >= 1000){
                                    VoiceRecorder.stopPlay(mMediaPlayer);
                                    mMediaPlayer = null;
                                }
                            }
                        }
                    }catch (Exception e){
                        // Any playback failure stops and drops the player, so the next tap starts
                        // fresh.
                        VoiceRecorder.stopPlay(mMediaPlayer);
                        mMediaPlayer = null;
                    }
                    break;
            default:
                break;
        }

    }
    //保存数据
    private void savaData() {
        // canSave becomes true only when every item of every card has a checked button. With no
        // cards, or only cards without items, it stays false and nothing is sent, with no message.
        Boolean canSave = false;
        if(mEditcomment.getText().toString().length() > 200){
            Toast.makeText(HomeRelationCommentActivity.this, "评论文字数量不可超过200",Toast.LENGTH_LONG).show();
        }else {
            mComment = mEditcomment.getText().toString();//评论
            List<CardSaveInfo> form_item_list = new ArrayList<CardSaveInfo>();
            // The rows are read by position: the i-th child of the outer list must be the row for
            // card i, and the ii-th child of its inner list the row for item ii.
            for (int i = 0; i < cardinfoList.size(); i++) {
                CardSaveInfo mCardSaveInfo = new CardSaveInfo();
                CardInfo mCardInfo = cardinfoList.get(i);
                List<ItemcardItem> item_list = new ArrayList<ItemcardItem>();
                view = (MyListView) m_listview.getChildAt(i).findViewById(R.id.listview);
                for (int ii = 0; ii < mCardInfo.getItem_list().size(); ii++) {
                    ItemCardInfo mItemCardInfo = mCardInfo.getItem_list().get(ii);
                    ItemcardItem mItem = new ItemcardItem();
                    mItem.setItem_id(mItemCardInfo.getId());
                    View v = view.getChildAt(ii);
                    RadioButton rd1 = (RadioButton) v.findViewById(R.id.rd1);
                    RadioButton rd2 = (RadioButton) v.findViewById(R.id.rd2);
                    RadioButton rd3 = (RadioButton) v.findViewById(R.id.rd3);
                    RadioButton rd4 = (RadioButton) v.findViewById(R.id.rd4);
                    RadioButton rd5 = (RadioButton) v.findViewById(R.id.rd5);
                    // 每一项都必须选择才能保存
                    if(rd1.isChecked()){
                    mItem.setOption(rd1.getText().toString());
                    canSave = true;
                    }else if(rd2.isChecked()){
                    mItem.setOption(rd2.getText().toString());
                    canSave = true;
                    }else if(rd3.isChecked()){
                    mItem.setOption(rd3.getText().toString());
                    canSave = true;
                    }else if(rd4.isChecked()){
                    mItem.setOption(rd4.getText().toString());
                    canSave = true;
                    }else if(rd5.isChecked()){
                    mItem.setOption(rd5.getText().toString());
                    canSave = true;
                    }else{
                    canSave = false;
                    showToast("你还有未评价的项目哦!");
                    return ;
                    }
                    // Each saved item carries its item id, the chosen label and its p_id, and each
                    // card adds one CardSaveInfo in list order.
                    mItem.setP_id(mItemCardInfo.getP_id());
                    item_list.add(mItem);
                }
                mCardSaveInfo.setItem_list(item_list);
                form_item_list.add(mCardSaveInfo);
            }
            if (canSave) {
                // The school and class ids come from the student, while the user and grade ids
                // come from the login. The voice field is netfileDirPath, which is empty while an
                // upload is still running.
                mRequestCardSave = new RequestCardSave(mstudent.getStudent_id(), mstudent.getSchool_id(), mstudent.getClass_id(), loginResponseInfo.getUserid(), loginResponseInfo.getGrade_id(), 
                        mTermlistInfo.getForm_id(), mTermlistInfo.getTitle(), mComment, mTermlistInfo.getForm_date(),netfileDirPath, form_item_list);
                requestSaveCard(mRequestCardSave);
            }
        }

    }

    /**
     * The request object is serialized with Gson and then parsed into a JSONObject, so score_id
     * can be added when saveFlag is set.
     */
    private void requestSaveCard(Object object) {
        if (NetworkHelper.isNetworkAvailable(this)) {
            ProgressDialogUtil.startProgressBar(this, "保存中...");
            try {
                Gson gson = new Gson();
                String entryStr = gson.toJson(object);
                JSONObject jsonObject = null;
                if (!TextUtils.isEmpty(entryStr)) {
                    jsonObject = new JSONObject(entryStr);
                }
                if (saveFlag) {
                    jsonObject.put("score_id", mTermlistInfo.getScore_id());
                }
                HttpUtils.loadJson2Post(this, "https://v1.homeschool.example/api/server.php?action=form:school_form_save", jsonObject, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(final T response) {
                        // The response is checked on a new thread that only posts messages;
                        // mHandler brings the outcome back to the UI thread. On result "0" the
                        // activity finishes with RESULT_OK.
                        new Thread(new Runnable() {
                            public void run() {
                                if (response != null) {
                                    JSONObject jsonObject = (JSONObject) response;
                                    String result = jsonObject.optString("result");
                                    if ("0".equals(result)) {
                                        mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.REQUEST_CARDSAVE_YES));//成功
                                    } else {
                                        mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.REQUEST_CARDSAVE_NO));//失败
                                    }
                                } else {
                                    mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));//失败
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        mHandler.sendMessage(mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID));//失败
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Builds an option dialog. When flag is true it shows the operate_one group with a
     * pending-items notice; when false it shows operate_two with a saved notice. The direct save,
     * continue and next-student buttons only show a toast and dismiss the dialog.
     */
    private void showWindow(boolean flag) {

        final MaterialDialog materialDialog = new MaterialDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_home_rel_save_atten, null);
        RelativeLayout operate_one = (RelativeLayout) view.findViewById(R.id.operate_one);
        RelativeLayout operate_two = (RelativeLayout) view.findViewById(R.id.operate_two);
        TextView save_atten = (TextView) view.findViewById(R.id.save_atten);
        //显示+直接保存
        TextView direct_save = (TextView) view.findViewById(R.id.direct_save);
        direct_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HomeRelationCommentActivity.this, "直接保存", Toast.LENGTH_SHORT).show();
                materialDialog.dismiss();
            }
        });
        //显示+继续填写
        TextView continue_write = (TextView) view.findViewById(R.id.continue_write);
        continue_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HomeRelationCommentActivity.this, "继续填写", Toast.LENGTH_SHORT).show();
                materialDialog.dismiss();
            }
        });
        //返回列表
        TextView back_list = (TextView) view.findViewById(R.id.back_list);
        back_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HomeRelationCommentActivity.this, "返回列表", Toast.LENGTH_SHORT).show();
                materialDialog.dismiss();
                // CLEAR_TOP with SINGLE_TOP reuses an existing details screen on the stack and
                // closes everything above it, including this one; "refresh" is passed along with
                // it.
                Intent intent = new Intent(HomeRelationCommentActivity.this, HomeRelationCommentDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("refresh", true);
                startActivity(intent);
            }
        });
        //显示+下一个孩子
        TextView next_stu = (TextView) view.findViewById(R.id.next_stu);
        next_stu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(HomeRelationCommentActivity.this, "下一个孩子", Toast.LENGTH_SHORT).show();
                materialDialog.dismiss();
            }
        });
        if (flag) {
            operate_one.setVisibility(View.VISIBLE);
            operate_two.setVisibility(View.GONE);
            save_atten.setText("还有未评价的项目哦!");

        } else {
            operate_one.setVisibility(View.GONE);
            operate_two.setVisibility(View.VISIBLE);
            save_atten.setText("保存成功");

        }
        materialDialog.setView(view);
        materialDialog.show();

    }

    //停止录音并获取录音文件
    private void stopRecord(){
        // Stops the recording and records its file. The progress bar shown here stays until the
        // next handler message, such as 17 or 34, stops it. Failures, such as a recorder that
        // never started, are only printed.
        mDialog.dismiss();
        try{
            recorder.stopRecording();
            ProgressDialogUtil.startProgressBar(HomeRelationCommentActivity.this, "录音处理中...");
            mRecordfileDir = recorder.getMp3File();
            mRecordfileDirPath = recorder.getMp3File().getAbsolutePath();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // upload record
    private void uploadRecord(final String voicePath){
        // The old server path is cleared first so a save during the upload does not send the
        // previous recording. Save stays disabled until the finally block turns it back on, and
        // the view switches to play mode right away.
        netfileDirPath = "";//clear uploadpath
        save_info.setEnabled(false);
        bg_paly.setVisibility(View.VISIBLE);
        bg_record.setVisibility(View.GONE);
        tv_re_recording.setVisibility(View.VISIBLE);
        new Thread(new Runnable(){

            @Override
            public void run() {
                String targetURL = "https://upload.homeschool.example/uploadFlashImg?id=3&type=3&operate=screenshot";
                try {
                    ParmsEntity parms = new ParmsEntity();
                    parms.setFlag(true);
                    List<String> pathFileList = new ArrayList<String>();
                    pathFileList.add(voicePath);
                    parms.setPathFileList(pathFileList);

                    HttpEntity httpEntity;
                    MultipartEntityBuilder entitys = MultipartEntityBuilder.create();
                    // One multipart "file" part is added per non-null path; here the list holds
                    // only the new recording.
                    for (int i = 0; i < parms.getPathFileList().size(); i++) {
                        if (parms.getPathFileList().get(i) != null) {
                            entitys.addPart("file", new FileBody(new File(parms.getPathFileList().get(i))));
                        }
                    }
                    httpEntity = entitys.build();
                    UploadFileHttpEntity uploadFileHttpEntity = new UploadFileHttpEntity(parms, httpEntity);
                    UploadFileRequestRemoteServer uploadFileRequestRemoteServer = new UploadFileRequestRemoteServer();
                    httpClient = new DefaultHttpClient();
                    // The client speaks HTTP/1.1 and waits 30000 ms to connect.
                    httpClient.getParams().setParameter(
                            "http.protocol.version",
                            HttpVersion.HTTP_1_1);
                    // 连接超时
                    httpClient.getParams().setParameter(
                            "http.connection.timeout", 30000);
                    String result = uploadFileRequestRemoteServer
                            .uploadFile(targetURL, uploadFileHttpEntity,
                                    httpClient);
                    // The response is parsed as a JSON array, and each element is checked on its
                    // own. An element with ret_code "0000" takes its non-empty "original" as both
                    // the save path and the playback path and sends UPLOAD_OK; any other code
                    // sends the data-error message. An empty response or any exception also sends
                    // the data error and leaves netfileDirPath empty.
                    if (!TextUtils.isEmpty(result)) {
                        JSONArray jsonArray = new JSONArray(result);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = new JSONObject(
                                        jsonArray.getString(i));
                                String ret_code = jsonObject.optString("ret_code");
                                if (ret_code.equals("0000")) {
                                    String original = jsonObject.optString("original");
                                    if (!TextUtils.isEmpty(original)) {
                                        netfileDirPath = original;
                                        playFileDirPath = original;
                                    }
                                    mHandler.sendEmptyMessage(FamilyConstant.HANDLE_UPLOAD_OK);
                                } else {
                                    mHandler.sendEmptyMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
                                }
                            }
                        }
                    } else {
                        mHandler.sendEmptyMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(FamilyConstant.HANDLE_DATA_ERROR_MSG_ID);
                    e.printStackTrace();
                } finally {
                    // The connection manager is shut down on every outcome. Re-enabling save is
                    // posted to the main thread because views may only be changed there.
                    if (httpClient != null
                            && httpClient.getConnectionManager() != null) {
                        httpClient.getConnectionManager().shutdown();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            save_info.setEnabled(true);
                        }
                    });
                }



            }
        }).start();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled: its "selString" phrase replaces the comment text, if
        // non-empty, and is filtered by editWatcher. Other result codes are ignored.
        switch (resultCode) {
            case 1:
                String selString = data.getStringExtra("selString");
                if (!TextUtils.isEmpty(selString)) {
                    mEditcomment.setText(selString);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
