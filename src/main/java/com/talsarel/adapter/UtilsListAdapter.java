/*
 * Shows up to five scene shortcuts, each a square icon with a small caption. Icon size comes from
 * the screen width minus 50 dp, divided by five. The icon picture is picked from fixed drawables
 * by matching the scene name, or the album id for the more entry. A tap on the icon passes the
 * scene's album id and name to the listener registered through setUtilsOnItemClickListener, which
 * must be set before the first tap.
 */
package com.talsarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.SceneInfo;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.util.List;

public class UtilsListAdapter extends BaseAdapter {
    private static final String TAG = UtilsListAdapter.class.getSimpleName();
    /**
     * Holder of the row most recently bound, kept as a field. Each getView reassigns it before
     * use.
     */
    private ViewHolder holder;
    List<SceneInfo> sceneInfoList;
    /**
     * Full screen width in pixels. thumbnailHeight copies it, but getView uses only the width.
     */
    private int thumbnailWidth;
    private int thumbnailHeight;
    private LayoutInflater inflater;
    /**
     * Per-row icon side, recomputed on every bind from thumbnailWidth.
     */
    private int tempWidth;
    private int tempHeight;

    private Context mContext;


    public interface UtilsOnItemClickListener {
        /**
         * every scene, the Listener one by one
         *
         * @param v       scene image view
         * @param albumId scene album id
         * @param name    scene name
         */
        void onItemUtilsSceneClickEvent(RoundImageView v, String albumId, String name);
    }

    private UtilsOnItemClickListener utilsOnItemClickListener;

    public UtilsListAdapter(Context _context, List<SceneInfo> sceneInfoList) {
        super();
        this.mContext = _context;
        this.sceneInfoList = sceneInfoList;
        inflater = LayoutInflater.from(mContext);
        // The Context must be an Activity because of this cast.
        this.thumbnailWidth = UIUtil.getScreenWidth((Activity) _context);
        this.thumbnailHeight = thumbnailWidth;
    }

    @Override
    public int getCount() {
        int iCount = sceneInfoList == null ? 0 : sceneInfoList.size();
        // Caps the rows at five. With eight scenes only the first five are shown, so getView never
        // receives index 5 or higher.
        if (iCount > 5) {
            iCount = 5;
        }
        return iCount;
    }

    @Override
    public Object getItem(int position) {
        return sceneInfoList == null ? null : sceneInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return sceneInfoList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v(TAG, "--- getView :" + position);
        final SceneInfo sceneInfo = sceneInfoList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_office_scene_image, null);
            holder.sceneDescr = (TextView) convertView.findViewById(R.id.scene_descr);
            holder.imagev = (RoundImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.sceneDescr.setText(sceneInfo.getName());
        // Caption size is 10 in TextView's default unit, scaled pixels.
        holder.sceneDescr.setTextSize(10);
        // Example: on a 1080-pixel screen where dip2px turns 50 dp into 150 pixels, this gives
        // (1080 - 150) / 5 = 186 pixels per icon side.
        tempWidth = (thumbnailWidth - OtherUtils.dip2px(mContext, 50)) / 5;
        tempHeight = tempWidth;
        holder.imagev.getLayoutParams().width = tempWidth;
        holder.imagev.getLayoutParams().height = tempHeight;
        // The listener captures this bind's scene, so a recycled icon reports the scene it
        // currently shows.
        holder.imagev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.v(TAG, "--- onClick ---");
                String albumId = sceneInfo.getAlbumId();
                String name = sceneInfo.getName();
                // The view is cast back to RoundImageView, which holds because only the icon
                // receives this listener.
                utilsOnItemClickListener.onItemUtilsSceneClickEvent((RoundImageView) v, albumId, name);

            }
        });
        // Names are checked before the album id. A scene whose name matches gets that icon even if
        // its album id is more, and anything unmatched falls back to the generic icon.
        if ("每日考勤".equals(sceneInfo.getName())) {
            // 默认图片:每日考勤
            holder.imagev.setImageResource(R.drawable.s16);
        } else if ("每日食谱".equals(sceneInfo.getName())) {
            // 默认图片:每日食谱
            holder.imagev.setImageResource(R.drawable.s17);
        } else if ("每日作业".equals(sceneInfo.getName())) {
            // 默认图片:每日家庭作业
            holder.imagev.setImageResource(R.drawable.s18);
        } else if ("园所通知".equals(sceneInfo.getName())) {
            // 默认图片:园所通知
            holder.imagev.setImageResource(R.drawable.s19);
        } else if ("more".equals(sceneInfo.getAlbumId())) {
            // 默认图片:更多
            holder.imagev.setImageResource(R.drawable.s20);
        } else {
            holder.imagev.setImageResource(R.drawable.other_icon_1);
        }
        return convertView;
    }

    public List<SceneInfo> getSceneInfoList() {
        return sceneInfoList;
    }

    /**
     * Does not refresh rows by itself, and the five-row cap still applies to the new list.
     */
    public void setSceneInfoList(List<SceneInfo> sceneInfoList) {
        this.sceneInfoList = sceneInfoList;
    }

    private class ViewHolder {
        RoundImageView imagev;
        TextView sceneDescr;
    }

    public UtilsOnItemClickListener getUtilsOnItemClickListener() {
        return utilsOnItemClickListener;
    }

    public void setUtilsOnItemClickListener(UtilsOnItemClickListener utilsOnItemClickListener) {
        this.utilsOnItemClickListener = utilsOnItemClickListener;
    }
}
