/*
 * Shows one post, passed in through the launching Intent, as a list header, and fills the comment
 * list below it from the server. onCreate runs initView, initVar and bindView in that order: first
 * the views and adapter, then the post is read and a comment-list request is posted, then the tag
 * and the pull-to-refresh listener are set up. Requests go through HttpManager with this activity
 * as Observer, so update() gets each response, tells a comment post from a comment-list reply by
 * its action string, and passes every UI change to mHandler as a message. A successful comment
 * post triggers a new comment-list request, so the list and reply count reload after each reply.
 */
package com.talsarel.index.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PictureBrowserActivity;
import com.talsarel.common.pojo.AlbumInfo;
import com.talsarel.common.pojo.Dynamic;
import com.talsarel.common.pojo.DynamicCommentInfo;
import com.talsarel.common.pojo.PhotoInfo;
import com.talsarel.common.pojo.ResponseInfo;
import com.talsarel.common.utils.AsyncImageDisplayManager;
import com.talsarel.common.utils.HttpHelper;
import com.talsarel.common.utils.HttpManager;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.NetLoadingDialog;
import com.example.pulltorefresh.PullToRefreshBase;
import com.example.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class DynamicDetailsActivity extends Activity implements View.OnClickListener, Observer {
	private static final String TAG = DynamicDetailsActivity.class.getSimpleName();

	/**
	 * Message codes for mHandler; update() and the click paths send these codes instead of
	 * touching the views directly.
	 */
	private static final int HANDLE_SHOW_PROGRESS_DIALOG = 21;// 显示对话框
	private static final int HANDLE_DISMISS_PROGRESS_DIALOG = 22;// 取消对话框
	private static final int HANDLE_PULL_REFRESH_COMPLETE = 23;// 下拉刷新完成
	private static final int HANDLE_COMMENT_SUCCESS = 32;//回帖成功
	private static final int HANDLE_COMMENT_ERROR = 33;//回帖失败
	private static final int HANDLE_UPDATE_COMMENT = 34;
	private static final int HANDLE_UPDATE_COMMENT_ERROR = 35;
	private static final int HANDLE_NET_UNAVAILABLE = 36;//网络不可用
	private static final int HANDLE_HTTP_ERROR = 39;//网络异常

	private PullToRefreshListView pToRefreshListView;
	private TextView contextTV;
	private TextView sumTV;

	private Button replyBt;
	private EditText replyEdt;

	private ImageView headView;
	private ImageView imageView;
	private TextView nameTV;
	private TextView createTimeTV;

	private CheckBox tagCheckBox;

	private ImageButton mBackButton;

	private Dynamic mDynamic;
	/**
	 * Comments shown under the header. update() replaces this reference with the parsed server
	 * list, and HANDLE_UPDATE_COMMENT then gives that list to the adapter.
	 */
	private List<DynamicComment> adapterData = new ArrayList<DynamicComment>();

	/**
	 * Created on the first show-dialog message and reused after that.
	 */
	private NetLoadingDialog mDailog;

	private AsyncImageDisplayManager mAsyncImageDisplayManager;

	private DynamicInfoAdapter mAdapter;

	private ListView listView;

	private Context mContext;

	/**
	 * 当前类的全局的Handler 用来响应各种消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLE_SHOW_PROGRESS_DIALOG:
				if (mDailog == null) {
					mDailog = new NetLoadingDialog(DynamicDetailsActivity.this);
				}
				mDailog.loading();
				break;
			case HANDLE_DISMISS_PROGRESS_DIALOG:
				if (mDailog != null) {
					mDailog.dismissDialog();
				}
				break;
			case HANDLE_PULL_REFRESH_COMPLETE:
				pToRefreshListView.onRefreshComplete();
				break;
			
			case HANDLE_COMMENT_SUCCESS:
				Toast.makeText(DynamicDetailsActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_COMMENT_ERROR:
				// msg.obj carries the server's message string, which update() reads from the
				// parsed response.
				Toast.makeText(DynamicDetailsActivity.this, "评论失败," + (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_UPDATE_COMMENT:
				// Reuses the attached adapter when it is a DynamicInfoAdapter and only swaps its
				// list; otherwise a new adapter is set. Either way, the header's reply count is
				// then rewritten from the number of loaded comments, e.g. 7 comments gives "7",
				// replacing the count that came with the post.
				ListAdapter ad = listView.getAdapter();
				if (ad == null || !(ad instanceof DynamicInfoAdapter)) {
					mAdapter = new DynamicInfoAdapter(DynamicDetailsActivity.this, adapterData);
					listView.setAdapter(mAdapter);
				} else {
					mAdapter = (DynamicInfoAdapter) ad;
					mAdapter.setData(adapterData);
					mAdapter.notifyDataSetChanged();
				}
				mDynamic.setReplies(adapterData.size() + "");
				sumTV.setText(mDynamic.getReplies());
				break;
			case HANDLE_UPDATE_COMMENT_ERROR:
				Toast.makeText(DynamicDetailsActivity.this, "加载评论出错 " + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_NET_UNAVAILABLE:
				Toast.makeText(DynamicDetailsActivity.this, "网络不可用", Toast.LENGTH_SHORT).show();
				break;
			case HANDLE_HTTP_ERROR:
				Toast.makeText(DynamicDetailsActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			if (pToRefreshListView != null)
				//无论加载data是否成功,都关闭下拉刷新
				pToRefreshListView.onRefreshComplete();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_info);
		mContext = this;

		initView();

		initVar();

		bindView();
	}

	/**
	 * The post layout is inflated on its own and added as a list header, so the post scrolls with
	 * its comments. Its views are looked up in that header, while the reply box and back button
	 * come from the activity layout. The header is added before setAdapter, the order older
	 * ListView releases require.
	 */
	private void initView() {
		//1.UI相关元素的初始化
		View headView = LayoutInflater.from(this).inflate(R.layout.item_dyncamic_list, null);
		pToRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);

		contextTV = (TextView) headView.findViewById(R.id.context_tv);
		imageView = (ImageView) headView.findViewById(R.id.imageView);
		// The local headView variable shadows the field; this.headView is the avatar ImageView
		// inside the header layout.
		this.headView = (ImageView) headView.findViewById(R.id.headView);
		nameTV = (TextView) headView.findViewById(R.id.mumNameTv);
		createTimeTV = (TextView) headView.findViewById(R.id.time_tv);
		sumTV = (TextView) headView.findViewById(R.id.message_sum_tv);

		replyEdt = (EditText) findViewById(R.id.reply_edt);
		replyBt = (Button) findViewById(R.id.reply_bt);

		tagCheckBox = (CheckBox) headView.findViewById(R.id.check_tag);

		mBackButton = (ImageButton) findViewById(R.id.back_bt);

		//2.动态内容作为列表头部,评论列表使用适配器
		listView = pToRefreshListView.getRefreshableView();

		listView.addHeaderView(headView);
		mAdapter = new DynamicInfoAdapter(this, adapterData);
		listView.setAdapter(mAdapter);

		//3.设置事件监听对象等信息
		tagCheckBox.setClickable(false);
		replyBt.setOnClickListener(this);
		mBackButton.setOnClickListener(this);
	}

	/**
	 * Reads the post from the Intent extra; when there is none, no image loader is made and no
	 * request is sent. With a post, it points the image loader at the app cache directory, fills
	 * the header, and posts the comment-list request when the network is up; the reply arrives
	 * later in update().
	 */
	private void initVar() {
		//4.执行异步任务
		Intent intent = getIntent();
		if (intent != null) {
			mDynamic = (Dynamic) intent.getSerializableExtra("9");
		}
		if (mDynamic != null) {
			mAsyncImageDisplayManager = new AsyncImageDisplayManager();
			String cacheDir = mContext.getCacheDir().getAbsolutePath();
			mAsyncImageDisplayManager.setLocalCacheDir(cacheDir);

			setStaticHead();

			boolean isNetAvailabel = NetworkHelper.isNetworkAvailable(this.getApplicationContext());
			if (isNetAvailabel) {
				loadWithNet();
				
				String action = "https://v1.api-server.example/api/server.php?action=dynamic:comment_list";
				// The request body is hand-built JSON holding only the post's tid, e.g. tid 42
				// gives {"tid":"42"}.
				String jsonRequest = "{\"tid\":\"" + mDynamic.getTid() + "\"}";
				HttpManager.getInstance().post(action, jsonRequest, this);
			} else {
				Toast.makeText(DynamicDetailsActivity.this, "请检查网络连接", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * Sizes the header from the screen width: the avatar is a square one tenth of the width, and
	 * the picture is a quarter of the width tall and 4:3 wide. E.g. on a 1080 px screen the avatar
	 * is 108x108 and the picture 360 wide by 270 tall.
	 */
	private void setStaticHead() {
		this.headView.getLayoutParams().width = UIUtil.getScreenWidth(this) / 10;
		this.headView.getLayoutParams().height = UIUtil.getScreenWidth(this) / 10;
		final int height = UIUtil.getScreenWidth(this) / 4;
		final int width = height * 4 / 3;
		imageView.getLayoutParams().width = width;
		imageView.getLayoutParams().height = height;

		final Dynamic item = mDynamic;
		nameTV.setText(item.getAuthor());
		createTimeTV.setText(item.getLastpost());
		contextTV.setText(item.getMessage());
		sumTV.setText(item.getReplies());

		String url = item.getPicture_thumb();
		imageView.setTag(url);
		// With a null or empty thumbnail URL the picture is hidden and gets no click handler.
		// Otherwise a tap opens the picture browser on a one-photo album with the thumbnail and
		// full picture paths, starting at index 0.
		if (item.getPicture_thumb() != null && !item.getPicture_thumb().equals("")) {
			mAsyncImageDisplayManager.displayImage(imageView, url, width, height, null);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlbumInfo albumInfo = new AlbumInfo();
					PhotoInfo photoInfo = new PhotoInfo();
					photoInfo.setPhoto_thumb(mDynamic.getPicture_thumb());
					photoInfo.setPhoto_path(mDynamic.getPicture());
					List<PhotoInfo> list = new ArrayList<PhotoInfo>();
					list.add(photoInfo);
					albumInfo.setPhoto(list);
					Intent intent = new Intent(DynamicDetailsActivity.this, PictureBrowserActivity.class);
					intent.putExtra("intent_data_pictures", albumInfo);
					intent.putExtra("intent_data_index", 0);
					DynamicDetailsActivity.this.startActivity(intent);
				}
			});
		} else {
			imageView.setVisibility(View.GONE);
		}

		// The default avatar is set first so it shows until the async load replaces it. Here both
		// sizes are passed as 0, while the picture above passes its laid-out size.
		headView.setImageResource(R.drawable.default_small);
		mAsyncImageDisplayManager.displayImage(headView, item.getFace(), 0, 0, null);
	}

	private void loadFromLocal() {
	}

	/**
	 * Shows the tag on the checkbox, or hides it when the tag is null or empty. Then
	 * pull-to-refresh is wired to post the comment-list request again, or, with no network, to
	 * send a message whose handling also ends the refresh.
	 */
	private void bindView() {
		if (mDynamic.getTag() != null && !mDynamic.getTag().equals("")) {
			tagCheckBox.setText(mDynamic.getTag());
		} else {
			tagCheckBox.setVisibility(View.GONE);
		}

		//设置下拉刷新监听事件
		pToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				boolean isNetAvailabel = NetworkHelper.isNetworkAvailable(DynamicDetailsActivity.this
						.getApplicationContext());
				if (isNetAvailabel) {
					//1.若有网络,优先走网络请求
					loadWithNet();
					String action = "https://v1.api-server.example/api/server.php?action=dynamic:comment_list";
					String jsonRequest = "{\"tid\":\"" + mDynamic.getTid() + "\"}";
					HttpManager.getInstance().post(action, jsonRequest, DynamicDetailsActivity.this);
				} else {
					//2.若网络不可用状态,直接关闭下拉刷新
					mHandler.sendEmptyMessage(HANDLE_NET_UNAVAILABLE);
				}
			}
		});
	}

	/**
	 * 从网络加载,默认为空实现
	 */
	protected void loadWithNet() {
	}

	/**
	 * Shows the loading dialog before sending; update() dismisses it when the comment response
	 * arrives.
	 */
	public void reply(View v) {
		boolean isNetAvailabel = NetworkHelper.isNetworkAvailable(this.getApplicationContext());
		if (isNetAvailabel) {
			mHandler.sendEmptyMessage(HANDLE_SHOW_PROGRESS_DIALOG);
			sendReply();
		} else {
			Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the comment from the logged-in user's name and id, the trimmed text and the post's
	 * tid, then posts it. The input box is cleared right after posting, before any response comes
	 * back. Empty or whitespace-only text sends nothing.
	 */
	private void sendReply() {
		String content = replyEdt.getText().toString().trim();
		if (!content.equals("")) {
			mHandler.sendMessage(mHandler.obtainMessage(100));
			DynamicCommentInfo commentInfo = new DynamicCommentInfo();
			commentInfo.setAuthor(LoginState.getsLoginResponseInfo().getUname());
			commentInfo.setAuthorid(LoginState.getsLoginResponseInfo().getUserid());
			commentInfo.setIs_teacher("1");
			commentInfo.setMessage(content);
			commentInfo.setTid(mDynamic.getTid());

			HttpManager.getInstance().post("https://v1.api-server.example/api/server.php?action=dynamic:comment", commentInfo, this);
			replyEdt.setText("");
		}
	}

	/**
	 * The reply button checks the network and non-empty text here, and reply() and sendReply()
	 * check them again, so a reply needs both at send time.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		case R.id.reply_bt:
			if (NetworkHelper.isNetworkAvailable(this.getApplicationContext())) {
				if (replyEdt.getText().toString().trim().equals("")) {
					Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
				} else {
					reply(v);
				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_NET_UNAVAILABLE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * HttpManager calls this with an HttpHelper.HttpResponseContent, and the response's action
	 * string picks the branch; responses for any other action are ignored. Only a 200 status is
	 * parsed. The result field must be "0" for success; any other result shows the server's
	 * message, and any other status shows the network-error toast.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Log.v(TAG, "--- update");
		HttpHelper.HttpResponseContent responseContent = (HttpHelper.HttpResponseContent) data;
		if (responseContent.getAction().equals("https://v1.api-server.example/api/server.php?action=dynamic:comment")) {
			Log.v(TAG, "dynamic comment :" + responseContent.getStatusCode());
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				ResponseInfo responseInfo = gson.fromJson(responseContent.getResponseText(), ResponseInfo.class);
				// After a successful comment the full list is requested again, so the new comment
				// and the updated count appear.
				if (responseInfo.getResult().equals("0")) {
					mHandler.sendEmptyMessage(HANDLE_COMMENT_SUCCESS);
					if (NetworkHelper.isNetworkAvailable(this.getApplicationContext())) {// 获取全部评论
						String action = "https://v1.api-server.example/api/server.php?action=dynamic:comment_list";
						String jsonRequest = "{\"tid\":\"" + mDynamic.getTid() + "\"}";
						HttpManager.getInstance().post(action, jsonRequest, this);
					}
				} else {
					Message msg = mHandler.obtainMessage(HANDLE_COMMENT_ERROR, responseInfo.getMessage());
					mHandler.sendMessage(msg);
				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}
		} else if (responseContent.getAction().equals("https://v1.api-server.example/api/server.php?action=dynamic:comment_list")) {
			// The dialog and the refresh spinner are closed before parsing, so they end whether
			// the request fails or succeeds.
			mHandler.sendEmptyMessage(HANDLE_DISMISS_PROGRESS_DIALOG);
			mHandler.sendEmptyMessage(HANDLE_PULL_REFRESH_COMPLETE);

			if (responseContent.getStatusCode() == 200) {
				Gson gson = new Gson();
				DynamicCommentResponse dynamicCommentResponse = gson.fromJson(responseContent.getResponseText(),
						DynamicCommentResponse.class);
				if (dynamicCommentResponse.getResult().equals("0")) {
					// The parsed list replaces adapterData; the handler then gives it to the
					// adapter and recounts the replies.
					adapterData = dynamicCommentResponse.getList();

					mHandler.sendEmptyMessage(HANDLE_UPDATE_COMMENT);
				} else {
					Message msg = mHandler.obtainMessage(HANDLE_UPDATE_COMMENT_ERROR, dynamicCommentResponse.getMessage());
					mHandler.sendMessage(msg);
				}
			} else {
				mHandler.sendEmptyMessage(HANDLE_HTTP_ERROR);
			}
		}
	}
}
