/*
 * Feeds a list with template thumbnails in one of two modes chosen by isDouble. With "1", dealData
 * pairs the records into rows and each row shows two images side by side; otherwise each row shows
 * one record. The constructor and setData both keep the flat list and, in paired mode, rebuild
 * doublelist, so getCount counts pairs while getView still reads the flat list at position*2 and
 * position*2+1. Image and checkbox taps go out through the two listener interfaces with the row
 * position, and getView calls both listeners unchecked, so they must be set before the user taps.
 */
package com.talsarel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.grow.GrowCreateRecord;
import com.talsarel.common.utils.FileUtils;
import com.talsarel.common.utils.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SelectSmallTemplateAdapter extends BaseAdapter{
	private List<GrowCreateRecord> list;
	private List<List<GrowCreateRecord>> doublelist;
	/**
	 * "1" selects paired mode; any other value, null included, selects single mode, tested by
	 * string equality in each method.
	 */
	private String isDouble;
	private Context context;
	public OnImageClickListener onImageClickListener;
	private OnCheckClickListener onCheckClickListener;

	public SelectSmallTemplateAdapter(Context context, List<GrowCreateRecord> list,String isDouble) {
		this.context = context;
		this.list = list;
		this.isDouble = isDouble;
		// Pairing runs here so that getCount is right at the first layout.
		if("1".equals(isDouble)){
			dealData(this.list);
		}
	}

	public void setData(List<GrowCreateRecord> list) {
		// The adapter does not notify itself here, so the caller has to call notifyDataSetChanged
		// for the list to redraw.
		this.list = list;
		if("1".equals(isDouble)){
			dealData(this.list);
		}
	}

	/**
	 * Groups records as (0,1), (2,3) and so on. A trailing odd record is dropped, so 5 records
	 * give 2 rows and the fifth is never shown. On null or empty input doublelist is emptied.
	 */
	private void dealData(List<GrowCreateRecord> list) {
		if(list != null && list.size()>0){
			// doublelist is created once and then reused; clearing it drops the rows of the
			// previous list.
			if(doublelist==null)
			doublelist = new ArrayList<List<GrowCreateRecord>>();
			doublelist.clear();
			int i = 0;
			while(i<list.size()){
				List<GrowCreateRecord> tmp = new ArrayList<GrowCreateRecord>();
				tmp.add(list.get(i));
				// Guards the last index. With 3 records, i=0 builds [0,1], and i=2 builds [2]
				// alone, which the size check below skips, so there is 1 row.
				if(i+1<list.size()){
					tmp.add(list.get(i+1));
				}
				i = i+2;
				if(tmp.size()>1)
				doublelist.add(tmp);
			}
		}else{
			if(doublelist!=null){
				doublelist.clear();
			}
			// Null or empty input also shows a short toast, so context must be valid at this
			// point.
			Toast.makeText(context, "list不存在", Toast.LENGTH_SHORT).show();
		}
	}

	public OnImageClickListener getOnImageClickListener() {
		return onImageClickListener;
	}

	public void setOnImageClickListener(
			OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
	}

	public OnCheckClickListener getOnCheckClickListener() {
		return onCheckClickListener;
	}

	public void setOnCheckClickListener(OnCheckClickListener onCheckClickListener) {
		this.onCheckClickListener = onCheckClickListener;
	}

	// //////////////////////////////////////////////////////// 抽象方法 Start
	@Override
	public int getCount() {
		int count=0;
		// Paired mode counts rows in doublelist, single mode counts records; a null list gives 0
		// in either mode.
		if("1".equals(isDouble)){
			if(doublelist!=null){
				count = doublelist.size();
			}
		}else{
			if(list!=null){
				count = list.size();
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns a two-element List in paired mode and a GrowCreateRecord otherwise, so callers
		// must cast by mode.
		return "1".equals(isDouble)?doublelist.get(position):list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi") public View getView(final int position, View convertView, ViewGroup parent) {
		final GrowCreateRecord record ;
		if("1".equals(isDouble)){
			// The row's first record is at position*2; with 5 records there are 2 rows, and row 1
			// reads records 2 and 3.
			record = list.get(position*2);
		}else{
			record = list.get(position);
		}
		ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context)
						.inflate(
							com.talsarel.R.layout.item_grow_selector_templte, null);
				ViewUtils.inject(viewHolder,convertView); // 注入view和事件
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
				// 自适应宽高
				double ratio = Double.parseDouble(record.getTemplate_height())
						/ Double.parseDouble(record.getTemplate_width());
				if("1".equals(isDouble)){
					// Integer math: on a 1080-pixel screen, (540 - 40) * 3 / 4 = 375 high, and 375
					// / 1.333 gives 281 wide.
					viewHolder.thumTemplte.getLayoutParams().height = (UIUtil.getScreenWidth(context) / 2 - 40) * 3/ 4;
					viewHolder.thumTemplte.getLayoutParams().width = (int) (viewHolder.thumTemplte.getLayoutParams().height / ratio);
					viewHolder.thumTempltesec.getLayoutParams().height = (UIUtil.getScreenWidth(context) / 2 - 40) * 3/ 4;
					viewHolder.thumTempltesec.getLayoutParams().width = (int) (viewHolder.thumTempltesec.getLayoutParams().height / ratio);
					// The second image is shown in paired mode and hidden in single mode, set on
					// every bind since row views are reused.
					viewHolder.thumTempltesec.setVisibility(View.VISIBLE);
				}else{
					viewHolder.thumTemplte.setScaleType(ImageView.ScaleType.FIT_CENTER);
					viewHolder.thumTemplte.getLayoutParams().height = UIUtil
							.getScreenWidth(context) / 2 - 40;
					viewHolder.thumTemplte.getLayoutParams().width = (int) (viewHolder.thumTemplte.getLayoutParams().height / ratio);
					viewHolder.thumTempltesec.setVisibility(View.GONE);
				}
			// In paired mode the checkbox reflects only the first record of the pair.
			if(record.getIsCheck()){
				viewHolder.checkBox.setChecked(true);
			}else{
				viewHolder.checkBox.setChecked(false);
			}

			// Listeners are set again on each bind so that a reused view reports its current
			// position.
			viewHolder.imglay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onImageClickListener.onImageClick(position);
				}
			});
			// A final copy so that the anonymous listener can capture the holder.
			final ViewHolder holder = viewHolder;
			viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCheckClickListener.onCheckClick(position,holder.checkBox);
				}
			});

			if("1".equals(isDouble)){
				String url =list.get(position*2).getTemplate_path_thumb();
				url = FileUtils.getImgPath(url);
				// The tag records which url this reused view is meant to show.
				viewHolder.thumTemplte.setTag(url);
				ImageLoaderUtils.displayDrawableImage(url,viewHolder.thumTemplte, new AnimateFirstDisplayListener());
				// Exists because dealData keeps only full pairs, as long as list has not changed
				// since dealData ran.
				String urlsec =list.get(position*2+1).getTemplate_path_thumb();
				urlsec = FileUtils.getImgPath(urlsec);
				viewHolder.thumTempltesec.setTag(urlsec);
				ImageLoaderUtils.displayDrawableImage(urlsec,viewHolder.thumTempltesec, new AnimateFirstDisplayListener());
			}else{
				String url =list.get(position).getTemplate_path_thumb();
				url = FileUtils.getImgPath(url);

				viewHolder.thumTemplte.setTag(url);
				ImageLoaderUtils.displayDrawableImage(url,viewHolder.thumTemplte, new AnimateFirstDisplayListener());
			}
		return convertView;
	}

class ViewHolder {
	@ViewInject(com.talsarel.R.id.imageView) private ImageView thumTemplte;
	@ViewInject(com.talsarel.R.id.imageViewsec) private ImageView thumTempltesec;
	@ViewInject(com.talsarel.R.id.checkBox) private CheckBox checkBox;
	@ViewInject(com.talsarel.R.id.imglay) private LinearLayout imglay;
}

	/**
	 * 回调接口:点击图片时触发
	 */
	public interface OnImageClickListener {
		/**
		 * In paired mode position is the pair index, not the record index.
		 */
		void onImageClick(int position);
	}

	/**
	 * 回调接口:点击选择按钮时触发
	 */
	public interface OnCheckClickListener {
		/**
		 * The checkbox is passed along so that the listener can read or change its state.
		 */
		void onCheckClick(int position,CheckBox checkBox);
	}
}
