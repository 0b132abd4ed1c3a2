/*
 * Binds a list of LoginResponseInfo class entries to item_sel_baby rows, each showing a round face
 * image and the grade plus class name. On each getView call, the row's class id is compared with
 * the logged-in info held by LoginState. The matching row is drawn as selected, with a confirm
 * icon, a highlighted background, a wider right-aligned layout and white text. Every other row is
 * drawn as unselected. Row widths come from two LayoutParams built once in the constructor from
 * the screen width, and selFlag records that a selected row has been drawn.
 */
package com.talsarel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.utils.ScreenUtil;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassListAdapter extends BaseAdapter {
    private Context mContext;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private List<LoginResponseInfo> loginList = new ArrayList<LoginResponseInfo>();
    /**
     * Starts at "0", and getView only ever sets it to "1" when it draws the logged-in class, so
     * putting it back to "0" is up to callers through setSelFlag.
     */
    private String selFlag = "0";
    /**
     * One instance shared by every selected row: 4/5 of the screen width, aligned to the parent's
     * right edge; lp2 is the same at 3/5 for unselected rows.
     */
    private RelativeLayout.LayoutParams lp1;
    private RelativeLayout.LayoutParams lp2;

    public ClassListAdapter(Context _Context, List<LoginResponseInfo> loginList) {
        this.mContext = _Context;
        // The cast requires the context to be an Activity; each icon is a square one seventh of
        // the screen width, e.g. 1080 px / 7 = 154 px.
        thumbnailWidth = UIUtil.getScreenWidth((Activity) _Context) / 7;
        thumbnailHeight = thumbnailWidth;
        this.loginList = loginList;
        int width = ScreenUtil.getScreenWidth(_Context);
        // For a 1080 px screen this gives 864 px for selected rows and 648 px for the others.
        lp1 = new RelativeLayout.LayoutParams(width * 4 / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2 = new RelativeLayout.LayoutParams(width * 3 / 5, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

    }

    @Override
    public int getCount() {
        return loginList == null ? 0 : loginList.size();
    }

    @Override
    public Object getItem(int position) {
        return loginList == null ? 0 : (Serializable) loginList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return loginList == null ? 0 : position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LoginResponseInfo loginResponseInfo = loginList.get(position);
        final Hodler hodler;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sel_baby, null);
            hodler = new Hodler();
            hodler.relat_baby = (RelativeLayout) convertView.findViewById(R.id.relative_baby);
            hodler.studentIcon = (RoundImageView) convertView.findViewById(R.id.student_icon);
            hodler.btnConfirm = (ImageView) convertView.findViewById(R.id.btn_confirm);
            hodler.studentName = (TextView) convertView.findViewById(R.id.student_name);
            convertView.setTag(hodler);
        } else {
            hodler = (Hodler) convertView.getTag();
        }
        LoginResponseInfo tempLoginResponseInfo = LoginState.getsLoginResponseInfo();
        Drawable btnDrawable;
        // When LoginState holds no info, every row takes the unselected branch.
        if (null != tempLoginResponseInfo && tempLoginResponseInfo.getClassid().equals(loginResponseInfo.getClassid())) {
            hodler.btnConfirm.setVisibility(View.VISIBLE);
            Resources resources = mContext.getResources();
            selFlag = "1";
            btnDrawable = resources.getDrawable(R.drawable.sel_baby_change);
            // setBackground exists only from API 16, so older devices fall back to
            // setBackgroundDrawable; the NewApi suppression on getView covers this branch.
            if (Build.VERSION.SDK_INT >= 16)
                hodler.relat_baby.setBackground(btnDrawable);
            else
                hodler.relat_baby.setBackgroundDrawable(btnDrawable);
            hodler.relat_baby.setLayoutParams(lp1);
            hodler.studentName.setTextColor(Color.parseColor("#ffffff"));
        } else {
            // INVISIBLE rather than GONE keeps the confirm icon's space in the layout whether or
            // not the row is selected.
            hodler.btnConfirm.setVisibility(View.INVISIBLE);
            btnDrawable = mContext.getResources().getDrawable(R.drawable.sel_baby_restore);
            if (Build.VERSION.SDK_INT >= 16)
                hodler.relat_baby.setBackground(btnDrawable);
            else
                hodler.relat_baby.setBackgroundDrawable(btnDrawable);
            hodler.relat_baby.setLayoutParams(lp2);
            hodler.studentName.setTextColor(Color.parseColor("#343434"));
        }
        // Both sides use thumbnailWidth, which keeps the icon square.
        hodler.studentIcon.getLayoutParams().width = thumbnailWidth;
        hodler.studentIcon.getLayoutParams().height = thumbnailWidth;
        String uri = loginResponseInfo.getFace();
        hodler.studentIcon.setTag(uri);
        ImageLoaderUtils.displayRoundImage(uri, hodler.studentIcon, new AnimateFirstDisplayListener());
        String gradeName = loginResponseInfo.getGrade_name();
        // A null or empty grade becomes "" so the label is just the class name rather than
        // starting with "null".
        if (TextUtils.isEmpty(gradeName)) {
            gradeName = "";
        }
        hodler.studentName.setText(gradeName + loginResponseInfo.getClassname());
        return convertView;
    }

    /**
     * Caches the four row views found at inflation and is stored as the row's tag so recycled rows
     * skip the lookups.
     */
    private class Hodler {
        private RoundImageView studentIcon;
        private TextView studentName;
        private ImageView btnConfirm;
        private RelativeLayout relat_baby;
    }

    public List<LoginResponseInfo> getLoginList() {
        return loginList;
    }

    /**
     * Replaces the list reference only; a caller must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setLoginList(List<LoginResponseInfo> loginList) {
        this.loginList = loginList;
    }

    public String getSelFlag() {
        return selFlag;
    }

    public void setSelFlag(String selFlag) {
        this.selFlag = selFlag;
    }
}
