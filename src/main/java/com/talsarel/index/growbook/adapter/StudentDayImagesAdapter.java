package com.talsarel.index.growbook.adapter;

import android.content.Context;
import android.view.View;

import com.talsarel.index.growbook.DayImagesInfo;
import com.talsarel.index.growbook.StudentPhotoInfo;

import java.util.List;

/**
 * 学生相册按天选择 (student:album reply, index.growbook.DayImagesInfo days): see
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
