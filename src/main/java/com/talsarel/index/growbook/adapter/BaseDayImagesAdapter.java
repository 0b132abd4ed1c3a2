package com.talsarel.index.growbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.view.MyGridView;
import com.talsarel.index.growbook.StudentPhotoInfo;

import java.util.List;

/**
 * A student's photos grouped by day, for picking: one row per day (the day, "全选" and a grid of
 * thumbnails). A tap on a thumbnail chooses or un-chooses it; the choice is kept in
 * Cache.sChosenStudentImageInfoList, at most the limit set by setChooseImageLimitNum. The two
 * packages' DayImagesInfo classes are read through the four accessors.
 *
 * @param <T> the list view that shows this adapter
 * @param <D> the day type
 */
public abstract class BaseDayImagesAdapter<T extends View, D> extends BaseAdapter {

    private static final int COLUMNS = 4;

    protected Context mContext;
    protected List<D> mDayList;
    private int mChooseImageLimitNum = 1;
    private T mParentView;

    public BaseDayImagesAdapter(Context context, List<D> dayList) {
        this.mContext = context;
        this.mDayList = dayList;
    }

    protected abstract String getCtime(D day);

    protected abstract List<? extends StudentPhotoInfo> getPhotos(D day);

    protected abstract boolean isAllChecked(D day);

    protected abstract void setAllChecked(D day, boolean allChecked);

    public void setChooseImageLimitNum(int chooseImageLimitNum) {
        this.mChooseImageLimitNum = chooseImageLimitNum;
    }

    /**
     * The list that shows the days; its width sizes the thumbnail columns.
     */
    public void setParentView(T parentView) {
        this.mParentView = parentView;
    }

    @Override
    public int getCount() {
        return mDayList == null ? 0 : mDayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DayHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.s5_item_student_day_images, parent, false);
            holder = new DayHolder();
            holder.time = (TextView) convertView.findViewById(R.id.tv_day_time);
            holder.allCheck = (CheckBox) convertView.findViewById(R.id.check_day_all);
            holder.grid = (MyGridView) convertView.findViewById(R.id.grid_day_images);
            holder.grid.setNumColumns(COLUMNS);
            convertView.setTag(holder);
        } else {
            holder = (DayHolder) convertView.getTag();
        }
        final D day = mDayList.get(position);
        holder.time.setText(getCtime(day));
        holder.allCheck.setChecked(isAllChecked(day));
        holder.allCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDay(day, ((CheckBox) v).isChecked());
            }
        });
        int width = mParentView != null && mParentView.getWidth() > 0 ? mParentView.getWidth()
                : mContext.getResources().getDisplayMetrics().widthPixels;
        holder.grid.setColumnWidth(width / COLUMNS);
        holder.grid.setAdapter(new ThumbAdapter(getPhotos(day), width / COLUMNS));
        holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                choosePhoto(day, getPhotos(day).get(pos));
            }
        });
        return convertView;
    }

    private boolean isChosen(StudentPhotoInfo photo) {
        return Cache.sChosenStudentImageInfoList.contains(photo);
    }

    private void choosePhoto(D day, StudentPhotoInfo photo) {
        if (isChosen(photo)) {
            Cache.sChosenStudentImageInfoList.remove(photo);
        } else if (Cache.sChosenStudentImageInfoList.size() >= mChooseImageLimitNum) {
            showLimit();
        } else {
            Cache.sChosenStudentImageInfoList.add(photo);
        }
        setAllChecked(day, allChosen(day));
        notifyDataSetChanged();
    }

    /** "全选": chooses the day's photos up to the limit, or un-chooses them all. */
    private void chooseDay(D day, boolean choose) {
        List<? extends StudentPhotoInfo> photos = getPhotos(day);
        if (photos == null) {
            return;
        }
        if (choose) {
            for (StudentPhotoInfo photo : photos) {
                if (isChosen(photo)) {
                    continue;
                }
                if (Cache.sChosenStudentImageInfoList.size() >= mChooseImageLimitNum) {
                    showLimit();
                    break;
                }
                Cache.sChosenStudentImageInfoList.add(photo);
            }
        } else {
            for (StudentPhotoInfo photo : photos) {
                Cache.sChosenStudentImageInfoList.remove(photo);
            }
        }
        setAllChecked(day, allChosen(day));
        notifyDataSetChanged();
    }

    private boolean allChosen(D day) {
        List<? extends StudentPhotoInfo> photos = getPhotos(day);
        if (photos == null || photos.isEmpty()) {
            return false;
        }
        for (StudentPhotoInfo photo : photos) {
            if (!isChosen(photo)) {
                return false;
            }
        }
        return true;
    }

    private void showLimit() {
        Toast.makeText(mContext, mContext.getString(R.string.day_images_limit, mChooseImageLimitNum),
                Toast.LENGTH_SHORT).show();
    }

    private static class DayHolder {
        TextView time;
        CheckBox allCheck;
        MyGridView grid;
    }

    /** The thumbnails of one day; a chosen one shows the check mark. */
    private class ThumbAdapter extends BaseAdapter {
        private final List<? extends StudentPhotoInfo> photos;
        private final int size;

        ThumbAdapter(List<? extends StudentPhotoInfo> photos, int size) {
            this.photos = photos;
            this.size = size;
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
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.s5_item_student_day_thumb, parent, false);
            }
            ImageView thumb = (ImageView) convertView.findViewById(R.id.img_day_thumb);
            ImageView checked = (ImageView) convertView.findViewById(R.id.img_day_checked);
            thumb.getLayoutParams().width = size;
            thumb.getLayoutParams().height = size;
            StudentPhotoInfo photo = photos.get(position);
            String url = photo.getPhoto_thumb() != null ? photo.getPhoto_thumb() : photo.getPath();
            ImageLoaderUtils.displayImage(url, thumb);
            checked.setVisibility(isChosen(photo) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
