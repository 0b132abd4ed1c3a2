/*
 * Binds a list of GardenInfo notices into item_notice rows for a ListView-style widget. getView
 * reuses recycled rows through a holder kept in the row's tag. It sizes the teacher avatar to a
 * ninth of the screen width, loads it as a round image from a fixed host plus the notice's face
 * path, and fills in the content, the teacher name and a time text relative to the moment of
 * binding. The list is held by reference, so setGardenInfoList only swaps it, and the widget
 * reflects the change after notifyDataSetChanged.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.GardenInfo;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class GardenNoticeListAdapter extends BaseAdapter {
    private Context mContext;
    private List<GardenInfo> gardenInfoList;
    private int thumbnailWidth;
    private int thumbnailHeight;

    private Animation mShowAction;
    private Animation mHiddenAction;
    private int clickMenuIndex = -1;

    /**
     * The context is cast to Activity to read the screen width, so passing any other Context
     * throws ClassCastException. On a 1080-pixel-wide screen the avatar is 1080 / 9 = 120 pixels
     * square.
     */
    public GardenNoticeListAdapter(Context _Context, List<GardenInfo> gardenInfoList){
        this.mContext = _Context;
        this.thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context)/9;
        this.thumbnailHeight = this.thumbnailWidth;
        this.gardenInfoList = gardenInfoList;

        // Both animations move along X only, measured against the view's own width: the show
        // action slides from one full width to the right into place over 300 ms, and the hidden
        // action slides back out by one width in 50 ms.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(50);
    }

    private class Hodler {
        private RoundImageView teacherIcon; // 教师头像
        private TextView teacherName; // 教师名称
        private TextView createTime; // 创建时间
        private TextView content; // 内容
        private ImageView imv_show;
        private LinearLayout m_linear_meau;
        private RelativeLayout rela_main;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget never calls getView, which reads the list
        // without a null check.
        return gardenInfoList == null ? 0 : gardenInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return gardenInfoList == null ? 0 : (Serializable) gardenInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return gardenInfoList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GardenInfo gardenInfo = gardenInfoList.get(position);

        final Hodler hodler;
        // A fresh row is inflated and its child views are looked up once; a recycled row gets them
        // back from its tag instead of repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice, null);
            hodler = new Hodler();
            hodler.teacherIcon = (RoundImageView)convertView.findViewById(R.id.teacher_icon);
            hodler.imv_show = (ImageView)convertView.findViewById(R.id.imv_show);
            hodler.content = (TextView)convertView.findViewById(R.id.content);
            hodler.teacherName = (TextView)convertView.findViewById(R.id.teacher_name);
            hodler.createTime = (TextView)convertView.findViewById(R.id.create_time);
            hodler.m_linear_meau = (LinearLayout)convertView.findViewById(R.id.linear_meau);
            hodler.rela_main = (RelativeLayout)convertView.findViewById(R.id.rela_main);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }

        // Width and height are set on every bind because the layout params belong to the recycled
        // view and are changed in place.
        hodler.teacherIcon.getLayoutParams().width = thumbnailWidth;
        hodler.teacherIcon.getLayoutParams().height = thumbnailWidth;

        // face is appended directly after the host, so it has to begin with a slash or the host
        // and path run together.
        String uri = "http://static.kindergarten.example"+gardenInfo.getFace();
        hodler.teacherIcon.setTag("http://static.kindergarten.example"+gardenInfo.getFace());
        ImageLoaderUtils.displayRoundImage(uri, hodler.teacherIcon, new AnimateFirstDisplayListener());

        hodler.content.setText(gardenInfo.getContent());
        hodler.teacherName.setText(gardenInfo.getTeacher_name());
        // The relative time is computed against new Date() at bind time, so the text only changes
        // when the row is bound again.
        hodler.createTime.setText(OtherUtils.NoticedifferenceTime(gardenInfo.getCtime(),new Date()));
        return convertView;
    }

    public List<GardenInfo> getGardenInfoList() {
        return gardenInfoList;
    }

    /**
     * Only the reference is replaced; call notifyDataSetChanged afterwards so the visible rows are
     * rebound.
     */
    public void setGardenInfoList(List<GardenInfo> gardenInfoList) {
        this.gardenInfoList = gardenInfoList;
    }

}
