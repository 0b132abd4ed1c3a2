/*
 * Posts two photo-service requests, one for a page of a student's album photos and one for the
 * student's album list. Both report every outcome to the caller's Handler as Message codes rather
 * than return values. Each method fills a MileageRo, turns it into a request body through Md5Util,
 * and hands the body to HttpUtils.loadJsonStringPost with an OnHttpListener. Responses are parsed
 * into json-lib objects, and each array entry is mapped to a bean with Gson. When NetworkHelper
 * reports no network, neither method sends a request or any message.
 */
package com.talsarel.index;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsarel.R;
import com.talsarel.babymilestone.bean.MileagelbumsInfo;
import com.talsarel.babymilestone.bean.MilestonePhoto;
import com.talsarel.common.helper.HttpUtils;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.common.utils.Md5Util;
import com.talsarel.common.utils.NetworkHelper;
import com.talsarel.constant.FamilyConstant;
import com.talsarel.index.grow.PageNumInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class GrowRequestAction {

    /**
     * Message what for the PageNumInfo sent ahead of the photo list; a Handler that also receives
     * FamilyConstant codes needs them to differ from 12.
     */
    public final static int PAGER_INFO = 12;


    /**
     * Requests one page of photos for a student and album. It is only safe to call again once
     * earlier messages have been handled, since every call posts to the same Handler.
     */
    public static void requestMileageTheme(final Context context, String student_id, int currentPage, int pagerSize, String album_id, final Handler mHandler) {
        try {
            if (NetworkHelper.isNetworkAvailable(context)) {
                MileageRo mileagePhotoRo = new MileageRo();
                mileagePhotoRo.setParmKey("getPhotoList3");
                mileagePhotoRo.setAlbum_id(album_id);
                mileagePhotoRo.setStudent_id(student_id);
                mileagePhotoRo.setPage(currentPage);
                mileagePhotoRo.setPageSize(pagerSize);
                String requestMileageBatchMsg = Md5Util.organizeGrowClassPhotoMsg(mileagePhotoRo);
                // The parmKey string is passed again beside the body; the body itself is built
                // from the page, page size, album and student fields set above.
                HttpUtils.loadJsonStringPost(context, "https://interface.app.example/mycen/interface3.0/photo", requestMileageBatchMsg, "getPhotoList3", new HttpUtils.OnHttpListener() {

                    @Override
                    public <T> void onResponseJson(final T response) {
                        // Parsing and Gson mapping run on a fresh thread for each response, so
                        // every Handler message below is posted from that thread. The Handler then
                        // delivers them on its own looper in send order.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (response != null) {
                                    // The response is handled as JSON text: it is parsed here and
                                    // cast to String for the debug log.
                                    JSONObject jsonObject = JSONObject.fromObject(response);
                                    Log.d("GrowRequestAction", (String) response);
                                    String ret_code = jsonObject.getString("ret_code");
                                    // Only ret_code "0000" takes the data path; every other code
                                    // goes to the failure sequence below.
                                    if ("0000".equals(ret_code)) {
                                        if (jsonObject.get("ret_data") != null) {
                                            JSONObject jsonObjectDetail = jsonObject.getJSONObject("ret_data");
                                            // pageCount is read with getInt, while curPage uses
                                            // optInt, which yields 0 when the field is missing.
                                            int pageCount = jsonObjectDetail.getInt("pageCount");
                                            int mIndexPagerNum = jsonObjectDetail.optInt("curPage");
                                            PageNumInfo pageNumInfo = new PageNumInfo();
                                            pageNumInfo.setmCurrentPagerNum(mIndexPagerNum);
                                            pageNumInfo.setPageCount(pageCount);
                                            // The paging info is sent before the list is
                                            // inspected, so the caller gets PAGER_INFO ahead of
                                            // either the photo list or HANDLE_EMPTY_DATA.
                                            mHandler.sendMessage(mHandler.obtainMessage(PAGER_INFO, pageNumInfo));
                                            JSONArray myArrays = jsonObjectDetail.getJSONArray("list");
                                            if (myArrays != null && myArrays.size() > 0) {
                                                List<MilestonePhoto> list = new ArrayList<MilestonePhoto>();
                                                // icount fixes the size once; each entry is mapped
                                                // through a new Gson instance and appended in server
                                                // order, with no null filtering, unlike the album
                                                // method.
                                                for (int i = 0, icount = myArrays.size(); i < icount; i++) {
                                                    JSONObject jsonObj = myArrays.getJSONObject(i);
                                                    Gson gson = new Gson();
                                                    MilestonePhoto milestonePhoto = gson.fromJson(jsonObj.toString(), MilestonePhoto.class);
                                                    list.add(milestonePhoto);
                                                }
                                                // The list message always comes before
                                                // RESULT_HANDLE_PROGRESS_STOP. On the empty-list
                                                // path below, only HANDLE_EMPTY_DATA is sent and
                                                // RESULT_HANDLE_PROGRESS_STOP is not.
                                                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_ID, list);
                                                mHandler.sendMessage(msg);
                                                mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
                                            } else {
                                                mHandler.sendEmptyMessage(FamilyConstant.HANDLE_EMPTY_DATA);
                                            }
                                        } else {
                                            // A missing ret_data is handled the same way as an
                                            // empty list.
                                            mHandler.sendEmptyMessage(FamilyConstant.HANDLE_EMPTY_DATA);
                                        }
                                    } else {
                                        // For a non-"0000" code the order is
                                        // HANDLE_MILEAGE_PHOTO_LIST_MSG_FAIL, then
                                        // HANDLE_EXCEPTION_MSG_ID carrying the server's ret_msg,
                                        // then RESULT_HANDLE_PROGRESS_STOP.
                                        mHandler.sendEmptyMessage(FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_FAIL);
                                        String retMsg = jsonObject.getString("ret_msg");
                                        Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID, retMsg);
                                        mHandler.sendMessage(msg);
                                        mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
                                    }
                                } else {
                                    // A null response gives the same three-step sequence, with
                                    // HANDLE_NET_ERROR_MSG_ID in place of HANDLE_EXCEPTION_MSG_ID
                                    // and no payload.
                                    mHandler.sendEmptyMessage(FamilyConstant.HANDLE_MILEAGE_PHOTO_LIST_MSG_FAIL);
                                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                                    mHandler.sendMessage(msg);
                                    mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        // Runs on the callback thread with the caller's context. It still sends
                        // RESULT_HANDLE_PROGRESS_STOP, as the other failure paths do.
                        Toast.makeText(context, context.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                        mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions thrown while building and posting the request reach this catch. The
            // parsing thread runs on its own, so its exceptions never arrive here; the stop
            // message still ends the caller's progress state.
            e.printStackTrace();
            mHandler.sendEmptyMessage(FamilyConstant.RESULT_HANDLE_PROGRESS_STOP);
        }
    }


    /**
     * Requests the student's album list. Unlike requestMileageTheme, the response is parsed on the
     * listener's own thread, and this method never sends RESULT_HANDLE_PROGRESS_STOP.
     */
    public static void requestMileageAlbumsList(final Context context, String student_id, String album_id, final Handler mHandler) {
        try {
            if (NetworkHelper.isNetworkAvailable(context)) {
                MileageRo mileageRo = new MileageRo();
                mileageRo.setParmKey("getGrowAlbum");
                mileageRo.setStudent_id(student_id);
                String requestMileageAlbums = Md5Util.organizeMileageAlbumsMsg(mileageRo);
                // The tag string passed here, getMileageAlbums, differs from the parmKey
                // getGrowAlbum set above.
                HttpUtils.loadJsonStringPost(context, "https://interface.app.example/mycen/interface3.0/photo", requestMileageAlbums, "getMileageAlbums", new HttpUtils.OnHttpListener() {
                    @Override
                    public <T> void onResponseJson(T response) {
                        if (response != null) {
                            // toString is used instead of a cast, so any response object whose
                            // toString gives JSON text parses.
                            JSONObject jsonObject = JSONObject.fromObject(response.toString());
                            String ret_code = jsonObject.getString("ret_code");
                            if ("0000".equals(ret_code)) {
                                if (jsonObject.get("ret_data") != null) {
                                    // ret_data is read as an array here, whereas the photo method
                                    // reads it as an object holding paging fields and a list.
                                    JSONArray myArrays = jsonObject.getJSONArray("ret_data");
                                    List<MileagelbumsInfo> list = new ArrayList<MileagelbumsInfo>();
                                    // An empty or missing array still produces
                                    // HANDLE_MILEAGE_ALBUMS_LIST_MSG_ID, carrying an empty list.
                                    // Entries that Gson maps to null are dropped.
                                    if (myArrays != null && myArrays.size() > 0) {
                                        for (int i = 0, icount = myArrays.size(); i < icount; i++) {
                                            JSONObject jsonObj = myArrays.getJSONObject(i);
                                            Gson gson = new Gson();
                                            MileagelbumsInfo mileagelbumsInfo = gson.fromJson(jsonObj.toString(), MileagelbumsInfo.class);
                                            if (mileagelbumsInfo != null) {
                                                list.add(mileagelbumsInfo);
                                            }
                                        }
                                    }
                                    Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_MILEAGE_ALBUMS_LIST_MSG_ID, list);
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                // Unlike requestMileageTheme, no HANDLE_MILEAGE_PHOTO_LIST_MSG_FAIL
                                // or RESULT_HANDLE_PROGRESS_STOP is sent here, and a missing
                                // ret_data sends nothing.
                                String retMsg = jsonObject.getString("ret_msg");
                                Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_EXCEPTION_MSG_ID, retMsg);
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            // A null response sends only HANDLE_NET_ERROR_MSG_ID, with no payload.
                            Message msg = mHandler.obtainMessage(FamilyConstant.HANDLE_NET_ERROR_MSG_ID);
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onHttpFail(VolleyError error) {
                        // Only a toast is shown; the Handler receives no message on HTTP failure.
                        Toast.makeText(context, context.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            // Failures before the request is posted are only printed; the Handler is not told.
            e.printStackTrace();
        }
    }

}
