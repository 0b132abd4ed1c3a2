package com.talsarel.index.grow.adapter;

import android.content.Context;
import android.view.View;

import com.talsarel.index.grow.bean.DayImagesInfo;
import com.talsarel.index.grow.bean.StudentPhotoInfo;
import com.talsarel.index.growbook.adapter.BaseDayImagesAdapter;

import java.util.List;

/**
 * 学生照片按天选择 (index.grow.bean.DayImagesInfo days, e.g. for a new avatar): see
 * BaseDayImagesAdapter.
 */
public class StudentDayImagesAdapter<T extends View> extends BaseDayImagesAdapter<T, DayImagesInfo> {

    public StudentDayImagesAdapter(Context context, List<DayImagesInfo> dayList) {
        super(context, dayList);
    }

    @Override
    protected String getCtime(DayImagesInfo day) {
        return day.getCtime();
    }

    @Override
    protected List<StudentPhotoInfo> getPhotos(DayImagesInfo day) {
        return day.getPhotos();
    }

    @Override
    protected boolean isAllChecked(DayImagesInfo day) {
        return day.isAllChecked();
    }

    @Override
    protected void setAllChecked(DayImagesInfo day, boolean allChecked) {
        day.setAllChecked(allChecked);
    }
}
