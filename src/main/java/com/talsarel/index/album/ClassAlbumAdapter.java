/*
 * Lists albums, one row each, showing the display name and the photo count, and reuses row views
 * through a ViewHolder kept in the row's tag. The arrow image in each row passes that row's album
 * to the OnArrowClickListener, if one is set.
 */
package com.talsarel.index.album;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.AlbumNameInte;

import java.util.List;

public class ClassAlbumAdapter extends BaseAdapter{
    private static final String TAG= ClassAlbumAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater inflater;
    private List<AlbumNameInte> albumNameList;
    /**
     * Holds the holder of the row bound most recently; it is replaced on every getView call.
     */
    private ViewHolder holder;

    private class ViewHolder {
        TextView nameTextView;
        TextView numTextView;
        ImageView arrowButton;
    }

    public ClassAlbumAdapter(Context _context, List<AlbumNameInte> _albumNameList){
        this.mContext = _context;
        this.albumNameList = _albumNameList;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces only the list reference, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setData(List<AlbumNameInte> _albumNameList){
        this.albumNameList = _albumNameList;
    }

    private OnArrowClickListener onArrowClickListener;

    public OnArrowClickListener getOnArrowClickListener() {
        return onArrowClickListener;
    }
    public void setOnArrowClickListener(OnArrowClickListener onArrowClickListener) {
        this.onArrowClickListener = onArrowClickListener;
    }

    public interface OnArrowClickListener{
        public void onArrowClick(AlbumNameInte albumName);
    }

    @Override
    public int getCount() {
        return albumNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return albumNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.v(TAG, "--- getView :" + position);
        // Final so the click listener below sends the album at this position, not whichever album
        // the row shows later.
        final AlbumNameInte albumName = albumNameList.get(position);
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_album, null);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.tlt_name);
            holder.numTextView = (TextView) convertView.findViewById(R.id.tlt_num);
            holder.arrowButton = (ImageView) convertView.findViewById(R.id.btn_right_arrow);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTextView.setText(albumName.getDisplayName());
        // The count goes in parentheses before a fixed suffix; a count of 12 shows as "(12)张".
        holder.numTextView.setText("(" + albumName.getNum() + ")张");

        // Attached again on every bind so a reused row reports its current album; the tap is
        // dropped when no listener is set.
        holder.arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v(TAG, "--- onClick ---");
                if(onArrowClickListener != null){
                    onArrowClickListener.onArrowClick(albumName);
                }
            }
        });
        return convertView;
    }

}
