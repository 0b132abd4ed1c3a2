/*
 * Lets a logged-in user pick photos, up to a limit, from an album passed in the launching intent,
 * and keeps the picks in the shared Cache.sChosenAlbumImageInfoList. onCreate runs initVar, which
 * reads the album and the limit and posts HANDLE_VAR_INITIALIZED, so bindView runs on the handler
 * after initView has found the views. bindView attaches a thumbnail adapter and a scroll touch
 * listener. Pulling past the bottom posts a paged photo request through HttpManager with this
 * activity as the observer. update then merges the returned page into the album and posts a
 * refresh, and all view changes go through mHandler.
 */
package com.talsarel.index.growbook;

import android.app.Activity;
import android.content.Intent;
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
import com.talsarel.common.Cache;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.NetLoadingDialog;
import com.talsarel.index.album.AlbumImageThumbAdapter;
import com.talsarel.index.album.AlbumMorePhoteResponse;
import com.talsarel.index.album.RequestMorePhotos;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SelectImgActivity extends Activity implements View.OnClickListener,
		Observer {
	private static final String TAG = SelectImgActivity.class.getSimpleName();

	/**
	 * Posted by initVar so that bindView runs only after initView, which onCreate calls
	 * afterwards, has looked up the views.
	 */
	private static final int HANDLE_VAR_INITIALIZED = 11;

	public static final int HANDLE_NET_ERROR_PROMPT = 12;
	public static final int HANDLE_NET_NOT_AVAILABLE = 13;
	public static final int HANDLE_HTTP_ERROR = 14;
	public static final int HANDLE_ACTION_SUCCESS = 15;
	public static final int HANDLE_ACTION_ERROR = 16;
	private static final int HANDLE_UPDATE_IMAEG_CHOOSE_STATE = 17;
	private static final int HANDLE_UPDATE_MENU_VISIBLE = 18;
	public static final int HANDLE_MORE_PHOTOS_ADDED = 19;
	public static final int HANDLE_ALL_PHOTOS_ADDED = 20;
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 22;
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 23;

	private static final int REQUEST_CODE_CHOOSE_ALBUM = 21;

	public static final String INTENT_DATA_PICTURES = "intent_data_pictures";

	private Button mCopyToButton;
	private Button mCancelButton;
	private Button mDeleteButton;
	private ImageButton mBackButton;
	private TextView mAlbumName;
	private GridView mImageGridView;
	private ScrollView mScrollView;
	private LinearLayout mMenusLayout;
	private TextView mMorePrompTextView;

	private AlbumImageThumbAdapter mThumbAdapter;

	private AlbumInfo mAlbumInfo;

	private NetLoadingDialog mDailog;

	/**
	 * Set when the first batch has fewer than 36 photos or a fetched page returns fewer than 36;
	 * while it is set, the scroll listener requests no more pages.
	 */
	private boolean isAllPhotoAdded = false;

	/**
	 * Never set to false in this class; it gates the toggle in the thumbnail click handler.
	 */
	private boolean isChoosable = true;

	/**
	 * Most entries allowed in Cache.sChosenAlbumImageInfoList, read from the intent extra with a
	 * default of 1.
	 */
	private int numLimit = 1;

	/**
	 * Created during field initialization on the main thread, so it runs its view updates there;
	 * update and the touch listener post to it rather than touching views themselves.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_VAR_INITIALIZED:
				bindView();
				break;
			case HANDLE_ALL_PHOTOS_ADDED:
				mMorePrompTextView.setText("全部加载完毕");
				break;
			case HANDLE_MORE_PHOTOS_ADDED:
				// Points the adapter at the album's current list again, because update swaps a new
				// list object in through setPhoto.
				mThumbAdapter.setData(mAlbumInfo.getPhoto());
				mThumbAdapter.notifyDataSetChanged();
				break;
			case HANDLE_UPDATE_IMAEG_CHOOSE_STATE:
				// Clears the shared selection after cancelChoose has unchecked each PhotoInfo,
				// then redraws the grid.
				Cache.sChosenAlbumImageInfoList.clear();
				mThumbAdapter.notifyDataSetChanged();
				break;
			case HANDLE_ACTION_SUCCESS:
				Toast.makeText(getApplicationContext(), "操作成功",
						Toast.LENGTH_LONG).show();
				// Drops each chosen photo from the album list before cancelChoose resets the
				// selection; List.remove matches by PhotoInfo.equals.
				for (PhotoInfo info : Cache.sChosenAlbumImageInfoList) {
					mAlbumInfo.getPhoto().remove(info);
				}
				cancelChoose();
				break;
			case HANDLE_ACTION_ERROR:
				Toast.makeText(getApplicationContext(),
						"操作失败 " + (String) msg.obj, Toast.LENGTH_LONG).show();
				cancelChoose();
				break;
			case HANDLE_HTTP_ERROR:
			case HANDLE_NET_ERROR_PROMPT:
				Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG)
						.show();
				break;
			case HANDLE_NET_NOT_AVAILABLE:
				Toast.makeText(getApplicationContext(), "网络不可用！",
						Toast.LENGTH_LONG).show();
				break;
			case HANDLE_UPDATE_MENU_VISIBLE:
				// msg.obj must be a Boolean; cancelChoose sends false.
				boolean isMenuVisible = (boolean) msg.obj;
				if (isMenuVisible) {
					mMenusLayout.setVisibility(LinearLayout.VISIBLE);
					mDeleteButton.setText("删除(" + 1 + ")");
				} else {
					mMenusLayout.setVisibility(LinearLayout.GONE);
				}
				break;
			case HANDLE_SHOW_PROGRESS_DIALOG:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(SelectImgActivity.this);
				}
				mDailog.loading();
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG:
				// Expects an earlier show message to have created mDailog.
				mDailog.dismissDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);

		initVar();

		initView();
	}

	private void initView() {
		mCopyToButton = (Button) findViewById(R.id.btn_copy_to);
		mCancelButton = (Button) findViewById(R.id.btn_cancel);
		mDeleteButton = (Button) findViewById(R.id.btn_delete);

		mBackButton = (ImageButton) findViewById(R.id.btn_back);
		mAlbumName = (TextView) findViewById(R.id.tlt_album_name);
		mImageGridView = (GridView) findViewById(R.id.grid_images);
		mMenusLayout = (LinearLayout) findViewById(R.id.layout_menus);
		mScrollView = (ScrollView) findViewById(R.id.scrollView_main);
		mMorePrompTextView = (TextView) findViewById(R.id.tlt_more_prompt);

		mCopyToButton.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mDeleteButton.setOnClickListener(this);
	}

	private void initVar() {
		// Without a login session the activity finishes and opens the login screen instead.
		if (LoginState.isLogin() && LoginState.getsLoginResponseInfo() != null) {
			mAlbumInfo = (AlbumInfo) getIntent().getSerializableExtra(
					INTENT_DATA_PICTURES);

			// Marks album photos that are already in the shared selection as checked, so a
			// reopened picker shows earlier choices; the match uses indexOf and so depends on
			// PhotoInfo.equals.
			if (mAlbumInfo.getPhoto() != null
					&& mAlbumInfo.getPhoto().size() > 0) {
				for (PhotoInfo info : Cache.sChosenAlbumImageInfoList) {
					int pos = mAlbumInfo.getPhoto().indexOf(info);
					if (pos >= 0) {
						mAlbumInfo.getPhoto().get(pos).setChecked(true);
					}
				}
			}

			if (mAlbumInfo.getPhoto() == null) {
				mAlbumInfo.setPhoto(new ArrayList<PhotoInfo>());
			}

			// A first batch smaller than one 36-photo page means there is nothing more to fetch;
			// for example, 20 photos marks the album complete and shows the finished prompt.
			if (mAlbumInfo.getPhoto().size() < 36) {
				isAllPhotoAdded = true;
				mHandler.sendEmptyMessage(HANDLE_ALL_PHOTOS_ADDED);
			}

			numLimit = getIntent().getIntExtra("intent_data_num_limit", 1);

			mHandler.sendEmptyMessage(HANDLE_VAR_INITIALIZED);
		} else {
			this.finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}

	}

	private void bindView() {
		mAlbumName.setText(mAlbumInfo.getAlbum_name());
		mThumbAdapter = new AlbumImageThumbAdapter(this,
				mAlbumInfo.getPhoto());
		mThumbAdapter
				.setOnImageClickListener(new AlbumImageThumbAdapter.OnImageClickListener() {
					@Override
					public void onImageClick(final PhotoInfo photoInfo,
							View v) {
						// Toggles the tapped cell's checkbox, found through the tapped view's
						// parent, then reverts it if the selection is already full.
						if (isChoosable) {
							CheckBox checkBox = (CheckBox) ((View) v
									.getParent())
									.findViewById(R.id.check_img_choose);
							ImageView viewMask = (ImageView) ((View) v
									.getParent()).findViewById(R.id.view_mask);
							checkBox.setChecked(!checkBox.isChecked());

							if (checkBox.isChecked()) {
								// With numLimit 1 and one photo already chosen, size 1 >= 1, so
								// the new check is undone and a toast shows the limit.
								if (Cache.sChosenAlbumImageInfoList.size() >= numLimit) {
									checkBox.setChecked(false);
									Toast.makeText(SelectImgActivity.this,
											"最多选择" + numLimit + "张",
											Toast.LENGTH_SHORT).show();
								}
							}

							// Syncs the shared list with the final checkbox state and adds no
							// duplicates, then mirrors the state into the PhotoInfo flag.
							if (checkBox.isChecked()) {
								if (!Cache.sChosenAlbumImageInfoList
										.contains(photoInfo)) {
									Cache.sChosenAlbumImageInfoList
											.add(photoInfo);
								}
							} else {
								Cache.sChosenAlbumImageInfoList
										.remove(photoInfo);
							}

							photoInfo.setChecked(checkBox.isChecked());
						}
					}

					@Override
					public void onImageLongClick(PhotoInfo _photoInfo,
							ViewGroup parent, View view, int position) {
						Log.v(TAG, "--- onImageLongClick ---");
					}
				});
		// Returning true consumes long presses on the grid.
		mImageGridView.setAdapter(mThumbAdapter);
		mImageGridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return true;
					}
				});

		// Pull-up-to-load: each touch checks whether the bottom prompt lies fully inside the
		// scroll view's on-screen bounds and, on release there, requests the next page. Returning
		// false leaves the gesture to the scroll view.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			private int lastY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isAllPhotoAdded) {
					lastY = mScrollView.getScrollY();
					Log.v(TAG, "lastY :" + lastY);

					int[] location = new int[2];
					mMorePrompTextView.getLocationOnScreen(location);
					int[] s_location = new int[2];
					mScrollView.getLocationOnScreen(s_location);
					Log.v(TAG, "more height :"
							+ mMorePrompTextView.getHeight() + " location :"
							+ location[0] + "," + location[1]
							+ " scroll height :" + mScrollView.getHeight()
							+ " location :" + s_location[0] + ","
							+ s_location[1]);
					// Compares screen y coordinates: the prompt is fully visible when its bottom
					// edge is at or above the scroll view's bottom edge.
					if (mMorePrompTextView.getHeight() + location[1] <= mScrollView
							.getHeight() + s_location[1]) {
						if (mMorePrompTextView.getVisibility() != View.VISIBLE) {
							mMorePrompTextView.setVisibility(View.VISIBLE);
						}

						if (event.getAction() == MotionEvent.ACTION_UP) {
							Log.v(TAG, "touch up add more");
							if (NetworkHelper
									.isNetworkAvailable(getApplicationContext())) {
								// Picks the 1-based page from the count loaded so far at 36 per
								// page: 72 photos gives 72/36+1 = 3, and 40 photos gives 40/36+2 =
								// 3 as well.
								int page_index = mAlbumInfo.getPhoto().size() / 36;
								if (mAlbumInfo.getPhoto().size() % 36 > 0) {
									page_index += 2;
								} else {
									page_index += 1;
								}

								RequestMorePhotos request = new RequestMorePhotos();
								request.setUserid(LoginState
										.getsLoginResponseInfo().getUserid());
								request.setAlbum_id(mAlbumInfo.getAlbum_id());
								request.setPage_index("" + page_index);
								request.setType("1");
								// update dismisses this dialog when the photos response arrives.
								mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
								HttpManager
										.getInstance()
										.post("https://v1.server.example/api/server.php?action=activity:photos",
												request,
												SelectImgActivity.this);
							} else {
								mHandler.sendEmptyMessage(HANDLE_NET_NOT_AVAILABLE);
							}
						} else {
							mMorePrompTextView.setText("松手加载更多");
						}
					} else if (location[1] < mScrollView.getHeight()
							+ s_location[1]) {
						if (mMorePrompTextView.getVisibility() != View.VISIBLE) {
							mMorePrompTextView.setVisibility(View.VISIBLE);
						}

						mMorePrompTextView.setText("上拉加载更多");
					}

					// After any release or cancel the prompt text is reset, which overwrites the
					// release hint set above.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_cancel:
			cancelChoose();
			break;
		default:
			break;
		}

	}

	/**
	 * Hands all UI work to mHandler; only responses for the photos action are processed here.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG, "--- update");
		final HttpHelper.HttpResponseContent content = (HttpHelper.HttpResponseContent) data;
		if (content.getAction().equals(
				"https://v1.server.example/api/server.php?action=activity:delete_photo")) {
		} else if (content.getAction().equals(
				"https://v1.server.example/api/server.php?action=activity:photos")) {
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			if (content.getStatusCode() == 200) {
				Gson gson = new Gson();
				AlbumMorePhoteResponse morePhotos = gson.fromJson(
						content.getResponseText(),
						AlbumMorePhoteResponse.class);

				List<PhotoInfo> tmp = morePhotos.getList();
				// A page shorter than 36 is the last one.
				if (tmp.size() < 36) {
					isAllPhotoAdded = true;
					mHandler.sendEmptyMessage(HANDLE_ALL_PHOTOS_ADDED);
				}
				// Puts the existing photos ahead of the fetched page so the order stays
				// old-then-new, then makes the combined list the album's list.
				tmp.addAll(0, mAlbumInfo.getPhoto());
				mAlbumInfo.setPhoto(tmp);
				mHandler.sendEmptyMessage(HANDLE_MORE_PHOTOS_ADDED);
			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CHOOSE_ALBUM: {

			break;
		}
		default:
			break;
		}
	}

	/**
	 * Unchecks every album photo, then queues clearing the shared selection and hiding the menu
	 * bar, in that order.
	 */
	private void cancelChoose() {
		for (PhotoInfo info : mAlbumInfo.getPhoto()) {
			info.setChecked(false);
		}
		mHandler.sendEmptyMessage(HANDLE_UPDATE_IMAEG_CHOOSE_STATE);
		Message msg = mHandler.obtainMessage(HANDLE_UPDATE_MENU_VISIBLE,
				Boolean.valueOf(false));
		mHandler.sendMessage(msg);
	}

}
