/*
 * Shows a grid of photo and video thumbnails for a list of PhotoInfo records, with every cell
 * sized to one width and height. That size is either passed in or taken as a quarter of the screen
 * width. getView reuses cells through a ViewHolder kept in each view's tag, copies each record's
 * checked flag onto its checkbox, marks type "1" records with a video icon and loads the thumbnail
 * through ImageLoaderUtils. Tapping a checkbox starts LocalPicBrowserSelctorActivity for result
 * with just that record and the current size of Cache.sChosenAlbumImageInfoList. setData swaps the
 * list, and the grid only redraws after notifyDataSetChanged.
 */
package com.talsarel.babymilestone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.add.LocalPicBrowserSelctorActivity;
import com.talsarel.common.Cache;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标签图片适配器
 *
 */
public class BabyplayImageThumbAdapter extends BaseAdapter {
    /**
     * Shared scratch field that getView points at whichever cell it is binding, so it is only
     * meaningful during a single getView call.
     */
    private ViewHolder holder;
    private Context mContext;
    // 动态布局映射
    private LayoutInflater inflater;
    private List<? extends PhotoInfo> photoInfoList;
    private long touchTownTime;
    private OnImageClickListener onImageClickListener;
    private int degree = 0;
    private int thumbImgWidth;
    private int thumbImgHeight;
    private boolean isLongTouchProcessed = false;
    private byte[] lock = new byte[0];
    private int[] anyHeight;
    private static final String TAG = BabyplayImageThumbAdapter.class
            .getSimpleName();

    /**
     * Width and height are pixel sizes applied to every thumbnail's layout params on each bind,
     * not only when a cell is first inflated.
     */
    public BabyplayImageThumbAdapter(Context _context,
            List<? extends PhotoInfo> _photoInfoList, int _thumbWidth,
            int _thumbHeight) {
        mContext = _context;
        photoInfoList = _photoInfoList;
        inflater = LayoutInflater.from(mContext);
        // Thumbnails take the width and height given by the caller.
        thumbImgWidth = _thumbWidth;
        thumbImgHeight = _thumbHeight;
    }

    /**
     * Only swaps the reference; the grid shows the new list only after notifyDataSetChanged.
     */
    public void setData(List<? extends PhotoInfo> _photoInfoList) {
        photoInfoList = _photoInfoList;

    }
    /**
     * Square cells, a quarter of the screen width less 6: on a 1080-pixel screen (1080 - 6) / 4 =
     * 268 after integer division. The context must be an Activity or the cast throws.
     */
    public BabyplayImageThumbAdapter(Context _context,
            List<? extends PhotoInfo> _photoInfoList) {
        this(
                _context,
                _photoInfoList,
                (UIUtil.getScreenWidth((Activity) _context) - 6) / 4,
                (UIUtil.getScreenWidth((Activity) _context) - 6) / 4);
    }

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(
            OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public int getCount() {
        // A null list counts as empty, so the grid asks for no views.
        return photoInfoList != null ? photoInfoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (null != photoInfoList) {

        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PhotoInfo photoInfo;
        View view = null;
        // For a position at or past the end of the list nothing is bound, and getView returns
        // null.
        if (photoInfoList.size() > position) {
            photoInfo = photoInfoList.get(position);
            String url = "";
            // A new cell is inflated only when there is no recycled view; otherwise the holder
            // stored in the tag is reused.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.item_babyplay_album_image_thumb, null);
                holder.thumbImageView = (ImageView) convertView
                        .findViewById(R.id.img_thumb);
                holder.chooseCheckBox = (CheckBox) convertView
                        .findViewById(R.id.check_img_choose);
                holder.vidiconImageView = (ImageView) convertView
                        .findViewById(R.id.img_vidicon);
                holder.maskView = (ImageView) convertView
                        .findViewById(R.id.view_mask);
                holder.class_type = (TextView) convertView
                        .findViewById(R.id.class_type);
                holder.class_type.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled cell still shows the previous record's state, so visibility and the
            // checked state are reset on every bind.
            holder.chooseCheckBox.setVisibility(View.VISIBLE);
            holder.chooseCheckBox.setChecked(photoInfo.isChecked());

            holder.thumbImageView.getLayoutParams().height = thumbImgHeight;
            holder.thumbImageView.getLayoutParams().width = thumbImgWidth;
            url = photoInfo.getPhoto_thumb();
            // getType must not be null here, because equals is called on it; "1" shows the video
            // icon and any other value hides it.
            if (photoInfo.getType().equals("1")) {
                holder.vidiconImageView.setVisibility(View.VISIBLE);
            } else {
                holder.vidiconImageView.setVisibility(View.GONE);
            }
            holder.thumbImageView.getLayoutParams().width = thumbImgWidth;
            holder.thumbImageView.getLayoutParams().height = thumbImgHeight;
            holder.thumbImageView.setTag(url);
            // The URL is stored as the image view's tag before the asynchronous load starts, which
            // ties the view to the address it was last asked to show.
            ImageLoaderUtils.displayImage(url, holder.thumbImageView,
                    new AnimateFirstDisplayListener());
            String typeName="班级";
            // Comparing from the literal lets a null getIs_teacher fall into the else branch. "0"
            // gets the first label and colour, and every other value gets the second.
            if ("0".equals(photoInfo.getIs_teacher())) {
                holder.class_type.setText("宝宝");
                holder.class_type.setBackgroundColor(Color
                        .parseColor("#19a155"));
            } else {
                holder.class_type.setText(typeName);
                holder.class_type.setBackgroundColor(Color
                        .parseColor("#196aa1"));
            }

            // A new listener is set on each bind, capturing the final photoInfo, so a recycled
            // checkbox acts on the record it currently shows.
            holder.chooseCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            LocalPicBrowserSelctorActivity.class);
                    List<PhotoInfo> listPhotoInfo = new ArrayList<PhotoInfo>();
                    listPhotoInfo.add(photoInfo);
                    // The selector gets a one-element list, a limit of 30 and the number already
                    // chosen in the cache. The result comes back with request code 21 to the
                    // hosting Activity's onActivityResult.
                    intent.putExtra("10",
                            (Serializable) listPhotoInfo);
                    intent.putExtra("intent_data_img_num_limit", 30);
                    intent.putExtra("can_selector_limt",
                            Cache.sChosenAlbumImageInfoList.size());
                    intent.putExtra(
                            "11", 0);
                    ((Activity) mContext).startActivityForResult(intent, 21);
                }
            });
            view = convertView;
        }
        return view;
    }

    /**
     * Cell view references, cached once per inflated view so findViewById is not repeated on
     * reuse.
     */
    private class ViewHolder {
        private ImageView thumbImageView;
        private CheckBox chooseCheckBox;
        private ImageView vidiconImageView;
        private ImageView maskView;
        private TextView class_type;
    }

    /**
     * Callback contract for a tap and a long press on a thumbnail. The long press also carries the
     * parent, the cell and its position.
     */
    public interface OnImageClickListener {
        public void onImageClick(PhotoInfo imageInfo, View v);

        public void onImageLongClick(PhotoInfo data, ViewGroup view,
                View convertView, int position);
    }

}
