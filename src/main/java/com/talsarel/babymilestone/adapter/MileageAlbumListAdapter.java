/*
 * Lists milestone albums as rows, each showing the album name and a selection mark. The row whose
 * album id equals albumId gets drawable bb2_1, and every other row gets bb2_2. A tap on a row only
 * forwards its position to MileageSelOnItemClickListener and never changes albumId. The caller
 * changes the selection by calling setAlbumId and then notifyDataSetChanged.
 */
package com.talsarel.babymilestone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MileageAlbumListAdapter extends BaseAdapter {
    private Context mContext;
    List<MileagelbumsInfo> mileageList = new ArrayList<MileagelbumsInfo>();
    private String albumId;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private MileageSelOnItemClickListener mileageListener;

    /**
     * The context must be an Activity for the screen-width call; the thumbnail is a square a third
     * of that width, 1080 / 3 = 360 on a 1080-pixel screen. The listener must be non-null because
     * row taps call it directly.
     */
    public MileageAlbumListAdapter(Context _Context, MileageSelOnItemClickListener mileageListener,List<MileagelbumsInfo> mileageList) {
        mContext = _Context;
        thumbnailWidth = UIUtil.getScreenWidth((Activity) mContext) / 3;
        thumbnailHeight = thumbnailWidth;
        this.mileageList=mileageList;
        this.mileageListener = mileageListener;
    }


    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mileageList == null ? 0 : mileageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mileageList == null ? 0 : (Serializable) mileageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mileageList == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MileagelbumsInfo mileagelbumsInfo = mileageList.get(position);
        Hodler hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mileage_image, null);
            hodler = new Hodler();
            hodler.studentIcon = (RoundImageView) convertView.findViewById(R.id.student_icon);
            hodler.btnConfirm = (ImageView) convertView.findViewById(R.id.btn_confirm);
            hodler.mileageName = (TextView) convertView.findViewById(R.id.mileageName);
            hodler.sel_relat = (RelativeLayout) convertView.findViewById(R.id.sel_relat);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        hodler.mileageName.setText(mileagelbumsInfo.getName());

        // A null or empty albumId marks no row; otherwise each row's getAlbum_id must be non-null,
        // because equals is called on it.
        if (albumId != null && !("").equals(albumId) && mileagelbumsInfo.getAlbum_id().equals(albumId)) {
            hodler.btnConfirm.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bb2_1));
        } else {
            hodler.btnConfirm.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bb2_2));
        }

        // position is final, so each tap reports the position the row had when it was last bound.
        hodler.sel_relat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mileageListener.onItemMileageSelClickEvent(position);
            }
        });
        return convertView;
    }


    private class Hodler {
        private RoundImageView studentIcon;
        private ImageView btnConfirm;
        private TextView mileageName;
        private RelativeLayout sel_relat;
    }

    public interface MileageSelOnItemClickListener {
        void onItemMileageSelClickEvent(int position);
    }

    public List<MileagelbumsInfo> getMileageList() {
        return mileageList;
    }

    /**
     * Replaces the list reference; rows update after notifyDataSetChanged.
     */
    public void setMileageList(List<MileagelbumsInfo> mileageList) {
        this.mileageList = mileageList;
    }

    public String getAlbumId() {
        return albumId;
    }

    /**
     * Only changes which row is marked on the next bind; call notifyDataSetChanged to redraw.
     */
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
}
