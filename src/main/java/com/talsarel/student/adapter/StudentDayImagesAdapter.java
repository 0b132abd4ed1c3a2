package com.talsarel.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.MyGridView;
import com.talsarel.index.growbook.DayImagesInfo;
import com.talsarel.index.growbook.StudentPhotoInfo;

import java.util.List;

/**
 * A student's album grouped by day: one row per day (its ctime) with a grid of that day's
 * thumbnails. Tapping a thumbnail only reports it to the OnThumbClickListener (the caller opens
 * the picture browser); nothing is selected here. T is the type of the list view that hosts the
 * rows; its width sets the thumbnail size.
 */
public class StudentDayImagesAdapter<T extends View> extends BaseAdapter {

    private static final int COLUMNS = 4;

    private Context mContext;
    private List<DayImagesInfo> mDayImagesList;
    private LayoutInflater mInflater;
    private T mParentView;
    private OnThumbClickListener mOnThumbClickListener;

    public StudentDayImagesAdapter(Context context, List<DayImagesInfo> dayImagesList) {
        this.mContext = context;
        this.mDayImagesList = dayImagesList;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setmOnThumbClickListener(OnThumbClickListener onThumbClickListener) {
        this.mOnThumbClickListener = onThumbClickListener;
    }

    public void setParentView(T parentView) {
        this.mParentView = parentView;
    }

    @Override
    public int getCount() {
        return mDayImagesList == null ? 0 : mDayImagesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDayImagesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DayHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_student_day_images, null);
            holder = new DayHolder();
            holder.dayText = (TextView) convertView.findViewById(R.id.tv_day);
            holder.grid = (MyGridView) convertView.findViewById(R.id.grid_day_images);
            convertView.setTag(holder);
        } else {
            holder = (DayHolder) convertView.getTag();
        }
        final DayImagesInfo dayImagesInfo = mDayImagesList.get(position);
        holder.dayText.setText(dayImagesInfo.getCtime());
        holder.grid.setNumColumns(COLUMNS);
        holder.grid.setAdapter(new ThumbAdapter(dayImagesInfo.getPhotos(), getThumbWidth()));
        holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> gridParent, View view, int posInDay, long id) {
                if (mOnThumbClickListener != null) {
                    mOnThumbClickListener.onThumbClick(position, dayImagesInfo.getPhotos().get(posInDay), posInDay);
                }
            }
        });
        return convertView;
    }

    /**
     * A quarter of the hosting list's width, or of the screen before the list is laid out.
     */
    private int getThumbWidth() {
        int width = mParentView != null ? mParentView.getWidth() : 0;
        if (width <= 0) {
            width = UIUtil.getScreenWidth(mContext);
        }
        return width / COLUMNS;
    }

    /**
     * Thumbnails of one day.
     */
    private class ThumbAdapter extends BaseAdapter {

        private List<StudentPhotoInfo> photos;
        private int thumbWidth;

        ThumbAdapter(List<StudentPhotoInfo> photos, int thumbWidth) {
            this.photos = photos;
            this.thumbWidth = thumbWidth;
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThumbHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_album_image_thumb, null);
                holder = new ThumbHolder();
                holder.thumb = (ImageView) convertView.findViewById(R.id.img_thumb);
                holder.vidicon = (ImageView) convertView.findViewById(R.id.img_vidicon);
                convertView.findViewById(R.id.check_img_choose).setVisibility(View.GONE);
                convertView.findViewById(R.id.view_mask).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ThumbHolder) convertView.getTag();
            }
            holder.thumb.getLayoutParams().width = thumbWidth;
            holder.thumb.getLayoutParams().height = thumbWidth;
            StudentPhotoInfo info = photos.get(position);
            String path = info.getPath();
            holder.vidicon.setVisibility(path != null && path.contains(".mp4") ? View.VISIBLE : View.GONE);
            String thumbUrl = info.getPhoto_thumb();
            holder.thumb.setTag(thumbUrl);
            ImageLoaderUtils.displayNetImage(thumbUrl, holder.thumb, new AnimateFirstDisplayListener());
            return convertView;
        }
    }

    private static class DayHolder {
        TextView dayText;
        MyGridView grid;
    }

    private static class ThumbHolder {
        ImageView thumb;
        ImageView vidicon;
    }

    /**
     * A tapped thumbnail: the day's index in the list, the photo, and its position in that day.
     */
    public interface OnThumbClickListener {
        void onThumbClick(int dayIndex, StudentPhotoInfo info, int posInDay);
    }
}
