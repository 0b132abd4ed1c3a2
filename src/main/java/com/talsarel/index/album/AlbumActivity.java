/*
 * Shows one album's photos and videos in a grid and lets the user open an item, pick several with
 * a long press and delete them, or pull up at the bottom to load the next page of 36. The album
 * arrives as a serialized AlbumInfo under INTENT_DATA_PICTURES, and its photo list is the single
 * list the grid, the selection and the paging code all work on. Requests go out through
 * HttpManager with this activity as the Observer. update() never touches views; it only posts
 * codes to mHandler, which does every UI change. Chosen photos are kept in the shared static
 * Cache.sChosenAlbumImageInfoList, which the delete request and the delete-success step both read,
 * so it must be cleared whenever selection mode ends.
 */
package com.talsarel.index.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.LoginActivity;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.add.SelectAlbumActivity;
import com.talsarel.common.Cache;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.DeletePhotoRequest;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.ResponseInfo;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.MyGridView;
import com.talsarel.common.view.NetLoadingDialog;
import com.google.gson.Gson;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the click listener for the menu and back buttons and as the Observer that HttpManager
 * reports request results to.
 */
public class AlbumActivity extends Activity implements View.OnClickListener, Observer {

    /**
     * The same key is used to receive the album from the caller and to pass the album on to
     * PictureBrowserActivity.
     */
    public final static String INTENT_DATA_PICTURES = "intent_data_pictures";

    private final static String TAG = AlbumActivity.class.getSimpleName();

    private TextView mAlbumName;

    private TextView mMorePrompTextView;

    private MyGridView mImageGridView;

    private LinearLayout mMenusLayout;

    private Button mCopyToButton;

    private Button mCancelButton;

    private Button mDeleteButton;

    private ImageButton mBackButton;

    private AlbumImageThumbAdapter mThumbAdapter;

    private AlbumInfo mAlbumInfo;

    private ScrollView mScrollView;

    /**
     * Becomes true once a page, or the first list, holds fewer than 36 photos; after that the
     * touch listener skips all load-more work. Nothing sets it back to false.
     */
    private boolean isAllPhotoAdded = false;

    /**
     * Selection mode, toggled by a long press; while true, a tap flips the item's checkbox instead
     * of opening it.
     */
    private boolean isChoosable = false;

    /**
     * Request code used when SelectAlbumActivity is started for a result.
     */
    private static final int REQUEST_CODE_CHOOSE_ALBUM = 21;

    /**
     * Message codes for mHandler; each value is distinct, so each code reaches exactly one case of
     * the switch.
     */
    public static final int HANDLE_NET_ERROR_PROMPT = 12;

    public static final int HANDLE_NET_NOT_AVAILABLE = 13;

    public static final int HANDLE_HTTP_ERROR = 14;

    public static final int HANDLE_ACTION_SUCCESS = 15;

    public static final int HANDLE_ACTION_ERROR = 16;

    private static final int HANDLE_VAR_INITIALIZED = 11;

    private static final int HANDLE_UPDATE_IMAEG_CHOOSE_STATE = 17;

    private static final int HANDLE_UPDATE_MENU_VISIBLE = 18;

    public static final int HANDLE_MORE_PHOTOS_ADDED = 19;

    public static final int HANDLE_ALL_PHOTOS_ADDED = 20;

    private static final int HANDLE_SHOW_PROGRESS_DIALOG = 22;

    private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 23;

    /**
     * Created lazily on the first show-progress message and reused afterwards.
     */
    private NetLoadingDialog mDailog;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case HANDLE_NET_ERROR_PROMPT:
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG)
                        .show();
                break;
            case HANDLE_NET_NOT_AVAILABLE:
                Toast.makeText(getApplicationContext(), "网络不可用！", Toast.LENGTH_LONG)
                        .show();

                break;
            case HANDLE_HTTP_ERROR:
                break;
            case HANDLE_VAR_INITIALIZED:
                bindView();
                break;
            case HANDLE_ACTION_SUCCESS:
                Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_LONG)
                        .show();
                // Removes each chosen photo from the album list before cancelChoose queues the
                // cache clear; clearing first would leave nothing to remove. List.remove(Object)
                // matches entries by equals.
                for (PhotoInfo info : Cache.sChosenAlbumImageInfoList) {
                    mAlbumInfo.getPhoto().remove(info);
                }
                cancelChoose();
                break;
            case HANDLE_ACTION_ERROR:
                // msg.obj holds the server's message text from update().
                Toast.makeText(getApplicationContext(), "操作失败 " + (String) msg.obj,
                        Toast.LENGTH_LONG).show();
                cancelChoose();
                break;
            case HANDLE_UPDATE_IMAEG_CHOOSE_STATE:

                // The PhotoInfo flags were already set to false by the sender, so redrawing after
                // the clear shows every box unticked.
                Cache.sChosenAlbumImageInfoList.clear();
                // 更新图片选择状态
                mThumbAdapter.notifyDataSetChanged();
                break;
            case HANDLE_UPDATE_MENU_VISIBLE:
                // msg.obj is a Boolean. Only the long press that turns selection on sends true,
                // and it selects exactly one photo, so the delete label starts at a count of 1.
                boolean isVisible = (Boolean) msg.obj;
                if (isVisible) {
                    mMenusLayout.setVisibility(View.VISIBLE);
                    mDeleteButton.setText("删除(1)");
                } else {
                    mMenusLayout.setVisibility(View.GONE);
                }
                break;
            case HANDLE_MORE_PHOTOS_ADDED:
                // update() replaces the album's list with a new list object, so the adapter is
                // given that new list before it redraws.
                mThumbAdapter.setData(mAlbumInfo.getPhoto());
                mThumbAdapter.notifyDataSetChanged();
                break;
            case HANDLE_ALL_PHOTOS_ADDED:
                mMorePrompTextView.setText("全部加载完毕");
                break;
            case HANDLE_SHOW_PROGRESS_DIALOG:
                // The dialog is built on the first request and reused for later ones.
                if (mDailog == null) {
                    mDailog = new NetLoadingDialog(AlbumActivity.this);

                }
                mDailog.loading();
                break;
            case HANDLE_DISMISS_PROGRESS_DIALOG:
                mDailog.dismissDialog();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Index of the tapped photo within the album list, handed to the picture browser.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // If not logged in, initVar finishes the activity; otherwise it posts
        // HANDLE_VAR_INITIALIZED. That message is handled only after onCreate returns, by which
        // time initView has found the views that bindView uses.
        initVar();
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        mCopyToButton = (Button) findViewById(R.id.btn_copy_to);
        mCancelButton = (Button) findViewById(R.id.btn_cancel);
        mDeleteButton = (Button) findViewById(R.id.btn_delete);
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
        mAlbumName = (TextView) findViewById(R.id.tlt_album_name);
        mMorePrompTextView = (TextView) findViewById(R.id.tlt_more_prompt);
        mImageGridView = (MyGridView) findViewById(R.id.grid_images);
        mMenusLayout = (LinearLayout) findViewById(R.id.layout_menus);
        mScrollView = (ScrollView) findViewById(R.id.scrollView_main);

        mCopyToButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);

        // Pull-up-to-load: on every touch it checks whether the prompt text under the grid has
        // come into view. It returns false so the scroll view still receives the event and
        // scrolls.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (!isAllPhotoAdded) {
                    lastY = mScrollView.getScrollY();
                    Log.v(TAG, "lastY :" + lastY);
                    // 上拉加载更多
                    int[] location = new int[2];
                    mMorePrompTextView.getLocationOnScreen(location);

                    int[] scrollLocation = new int[2];
                    mScrollView.getLocationOnScreen(scrollLocation);
                    Log.v(TAG,
                            "more height :" + mMorePrompTextView.getHeight()
                                    + " location :" + location[0] + ","
                                    + location[1] + " scroll height :"
                                    + mScrollView.getHeight() + " location :"
                                    + scrollLocation[0] + "," + scrollLocation[1]);

                    // Compares bottoms in screen coordinates. For example, a scroll view at y 100
                    // with height 800 ends at 900; a prompt at y 860 with height 40 ends at 900,
                    // and 900 <= 900 means it is fully visible.
                    if (mMorePrompTextView.getHeight() + location[1] <= mScrollView
                            .getHeight() + scrollLocation[1]) {
                        if (mMorePrompTextView.getVisibility() != View.VISIBLE) {
                            mMorePrompTextView.setVisibility(View.VISIBLE);
                        }
                        // Only lifting the finger while the prompt is fully visible sends a
                        // request; during the drag the text asks the user to let go.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            // 执行上拉加载更多
                            Log.v(TAG, "touch up add more");
                            if (NetworkHelper
                                    .isNetworkAvailable(getApplicationContext())) {

                                // Next page number from the current count. With 36 photos: 36/36 =
                                // 1 and the remainder is 0, so 1 + 1 = 2. With 40 photos: 1 with a
                                // remainder of 4, so 1 + 2 = 3.
                                int page_index = mAlbumInfo.getPhoto().size()
                                        / 36;
                                if (mAlbumInfo.getPhoto().size()
                                        % 36 > 0) {
                                    page_index += 2;
                                } else {
                                    page_index += 1;
                                }
                                final String moreURL = "https://api.example/api/server.php?action=activity:photos";
                                RequestMorePhotos request = new RequestMorePhotos();
                                request.setUserid(LoginState
                                        .getsLoginResponseInfo().getUserid());
                                request.setAlbum_id(mAlbumInfo.getAlbum_id());
                                // The page index is sent as a string, and the type is fixed at
                                // "1".
                                request.setPage_index(page_index + "");
                                request.setType("1");
                                // The dialog is shown before posting; update() dismisses it when
                                // the response for this action arrives.
                                mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
                                // The result comes back through update() and is recognised there
                                // by matching the same URL.
                                HttpManager.getInstance().post(moreURL,
                                        request, AlbumActivity.this);
                            } else {
                                mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
                            }
                        } else {
                            mMorePrompTextView.setText("松手加载更多");
                        }
                    } else if (location[1] < mScrollView.getHeight()
                            + scrollLocation[1]) {
                        if (mMorePrompTextView.getVisibility() != View.VISIBLE) {
                            mMorePrompTextView.setVisibility(View.VISIBLE);
                        }
                        mMorePrompTextView.setText("上拉加载更多");
                    }

                    // On release or cancel the text goes back to the pull-up prompt, replacing the
                    // release prompt set during the drag.
                    if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        if (mMorePrompTextView.getVisibility() != View.VISIBLE) {
                            mMorePrompTextView.setVisibility(View.VISIBLE);
                        }
                        mMorePrompTextView.setText("上拉加载更多");
                    }

                }
                return false;
            }
        });
    }

    private void initVar() {

        // When not logged in, the activity closes and login opens. mAlbumInfo stays null and
        // bindView is never queued.
        if (!LoginState.isLogin()
                || LoginState.getsLoginResponseInfo() == null) {
            finish();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            mAlbumInfo = (AlbumInfo) getIntent().getSerializableExtra(
                    INTENT_DATA_PICTURES);
            mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);

            // A first list shorter than 36 means there is no further page, so paging is turned off
            // at once and the all-loaded text is shown.
            if (mAlbumInfo.getPhoto().size() < 36) {
                isAllPhotoAdded = true;
                mHandler.sendEmptyMessage(HANDLE_ALL_PHOTOS_ADDED);
            }
        }
    }

    /**
     * Builds the grid adapter over the album's list and wires its tap and long-press callbacks,
     * which carry the selection logic.
     */
    private void bindView() {

        mAlbumName.setText(mAlbumInfo.getAlbum_name());
        // open showing thumb list
        mThumbAdapter = new AlbumImageThumbAdapter(this,
                mAlbumInfo.getPhoto());
        mThumbAdapter
                .setOnImageClickListener(new AlbumImageThumbAdapter.OnImageClickListener() {

                    @Override
                    public void onImageClick(final PhotoInfo photoInfo, View v) {
                        Log.v(TAG, "--- onImageClick ---");
                        // when it is in selectable mode , change selected
                        // status
                        if (isChoosable) {
                            // 先更改显示，然后更改所有选择了的图片的状态
                            CheckBox chooseCheckBox = (CheckBox) ((View) v
                                    .getParent())
                                    .findViewById(R.id.check_img_choose);

                            ImageView view = (ImageView) ((View) v.getParent())
                                    .findViewById(R.id.view_mask);

                            chooseCheckBox.setChecked(!chooseCheckBox
                                    .isChecked());

                            // 将选中的图片加入缓存
                            if (chooseCheckBox.isChecked()) {
                                if (!Cache.sChosenAlbumImageInfoList
                                        .contains(photoInfo)) {
                                    Cache.sChosenAlbumImageInfoList
                                            .add(photoInfo);
                                }
                            } else {
                                Cache.sChosenAlbumImageInfoList
                                        .remove(photoInfo);
                            }
                            // 更新主列表中的photo状态
                            photoInfo.setChecked(chooseCheckBox.isChecked());
                            mDeleteButton.setText("删除("
                                    + Cache.sChosenAlbumImageInfoList.size()
                                    + ")");
                        } else {
                            // Type "0" opens the in-app browser with the whole album and the
                            // tapped index. Any other type is handed to an ACTION_VIEW intent as
                            // video/mp4, using photo_path as the URI.
                            if (photoInfo.getType().equals("0")) {
                                position = mAlbumInfo.getPhoto().indexOf(
                                        photoInfo);
                                Intent intent = new Intent(AlbumActivity.this,
                                        PictureBrowserActivity.class);
                                intent.putExtra(INTENT_DATA_PICTURES,
                                        mAlbumInfo);
                                intent.putExtra("intent_data_index", position);
                                intent.putExtra("IS_DELETE", true);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(photoInfo.getPhoto_path());
                                intent.setDataAndType(uri, "video/mp4");
                                startActivity(intent);
                            }
                        }

                    }

                    @Override
                    public void onImageLongClick(PhotoInfo _photoInfo,
                            ViewGroup parent, View view, int position) {
                        Log.v(TAG, "--- onImageLongClick ---");
                        // A long press toggles the mode. Turning it off takes the same steps as
                        // cancelChoose: it clears the flags, queues the cache clear and refresh,
                        // and hides the menu.
                        isChoosable = !isChoosable;
                        if (!isChoosable) {
                            // 更改所有选择了的图片的状态（将标记变更为false）
                            for (PhotoInfo photoInfo : mAlbumInfo.getPhoto()) {
                                photoInfo.setChecked(false);
                            }
                            mHandler.sendEmptyMessage(HANDLE_UPDATE_IMAEG_CHOOSE_STATE);

                            Message msg = mHandler.obtainMessage(
                                    HANDLE_UPDATE_MENU_VISIBLE, false);
                            mHandler.sendMessage(msg);
                            return;
                        }
                        // 将位置为position的图片设为选中
                        AlbumImageThumbAdapter thumbAdapter = (AlbumImageThumbAdapter) ((GridView) parent)
                                .getAdapter();
                        PhotoInfo photoInfo = (PhotoInfo) thumbAdapter
                                .getItem(position);
                        photoInfo.setChecked(true);

                        CheckBox choosenCheckBox = (CheckBox) ((View) view
                                .getParent())
                                .findViewById(R.id.check_img_choose);
                        choosenCheckBox.setChecked(true);

                        // 将图片加入缓存
                        if (!Cache.sChosenAlbumImageInfoList
                                .contains(photoInfo))
                            Cache.sChosenAlbumImageInfoList.add(photoInfo);
                        // 显示菜单按钮
                        Message msg = mHandler.obtainMessage(
                                HANDLE_UPDATE_MENU_VISIBLE, true);
                        mHandler.sendMessage(msg);
                    }
                });
        mImageGridView.setAdapter(mThumbAdapter);
        mImageGridView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                            View view, int position, long id) {
                        // Consumes the grid's own long-click event; selection is driven by the
                        // adapter's onImageLongClick callback instead.
                        return true;
                    }
                });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_back:
            // Clears the shared selection so it does not carry over to the next screen that reads
            // it.
            Cache.sChosenAlbumImageInfoList.clear();
            finish();
            break;
        case R.id.btn_copy_to:
            // enter select album activity
            Intent intent = new Intent(AlbumActivity.this,
                    SelectAlbumActivity.class);
            // SelectAlbumActivity is brought to the front if it is already in the task, and is
            // started for a result under REQUEST_CODE_CHOOSE_ALBUM.
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_ALBUM);
            break;
        case R.id.btn_cancel:
            cancelChoose();

            break;
        case R.id.btn_delete:
            // 发送删除照片请求
            if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
                final String deleteURL = "https://api.example/api/server.php?action=activity:delete_photo";
                DeletePhotoRequest request = new DeletePhotoRequest();
                request.setAlbum_id(mAlbumInfo.getAlbum_id());
                request.setUserid(LoginState.getsLoginResponseInfo()
                        .getUserid());
                // Joins the chosen ids, each followed by a comma: ids 5 and 9 give "5,9,".
                StringBuilder builder = new StringBuilder();
                for (PhotoInfo info : Cache.sChosenAlbumImageInfoList) {
                    builder.append(info.getPhoto_id()).append(",");
                }
                request.setPhoto_ids(builder.toString());
                HttpManager.getInstance().post(deleteURL, request,
                        AlbumActivity.this);
            } else {
                mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Log.v(TAG, "--- update");
        HttpHelper.HttpResponseContent response = (HttpHelper.HttpResponseContent) data;
        // Picks the branch by the URL the request was posted to; responses for any other action
        // are ignored. Both branches dismiss the dialog before checking the status.
        if (response.getAction().equals(
                "https://api.example/api/server.php?action=activity:delete_photo")) {
            mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
            // 解析JSON为相应的实体
            if (response.getStatusCode() == 200) {
                Gson gson = new Gson();
                ResponseInfo responseInfo = gson.fromJson(
                        response.getResponseText(), ResponseInfo.class);
                // A result of "0" counts as success. The success message removes the photos and
                // ends selection, and the Cache flag is set so screens that read it reload their
                // activity list.
                if (responseInfo.getResult().equals("0")) {
                    // 执行更新操作
                    mHandler.sendEmptyMessage(HANDLE_ACTION_SUCCESS);
                    Cache.setNeedUpdateClassActivityList(true);
                } else {
                    Message message = mHandler.obtainMessage(
                            HANDLE_ACTION_ERROR, responseInfo.getMessage());
                    mHandler.sendMessage(message);
                }

            } else {
                mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
            }
        } else if (response.getAction().equals(
                "https://api.example/api/server.php?action=activity:photos")) {
            mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
            // 解析JSON为相应的实体
            if (response.getStatusCode() == 200) {
                Gson gson = new Gson();
                AlbumMorePhoteResponse responseInfo = gson.fromJson(
                        response.getResponseText(),
                        AlbumMorePhoteResponse.class);
                List<PhotoInfo> list = responseInfo.getList();
                // A page shorter than 36 is the last one, so paging stops.
                if (list.size() < 36) {
                    isAllPhotoAdded = true;
                    mHandler.sendEmptyMessage(HANDLE_ALL_PHOTOS_ADDED);
                }
                // Puts the existing photos ahead of the new page: 36 old plus 20 new gives a
                // 56-entry list in the old order. That list then becomes the album's list.
                list.addAll(0, mAlbumInfo.getPhoto());
                mAlbumInfo.setPhoto(list);
                mHandler.sendEmptyMessage(HANDLE_MORE_PHOTOS_ADDED);
            } else {
                mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
        default:
            break;
        }
    }

    /**
     * 取消选择
     */
    private void cancelChoose() {
        // Leaves selection mode. It runs on the cancel button and after every delete result; on
        // success the photos were already removed from the list by then.
        isChoosable = false;
        // 更改所有选择了的图片的状态（将标记变更为false）
        for (PhotoInfo photoInfo : mAlbumInfo.getPhoto()) {
            photoInfo.setChecked(false);
        }
        mHandler.sendEmptyMessage(HANDLE_UPDATE_IMAEG_CHOOSE_STATE);

        Message msg = mHandler.obtainMessage(HANDLE_UPDATE_MENU_VISIBLE, false);
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        // 这里需要判断照片列表是否已经改变
        if (Cache.isNeedUpdateStudentPocList()) {
            // When the Cache flag is set, the photo at Cache.getGetIndex() is removed from the
            // album list and the grid is redrawn.
            int pos = Cache.getGetIndex();
            mAlbumInfo.getPhoto().remove(pos);
            mThumbAdapter.notifyDataSetChanged();
        }
        // The flag is reset every time, so the removal happens once and a later resume does not
        // drop another photo.
        Cache.setNeedUpdateStudentPocList(false);
        super.onResume();
    }
}
