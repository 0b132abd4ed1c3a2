/*
 * Binds photo records to square thumbnail cells. Each cell shows the thumbnail image, an overlay
 * icon chosen by the record's type, and a coloured label that tells baby photos from class photos.
 * Cells are recycled through a ViewHolder kept in the view tag, and every bind resets the icon
 * visibility, checkbox and label so recycled cells carry nothing over. The data list can be
 * replaced with setData and may be null, in which case the adapter reports no items.
 */
package com.talsarel.index.grow.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.UIUtil;

import java.util.List;

public class GrowImageThumbAdapter extends BaseAdapter {
    private static final String TAG = GrowImageThumbAdapter.class.getSimpleName();
    private Context mContext;
    private List<? extends PhotoInfo> photoInfoList;
    private LayoutInflater inflater;
    private ViewHolder holder;
    private OnImageClickListener onImageClickListener;
    private int[] anyHeight;
    private int thumbImgWidth, thumbImgHeight;
    private int degree = 0;
    private long touchTownTime;
    private boolean isLongTouchProcessed = false;
    private byte[] lock = new byte[0];

    public GrowImageThumbAdapter(Context _context, List<? extends PhotoInfo> _photoInfoList, int _thumbWidth, int _thumbHeight) {
        mContext = _context;
        this.photoInfoList = _photoInfoList;
        this.inflater = LayoutInflater.from(mContext);
        // Width and height both become a quarter of the screen width, so a 1080-pixel screen gives
        // 270 by 270 thumbnails.
        thumbImgWidth = UIUtil.getScreenWidth(mContext);
        thumbImgHeight = thumbImgWidth / 4;
        thumbImgWidth = thumbImgWidth / 4;
    }

    public void setData(List<? extends PhotoInfo> _photoInfoList) {
        this.photoInfoList = _photoInfoList;
    }

    public GrowImageThumbAdapter(Context _context, List<? extends PhotoInfo> _photoInfoList) {
        // This shorter form needs an Activity context because of the casts. It passes a quarter of
        // the screen width less six pixels as both size arguments, e.g. (1080 - 6) / 4 = 268.
        this(_context, _photoInfoList, (UIUtil.getScreenWidth((Activity) _context) - 6) / 4, (UIUtil.getScreenWidth((Activity) _context) - 6) / 4);
    }

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows until setData supplies one.
        return photoInfoList != null ? photoInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return photoInfoList != null ? photoInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View _convertView, ViewGroup parent) {
        View view = null;
        if (photoInfoList.size() > position) {
            final PhotoInfo photoInfo = photoInfoList.get(position);
            if (_convertView == null) {
                holder = new ViewHolder();
                _convertView = inflater.inflate(R.layout.item_album_image_thumb, null);
                holder.thumbImageView = (ImageView) _convertView.findViewById(R.id.img_thumb);
                holder.chooseCheckBox = (CheckBox) _convertView.findViewById(R.id.check_img_choose);
                holder.vidiconImageView = (ImageView) _convertView.findViewById(R.id.img_vidicon);
                holder.maskView = (ImageView) _convertView.findViewById(R.id.view_mask);
                holder.class_type = (TextView) _convertView.findViewById(R.id.class_type);
                // The label is made visible once, when the cell is inflated; later binds only
                // change its text and colour.
                holder.class_type.setVisibility(View.VISIBLE);
                _convertView.setTag(holder);
            } else {
                holder = (ViewHolder) _convertView.getTag();
            }
            // The selection checkbox is hidden on every bind, so cells from this adapter never
            // show it.
            holder.chooseCheckBox.setVisibility(View.GONE);
            holder.thumbImageView.getLayoutParams().height = thumbImgHeight;
            holder.thumbImageView.getLayoutParams().width = thumbImgWidth;
            String url = photoInfo.getPhoto_thumb();
            // getType must not be null because equals is called on it. "1" shows the video play
            // icon, "2" shows the atlas icon, and any other value hides the overlay.
            if (photoInfo.getType().equals("1")) {
                holder.vidiconImageView.setVisibility(View.VISIBLE);
                holder.vidiconImageView.setImageResource(R.drawable.play_video_icon);

            } else if (photoInfo.getType().equals("2")) {
                holder.vidiconImageView.setVisibility(View.VISIBLE);
                holder.vidiconImageView.setImageResource(R.drawable.photo_atlas);
            } else {
                holder.vidiconImageView.setVisibility(View.GONE);
            }
            holder.thumbImageView.getLayoutParams().width = thumbImgWidth;
            holder.thumbImageView.getLayoutParams().height = thumbImgHeight;
            // Tags the thumbnail with its URL just before the load for that URL is started.
            holder.thumbImageView.setTag(url);
            ImageLoaderUtils.displayImage(url, holder.thumbImageView, new AnimateFirstDisplayListener());

            String typeName = "班级";
            // Calling equals on the literal means a null teacher flag falls to the else branch.
            // Only "0" gets the green baby label; every other value gets the blue class label.
            if ("0".equals(photoInfo.getIs_teacher())) {
                holder.class_type.setText("宝宝");
                holder.class_type.setBackgroundColor(Color.parseColor("#19a155"));
            } else {
                holder.class_type.setText(typeName);
                holder.class_type.setBackgroundColor(Color.parseColor("#196aa1"));
            }
            view = _convertView;
        }
        return view;
    }

    private class ViewHolder {
        private ImageView thumbImageView, maskView, vidiconImageView;
        private CheckBox chooseCheckBox;
        private TextView class_type;
    }

    /**
     * Callbacks for short and long taps that carry the photo record; long taps also pass the
     * container, the item view and the position.
     */
    public interface OnImageClickListener {
        public void onImageLongClick(PhotoInfo photoInfo, ViewGroup container, View itemView, int pos);

        public void onImageClick(PhotoInfo photoInfo, View v);
    }

}
