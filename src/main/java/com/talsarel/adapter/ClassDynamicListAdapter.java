package com.talsarel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.classdynamic.ClassDynamicDetailActivity;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.ClassDynamicAttentionInfo;
import com.talsarel.common.pojo.ClassDynamicDiggInfo;
import com.talsarel.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.common.pojo.ClassDynamicShowInfo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.ro.ClassDynamicInfoRo;
import com.talsarel.common.utils.OtherUtils;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.MyGridView;
import com.talsarel.common.view.MyListView;
import com.talsarel.common.view.RoundImageView;

import java.util.Date;
import java.util.List;

/**
 * 班级圈首页列表: one row per post (author, time, text, pictures or video, reminded parents,
 * views, like and comment buttons, likers' faces and the first comments). The likes strip and the
 * comment preview are the ClassDynamicDzDetailListAdapter and ClassDynamicPlDetailListAdapter;
 * the pictures are ClassDynamicPicDetailListAdapter grids laid out as in ClassDynamicDetailActivity.
 * Likes and comments go to the listener (IndexFragment) with the row's position in the list and a
 * ClassDynamicInfoRo filled for the digg / comment request. A tap on a posted row opens
 * ClassDynamicDetailActivity for a result (request code 8801); MainActivity handles the
 * BACK_DEL_DYNAMIC_MSG_ID/BACK_DZ_DYNAMIC_MSG_ID results.
 */
public class ClassDynamicListAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<ClassDynamicShowInfo> classCircleDynInfoList;
	private DynamicPlOnItemClickListener plListener;
	private int thumbnailWidth;

	public ClassDynamicListAdapter(Activity activity, List<ClassDynamicShowInfo> list) {
		this.mActivity = activity;
		this.classCircleDynInfoList = list;
		// 头像为屏幕宽度的九分之一, as in the post detail
		thumbnailWidth = UIUtil.getScreenWidth(activity) / 9;
	}

	@Override
	public int getCount() {
		return classCircleDynInfoList == null ? 0 : classCircleDynInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return classCircleDynInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_class_dynamic_list, null);
			vh = new ViewHolder();
			vh.mainLayout = (LinearLayout) convertView.findViewById(R.id.main);
			vh.teacherIcon = (RoundImageView) convertView.findViewById(R.id.teacher_icon);
			vh.teacherName = (TextView) convertView.findViewById(R.id.teacher_name);
			vh.createTime = (TextView) convertView.findViewById(R.id.create_time);
			vh.classTitle = (TextView) convertView.findViewById(R.id.class_title);
			vh.dynamicMessage = (TextView) convertView.findViewById(R.id.dynamic_message);
			vh.picView = (MyGridView) convertView.findViewById(R.id.dynamic_grid_images);
			vh.picOtherView = (MyGridView) convertView.findViewById(R.id.dynamic_grid_images_other);
			vh.dynamicDg = (TextView) convertView.findViewById(R.id.dynamic_dg);
			vh.dynamicLook = (TextView) convertView.findViewById(R.id.dynamic_look);
			vh.dynamicDzBt = (TextView) convertView.findViewById(R.id.dynamic_dz_bt);
			vh.dynamicPlBt = (TextView) convertView.findViewById(R.id.dynamic_pl_bt);
			vh.layoutDz = (LinearLayout) convertView.findViewById(R.id.layout_dz);
			vh.dzHead = (MyGridView) convertView.findViewById(R.id.dynamic_dz_head);
			vh.plList = (MyListView) convertView.findViewById(R.id.dynamic_pl_List);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final ClassDynamicShowInfo dynamic = classCircleDynInfoList.get(position);
		final int tid = dynamic.getTid() == null ? 0 : dynamic.getTid();

		// 头像
		vh.teacherIcon.getLayoutParams().width = thumbnailWidth;
		vh.teacherIcon.getLayoutParams().height = thumbnailWidth;
		String uri = dynamic.getFace();
		if (uri == null || uri.indexOf("http") <= -1) {
			uri = "http://static.kidsapp.example" + uri;
		}
		vh.teacherIcon.setTag(uri);
		ImageLoaderUtils.displayRoundImage(uri, vh.teacherIcon, new AnimateFirstDisplayListener());

		if (dynamic.getName() != null && !"".equals(dynamic.getName())) {
			vh.teacherName.setText(dynamic.getName());
		} else {
			vh.teacherName.setText(dynamic.getAuthor());
		}
		vh.createTime.setText(OtherUtils.differenceTime("" + dynamic.getDateline(), new Date()));

		// 图片标题
		String albumName = dynamic.getAlbum_name();
		String thumbs = dynamic.getPicture_thumb();
		String[] imgUrls = null;
		if (thumbs != null && !"".equals(thumbs)) {
			imgUrls = thumbs.split("\\|");
		}
		String[] originalImgUrls = null;
		String pictures = dynamic.getPicture();
		if (pictures != null && !"".equals(pictures)) {
			originalImgUrls = pictures.split("\\|");
		}
		if (imgUrls != null && imgUrls.length > 0 && albumName != null && !"".equals(albumName)) {
			vh.classTitle.setText("上传" + imgUrls.length + "张照片到相册《" + albumName + "》");
			vh.classTitle.setVisibility(View.VISIBLE);
		} else if (imgUrls != null && imgUrls.length > 0) {
			vh.classTitle.setText("上传" + imgUrls.length + "张照片到班级圈");
			vh.classTitle.setVisibility(View.VISIBLE);
		} else {
			vh.classTitle.setVisibility(View.GONE);
		}

		// 内容
		if (dynamic.getMessage() != null && !"".equals(dynamic.getMessage())) {
			vh.dynamicMessage.setText(dynamic.getMessage());
			vh.dynamicMessage.setVisibility(View.VISIBLE);
		} else {
			vh.dynamicMessage.setVisibility(View.GONE);
		}

		showPictures(vh, dynamic, tid, imgUrls, originalImgUrls);

		// ＠的人
		List<ClassDynamicAttentionInfo> attentionList = dynamic.getAttention();
		if (attentionList != null && attentionList.size() > 0) {
			String attentionInfo = "";
			for (int i = 0; i < attentionList.size(); i++) {
				attentionInfo = attentionInfo + "@" + attentionList.get(i).getMember_name() + "  ";
			}
			vh.dynamicDg.setText(Html.fromHtml(attentionInfo));
			vh.dynamicDg.setVisibility(View.VISIBLE);
		} else {
			vh.dynamicDg.setVisibility(View.GONE);
		}

		vh.dynamicLook.setText(dynamic.getViews() + "人看过");

		// 点赞: "0" 未赞过, "1" 已经赞过
		final boolean hasDigg = hasDigg(dynamic);
		Drawable dzDrawable = mActivity.getResources().getDrawable(
				hasDigg ? R.drawable.a31_1 : R.drawable.s2_icon_like);
		dzDrawable.setBounds(0, 0, dzDrawable.getMinimumWidth(), dzDrawable.getMinimumHeight());
		vh.dynamicDzBt.setCompoundDrawables(dzDrawable, null, null, null);
		vh.dynamicDzBt.setText("" + dynamic.getDigg_count());
		vh.dynamicDzBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plListener == null) {
					return;
				}
				LoginResponseInfo loginResponseInfo = LoginState.getsLoginResponseInfo();
				ClassDynamicInfoRo ro = new ClassDynamicInfoRo();
				ro.setTid(tid);
				ro.setUserid(loginResponseInfo.getUserid());
				ro.setUser_name(loginResponseInfo.getUname());
				ro.setIs_teacher(1);
				plListener.onItemDzClickEvent(hasDigg ? "1" : "0", position, ro);
			}
		});

		// 评论
		vh.dynamicPlBt.setText("" + dynamic.getReplies());
		vh.dynamicPlBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (plListener == null) {
					return;
				}
				plListener.onItemPlClickEvent("0", position, createCommentRo(tid));
			}
		});

		// 点赞头像
		List<ClassDynamicDiggInfo> diggList = dynamic.getDigg();
		if (diggList != null && diggList.size() > 0) {
			ClassDynamicDzDetailListAdapter dzAdapter = new ClassDynamicDzDetailListAdapter(mActivity);
			dzAdapter.setDzImgUriList(diggList);
			vh.dzHead.setAdapter(dzAdapter);
			vh.layoutDz.setVisibility(View.VISIBLE);
		} else {
			vh.layoutDz.setVisibility(View.GONE);
		}

		// 评论预览, a tap on a comment replies to its sender
		final List<ClassDynamicReplyInfo> replyList = dynamic.getReply();
		if (replyList != null && replyList.size() > 0) {
			ClassDynamicPlDetailListAdapter plAdapter = new ClassDynamicPlDetailListAdapter(mActivity);
			plAdapter.setReplyList(replyList);
			vh.plList.setAdapter(plAdapter);
			vh.plList.setVisibility(View.VISIBLE);
			vh.plList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int replyPosition, long id) {
					if (plListener == null) {
						return;
					}
					ClassDynamicReplyInfo reply = replyList.get(replyPosition);
					int currentUserId = 0;
					try {
						currentUserId = Integer.parseInt(LoginState.getsLoginResponseInfo().getUserid());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// 不能回复自己的评论
					if (reply.getSend_id() == 0 || reply.getSend_id() == currentUserId) {
						Toast.makeText(mActivity, "自己不能回复评论自己", Toast.LENGTH_SHORT).show();
						return;
					}
					ClassDynamicInfoRo ro = createCommentRo(tid);
					ro.setReply_id(reply.getSend_id());
					ro.setReply_is_teacher("" + reply.getIs_teacher());
					ro.setReply_name(reply.getSend_name());
					plListener.onItemPlClickEvent("1", position, ro);
				}
			});
		} else {
			vh.plList.setAdapter(null);
			vh.plList.setVisibility(View.GONE);
		}

		// 查看详情: a tap on the row or on the empty part of a picture grid
		vh.mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetail(tid);
			}
		});
		MyGridView.OnTouchInvalidPositionListener gridTouch = new MyGridView.OnTouchInvalidPositionListener() {
			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				if (motionEvent == MotionEvent.ACTION_UP) {
					openDetail(tid);
					return true;
				}
				return false;
			}
		};
		vh.picView.setOnTouchInvalidPositionListener(gridTouch);
		vh.picOtherView.setOnTouchInvalidPositionListener(gridTouch);

		return convertView;
	}

	/**
	 * Pictures as in ClassDynamicDetailActivity.showMorePicDetailData: one picture large, two or
	 * three in one row, more than three as the first one beside a 2-column grid of the others.
	 */
	private void showPictures(ViewHolder vh, ClassDynamicShowInfo dynamic, int tid,
							  String[] imgUrls, String[] originalImgUrls) {
		if (imgUrls == null) {
			vh.picView.setVisibility(View.GONE);
			vh.picOtherView.setVisibility(View.GONE);
			return;
		}
		ClassDynamicPicDetailListAdapter adapter = new ClassDynamicPicDetailListAdapter(mActivity);
		adapter.setVideo_pic_type(dynamic.getVideo_pic_type());
		adapter.setTid(tid);
		adapter.setVideopicPath(dynamic.getTempVidePicPath());
		adapter.setTotalImgUriLs(originalImgUrls);
		if (imgUrls.length == 1) {
			vh.picView.setNumColumns(2);
			adapter.setImgUriLs(imgUrls);
			vh.picOtherView.setVisibility(View.GONE);
		} else if (imgUrls.length <= 3) {
			vh.picView.setNumColumns(3);
			adapter.setImgUriLs(imgUrls);
			vh.picOtherView.setVisibility(View.GONE);
		} else {
			String[] firstImgUrls = new String[1];
			firstImgUrls[0] = imgUrls[0];
			vh.picView.setNumColumns(1);
			adapter.setImgUriLs(firstImgUrls);

			String[] otherImgUrls = new String[imgUrls.length - 1];
			for (int i = 1; i < imgUrls.length; i++) {
				otherImgUrls[i - 1] = imgUrls[i];
			}
			ClassDynamicPicDetailListAdapter otherAdapter = new ClassDynamicPicDetailListAdapter(mActivity);
			otherAdapter.setVideo_pic_type(dynamic.getVideo_pic_type());
			otherAdapter.setTid(tid);
			otherAdapter.setVideopicPath(dynamic.getTempVidePicPath());
			otherAdapter.setTotalImgUriLs(originalImgUrls);
			otherAdapter.setCurrentCountFlag("1");
			otherAdapter.setSourceFlag("1");
			otherAdapter.setImgUriLs(otherImgUrls);
			vh.picOtherView.setNumColumns(2);
			vh.picOtherView.setAdapter(otherAdapter);
			vh.picOtherView.setVisibility(View.VISIBLE);
		}
		vh.picView.setAdapter(adapter);
		vh.picView.setVisibility(View.VISIBLE);
	}

	/**
	 * Whether the teacher has liked the post: the server's have_digg, or the teacher among the
	 * likers (a like just given is added to the list by IndexFragment.diggDynamic).
	 */
	private boolean hasDigg(ClassDynamicShowInfo dynamic) {
		if (dynamic.getHave_digg() == 1) {
			return true;
		}
		ClassDynamicDiggInfo digg = new ClassDynamicDiggInfo();
		digg.setUserid(LoginState.getsLoginResponseInfo().getUserid());
		return dynamic.getDigg() != null && dynamic.getDigg().contains(digg);
	}

	/**
	 * 评论提交信息: the post and the teacher as author, as ClassDynamicDetailActivity sends them.
	 */
	private ClassDynamicInfoRo createCommentRo(int tid) {
		LoginResponseInfo loginResponseInfo = LoginState.getsLoginResponseInfo();
		ClassDynamicInfoRo ro = new ClassDynamicInfoRo();
		ro.setTid(tid);
		try {
			ro.setAuthorid(Integer.parseInt(loginResponseInfo.getUserid()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ro.setAuthor(loginResponseInfo.getUname());
		ro.setIs_teacher(1);
		return ro;
	}

	/**
	 * Posts still waiting for upload have no tid and no detail page yet.
	 */
	private void openDetail(int tid) {
		if (tid > 0) {
			Intent intent = new Intent(mActivity, ClassDynamicDetailActivity.class);
			intent.putExtra("tid", tid);
			mActivity.startActivityForResult(intent, 8801);
		}
	}

	public void setPlListener(DynamicPlOnItemClickListener plListener) {
		this.plListener = plListener;
	}

	public void setClassCircleDynInfoList(List<ClassDynamicShowInfo> classCircleDynInfoList) {
		this.classCircleDynInfoList = classCircleDynInfoList;
	}

	private class ViewHolder {
		private LinearLayout mainLayout;
		private RoundImageView teacherIcon;
		private TextView teacherName;
		private TextView createTime;
		private TextView classTitle;
		private TextView dynamicMessage;
		private MyGridView picView;
		private MyGridView picOtherView;
		private TextView dynamicDg;
		private TextView dynamicLook;
		private TextView dynamicDzBt;
		private TextView dynamicPlBt;
		private LinearLayout layoutDz;
		private MyGridView dzHead;
		private MyListView plList;
	}

	/**
	 * Like and comment taps of a row. position is the post's index in the list.
	 */
	public interface DynamicPlOnItemClickListener {
		/**
		 * @param flag "1" 回复某条评论 (ro carries reply_id, reply_is_teacher, reply_name), otherwise a new comment
		 */
		void onItemPlClickEvent(String flag, int position, ClassDynamicInfoRo ro);

		/**
		 * @param flag "0" 未赞过, otherwise already liked
		 */
		void onItemDzClickEvent(String flag, int position, ClassDynamicInfoRo ro);
	}
}
