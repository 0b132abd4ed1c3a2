/*
 * Shows an album's templates in a CustomGallery, either one template per item or, when the
 * is_double extra is anything but "0", two consecutive templates per item, and lets the user
 * rename or delete them through server requests. onCreate reads the album and grow-list data from
 * the launching Intent, drops trailing records flagged by getYuLiuMoBan(), builds the adapter for
 * the chosen mode, and then bindView wires the buttons, the starting position and the arrow
 * visibility. Both adapters read the shared templteList or doubleTemplteList, the edit flag and
 * curIndex, and their handlers call requestChangeTemplateTheme, requestDel or showDelateDialog.
 * After a successful rename or delete the activity sets result code 22 with a "refresh" extra set
 * to true.
 */
package com.talsarel.index.grow.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.GrowListResponse;
import com.talsarel.common.pojo.grow.GrowCreateRecord;
import com.talsarel.common.pojo.grow.GrowOfMilageInfo;
import com.talsarel.common.ro.DoubleGrowCreateRecord;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.ScreenUtil;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.CustomGallery;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.index.grow.bean.SetGrowMilageListInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, edit, add and arrow views. Both adapters are inner
 * classes, so they read the activity's lists, edit flag and curIndex directly, and their handlers
 * call the activity's request methods.
 */
public class TempltePhotoBrower extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_bt)
    private ImageButton m_back_bt;
    @ViewInject(R.id.editTv)
    private TextView m_editTv;
    @ViewInject(R.id.tvTitle)
    private TextView m_tvTitle;
    @ViewInject(R.id.dec)
    private TextView m_dec;
    @ViewInject(R.id.titleBg)
    private RelativeLayout m_titleBg;
    @ViewInject(R.id.bottmLayout)
    private RelativeLayout m_bottmLayout;
    @ViewInject(R.id.addTv)
    private TextView m_addTv;
    @ViewInject(R.id.btLeft)
    private ImageView m_btLeft;
    @ViewInject(R.id.btRight)
    private ImageView m_btRight;
    @ViewInject(R.id.gallery)
    private CustomGallery m_gallery;
    /**
     * Album passed in under the "0" extra; templteList is taken from its getList() in onCreate,
     * and the rename handler in MyAdapter reads titles from this list too.
     */
    private GrowOfMilageInfo growOfMilageInfo;
    /**
     * Response from the "GROW_INFO" extra; it supplies templist_id and term_id to both server
     * requests and is forwarded unchanged to SelectTemplteActivity.
     */
    private GrowListResponse growReponse;
    /**
     * Controls whether delete buttons show. Adapters read it in every getView, so a toggle only
     * takes effect after notifyDataSetChanged.
     */
    private Boolean isEditBoolean = false;
    private List<GrowCreateRecord> templteList;
    /**
     * Filled only in double mode, so it stays empty while single mode is in use.
     */
    private List<DoubleGrowCreateRecord> doubleTemplteList = new ArrayList<DoubleGrowCreateRecord>();
    /**
     * Mode string from the "is_double" extra: "0" selects one template per item, and every other
     * value, null included, takes the double branch in onCreate.
     */
    private String is_double;
    private MyAdapter myAdapter;
    private MyDoubleAdapter myDoubleAdapter;
    /**
     * Position of the selected gallery item. In double mode it counts pairs, not templates.
     */
    private int curIndex;
    /**
     * Created on first use and reused for later delete confirmations.
     */
    private CustomDialog delateDialog;
    /**
     * Non-null once a result has been set, which stops setResult from being repeated after the
     * first successful rename or delete.
     */
    private Intent isRefenshIntent;
    /**
     * Created on first use and shared by both adapters' rename buttons.
     */
    private DialogEditMilageTheme dialogEditMilageTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selector_templte_brower);
        // Injection runs after setContentView so the @ViewInject fields are looked up in the
        // layout just set.
        ViewUtils.inject(this);
        growOfMilageInfo = (GrowOfMilageInfo) getIntent().getSerializableExtra("0");
        growReponse = (GrowListResponse) getIntent().getSerializableExtra("GROW_INFO");
        // Drops the last record when getYuLiuMoBan() is true on it. The list needs at least one
        // record here, because get(size - 1) on an empty list throws IndexOutOfBoundsException.
        if (growOfMilageInfo.getList().get(growOfMilageInfo.getList().size() - 1).getYuLiuMoBan()) {
            growOfMilageInfo.getList().remove(growOfMilageInfo.getList().size() - 1);
        }
        is_double = getIntent().getStringExtra("is_double");
        isEditBoolean = getIntent().getBooleanExtra("isEditBoolean", false);
        templteList = growOfMilageInfo.getList();
        // Single mode: the adapter reads templteList directly, with no pairing.
        if ("0".equals(is_double)) {
            myAdapter = new MyAdapter();
            m_gallery.setAdapter(myAdapter);
        } else {
            // In double mode the record now second from the end is checked the same way, which
            // needs at least two records left after the step above.
            if (growOfMilageInfo.getList().get(growOfMilageInfo.getList().size() - 2).getYuLiuMoBan()) {
                growOfMilageInfo.getList().remove(growOfMilageInfo.getList().size() - 2);
            }
            // Pair up consecutive templates for the double-page view
            if (templteList != null && templteList.size() > 0) {
                int size = templteList.size();
                // Integer division pairs indexes 0-1, 2-3 and so on. With 5 templates mSize is 2,
                // giving pairs (0,1) and (2,3), and the fifth template gets no item.
                int mSize = size / 2;
                for (int i = 1; i <= mSize; i++) {
                    DoubleGrowCreateRecord temples = new DoubleGrowCreateRecord();
                    temples.getList().add(templteList.get(i * 2 - 2));
                    temples.getList().add(templteList.get(i * 2 - 1));
                    doubleTemplteList.add(temples);
                }
            }
            myDoubleAdapter = new MyDoubleAdapter();
            m_gallery.setAdapter(myDoubleAdapter);
        }
        // Runs last because it selects the starting item in the gallery, whose adapter is set just
        // above.
        bindView();
    }

    /**
     * Fills the header from the album, registers this activity as the click listener and restores
     * the starting position. The edit toggle is hidden here, so isEditBoolean keeps the value it
     * got from the Intent.
     */
    private void bindView() {
        m_editTv.setVisibility(View.GONE);
        m_tvTitle.setText(growOfMilageInfo.getAlbum_title());
        m_dec.setText(growOfMilageInfo.getAlbum_desc());
        m_back_bt.setOnClickListener(this);
        m_addTv.setOnClickListener(this);
        m_editTv.setOnClickListener(this);
        m_btLeft.setOnClickListener(this);
        m_btRight.setOnClickListener(this);
        // Starting position from the "9" extra, default 0. In double mode it is read as a pair
        // index.
        curIndex = getIntent().getIntExtra("9", 0);
        m_gallery.setSelection(curIndex);
        m_gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps curIndex in step with swipes as well as arrow taps, since the arrow
                // handlers step from it.
                curIndex = position;
                Log.d("curIndex", "" + curIndex);
                // With one item in the active list both arrows hide. Otherwise the first item
                // hides only the left arrow and the last item only the right. Example: with 3
                // items, position 2 gives 2 + 1 == 3, so only the left arrow shows.
                if (curIndex == 0 && ("0".equals(is_double) ? templteList.size() : doubleTemplteList.size()) == 1) {
                    m_btRight.setVisibility(View.INVISIBLE);
                    m_btLeft.setVisibility(View.INVISIBLE);
                } else {
                    if ("0".equals(is_double)) {
                        if (curIndex == 0) {
                            m_btLeft.setVisibility(View.INVISIBLE);
                            m_btRight.setVisibility(View.VISIBLE);
                        } else if (curIndex + 1 == templteList.size()) {
                            m_btRight.setVisibility(View.INVISIBLE);
                            m_btLeft.setVisibility(View.VISIBLE);
                        } else {
                            m_btLeft.setVisibility(View.VISIBLE);
                            m_btRight.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (curIndex == 0) {
                            m_btLeft.setVisibility(View.INVISIBLE);
                            m_btRight.setVisibility(View.VISIBLE);
                        } else if (curIndex + 1 == doubleTemplteList.size()) {
                            m_btRight.setVisibility(View.INVISIBLE);
                            m_btLeft.setVisibility(View.VISIBLE);
                        } else {
                            m_btLeft.setVisibility(View.VISIBLE);
                            m_btRight.setVisibility(View.VISIBLE);
                        }
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.editTv:
                // Toggles edit mode and relabels the button. The null check is needed because
                // myAdapter exists only in single mode.
                if (isEditBoolean) {
                    m_editTv.setText("编辑");
                    m_addTv.setVisibility(View.INVISIBLE);
                    isEditBoolean = false;
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                } else {
                    m_editTv.setText("完成");
                    m_addTv.setVisibility(View.GONE);
                    isEditBoolean = true;
                    if (myAdapter != null) {
                        myAdapter.notifyDataSetChanged();
                    }
                }

                break;
            // Opens SelectTemplteActivity with a SetGrowMilageListInfo that holds only the album's
            // id, title and description, plus the same grow-list response, under the extra keys
            // this activity reads.
            case R.id.addTv:
                PreferencesHelper.startAlphaAnimIn(v);
                Intent intent = new Intent(this, SelectTemplteActivity.class);
                SetGrowMilageListInfo setGrowMilageListInfo = new SetGrowMilageListInfo();
                setGrowMilageListInfo.setAlbum_desc(growOfMilageInfo.getAlbum_desc());
                setGrowMilageListInfo.setAlbum_id(growOfMilageInfo.getAlbum_id());
                setGrowMilageListInfo.setAlbum_title(growOfMilageInfo.getAlbum_title());
                intent.putExtra("0", setGrowMilageListInfo);
                intent.putExtra("GROW_INFO", growReponse);
                startActivity(intent);
                break;
            case R.id.btLeft:
                // Steps back one item, clamped at 0, so a tap on the first item simply reselects
                // it.
                int mCurIndex = curIndex - 1;
                if (mCurIndex < 0) {
                    mCurIndex = 0;
                }
                m_gallery.setSelection(mCurIndex);

                break;
            case R.id.btRight:
                // Steps forward one item, clamped to the last index of the list the mode uses.
                // Example: with 4 pairs and curIndex 3, the target 4 is clamped back to 3.
                if ("0".equals(is_double)) {
                    int mRightCurIndex = curIndex + 1;
                    if (mRightCurIndex > templteList.size() - 1) {
                        mRightCurIndex = templteList.size() - 1;
                    }
                    m_gallery.setSelection(mRightCurIndex);
                } else {
                    int mRightCurIndex = curIndex + 1;
                    if (mRightCurIndex > doubleTemplteList.size() - 1) {
                        mRightCurIndex = doubleTemplteList.size() - 1;
                    }
                    m_gallery.setSelection(mRightCurIndex);
                }

                break;
        }
    }

    /**
     * Adapter for single mode: one gallery item per template in templteList, sized to that
     * template's aspect ratio, with a rename button and, in edit mode, a delete button.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return templteList.size();
        }

        @Override
        public Object getItem(int position) {
            return templteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A fresh row is inflated and injected only when no recycled view is offered;
            // otherwise the holder is taken back from the view's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(TempltePhotoBrower.this).inflate(R.layout.item_template_brower, null);
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // In edit mode the delete button shows. Its listener captures this position, so it is
            // set again on every getView.
            if (isEditBoolean) {
                viewHolder.editBg.setVisibility(View.VISIBLE);
                viewHolder.btnDelete.setVisibility(View.VISIBLE);
                viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picks the warning text. The only template, if in use, gets decs3; the
                        // only template otherwise gets decs1; any other template in use gets
                        // decs2. An unused template among several is deleted at once, with no
                        // dialog.
                        int tmpelateNum = templteList.size();
                        Boolean isTmpelateUse;
                        String messageText;
                        // A template counts as in use when getTemplate_used_flag() equals "1". A
                        // null flag throws NullPointerException here.
                        if (templteList.get(position).getTemplate_used_flag().equals("1")) {
                            isTmpelateUse = true;
                        } else {
                            isTmpelateUse = false;
                        }
                        if (tmpelateNum == 1 && isTmpelateUse) {
                            messageText = getResources().getString(R.string.grow_tampelate_delate_decs3);
                        } else if (templteList.size() == 1) {
                            messageText = getResources().getString(R.string.grow_tampelate_delate_decs1);
                        } else if (isTmpelateUse) {
                            messageText = getResources().getString(R.string.grow_tampelate_delate_decs2);
                        } else {
                            requestDel(templteList.get(position).getTemplate_id(), position, is_double);
                            return;
                        }
                        showDelateDialog(templteList.get(position).getTemplate_id(), position, messageText);
                    }
                });
            } else {
                viewHolder.editBg.setVisibility(View.VISIBLE);
                viewHolder.btnDelete.setVisibility(View.INVISIBLE);
            }
            // Empty or null titles show a placeholder prompt instead.
            String titleName = templteList.get(position).getTemplate_title();
            if (TextUtils.isEmpty(titleName)) {
                titleName = "编辑模版主题";
            } else {
                titleName = templteList.get(position).getTemplate_title();
            }
            viewHolder.btnEdit.setText(titleName);
            // f is the template's height over its width. The item height is the screen width minus
            // dip2px(10), and the width is that height divided by f. For an 800 wide, 1200 high
            // template f is 1.5, so a height of 1050 px gives a width of 700 px. Non-numeric sizes
            // make parseDouble throw NumberFormatException.
            double f = Double.parseDouble(templteList.get(position).getTemplate_height()) / Double.parseDouble(templteList.get(position).getTemplate_width());
            int height = ScreenUtil.getScreenWidth(TempltePhotoBrower.this) - UIUtil.dip2px(TempltePhotoBrower.this, 10);
            int width = (int) (height / f);

            viewHolder.main.getLayoutParams().width = width;
            viewHolder.main.getLayoutParams().height = height;
            AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
            animateFirstDisplayListener.setLoadImgProgressBar(viewHolder.progressBar);
            // The template path is appended to a fixed static host. The listener is given the
            // holder's progress bar for the load.
            ImageLoaderUtils.displayImageWithListener("http://static.growbook.example" + templteList.get(position).getTemplate_path(), viewHolder.imageView,
                    R.drawable.loading_image,
                    R.drawable.moren, R.drawable.load_failed_bit, animateFirstDisplayListener);
            viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogEditMilageTheme == null) {
                        dialogEditMilageTheme = new DialogEditMilageTheme(TempltePhotoBrower.this, R.style.beijing_loading_dialog);
                    }
                    // The title comes from growOfMilageInfo's list at this item's position, while
                    // the dialog is given curIndex. The positon argument of finishClick is what
                    // requestChangeTemplateTheme uses as the index to update.
                    String titleName = growOfMilageInfo.getList().get(position).getTemplate_title();
                    if (TextUtils.isEmpty(titleName)) {
                        titleName = "";
                    }
                    dialogEditMilageTheme.setTitleName(titleName);
                    dialogEditMilageTheme.setPosition(curIndex);
                    dialogEditMilageTheme.setDialogClickListener(new DialogEditMilageTheme.DialogClickListener() {
                        @Override
                        public void finishClick(String title, int positon, EditText editText) {
                            requestChangeTemplateTheme(title, positon, editText);
                        }
                    });
                    dialogEditMilageTheme.show();
                }
            });
            return convertView;
        }
    }

    /**
     * Views of item_template_brower, injected once per inflated row and kept as the row's tag so
     * recycled rows skip the lookups.
     */
    class ViewHolder {
        @ViewInject(R.id.progress_load_img)
        private ProgressBar progressBar;
        @ViewInject(R.id.editBg)
        private LinearLayout editBg;
        @ViewInject(R.id.main)
        private RelativeLayout main;
        @ViewInject(R.id.btnEdit)
        private TextView btnEdit;
        @ViewInject(R.id.btnDelete)
        private ImageView btnDelete;
        @ViewInject(R.id.imageView)
        private ImageView imageView;
    }

    /**
     * Adapter for double mode: one gallery item per pair in doubleTemplteList. Title, size, used
     * flag and rename target all come from the pair's first record, and both records' images are
     * loaded into imageView1 and imageView2.
     */
    public class MyDoubleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return doubleTemplteList.size();
        }

        @Override
        public Object getItem(int position) {
            return doubleTemplteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DoubleViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new DoubleViewHolder();
                convertView = LayoutInflater.from(TempltePhotoBrower.this).inflate(R.layout.item_double_template_brower, null);
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DoubleViewHolder) convertView.getTag();
            }

            if (isEditBoolean) {
                viewHolder.editBg.setVisibility(View.VISIBLE);
                viewHolder.btnDelete.setVisibility(View.VISIBLE);
                viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same warning choice as single mode, but counted in pairs and tested only
                        // on the first record's used flag.
                        int tmpelateNum = doubleTemplteList.size();
                        Boolean isTmpelateUse;
                        String messageText;
                        String template_ids;
                        if (doubleTemplteList.get(position).getList().get(0).getTemplate_used_flag().equals("1")) {
                            isTmpelateUse = true;
                        } else {
                            isTmpelateUse = false;
                        }
                        if (tmpelateNum == 1 && isTmpelateUse) {
                            messageText = getResources().getString(R.string.grow_tampelate_delate_decs3);
                        } else if (doubleTemplteList.size() == 1) {
                            messageText = getResources().getString(R.string.grow_tampelate_delate_decs1);
                        } else if (isTmpelateUse) {
                            messageText = getResources().getString(R.string.grow_tampelate_delate_decs2);
                        } else {
                            // Both template ids are joined as "id1,id2" so one request deletes the
                            // whole pair.
                            template_ids = doubleTemplteList.get(position).getList().get(0).getTemplate_id() + "," + doubleTemplteList.get(position).getList().get(1).getTemplate_id();
                            requestDel(template_ids, position, is_double);
                            return;
                        }

                        template_ids = doubleTemplteList.get(position).getList().get(0).getTemplate_id() + "," + doubleTemplteList.get(position).getList().get(1).getTemplate_id();
                        showDelateDialog(template_ids, position, messageText);
                    }
                });
            } else {
                viewHolder.editBg.setVisibility(View.VISIBLE);
                viewHolder.btnDelete.setVisibility(View.INVISIBLE);
            }
            String titleName = doubleTemplteList.get(position).getList().get(0).getTemplate_title();
            if (TextUtils.isEmpty(titleName)) {
                titleName = "编辑模版主题";
            } else {
                titleName = doubleTemplteList.get(position).getList().get(0).getTemplate_title();
            }
            viewHolder.btnEdit.setText(titleName);
            // Only the first record's height and width set the item size. The arithmetic is the
            // same as in MyAdapter.
            double f = Double.parseDouble(doubleTemplteList.get(position).getList().get(0).getTemplate_height()) / Double.parseDouble(doubleTemplteList.get(position).getList().get(0).getTemplate_width());
            int height = ScreenUtil.getScreenWidth(TempltePhotoBrower.this) - UIUtil.dip2px(TempltePhotoBrower.this, 10);
            int width = (int) (height / f);

            viewHolder.main.getLayoutParams().width = width;
            viewHolder.main.getLayoutParams().height = height;
            AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
            animateFirstDisplayListener.setLoadImgProgressBar(viewHolder.progressBar);
            ImageLoaderUtils.displayImageWithListener("http://static.growbook.example" + doubleTemplteList.get(position).getList().get(0).getTemplate_path(), viewHolder.imageView1,
                    R.drawable.loading_image,
                    R.drawable.moren, R.drawable.load_failed_bit, animateFirstDisplayListener);
            // The same listener instance, and so the same progress bar, serves both image loads.
            ImageLoaderUtils.displayImageWithListener("http://static.growbook.example" + doubleTemplteList.get(position).getList().get(1).getTemplate_path(), viewHolder.imageView2,
                    R.drawable.loading_image,
                    R.drawable.moren, R.drawable.load_failed_bit, animateFirstDisplayListener);
            viewHolder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogEditMilageTheme == null) {
                        dialogEditMilageTheme = new DialogEditMilageTheme(TempltePhotoBrower.this, R.style.beijing_loading_dialog);
                    }
                    String titleName = doubleTemplteList.get(position).getList().get(0).getTemplate_title();
                    if (TextUtils.isEmpty(titleName)) {
                        titleName = "";
                    }
                    dialogEditMilageTheme.setTitleName(titleName);
                    // As in single mode, the dialog gets curIndex, and the title it starts with is
                    // the pair's first record's title.
                    dialogEditMilageTheme.setPosition(curIndex);
                    dialogEditMilageTheme.setDialogClickListener(new DialogEditMilageTheme.DialogClickListener() {
                        @Override
                        public void finishClick(String title, int positon, EditText editText) {
                            requestChangeTemplateTheme(title, positon, editText);
                        }
                    });
                    dialogEditMilageTheme.show();
                }
            });
            return convertView;
        }
    }

    /**
     * Views of item_double_template_brower, injected once per inflated row and kept as its tag. It
     * holds two image views, one for each record of the pair.
     */
    class DoubleViewHolder {
        @ViewInject(R.id.liear_cover)
        private LinearLayout liear_cover;
        @ViewInject(R.id.progress_load_img)
        private ProgressBar progressBar;
        @ViewInject(R.id.editBg)
        private LinearLayout editBg;
        @ViewInject(R.id.main)
        private RelativeLayout main;
        @ViewInject(R.id.btnEdit)
        private TextView btnEdit;
        @ViewInject(R.id.btnDelete)
        private ImageView btnDelete;
        @ViewInject(R.id.imageView1)
        private ImageView imageView1;
        @ViewInject(R.id.imageView2)
        private ImageView imageView2;
    }

    /**
     * Sends a new title for the selected template and, on success, patches the local record and
     * refreshes the active adapter. Without network only a toast is shown and no request is made.
     */
    private void requestChangeTemplateTheme(String changeTemplateTitle, final int position, final EditText editText) {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            ProgressDialogUtil.startProgressBar(this, "修改中...");
            JSONObject req = new JSONObject();
            try {
                req.put("template_title", changeTemplateTitle);
                req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
                req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
                // The id sent comes from the selected item (curIndex). In double mode it is the id
                // of the pair's first record.
                if ("0".equals(is_double)) {
                    req.put("template_id", templteList.get(curIndex).getTemplate_id());
                } else {
                    req.put("template_id", doubleTemplteList.get(curIndex).getList().get(0).getTemplate_id());
                }
                req.put("templist_id", growReponse.getTemplist_id());
                req.put("term_id", growReponse.getTerm_id());
                // A result of "0" means success. Any other result shows the server message when it
                // is not empty, and the progress dialog is stopped in both cases.
                HttpUtils.loadJson2Post(this, "https://v1.growbook.example/api/server.php?action=grow:set_template_title", req, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        JSONObject jsonObject = (JSONObject) response;
                        try {
                            String result = jsonObject.getString("result");
                            String message = jsonObject.getString("message");
                            if (result.equals("0")) {
                                String dataString = jsonObject.getString("data");
                                // data holds a JSON string, so it is parsed a second time before
                                // its fields are read. A missing key throws JSONException, which
                                // stops the progress dialog and shows the network-error toast.
                                JSONObject jsonObject2 = new JSONObject(dataString);
                                String image_url = jsonObject2.getString("image_url");
                                String image_thumb_url = jsonObject2.getString("image_thumb_url");
                                String template_id = jsonObject2.getString("template_id");
                                String template_title = jsonObject2.getString("template_title");
                                GrowCreateRecord growCreateRecord = new GrowCreateRecord();
                                growCreateRecord.setTemplate_path(image_url);
                                growCreateRecord.setTemplate_path_thumb(image_thumb_url);
                                if ("0".equals(is_double)) {
                                    // Empty image URLs leave the stored paths as they are, while
                                    // the id and title are overwritten from the response.
                                    if (!TextUtils.isEmpty(image_thumb_url)) {
                                        templteList.get(position).setTemplate_path_thumb(image_thumb_url);
                                    }
                                    if (!TextUtils.isEmpty(image_url)) {
                                        templteList.get(position).setTemplate_path(image_url);
                                    }
                                    templteList.get(position).setTemplate_id(template_id);
                                    templteList.get(position).setTemplate_title(template_title);
                                    editText.setText("");
                                    // The input is cleared before the refresh, so the reused
                                    // dialog opens empty next time.
                                    myAdapter.notifyDataSetChanged();
                                } else {
                                    if (!TextUtils.isEmpty(image_thumb_url)) {
                                        doubleTemplteList.get(position).getList().get(0).setTemplate_path_thumb(image_thumb_url);
                                    }
                                    if (!TextUtils.isEmpty(image_url)) {
                                        doubleTemplteList.get(position).getList().get(0).setTemplate_path(image_url);
                                    }
                                    doubleTemplteList.get(position).getList().get(0).setTemplate_id(template_id);
                                    doubleTemplteList.get(position).getList().get(0).setTemplate_title(template_title);
                                    editText.setText("");
                                    myDoubleAdapter.notifyDataSetChanged();
                                }
                                // The first success creates the result Intent and calls
                                // setResult(22) with refresh true. Later successes skip this
                                // because the field is then non-null.
                                if (isRefenshIntent == null) {
                                    isRefenshIntent = new Intent();
                                    isRefenshIntent.putExtra("refresh", true);
                                    setResult(22, isRefenshIntent);
                                }
                                // The dialog closes only on success, so a failed rename leaves it
                                // open with the typed text.
                                dialogEditMilageTheme.dismiss();
                            } else {
                                if (!TextUtils.isEmpty(message)) {
                                    showToast(message);
                                }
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
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast(getResources().getString(R.string.no_connect_net));

        }
    }

    /**
     * Deletes one template id, or a comma-joined pair, on the server and then drops the item
     * locally. The is_double parameter hides the field of the same name, and every caller shown
     * passes that field.
     */
    private void requestDel(final String tamplates_id, final int position1, final String is_double) {
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            JSONObject req = new JSONObject();
            ProgressDialogUtil.startProgressBar(this, "删除中...");
            try {
                req.put("template_ids", tamplates_id);
                req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
                req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
                req.put("templist_id", growReponse.getTemplist_id());
                req.put("term_id", growReponse.getTerm_id());
                HttpUtils.loadJson2Post(this, "https://v1.growbook.example/api/server.php?action=grow:set_template_del", req, new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        JSONObject jsonObject = (JSONObject) response;
                        try {
                            String result = jsonObject.getString("result");
                            String message = jsonObject.getString("message");
                            if (result.equals("0")) {
                                // Only "0" and "1" are handled. Each branch sets the refresh
                                // result once before changing the list.
                                if ("0".equals(is_double)) {
                                    myAdapter.notifyDataSetChanged();
                                    if (isRefenshIntent == null) {
                                        isRefenshIntent = new Intent();
                                        isRefenshIntent.putExtra("refresh", true);
                                        setResult(22, isRefenshIntent);
                                    }
                                    // When only one item is left, the activity finishes instead of
                                    // removing it, with the refresh result already set.
                                    if (templteList.size() == 1) {
                                        finish();
                                    } else {
                                        // position1 is the adapter position captured when the
                                        // delete button was bound.
                                        templteList.remove(position1);
                                        myAdapter.notifyDataSetChanged();
                                    }
                                } else if ("1".equals(is_double)) {
                                    myDoubleAdapter.notifyDataSetChanged();
                                    if (isRefenshIntent == null) {
                                        isRefenshIntent = new Intent();
                                        isRefenshIntent.putExtra("refresh", true);
                                        setResult(22, isRefenshIntent);
                                    }
                                    if (doubleTemplteList.size() == 1) {
                                        finish();
                                    } else {
                                        doubleTemplteList.remove(position1);
                                        myDoubleAdapter.notifyDataSetChanged();
                                    }
                                }
                                // The success toast shows after either mode's update. Any other
                                // result shows the server's message.
                                showToast("删除成功");
                            } else
                                showToast(message);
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
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            showToast(getResources().getString(R.string.no_connect_net));

        }
    }

    /**
     * Asks for confirmation with the chosen warning and deletes on confirm. The dialog is created
     * once and reused, and its listener is set again on each call so confirm uses this call's ids
     * and position.
     */
    private void showDelateDialog(final String tamplates_id, final int position, String messageText) {
        if (delateDialog == null) {
            delateDialog = new CustomDialog(this, R.style.beijing_loading_dialog);

        }
        // Sets the message followed by two button labels, which are the cancel label and the
        // delete label.
        delateDialog.setData(messageText, "否", "删除");
        delateDialog.setBackDialogInterface(new CustomDialog.BackDialogInterface() {
            @Override
            public void onFinishClick() {
               // Passes the is_double field, as the direct delete calls in the adapters do.
               requestDel(tamplates_id, position, is_double);
            }

            @Override
            public void onCancelClick() {
                delateDialog.dismiss();
            }
        });
        delateDialog.show();
    }
}
