/*
 * Shows one row per RecipesInfo day and labels the first seven positions with the weekday names
 * Monday to Sunday, followed by the day's date string. Each row nests a MyListView. When the day
 * has recipes, they are shown through a RecipseAdapter and the edit text is hidden; when it has
 * none, the list is hidden and the edit text is shown. hasTimeLiearLayout, set by the caller,
 * controls whether the date label is visible on every row.
 */
package com.talsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.RecipesInfo;
import com.talsarel.common.view.MyListView;

import java.util.List;

public class DailyFoodAdaper extends BaseAdapter {
    private Context context;
    private List<RecipesInfo> list;
    /**
     * Unboxed in getView, so it must not be set to null.
     */
    private Boolean hasTimeLiearLayout = true;

    public DailyFoodAdaper(Context context, List<RecipesInfo> list) {
        super();
        this.context = context;
        this.list = list;
    }

    public Boolean getHasTimeLiearLayout() {
        return hasTimeLiearLayout;
    }

    public void setHasTimeLiearLayout(Boolean hasTimeLiearLayout) {
        this.hasTimeLiearLayout = hasTimeLiearLayout;
    }

    @Override
    public int getCount() {
        // There is no null guard, so the list must be non-null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Declared per call, so each row with recipes gets a new RecipseAdapter built from that
        // day's list.
        RecipseAdapter adapter = null;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_daily_food, null);
            holder.listview = (MyListView) convertView.findViewById(R.id.listview);
            holder.mDate = (TextView) convertView.findViewById(R.id.date);
            holder.mEdit = (TextView) convertView.findViewById(R.id.edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Applied on every bind so that recycled rows follow the current setting.
        if (hasTimeLiearLayout) {
            holder.mDate.setVisibility(View.VISIBLE);
        } else {
            holder.mDate.setVisibility(View.GONE);
        }

        // Position 0 is Monday through position 6 Sunday; positions 7 and above match no case and
        // keep whatever label the recycled view last showed.
        switch (position) {
            case 0:
                holder.mDate.setText("星期一 (" + list.get(position).getDateTimeString() + ")");
                break;
            case 1:
                holder.mDate.setText("星期二 (" + list.get(position).getDateTimeString() + ")");
                break;
            case 2:
                holder.mDate.setText("星期三(" + list.get(position).getDateTimeString() + ")");
                break;
            case 3:
                holder.mDate.setText("星期四 (" + list.get(position).getDateTimeString() + ")");
                break;
            case 4:
                holder.mDate.setText("星期 五(" + list.get(position).getDateTimeString() + ")");
                break;
            case 5:
                holder.mDate.setText("星期六(" + list.get(position).getDateTimeString() + ")");
                break;

            case 6:
                holder.mDate.setText("星期日(" + list.get(position).getDateTimeString() + ")");
                break;

        }

        // A null and an empty recipe list both count as having no recipes.
        if (list.get(position).getList() != null && list.get(position).getList().size() != 0) {
            holder.listview.setVisibility(View.VISIBLE);
            holder.mEdit.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new RecipseAdapter(context, list.get(position).getList());
                holder.listview.setAdapter(adapter);
            } else {
                adapter.setData(list.get(position).getList());
                adapter.notifyDataSetChanged();
            }

        } else {
            holder.listview.setVisibility(View.GONE);
            holder.mEdit.setVisibility(View.VISIBLE);
        }

        holder.mEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        return convertView;
    }

    /**
     * Holds the nested list, the date label and the edit text found at inflation, and is stored as
     * the row's tag.
     */
    public class ViewHolder {
        private MyListView listview;
        private TextView mDate;
        private TextView mEdit;
    }

    /**
     * Declares callbacks for adding and for editing a recipe.
     */
    interface onClickListener {
        void onAddRecipeCilck();

        void onEditRecipeCilck();

    }

}
