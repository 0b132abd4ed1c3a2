package com.talsarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.pojo.RecipesResponse;

import java.util.List;

/**
 * The meals of one day, inside a day row of DailyFoodAdaper: one row per meal with its name and
 * its dishes.
 */
public class RecipseAdapter extends BaseAdapter {
	private Context context;
	private List<RecipesResponse> list;

	public RecipseAdapter(Context context, List<RecipesResponse> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only the reference is swapped; the caller notifies.
	 */
	public void setData(List<RecipesResponse> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recipe, null);
			holder.mName = (TextView) convertView.findViewById(R.id.recipe_name);
			holder.mFood = (TextView) convertView.findViewById(R.id.recipe_food);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecipesResponse recipe = list.get(position);
		holder.mName.setText(recipe.getName());
		holder.mFood.setText(recipe.getFood());
		return convertView;
	}

	private class ViewHolder {
		private TextView mName;
		private TextView mFood;
	}
}
