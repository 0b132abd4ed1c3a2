/*
 * Binds a list of SticknoteInfo to rows of content and time. A tap on a row's delete icon removes
 * the matching table row by its time value, then removes the entry from the shared list and
 * refreshes the view.
 */
package com.talsarel.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.R;
import com.talsarel.common.pojo.SticknoteInfo;
import com.talsarel.common.utils.DataHelper;

import java.util.List;

/**
 * Lists sticky notes and deletes them from the SticknoteInfo table on tap. The database handle is
 * opened for each delete and closed after it.
 */
public class SticknoteAdpter extends BaseAdapter {
	private Context mContext;
	private List<SticknoteInfo> list;
	private SQLiteDatabase sqlitedb;
	private DataHelper myOpenHelper;
	/**
	 * The list is kept by reference, not copied, so deletes here change the caller's list.
	 */
	public SticknoteAdpter(Context Context , List<SticknoteInfo> list){
		this.mContext = Context;
		this.list = list;
		myOpenHelper = new DataHelper(mContext);
	}
	@Override
	public int getCount() {
		// An empty list gives 0; a null list is not handled.
		return this.list.size()>0 ? this.list.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is empty.
		return this.list.size()>0 ? this.list.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {		
		Holder mHolder = null;
		if(convertView == null){
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sticknote_list_item, null);
			mHolder.content = (TextView) convertView.findViewById(R.id.sticknote_content);			
			mHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
			mHolder.time = (TextView) convertView.findViewById(R.id.sticknote_time);
			convertView.setTag(mHolder);
		}else{
			mHolder = (Holder) convertView.getTag();
		}
		// Content is stored with doubled single quotes, which are turned back for display, so
		// "it''s" shows as "it's".
		String contentString = this.list.get(position).getContent().replaceAll("''", "'");
		mHolder.content.setText(contentString);
		mHolder.time.setText(this.list.get(position).getTime());		
		mHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				sqlitedb = myOpenHelper.getWritableDatabase();
				try {
					// Rows are matched by time alone, so every stored note with the same time
					// string is deleted.
					sqlitedb.delete("SticknoteInfo", "time=?", new String[]{""+list.get(position).getTime()});
				} finally {
					// Closing in finally releases the database even when the delete throws.
					myOpenHelper.close();
				}
				// Uses the position captured at bind; notifyDataSetChanged then rebinds the rows
				// so later taps use the shifted positions.
				list.remove(position);
				notifyDataSetChanged();
				Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			}
		});
		
		return convertView;
	}
	
	public class Holder {
		private TextView time,content;		
		private ImageView delete;
	}
}
