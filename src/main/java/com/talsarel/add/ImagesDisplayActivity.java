package com.talsarel.add;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talsarel.BaseActivity;
import com.talsarel.R;
import com.talsarel.adapter.LocalFolderListAdapter;
import com.talsarel.common.Cache;
import com.talsarel.common.pojo.DayImages;
import com.talsarel.common.pojo.ImageFloder;
import com.talsarel.common.pojo.LocalImageInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 本地相册: the local multi-image picker. The device's images (MediaStore) are listed by folder,
 * newest first, each folder's images grouped by day. A tap toggles an image in
 * Cache.sChosenLocalImageInfoList, up to "intent_data_img_num_limit" images in that list; "完成"
 * returns RESULT_OK with the choice left there. Without "add" the picker starts from an empty
 * choice; with it the caller's current choice stays and counts. Back restores the choice as it
 * was on opening and returns RESULT_CANCELED.
 */
public class ImagesDisplayActivity extends BaseActivity implements View.OnClickListener,
        LocalFolderListAdapter.LocalAlbumSelOnItemClickListener {

    public final static String INTENT_DATA_IMG_NUM_LIMIT = "intent_data_img_num_limit";
    /** The limit when the caller names none (UploadActivity), as for an album upload from AddActivity. */
    private final static int DEFAULT_NUM_LIMIT = 90;

    private ListView mFolderListView;
    private TextView mDoneButton;
    private final ArrayList<ImageFloder> mImageFloderList = new ArrayList<ImageFloder>();
    private LocalFolderListAdapter mFolderListAdapter;
    private int mNumLimit;
    /** The choice as it was when the picker opened, restored on back. */
    private List<LocalImageInfo> mChosenOnOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_display);
        mNumLimit = getIntent().getIntExtra(INTENT_DATA_IMG_NUM_LIMIT,
                getIntent().getIntExtra("intent_data_num_limit", DEFAULT_NUM_LIMIT));
        if (!getIntent().getBooleanExtra("add", false)) {
            Cache.sChosenLocalImageInfoList.clear();
        }
        mChosenOnOpen = new ArrayList<LocalImageInfo>(Cache.sChosenLocalImageInfoList);

        mFolderListView = (ListView) findViewById(R.id.local_folder_list);
        mFolderListView.setEmptyView(findViewById(R.id.tv_no_image));
        mDoneButton = (TextView) findViewById(R.id.btn_done);
        mDoneButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        mFolderListAdapter = new LocalFolderListAdapter(this, this, mImageFloderList);
        mFolderListView.setAdapter(mFolderListAdapter);
        showChosenCount();

        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageFloder> folders = queryImageFloders();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mImageFloderList.addAll(folders);
                        mFolderListAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * The device's images, newest first, by folder (one ImageFloder per directory, in the order of
     * its newest image) and, inside a folder, by day. An image already chosen keeps its
     * LocalImageInfo, so it shows as chosen.
     */
    private ArrayList<ImageFloder> queryImageFloders() {
        ArrayList<ImageFloder> folders = new ArrayList<ImageFloder>();
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT };
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return folders;
        }
        ImageFloderComparator comparator = new ImageFloderComparator();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // folder path -> day of its last DayImages
        Map<String, String> lastDayOfFloder = new HashMap<String, String>();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File dir = new File(path).getParentFile();
                String dirPath = dir == null ? "/" : dir.getAbsolutePath();
                String name = cursor.getString(1);
                ImageFloder floder = new ImageFloder(dirPath, name != null ? name : (dir == null ? "/" : dir.getName()));
                ImageFloder known = null;
                for (ImageFloder f : folders) {
                    if (comparator.compare(f, floder) == 0) {
                        known = f;
                        break;
                    }
                }
                if (known == null) {
                    folders.add(floder);
                    known = floder;
                }
                String day = dayFormat.format(new Date(cursor.getLong(2) * 1000L));
                List<DayImages> days = known.getDayImagesList();
                if (days.isEmpty() || !day.equals(lastDayOfFloder.get(dirPath))) {
                    days.add(new DayImages());
                    lastDayOfFloder.put(dirPath, day);
                }
                LocalImageInfo info = chosenOnOpen(path);
                if (info == null) {
                    info = new LocalImageInfo(path);
                } else {
                    info.setChecked(true);
                }
                info.setWidth(cursor.getInt(3));
                info.setHeight(cursor.getInt(4));
                days.get(days.size() - 1).getImageInfoList().add(info);
            }
        } finally {
            cursor.close();
        }
        return folders;
    }

    private LocalImageInfo chosenOnOpen(String path) {
        for (LocalImageInfo info : mChosenOnOpen) {
            if (path.equals(info.getPath())) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void onItemLocalAlbumSelClickEvent(LocalImageInfo loacalImageInfo) {
        if (Cache.sChosenLocalImageInfoList.contains(loacalImageInfo)) {
            Cache.sChosenLocalImageInfoList.remove(loacalImageInfo);
            loacalImageInfo.setChecked(false);
        } else if (Cache.sChosenLocalImageInfoList.size() >= mNumLimit) {
            showToast(getString(R.string.images_display_limit, mNumLimit));
        } else {
            loacalImageInfo.setChecked(true);
            Cache.sChosenLocalImageInfoList.add(loacalImageInfo);
        }
        showChosenCount();
    }

    private void showChosenCount() {
        mDoneButton.setText(getString(R.string.images_display_done, Cache.sChosenLocalImageInfoList.size(), mNumLimit));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            onBackPressed();
            break;
        case R.id.btn_done:
            if (Cache.sChosenLocalImageInfoList.isEmpty()) {
                showToast(getString(R.string.images_display_none));
            } else {
                setResult(RESULT_OK);
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed() {
        Cache.sChosenLocalImageInfoList.clear();
        Cache.sChosenLocalImageInfoList.addAll(mChosenOnOpen);
        setResult(RESULT_CANCELED);
        finish();
    }
}
