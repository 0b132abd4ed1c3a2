/*
 * A centred dialog listing strings, reporting the tapped row's position to a registered listener.
 * The constructor sets up the window, layout and click wiring, and setData copies the caller's
 * strings into the dialog's own list. The first setData creates and attaches the adapter; later
 * calls refill the same list and notify the adapter.
 */
package com.talsarel.index;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.R;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomListDialog extends Dialog {

    private Context mContext;
    private ListView listView;
    private CommentAdapter<String> listAdapter;
    private List<String> mList = new ArrayList<>();
    private OnCustomClickListener onCustomClickListener;

    public CustomListDialog(Context _Context, int theme) {
        super(_Context, theme);
        mContext = _Context;
        init();
    }

    public OnCustomClickListener getOnCustomClickListener() {
        return onCustomClickListener;
    }

    public void setOnCustomClickListener(OnCustomClickListener onCustomClickListener) {
        this.onCustomClickListener = onCustomClickListener;
    }

    /**
     * Runs from the constructor, so the layout, size and click handling exist before any data is
     * set.
     */
    private void init() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_selector_list_dialog, null);
        //取得各控件
        listView = (ListView) view.findViewById(R.id.listview);
        setContentView(view);
        //对话框参数设置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Width is the screen width less one seventh, using integer division; a 1080 px screen
        // gives 1080 - 154 = 926 px.
        lp.width = UIUtil.getScreenWidth(mContext) - UIUtil.getScreenWidth(mContext) / 7;
        this.getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored when no listener is set; position indexes mList as last given
                // to setData.
                if (onCustomClickListener != null) {
                    onCustomClickListener.customClick(position);
                }
            }
        });
    }

    /**
     * The list is cleared and refilled in place rather than replaced, so the adapter keeps working
     * on the same mList; a null argument makes addAll throw NullPointerException.
     */
    public void setData(List<String> _List) {
        mList.clear();
        mList.addAll(_List);
        setDataAdapter();
    }

    private void setDataAdapter() {
        // The adapter is built lazily because listView only gets one adapter; repeat calls just
        // notify it of the changed contents.
        if (listAdapter == null) {
            listAdapter = new CommentAdapter<String>(mContext, mList, R.layout.item_selector_text) {
                @Override
                public void convert(CommentViewHolder helper, String _tvString, int position) {

                    TextView textView = (TextView) helper.getView(R.id.tv1);
                    textView.setText(_tvString);
                }
            };
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    public interface OnCustomClickListener {
        void customClick(int position);
    }

}
