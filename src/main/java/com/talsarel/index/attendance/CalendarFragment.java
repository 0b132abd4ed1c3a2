/*
 * Shows one month page of an attendance calendar as a grid and turns a tapped day into a data
 * request on the hosting activity. create stores the page number in the arguments. onCreate reads
 * it back, loads that page's Calendar from PreferencesHelper and builds the adapter with its click
 * listener. onCreateView inflates the layout and attaches the adapter. The click handler reaches
 * the activity through mActivity, which is assigned only in onCreateView, so taps are handled only
 * after the view exists.
 */
package com.talsarel.index.attendance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talsarel.R;
import com.talsarel.adapter.CalendarViewAdapter;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.view.InLineGridView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarFragment extends Fragment {
	private int mPageNumber;
	private Calendar1Activity mActivity;
	private InLineGridView mCalendarGridView;
	private LinearLayout mCalendarHead;
	private boolean mHasLoadedOnce;
	private Calendar mCalendar;
	private CalendarViewAdapter calendarViewAdapter;
	/**
	 * Captured when the fragment is constructed, so "today" in the click checks stays fixed at
	 * that moment rather than at the time of the tap.
	 */
	private Calendar toadyCalendar = Calendar.getInstance();
	public RequestSelectDayLinstener requestSelectDayLinstener;
	public RequestSelectDayLinstener getRequestSelectDayLinstener() {
		return requestSelectDayLinstener;
	}
	public void setRequestSelectDayLinstener(
			RequestSelectDayLinstener requestSelectDayLinstener) {
		this.requestSelectDayLinstener = requestSelectDayLinstener;
	}
	
	View view;

	public static Fragment create(int pageNumber) {
		CalendarFragment fragment = new CalendarFragment();
		Bundle args = new Bundle();
		args.putInt("page", pageNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageNumber = getArguments().getInt("page");
		mCalendar = PreferencesHelper.getSelectCalendar(mPageNumber);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated on the first call or when mHasLoadedOnce is set; otherwise the
		// cached view is returned as is, keeping the adapter already attached to it.
		if (mHasLoadedOnce || view == null) {
			view = inflater.inflate(R.layout.view_calendar,
					container, false);
			initView(view);
			mActivity = (Calendar1Activity) getActivity();
			mCalendarGridView.setAdapter(calendarViewAdapter);
			return view;
		} else {
			return view;
		}
	}
	
	private void initView(View view) {
		mCalendarGridView = (InLineGridView) view
				.findViewById(R.id.grid_calendar);

	}

	private void init() {
		calendarViewAdapter = new CalendarViewAdapter(getActivity(), mCalendar);
		calendarViewAdapter
				.setOnCalenderViewClickLinstener(new CalendarViewAdapter.OnCalenderViewClickLinstener() {
					@Override
					public void onCalenderViewCilck(Calendar calendar) {
						// The dashed yyyy-MM-dd string is what requestData receives, while df1
						// formats the label shown in mSelectDay.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						String date = df.format(calendar.getTime());
						SimpleDateFormat df1 = new SimpleDateFormat("yyyy年MM月dd日");
						if( isToday(calendar.getTime(), toadyCalendar.getTime())){
							mActivity.mBtToday.setVisibility(View.GONE);
						}else{
							mActivity.mBtToday.setVisibility(View.VISIBLE);
						}
						// Today and earlier days trigger a request; days after today only show a
						// long toast.
						if(!isAfterDay(calendar.getTime(), toadyCalendar.getTime())){
							mActivity.mSelectDay.setText(df1.format(calendar.getTime()));
							mActivity.requestData(date,"1");
						}else{
							Toast.makeText(mActivity, "超过今天的日期都没有数据哦~~", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Compares only year, month and day of month, ignoring the time of day: with equal year and
	 * month, day 15 against day 14 returns true, and the same day returns false.
	 */
	public Boolean isAfterDay(Date date1, Date date2) {
		if (date1.getYear() > date2.getYear()
				|| (date1.getYear() == date2.getYear() && date1.getMonth() > date2
						.getMonth())
				|| (date1.getYear() == date2.getYear()
						&& date1.getMonth() == date2.getMonth() && date1
						.getDate() > date2.getDate())) {
			return true;
		} else {
			return false;
		}
	}
	
	public Boolean isToday(Date date1, Date date2) {
		if ( date1.getYear() == date2.getYear()
				&& date1.getMonth() == date2.getMonth() && date1
						.getDate() == date2.getDate()) {
			return true;
		} else {
			return false;
		}
	}

	public interface RequestSelectDayLinstener {
		void onRequestSelectDayLinstener(int pageNumber);
	}
}
