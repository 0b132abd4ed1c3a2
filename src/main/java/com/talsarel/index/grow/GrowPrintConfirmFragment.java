/*
 * Runs the second step of a print order: it lists the chosen students with a copy count each, lets
 * the user change counts or remove rows, and then submits the order. onResume pulls the host
 * activity's temporary selection into selList, with every count reset to one, and binds selList to
 * a list adapter. The row handlers edit each student's grow_nums and the header total in
 * m_selectorNum together. The next button shows a confirmation dialog, and requestConfirm then
 * posts the ids and counts. The host GrowPrintHomeActivity supplies the selection, the step image
 * progressImg, the tab adapter and the response object used in the request.
 */
package com.talsarel.index.grow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.R;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.helper.HttpUtils.OnHttpListener;
import com.talsarel.common.imageLoader.AnimateFirstDisplayListener;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.view.MaterialDialog;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.index.grow.bean.GrowStudentInfo;
import com.talsarel.index.grow.set.CustomDialog;
import com.talsarel.index.grow.set.CustomDialog.BackDialogInterface;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长记录--打印--分配记录
 * 
 */
@SuppressLint("ClickableViewAccessibility")
@SuppressWarnings("rawtypes")
public class GrowPrintConfirmFragment extends Fragment implements OnClickListener {
	/**
	 * Set in onCreateView by casting getActivity(), so this fragment only works inside
	 * GrowPrintHomeActivity.
	 */
	private GrowPrintHomeActivity mActivity;
	private Boolean isPrepared;
	/**
	 * The adapter holds this exact list, so setSelList refills it in place rather than replacing
	 * it; replacing it would leave the adapter on the old list.
	 */
	private List<GrowStudentInfo> selList = new ArrayList<GrowStudentInfo>();

	public List<GrowStudentInfo> getSelList() {
		return selList;
	}

	/**
	 * Copies the given items by reference and sets each one's grow_nums to "1", so the caller's
	 * objects are reset too; a null or empty argument just leaves selList empty.
	 */
	public void setSelList(List<GrowStudentInfo> mSelList) {
		selList.clear();
		if (mSelList != null && mSelList.size() > 0) {
			for (GrowStudentInfo growStudent : mSelList) {
				growStudent.setGrow_nums("1");
				selList.add(growStudent);
			}
		}
	}

	@ViewInject(R.id.listView)
	private ListView m_listView;
	@ViewInject(R.id.selectorNum2)
	private TextView m_selectorNum;
	@ViewInject(R.id.nextBtn)
	private TextView m_nextBtn;// 下一步
	@ViewInject(R.id.beforeBtn)
	private TextView beforeBtn;// 返回
	@ViewInject(R.id.boomLay)
	private RelativeLayout m_boomLay;
	@ViewInject(R.id.checkBox)
	private CheckBox m_checkBox;
	private CommentAdapter<GrowStudentInfo> seleStudentAdapter;
	private CustomDialog delateDialog;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_grow_print_comfirm, container, false);
		mActivity = (GrowPrintHomeActivity) getActivity();
		// Must run before the listeners are attached below, because it fills the @ViewInject
		// fields.
		ViewUtils.inject(this, v);
		initVar();
		isPrepared = true;
		m_nextBtn.setOnClickListener(this);
		beforeBtn.setOnClickListener(this);
		return v;
	}

	private void initVar() {
	}

	@SuppressWarnings({ "unchecked", "deprecation", "rawtypes" })
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the selection on every resume, so each count starts again at 1 whenever the
		// fragment comes back.
		setSelList(mActivity.getTempSelList());
		// The adapter is built only once; later resumes reuse it and only refresh the total and
		// the rows.
		if (seleStudentAdapter == null) {
			seleStudentAdapter = new CommentAdapter<GrowStudentInfo>(mActivity, selList,
					R.layout.item_grow_print_config) {
				@Override
				public void convert(CommentViewHolder helper, final GrowStudentInfo growStudentInfo, final int position) {
					RelativeLayout main_rel = helper.getView(R.id.relativeLayout1);
					RoundImageView face = helper.getView(R.id.face);
					ImageView gouxRdecordView = (ImageView) helper.getView(R.id.goux_face);
					ImageLoaderUtils.displayNetFaceImage(growStudentInfo.getFace(), face,
							new AnimateFirstDisplayListener());
					// 提交份数:加号 减号
					final TextView subText = helper.getView(R.id.subtraction);
					final TextView addText = helper.getView(R.id.add);

					main_rel.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View view) {
							// Opens the delete confirmation for this row; returning false leaves
							// the long click unconsumed.
							delPrintAttention(position);
							return false;
						}
					});
					// 提交份数
					final TextView number_order_Text = (TextView) helper.getView(R.id.number_order);
					String temp_number_order = growStudentInfo.getGrow_nums();
					// A grey minus sign marks a count of 1, which cannot go lower.
					if ("1".equals(temp_number_order)) {
						subText.setTextColor(Color.parseColor("#edecec"));
					} else {
						subText.setTextColor(Color.parseColor("#0f0505"));
					}
					subText.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							// Reads both the row count and the total from their TextViews. For
							// example, row 3 and total 5 become 2 and 4; at a count of 1 both
							// values stay as they are.
							String all_number_order = m_selectorNum.getText().toString();
							String number_order = number_order_Text.getText().toString();
							if (number_order != null && !("").equals(number_order)) {
								int i_num_order = Integer.parseInt(number_order);

								int i_all_num_order = Integer.parseInt(all_number_order);
								if (i_num_order > 1) {
									i_num_order = i_num_order - 1;
									selList.get(position).setGrow_nums("" + i_num_order);
									i_all_num_order = i_all_num_order - 1;
								}
								m_selectorNum.setText("" + i_all_num_order);
								number_order_Text.setText("" + i_num_order);
								String temp_number_order = number_order_Text.getText().toString();
								if ("1".equals(temp_number_order)) {
									subText.setTextColor(Color.parseColor("#edecec"));
								} else {
									subText.setTextColor(Color.parseColor("#0f0505"));
								}
							}
						}
					});

					// Raises the row count and the total together, for example 2 and 4 become 3
					// and 5, then darkens the minus sign because the count is now at least 2.
					addText.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							String number_order = number_order_Text.getText().toString();
							String all_number_order = m_selectorNum.getText().toString();
							if (number_order != null && !("").equals(number_order)) {
								int i_all_num_order = Integer.parseInt(all_number_order);
								int i_num_order = Integer.parseInt(number_order);
								i_num_order = i_num_order + 1;
								i_all_num_order = i_all_num_order + 1;
								number_order_Text.setText("" + i_num_order);
								selList.get(position).setGrow_nums("" + i_num_order);
								m_selectorNum.setText("" + i_all_num_order);
							}
							// 恢复减号颜色:
							subText.setTextColor(Color.parseColor("#0f0505"));
						}
					});

					final View view_proc = helper.getView(R.id.view_proc);
					ImageView maskView = (ImageView) helper.getView(R.id.maskView);
					view_proc.setVisibility(View.VISIBLE);
					maskView.setVisibility(View.GONE);
					gouxRdecordView.setVisibility(View.GONE);
					growStudentInfo.getPrint_count();
					maskView.setVisibility(View.GONE);
					view_proc.setVisibility(View.GONE);
					// Refilled from the model on every bind, so a reused row view shows its own
					// student's count.
					number_order_Text.setText(growStudentInfo.getGrow_nums());
					final TextView name = (TextView) helper.getView(R.id.name);
					name.setText(growStudentInfo.getStudent_name());

					// 最近提交时间
					String timeString = PreferencesHelper.toSimpleDateFormatString(growStudentInfo.getLast_print(),
							"yyyy-MM-dd HH:mm");
					final TextView m_dec = helper.getView(R.id.dec);
					// 0未提交
					if ("0".equals(growStudentInfo.getPrint_count())) {
						m_dec.setText("");
					} else {
						m_dec.setText("最近提交" + timeString + " 已提交" + growStudentInfo.getPrint_count() + "次");
					}

				}
			};
			// Each count was just reset to 1, so the starting total equals the number of rows;
			// three students show "3".
			m_selectorNum.setText("" + selList.size());
			m_listView.setAdapter(seleStudentAdapter);
		} else {
			m_selectorNum.setText("" + selList.size());
			seleStudentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除打印用户
	 */
	public void delPrintAttention(final int position) {
		StringBuffer sb = new StringBuffer();
		sb.append("确定要删除该打印的用户明细吗?");
		sb.append("");
		String printContent = sb.toString();
		final MaterialDialog materialDialog = new MaterialDialog(getActivity());
		String negativeString = "取消";
		OnClickListener negativeListener = new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				materialDialog.dismiss();
				// Cancelling puts the step image back to step 2.
				mActivity.progressImg.setImageResource(R.drawable.progress_order2);
			}
		};
		materialDialog.setTitle("使用提示:").setMessage(printContent)
				.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						materialDialog.dismiss();
						selList.remove(position);
						// For example, if the remaining counts are 2 and 1, the total becomes 3.
						int all_num_order = 0;
						for (GrowStudentInfo growStudent : selList) {
							all_num_order += Integer.parseInt(growStudent.getGrow_nums());
						}
						m_selectorNum.setText("" + all_num_order);
						// The total is reset to the sum of copies of the remaining rows.
						seleStudentAdapter.notifyDataSetChanged();
					}
				}).setNegativeButton(negativeString, negativeListener).show();
	}

	/**
	 * 显示打印提示对话框
	 */
	public void showPrintAttention() {
		StringBuffer sb = new StringBuffer();
		sb.append("请仔细检查提交打印的用户明细，以免影响您正常的打印服务进展。");
		sb.append("");
		String printAttention = sb.toString();
		final MaterialDialog materialDialog2 = new MaterialDialog(getActivity());
		String negativeString = "返回重选";
		OnClickListener negativeListener = new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				materialDialog2.dismiss();
				mActivity.progressImg.setImageResource(R.drawable.progress_order2);
			}
		};
		materialDialog2.setTitle("使用提示:").setMessage(printAttention)
				.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {
						materialDialog2.dismiss();
						requestConfirm();
					}
				}).setNegativeButton(negativeString, negativeListener).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:// 下一步
			// With no rows left it only shows a toast and stays on this step.
			if (selList == null || selList.size() <= 0) {
				Toast.makeText(getActivity(), "没有记录可提交了，请点击上一步", Toast.LENGTH_SHORT).show();
			} else {
				mActivity.progressImg.setImageResource(R.drawable.progress_order3);
				showPrintAttention();
			}
			break;
		case R.id.beforeBtn:// 返回
			// Switches back to the selector tab; the activity's tab listener then sets the step
			// image to 1.
			mActivity.growFragmentAdapter.showTab(0);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds two matching comma-separated lists in selList order, so the server can pair ids with
	 * counts by position. For example, ids 11 and 12 with counts 2 and 1 give "11,12" and "2,1".
	 */
	private void requestConfirm() {

		ProgressDialogUtil.startProgressBar(mActivity, "提交订单中...");
		String grow_ids = "";
		String grow_nums = "";
		for (int i = 0; i < selList.size(); i++) {
			GrowStudentInfo growStudentInfo = selList.get(i);
			// The last element is appended without a trailing comma.
			if (selList.size() == i + 1) {
				grow_ids = grow_ids + growStudentInfo.getGrow_id();
				grow_nums = grow_nums + growStudentInfo.getGrow_nums();
			} else {
				grow_ids = grow_ids + growStudentInfo.getGrow_id() + ",";
				grow_nums = grow_nums + growStudentInfo.getGrow_nums() + ",";
			}
		}
		JSONObject req = new JSONObject();
		// If a put fails, the exception is only printed and the post still goes out.
		try {
			req.put("class_id", LoginState.getsLoginResponseInfo().getClassid());
			req.put("term_id", mActivity.getGrowListResponse().getTerm_id());
			req.put("templist_id", mActivity.getGrowListResponse().getTemplist_id());
			req.put("teacher_id", LoginState.getsLoginResponseInfo().getUserid());
			req.put("grow_ids", grow_ids);
			req.put("grow_nums", grow_nums);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpUtils.loadJson2Post(mActivity, "https://v1.api-host.example/api/server.php?action=grow:print_submit", req,
				new OnHttpListener() {

			@Override
			public void onHttpFail(VolleyError error) {
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				// The progress bar is stopped on both the failure path and the response path.
				ProgressDialogUtil.stopProgressBar();
			}

			@Override
			public <T> void onResponseJson(T response) {
				JSONObject jsonObject = (JSONObject) response;
				String result = jsonObject.optString("result");
				String message = jsonObject.optString("message");
				// optString returns "" for a missing key, so a response without "result" takes the
				// failure branch. On success, the record screen opens with the same response under
				// extra "0" and the host activity finishes.
				if (result.equals("0")) {
					mActivity.progressImg.setImageResource(R.drawable.progress_order3);
					Toast.makeText(getActivity(), "订单提交成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mActivity, GrowPrintRecordActivity.class);
					intent.putExtra("0", mActivity.getGrowListResponse());
					startActivity(intent);
					mActivity.finish();
				} else {
					// Shows the server's message when there is one, otherwise a generic retry
					// message.
					if (TextUtils.isEmpty(message)) {
						Toast.makeText(mActivity, "提交订单失败,请重新提交", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
					}
				}
				ProgressDialogUtil.stopProgressBar();
			}
		});

	}

	/**
	 * Creates the dialog once and reuses it; "确定" opens the record screen before finishing, while
	 * "返回" only finishes the activity.
	 */
	private void showDelateDialog() {
		if (delateDialog == null) {
			delateDialog = new CustomDialog(mActivity, R.style.beijing_loading_dialog);
		}
		delateDialog.setData("订单提交成功", "返回", "确定");
		delateDialog.setBackDialogInterface(new BackDialogInterface() {

			@Override
			public void onFinishClick() {
				delateDialog.dismiss();
				Intent intent = new Intent(mActivity, GrowPrintRecordActivity.class);
				intent.putExtra("0", mActivity.getGrowListResponse());
				startActivity(intent);
				mActivity.finish();
			}

			@Override
			public void onCancelClick() {
				delateDialog.dismiss();
				mActivity.finish();
			}
		});
		delateDialog.show();
	}

}
