package com.talsarel.babymilestone;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.R;
import com.talsarel.babymilestone.bean.MilestoneInfo;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.common.view.ProgressDialogUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import net.sf.json.JSONObject;

/**
 * 新建/编辑里程
 * Started with no extras it creates a class milestone (J photo ckey createAlbum: name,
 * description) and returns it as "CREATER_MILESTONES_OK". Started with "position" and
 * "milestoneList.position" it edits that milestone (ckey editAlbum: album_id, name, description)
 * and returns the changed milestone as "MILESTONES_INFO_EDIT" with the same "position". Both
 * return result code 2.
 */
public class AddMilestoneAcitvity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.btn_back)
	private ImageButton m_back;
	@ViewInject(R.id.tv_title)
	private TextView m_title;
	@ViewInject(R.id.finish)
	private TextView m_finish;
	@ViewInject(R.id.edit_mile_name)
	private EditText m_edit_name;
	@ViewInject(R.id.edit_mile_desc)
	private EditText m_edit_desc;

	private int position = -1;
	/** The milestone being edited; null when a new one is created. */
	private MilestoneInfo milestoneInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_milestone);
		ViewUtils.inject(this);
		initVar();
		bindView();
	}

	private void initVar() {
		position = getIntent().getIntExtra("position", -1);
		milestoneInfo = (MilestoneInfo) getIntent().getSerializableExtra("milestoneList.position");
		if (milestoneInfo != null) {
			m_title.setText(R.string.milestone_edit_title);
			m_edit_name.setText(milestoneInfo.getName());
			m_edit_desc.setText(milestoneInfo.getDigst());
			m_edit_name.setSelection(m_edit_name.getText().length());
		} else {
			m_title.setText(R.string.milestone_add_title);
		}
	}

	private void bindView() {
		m_back.setOnClickListener(this);
		m_finish.setOnClickListener(this);
		m_edit_name.addTextChangedListener(new EditViewLisenter(m_edit_name));
		m_edit_desc.addTextChangedListener(new EditViewLisenter(m_edit_desc));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.finish:
				String name = m_edit_name.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					showToast(getResources().getString(R.string.milestone_name_empty));
					return;
				}
				requestSaveMileage(name, m_edit_desc.getText().toString().trim());
				break;
			default:
				break;
		}
	}

	private void requestSaveMileage(final String name, final String description) {
		try {
			if (!NetworkHelper.isNetworkAvailable(this)) {
				showToast(getResources().getString(R.string.net_error));
				return;
			}
			ProgressDialogUtil.startProgressBar(this, "保存中...");
			MileageRo mileageRo = new MileageRo();
			mileageRo.setName(name);
			mileageRo.setDescription(description);
			String requestMsg;
			final String ckey;
			if (milestoneInfo != null) {
				ckey = "editAlbum";
				mileageRo.setParmKey(ckey);
				mileageRo.setAlbum_id(milestoneInfo.getAlbum_id());
				requestMsg = Md5Util.organizeEditMileageMsg(mileageRo);
			} else {
				ckey = "createAlbum";
				mileageRo.setParmKey(ckey);
				requestMsg = Md5Util.organizeCreateMileageMsg(mileageRo);
			}
			HttpUtils.loadJsonStringPost(this, "https://interface.milestones.example/mycen/interface3.0/photo",
					requestMsg, ckey, new HttpUtils.OnHttpListener() {
						@Override
						public <T> void onResponseJson(T response) {
							ProgressDialogUtil.stopProgressBar();
							if (response == null) {
								return;
							}
							JSONObject jsonObject = JSONObject.fromObject(response.toString());
							String ret_code = jsonObject.getString("ret_code");
							if (!"0000".equals(ret_code)) {
								String ret_msg = jsonObject.optString("ret_msg");
								if (!TextUtils.isEmpty(ret_msg)) {
									showToast(ret_msg);
								}
								return;
							}
							Intent data = new Intent();
							if (milestoneInfo != null) {
								milestoneInfo.setName(name);
								milestoneInfo.setDigst(description);
								data.putExtra("position", position);
								data.putExtra("MILESTONES_INFO_EDIT", milestoneInfo);
							} else {
								// ret_data is the new milestone, in the shape of a getMileageList item.
								MilestoneInfo created = new Gson().fromJson(
										jsonObject.getJSONObject("ret_data").toString(), MilestoneInfo.class);
								data.putExtra("CREATER_MILESTONES_OK", created);
							}
							setResult(2, data);
							finish();
						}

						@Override
						public void onHttpFail(VolleyError error) {
							// HttpUtils has already stopped the progress bar and shown the error.
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
