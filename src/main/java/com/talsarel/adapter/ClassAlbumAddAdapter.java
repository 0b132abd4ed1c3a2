/*
 * Feeds a grid of chosen images held in the shared list Cache.sChosenLocalImageInfoList, followed
 * by one trailing add button. Each image cell shows a square thumbnail, loaded from the file if it
 * exists on disk and treated as a network address otherwise, plus a delete button. Both buttons
 * report back through DynamicClassOpenLocalOnItemClickListener. The adapter does not change the
 * chosen list itself, so the listener owns removing images and refreshing the grid. Tapping add
 * first clears Cache.sChosenLocalTempImageInfoList.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talsarel.R;
import com.talsarel.common.Cache;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.LocalImageInfo;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.UIUtil;

import java.io.File;

public class ClassAlbumAddAdapter extends BaseAdapter {
    // ------------------------------------------------------------------------------------------------
    // 常量
    // ------------------------------------------------------------------------------------------------

    private static final String TAG = ClassAlbumAddAdapter.class.getSimpleName();

    // ------------------------------------------------------------------------------------------------
    // 私有变量
    // ------------------------------------------------------------------------------------------------
    // 上下文
    private Context mContext;

    // 布局控制器
    private LayoutInflater inflater;
    // 初始化缩略图大小（宽、高）
    private int thumbnailWidth, thumbnailHeight;
    /**
     * Holds the holder of the row most recently bound; the click handlers use position and the
     * shared cache, not this field.
     */
    private ViewHolder holder;

    /**
     * Receiver for add and delete taps; it must be non-null before either button is clicked.
     */
    private DynamicClassOpenLocalOnItemClickListener localAlbum;


    // ------------------------------------------------------------------------------------------------
    // 构造方法
    // ------------------------------------------------------------------------------------------------

    /**
     * 构造方法
     */
    public ClassAlbumAddAdapter(Context _context, DynamicClassOpenLocalOnItemClickListener localAlbum) {
        // _context must be an Activity, because the screen width is read through a cast to
        // Activity; the thumbnail size starts as a square of that width.
        super();
        this.mContext = _context;

        inflater = LayoutInflater.from(mContext);

        // 初始化缩略图大小（宽、高）
        thumbnailWidth = UIUtil.getScreenWidth((Activity) _context);
        thumbnailHeight = thumbnailWidth;

        this.localAlbum = localAlbum;
    }

    // ------------------------------------------------------------------------------------------------
    // get/set方法
    // ------------------------------------------------------------------------------------------------


    /**
     * 获取本地图片数量（含添加按钮）
     */
    public int getCount() {
        // One extra cell for the add button; for example two chosen images give a count of 3,
        // where positions 0 and 1 are images and 2 is the add button.
        return (Cache.sChosenLocalImageInfoList == null ? 0 : Cache.sChosenLocalImageInfoList.size()) + 1;
    }

    /**
     * 获取项目
     */
    public Object getItem(int position) {
        // Indexes straight into the shared list, so positions must be below its size; the
        // add-button position has no backing item.
        return Cache.sChosenLocalImageInfoList == null ? null : Cache.sChosenLocalImageInfoList.get(position);
    }

    /**
     * 获取项目编号
     */
    public long getItemId(int position) {
        // Ids are plain positions, or 0 when no list exists.
        return Cache.sChosenLocalImageInfoList == null ? 0 : position;

    }

    public DynamicClassOpenLocalOnItemClickListener getLocalAlbum() {
        return localAlbum;
    }

    public void setLocalAlbum(DynamicClassOpenLocalOnItemClickListener localAlbum) {
        this.localAlbum = localAlbum;
    }

    // ------------------------------------------------------------------------------------------------
    // 公有方法
    // ------------------------------------------------------------------------------------------------

    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.v(TAG, "--- getView :" + position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_album_add_image, null);
            holder.btnAdd = (ImageView) convertView.findViewById(R.id.btn_add);
            holder.btnDelete = (ImageButton) convertView.findViewById(R.id.btn_delete);
            holder.imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Three cells per row after 30 dp of spacing; for example 1080 px wide at density 3 gives
        // (1080 - 90) / 3 = 330 px per side.
        int tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext, 30)) / 3;
        // The last position is the add button, so it is sized the same as the thumbnails and both
        // image views are hidden.
        if (position == getCount() - 1) {//最后一项为添加按钮
            holder.btnAdd.getLayoutParams().width = tempWidth;
            holder.btnAdd.getLayoutParams().height = tempWidth;
            holder.imgPic.setVisibility(View.GONE);
            holder.btnDelete.setVisibility(View.GONE);
            holder.btnAdd.setVisibility(View.VISIBLE);
            holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(TAG, "--- onClick ---");
                    // The temporary selection is emptied before the album opens, so each album
                    // visit starts from no temporary picks.
                    Cache.sChosenLocalTempImageInfoList.clear();
                    localAlbum.onItemClassOpenLocalAlbumClickEvent();
                }
            });
        } else if(Cache.sChosenLocalImageInfoList.get(position).getPath()!= null && !"".equals(Cache.sChosenLocalImageInfoList.get(position).getPath())){
            // Image rows need a non-empty path; such rows hide the add button and show the picture
            // with its delete button.
            holder.btnAdd.setVisibility(View.GONE);
            holder.imgPic.setVisibility(View.VISIBLE);
            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.imgPic.getLayoutParams().width = tempWidth;
            holder.imgPic.getLayoutParams().height = tempWidth;
            String uri = Cache.sChosenLocalImageInfoList.get(position).getPath();
            // The path is stored as the image view's tag before loading starts.
            holder.imgPic.setTag(uri);
            File imageFile = new File(uri);
            // A path that exists as a file is shown as a local image; anything else is passed to
            // the network loader.
            if (imageFile.exists()) {
                ImageLoaderUtils.displayLocalImage(uri, holder.imgPic, null);
            } else {
                ImageLoaderUtils.displayNetImage(uri, holder.imgPic, null);
            }
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(TAG, "--- onClick ---");
                    // The clicked LocalImageInfo goes to the listener, which must remove it from
                    // the cache and refresh the grid itself.
                    localAlbum.onItemClassDeleteSelAlbumAlbumClickEvent(Cache.sChosenLocalImageInfoList.get(position));
                }
            });
        }
        return convertView;
    }

    // ------------------------------------------------------------------------------------------------
    // 共有类/接口
    // ------------------------------------------------------------------------------------------------

    /**
     * 班级登录选择图片
     */
    public interface DynamicClassOpenLocalOnItemClickListener {
        /**
         * 删除选中图片
         */
        void onItemClassDeleteSelAlbumAlbumClickEvent(LocalImageInfo localImageInfo);

        /**
         * 打开本地相册事件
         */
        void onItemClassOpenLocalAlbumClickEvent();
    }


    private class ViewHolder {
        // 上传图片时，删除按钮
        ImageButton btnDelete;

        // 上传图片时，添加按钮
        ImageView btnAdd;

        // 上传图片时，添加图片显示
        ImageView imgPic;
    }

}
