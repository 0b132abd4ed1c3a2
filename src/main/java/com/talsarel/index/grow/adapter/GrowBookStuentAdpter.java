/*
 * Binds a list of student progress records to rows, each showing the student's name, a round
 * avatar loaded from the face URL, a finished/total count and a clipped water image whose fill
 * tracks that ratio. Rows are recycled through a Holder kept in the view tag. Every bind resets
 * sizes, text, visibility and clip level, so recycled views carry nothing over from the previous
 * student.
 */
package com.talsarel.index.grow.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.index.grow.bean.GrowStudentInfo;

import java.util.List;

public class GrowBookStuentAdpter extends BaseAdapter {
    private List<GrowStudentInfo> stuList;
    private Context mContext;
    private LayoutInflater inflater;
    private int thumbnailWidth;
    private int thumbnailHeight;

    public GrowBookStuentAdpter(Context _context, List<GrowStudentInfo> _stuList) {
        super();
        this.mContext = _context;
        this.stuList = _stuList;
        this.inflater = LayoutInflater.from(mContext);
        // The context must be an Activity for this cast to succeed; the avatar and water overlay
        // are square at one fifth of the screen width, so a 1080-pixel screen gives 216 by 216.
        thumbnailWidth = UIUtil.getScreenWidth((Activity) _context) / 5;
        thumbnailHeight = thumbnailWidth;
    }

    @Override
    public int getCount() {
        return stuList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return stuList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GrowStudentInfo student = stuList.get(position);
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_grow_book_student, null);
            holder.stuName = (TextView) convertView.findViewById(R.id.stu_name);
            holder.stuIconImageView = (RoundImageView) convertView.findViewById(R.id.stu_icon);
            holder.waterImageView = (ImageView) convertView.findViewById(R.id.waterClip);
            holder.progressTextView = (TextView) convertView.findViewById(R.id.tv_progress);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both counts arrive as strings, and parseInt throws NumberFormatException on anything
        // non-numeric, including null or empty values.
        int makes_num = Integer.parseInt(student.getFinish_count());
        int Templist_num = Integer.parseInt(student.getTotal_count());
        holder.progressTextView.setText(makes_num + "/" + Templist_num);
        holder.stuName.setText(student.getStudent_name());
        holder.stuIconImageView.getLayoutParams().width = thumbnailWidth;
        holder.stuIconImageView.getLayoutParams().height = thumbnailHeight;
        holder.waterImageView.getLayoutParams().width = thumbnailWidth;
        holder.waterImageView.getLayoutParams().height = thumbnailHeight;
        ClipDrawable clipDrawable = (ClipDrawable) holder.waterImageView.getDrawable();
        int progress;
        // ClipDrawable levels run from 0 (fully clipped) to 10000 (fully shown). A finished or
        // over-finished record gets level 0 and hides its count, and this branch also keeps a
        // total of 0 away from the division below.
        if (makes_num >= Templist_num) {
            progress = 0;
            holder.progressTextView.setVisibility(View.GONE);
        } else {
            holder.progressTextView.setVisibility(View.VISIBLE);
            // Scales the ratio to the drawable's range in integer math, so 3 of 8 gives 30000 / 8
            // = 3750.
            progress = (makes_num) * 10000 / (Templist_num);
        }
        clipDrawable.setLevel(progress);
        // Tags the avatar with its face URL before the image load for that URL is started.
        holder.stuIconImageView.setTag(student.getFace());
        ImageLoaderUtils.displayNetFaceImage(student.getFace(), holder.stuIconImageView, new AnimateFirstDisplayListener());
        return convertView;
    }

    public class Holder {
        private TextView stuName;
        private RoundImageView stuIconImageView;
        private ImageView waterImageView;
        private TextView progressTextView;
    }

}
