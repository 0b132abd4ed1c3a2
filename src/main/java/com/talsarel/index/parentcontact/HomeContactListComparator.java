/*
 * Orders contact cards so that any card with repeat type "3" comes first. The other cards follow
 * by form date, later dates first, and among equal dates a type "2" card comes before the others.
 */
package com.talsarel.index.parentcontact;

import android.util.Log;

import com.talsarel.common.PreferencesHelper;
import com.talsarel.index.homerelation.bean.RequestCardInfo;

import java.util.Comparator;
import java.util.Date;

/**
 * 通过时间和用户节点排序
 *
 */
public class HomeContactListComparator implements Comparator<RequestCardInfo> {

	@Override
	public int compare(RequestCardInfo lhs, RequestCardInfo rhs) {
		// The starting value settles the case where rhs is type 3: 0 if lhs is also type 3,
		// otherwise 1, which puts lhs behind it.
		int result = lhs.getRepeat_type().equals("3") ? 0 : 1;
		if (!rhs.getRepeat_type().equals("3")) {
			if (lhs.getRepeat_type().equals("3")) {
				return -1;
			}
			Log.e("_______HomeContactListComparator",
					"lhs_from_date:" + lhs.getForm_date() + "rhs_from_date:+"
							+ rhs.getForm_date());
			Date lhs_from_date = PreferencesHelper.stringToDate(lhs.getForm_date(), "yyyy-MM-dd");
			Date rhs_from_date = PreferencesHelper.stringToDate(rhs.getForm_date(), "yyyy-MM-dd");
			long lhs_stemp = lhs_from_date.getTime();
			long rhs_stemp = rhs_from_date.getTime();

			if (rhs_stemp >= lhs_stemp) {// 以开始时间降序排列
				// 开始时间相等则以时间效率type倒序排列
				if (rhs_stemp == lhs_stemp) {
					boolean lhs_two = lhs.getRepeat_type().equals("2");
					boolean rhs_two = rhs.getRepeat_type().equals("2");
					result = lhs_two == rhs_two ? 0 : (rhs_two ? 1 : -1);
				}
			} else {
				result = -1;
			}
		}
		return result;
	}
}
