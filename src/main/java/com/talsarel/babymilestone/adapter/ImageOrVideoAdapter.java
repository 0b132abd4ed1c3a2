/*
 * Shows a milestone's photos and videos as a grid of MilestonePhotoinfo records, optionally capped
 * at nine cells. In edit mode each cell shows a checkbox that flips the record's check flag and
 * reports the change through SelecImageListener. Tapping a thumbnail opens one of two screens for
 * result with request code 1 on the hosting Activity. When isSinglePrew is true (the default), it
 * opens PictureBrowserActivity with the whole list rebuilt as PhotoInfo records; otherwise it
 * opens MiletonesDetailsActivity for the tapped record. Digg, replies, name, indexMilestone and
 * milestoneInfo are read when the tap happens, so they must be set before the user can tap.
 */
package com.talsarel.babymilestone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.talsarel.R;
import com.talsarel.babymilestone.MiletonesDetailsActivity;
import com.talsarel.babymilestone.bean.MilestonePhotoinfo;
import com.talsarel.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.FileUtils;
import com.talsarel.common.utils.TeacherOperateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageOrVideoAdapter extends BaseAdapter {
    private Context context;
    private List<MilestonePhotoinfo> list;
    /**
     * Boxed Booleans, unboxed in getCount, getView and click handlers, so setting any of them to
     * null throws there.
     */
    private Boolean isSinglePrew = true;
    private Boolean isLimit = false;
    private Boolean isEdit = false;
    /**
     * digg and replies are copied onto every PhotoInfo built for the picture browser; name is the
     * fallback title for the details screen.
     */
    private String digg;
    private String replies;
    private String name;
    private int indexMilestone;
    private SingleMilestoneInfo milestoneInfo;
    public SingleMilestoneInfo getMilestoneInfo() {
        return milestoneInfo;
    }

    public Boolean getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(Boolean isLimit) {
        this.isLimit = isLimit;
    }

    public void setMilestoneInfo(SingleMilestoneInfo milestoneInfo) {
        this.milestoneInfo = milestoneInfo;
    }

    public int getIndexMilestone() {
        return indexMilestone;
    }

    public void setIndexMilestone(int indexMilestone) {
        this.indexMilestone = indexMilestone;
    }

    public Boolean getIsSinglePrew() {
        return isSinglePrew;
    }

    public void setIsSinglePrew(Boolean isSinglePrew) {
        this.isSinglePrew = isSinglePrew;
    }

    private SelecImageListener selecImageListener;

    public SelecImageListener getSelecImageListener() {
        return selecImageListener;
    }

    public void setSelecImageListener(SelecImageListener selecImageListener) {
        this.selecImageListener = selecImageListener;
    }

    public Boolean getIsEdit() {
        return isEdit;
    }

    public void setIsEdit(Boolean isEdit) {
        this.isEdit = isEdit;
    }

    public String getDigg() {
        return digg;
    }

    public void setDigg(String digg) {
        this.digg = digg;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    /**
     * Thumbnail size in pixels, applied to each image's layout params on bind; both start at 0
     * until the setters are called.
     */
    private int mThumWidth;
    private int mThumHeight;

    public int getmThumWidth() {
        return mThumWidth;
    }

    public void setmThumWidth(int mThumWidth) {
        this.mThumWidth = mThumWidth;
    }

    public int getmThumHeight() {
        return mThumHeight;
    }

    public void setmThumHeight(int mThumHeight) {
        this.mThumHeight = mThumHeight;
    }

    /**
     * Keeps the caller's list reference; later changes to that list appear after
     * notifyDataSetChanged.
     */
    public ImageOrVideoAdapter(Context context, List<MilestonePhotoinfo> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        int count;
        if (list == null) {
            count = 0;
        } else {
            // The nine-cell cap applies only when isLimit is set: 12 records show 9 cells, 5
            // records show all 5, and with isLimit false all 12 show.
            if (isLimit && list.size() > 9) {
                count = 9;
            } else {
                count = list.size();
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; a position outside the list throws from List.get.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final MilestonePhotoinfo milestonePhotoinfo = list.get(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_milestones_image_or_video, null);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.image);
            viewHolder.videoIcon = (ImageView) convertView
                    .findViewById(R.id.videoIcon);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.check_img_choose);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both checked and unchecked states are set because recycled cells keep the last record's
        // state; outside edit mode the box is hidden.
        if (isEdit) {
            if (milestonePhotoinfo.getCheck()) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // Without a listener the tap changes nothing, not even the record's flag. With one, the
        // flag is flipped first and the new value is reported: an unchecked record becomes checked
        // and onSelect receives true.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (selecImageListener != null) {
                    if (milestonePhotoinfo.getCheck()) {
                        milestonePhotoinfo.setCheck(false);
                        selecImageListener.onSelect(milestonePhotoinfo, false);
                    } else {
                        milestonePhotoinfo.setCheck(true);
                        selecImageListener.onSelect(milestonePhotoinfo, true);
                    }
                }
            }
        });
        if (mThumHeight != -1 && mThumHeight != -1) {
            viewHolder.imageView.getLayoutParams().width = mThumWidth;
            viewHolder.imageView.getLayoutParams().height = mThumHeight;
        }

        String thumPath = milestonePhotoinfo.getThumb();

        // The stored thumb value is run through FileUtils.getImgPath before being handed to
        // displayNetImage.
        thumPath = FileUtils.getImgPath(thumPath);
        // A record counts as a video when its path contains "mp4" anywhere; a null path counts as
        // a picture.
        if (milestonePhotoinfo.getPath() != null
                && milestonePhotoinfo.getPath().indexOf("mp4") > -1) {
            viewHolder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.videoIcon.setVisibility(View.GONE);
        }
        ImageLoaderUtils.displayNetImage(thumPath, viewHolder.imageView,
                new AnimateFirstDisplayListener());
        viewHolder.videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The list is read at click time, so the path played is whatever sits at this
                // index when the icon is tapped.
                PreferencesHelper.playVideo(list.get(position).getPath(),
                        context);
            }
        });
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isSinglePrew) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    List<PhotoInfo> pic = new ArrayList<PhotoInfo>();
                    // With an empty list the tap does nothing.
                    if (list != null && list.size() > 0) {
                        int icount = list.size();
                        for (int ind = 0; ind < icount; ind++) {
                            PhotoInfo potoInfo = new PhotoInfo();
                            // Here a video is a path containing ".mp4". Video paths are prefixed
                            // with the host as they are; picture paths first go through
                            // TeacherOperateUtil.operateImgPath.
                            if (list.get(ind).getPath() != null
                                    && list.get(ind).getPath().indexOf(".mp4") > -1) {
                                potoInfo.setPhoto_path("http://static.photoserver.example"
                                        + list.get(ind).getPath());
                                potoInfo.setPhoto_thumb("http://static.photoserver.example"
                                        + list.get(ind).getThumb());
                                potoInfo.setType("1");
                            } else {
                                String tempImgPath = TeacherOperateUtil
                                        .operateImgPath(list.get(ind).getPath());
                                potoInfo
                                        .setPhoto_path("http://static.photoserver.example"
                                                + tempImgPath);
                                potoInfo.setPhoto_thumb("http://static.photoserver.example"
                                        + list.get(ind).getThumb());
                                potoInfo.setType("0");
                            }
                            potoInfo.setAlbum_id(list.get(ind).getAlbum_id());
                            potoInfo.setMessage(list.get(ind).getMessage());
                            potoInfo.setDigg(getDigg());
                            potoInfo.setReplies(getReplies());
                            pic.add(potoInfo);
                        }
                        albumInfo.setPhoto(pic);
                        Intent intent = new Intent(context,
                                PictureBrowserActivity.class);
                        // The browser gets every record, not just the visible nine, in list order.
                        // The tapped position is therefore a valid start index: with 12 records
                        // and the cap on, tapping cell 3 opens the browser at item 3 of 12.
                        intent.putExtra("intent_data_pictures",
                                albumInfo);
                        intent.putExtra("intent_data_index", position);
                        intent.putExtra("IS_DELETE", true);
                        intent.putExtra("16", "1");
                        intent.putExtra("indexMilestone",getIndexMilestone());
                        intent.putExtra("milestoneInfo",getMilestoneInfo());
                        ((Activity) context).startActivityForResult(intent, 1);
                    }
                } else {
                    // Details mode hands over only the tapped record, its title, album id and
                    // batch id.
                    Intent intent = new Intent(context,
                            MiletonesDetailsActivity.class);
                    intent.putExtra("1",
                            (Serializable) list.get(position));
                    intent.putExtra("INTENT_DATA_MILESTONES_POSITION", 0);
                    // A record's own name wins; a null or empty name falls back to the adapter's
                    // name.
                    if (!TextUtils.isEmpty(list.get(position).getName())) {
                        intent.putExtra(
                                "INTENT_DATA_MILESTONES_TITLE",
                                list.get(position).getName());
                    } else {
                        intent.putExtra(
                                "INTENT_DATA_MILESTONES_TITLE",
                                getName());
                    }

                    // Extras are keyed by name, so this put replaces the 0 set above with the
                    // tapped position.
                    intent.putExtra("INTENT_DATA_MILESTONES_POSITION",
                            position);
                    intent.putExtra("albumId", list.get(position).getAlbum_id());
                    intent.putExtra("batch_id", list.get(position).getBatch_id());
                    ((Activity) context).startActivityForResult(intent, 1);
                }
            }
        });

        return convertView;
    }

    /**
     * Cell view references cached in the view's tag so findViewById runs only when a cell is
     * inflated.
     */
    private class ViewHolder {
        private ImageView imageView;
        private ImageView videoIcon;
        private CheckBox checkBox;
    }

    /**
     * Receives the record and its new check state after each checkbox tap in edit mode.
     */
    public interface SelecImageListener {
        public void onSelect(MilestonePhotoinfo data, Boolean isOrCancel);
    }

}
