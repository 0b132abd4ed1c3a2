/*
 * Builds the rows of a list that shows the details of one selected calendar day. There is one row
 * per section name in filFields: attendance, photos or notices, each read from a shared
 * CalendarResponse. getView inflates a separate layout for each recognised section. It then
 * attaches a single click listener that routes by section name: attendance opens a web page for
 * selectday, photos open AllPhotoOfDayActivity with selectday, and notices open
 * NoticeListActivity. Because both navigation targets read selectday, setSelectday must be called
 * before rows are clicked.
 */
package com.talsarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsarel.LoginState;
import com.talsarel.MyWebViewActivity;
import com.talsarel.R;
import com.talsarel.classdynamic.NoticeListActivity;
import com.talsarel.common.PreferencesHelper;
import com.talsarel.common.pojo.CalendarResponse;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.RequestAttence;
import com.talsarel.common.pojo.grow.CheckAttencEquipInfo;
import com.talsarel.common.utils.UIUtil;
import com.talsarel.index.attendance.AllPhotoOfDayActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *
 *  选择的日期 每天的对应的详情listview适配器
 *
 * */
public class CalendarEveryDayDetail extends BaseAdapter {

    /**
     * Section names, one list row each; getView recognises only "attence", "photo" and "message",
     * and getItem reads the response value with the same name.
     */
    private List<String> filFields;
    private Context context;
    private CalendarResponse calendarResponse;
    private Calendar mTodayCalendar = Calendar.getInstance();

    /**
     * Side length in pixels of each square photo thumbnail, a quarter of the screen width; for
     * example a 1080 px wide screen gives 270.
     */
    private int mianHeight;
    private List<CheckAttencEquipInfo> checkAttencEquipInfoList;
    private LoginResponseInfo loginResponseInfo;
    /**
     * Day string that toAttence appends to the attendance URL and the photo row passes as the
     * "DATE" extra; it stays null until setSelectday is called.
     */
    private String selectday;




    public List<CheckAttencEquipInfo> getCheckAttencEquipInfoList() {
        return checkAttencEquipInfoList;
    }

    public void setCheckAttencEquipInfoList(List<CheckAttencEquipInfo> checkAttencEquipInfoList) {
        this.checkAttencEquipInfoList = checkAttencEquipInfoList;
    }

    public String getSelectday() {
        return selectday;
    }

    public void setSelectday(String selectday) {
        this.selectday = selectday;
    }

    /**
     * Login info is read once here, so the attendance branch in getView sees the login state as it
     * was when the adapter was built.
     */
    public CalendarEveryDayDetail(Context context, List<String> flieName, CalendarResponse calendarResponse) {
        this.context = context;
        mianHeight = UIUtil.getScreenWidth(context)/4;
        this.filFields = flieName;
        this.calendarResponse = calendarResponse;
        loginResponseInfo = LoginState.getsLoginResponseInfo();
    }

    @Override
    public int getCount() {
        return filFields.size();
    }

    @Override
    public Object getItem(int i) {
        Object object = null;
        try {
            // The value is fetched from calendarResponse through PreferencesHelper.invokeMethod
            // using the section name; any exception is printed and the row's item becomes null.
            object = PreferencesHelper.invokeMethod(calendarResponse,filFields.get(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String fileName = filFields.get(position);

        // convertView is only a fallback; each recognised section inflates its own layout every
        // time, because the three rows use different layouts and cannot share a recycled view.
        View vi = convertView;
        if(fileName.equals("attence")){
            vi = LayoutInflater.from(context).inflate(R.layout.item_att_or_parentconctat, null);
            TextView tv_att = (TextView) vi.findViewById(R.id.attence);
            // With no attendance list, the row keeps the text defined in the inflated layout.
            if(calendarResponse.getAttence() != null){
                if(loginResponseInfo.getUserid() != null){
                    List<RequestAttence> requestAttence =  calendarResponse.getAttence();

                    int all_normal_count = 0;
                    int likeDiseaseNum = 0;
                    int affairLeaveNum = 0;
                    int miss_count = 0;

                    if(requestAttence !=null && requestAttence.size()>0){
                        int count = requestAttence.size();
                        // Tally each entry by state code; entries with any other state are counted
                        // in none of the four totals but still count toward studentNum below.
                        for(int i=0; i<count;i++){
                            String state = requestAttence.get(i).getState();
                            if("1".equals(state)){
                                all_normal_count =  all_normal_count+1;
                            }
                            //"state":"6"  为未填考勤
                            if("6".equals(state)){
                                miss_count =  miss_count+1;
                            }

                            //"state":"7"  为病假
                            if("7".equals(state)){
                                likeDiseaseNum =  likeDiseaseNum+1;
                            }

                            //"state":"8", 为事假
                            if("8".equals(state)){
                                affairLeaveNum =  affairLeaveNum+1;
                            }

                        }
                    }

                    // Total entries, used both for the full-attendance test and for comparing
                    // against the missing count.
                    int studentNum = requestAttence.size();
                    //全部返回为正常状态
                    if(studentNum > 0 && all_normal_count == studentNum){
                        tv_att.setText("今日全勤");
                    }else {
                        // Breakdown text is built only when someone is on leave; for example
                        // states 1, 7 and 6 give sick 1 and missing 1, producing "病假: 1人  缺勤: 1人
                        // " (sick leave, then personal leave, then missing).
                        if(likeDiseaseNum > 0 || affairLeaveNum > 0){
                            String desc1 = "";
                            String desc2 = "";
                            String desc3 = "";

                            if(likeDiseaseNum > 0){
                                desc1 = "病假: "+likeDiseaseNum+"人"+"  ";
                            }
                            // The missing count appears only inside this leave breakdown; without
                            // any leave, missing entries lead to the not-filled message instead.
                            if(miss_count > 0){
                                desc3 = "缺勤: "+miss_count+"人"+"  ";
                            }

                            if(affairLeaveNum > 0){
                                desc2 = "事假: "+affairLeaveNum+"人"+"  ";
                            }
                            tv_att.setText(desc1+desc2+desc3);
                        }else if(miss_count == studentNum){ //如果全部为没有填写考勤,则显示未填写
                            tv_att.setText("您还未填写今日考勤信息");
                        }else{
                            tv_att.setText("您还未填写今日考勤信息");
                        }

                    }
                }else{
                    tv_att.setText("您还未填写今日考勤信息");
                }
            }
        }else if(fileName.equals("photo")){
            // A null or empty photo list returns an empty plain View straight away, so that row
            // gets no layout and no click listener.
            if(calendarResponse.getPhoto() == null){
                return new View(context);
            }else if(calendarResponse.getPhoto().size() <= 0){
                return new View(context);
            }
            vi = LayoutInflater.from(context).inflate(R.layout.item_rl_album, null);
            ImageView imageView1 = (ImageView) vi.findViewById(R.id.one);
            ImageView imageView2 = (ImageView) vi.findViewById(R.id.two);
            ImageView imageView3 = (ImageView) vi.findViewById(R.id.three);
            ImageView viedeo1 = (ImageView) vi.findViewById(R.id.video_1);
            ImageView viedeo2 = (ImageView) vi.findViewById(R.id.video_2);
            ImageView viedeo3 = (ImageView) vi.findViewById(R.id.video_3);
            RelativeLayout layout = (RelativeLayout) vi.findViewById(R.id.rela1);
            RelativeLayout layout1 = (RelativeLayout) vi.findViewById(R.id.rela2);
            RelativeLayout layout2 = (RelativeLayout) vi.findViewById(R.id.rela3);

            final ImageView[] imageViews = {imageView1,imageView2,imageView3};
            //视频
            final ImageView[] videoArray = {viedeo1,viedeo2,viedeo3};

            imageView1.getLayoutParams().height = mianHeight;
            imageView1.getLayoutParams().width = mianHeight;
            imageView2.getLayoutParams().height = mianHeight;
            imageView2.getLayoutParams().width = mianHeight;
            imageView3.getLayoutParams().height = mianHeight;
            imageView3.getLayoutParams().width = mianHeight;
            LinearLayout linearLayout = (LinearLayout) vi.findViewById(R.id.liner);

            // At most the first three items are shown; slots beyond the item count keep whatever
            // the layout defines.
            int countPhoto = calendarResponse.getPhoto().size();
            if(countPhoto > 3){
                countPhoto = 3;
            }
            for (int i = 0; i<countPhoto; i++){
                String thumb = calendarResponse.getPhoto().get(i).getThumb();
                String path = calendarResponse.getPhoto().get(i).getPath();

                //判定视频显示
                if(path.contains(".mp4")){
                  videoArray[i].setVisibility(View.VISIBLE);
                    //缩略图
                    PreferencesHelper.displayImage(imageViews[i], "http://static.app.example" + thumb, context, 4,false);
                }else{
                    videoArray[i].setVisibility(View.GONE);
                    //缩略图
                    PreferencesHelper.displayImage(imageViews[i], "http://static.app.example" + thumb, context, 4,false);
                }


            }
        }else if(fileName.equals("message")){
            vi = LayoutInflater.from(context).inflate(R.layout.item_shcool_information, null);
            TextView tv_title = (TextView) vi.findViewById(R.id.title);
            TextView lookNum = (TextView) vi.findViewById(R.id.loock);
            TextView tishi = (TextView) vi.findViewById(R.id.tishi);
            // getMessage() is dereferenced directly, so the response must carry a message object;
            // only a null content switches to the empty-state prompt.
            if(calendarResponse.getMessage().getContent() == null){
                tv_title.setVisibility(View.GONE);
                lookNum.setVisibility(View.GONE);
                tishi.setText("暂无通知,点击查看通知历史");
            }else{
                tv_title.setVisibility(View.VISIBLE);
                lookNum.setVisibility(View.VISIBLE);
                tishi.setText("园所通知");
                tv_title.setText(calendarResponse.getMessage().getContent());
                // The read-count label keeps its layout text when the count is null.
                if(calendarResponse.getMessage().getRead_count() != null){
                    lookNum.setText("已有"+calendarResponse.getMessage().getRead_count()+"看过");
                }
            }

        }

        // Each of the three inflated layouts must contain a LinearLayout with id main, since the
        // click handler is attached to it for every row type.
        LinearLayout linearLayout = (LinearLayout) vi.findViewById(R.id.main);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AllPhotoOfDayActivity.class);
                if(fileName.equals("attence")){
                    toAttence();
                }else if(fileName.equals("photo")){
                    Intent intent3 = new Intent(context, AllPhotoOfDayActivity.class);
                    // Photo rows hand the selected day to the gallery so it can show that day's
                    // photos.
                    intent3.putExtra("DATE",selectday);
                    context.startActivity(intent3);
                }else if(fileName.equals("message")){
                    Intent i =  new Intent(context, NoticeListActivity.class);
                    context.startActivity(i);
                }
            }
        });
        return vi;
    }
    private Boolean isToaday(String time, Date todayDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(todayDate.getTime());
        if (time.equals(today)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 去考勤
     * */
    private void toAttence(){
        // Opens the in-app web view on the class attendance page for selectday; the "H5" extra is
        // passed along with the URL.
        Intent intent = new Intent(context,MyWebViewActivity.class);
        String url = "https://wx.app.example/kq/classKqIndex/dt/"+selectday;
        intent.putExtra("URL",url );
        intent.putExtra("H5","h5");
        context.startActivity(intent);

    }




}
