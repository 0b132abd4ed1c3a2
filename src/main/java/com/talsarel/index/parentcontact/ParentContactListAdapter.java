/*
 * Binds a list of RequestCardInfo form records to rows that show a title, an update date and a
 * score-over-total progress bar, and groups the rows under sticky headers by form date. The
 * constructor computes the section start positions and section labels once, from the list it is
 * given. getPositionForSection, getSectionForPosition and getSections answer from those stored
 * arrays. getHeaderId and getHeaderView instead derive a header key and label from each item's
 * form date on every call, and items whose repeat type is "3" get a fixed label.
 */
package com.talsarel.index.parentcontact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.view.stickyListHeadersView.StickyListHeadersAdapter;
import com.talsarel.index.homerelation.bean.RequestCardInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ParentContactListAdapter extends BaseAdapter implements StickyListHeadersAdapter,SectionIndexer {
	  private Context mContext;  
	  private List<RequestCardInfo> list;  
	  private int[] mSectionIndices;
	  private String[] mSectionLetters;
    private Long[] mLong = {1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L, 10L, 11L, 12L, 13L};                                                                                                     
    public ParentContactListAdapter(Context context, List<RequestCardInfo> list) {
    	mContext = context;  
      this.list = list;
      // Sections are built only here, so later changes to the list are not reflected in section
      // indexing. getSectionHeaders reads mSectionIndices, so it must run after getSectionIndices.
      mSectionIndices = getSectionIndices();
      mSectionLetters = getSectionHeaders();
    }  

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	  RequestCardInfo mtermlisInfo = list.get(position);
	  ViewHolder viewHolder = null;
		// A row is inflated only when there is no recycled view. The holder stored as the tag lets
		// a recycled row skip the view lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_list, null);
	    ViewUtils.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		list.get(position).getForm_date();
		// A null or empty title falls back to a fixed default label.
		if(!TextUtils.isEmpty(mtermlisInfo.getTitle())){
		   viewHolder.m_title.setText(mtermlisInfo.getTitle());
		}else{
		   viewHolder.m_title.setText("默认表名");
		}
		// The date is hidden when update_time is empty, so a recycled row never keeps the previous
		// item's date.
		if (!TextUtils.isEmpty(list.get(position).getUpdate_time())) {
		    viewHolder.m_date.setVisibility(View.VISIBLE);
		    String timeString = PreferencesHelper.toSimpleDateFormatString(list.get(position).getUpdate_time(), "yyyy/MM/dd");
		    viewHolder.m_date.setText(timeString);
		}else {
		    viewHolder.m_date.setVisibility(View.GONE);
		}
		// Text and bar share the two counts. A score "3" with cou_stu "10" shows "3/10" and a bar
		// at 3 of a maximum of 10. An empty score prints as an empty left side but counts as 0 on
		// the bar.
		viewHolder.m_tvProgress.setText(mtermlisInfo.getCount_score() +"/"+mtermlisInfo.getCou_stu());
		int finished = 0;
		if(TextUtils.isEmpty(mtermlisInfo.getCount_score())){
		   finished = 0;
		}else{
		   finished = Integer.parseInt(mtermlisInfo.getCount_score());
		}
    viewHolder.m_progressNum.setMax(Integer.parseInt(mtermlisInfo.getCou_stu()));
    viewHolder.m_progressNum.setProgress(finished);
		return convertView;
	}


	  /**   
	   * Locate position of first item for given section   
	   *   
	   * @param section Index of the section to search   
	   * @return Position of the first item in the section   
	   */   
	  @Override 
	  public int getPositionForSection(int section) { 
	      int currentIndices = 0;
	      // With no sections, meaning a null or empty list, position 0 is returned. Otherwise an
	      // out-of-range section is clamped: with starts [0,2,5], section 7 gives 5 and section -1
	      // gives 0.
	      if (mSectionIndices != null && mSectionIndices.length > 0) {
	        if (section >= mSectionIndices.length) {
	        	section = mSectionIndices.length - 1;
	        } else if (section < 0) {
	        	section = 0;
	        }
	        currentIndices = mSectionIndices[section];
	      }
	      return currentIndices;
	  }
	 
	  /**   
	   * Locate the index of the section containing the given position   
	   *   
	   * @param position current position   
	   * @return Index of the section containing the given position   
	   */   
	  @Override 
	  public int getSectionForPosition(int position) { 
	      if (mSectionIndices != null) {
	        for (int i = 0; i < mSectionIndices.length; i++) {
	          // Returns the section before the first start that is greater than position. With
	          // starts [0,2,5], position 3 stops at i=2 and returns 1, and position 6 falls
	          // through to the last section, 2.
	          if (position < mSectionIndices[i]) {
	            return i - 1;
	          }
	        }
	        return mSectionIndices.length - 1;
	      }
	      return 0;
	  }


	  /**   
	   * Section index data   
	   *   
	   * @return The list of section header items as a String list   
	   */   
	@Override
public Object[] getSections() {
	return mSectionLetters;
}

  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent) {
    HeadViewHolder headViewHolder;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_head_info, null);
      headViewHolder = new HeadViewHolder();
      headViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
      convertView.setTag(headViewHolder);
    } else {
      headViewHolder = (HeadViewHolder) convertView.getTag();
    }
    // Type "3" items and items without a form date both get the same fixed label. Other dates show
    // their first two dash-separated parts, each followed by a fixed suffix, and drop any further
    // parts.
    String date = list.get(position).getForm_date();
    if ("3".equals(list.get(position).getRepeat_type())) {
    	date = "学期表";
    }else {
    	if (!TextUtils.isEmpty(date)) {
	        String[] tempStrings = date.split("-");
	        String mString = "";
	        for (int i = 0; i < tempStrings.length; i++) {
	           if (i == 0) {
	              mString += tempStrings[i]+"年";
	           }else if (i == 1) {
	              mString += tempStrings[i]+"月";
	           }
	        }
	        date = mString;
		}else {
			date = "学期表";
		}
	}
    headViewHolder.time.setText(date);
    return convertView;
  }

  
  @Override
  public long getHeaderId(int position) {
	  // Items whose dates share the first two parts share an id, so "12-34-56" becomes 1234. An
	  // empty date, or parts that are not digits, leave the default 1, because the parse exception
	  // is swallowed.
	  long curritLong = 1L;
	  try {
		 String timeString = list.get(position).getForm_date();
         if (!TextUtils.isEmpty(timeString)) {
            String[] tempStrings = timeString.split("-");
            String mString = "";
            for (int i = 0; i < tempStrings.length; i++) {
               if (i < 2) {
                  mString += tempStrings[i];
               }
            }
            curritLong = Long.parseLong(mString);
         }
	  } catch (Exception e) {}
	  return curritLong;
  }
  
  class HeadViewHolder {
	    private TextView time;
  }

  class ViewHolder {
	  @ViewInject(R.id.title)
	  private TextView m_title;
	  @ViewInject(R.id.date)
	  private TextView m_date;
	  @ViewInject(R.id.tvProgress)
	  private TextView m_tvProgress;
	  @ViewInject(R.id.progressNum)
	  private ProgressBar m_progressNum;
  }
  
  private int[] getSectionIndices() {
	    List<Integer> sectionindexSList = new ArrayList<Integer>();
	    long lastDate = -1;
	    int[] sections = null;
	    if (list != null && list.size() > 0) {
	      for (int i=0; i<list.size(); i++) {
	    	// A section starts at each item whose parsed form date differs from the last dated
	    	// item. Each type "3" item also starts its own section but does not update lastDate.
	    	// Items dated d, d, e give starts [0,2]; putting a type "3" item between the two d
	    	// items gives [0,1,3].
	    	if (!list.get(i).getRepeat_type().equals("3")) {
	    		Date curritemDate = PreferencesHelper.stringToDate(list.get(i).getForm_date(), "yyyy-MM-dd");
	    		long curritemTime = curritemDate.getTime();
	    		if(lastDate == -1 || lastDate != curritemTime) {
	    			lastDate = curritemTime;
		        sectionindexSList.add(i);
		        }
	    	}else {
	    		sectionindexSList.add(i);
	    	}   
	      }
	      sections = new int[sectionindexSList.size()];
	      for (int i=0; i<sectionindexSList.size(); i++) {
	        sections[i] = sectionindexSList.get(i);
	      }
	    }
	    return sections;
	  }
  
  
  private String[] getSectionHeaders() {
	    String[] ss = null;
	    if (mSectionIndices != null && mSectionIndices.length > 0) {
	      ss = new String[mSectionIndices.length];
	      for (int i=0; i<ss.length; i++) {
	      	  // Each label is the repeat_start of the section's first item, cut before its last
	      	  // dash, so "a-b-c" gives "a-b".
	      	  ss[i] = list.get(mSectionIndices[i]).getRepeat_start().substring(0, list.get(mSectionIndices[i]).getRepeat_start().lastIndexOf("-"));
	      }
	    }
	    return ss;
	  }
  
  
  
}
