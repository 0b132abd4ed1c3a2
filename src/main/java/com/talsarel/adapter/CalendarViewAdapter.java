/*
 * Fills a 42-cell month grid, six weeks of seven days, starting from a Calendar the caller
 * supplies. It also tracks which cell is selected and which shows today. The constructor computes
 * the dates once via getDates: it moves the calendar to the first cell and records the shown month
 * in currentMonth. getView then colours cells inside the month black, cells outside it gray, and
 * today as selected. A cell click restyles the previous selection and the today cell, marks the
 * clicked cell, and hands a Calendar for that date to the registered listener.
 */
package com.talsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.utils.CalendarUntils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarViewAdapter extends BaseAdapter {
    /**
     * 用来进行时间判断
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Current date captured at construction; cells are compared with it by day only, through
     * equalsDate.
     */
    private Calendar today = Calendar.getInstance();
    /**
     * 判断所用的
     */
    private int currentMonth = 0;
    private Context context;
    private int height;
    /**
     * Holder most recently bound to today's date, restyled on every click so today keeps a
     * distinct look when another day is picked.
     */
    private ViewHolder todayViewHolder;
    private ArrayList<Date> list;

    /**
     * Holder of the last clicked cell, reset to normal colours on the next click; lastSelectMonth
     * records that cell's month so its number gets the right colour.
     */
    private ViewHolder lastViewHolder;
    private int lastSelectMonth;

    /**
     * The supplied calendar is mutated: getDates moves it to the first grid cell and then 42 days
     * forward, so the caller's instance ends up past the grid.
     */
    public CalendarViewAdapter(Context context, Calendar calendar) {
        this.calendar = calendar;
        this.context = context;
        list = getDates();
    }

    /**
     * 第一步，定义一个接口:
     **/

    public interface OnCalenderViewClickLinstener {

        void onCalenderViewCilck(Calendar calendar);
    }


    /**
     * 定义接口变量
     */
    private OnCalenderViewClickLinstener onCalenderViewClickLinstener;

    /**
     * Must be set before any cell is clicked, because the cell click handler calls the listener
     * directly.
     */
    public void setOnCalenderViewClickLinstener(OnCalenderViewClickLinstener onCalenderViewClickLinstener) {
        this.onCalenderViewClickLinstener = onCalenderViewClickLinstener;
    }

    public OnCalenderViewClickLinstener getOnCalenderViewClickLinstener() {
        return onCalenderViewClickLinstener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Holder pattern: views are looked up once per recycled row and reattached through the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
            //农历
            holder.chineseDay = (TextView) convertView.findViewById(R.id.tv_chinese_day);
            //日期
            holder.day = (TextView) convertView.findViewById(R.id.tv_calendar_day);
            //根布局
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.main);

            holder.point = (TextView) convertView.findViewById(R.id.point);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A separate Calendar per cell is built so the listener receives that cell's date, not the
        // shared grid calendar.
        final Date date = (Date) getItem(position);
        final Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);

        // Date.getMonth() is zero-based like Calendar.MONTH, so it compares directly with
        // currentMonth.
        final int month = date.getMonth();
        final int week = mCalendar.get(Calendar.DAY_OF_WEEK);
        // Secondary label text comes from CalendarUntils built on this cell's date.
        CalendarUntils gregorianLunarCalendar = new CalendarUntils(mCalendar);

        holder.chineseDay.setText(gregorianLunarCalendar.toString());

        /**
         * java源码里面，获取年份的方式是，如果需要获取getyear，就会加1900，所以获取年份的时候需要减去1900来获取正常的年份
         * String.valueOf(date.getYear() + 1900)
         * 还有就是月份需要加1再进行日期显示
         */
        /**
         * currentMonth 来进行月份判断 目前显示的是8月 显示 9月 10 11 12 1 2 3 4 5 6 7 的始终是灰色
         */
        if (month == currentMonth) {
            holder.day.setTextColor(context.getResources().getColor(R.color.text_black));
            // Today is highlighted only when it falls inside the displayed month; a today cell
            // from a neighbouring month stays gray.
            if (equalsDate(today.getTime(), date)) {
                todayViewHolder = holder;
                holder.linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rl_select));
                holder.day.setTextColor(context.getResources().getColor(R.color.white));
                holder.chineseDay.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            // Days from the previous or next month that fill the grid are drawn gray.
            holder.day.setTextColor(context.getResources().getColor(R.color.calendar_text_gray));
            holder.linearLayout.setFocusable(true);
        }

        //获取日为数字
        int day = date.getDate();
        //数字设置到上边对应部分
        holder.day.setText(String.valueOf(day));

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 1.change the last cheek style to normal &  if (lastviewholder != select viewholder) ,change background blue to gray
                 * 2.change the cheak to selected style  &  set the background of first clicked
                 * 3.change the select_index
                 */
                if (lastViewHolder != null && !lastViewHolder.equals(holder)) {
                    // Unselect the previous cell unless the same cell was clicked again.
                    lastViewHolder.linearLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    lastViewHolder.chineseDay.setTextColor(context.getResources().getColor(R.color.calendar_text_gray));
                    lastViewHolder.day.setTextColor(context.getResources().getColor(R.color.text_black));

                    // Restore the previous cell's day colour: black if it belonged to the
                    // displayed month, gray otherwise.
                    if (lastSelectMonth == currentMonth)
                        lastViewHolder.day.setTextColor(context.getResources().getColor(R.color.text_black));
                    else
                        lastViewHolder.day.setTextColor(context.getResources().getColor(R.color.calendar_text_gray));

                }

                // If the click is on another day, the today cell drops the selected look for the
                // rl_today background; if today itself was clicked, its text stays white.
                if (todayViewHolder != null) {
                    if (!equalsDate(today.getTime(), date)) {
                        todayViewHolder.linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rl_today));
                        todayViewHolder.chineseDay.setTextColor(context.getResources().getColor(R.color.calendar_text_gray));
                        todayViewHolder.day.setTextColor(context.getResources().getColor(R.color.text_black));
                    } else {
                        todayViewHolder.day.setTextColor(context.getResources().getColor(R.color.white));
                        todayViewHolder.chineseDay.setTextColor(context.getResources().getColor(R.color.white));
                    }
                }
                holder.linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rl_select));
                holder.day.setTextColor(context.getResources().getColor(R.color.white));
                holder.chineseDay.setTextColor(context.getResources().getColor(R.color.white));
                lastViewHolder = holder;
                lastSelectMonth = month;

                // Reports the clicked date after the styling is updated.
                onCalenderViewClickLinstener.onCalenderViewCilck(mCalendar);
            }
        });


        return convertView;
    }

    public class ViewHolder {
        public TextView chineseDay;
        public TextView day;
        //点击区域
        public LinearLayout linearLayout;
        //点
        public TextView point;
    }


    /**
     * 重新获取日历所在当月的具体日期
     */
    private ArrayList<Date> getDates() {
        UpdateStartDateForMonth();
        ArrayList<Date> tempArrayList = new ArrayList<>();
        // 42 cells cover six full weeks, enough for any month whatever weekday it starts on.
        for (int i = 1; i <= 42; i++) {
            tempArrayList.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return tempArrayList;

    }

    /**
     * 计算第一个格子显示的日期
     */
    private void UpdateStartDateForMonth() {
        //根据当前时间日历设置第一天，为1号
        calendar.set(Calendar.DATE, 1);
        // The month is read after moving to the 1st, so it is the month being displayed.
        currentMonth = calendar.get(Calendar.MONTH);

        int iDay = 0;
        //默认周一为第一天开始的周
        int iFirstDayofWeek = Calendar.MONDAY;
        //周一开始
        if (iFirstDayofWeek == Calendar.MONDAY)
            iDay = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        //周日开始
        if (iFirstDayofWeek == Calendar.SUNDAY)
            iDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // Sunday has DAY_OF_WEEK 1, so it yields -1 and is mapped to 6.
        if (iDay < 0) {
            iDay = 6;
        }
        // Steps back one day and then iDay more, so the first cell lands on a Sunday: a 1st on
        // Wednesday (DAY_OF_WEEK 4) gives iDay 2, moving back to Tuesday and then to Sunday; a 1st
        // on Sunday gives iDay 6, and the grid starts a full week earlier.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.add(Calendar.DAY_OF_WEEK, -iDay);
    }


    /**
     * java源码里面，获取年份的方式是，如果需要获取getyear，就会加1900，所以获取年份的时候需要减去1900来获取正常的年份
     */

    public Boolean equalsDate(Date date1, Date date2) {
        // Compares only year, month and day fields, so two Dates on the same calendar day match
        // whatever their time of day.
        if (date1.getYear() == date2.getYear() &&
                date1.getMonth() == date2.getMonth() &&
                date1.getDate() == date2.getDate()) {
            return true;
        } else {
            return false;
        }
    }


}
