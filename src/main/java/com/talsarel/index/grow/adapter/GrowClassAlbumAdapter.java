/*
 * Adapts a list of album records into rows showing a cover thumbnail, the album name, photo and
 * video counts, and an arrow marker that is visible only for records whose check flag is set. Row
 * views are recycled through a ViewHolder stored in each row's tag. The adapter's single holder
 * field is overwritten on every bind, so it refers only to the most recently bound row. The list
 * can be swapped with setMileageList, and callers must then call notifyDataSetChanged themselves,
 * since the setter only stores the reference.
 */
package com.talsarel.index.grow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;

import java.util.List;

public class GrowClassAlbumAdapter extends BaseAdapter {
    private static final String TAG = GrowClassAlbumAdapter.class.getSimpleName();
    private Context mContext;
    private List<MileagelbumsInfo> mileageList;
    private LayoutInflater inflater;
    /**
     * Shared across calls rather than local to getView; each bind reassigns it before any use.
     */
    private ViewHolder holder;
    private String album_id;
    private OnArrowClickListener onArrowClickListener;

    public GrowClassAlbumAdapter(Context _context, List<MileagelbumsInfo> _mileageList) {
        mContext = _context;
        mileageList = _mileageList;
        inflater = LayoutInflater.from(mContext);
    }

    public List<MileagelbumsInfo> getMileageList() {
        return mileageList;
    }

    public void setMileageList(List<MileagelbumsInfo> mileageList) {
        this.mileageList = mileageList;
    }

    public OnArrowClickListener getOnArrowClickListener() {
        return onArrowClickListener;
    }

    public void setOnArrowClickListener(OnArrowClickListener onArrowClickListener) {
        this.onArrowClickListener = onArrowClickListener;
    }

    @Override
    public int getCount() {
        // Throws if the list is null, so callers must pass or set a non-null list.
        return mileageList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mileageList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // Verbose log per row bind, so it fires on every scroll step that binds a row.
        Log.v(TAG, "--- getView :" + position);
        final MileagelbumsInfo mileagelbumsInfo = mileageList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mile_list, null);
            holder.video_num = (TextView) convertView.findViewById(R.id.videos_num);
            holder.photo_num = (TextView) convertView.findViewById(R.id.photo_num);
            holder.tlt_name = (TextView) convertView.findViewById(R.id.tlt_name);
            holder.imv_cover = (ImageView) convertView.findViewById(R.id.imv_cover);
            holder.linear_cover = (RelativeLayout) convertView.findViewById(R.id.linear_cover);
            holder.btn_right_arrow = (ImageView) convertView.findViewById(R.id.btn_right_arrow);
            holder.themeStyle = (TextView) convertView.findViewById(R.id.themeStyle);
            holder.h5_num = (TextView) convertView.findViewById(R.id.h5_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (mileageList != null && mileageList.size() > 0) {
            // Any thumb containing "http" anywhere in it is used unchanged; null and empty thumbs
            // fall into the else branch and are prefixed as well.
            String url = mileagelbumsInfo.getThumb();
            // relative thumb paths are resolved against the static host
            if (url != null && !"".equals(url) && url.indexOf("http") > -1) {
            } else {
                url = "http://static.photos.example" + url;
            }
            // The resolved URL is set as the cover's tag before loading, recording which URL the
            // recycled view is now bound to.
            holder.imv_cover.setTag(url);
            ImageLoaderUtils.displayDrawableImage(url, holder.imv_cover, new AnimateFirstDisplayListener());
            holder.tlt_name.setText(mileagelbumsInfo.getName());
            // The count labels are text prefixes joined to the raw values, so counts appear
            // exactly as the record stores them.
            holder.photo_num.setText("照片:" + mileagelbumsInfo.getPic_num());
            holder.video_num.setText("视频:" + mileagelbumsInfo.getVideo_num());
            // Visibility is set in both branches so a recycled row never keeps the previous
            // record's arrow state.
            if (mileagelbumsInfo.getIsCheck()) {
                holder.btn_right_arrow.setVisibility(View.VISIBLE);
            } else {
                holder.btn_right_arrow.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(mileagelbumsInfo.getH5_num())) {
                holder.h5_num.setVisibility(View.GONE);
            } else {
                holder.h5_num.setText("图集:" + mileagelbumsInfo.getH5_num());
                holder.h5_num.setVisibility(View.GONE);
            }
        } else {
            holder.imv_cover.setTag("");
            holder.imv_cover.setImageResource(R.drawable.empty_photo);
        }
        return convertView;
    }

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    private class ViewHolder {
        RelativeLayout linear_cover;
        TextView tlt_name;
        TextView video_num;
        TextView photo_num;
        ImageView imv_cover;
        ImageView btn_right_arrow;
        TextView themeStyle;
        TextView h5_num;
    }
    public interface OnArrowClickListener {
        void onArrowClick(String _id, String _name);
    }
}
