/*
 * Supplies a grid of photo thumbnails, reusing each cell's child views through a ViewHolder stored
 * as the cell's tag. Each bind sizes the thumbnail, shows a gray placeholder, sets the checkbox
 * from the photo's checked flag and starts an asynchronous load of the thumbnail URL. A touch
 * listener on the thumbnail separates a tap from a long press by timing ACTION_MOVE events against
 * the last ACTION_DOWN, and reports either one to the OnImageClickListener. The press time and the
 * long-press flag are fields shared by every cell, not kept per cell.
 */
package com.talsarel.index.album;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.talsarel.R;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.AsyncImageDisplayManager;
import com.talsarel.common.utils.UIUtil;

import java.util.List;

public class AlbumImageThumbAdapter extends BaseAdapter{
    private static final String TAG = AlbumImageThumbAdapter.class.getSimpleName();
    @SuppressWarnings("unused")
    private Context mContext;
    private List<? extends PhotoInfo> photoInfoList;
    private LayoutInflater inflater;
    private AsyncImageDisplayManager asyncImageDisplayManager;
    private int thumbImgWidth;
    private int thumbImgHeight;

    /**
     * Points at the holder of whichever cell was bound last; getView reassigns it on every call.
     */
    private ViewHolder holder;

    @SuppressWarnings("unused")
    private int degree = 0;

    /**
     * Time of the most recent ACTION_DOWN on any thumbnail, read by ACTION_MOVE to decide whether
     * the press has become long.
     */
    private long touchTownTime;
    /**
     * Set once a long press is delivered so the ACTION_UP that ends it does not also fire a click;
     * cleared on the next ACTION_DOWN.
     */
    private boolean isLongTouchProcessed = false;
    /**
     * Zero-length array used only as the monitor for the long-press check.
     */
    private byte[] lock = new byte[0];

    private class ViewHolder {
        private ImageView thumbImageView;
        private CheckBox chooseCheckBox;
        private ImageView vidiconImageView;
        private ImageView maskView;  //遮罩层
    }

    public AlbumImageThumbAdapter(Context _context,
                                  List<? extends PhotoInfo> _photoInfoList) {
        // Default cells are square: (screen width - 6) / 4, so a 1080 px screen gives 1074 / 4 =
        // 268 px after integer division. The context must be an Activity or the cast throws
        // ClassCastException.
        this(_context, _photoInfoList,
                (UIUtil.getScreenWidth((Activity) _context) - 6) / 4,
                (UIUtil.getScreenWidth((Activity) _context) - 6) / 4);
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the grid to
     * redraw.
     */
    public void setData(List<? extends PhotoInfo> _photoInfoList){
        this.photoInfoList = _photoInfoList;
    }

    public AlbumImageThumbAdapter(Context _context,
                                  List<? extends PhotoInfo> _photoInfoList,
                                  int _thumbWidth, int _thumbHeight) {
        this.mContext = _context;
        this.photoInfoList = _photoInfoList;
        this.inflater = LayoutInflater.from(mContext);
        this.asyncImageDisplayManager = new AsyncImageDisplayManager();
        String cacheDir = mContext.getCacheDir().getAbsolutePath();
        // Loaded thumbnails are cached under the app's own cache directory.
        asyncImageDisplayManager.setLocalCacheDir(cacheDir);
        this.thumbImgWidth = _thumbWidth;
        this.thumbImgHeight = _thumbHeight;
    }

    private OnImageClickListener onImageClickListener;

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }
    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * Callbacks for a tap or a long press on a thumbnail, carrying the photo bound to that cell.
     */
    public interface OnImageClickListener{
        public void onImageClick(PhotoInfo photoInfo, View view);
        public void onImageLongClick(PhotoInfo photoInfo, ViewGroup parent,
                                     View view, int position);
    }

    @Override
    public int getCount() {
        // The list must be non-null, because the count is read straight from it.
        return photoInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return photoInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final  int position, View convertView, final ViewGroup parent) {
        // Captured as final so the listeners created below report the photo at this position at
        // bind time.
        final PhotoInfo photoInfo = photoInfoList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_album_image_thumb, null);
            holder.thumbImageView = (ImageView) convertView.findViewById(R.id.img_thumb);
            holder.chooseCheckBox = (CheckBox) convertView.findViewById(R.id.check_img_choose);
            holder.vidiconImageView = (ImageView) convertView.findViewById(R.id.img_vidicon);
            holder.maskView = (ImageView) convertView.findViewById(R.id.view_mask);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Returning false leaves the event unconsumed, so touches on the checkbox and the video
        // icon still get their default handling.
        holder.chooseCheckBox.setOnTouchListener(new View.OnTouchListener() { //钩 空白区域 事件
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        holder.vidiconImageView.setOnTouchListener(new View.OnTouchListener() { //钩 空白区域 事件
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // A new listener is attached on every bind so a reused cell reports its current photo and
        // position.
        holder.thumbImageView.setOnTouchListener(new View.OnTouchListener() { //缩列图 区域 事件
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                Log.v(TAG, "event :" + event);
                // Returning true consumes ACTION_DOWN, which is what lets the later MOVE and UP
                // events reach this listener; it turns false on UP and after a long press.
                boolean isPress = true;
                // Example: DOWN at t=0 and UP at 150 ms gives a click. DOWN at t=0 with a MOVE at
                // 120 ms does nothing, but a MOVE at 350 ms fires one long click, and the UP that
                // follows skips the click.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isLongTouchProcessed = false;
                        touchTownTime = System.currentTimeMillis();
                        break;

                    case MotionEvent.ACTION_UP:
                        if ((onImageClickListener != null && !isLongTouchProcessed)) {
                            onImageClickListener.onImageClick(photoInfo, v); //点击事件
                        }
                        isPress = false;
                        break;

                    case MotionEvent.ACTION_MOVE: {  //长按事件
                        long touchMoveTime = System.currentTimeMillis();
                        // The 300 ms limit is only checked when a MOVE event arrives, so a press
                        // that produces no MOVE events never becomes a long press.
                        if (touchMoveTime - touchTownTime >= 300) { //长按
                            Log.v(TAG, "长按");
                            synchronized (lock) {
                                // The flag makes sure that later MOVE events in the same press do
                                // not repeat the long-click callback.
                                if ((!isLongTouchProcessed) && onImageClickListener != null) {
                                    isLongTouchProcessed = true;
                                    onImageClickListener.onImageLongClick(photoInfo, parent, v, position);
                                }
                                isPress = false;
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
                return isPress;
            }
        });

        // Size is set again on every bind because a reused cell keeps whatever layout params were
        // last applied to it.
        holder.thumbImageView.getLayoutParams().height = thumbImgHeight;
        holder.thumbImageView.getLayoutParams().width = thumbImgWidth;
        // The gray placeholder stops a reused cell from showing the previous photo while the new
        // thumbnail loads.
        holder.thumbImageView.setImageResource(R.color.gray);
        holder.chooseCheckBox.setChecked(photoInfo.isChecked());

        asyncImageDisplayManager.displayImage(holder.thumbImageView, photoInfo.getPhoto_thumb(),
                thumbImgWidth,thumbImgHeight, null);

        return convertView;
    }
}
