/*
 * Backs a sticky-header list of milestone entries. Each row shows a digest text, a photo or video
 * grid through a nested ImageOrVideoAdapter, and a line with the like and comment counts. Unless
 * mileage_Type is "1", each row also shows like and comment icons. Every position is its own
 * section and header, labelled with the entry's creation date. The header's name or class label
 * depends on mileage_Type, unless oldPhotoFlag is "0", in which case the date is instead coloured
 * by the entry's own type. Like taps and finished comments post signed requests, and on success
 * the callbacks bump the count in the shared list entry and refresh the row. setData swaps the
 * list and rebuilds the section arrays.
 */
package com.talsarel.babymilestone.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.babymilestone.CommentDialog;
import com.talsarel.babymilestone.bean.SingleMilestoneInfo;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.MyGridView;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.SmallBang;
import com.talsarel.common.view.stickyListHeadersView.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * 宝宝的基本列表
 *
 */

public class BabyBaseThemeAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	private Context mContext;
	private List<SingleMilestoneInfo> list;
	/**
	 * Thumbnail side in pixels, a third of the screen width minus 8. For example, a 1080 px screen
	 * gives 352. It is used as both the width and the height of the grid cells.
	 */
	private int mThumWidth;
	/**
	 * Header mode: "0" hides the label and colours the date by each entry's own type. Any other
	 * value shows the label chosen by mileage_Type.
	 */
	private String oldPhotoFlag = "1";// 最新的
	/**
	 * Set once in the constructor. "1" hides the like and comment icons in rows and selects the
	 * name-plus-suffix header label.
	 */
	private String mileage_Type;
	/**
	 * Created on the first like tap and attached to the window of mContext, so mContext must be an
	 * Activity.
	 */
	private SmallBang mSmallBang;
	/**
	 * One dialog is shared by all rows. Its finish listener is replaced on each comment tap, so it
	 * posts for the row tapped last.
	 */
	private CommentDialog commentDialog;

	/**
	 * Optional; while it is null, row taps and taps on empty grid space are dropped.
	 */
	private BitchOnClickListener bitchOnClickListener;

	public String getMileage_Type() {
		return mileage_Type;
	}

	public BitchOnClickListener getBitchOnClickListener() {
		return bitchOnClickListener;
	}

	public void setBitchOnClickListener(BitchOnClickListener bitchOnClickListener) {
		this.bitchOnClickListener = bitchOnClickListener;
	}

	public BabyBaseThemeAdapter(Context context, List<SingleMilestoneInfo> list, String mileage_Type) {
		this.mContext = context;
		this.list = list;
		mThumWidth = UIUtil.getScreenWidth(mContext) / 3 - 8;
		this.mileage_Type = mileage_Type;
		// The section arrays are rebuilt only here and in setData.
		mSectionIndices = getSectionIndices(mileage_Type);
		mSectionLetters = getSectionHeaders();
	}

	/**
	 * Null when the list is null or empty, in which case getSections returns null.
	 */
	private String[] mSectionLetters;
	/**
	 * Start position of each section. It always equals 0..n-1, giving one section per row.
	 */
	private int[] mSectionIndices;

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SingleMilestoneInfo singleMilestoneInfo = list.get(position);
		final ViewHolder holder;
		// View-holder reuse: child views are looked up only on inflation, and recycled rows take
		// them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_theme_stick_list, null);
			holder.m_tv_dec = (TextView) convertView.findViewById(R.id.tv_dec);
			holder.m_babyGridview = (MyGridView) convertView.findViewById(R.id.babyGridview);
			holder.mTvDiggtCommentNum = (TextView) convertView.findViewById(R.id.tvDiggtCommentNum);
			holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main);
			holder.icon_pl = (ImageView) convertView.findViewById(R.id.milage_list_pl);
			holder.icon_zan = (ImageView) convertView.findViewById(R.id.milage_list_zan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Records which entry this recycled icon now shows. requestZan compares it when the
		// response arrives, to avoid painting a row that has since been bound to another entry.
		holder.icon_zan.setTag(singleMilestoneInfo);
		// Listeners are reassigned on every bind so they capture this position and holder rather
		// than ones from an earlier binding of the recycled view.
		holder.icon_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSmallBang == null) {
					mSmallBang = SmallBang.attach2Window((Activity) mContext);
				}
				PreferencesHelper.like(v, mSmallBang);
				requestZan(position, holder);
			}
		});
		holder.m_tv_dec.setText(singleMilestoneInfo.getDigst());
		// A new nested adapter is made on each bind, in limited mode, with this entry's counts.
		// Rows without photos clear the grid adapter so a recycled view drops the old pictures.
		if (list.get(position).getPhotos() != null) {
			ImageOrVideoAdapter imageOrVideoAdapter = new ImageOrVideoAdapter(mContext, list.get(position).getPhotos());
			imageOrVideoAdapter.setDigg(list.get(position).getDigg());
			imageOrVideoAdapter.setReplies(list.get(position).getReplies());
			imageOrVideoAdapter.setIsLimit(true);
			imageOrVideoAdapter.setIndexMilestone(position);
			imageOrVideoAdapter.setMilestoneInfo(list.get(position));
			holder.m_babyGridview.setAdapter(imageOrVideoAdapter);
			imageOrVideoAdapter.setmThumWidth(mThumWidth);
			imageOrVideoAdapter.setmThumHeight(mThumWidth);
		} else {
			holder.m_babyGridview.setAdapter(null);
		}

		// Because views are recycled, the type "1" branch must reset the icon image and hide both
		// icons, not just skip setting them.
		if (!mileage_Type.equals("1")) {
			holder.icon_zan.setVisibility(View.VISIBLE);
			holder.icon_pl.setVisibility(View.VISIBLE);
			// 已经点赞 单独处理
			if (!TextUtils.isEmpty(singleMilestoneInfo.getHave_digg())) {
				// The pressed image is used only when have_digg is exactly "1"; any other
				// non-empty value shows the normal one.
				if (singleMilestoneInfo.getHave_digg().equals("1")) {
					holder.icon_zan.setImageResource(R.drawable.mileage_list_zan_presseds);
				} else {
					holder.icon_zan.setImageResource(R.drawable.mileage_list_zan_normal);
				}
			} else {
				holder.icon_zan.setImageResource(R.drawable.mileage_list_zan_normal);
			}
			holder.icon_pl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (commentDialog == null) {
						commentDialog = new CommentDialog(mContext, R.style.loading_dialog);
					}
					// Re-registering replaces the previous row's callback on the shared dialog.
					commentDialog.setOnfinishClickLisenter(new CommentDialog.OnfinishClickLisenter() {
						@Override
						public void OnfinishClickLisenter(String dec, final EditText editComment) {
							// Passes the dialog's EditText so the success callback can clear it.
							requestPhotoBatchReply(holder, dec, singleMilestoneInfo.getAlbum_id(),
									singleMilestoneInfo.getBatch_id(), editComment, position);
						}
					});
					commentDialog.show();
				}
			});
		} else {
			holder.icon_zan.setImageResource(R.drawable.mileage_list_zan_normal);
			holder.icon_zan.setVisibility(View.GONE);
			holder.icon_pl.setVisibility(View.GONE);
		}
		String diggtCout = singleMilestoneInfo.getDigg();
		String commentCount = singleMilestoneInfo.getReplies();
		// Missing counts show as zero. For example, digg null and replies "3" give "点赞数: 0  评论数:
		// 3".
		if (TextUtils.isEmpty(diggtCout)) {
			diggtCout = "0";
		}
		if (TextUtils.isEmpty(commentCount)) {
			commentCount = "0";
		}
		// Visibility is set both ways because a recycled view may still be GONE from an entry with
		// an empty digest.
		if (!TextUtils.isEmpty(list.get(position).getDigst())) {
			holder.m_tv_dec.setVisibility(View.VISIBLE);
			holder.m_tv_dec.setText(list.get(position).getDigst());
		} else {
			holder.m_tv_dec.setVisibility(View.GONE);
		}

		holder.mTvDiggtCommentNum.setText("点赞数: " + diggtCout + "  " + "评论数: " + commentCount);
		// Taps on the row body and on grid space with no item both report this position to
		// bitchOnClickListener.
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bitchOnClickListener != null) {
					bitchOnClickListener.bitchOnClick(position);
				}
			}
		});
		holder.m_babyGridview.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				boolean handled = false;
				// Only ACTION_UP is consumed and counted as a row tap; every other action returns
				// false and is left to the grid.
				switch (motionEvent) {
				case MotionEvent.ACTION_UP:
					if (bitchOnClickListener != null) {
						bitchOnClickListener.bitchOnClick(position);
					}
					handled = true;
					break;
				default:
					break;
				}
				return handled;
			}
		});
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeadViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_head_info, null);
			holder = new HeadViewHolder();
			holder.grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else
			holder = (HeadViewHolder) convertView.getTag();
		// The header date is the entry's creation time in a year-month-day pattern with Chinese
		// unit characters.
		String date = PreferencesHelper.toSimpleDateFormatString(list.get(position).getCreate_time(), "yyyy年MM月dd日");
		holder.time.setText(date);
		if (!"0".equals(oldPhotoFlag)) {
			holder.grade.setVisibility(View.VISIBLE);
			if (this.mileage_Type.equals("4")) {
				if (list.get(position).getName() != null) {
					holder.grade.setVisibility(View.VISIBLE);
					// The 小朋友 suffix is added only when is_teacher is not "1".
					if (list.get(position).getIs_teacher().equals("1")) {
						holder.grade.setText(list.get(position).getName());
					} else {
						holder.grade.setText(list.get(position).getName() + "小朋友");
					}
				} else {
					holder.grade.setVisibility(View.GONE);
				}
			} else if (this.mileage_Type.equals("2")) {
				// Type "2" labels every header with the logged-in user's grade and class from
				// LoginState, not with data from the entry. If either value is empty, the label is
				// hidden.
				String grade = LoginState.getsLoginResponseInfo().getGrade_name();
				String className = LoginState.getsLoginResponseInfo().getClassname();
				if (!TextUtils.isEmpty(grade) && !TextUtils.isEmpty(className)) {
					holder.grade.setVisibility(View.VISIBLE);
					holder.grade.setText(grade + className);
				} else {
					holder.grade.setVisibility(View.GONE);
				}
				if ("0".equals(oldPhotoFlag)) {
					holder.grade.setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(grade) && !TextUtils.isEmpty(className)) {
					holder.grade.setVisibility(View.VISIBLE);
				}
			} else if (this.mileage_Type.equals("1")) {
				if (list.get(position).getName() != null) {
					holder.grade.setVisibility(View.VISIBLE);
					holder.grade.setText(list.get(position).getName() + "小朋友");
				} else {
					holder.grade.setVisibility(View.GONE);
				}
			}
		} else {
			holder.grade.setVisibility(View.GONE);
			// This local hides the field of the same name. Here the colour follows each entry's
			// own type: "1", "2" and "3" each pick their own resource, and any other value falls
			// back to the "1" colour.
			String mileage_Type = list.get(position).getMileage_type();
			if (mileage_Type.equals("1")) {
				holder.time.setBackgroundColor(mContext.getResources().getColor(R.color.miletone_list_bg_parent_color));
			} else if (mileage_Type.equals("2")) {
				holder.time.setBackgroundColor(mContext.getResources().getColor(R.color.miletone_list_bg_teacher_color));
			} else if (mileage_Type.equals("3")) {
				holder.time
						.setBackgroundColor(mContext.getResources().getColor(R.color.miletone_list_bg_recommend_color));
			} else {
				holder.time.setBackgroundColor(mContext.getResources().getColor(R.color.miletone_list_bg_parent_color));
			}
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Using the position as the id gives each row its own header, so no two rows share one
		// date header.
		return position;
	}

	class HeadViewHolder {
		private TextView grade, time;
	}

	class ViewHolder {
		private TextView m_tv_dec, mTvDiggtCommentNum;
		private MyGridView m_babyGridview;
		private RelativeLayout mainLayout;
		private ImageView icon_pl, icon_zan;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Clamps out-of-range sections. With 4 sections, index 9 maps to 3 and -2 maps to 0. With
		// no sections, the result is position 0.
		if (mSectionIndices != null && mSectionIndices.length > 0) {
			if (sectionIndex >= mSectionIndices.length) {
				sectionIndex = mSectionIndices.length - 1;
			} else if (sectionIndex < 0) {
				sectionIndex = 0;
			}
			return mSectionIndices[sectionIndex];
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (mSectionIndices == null) {
			return 0;
		}
		// Finds the first section that starts after the position and answers the one before it.
		// With indices [0,1,2,3], position 2 stops at i=3 and returns 2; position 3 finds none and
		// returns 3.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return (i - 1);
			}
		}
		return mSectionIndices.length - 1;
	}

	private String[] getSectionHeaders() {
		String[] sections = null;
		if (mSectionIndices != null && mSectionIndices.length > 0) {
			sections = new String[mSectionIndices.length];
			for (int i = 0; i < sections.length; i++) {
				// The section label uses a date pattern without the final 日, unlike the header.
				sections[i] = PreferencesHelper.toSimpleDateFormatString(list.get(mSectionIndices[i]).getCreate_time(),
						"yyyy年MM月dd");
			}
		}
		return sections;
	}

	private int[] getSectionIndices(String mileage_Type) {
		int[] sectionsSIndexs = null;
		List<Integer> sectionindexSList = new ArrayList<Integer>();
		if (list != null && list.size() > 0) {
			// Every position becomes a section start, so n rows give [0, 1, ..., n-1], and a null
			// or empty list gives null.
			for (int i = 0; i < list.size(); i++) {
				sectionindexSList.add(i);
			}
			sectionsSIndexs = new int[sectionindexSList.size()];
			for (int j = 0; j < sectionindexSList.size(); j++) {
				sectionsSIndexs[j] = sectionindexSList.get(j);
			}
		}
		return sectionsSIndexs;
	}

	public String getOldPhotoFlag() {
		return oldPhotoFlag;
	}

	public void setOldPhotoFlag(String oldPhotoFlag) {
		this.oldPhotoFlag = oldPhotoFlag;
	}

	/**
	 * Only swaps the list and rebuilds the section arrays; no change notification is sent here.
	 */
	public void setData(List<SingleMilestoneInfo> list1) {
		this.list = list1;
		// 刷新section
		mSectionIndices = getSectionIndices(mileage_Type);
		mSectionLetters = getSectionHeaders();
	}

	public interface BitchOnClickListener {
		void bitchOnClick(int position);
	}

	/** 点赞 */
	private void requestZan(final int position, final ViewHolder viewHolder) {
		final SingleMilestoneInfo singleMilestoneInfo = list.get(position);
		// Posts only when the entry is not already marked liked; otherwise a toast shows 已点赞 and
		// nothing is sent.
		if (TextUtils.isEmpty(singleMilestoneInfo.getHave_digg())
				|| !singleMilestoneInfo.getHave_digg().equals("1")) {
			ProgressDialogUtil.startProgressBar(mContext, "点赞中...");
			// The body is a header from Md5Util for photoBatchDigg plus the album and batch ids,
			// signed by doSign30 before the POST.
			JSONObject req = Md5Util.organizeHead("photoBatchDigg");
			req.put("album_id", singleMilestoneInfo.getAlbum_id());
			req.put("batch_id", singleMilestoneInfo.getBatch_id());
			try {
				String regmsg = Md5Util.doSign30(req);
				HttpUtils.loadJsonStringPost(mContext, "https://interface.milestone-app.example/mycen/interface3.0/photo",
						regmsg, "photoBatchDigg", new HttpUtils.OnHttpListener() {
							@Override
							public <T> void onResponseJson(T response) {
								// A null response skips the update but still stops the progress
								// bar.
								if (response != null) {
									JSONObject jsonObject = JSONObject.fromObject(response.toString());
									String ret_code = jsonObject.getString("ret_code");
									if ("0000".equals(ret_code)) {
										// After scrolling, the holder may belong to another entry.
										// The icon and count text change only if its tag is still
										// this entry, but the list entry is updated either way.
										boolean sameRow = viewHolder.icon_zan.getTag() == singleMilestoneInfo;
										if (sameRow) {
											viewHolder.icon_zan.setImageResource(R.drawable.mileage_list_zan_presseds);
										}
										String diggtCout = list.get(position).getDigg();
										String commentCount = list.get(position).getReplies();
										if (TextUtils.isEmpty(diggtCout)) {
											diggtCout = 1 + "";
										} else {
											// The count is a string. "7" becomes "8", and a
											// missing count becomes "1". Setting have_digg to "1"
											// sends the next tap to the already-liked branch and
											// makes the next bind show the pressed icon.
											diggtCout = Integer.parseInt(diggtCout) + 1 + "";
										}
										list.get(position).setDigg(diggtCout);
										list.get(position).setHave_digg("1");

										if (TextUtils.isEmpty(commentCount)) {
											commentCount = "0";
										}
										if (sameRow) {
											viewHolder.mTvDiggtCommentNum.setText("点赞数: " + diggtCout + "  " + "评论数: "
													+ commentCount);
										}
									} else {
										String ret_msg = jsonObject.getString("ret_msg");
										// The server message is shown only when it is non-empty.
										if (!TextUtils.isEmpty(ret_msg)) {
											Toast.makeText(mContext, ret_msg, Toast.LENGTH_LONG).show();
										}
									}
								}
								ProgressDialogUtil.stopProgressBar();
							}

							@Override
							public void onHttpFail(VolleyError error) {
							}
						});
			} catch (Exception e) {
				// Errors while signing or posting are only logged.
				e.printStackTrace();
			}
		} else {
			Toast.makeText(mContext, "已点赞", Toast.LENGTH_LONG).show();
		}
	}

	private void requestPhotoBatchReply(final ViewHolder viewHolder, String replyBatchReply, String albumId,
			String batch_id, final EditText editText, final int position) {
		// The progress bar is shown before the request is built and is stopped in the response
		// callback.
		ProgressDialogUtil.startProgressBar(mContext, "评论中...");
		JSONObject req = Md5Util.organizeHead("photoBatchReply");
		req.put("album_id", albumId);
		req.put("batch_id", batch_id);
		req.put("message", replyBatchReply);
		try {
			String regmsg = Md5Util.doSign30(req);
			HttpUtils.loadJsonStringPost(mContext, "https://interface.milestone-app.example/mycen/interface3.0/photo",
					regmsg, "photoBatchReply", new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(T response) {
							if (response != null) {
								JSONObject jsonObject = JSONObject.fromObject(response.toString());
								String ret_code = jsonObject.getString("ret_code");
								if ("0000".equals(ret_code)) {
									// The reply count is bumped the same way as likes: missing
									// becomes "1" and "2" becomes "3". It is written back to the
									// shared entry so later binds show it.
									String diggtCout = list.get(position).getDigg();
									String commentCount = list.get(position).getReplies();
									if (TextUtils.isEmpty(commentCount)) {
										commentCount = 1 + "";
									} else {
										commentCount = Integer.parseInt(commentCount) + 1 + "";
									}
									list.get(position).setReplies(commentCount);
									if (TextUtils.isEmpty(diggtCout)) {
										diggtCout = "0";
									}
									// The count line is rebuilt in the same format as in getView.
									viewHolder.mTvDiggtCommentNum.setText("点赞数: " + diggtCout + "  " + "评论数: "
											+ commentCount);

									// Clearing the input after success leaves the shared dialog
									// empty for the next row that opens it.
									editText.setText("");
									Toast.makeText(mContext, "评论成功,可进详情查看详细评论", Toast.LENGTH_LONG).show();
								} else {
									String ret_msg = jsonObject.getString("ret_msg");
									if (!TextUtils.isEmpty(ret_msg)) {
										Toast.makeText(mContext, ret_msg, Toast.LENGTH_LONG).show();
									}
								}
							}
							ProgressDialogUtil.stopProgressBar();
						}

						@Override
						public void onHttpFail(VolleyError error) {

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
