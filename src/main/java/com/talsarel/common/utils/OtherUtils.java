/*
 * Static helpers with no shared state beyond a cached screen size. They turn timestamps and dates
 * into formatted or relative strings, compare clock times and map full-width characters to
 * half-width ones. They also write and read UTF-8 text files, assemble an upload request, merge
 * path arrays and cut a string after a marker. Most methods catch their own exceptions, print the
 * stack trace and return an empty string or their input instead of throwing.
 */
package com.talsarel.common.utils;

import android.content.Context;
import android.view.WindowManager;

import com.talsarel.LoginState;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.ro.ClassDynamicInfoRo;
import com.talsarel.common.ro.UploadFileParmVo;
import com.talsarel.constant.FamilyConstant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class OtherUtils {

    /**
     * Formats a Unix timestamp string with the SimpleDateFormat pattern str. A 10-digit value is
     * taken as seconds and padded with three zeros to milliseconds. Only a 13-digit value is then
     * formatted, so null, empty or any other length returns an empty string.
     */
    public static String timeStampChange(String unixInterval, String str) {
        String time = "";
        if (unixInterval != null && !"".equals(unixInterval)) {

            if (unixInterval.length() == 10) {
                unixInterval += "000";            //将时间戳变为 毫秒级别
            }

            if (unixInterval.length() == 13) {
                SimpleDateFormat format = new SimpleDateFormat(str);
                Long time1 = new Long(unixInterval);
                time = format.format(time1);
            }

        }

        return time;
    }

    /**
     * Cache shared by every caller: index 0 is width and index 1 is height in pixels, and {0, 0}
     * means not yet measured. getDisplay hands out this same array, so writing into it changes the
     * cache.
     */
    private static int[] sScreenSize = {0, 0};

    /**
     * Queries WindowManager only while the cached width is not positive, then returns the cached
     * pair on later calls.
     */
    public static int[] getDisplay(Context c) {
        if (sScreenSize[0] > 0) {
            return sScreenSize;

        } else {
            WindowManager wm = (WindowManager) c
                    .getSystemService(Context.WINDOW_SERVICE);

            sScreenSize[0] = wm.getDefaultDisplay().getWidth();
            sScreenSize[1] = wm.getDefaultDisplay().getHeight();

            return sScreenSize;
        }

    }


    /**
     * Any exception, such as an invalid pattern, is printed and gives an empty string.
     */
    public static String dateFormat(java.util.Date date, String format) {
        String currentTime = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat(format);
            currentTime = df.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentTime;
    }

    /**
     * Adding 0.5 before the int cast rounds positive results half up: 3dp at density 1.5 gives 4.5
     * + 0.5 = 5.0, so 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Gives a relative-time label for date1 (yyyy-MM-dd HH:mm:ss) measured against date, which is
     * formatted and reparsed so both sides are whole seconds. A zero or negative gap gives 刚刚;
     * otherwise the first small-enough unit wins: seconds to 59, minutes to 59, hours to 23, days
     * to 30, 30-day months to 11, then years. A parse failure returns an empty string.
     */
    public static String differenceTime(String date1, Date date) {
        String differens = "";
        try {
            SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String format = sdff.format(date);

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date d1 = df.parse(date1);
            Date d2 = df.parse(format);

            long diff = d2.getTime() - d1.getTime();/*这样得到的差值是毫秒级别*/

            // Each unit divides the same millisecond gap with truncation, not a remainder. A
            // 90-second gap gives minutes 1 and the label 1分钟前. 31 days gives 1月前, and 400 days
            // gives month 13, years 1 and the label 1年前.
            long days = diff / (1000 * 60 * 60 * 24);
            long month = (days / 30);                  // 月份
            long years = month / 12;                   //年份

            long hours = diff / (1000 * 60 * 60);      //小时

            long minutes = diff / (1000 * 60);         //分钟

            long seconds = diff / 1000;                //秒

            if (seconds <= 0) {
                //新的
                differens = "刚刚";

            } else if (seconds <= 59) {
                //秒
                differens = seconds + "秒前";
                System.out.println("differens:" + differens);

            } else if (minutes <= 59) {
                //分钟
                differens = minutes + "分钟前";
                System.out.println("differens:" + differens);

            } else if (hours <= 23) {

                differens = hours + "小时前";
                System.out.println("differens:" + differens);

            } else if (days <= 30) {
                //天
                differens = days + "天前";
                System.out.println("differens:" + differens);
            } else if (month <= 11) {
                //月
                differens = month + "月前";
                System.out.println("differens:" + differens);
            } else {
                //年
                differens = years + "年前";
                System.out.println("differens:" + differens);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return differens;
    }

    /**
     * 一小时以内返回相对时间，否则返回原时间字符串
     */
    public static String NoticedifferenceTime(String date1, Date date) {
        // Same gap arithmetic as differenceTime, but only the seconds and minutes branches replace
        // date1. A gap of an hour or more returns date1 as passed. Any exception is thrown before
        // differens is assigned, so bad input returns an empty string, not the original.
        String differens = "";
        try {
            SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String format = sdff.format(date);

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date d1 = df.parse(date1);
            Date d2 = df.parse(format);

            long diff = d2.getTime() - d1.getTime();/*这样得到的差值是毫秒级别*/

            long days = diff / (1000 * 60 * 60 * 24);
            long month = (days / 30);                  // 月份
            long years = month / 12;                   //年份

            long hours = diff / (1000 * 60 * 60);      //小时

            long minutes = diff / (1000 * 60);         //分钟

            long seconds = diff / 1000;                //秒

            if (seconds <= 0) {
                //新的
                date1 = "刚刚";

            } else if (seconds <= 59) {
                //秒
                differens = seconds + "秒前";
                System.out.println("differens:" + differens);
                date1 = differens;

            } else if (minutes <= 59) {
                //分钟
                differens = minutes + "分钟前";
                System.out.println("differens:" + differens);
                date1 = differens;

            }
        } catch (Exception e) {
            e.printStackTrace();
            date1 = differens;
        }

        return date1;
    }


    /**
     * 功　　能：比较两个时间的大小
     ***/
    public static String compare_date(String DATE1, String DATE2) {

        // Parses only HH:mm:ss, so any date part is ignored. Returns the strings 1, -1 or 0, for
        // example -1 for 09:30:00 against 10:00:00, and an empty string if parsing fails.
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        String msg = "";
        try {
            Date d1 = df.parse(DATE1);
            Date d2 = df.parse(DATE2);
            if (d1.getTime() > d2.getTime()) {
                msg = "1";
            } else if (d1.getTime() < d2.getTime()) {
                msg = "-1";
            } else {
                msg = "0";
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return msg;
    }

    /**
     * The ideographic space U+3000 becomes an ASCII space. U+FF01 to U+FF5E are shifted down by
     * 65248 (0xFEE0) onto ASCII 0x21 to 0x7E, so full-width Ａ (U+FF21) becomes A (0x41). Other
     * characters are kept, and null or empty input returns an empty string.
     */
    public static String ToDBC(String input) {
        String msg = "";
        if (input != null && input.length() > 0) {
            char c[] = input.toCharArray();
            for (int i = 0; i < c.length; i++) {
                if (c[i] == '\u3000') {
                    c[i] = ' ';
                } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                    c[i] = (char) (c[i] - 65248);

                }
            }
            msg = new String(c);
        }
        return msg;
    }

    /**
     * 将fileString写入file文件中
     *
     * @param file
     * @param fileString
     */
    public static void importFile(String file, String fileString) {

        // Replaces any existing content of file with fileString in UTF-8. Only the fixed
        // GROW_SRC_IMAGE_PATH directory is created beforehand; the parent of file is not derived
        // from the path. Failures are printed and swallowed, so the caller gets no signal.
        try {
            // 生成文件目录
            File directory = new File(FamilyConstant.GROW_SRC_IMAGE_PATH);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            FileOutputStream mFileOutputStream = new FileOutputStream(
                    new File(file));
            try {
                mFileOutputStream.write(fileString.getBytes("UTF-8"));
            } finally {
                mFileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param src 文件路径
     * @Title: readTxtFile
     * @Description: 读取文件内容
     * @return: String
     */
    public static String readTxtFile(String src) {
        // Joins the lines with no separator, so line breaks are lost, and echoes each line to
        // standard output. A missing path or a directory returns an empty string. On a read error,
        // the lines appended before the error are still returned.
        StringBuilder templateJson = new StringBuilder(500);
        try {
            String encoding = "UTF-8";
            File file = new File(src);

            if (file.isFile() && file.exists()) { //判断文件是否存在

                InputStreamReader read = new InputStreamReader(
                        new FileInputStream(file), encoding);//考虑到编码格式

                BufferedReader bufferedReader = new BufferedReader(read);
                try {
                    String lineTxt = null;
                    while ((lineTxt = bufferedReader.readLine()) != null) {
                        System.out.println(lineTxt);
                        templateJson.append(lineTxt);
                    }
                } finally {
                    // Closing the reader also closes the FileInputStream it wraps.
                    read.close();
                }

            } else {
                System.out.println("找不到指定的文件");
            }
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
        }

        return templateJson.toString();

    }

    /**
     * 功　　能：上传图片信息
     *
     * @param path
     * @param ro
     * @return
     */
    public static UploadFileParmVo operateUploadMessage(List<String> path, ClassDynamicInfoRo ro) {
        // The JSON body holds fixed id and type values of 23, the logged-in user's id as
        // member_id, and an img array with the single string 290,290. The result also carries the
        // given paths and the uid from ro. Login info must already be held by LoginState, since
        // getUserid is called on it.
        LoginResponseInfo wStatus = null;
        JSONObject json = new JSONObject();
        json.put("id", 23);//类型
        json.put("type", 23);//类型
        if (wStatus == null) {
            wStatus = LoginState.getsLoginResponseInfo();
        }
        String userid = wStatus.getUserid();//对应的用户id
        json.put("member_id", userid);

        List list = new ArrayList();
        list.add("290,290");
        json.put("img", net.sf.json.JSONArray.fromObject(list));

        UploadFileParmVo uploadFileParmVo = new UploadFileParmVo();
        uploadFileParmVo.setJson(json);
        uploadFileParmVo.setPathFileList(path);
        uploadFileParmVo.setUid(ro.getUid());
        return uploadFileParmVo;
    }

    /**
     * 功　　能： 把两个数组相对应的地址合并在一起，中间置，如果之前有，就替换
     *
     * @param allpath
     * @param path
     * @return
     */
    public static String[] operateArray(String[] allpath, String[] path) {
        // Overwrites allpath in place with each non-empty entry of path at the same index, and
        // returns that same array: {a, b, c} with {x, (empty), y} becomes {x, b, y}. Nothing
        // changes when path is longer than allpath, or when allpath is null or empty.
        if (allpath != null && allpath.length > 0) {
            int count = path.length;
            for (int i = 0; i < count; i++) {
                if (allpath.length >= path.length && path[i] != null && !"".equals(path[i])) {
                    allpath[i] = path[i];
                }
            }
        }
        return allpath;
    }


    /**
     * 功　　能：截取信息
     *
     * @param result
     * @param position
     * @return
     */
    public static String interceptString(String result, String position) {
        // Returns what follows the first occurrence of position: key=abc with key= gives abc. A
        // position that is null, empty or not found returns the whole result, and a null or empty
        // result comes back unchanged.
        if (result != null && !"".equals(result)) {
            int count = 0;
            if (position != null && !"".equals(position)) {
                count = position.length();
            }
            int ipostion = position != null ? result.indexOf(position) : 0;

            if (ipostion < 0) {
                ipostion = 0;
            } else {
                ipostion = ipostion + count;
            }

            result = result.substring(ipostion);
        }
        return result;
    }


}
