/*
 * Shows grow-album templates in a swipeable gallery where the user ticks the ones they want, then
 * either posts them to the server or passes them to the next screen. The record list arrives
 * through the launching Intent, and each record's isCheck flag holds the selection: the gallery
 * checkboxes write it and the finish handler reads it. initvar must run before the adapter is
 * attached, because in two-column mode it groups the records into pairs and the adapter then shows
 * one pair per page. mTemplateCount is shared between the checkbox listener and the 30-template
 * cap.
 */
package com.talsarel.index.grow.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.GrowListResponse;
import com.talsarel.common.pojo.grow.GrowCreateRecord;
import com.talsarel.common.pojo.grow.GrowOfMilageInfo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.ScreenUtil;
import com.talsarel.common.view.CheckableRelativeLayout;
import com.talsarel.common.view.CustomGallery;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.index.grow.bean.SetGrowMilageListInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectorTemplatePhotoBrowerActivity extends BaseActivity implements View.OnClickListener {
    private @ViewInject(R.id.titleBg)
    RelativeLayout m_titleBg;
    private @ViewInject(R.id.back_bt)
    ImageButton m_back_bt;
    private @ViewInject(R.id.tvTitle)
    TextView m_tvTitle;
    private @ViewInject(R.id.finsihTv)
    TextView m_finishTv;
    private @ViewInject(R.id.tvDesc)
    TextView m_tvDesc;
    private @ViewInject(R.id.btRight)
    ImageView m_btRight;
    private @ViewInject(R.id.btLeft)
    ImageView m_btLeft;
    private @ViewInject(R.id.checkBox)
    CheckBox m_checkBox;
    private @ViewInject(R.id.gallery)
    CustomGallery m_gallery;
    private @ViewInject(R.id.dec)
    TextView m_dec;
    private @ViewInject(R.id.bottmLayout)
    RelativeLayout m_bottmLayout;
    private @ViewInject(R.id.bottomBg)
    CheckableRelativeLayout milageRelativeInfo;
    /**
     * Every record from the "dataList" extra. Its isCheck flags hold the selection state, and both
     * the adapter and the finish button read them.
     */
    private List<GrowCreateRecord> growCreateRecordList;
    private String isFromAdd = "";
    /**
     * Running count of chosen templates, seeded from the "GrowTemplateMCount" extra. Each tick
     * adds 1, or 2 in two-column mode, and it is checked against the cap of 30.
     */
    private int mTemplateCount = 0;
    private boolean isdouble = false;
    /**
     * Consecutive record pairs for two-column mode; page p holds records 2p and 2p+1.
     */
    private List<List<GrowCreateRecord>> doublelist;
    /**
     * Rebuilt from the isCheck flags on every finish tap, so it never keeps stale choices.
     */
    private List<GrowCreateRecord> SelectGrowRecordList;
    private GrowListResponse growResponse;
    private CommentAdapter<GrowCreateRecord> mTemplteAdapter;
    private List<GrowOfMilageInfo> growMilageList;
    private SetGrowMilageListInfo setGrowMilageListInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_brower);
        ViewUtils.inject(this);
        // An absent "fromaddButton" extra leaves isFromAdd null, and onClick guards that with
        // TextUtils.isEmpty.
        setGrowMilageListInfo = (SetGrowMilageListInfo) this.getIntent().getSerializableExtra("data");
        mTemplateCount = getIntent().getIntExtra("GrowTemplateMCount", 0);
        isFromAdd = getIntent().getStringExtra("fromaddButton");
        growCreateRecordList = (ArrayList<GrowCreateRecord>) getIntent().getSerializableExtra("dataList");
        growResponse = (GrowListResponse) getIntent().getSerializableExtra("GROW_INFO");
        //设置是否是两栏
        initvar();
        bindView();
        // The page index to open on; it defaults to 0.
        int position = getIntent().getIntExtra("position", 0);
        m_gallery.setAdapter(new MyAdapter());
        m_gallery.setSelection(position);
    }

    private void initvar() {
        //获取是否是双栏
        if("1".equals(growResponse.getIs_double())){
            isdouble=true;
            if(null != growCreateRecordList && growCreateRecordList.size() > 0){
                if(null == doublelist)
                    doublelist = new ArrayList<List<GrowCreateRecord>>();
                doublelist.clear();
                // The loop steps i by 2 and keeps only full pairs, so an odd trailing record is
                // dropped. For example, 5 records give pairs (0,1) and (2,3), and record 4 never
                // appears in the gallery.
                for(int i = 0;i<growCreateRecordList.size();){
                    List<GrowCreateRecord> tmp = new ArrayList<GrowCreateRecord>();
                    tmp.add(growCreateRecordList.get(i));
                    if(i+1 < growCreateRecordList.size()){
                        tmp.add(growCreateRecordList.get(i+1));
                    }
                    i=i+2;
                    if(tmp.size() > 1){
                        doublelist.add(tmp);
                    }
                }
            }else{
                Toast.makeText(this, "growCreateRecordList不存在", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void bindView() {
        m_checkBox.setVisibility(View.GONE);
        m_back_bt.setOnClickListener(this);
        m_finishTv.setOnClickListener(this);
    }

    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.finsihTv:
                if(SelectGrowRecordList == null){
                    SelectGrowRecordList = new ArrayList<GrowCreateRecord>();
                }
                SelectGrowRecordList.clear();
                // This scans the full record list rather than the gallery pages, so in two-column
                // mode both records of a ticked pair are collected.
                for (GrowCreateRecord growCreateRecord : growCreateRecordList) {
                    if(growCreateRecord.getIsCheck()){
                        SelectGrowRecordList.add(growCreateRecord);
                    }
                }
                if(null != SelectGrowRecordList && SelectGrowRecordList.size() > 0){
                    // Only the "1" add-button path with album info present posts to the server.
                    // Every other case hands the selection to SelectorMilageActivity.
                    if(!TextUtils.isEmpty(isFromAdd) && "1".equals(isFromAdd) && setGrowMilageListInfo != null){ //添加模板
                       requestAddTemplte2Theme();
                    }else{
                        intent = new Intent(this,SelectorMilageActivity.class);
                        intent.putExtra("GROW_INFO", growResponse);
                        // The cast to Serializable relies on the runtime list being an ArrayList.
                        intent.putExtra("SelectGrowTemplates", (Serializable) SelectGrowRecordList);
                        startActivity(intent);
                    }
                }else{
                    showToast("请选择模板");
                }
                break;
        }
    }

    /*
    添加模版
     */
    private void requestAddTemplte2Theme() {
        JSONObject req  = new JSONObject();
        try {
            req.put("album_id",setGrowMilageListInfo.getAlbum_id());
            req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
            req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());//传入老师的id
            req.put("term_id",growResponse.getTerm_id());
            req.put("templist_id",growResponse.getTemplist_id());
            // This builds a comma-joined id list from the checked records. For example, ids 7 and
            // 9 give "7,9,", and the trailing comma is cut below to leave "7,9".
            StringBuilder builder = new StringBuilder();
            for(GrowCreateRecord growCreateRecord : growCreateRecordList){
                if(growCreateRecord.getIsCheck()){
                    builder.append(growCreateRecord.getTemplate_id()+",");
                }
            }
            if(TextUtils.isEmpty(builder.toString())){
                showToast("请选择模板");
            }else{
                // The progress dialog opened here is closed on every path of both callbacks.
                ProgressDialogUtil.startProgressBar(this, "添加中");
                // This replaces the last character, which is the trailing comma, with nothing; it
                // is safe because the empty case was handled above.
                builder.replace(builder.length()-1,builder.length(),"");
                req.put("template_ids",builder.toString());
                HttpUtils.loadJson2Post(SelectorTemplatePhotoBrowerActivity.this, "https://v1.growapp.example/api/server.php?action=grow:set_template_add", req, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        JSONObject jsonObject = (JSONObject) response;
                        try {
                            String result = jsonObject.getString("result");
                            String message = jsonObject.getString("message");
                            // A result of "0" means success. Any other value shows the server's
                            // message instead.
                            if(result.equals("0")){
                                //跳转到我的主题
                                Intent intent = new Intent(SelectorTemplatePhotoBrowerActivity.this, SetMilageAlbumActivity.class);
                                // CLEAR_TOP together with SINGLE_TOP brings an existing
                                // SetMilageAlbumActivity back to the top and closes the screens
                                // above it, and the "refresh" extra tells it to reload.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("refresh",true);
                                startActivity(intent);
                                showToast("添加成功");
                            }else{
                                showToast(message);
                            }
                            ProgressDialogUtil.stopProgressBar();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ProgressDialogUtil.stopProgressBar();
                            showToast(getResources().getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        ProgressDialogUtil.stopProgressBar();
                        showToast(getResources().getString(R.string.net_error));
                    }

                });
            }

        } catch (JSONException e) {
            // A JSONException while building the request only prints the stack trace, and no
            // request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Feeds the gallery one template per page, or one pair per page in two-column mode, and maps
     * page positions back to indexes in growCreateRecordList.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // In two-column mode the count is the number of pairs. For example, 5 records give 2
            // pages.
            return isdouble && doublelist != null ? doublelist.size() : growCreateRecordList.size();
        }

        @Override
        public Object getItem(int position) {
            return isdouble ? doublelist.get(position) : growCreateRecordList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(SelectorTemplatePhotoBrowerActivity.this).inflate(R.layout.item_selector_brower, null);
                ViewUtils.inject(viewHolder, convertView);
                // The aspect ratio comes from the first record only and is computed only when a
                // row is inflated. It assumes all templates share the same dimensions and that
                // width and height parse as numbers.
                double ratio = Double.parseDouble(growCreateRecordList.get(0).getTemplate_height()) / Double.parseDouble(growCreateRecordList.get(0).getTemplate_width());
                if(isdouble){
                    viewHolder.imageViewsec.setVisibility(View.VISIBLE);
                    // In two-column mode the frame is 4/5 of the screen width, and its height is
                    // halved because two templates sit side by side. For example, a 1080 px screen
                    // gives 864 px; with a ratio of 1.5 the height is 648 px.
                    viewHolder.main.getLayoutParams().width = ScreenUtil.getScreenWidth(SelectorTemplatePhotoBrowerActivity.this) / 5 * 4;
                    viewHolder.main.getLayoutParams().height = (int) (viewHolder.main.getLayoutParams().width * ratio / 2);
                }else{
                    viewHolder.imageViewsec.setVisibility(View.GONE);
                    // In single mode the frame is 2/3 of the screen width; a 1080 px screen gives
                    // 720 px. Integer division happens before the multiply.
                    viewHolder.main.getLayoutParams().width = ScreenUtil.getScreenWidth(SelectorTemplatePhotoBrowerActivity.this) / 3 * 2;
                    viewHolder.main.getLayoutParams().height = (int) (viewHolder.main.getLayoutParams().width * ratio);
                }
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The old listener is detached before the checkbox state is restored. Otherwise a
            // recycled view's listener from another position would fire and flip that record's
            // flag and the count.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            //显示是否选择
            if(isdouble){
                // In two-column mode only the first record of the pair is read, because checking
                // or unchecking always sets both records together.
                if(growCreateRecordList.get(position*2).getIsCheck()){
                    viewHolder.checkBox.setChecked(true);
                }else{
                    viewHolder.checkBox.setChecked(false);
                }
            }else{
                if(growCreateRecordList.get(position).getIsCheck()){
                    viewHolder.checkBox.setChecked(true);
                }else{
                    viewHolder.checkBox.setChecked(false);
                }
            }
            //CheckBox点击选择
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        // The cap counts templates already chosen before this screen opened. For
                        // example, with 29 chosen, a double tick would make 31, which is over 30,
                        // so it is refused and the box is unticked.
                        if(mTemplateCount + (isdouble ? 2 : 1) > 30){
                            showToast(getResources().getString(R.string.growtemplate_max_count));
                            // The listener is detached while the box is unticked, so the revert
                            // does not run the uncheck branch and lower the count.
                            finalViewHolder.checkBox.setOnCheckedChangeListener(null);
                            finalViewHolder.checkBox.setChecked(false);
                            finalViewHolder.checkBox.setOnCheckedChangeListener(this);
                        }else{
                            if(isdouble){
                                growCreateRecordList.get(position * 2).setIsCheck(true);
                                growCreateRecordList.get(position * 2 + 1).setIsCheck(true);
                                mTemplateCount=mTemplateCount+2;
                            }else{
                                growCreateRecordList.get(position).setIsCheck(true);
                                mTemplateCount++;
                            }
                        }
                    }else{
                        if(isdouble){
                            growCreateRecordList.get(position * 2).setIsCheck(false);
                            growCreateRecordList.get(position * 2 + 1).setIsCheck(false);
                            // These floor guards keep the count from going below zero; in
                            // two-column mode it is decreased by 2 only when it is at least 2.
                            if(mTemplateCount > 1){
                                mTemplateCount = mTemplateCount - 2;
                            }
                        }else{
                            growCreateRecordList.get(position).setIsCheck(false);
                            if(mTemplateCount > 0){
                                mTemplateCount--;
                            }
                        }
                    }
                }
            });
            AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
            animateFirstDisplayListener.setLoadImgProgressBar(viewHolder.progressBar);
            // In two-column mode the first image uses a fresh listener, and only the second image
            // drives this row's progress bar.
            if(isdouble){
                ImageLoaderUtils.displayDrawableImage("http://static.growapp.example" + growCreateRecordList.get(position * 2).getTemplate_path(), viewHolder.imageView,
                        new AnimateFirstDisplayListener());
                ImageLoaderUtils.displayImageWithListener("http://static.growapp.example" +
                                growCreateRecordList.get(position * 2 + 1).getTemplate_path(), viewHolder.imageViewsec, R.drawable.loading_image, R.drawable.moren, R.drawable.load_failed_bit,
                        animateFirstDisplayListener);
            }else{
                ImageLoaderUtils.displayImageWithListener("http://static.growapp.example" + growCreateRecordList.get(position).getTemplate_path(),
                        viewHolder.imageView, R.drawable.loading_image, R.drawable.moren, R.drawable.load_failed_bit,
                        animateFirstDisplayListener);
            }
            return convertView;
        }

    }

    /**
     * Holds one gallery row's views; ViewUtils.inject fills them from the inflated layout.
     */
    class ViewHolder {
        private @ViewInject(R.id.imageView)
        ImageView imageView;
        private @ViewInject(R.id.imageViewsec)
        ImageView imageViewsec;
        private @ViewInject(R.id.main)
        RelativeLayout main;
        private @ViewInject(R.id.checkBox)
        CheckBox checkBox;
        private @ViewInject(R.id.progress_load_img)
        ProgressBar progressBar;
    }
}
