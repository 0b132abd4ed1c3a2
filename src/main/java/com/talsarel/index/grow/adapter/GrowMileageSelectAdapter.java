/*
 * Backs a sticky-header photo grid in which each cell shows one MilestonePhoto thumbnail with its
 * checked state, an HD badge and, for type "1" items, a video icon. Headers group the cells by the
 * creation day of their photo. An optional camera cell takes position 0, so getCount, getItem,
 * headerItem and bindData all shift positions by one when showCamera is set. ViewHolder binds a
 * recycled cell and attaches myOnclickListener instances, which open a browser activity over the
 * whole list, forward checkbox taps to the OnCheckBoxClickListener, or play a video. The caller
 * supplies the photo list, the selection list and the minimum print size that isHDCover checks
 * against.
 */
package com.talsarel.index.grow.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.add.LocalPicBrowserSelctorActivity;
import com.talsarel.babymilestone.bean.MilestonePhoto;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.BitmapLoadUtil;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.SquaredImageView;
import com.talsarel.common.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowMileageSelectAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Minimum pixel height and width a type "0" photo needs for isHDCover to show the HD badge;
     * both start at zero, so until the setters run every photo with positive dimensions passes.
     */
    private float minPrintHeight;
    private float minPrintWidht;
    private float mlimtCoverResolution;

    public float getMinPrintWidht() {
        return minPrintWidht;
    }

    public void setMinPrintWidht(float minPrintWidht) {
        this.minPrintWidht = minPrintWidht;
    }

    public float getMinPrintHeight() {
        return minPrintHeight;
    }

    public void setMinPrintHeight(float minPrintHeight) {
        this.minPrintHeight = minPrintHeight;
    }

    public float getMlimtCoverResolution() {
        return mlimtCoverResolution;
    }

    public void setMlimtCoverResolution(float mlimtCoverResolution) {
        this.mlimtCoverResolution = mlimtCoverResolution;
    }

    /**
     * list holds the photos shown, in adapter order without the camera cell; selectList is read
     * only for its size, which is passed to the browser activity, so it must be set before a
     * thumbnail is tapped.
     */
    private List<MilestonePhoto> list;
    private List<MilestonePhoto> selectList;

    public List<MilestonePhoto> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<MilestonePhoto> selectList) {
        this.selectList = selectList;
    }

    /**
     * Cell side length in pixels; thumbImgHeight is set equal to it in the constructor and sizes
     * only the camera cell.
     */
    private int thumbImgWidth;
    private int thumbImgHeight;
    private OnCameraListener onCameraListener;
    private OnCheckBoxClickListener onCheckBoxClickListener;
    private boolean showCamera = false;
    private AbsListView.LayoutParams mItemLayoutParams;

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;

    public OnCameraListener getOnCameraListener() {
        return onCameraListener;
    }

    public void setOnCameraListener(OnCameraListener onCameraListener) {
        this.onCameraListener = onCameraListener;
    }

    public OnCheckBoxClickListener getOnCheckBoxClickListener() {
        return onCheckBoxClickListener;
    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener onCheckBoxClickListener) {
        this.onCheckBoxClickListener = onCheckBoxClickListener;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /**
     * Rebuilds square layout params for a new column width and redraws the grid; the early return
     * skips the redraw when the width is unchanged.
     */
    public void setItemSize(int columnWidth) {
        if (thumbImgWidth == columnWidth) {
            return;
        }
        thumbImgWidth = columnWidth;
        mItemLayoutParams = new AbsListView.LayoutParams(thumbImgWidth, thumbImgWidth);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the grid keeps showing old cells
     * until something notifies it.
     */
    public void setData(List<MilestonePhoto> _list) {
        this.list = _list;
    }

    public GrowMileageSelectAdapter(Context _Context, List<MilestonePhoto> list) {
        mContext = _Context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        // Four columns share the screen width less 8 pixels, e.g. a 1080-pixel screen gives (1080
        // - 8) / 4 = 268; the cast requires the context to be an Activity.
        thumbImgWidth = (UIUtil.getScreenWidth((Activity) mContext) - 8) / 4;
        thumbImgHeight = thumbImgWidth;
        mItemLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public int getCount() {
        // the camera entry takes one extra slot at the front
        return showCamera ? list.size() + 1 : list.size();
    }

    @Override
    public MilestonePhoto getItem(int position) {
        // With the camera shown, position 0 maps to null and position n to list index n - 1, so
        // position 3 returns list.get(2).
        return showCamera ? (position == 0 ? null : list.get(position - 1)) : list.get(position);
    }

    /** The photo whose day heads this position's group: its own, or for the camera cell the first photo's. */
    private MilestonePhoto headerItem(int position) {
        return getItem(showCamera && position == 0 ? 1 : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep a recycled camera view from being handed to a photo cell and the
        // other way round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera && position == 0) {
            return TYPE_CAMERA;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        if (type == TYPE_CAMERA) {
            // The camera cell is inflated fresh on every call instead of reusing convertView, and
            // its tag is cleared so it never carries a ViewHolder.
            convertView = mInflater.inflate(R.layout.list_item_camera, parent, false);
            LinearLayout mCamera = (LinearLayout) convertView.findViewById(R.id.LinearCamera);
            mCamera.getLayoutParams().width = thumbImgWidth;
            mCamera.getLayoutParams().height = thumbImgHeight;
            mCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onCameraListener) {
                        onCameraListener.onCameraClick();
                    }
                }
            });
            convertView.setTag(null);
        } else {
            ViewHolder holder;
            if (convertView == null) {
                // The ViewHolder constructor tags the inflated view with itself, which is what
                // lets getTag recover it when the view is reused.
                convertView = mInflater.inflate(R.layout.item_milage_selector, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null) {
                holder.bindData(getItem(position), position);
            }
        }
        return convertView;
    }

    /**
     * Called when the camera cell is tapped; with no listener set the tap does nothing.
     */
    public interface OnCameraListener {
        void onCameraClick();
    }

    /**
     * Receives the list index and the cell's checkbox and overlay, so the listener can change both
     * views directly.
     */
    public interface OnCheckBoxClickListener {
        void onCheckBoxClick(int position, CheckBox chooseCheckBox, View transBg);
    }

    /**
     * Caches the child views of one photo cell; it is created once per inflated view and rebound
     * on every getView.
     */
    class ViewHolder {
        SquaredImageView thumbImageView;
        CheckBox chooseCheckBox;
        ImageView maskView;
        ImageView video_icon;
        ImageView imageStateHD;

        ImageView imgLook;
        View transBg;

        ViewHolder(View convertView) {
            thumbImageView = (SquaredImageView) convertView.findViewById(R.id.img_thumb);
            chooseCheckBox = (CheckBox) convertView.findViewById(R.id.check_img_choose);
            maskView = (ImageView) convertView.findViewById(R.id.view_mask);
            video_icon = (ImageView) convertView.findViewById(R.id.video_icon);
            imgLook = (ImageView) convertView.findViewById(R.id.imgLook);
            transBg = convertView.findViewById(R.id.transBg);
            imageStateHD = (ImageView) convertView.findViewById(R.id.state_hd);
            convertView.setTag(this);
        }

        public void bindData(MilestonePhoto milestonePhoto, final int position) {
            // Sizes are set on every bind so that recycled views match the current thumbImgWidth
            // after setItemSize changes it.
            thumbImageView.getLayoutParams().width = thumbImgWidth;
            thumbImageView.getLayoutParams().height = thumbImgWidth;

            transBg.getLayoutParams().width = thumbImgWidth;
            transBg.getLayoutParams().height = thumbImgWidth;

            // Decides the HD badge from the photo's size against the minimum print size, using
            // server dimensions or the local file.
            Boolean isHD = isHDCover(milestonePhoto.getHeight(), milestonePhoto.getWidth(), milestonePhoto.getPath(), milestonePhoto.getType());
            if (isHD) {
                imageStateHD.setVisibility(View.VISIBLE);
            } else {
                imageStateHD.setVisibility(View.GONE);
            }
            // Checked state comes from the photo itself, so the checkbox and overlay are reset
            // both ways on a recycled view.
            if(milestonePhoto.isChecked()){
                chooseCheckBox.setChecked(true);
                transBg.setVisibility(View.VISIBLE);
            }else{
                chooseCheckBox.setChecked(false);
                transBg.setVisibility(View.GONE);
            }
            //使用快拍：position -1
            int _position =0;
            // Converts the adapter position to a list index; with the camera shown, adapter
            // position 1 becomes index 0.
            if (showCamera){
                _position=position-1;
            }else{
                _position=position;
            }
            // New listeners on each bind capture the current photo and index, replacing those left
            // from the view's previous item.
            thumbImageView.setOnClickListener(new myOnclickListener(this, milestonePhoto, _position));
            chooseCheckBox.setOnClickListener(new myOnclickListener(this, milestonePhoto, _position));
            // Type "1" items show a video icon that plays the photo's path; both branches load the
            // thumbnail the same way.
            if (milestonePhoto.getType().equals("1")) {
                video_icon.setVisibility(View.VISIBLE);
                video_icon.setOnClickListener(new myOnclickListener(this ,  milestonePhoto , position));
                ImageLoaderUtils.displayNetImage( milestonePhoto.getThumb() , thumbImageView , null );
            } else {
                video_icon.setVisibility(View.GONE);
                ImageLoaderUtils.displayNetImage( milestonePhoto.getThumb() , thumbImageView , null );
            }
        }
    }

    /**
     * One listener class serves the thumbnail, the checkbox and the video icon, and onClick
     * dispatches on the clicked view's id.
     */
    public class myOnclickListener implements View.OnClickListener {
        MilestonePhoto mMilestonePhoto;
        int mPosition;

        ViewHolder mHolder;

        public myOnclickListener( ViewHolder _holder, MilestonePhoto _MilestonePhoto , int _Position ){
            mHolder = _holder ;
            mMilestonePhoto = _MilestonePhoto ;
            mPosition = _Position ;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_thumb:
                    // Copies every photo in list, not just the tapped one, into PhotoInfo objects
                    // marked non-local, so the browser can page through all of them starting at
                    // mPosition.
                    AlbumInfo albumInfo = new AlbumInfo();
                    List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();
                    for (int i = 0 ; i < list.size();i++) {
                        MilestonePhoto milestonePhoto = list.get(i);
                        PhotoInfo potoInfo = new PhotoInfo();

                        String imgPath;
                        if(milestonePhoto.getType().equals("1")){
                            imgPath = milestonePhoto.getPath();
                        }else{
                            imgPath = TeacherOperateUtil.operateImgPath(milestonePhoto.getPath());
                        }

                        potoInfo.setPhoto_path(milestonePhoto.getPath());

                        potoInfo.setPhoto_thumb(milestonePhoto.getThumb());
                        potoInfo.setType(milestonePhoto.getType());
                        potoInfo.setChecked(milestonePhoto.isChecked());
                        potoInfo.setHeight(milestonePhoto.getHeight());
                        potoInfo.setWidth(milestonePhoto.getWidth());
                        potoInfo.setIsLocal(false);
                        photoInfoList.add(potoInfo);
                    }
                    albumInfo.setPhoto(photoInfoList);
                    // Extras carry a fixed limit of 9, the current selection count, the photo list
                    // and the start index; the result comes back to the hosting Activity's
                    // onActivityResult with request code 22.
                    Intent to = new Intent(mContext, LocalPicBrowserSelctorActivity.class);
                    to.putExtra("intent_data_img_num_limit", 9);
                    to.putExtra("can_selector_limt", selectList.size() ) ;
                    to.putExtra( "10" , (Serializable) photoInfoList);
                    to.putExtra( "11" , mPosition ) ;
                    ((Activity) mContext).startActivityForResult(to, 22);
                    break;
                case R.id.check_img_choose:
                // Checkbox taps only notify the listener; the adapter changes no photo state here,
                // so any change to the selection or the views is up to the listener.
                if (null != onCheckBoxClickListener) {
                    onCheckBoxClickListener.onCheckBoxClick(mPosition, mHolder.chooseCheckBox, mHolder.transBg);
                }
                break;
                case R.id.video_icon:
                    // Plays the photo's path through PreferencesHelper with the adapter's context.
                    PreferencesHelper.playVideo(mMilestonePhoto.getPath(), mContext);
                    break;
                default:
                    break;
            }
        }
    }

/**
 * Formats the group photo's create time as yyyyMMdd and parses it as a number, so photos from the
 * same day share a header id and photos from different days get different ids. If formatting or
 * parsing throws, the id stays 1.
 */
@Override
public long getHeaderId(int position) {
    long curritLong = 1;
    try{
        curritLong = Long.parseLong(PreferencesHelper.toSimpleDateFormatString(headerItem(position).getCreate_time(), "yyyyMMdd")) ;
        Log.e(TAG,curritLong+"");
    }catch (Exception e){
        e.printStackTrace();
        Log.e(TAG,"一场");
    }
    return curritLong;
}

private static final String TAG = GrowMileageSelectAdapter.class.getSimpleName().toString();


/**
 * Holds the date label of one header view so that recycled headers skip findViewById.
 */
public class HeaderViewHolder {
    public TextView mHeadTextView;
}


/**
 * Reuses a recycled header through its tag and shows the same photo's create time that getHeaderId
 * groups by, formatted as a full year-month-day date.
 */
@Override
public View getHeaderView(int position, View convertView, ViewGroup parent) {
    HeaderViewHolder headerViewHolder;
    if (convertView == null) {
        headerViewHolder = new HeaderViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.view_sticky_head, parent, false);
        headerViewHolder.mHeadTextView = (TextView) convertView.findViewById(R.id.header);
        convertView.setTag(headerViewHolder);
    } else {

        headerViewHolder = (HeaderViewHolder) convertView.getTag();
    }

    Log.v("","getHeaderView"+position);
    String time = headerItem(position).getCreate_time() ;
    headerViewHolder.mHeadTextView.setText(PreferencesHelper.toSimpleDateFormatString(time, "yyyy年MM月dd日"));

    return convertView;
}


/**
 * Only type "0" items can be HD. Server-supplied dimensions are used when both are nonzero;
 * otherwise the bounds are decoded from the local path, and a null or zero-width result counts as
 * not HD. For example, with a minimum height of 1000 and a minimum width of 800, a 1200-high,
 * 900-wide photo is HD but a 1200-high, 700-wide one is not.
 */
private Boolean isHDCover( int _height , int _width , String localpath , String type  ){
    //先拿服务端给的高度和宽度。 如果没有给，那么就去本地获取 。
    Boolean isHDCover = false ;
    int cope_height = _height;
    int cope_width = _width;
    if( type.equals("0") ){
        if (cope_height == 0 || cope_width == 0){
            //没有高度和宽度
            BitmapFactory.Options options=BitmapLoadUtil.decodeOption(localpath);
            if (options !=null && options.outWidth != 0){
                if(options.outHeight >= minPrintHeight && options.outWidth >= minPrintWidht ){
                    isHDCover = true ;
                }else{
                    isHDCover = false ;
                }
            }else{
                //加载本地的失败
                isHDCover = false ;
            }
        }else{
            if(cope_height >= minPrintHeight && cope_width >= minPrintWidht ){
                isHDCover = true ;
            }else{
                isHDCover = false ;
            }
        }
    }else{
        isHDCover = false ;
    }
    return isHDCover ;
}


}
