/*
 * Shows a pull-to-refresh list of H5 items under two tabs, "term" and "album", and fetches each
 * tab's items with a signed POST request. Parsed lists are cached per tab in typeHashedMap, keyed
 * by the same string that the type field holds and that is sent as the request's type. Switching
 * tabs shows the cached list at once, or starts a refresh when nothing is cached. Every refresh,
 * whether pulled or automatic, calls requestH5List for the current type. Tapping an item opens its
 * URL in an external viewer unless its have_pic is "0".
 */
package com.talsarel.babymilestone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.talsarel.BaseActivity;
import com.talsarel.R;
import com.talsarel.babymilestone.adapter.PlayH5Adapter;
import com.talsarel.babymilestone.bean.PlayH5Bean;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.view.materialHeader.MaterialHeader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import java.util.HashMap;

public class BabyH5PlayAcitivity extends BaseActivity
	implements View.OnClickListener
{
	@ViewInject(R.id.back_bt)
	private ImageButton m_back_bt;
	@ViewInject(R.id.radioButton)
	private RadioGroup m_radioGroup;
	@ViewInject(R.id.term_bt)
	private RadioButton m_term_bt;
	@ViewInject(R.id.theme_bt)
	private RadioButton m_theme_bt;
	@ViewInject(R.id.h5_list)
	private ListView m_h5_list;
	/**
	 * Created lazily by whichever of the tab listener or the network callback first has a list;
	 * after that only its data is swapped and redrawn.
	 */
	private PlayH5Adapter playH5Adapter;
	@ViewInject(R.id.pullList)
	private PtrFrameLayout mPtrFrame;
	/**
	 * Key of the tab being shown, either "term" or "album"; it selects the cached list and the
	 * request type.
	 */
	private String type = "term";
	/**
	 * A missing key means that type was never loaded successfully, which makes a tab switch start
	 * a refresh instead.
	 */
	private HashMap<String, ArrayList<PlayH5Bean>> typeHashedMap = new HashMap<String, ArrayList<PlayH5Bean>>();
	@ViewInject(R.id.h5_head)
	private RelativeLayout m_h5_head;

	/**
	 * Injected from the same view id as mPtrFrame, so both fields hold one layout object.
	 */
	@ViewInject(R.id.pullList)
	private PtrFrameLayout m_pullList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_h5_play);
		// Injection must come before initPullView and the listeners, because they use the injected
		// fields at once.
		ViewUtils.inject(this);
		initPullView();
		setOnCheckLisener();
		// initPullView has also posted an autoRefresh 100 ms later, whose onRefreshBegin requests
		// the same type again.
		requestH5List(type);
		m_h5_list
			.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
				{
					try
					{
						// When the current type has no cached list, get(type) returns null; that
						// exception is caught here, as is a failure to find an app for the URL.
						if (!(typeHashedMap.get(type).get(position)
							.getHave_pic().equals("0")))
						{
							String url = typeHashedMap.get(type)
								.get(position).getUrl();
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		m_back_bt.setOnClickListener(this);
	}

	private void setOnCheckLisener()
	{
		m_radioGroup
			.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(RadioGroup group,
					int checkedId)
				{
					// Any other checked id leaves type as it was.
					switch (checkedId)
					{
					case R.id.term_bt:
						type = "term";
						break;
					case R.id.theme_bt:
						type = "album";
						break;
					}
					List<PlayH5Bean> list = typeHashedMap.get(type);
					if (null != list)
					{
						if (null == playH5Adapter)
						{
							playH5Adapter = new PlayH5Adapter(
								BabyH5PlayAcitivity.this, list);
							m_h5_list.setAdapter(playH5Adapter);
						}
						else
						{
							playH5Adapter.setData(list);
							playH5Adapter.notifyDataSetChanged();
						}
					}
					else
					{
						// No cached list: autoRefresh reaches onRefreshBegin, which requests the
						// newly selected type.
						mPtrFrame.autoRefresh();
					}
				}
			});
	}

	/**
	 * The parameter shadows the field; the callback compares the two to learn whether the user is
	 * still on the tab that was requested.
	 */
	private void requestH5List(final String type)
	{
		JSONObject req = Md5Util.organizeHead("getMyPhoto");
		req.put("type", type);
		try
		{
			// The header from organizeHead plus the type field is turned into the request string
			// by doSign30; exceptions while building or sending are only printed.
			String reqMsg = Md5Util.doSign30(req);
			HttpUtils
				.loadJsonStringPost(
					BabyH5PlayAcitivity.this,
					"https://interface.api.example/mycen/interface3.0/photo",
					reqMsg,
					"getMyPhoto",
					new HttpUtils.OnHttpListener()
					{
						@SuppressWarnings({ "unchecked", "rawtypes" })
						@Override
						public <T> void onResponseJson(T response)
						{
							if (null != response)
							{
								JSONObject jsonObject = JSONObject
									.fromObject(response
										.toString());
								String ret_code = jsonObject
									.getString("ret_code");
								// Only "0000" is treated as success; any other code shows ret_msg
								// as a toast when it is non-empty.
								if ("0000".equals(ret_code))
								{
									JSONArray myArrays = jsonObject
										.getJSONArray("ret_data");
									// A missing ret_data ends the refresh and leaves the cache
									// unchanged.
									if (null == myArrays)
									{
										if (mPtrFrame.isRefreshing())
											mPtrFrame.refreshComplete();
										return;
									}
									// Each array element is parsed separately by Gson into a
									// PlayH5Bean; an empty array caches an empty list.
									ArrayList<PlayH5Bean> list = new ArrayList<PlayH5Bean>();
									for (int i = 0; i < myArrays
										.size(); i++)
									{
										Gson gson = new Gson();
										PlayH5Bean playH5Bean = gson
											.fromJson(
												myArrays
													.getString(i),
												PlayH5Bean.class);
										list.add(playH5Bean);
									}
									// The list is cached even if the user has switched tabs, so
									// returning to this tab later shows it without a request.
									typeHashedMap.put(type, list);
									if (!type.equals(BabyH5PlayAcitivity.this.type))
									{
										// another tab is now shown; its list stays displayed
									}
									else if (null == playH5Adapter)
									{
										playH5Adapter = new PlayH5Adapter(
											BabyH5PlayAcitivity.this,
											list);
										m_h5_list
											.setAdapter(playH5Adapter);
									}
									else
									{
										playH5Adapter
											.setData(list);
										playH5Adapter
											.notifyDataSetChanged();
									}
								}
								else
								{
									String ret_msg = jsonObject
										.getString("ret_msg");
									if (!TextUtils
										.isEmpty(ret_msg))
										showToast(ret_msg);
								}
							}
							// Reached for a null response and for error codes too, so the refresh
							// indicator always closes.
							if (mPtrFrame.isRefreshing())
								mPtrFrame.refreshComplete();
						}

						@Override
						public void onHttpFail(
							VolleyError error)
						{
							// On failure the cache is untouched, and the tab keeps whatever list
							// it showed before.
							if (mPtrFrame.isRefreshing())
								mPtrFrame.refreshComplete();
						}
					});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void initPullView()
	{
		MaterialHeader materialHeader = new MaterialHeader(this);
		materialHeader.setPadding(0,
			PreferencesHelper.dip2px(this, 15), 0,
			PreferencesHelper
				.dip2px(this, 15));
		materialHeader
			.setLayoutParams(new PtrFrameLayout.LayoutParams(
				PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT));
		// The header stays at least 300 ms and then takes 1500 ms to close.
		this.mPtrFrame.setLoadingMinTime(300);
		this.mPtrFrame.setDurationToCloseHeader(1500);
		this.mPtrFrame.setHeaderView(materialHeader);
		this.mPtrFrame.addPtrUIHandler(materialHeader);
		this.mPtrFrame
			.setPtrHandler(new PtrHandler()
			{
				@Override
				public void onRefreshBegin(PtrFrameLayout frame)
				{
					requestH5List(type);
				}

				@Override
				public boolean checkCanDoRefresh(
					PtrFrameLayout frame, View content,
					View header)
				{
					// A pull starts only when the list itself can no longer scroll up.
					return PtrDefaultHandler
						.checkContentCanBePulledDown(
							frame, m_h5_list,
							header);
				}
			});
		new Handler().postDelayed(new Runnable()
		{
			public void run()
			{
				mPtrFrame.autoRefresh();
			}
		}, 100L);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back_bt:
			finish();
			break;

		default:
			break;
		}

	}
}
