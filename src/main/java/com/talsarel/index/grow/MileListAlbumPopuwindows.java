/*
 * Popup that lists growth albums for single selection and offers three source buttons whose
 * actions go to a PopuwindowClickListener. The constructor builds everything through initView:
 * size from the album count, the first-use tip overlay, the list adapter and the click handlers.
 * While the tip overlay is visible the list is disabled, outside touches do not close the popup
 * and the three buttons get no listeners; tapping the tip's dismiss text saves a preference flag
 * and enables them.
 */
package com.talsarel.index.grow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.index.grow.adapter.GrowClassAlbumAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 成长册选择操作菜单
 */
public class MileListAlbumPopuwindows extends PopupWindow implements View.OnClickListener {
    private Context mContext;

    @ViewInject(R.id.boomLinearBar)
    private LinearLayout m_boomLinearBar;
    @ViewInject(R.id.radioButton1)
    private TextView m_radioButton1;
    @ViewInject(R.id.radioButton2)
    private TextView m_radioButton2;
    @ViewInject(R.id.radioButton3)
    private TextView m_radioButton3;
    @ViewInject(R.id.mileageListview)
    private ListView m_mileageListview;

    /**
     * Albums shown in the list; each item's check flag marks the selected one.
     */
    private List<MileagelbumsInfo> list;
    @ViewInject(R.id.milageLayoutBg)
    private RelativeLayout m_milageLayoutBg;
    private GrowClassAlbumAdapter growClassAdapter;

    @ViewInject(R.id.content_box)
    private RelativeLayout mShowshadow;
    @ViewInject(R.id.tv_dismiss)
    private TextView tv_dismiss;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;

    public interface PopuwindowClickListener {
        public void onPopuwindowClick(int position);

        public void onClickLocalAlbum();

        public void onClickVideo();

        public void onClickCarmar();
    }

    /**
     * Used without a null check by the three buttons but checked before the album callback.
     */
    private PopuwindowClickListener popuwindowClickListener;

    public MileListAlbumPopuwindows(Context _Context, List<MileagelbumsInfo> _list) {
        this.mContext = _Context;
        this.list = _list;
        initView();
    }

    /**
     * 首次使用时显示提示遮罩
     */
    private void showShadow() {
        // The SharedPreferences file and key share one name; a missing value counts as false, so
        // the overlay appears until the dismiss text is tapped once.
        Boolean IsMediaKnow = mContext.getSharedPreferences("IsMediaKnow", Context.MODE_PRIVATE).getBoolean("IsMediaKnow", false);
        if (!IsMediaKnow) {
            mShowshadow.setVisibility(View.VISIBLE);
            tv_dismiss.setVisibility(View.VISIBLE);
            Typeface typeFace = Typeface.createFromAsset(
                    ((Activity) mContext).getAssets(), "fonts/huakangshaonv.TTF");
            tv_content.setTypeface(typeFace);
            tv_dismiss.setTypeface(typeFace);
            tv_content.setText("拍摄照片、小视频或从手机相册中选择照片,请点这里");
            tv_dismiss.setText("我知道了");
            tv_dismiss.setOnClickListener(this);
        } else {
            mShowshadow.setVisibility(View.GONE);
        }

    }

    public PopuwindowClickListener getPopuwindowClickListener() {
        return popuwindowClickListener;
    }

    public void setPopuwindowClickListener(PopuwindowClickListener popuwindowClickListener) {
        this.popuwindowClickListener = popuwindowClickListener;
    }

    private void bindView() {
        // Buttons only get listeners once the overlay is hidden; the dismiss handler calls this
        // again for that reason.
        if (mShowshadow.getVisibility() != View.VISIBLE) {
            m_radioButton1.setOnClickListener(this);
            m_radioButton2.setOnClickListener(this);
            m_radioButton3.setOnClickListener(this);
        }
    }

    private void initView() {
        setWidth(LayoutParams.MATCH_PARENT);
        // More than 7 albums gives three quarters of the screen height, otherwise a third; on a
        // 1920-pixel screen 8 albums give 1440 and 7 give 640.
        if (list.size()> 7) {
            int height = (int) (UIUtil.getsScreenHeight(mContext) * 0.75f);
            setHeight(height);
        }else{
            setHeight(UIUtil.getsScreenHeight(mContext)/3);
        }
        setFocusable(true);
        // A PopupWindow needs a background drawable for outside touches and the back key to
        // dismiss it on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());

        View view = LayoutInflater.from(mContext).inflate(R.layout.popuwindow_grow_sel, null);
        ViewUtils.inject(this, view);
        setContentView(view);
        showShadow();
        // Must follow showShadow, which sets the overlay visibility this branch reads.
        if (mShowshadow.getVisibility() != View.VISIBLE) {
            setOutsideTouchable(true);
            m_mileageListview.setFocusable(true);
            m_mileageListview.setEnabled(true);
        } else {
            setOutsideTouchable(false);
            m_mileageListview.setFocusable(false);
            m_mileageListview.setEnabled(false);

        }
        setAnimationStyle(R.style.growBook_Animation);

        // Applies the size, focus and touch settings changed above.
        update();
        setData(list);
        m_mileageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Keeps a single selection: only the tapped item is flagged, all others cleared.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        list.get(i).setIsCheck(true);
                    } else {
                        list.get(i).setIsCheck(false);
                    }
                }
                growClassAdapter.notifyDataSetChanged();

                // The callback runs 100 ms later so the refreshed check mark can draw first.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (popuwindowClickListener != null) {
                            popuwindowClickListener.onPopuwindowClick(position);
                        }
                    }
                }, 100);

            }
        });
        bindView();
    }

    public void setData(List<MileagelbumsInfo> list) {
        this.list = list;
        // The first call creates and attaches the adapter; later calls only notify it.
        if (growClassAdapter == null) {
            growClassAdapter = new GrowClassAlbumAdapter(mContext, list);
            m_mileageListview.setAdapter(growClassAdapter);
        } else {
            growClassAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Each button closes the popup before calling its listener method.
        case R.id.radioButton1:
            dismiss();
            popuwindowClickListener.onClickLocalAlbum();
            break;
        case R.id.radioButton2:
            dismiss();
            popuwindowClickListener.onClickCarmar();
            break;
        case R.id.radioButton3:
            dismiss();
            popuwindowClickListener.onClickVideo();
            break;
        case R.id.tv_dismiss:
            mShowshadow.setVisibility(View.GONE);
            // commit writes the flag at once, so later popups skip the overlay; the list is
            // re-enabled and the buttons bound here.
            mContext.getSharedPreferences("IsMediaKnow", Context.MODE_PRIVATE).edit().putBoolean("IsMediaKnow", true).commit();
            m_mileageListview.setFocusable(true);
            m_mileageListview.setEnabled(true);
            bindView();
            break;
        default:
            break;
        }
    }

}
