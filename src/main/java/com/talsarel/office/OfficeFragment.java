/*
 * Builds the teacher's office home screen: a header showing the logged-in user's school, class and
 * face, plus a set of feature entries that open other screens or web pages. Views are injected
 * first, then a signed request checks whether the teacher-assistant feature is open, then the
 * header and feature list are filled from the login info held in LoginState. If the login info
 * carries a button list, a grid of server-defined tiles is shown and routed by each tile's type
 * and key; otherwise a fixed set of local buttons in a scroll view is used. The assistant-open
 * state is kept in the "userInfo" preferences under "checkteacherhelp", written by both network
 * callbacks and read when an assistant tile is tapped.
 */
package com.talsarel.office;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.LoginState;
import com.talsarel.MainActivity;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.babymilestone.ClassMilestoneHomeActivity;
import com.talsarel.classdynamic.NoticeListActivity;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.imageLoader.ImageLoaderUtils;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.OfficeModuleInfo;
import com.talsarel.common.utils.CommentAdapter;
import com.talsarel.common.utils.CommentViewHolder;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.common.view.MyGridView;
import com.talsarel.common.view.ProgressDialogUtil;
import com.talsarel.common.view.RoundImageView;
import com.talsarel.index.attendance.Calendar1Activity;
import com.talsarel.index.grow.GrowBookStudentListActivity;
import com.talsarel.index.grow.GrowHomeActivity;
import com.talsarel.index.parentcontact.ParentContaceHomeActivity;
import com.talsarel.more.PersonalDataActivity;
import com.talsarel.moreclass.MoreClassrSelChangeActivity;
import com.talsarel.student.StudentListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.fenrilio.cuplatform.DeviceListActivity1;

import java.io.Serializable;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * Fragment hosted by MainActivity that also acts as the click listener for every fixed button,
 * dispatching on the clicked view's id.
 */
public class OfficeFragment extends Fragment implements View.OnClickListener {

    /**
     * A tile whose type equals this value is routed by its b_key to a native screen or a fixed
     * page; a tile of any other type opens its own b_url in the web view.
     */
    private final static String TYPE_PHONE = "1";  // 客户端内跳转
    private final static String TYPE_HTML = "2";


    /**
     * These fields are filled by ViewUtils.inject in onCreateView and stay null before that call.
     */
    @ViewInject(R.id.gardenTv)
    private TextView m_gardenTv;
    @ViewInject(R.id.classOfWhich)
    private TextView m_class;
    @ViewInject(R.id.teacherName)
    private TextView m_teacherName;
    @ViewInject(R.id.student_management_bt)
    private Button m_student_management_bt;
    @ViewInject(R.id.attenceBt)
    private Button m_attenceBt;
    @ViewInject(R.id.parentContact_bt)
    private Button m_parentContact_bt;
    @ViewInject(R.id.grow_bt)
    private Button m_grow_bt;
    @ViewInject(R.id.baby_album_bt)
    private Button m_baby_album_bt;
    @ViewInject(R.id.class_active_bt)
    private Button m_class_active_bt;
    @ViewInject(R.id.garden_infomation_bt)
    private Button m_garden_infomation_bt;
    @ViewInject(R.id.recipe_bt)
    private Button m_recipe_bt;
    @ViewInject(R.id.calendar_bt)
    private Button m_calendar_bt;
    @ViewInject(R.id.adress_book_bt)
    private Button m_adress_book_bt;
    @ViewInject(R.id.faceImg)
    private RoundImageView m_faceImg;
    @ViewInject(R.id.faceBg)
    private RelativeLayout m_faceBg;
    @ViewInject(R.id.headBg)
    private RelativeLayout m_headBg;
    /**
     * Holds the server-defined tiles; visible only when the login info carries a non-empty button
     * list.
     */
    @ViewInject(R.id.myGridView)
    private MyGridView myGridView;
    
    /**
     * Fallback area with the fixed buttons, made visible only when there are no server tiles.
     */
    @ViewInject(R.id.localFuctionScrollView)
    private ScrollView localFuctionScrollView;

    /**
     * Button list from the login info; entries keyed "message" get their display name replaced in
     * init before the adapter binds them.
     */
    private List<OfficeModuleInfo> mIconList;

    private CommentAdapter<OfficeModuleInfo> mIconListAdapter;

    /**
     * Created on the first call to showhelperdialog and reused afterwards, so the layout is
     * inflated only once.
     */
    private AlertDialog alertDialog;

    /**
     * Button inside the reused dialog; its click listener is replaced on each showhelperdialog
     * call.
     */
    private TextView mOpenbt;

    private String mHepUrl = "";

    private String check = "";
    /**
     * Set in init and read later by the "monitor" tile to check the device login fields.
     */
    private LoginResponseInfo user;

    /**
     * Host activity, used as context for intents, toasts, preferences and HTTP calls, including
     * inside the callbacks.
     */
    private MainActivity mActivity;
    private Window window;

    /**
     * Inflates the layout, injects views, then starts the assistant check, fills the header and
     * grid, and wires the fixed buttons, in that order.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_fuction_list, container,
                false);
        ViewUtils.inject(this, v);
        // Any exception in these steps is printed and the inflated view is still returned, so a
        // failure in init leaves the later steps, such as listener wiring, undone.
        try {
            // The cast must come first because the request and init both use mActivity; a host
            // that is not MainActivity throws here and skips the rest.
            mActivity = (MainActivity) OfficeFragment.this.getActivity();
            // The request is asynchronous, so its preference write may land after init and the
            // first taps.
            requestCheckTeacherAssistant();
            init();
            clickListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    public RoundImageView getM_faceImg() {
        return m_faceImg;
    }

    /**
     * Reloads the face image from the current login info every time the fragment resumes, not only
     * when the view is created.
     */
    @Override
    public void onResume() {
        super.onResume();
        setFace();
    }

    public void setFace() {
        PreferencesHelper.displayImage(m_faceImg, LoginState.getsLoginResponseInfo().getFace(), getActivity(), 4, false);
    }
    /**
     * Reads the login info into the header texts, relabels "message" entries, then chooses between
     * the server grid and the local buttons.
     */
    private void init() throws Exception {
        user = LoginState.getsLoginResponseInfo();
        m_teacherName.setText(user.getUname());
        m_gardenTv.setText(user.getSchoolname());
        String gradName = user.getGrade_name();
        // A null or empty grade name becomes "" so the class text doesn't start with "null" when
        // concatenated with the class name.
        if (TextUtils.isEmpty(gradName)) {
            gradName = "";
        }
        m_class.setText(gradName + user.getClassname());
        mIconList = LoginState.getsLoginResponseInfo().getButton();
        if (mIconList != null) {
            if (mIconList.size() > 0) {
            	for (OfficeModuleInfo officeModuleInfo : mIconList) {
					// A null b_key throws here, which aborts init and leaves the grid unset.
					if (officeModuleInfo.getB_key().equals("message")) {
						officeModuleInfo.setB_name("通知消息");
					}
				                }
			}

        }

        // A null list and an empty list both end in the fallback branch: grid hidden, scroll view
        // shown.
        if (mIconList != null && mIconList.size() > 0) {
            myGridView.setVisibility(View.VISIBLE);
            setOfficeAdapter();
        } else {
            myGridView.setVisibility(View.GONE);
            localFuctionScrollView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Registers this fragment as the single listener for the fixed buttons and header views;
     * onClick then tells them apart by id.
     */
    private void clickListener() throws Exception {
        m_adress_book_bt.setOnClickListener(this);
        m_attenceBt.setOnClickListener(this);
        m_baby_album_bt.setOnClickListener(this);
        m_calendar_bt.setOnClickListener(this);
        m_garden_infomation_bt.setOnClickListener(this);
        m_recipe_bt.setOnClickListener(this);
        m_student_management_bt.setOnClickListener(this);
        m_grow_bt.setOnClickListener(this);
        m_parentContact_bt.setOnClickListener(this);
        m_class_active_bt.setOnClickListener(this);
        m_headBg.setOnClickListener(this);
        m_teacherName.setOnClickListener(this);
        m_faceImg.setOnClickListener(this);
        m_class.setOnClickListener(this);
    }

    /**
     * Maps each fixed button id to the screen it opens; ids without a case fall to default and do
     * nothing.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.faceImg: {
                Intent i = new Intent(getActivity(), PersonalDataActivity.class);
                startActivity(i);
            }
            break;
            case R.id.classOfWhich: {
                // Switching class needs more than one login; with a list of size 1 or null, only a
                // toast is shown.
                List<LoginResponseInfo> tempLoginList = LoginState.getLoginList();
                if (tempLoginList != null && tempLoginList.size() > 1) {
                    Intent intent = new Intent(getActivity(), MoreClassrSelChangeActivity.class);
                    // The list is passed as Serializable, so its runtime type and elements must be
                    // serializable for the extra to be stored.
                    intent.putExtra("userList", (Serializable) tempLoginList);
                    startActivity(intent);
                } else {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.no_more_class), Toast.LENGTH_LONG).show();
                }
            }
            break;
            case R.id.attenceBt: {
                Intent h5Intent = new Intent(mActivity, MyWebViewActivity.class);
                h5Intent.putExtra("URL", "https://wx.kidapp.example/kq/classKqIndexkq");
                h5Intent.putExtra("H5", "h5");
                startActivity(h5Intent);
            }
            break;
            case R.id.calendar_bt: {
                Intent intent = new Intent(getActivity(), Calendar1Activity.class);
                startActivity(intent);
            }
            break;
            // Opens the same milestone screen as the class-activity button below, with the same
            // TYPE_MILESTONE; only the flag differs ("1" here, "0" there).
            case R.id.baby_album_bt: {
                Intent i = new Intent(getActivity(), ClassMilestoneHomeActivity.class);
                i.putExtra("TYPE_MILESTONE", "0");
                i.putExtra("flag", "1");
                startActivity(i);
            }
            break;
            case R.id.grow_bt: {
                Intent intent = new Intent(getActivity(), GrowBookStudentListActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.parentContact_bt: {
                Intent intent = new Intent(getActivity(), ParentContaceHomeActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.class_active_bt: {
                Intent i = new Intent(mActivity, ClassMilestoneHomeActivity.class);
                i.putExtra("TYPE_MILESTONE", "0");
                i.putExtra("flag", "0");
                startActivity(i);
            }
            break;
            case R.id.garden_infomation_bt: {
                Intent intent = new Intent(getActivity(), NoticeListActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.student_management_bt: {
                Intent intent = new Intent(getActivity(), StudentListActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.recipe_bt: {
                Intent intent = new Intent(getActivity(), DailyFoodActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.adress_book_bt: {
                Intent intent = new Intent(getActivity(), AddressBookActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    // 功能列表adapter
    private void setOfficeAdapter() {
        // Binds each tile's icon, size and name, and attaches the click routing that decides
        // between native screens, fixed pages and the tile's own URL.
        mIconListAdapter = new CommentAdapter<OfficeModuleInfo>(getActivity(),
                mIconList, R.layout.item_office_icon) {
            @Override
            public void convert(CommentViewHolder helper,
                                final OfficeModuleInfo officeModuleInfo, int position) {
                ImageView iconImg = (ImageView) helper.getView(R.id.imgIcon);
                TextView title = (TextView) helper.getView(R.id.tvName);
                ImageLoaderUtils.displayNetFaceImage(
                        officeModuleInfo.getB_picture(), iconImg, null);
                // The icon is sized to a quarter of the screen width minus 30 px; on a 1080 px
                // wide screen that is 1080 / 4 - 30 = 240 px square.
                iconImg.getLayoutParams().width = UIUtil.getScreenWidth(getActivity()) / 4 - 30;
                iconImg.getLayoutParams().height = UIUtil.getScreenWidth(getActivity()) / 4 - 30;
                title.setText(officeModuleInfo.getB_name());
                iconImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Plays the alpha animation on the tapped icon before navigating.
                        PreferencesHelper.startAlphaAnimIn(v);
                        // For TYPE_PHONE tiles, a key that matches none of the branches below
                        // opens nothing.
                        if (officeModuleInfo.getType().equals(TYPE_PHONE)) {
                            if (officeModuleInfo.getB_key().equals("attence")) {
                                Intent h5Intent = new Intent(mActivity, MyWebViewActivity.class);
                                h5Intent.putExtra("URL", "https://wx.kidapp.example/kq/classKqIndex");
                                h5Intent.putExtra("H5", "h5");
                                startActivity(h5Intent);
                            } else if (officeModuleInfo.getB_key().equals("grow")) {
                                Intent intent = new Intent(getActivity(), GrowHomeActivity.class);
                                startActivity(intent);
                            } else if (officeModuleInfo.getB_key().equals("card")) {
                                Intent intent = new Intent(getActivity(), ParentContaceHomeActivity.class);
                                startActivity(intent);
                            } else if (officeModuleInfo.getB_key().equals("message")) {
                                 Intent intent = new Intent(getActivity(), NoticeListActivity.class);
                                startActivity(intent);
                            } else if (officeModuleInfo.getB_key().equals("recipes")) {
                                Intent h5Intent = new Intent(mActivity, MyWebViewActivity.class);
                                h5Intent.putExtra("URL", "https://wx.kidsapp.example/dailydiet/recipesIndex");
                                h5Intent.putExtra("H5", "h5");
                                startActivity(h5Intent);
                            } else if (officeModuleInfo.getB_key().equals("calendar")) {
                                Intent intent = new Intent(getActivity(), Calendar1Activity.class);
                                startActivity(intent);
                            } else if (officeModuleInfo.getB_key().equals("mileage")) {
                                Intent i = new Intent(mActivity, ClassMilestoneHomeActivity.class);
                                i.putExtra("TYPE_MILESTONE", "0");
                                i.putExtra("flag", "0");
                                startActivity(i);
                            } else if (officeModuleInfo.getB_key().equals("member")) {
                                Intent intent = new Intent(getActivity(), AddressBookActivity.class);

                                startActivity(intent);
                            } else if (officeModuleInfo.getB_key().equals("manage")) {
                                Intent intent = new Intent(getActivity(), StudentListActivity.class);
                                startActivity(intent);
                            } else if (officeModuleInfo.getB_key().equals("monitor")) {
                                // The monitor screen opens only when the user exists and all four
                                // device fields are non-empty; if any is missing, a toast is shown
                                // instead.
                                if (null != user && !TextUtils.isEmpty(user.getDevice_account()) && !TextUtils.isEmpty(user.getDevice_ip()) && !TextUtils.isEmpty(user.getDevice_port()) && !TextUtils.isEmpty(user.getDevice_pwd())) {
                                    Intent intent = new Intent(getActivity(), DeviceListActivity1.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(mActivity, "视眼暂时失明，请联系园所管理员", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            // Non-TYPE_PHONE tiles open their b_url with their name as title and
                            // sharing hidden.
                            Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
                            intent.putExtra("URL", officeModuleInfo.getB_url());
                            intent.putExtra("b_name", officeModuleInfo.getB_name());
                            intent.putExtra("hideShare",true);
                            // The assistant tile opens directly only when the stored flag is "1";
                            // a missing flag defaults to "0", so the dialog is shown instead.
                            if (officeModuleInfo.getB_key().equals("assistant")) {
                                if ("1".equals(mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("checkteacherhelp", "0"))) {
                                    startActivity(intent);
                                } else {
                                    showhelperdialog(officeModuleInfo.getB_url(), officeModuleInfo.getB_name());
                                }
                            } else {
                                startActivity(intent);
                            }
                        }
                    }
                });
            }
        };
        myGridView.setAdapter(mIconListAdapter);
    }

    /**
     * Shows the single reused dialog asking to open the assistant feature; on confirm it opens the
     * given URL and asks the server to open the feature.
     */
    private void showhelperdialog(final String url, final String officename) {
        if (alertDialog == null) {
            // The dialog is shown before its window's content view is set, so the custom layout
            // replaces what the dialog installs when it is first shown.
            alertDialog = new AlertDialog.Builder(mActivity).create();
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(R.layout.alertdialog_text_one_button);
            mOpenbt = (TextView) window.findViewById(R.id.opentv);

        }

        // Covers the reuse case: after the first creation the dialog is only re-shown if it was
        // dismissed.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }

        // Re-attached on every call so the button uses this call's URL and name rather than those
        // captured on the first call.
        mOpenbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty URL nothing is opened, but the dialog is still dismissed and the
                // open request still sent.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("b_name", officename);
                    intent.putExtra("hideShare",true);
                    startActivity(intent);
                }
                alertDialog.dismiss();
                // Sent after navigation starts; the flag becomes "1" only once the server replies
                // "0000", so a failed request leaves the dialog in place for the next tap.
                requestOpenTeacherAssistantr();
            }
        });
    }

    /**
     * Signs an "openAssistant" request head and posts it; success stores "1" under
     * "checkteacherhelp" so later assistant taps skip the dialog.
     */
    protected void requestOpenTeacherAssistantr() {
        JSONObject req = Md5Util.organizeHead("openAssistant");
        try {
            String md5String = Md5Util.doSign30(req).toString();
            HttpUtils.loadJsonStringPost(mActivity, "https://interface.kidapp.example/mycen/interface3.0/class", md5String, "openAssistant", new HttpUtils.OnHttpListener() {

                @SuppressWarnings("hiding")
                @Override
                public <T> void onResponseJson(T response) {
                    // Only ret_code "0000" counts as success; any other code leaves the stored
                    // flag unchanged.
                    if (JSONObject.fromObject(response).optString("ret_code")
                            .equals("0000")) {
                        mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("checkteacherhelp", "1").commit();
                    }

                }

                @Override
                public void onHttpFail(VolleyError error) {
                    // A network failure only shows a toast; the stored flag is not touched.
                    Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Signs a "checkAssistant" request and, on success, stores the server's check value as the
     * assistant flag.
     */
    @SuppressLint("CommitPrefEdits")
    private void requestCheckTeacherAssistant() {
        JSONObject req = Md5Util.organizeHead("checkAssistant");
        try {
            String md5String = Md5Util.doSign30(req).toString();
            HttpUtils.loadJsonStringPost(mActivity, "https://interface.kidapp.example/mycen/interface3.0/class", md5String, "checkTeacherAssistant", new HttpUtils.OnHttpListener() {

                @SuppressWarnings("hiding")
                @Override
                public <T> void onResponseJson(T response) {
                    // Stops the progress bar as soon as a response arrives, before the body is
                    // parsed.
                    ProgressDialogUtil.stopProgressBar();
                    JSONObject jsonObject = JSONObject
                            .fromObject(response);

                    String retCode = jsonObject.optString("ret_code");
                    String responseString = jsonObject
                            .optString("ret_data");
                    // ret_data is itself a JSON string and is parsed a second time; if it has no
                    // "check", optString stores "", which is not "1", so the dialog path is used.
                    if (retCode.equals("0000")) {
                        final JSONObject jsonObject2 = JSONObject
                                .fromObject(responseString);
                        mActivity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("checkteacherhelp", jsonObject2.optString("check")).commit();
                        mHepUrl = jsonObject2.optString("url");
                    }

                }

                @Override
                public void onHttpFail(VolleyError error) {
                    // On failure the previously stored flag, or the default "0", stays in effect.
                    Toast.makeText(mActivity, "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
