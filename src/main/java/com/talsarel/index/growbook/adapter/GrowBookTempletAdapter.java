package com.talsarel.index.growbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.Constants;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.utils.FileUtils;
import com.talsarel.index.growbook.DataJsonInfo;
import com.talsarel.index.growbook.GrowBookInfo;
import com.talsarel.index.growbook.TempletPicInfo;

import java.io.File;

/**
 * The pages of a student's grow book: one cell per page of the template (DataJsonInfo.coor). A
 * page already made shows its picture (GrowBookInfo.image_thumb); one not made yet shows the blank
 * template page DIR_TEMPLET/<template_id>/<template_index>.png.
 */
public class GrowBookTempletAdapter extends BaseAdapter {

    private Context mContext;
    private DataJsonInfo mDataJsonInfo;

    public GrowBookTempletAdapter(Context context, DataJsonInfo dataJsonInfo) {
        this.mContext = context;
        this.mDataJsonInfo = dataJsonInfo;
    }

    @Override
    public int getCount() {
        if (mDataJsonInfo == null || mDataJsonInfo.getCoor() == null) {
            return 0;
        }
        return mDataJsonInfo.getCoor().size();
    }

    @Override
    public Object getItem(int position) {
        return mDataJsonInfo.getCoor().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.s5_item_grow_book_templet, parent, false);
        }
        ImageView page = (ImageView) convertView.findViewById(R.id.img_templet_page);
        TextView index = (TextView) convertView.findViewById(R.id.tv_templet_index);
        TextView made = (TextView) convertView.findViewById(R.id.tv_templet_made);

        TempletPicInfo templetPicInfo = mDataJsonInfo.getCoor().get(position);
        index.setText(mContext.getString(R.string.grow_book_page_index, templetPicInfo.getTemplate_index()));
        GrowBookInfo growBookInfo = templetPicInfo.getGrowBookInfo();
        if (growBookInfo != null && growBookInfo.getImage_thumb() != null) {
            made.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayImage(FileUtils.getImgPath(growBookInfo.getImage_thumb()), page);
        } else {
            made.setVisibility(View.GONE);
            String blankPage = Constants.DIR_TEMPLET + File.separator + mDataJsonInfo.getTemplate_id()
                    + File.separator + templetPicInfo.getTemplate_index() + ".png";
            ImageLoaderUtils.displayImage(blankPage, page);
        }
        return convertView;
    }
}
