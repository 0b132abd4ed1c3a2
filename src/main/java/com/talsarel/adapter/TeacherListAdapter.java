/*
 * Backs a list of teachers where each row shows a round face thumbnail, a name and a check mark.
 * Tapping the row or the thumbnail toggles that teacher in the shared selection list. getView
 * reuses rows through a holder stored as the view tag and sizes each thumbnail to an eighth of the
 * screen width. It prefixes relative face paths with a fixed static host before handing them to
 * the image loader, and it rebinds both click listeners on every call. The listener passed to the
 * constructor is called after each toggle.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.index.push.bean.TeacherInfo;

import java.util.List;

/**
 * Lists teachers for multi-selection. Taps add to or remove from checkedTeacherList in place, so the
 * caller's list object is the live selection.
 */
public class TeacherListAdapter extends BaseAdapter {
    /**
     * Source rows, which may be null. When null, getCount and getItemId report zero and getItem
     * returns the Integer 0 instead of a teacher.
     */
    private List<TeacherInfo> mTeacherList;
    /**
     * Square thumbnail side in pixels, computed once in the constructor. thumbnailHeight holds the
     * same value, but getView sizes both dimensions from the width.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;
    private Context mContext;
    /**
     * Shared, mutable selection. Membership checks use List.contains, so they depend on how
     * TeacherInfo defines equality.
     */
    private List<TeacherInfo> checkedTeacherList;

    TeacherSelOnItemClickListener teacherSelListener;

    public interface TeacherSelOnItemClickListener {
        /**
         * 教师选择的监听
         *
         * @param checkedTeacherList 当前已选择的教师列表
         */
        void onItemTeacherSelClickEvent(List<TeacherInfo> checkedTeacherList);
    }

    public TeacherListAdapter(Context _Context, TeacherSelOnItemClickListener teacherSelListener,
                              List<TeacherInfo> mTeacherList, List<TeacherInfo> checkedTeacherList) {
        super();
        this.mContext = _Context;
        // The Context must be an Activity because it is cast to read the screen width. For
        // example, a 1080-pixel-wide screen gives 135-pixel thumbnails.
        this.thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 8;
        this.thumbnailHeight = thumbnailWidth;
        this.mTeacherList = mTeacherList;
        this.checkedTeacherList = checkedTeacherList;
        this.teacherSelListener = teacherSelListener;
    }

    @Override
    public int getCount() {
        return mTeacherList == null ? 0 : mTeacherList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTeacherList == null ? 0 : mTeacherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mTeacherList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            // getCount returns 0 when mTeacherList is null, so this is only reached with a list.
            final TeacherInfo teacher = mTeacherList.get(position);
        // Final so the click listeners created below can capture the holder of the row being
        // bound.
        final Hodler hodler;
        if (convertView == null) {
            convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_house_holder_image, null);
            hodler = new Hodler();
            hodler.studentIcon = (RoundImageView) convertView.findViewById(R.id.student_icon);
            hodler.btnConfirm = (ImageView) convertView.findViewById(R.id.btn_confirm);
            hodler.studentName = (TextView) convertView.findViewById(R.id.student_name);
            hodler.mainRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.main);

            convertView.setTag(hodler);

        }else{
            hodler = (Hodler) convertView.getTag();
        }


        // Visibility is set in both branches because a recycled row may still show the previous
        // teacher's check mark.
        if (checkedTeacherList
                .contains(teacher)) {
            hodler.btnConfirm.setVisibility(View.VISIBLE);
        } else {
            hodler.btnConfirm.setVisibility(View.INVISIBLE);
        }
        // Both dimensions take the width, which keeps the icon square.
        hodler.studentIcon.getLayoutParams().width = thumbnailWidth;
        hodler.studentIcon.getLayoutParams().height = thumbnailWidth;
        String uri = teacher.getFace();
        // A path containing http anywhere is used as is. An empty, null or relative path gets the
        // static host prepended, and null is treated as empty, so the prefix is used alone.
        if (TextUtils.isEmpty(uri) == false && uri.indexOf("http") > -1) {

        } else {
            uri = "http://static.example" + (uri == null ? "" : uri);
        }
        hodler.studentIcon.setTag(uri);
        ImageLoaderUtils.displayRoundImage(uri,
                hodler.studentIcon,
                new AnimateFirstDisplayListener());
        hodler.studentName.setText(teacher.getTeacher_name());
        // The listeners capture this bind's teacher and holder and are replaced on each bind. A
        // recycled row therefore toggles the teacher it currently shows. Every toggle reports the
        // whole selected list, not the single change.
        hodler.mainRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkedTeacherList.contains(teacher)) {
                    checkedTeacherList
                            .remove(teacher);
                    hodler.btnConfirm.setVisibility(View.INVISIBLE);
                } else {
                    checkedTeacherList
                            .add(teacher);
                    hodler.btnConfirm.setVisibility(View.VISIBLE);
                }
                // Called without a null check, so a listener must be supplied in the constructor.
                teacherSelListener.onItemTeacherSelClickEvent(checkedTeacherList);

            }
        });
        // Tapping the thumbnail performs the same toggle and notification as tapping the row.
        hodler.studentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkedTeacherList.contains(teacher)) {
                    checkedTeacherList
                            .remove(teacher);
                    hodler.btnConfirm.setVisibility(View.INVISIBLE);
                } else {
                    checkedTeacherList
                            .add(teacher);
                    hodler.btnConfirm.setVisibility(View.VISIBLE);
                }
                teacherSelListener.onItemTeacherSelClickEvent(checkedTeacherList);


            }
        });
        return convertView;
    }

    public List<TeacherInfo> getmTeacherList() {
        return mTeacherList;
    }

    /**
     * Only swaps the reference. Rows change after the caller invokes notifyDataSetChanged or the
     * list is redrawn.
     */
    public void setmTeacherList(List<TeacherInfo> mTeacherList) {
        this.mTeacherList = mTeacherList;
    }

    public List<TeacherInfo> getCheckedTeacherList() {
        return checkedTeacherList;
    }

    /**
     * The click listeners read this field each time they are clicked, so toggles made after the
     * swap edit the new list.
     */
    public void setCheckedTeacherList(List<TeacherInfo> checkedTeacherList) {
        this.checkedTeacherList = checkedTeacherList;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class Hodler {
        private RoundImageView studentIcon;
        private ImageView btnConfirm;
        private TextView studentName;
        private RelativeLayout mainRelativeLayout;
    }


}
