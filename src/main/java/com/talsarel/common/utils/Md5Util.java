/*
 * Builds JSON request messages for many calls and signs them with HMAC-SHA1. Each organize*
 * builder starts from organizeHead, which puts the request's ckey, a six-digit nonce, a
 * millisecond timestamp, version, the client version v and, when LoginState holds a login, token,
 * userid, is_teacher and class_id. The builder then adds or overwrites its own fields and hands
 * the object to doSign30. doSign30 joins the sorted key=value pairs, stores the HMAC as signature
 * and returns Des3Ty.encode of the JSON text, so a field is covered by the signature only if it is
 * put before that call. Builders catch any exception and return null. doSign and the getSign
 * overloads do the same signing but return URL-encoded JSON or only the signature.
 */
package com.talsarel.common.utils;

import com.talsarel.LoginState;
import com.talsarel.MyApplication;
import com.talsarel.babymilestone.bean.BabyMileageInfo;
import com.talsarel.babymilestone.bean.GetThemeInfo;
import com.talsarel.common.pojo.ClassDynamicReplyInfo;
import com.talsarel.common.pojo.LoginResponseInfo;
import com.talsarel.common.pojo.SceneInfo;
import com.talsarel.common.pojo.attend.PeoplerBindAttend;
import com.talsarel.common.ro.ClassDynamicInfoRo;
import com.talsarel.common.ro.MessageSendRo;
import com.talsarel.common.ro.MileageRo;
import com.talsarel.index.push.bean.TeacherInfo;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.sf.json.JSONObject;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.RandomStringUtils;

/**
 * Only static members; the one piece of state is NONCE_RANDOM, so the builders can be called from
 * anywhere without an instance. Login data and the client version are read fresh from LoginState
 * and MyApplication on each organizeHead call, not cached here.
 */
public class Md5Util {

    /**
     * One SecureRandom shared by every organizeHead call, used only to draw the nonce digits.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();
    
    /**
     * 生成签名,写入signature后返回url编码的json
     */
    public static String doSign(JSONObject params) throws Exception {
        // Every pair is appended with a leading "&", so the string always begins with one extra
        // "&" that is cut off by substring(1) before hashing. With no keys at all, baseStr stays
        // empty and substring(1) throws StringIndexOutOfBoundsException.
        String baseStr = "";
        //创建一个TreeSet，按自然顺序排序
       @SuppressWarnings("rawtypes")
    TreeSet<?> names = new TreeSet<Object>(params.keySet());
       // The TreeSet puts the keys in String.compareTo order, which is by character code: "ckey"
       // comes before "class_id" because 'k' < 'l', and "v" comes before "version" because it is a
       // prefix. Signer and verifier must build the string in this same order, or the HMAC values
       // differ.
       @SuppressWarnings("rawtypes")
    Iterator iterator = names.iterator();
        while (iterator.hasNext()){
            // JSONObject keys are Strings, so the cast holds. Unlike getSign, nothing is skipped
            // here: if params already has a signature or ip_from key, it becomes part of the
            // signed string. Each value is appended in its string form, so a nested list appears
            // as its JSON text.
            String s = (String)iterator.next();
            //拼接成字符串
            baseStr = baseStr + "&" + s + "=" + params.get(s);  
        }
        // Same fixed key as getSign(JSONObject) and doSign30. A signature from one of them matches
        // the others only while all three use the same key.
        String secret = "abcdefghijklmnopqrstuvwx";//secret 秘钥
        SecretKeySpec key = new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        // A new Mac is created and initialised on each call, so concurrent calls share no Mac
        // state.
        mac.init(key);
        //参数转换成utf8
        byte[] bytes = mac.doFinal(baseStr.substring(1).getBytes("UTF-8"));
        // HMAC-SHA1 yields 20 bytes; Base64 turns them into 28 characters ending in one "=". The
        // put changes the caller's params object, which keeps the signature after return.
        params.put("signature", new String(Base64.encodeBase64(bytes)));
        // The whole JSON, signature included, is URL-encoded as UTF-8. For example, "{" becomes
        // "%7B" and ":" becomes "%3A", so the result can go directly into a query string or form
        // body.
        return   URLEncoder.encode(params.toString(),"UTF-8");
    } 
    
    
    /**
     * 用指定秘钥计算签名,不含signature和ip_from字段
     * @param params
     * @param secret
     * @return
     */
    public static String getSign(JSONObject params,String secret) throws Exception {
        // Recomputes a signature with the caller's secret without storing it, so params is left
        // unchanged.
        String baseStr = "";
        //创建一个TreeSet，按自然顺序排序
       @SuppressWarnings("rawtypes")
    TreeSet<?> names = new TreeSet<Object>(params.keySet());
       @SuppressWarnings("rawtypes")
    Iterator iterator = names.iterator();
        while (iterator.hasNext()){
            String s = (String)iterator.next();
            // The signature and ip_from keys are left out of the base string. After doSign or
            // doSign30 stores a signature in a JSON that had neither key before, this method with
            // the same secret rebuilds the same base string and returns that same value. Example:
            // sign {a=1,b=2} and get S; the JSON then holds a, b and signature, and getSign still
            // hashes "a=1&b=2", giving S again.
            if(!"signature".equals(s)&&!"ip_from".equals(s)){
                //拼接成字符串
                baseStr = baseStr + "&" + s + "=" + params.get(s);  
            }
         
        }
        System.out.println("---------------");
        System.out.println("-----------------");
        // The secret is taken as UTF-8 bytes. A null secret fails here, and an empty one is
        // rejected by SecretKeySpec, so the exception reaches the caller.
        SecretKeySpec key = new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);
        //参数转换成utf8
        byte[] bytes = mac.doFinal(baseStr.substring(1).getBytes("UTF-8"));
        
        // Returns only the Base64 text, 28 characters for SHA-1, and does not store it in params.
        return new String(Base64.encodeBase64(bytes));
    } 
    
    
    /**
     * 用默认秘钥计算签名,不含signature和ip_from字段
     * @param params
     * @return
     */
    public static String getSign(JSONObject params) throws Exception {
        // Same filtering as the two-argument overload, but with the fixed key shared with doSign
        // and doSign30. It can recompute the value doSign30 stored, as long as the JSON had no
        // ip_from when it was signed.
        String baseStr = "";
        //创建一个TreeSet，按自然顺序排序
       @SuppressWarnings("rawtypes")
    TreeSet<?> names = new TreeSet<Object>(params.keySet());
       @SuppressWarnings("rawtypes")
    Iterator iterator = names.iterator();
        while (iterator.hasNext()){
            String s = (String)iterator.next();
            if(!"signature".equals(s)&&!"ip_from".equals(s)){
                //拼接成字符串
                baseStr = baseStr + "&" + s + "=" + params.get(s);  
            }
         
        }
        System.out.println("---------------");
        System.out.println("-----------------");
        // Must stay equal to the key in doSign30 for the recomputed signature to match.
        String secret = "abcdefghijklmnopqrstuvwx";//secret 秘钥
        SecretKeySpec key = new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);
        //参数转换成utf8
        byte[] bytes = mac.doFinal(baseStr.substring(1).getBytes("UTF-8"));
        
        // If every key was filtered out, baseStr is empty and the substring(1) above throws before
        // this return is reached.
        return new String(Base64.encodeBase64(bytes));
    } 
    
    
    /**
    * description:    天气
     * @param classId
     * @return
    */
    public static String organizeWeatherMsg(String classId){
        // Builder pattern used throughout: start with null, build and sign inside try, and return
        // null if organizeHead, a getter or doSign30 throws. Callers must therefore check for null
        // before sending.
        String requestWeatherMsg = null;
        try {
            JSONObject req=organizeHead("weather");
            // A put on an existing key replaces it, so this class_id overrides the one
            // organizeHead copied from the login.
            req.put("class_id",classId);
            // doSign30 already returns a String, so toString only passes it through.
            requestWeatherMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestWeatherMsg;
    }

    public static String organizeAddClassDynamicMsg(ClassDynamicInfoRo classGroupInfoRo){
        String requestAddClassDynamicMsg = null;
        try {
            // Uses the same ckey "addDynamic" as the text-only variant below. The two differ only
            // in the fields they add.
            JSONObject req=organizeHead("addDynamic");
            req.put("is_teacher",classGroupInfoRo.getIs_teacher());
            req.put("tag",classGroupInfoRo.getTag());
            req.put("subject",classGroupInfoRo.getSubject());
            req.put("authorid",classGroupInfoRo.getAuthorid());
            req.put("author",classGroupInfoRo.getAuthor());
            req.put("class_id",classGroupInfoRo.getClass_id());
            req.put("message",classGroupInfoRo.getMessage());
            req.put("img",classGroupInfoRo.getImgs());
            String type="0";
            // When type is null or empty it falls back to "0". Any other value, including
            // whitespace, is sent as given.
            if(classGroupInfoRo.getType()!=null && !"".equals(classGroupInfoRo.getType())){
                type=classGroupInfoRo.getType();
            }
            req.put("type",type);
            req.put("album_id",classGroupInfoRo.getAlbum_id());
            req.put("ip", classGroupInfoRo.getIp());
            // member_ids is added only for a non-null, non-empty list, so a dynamic without tagged
            // members carries no member_ids key at all.
            if(classGroupInfoRo.getMember_ids()!=null&&classGroupInfoRo.getMember_ids().size()>0){
                req.put("member_ids",classGroupInfoRo.getMember_ids());
            }
            req.put("video",classGroupInfoRo.getVideo());
            requestAddClassDynamicMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestAddClassDynamicMsg;
    }

    /**
     * Differs from organizeAddClassDynamicMsg in three ways: it sends no img field, it adds
     * video_thumb from getTempVideoPicPath, and it puts member_ids without checking it.
     */
    public static String organizeAddClassDynamicOnlyWordMsg(ClassDynamicInfoRo classGroupInfoRo){
        String requestAddClassDynamicMsg = null;
        try {
            JSONObject req=organizeHead("addDynamic");
            req.put("is_teacher",classGroupInfoRo.getIs_teacher());
            req.put("tag",classGroupInfoRo.getTag());
            req.put("subject",classGroupInfoRo.getSubject());
            req.put("authorid",classGroupInfoRo.getAuthorid());
            req.put("author",classGroupInfoRo.getAuthor());
            req.put("class_id",classGroupInfoRo.getClass_id());
            req.put("message",classGroupInfoRo.getMessage());
            String type="0";
            if(classGroupInfoRo.getType()!=null && !"".equals(classGroupInfoRo.getType())){
                type=classGroupInfoRo.getType();
            }
            req.put("type",type);
            req.put("video_thumb",classGroupInfoRo.getTempVideoPicPath());
            req.put("album_id",classGroupInfoRo.getAlbum_id());
            req.put("ip", classGroupInfoRo.getIp());
            // Put without the null and size check used in organizeAddClassDynamicMsg.
            req.put("member_ids",classGroupInfoRo.getMember_ids());
            req.put("video",classGroupInfoRo.getVideo());
            requestAddClassDynamicMsg = doSign30(req).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestAddClassDynamicMsg;
    }

    public static String organizeShortcutMsg(SceneInfo sceneInfo) {
        String requestShortcutMsg = null;
        try {
            JSONObject req =organizeHead("getShortcut");
            // The teacher id comes from SceneInfo.getUserId, not from the login header's userid.
            req.put("teacher_id",sceneInfo.getUserId());
            requestShortcutMsg = doSign30(req).toString();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestShortcutMsg;
    }
    
    public static String organizeSaveShortcutMsg(SceneInfo sceneInfo) {
        String requestSaveShortcutMsg = null;
        try {
            JSONObject req =organizeHead("saveShortcut");
            req.put("teacher_id",sceneInfo.getUserId());
            // The shortcut value is whatever SceneInfo.getAlbumId returns.
            req.put("shortcut",sceneInfo.getAlbumId());
            requestSaveShortcutMsg = doSign30(req).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestSaveShortcutMsg;
    }
    
    public static String serachAlbum(String album_id){
        String requestClassMsg = null;
        try {
            JSONObject req =organizeHead("searchAlbum");
            // The album id travels under the key "id".
            req.put("id", album_id);
            requestClassMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestClassMsg;
    }
    
    /*
    * description:    校历搜索
    * 
    * @param date
    * @param userid
      @param week
    * @return java.lang.String
    */
    public static String serachCalendar(String date,String userid,String week,String class_id){
        String requestClassMsg = null;
        try {
            JSONObject req =organizeHead("getCalendar2");
            // All four arguments are put as given. class_id replaces the login class from the
            // header.
            req.put("class_id",class_id);
            req.put("date", date);
            req.put("userid", userid);
            req.put("week", week);
            requestClassMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestClassMsg;
    }




    
    
    /*
    * description:    推送人员信息
     * @param senders
     * @return
    */
    public static String organizePushUserMsg(String senders){
        String requestPushUserMsg = null;
        try {
            JSONObject req=organizeHead("getMemberFace");
            // senders is sent as one string under userids. Any splitting of a list is left to the
            // caller.
            req.put("userids",senders);
            requestPushUserMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestPushUserMsg;
    }
    
    public static String organizeReplyClassDynamicMsg(ClassDynamicInfoRo classGroupInfoRo,String plFlag) {
        String requestReplyClassDynamicMsg = null;
        try {
            // tid, author fields and ip always go in. The reply target fields are added only in
            // the plFlag case below.
            JSONObject req =organizeHead("comment");
            req.put("tid",classGroupInfoRo.getTid());
            req.put("authorid",classGroupInfoRo.getAuthorid());
            req.put("author",classGroupInfoRo.getAuthor());
            req.put("is_teacher",classGroupInfoRo.getIs_teacher());
            req.put("message",classGroupInfoRo.getMessage());
            // Only plFlag "1" makes this a reply to another comment and adds reply_id,
            // reply_is_teacher and reply_name. null or any other value sends a plain comment.
            // "1".equals(plFlag) also copes with a null plFlag.
            if("1".equals(plFlag)){
                req.put("reply_id",classGroupInfoRo.getReply_id());
                req.put("reply_is_teacher",classGroupInfoRo.getReply_is_teacher());
                
                req.put("reply_name",classGroupInfoRo.getReply_name());
            }
            req.put("ip", classGroupInfoRo.getIp());
            requestReplyClassDynamicMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestReplyClassDynamicMsg;
    }
    
    public static String organizeDiggClassDynamicMsg(ClassDynamicInfoRo classGroupInfoRo) {
        String requestDiggClassDynamicMsg = null;
        try {
            JSONObject req =organizeHead("digg");
            req.put("tid",classGroupInfoRo.getTid());
            // userid and is_teacher from the Ro replace the header's login userid and its fixed
            // "1".
            req.put("userid",classGroupInfoRo.getUserid());
            req.put("user_name",classGroupInfoRo.getUser_name());
            req.put("is_teacher",classGroupInfoRo.getIs_teacher());
            requestDiggClassDynamicMsg = doSign30(req).toString();

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestDiggClassDynamicMsg;
    }
    
    public static String organizeMessageSendMsg(MessageSendRo messageSendRo) {
        String requestMessageSendMsg = null;
        try {
            JSONObject req =organizeHead("sendMessage");
            req.put("sender",messageSendRo.getSender());
            // sender_type and type are fixed literals, so this builder always sends the
            // teacher/school variant whatever the MessageSendRo holds.
            req.put("sender_type","teacher");
            req.put("content",messageSendRo.getContent());
            req.put("ip", messageSendRo.getIp());
            req.put("receiver",messageSendRo.getReceiver());
            req.put("type","school");
            requestMessageSendMsg = doSign30(req).toString();

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestMessageSendMsg;
    }
    
    
    
    /*
    * description:    获取老师信息通用方法
    * 
    * @param teacherInfo
    * @return java.lang.String
    */
    public static String organizeTeacherMsg(TeacherInfo teacherInfo) {
        String teacherDoSignMsg = null;
        try {
            // The ckey comes from TeacherInfo.getParmKey, so one builder serves every teacher
            // request that needs only school_id.
            JSONObject req =organizeHead(teacherInfo.getParmKey());
            req.put("school_id",teacherInfo.getSchool_id());
            teacherDoSignMsg = doSign30(req).toString();

         
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return teacherDoSignMsg;
    }
    
    public static String organizeMsgTeacherSendMsg(MessageSendRo messageSendRo) {
        String requestMessageSendMsg = null;
        try {
            JSONObject req =organizeHead("sendMessage");
            req.put("sender",messageSendRo.getSender());
            req.put("sender_type","teacher");
            req.put("content",messageSendRo.getContent());
            req.put("ip", messageSendRo.getIp());
            req.put("receiver",messageSendRo.getReceiver());
            req.put("type","school");
            // Same payload as organizeMessageSendMsg plus receiver_type "teacher".
            req.put("receiver_type","teacher");
            requestMessageSendMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestMessageSendMsg;
    }
    
    public static String organizeClassDynamicDetailMsg(ClassDynamicInfoRo classGroupInfoRo) {
        String requestClassDynamicDetailMsg = null;
        try {
            JSONObject req =organizeHead("dynamicDetail");
            // The dynamic's tid is sent under the key "id" here, while comment, digg and delete
            // send it as "tid".
            req.put("id",classGroupInfoRo.getTid());
            req.put("userid",classGroupInfoRo.getUserid());
            req.put("is_teacher",classGroupInfoRo.getIs_teacher());
            requestClassDynamicDetailMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestClassDynamicDetailMsg;
    }
    
    public static String organizeDelDynamicMsg(ClassDynamicInfoRo classGroupInfoRo) {
        String requestDelDynamicMsg = null;
        try {
            JSONObject req =organizeHead("deleteDynamic");
            // Both userid and is_teacher override the header values with the ones held by the Ro.
            req.put("userid",classGroupInfoRo.getUserid());
            req.put("is_teacher",classGroupInfoRo.getIs_teacher());
            req.put("tid",classGroupInfoRo.getTid());
            requestDelDynamicMsg =doSign30(req).toString();

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestDelDynamicMsg;
    }
    
    public static String organizeQQ(String qq) {
        String requestqq = null;
        try {
              JSONObject req =organizeHead("qq");
              requestqq = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestqq;
    }
    
    public static String organizeClassDynamicMainMsg(ClassDynamicInfoRo classGroupInfoRo) {
        String requestClassDynamicMainMsg = null;
        try {
            JSONObject req =organizeHead("search");
            // Paging values are passed through unchecked; page and pageSize go in as the Ro
            // returns them.
            req.put("userid",classGroupInfoRo.getUserid());
            req.put("is_teacher",classGroupInfoRo.getIs_teacher());
            req.put("class_id",classGroupInfoRo.getClass_id());
            
            req.put("page",classGroupInfoRo.getPage());
            req.put("pageSize",classGroupInfoRo.getPageSize());
            requestClassDynamicMainMsg = doSign30(req).toString();

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestClassDynamicMainMsg;
    }
    
    
    
    public static String organizeClassTodayCheckMsg(ClassDynamicInfoRo classGroupInfoRo) {
        String requestClassTodayCheckMsg = null;
        try {
            JSONObject req =organizeHead("getAttenceByStudentId");
            // Only userid is added; it replaces the logged-in user's id from the header.
            req.put("userid",classGroupInfoRo.getUserid());
            requestClassTodayCheckMsg = doSign30(req).toString();

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestClassTodayCheckMsg;
    }
    
    
    /**
    * description: 公共消息头
    * 
    * @param key
    @return json 消息头
    */
    public static JSONObject organizeHead(String key){
        // A fresh object on each call, so builders never share or alter one another's headers.
        JSONObject req = new JSONObject();
        req.put("ckey",key);
        // With start and end both 0 and only numbers enabled, RandomStringUtils draws from '0' to
        // '9', giving six digits such as "042917" taken from NONCE_RANDOM.
        req.put("nonce",RandomStringUtils.random(6,0,0,false,true,null,NONCE_RANDOM));
        // Milliseconds since the epoch as a decimal string, currently 13 digits. Signing it in the
        // base string makes each message's signature differ even when the other fields repeat.
        req.put("timestamp",String.valueOf(System.currentTimeMillis()));
        req.put("version","1.0");
        // Read on every call. Without a login, token, userid, is_teacher and class_id are simply
        // absent, so a request built before login carries only ckey, nonce, timestamp, version and
        // v.
        LoginResponseInfo loginResponseInfo = LoginState.getsLoginResponseInfo();
        if(loginResponseInfo!=null){
            req.put("token",loginResponseInfo.getToken());
            req.put("userid",loginResponseInfo.getUserid());
            // is_teacher is always "1" when logged in. Builders that pass their own is_teacher
            // overwrite it.
            req.put("is_teacher","1");
            req.put("class_id",loginResponseInfo.getClassid());
        }
        // v is always present, holding the current version when one is set and an empty string
        // otherwise, so the signed key set does not depend on it.
        if(MyApplication.current_version != null && !"".equals(MyApplication.current_version)){
            req.put("v", MyApplication.current_version);
        }else{
            req.put("v", "");
        }
   
        return req;
    }
    
    
    
    
    public static String organizeGardenMsg(int teacherId,int currentPage,int pageSize) {
        String requestGardenMsg = null;
        try {
            JSONObject req =organizeHead("getMessageTeacher");
            // These int arguments are stored as JSON numbers, while most other builders send
            // string values.
            req.put("teacher_id",teacherId);
            req.put("page",currentPage);
            req.put("pageSize",pageSize);
            requestGardenMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestGardenMsg;
    }
    
   
    
    public static String organizeDelNoticeMsg(String userid,String message_id) {
        String requestDelNoticeMsg = null;
        try {
            JSONObject req =organizeHead("deleteMessage");
            req.put("userid",userid);
            // is_teacher is forced to "1" even when no one is logged in, and userid comes from the
            // argument, not the header.
            req.put("is_teacher","1");
            req.put("message_id",message_id);
            requestDelNoticeMsg = doSign30(req).toString();

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestDelNoticeMsg;
    }
    
    
    public static String organizeDelDynamicPlMsg(ClassDynamicReplyInfo reply,String userId) {
        String requestReplyDelClassDynamicMsg = null;
        try {
            JSONObject req =organizeHead("deleteDynamicReplies");
            req.put("userid", userId);
            req.put("is_teacher","1");
            // The reply is identified only by its pid. userid replaces the header's value.
            req.put("pid",reply.getPid());
            requestReplyDelClassDynamicMsg = doSign30(req).toString();

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestReplyDelClassDynamicMsg;
    }
    
    /**
    * description:     正常登陆
    * 
    * @return java.lang.String
    */
    public static String organizeLoginMsg(String userName,String password) {
        String requestLoginMsg = null;
        try {
            JSONObject req =organizeHead("teacherLogin");
            // The credentials are put as given and covered by the signature. The whole JSON,
            // password included, then passes through Des3Ty.encode in doSign30.
            req.put("userName", userName);
            req.put("password", password);
            requestLoginMsg = doSign30(req).toString();

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestLoginMsg;
    }
    
    
    public static String organizeCommentMsg(String userName,String password) {
        String requestLoginMsg = null;
        try {
            // Builds the same teacherLogin payload as organizeLoginMsg from the same two
            // arguments.
            JSONObject req =organizeHead("teacherLogin");
            req.put("userName", userName);
            req.put("password", password);
            requestLoginMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestLoginMsg;
    }
    
    public static String organizeValCodeMsg(String mobile) {
        String requestValCodeMsg = null;
        try {
            JSONObject req=organizeHead("send");
            // mobile, is_teacher, from and cache go in as fixed or given strings. cache is always
            // "60".
            req.put("mobile",mobile);
            req.put("is_teacher","1");
            req.put("from","teacher");
            req.put("cache","60");
            requestValCodeMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestValCodeMsg;
    }
    
    public static String organizeBindCardMsg(String card_no,String userid) {
        String requestBindCardMsg = null;
        try {
            // The ckey is spelled "bingCard" and must stay so. The PeoplerBindAttend overload
            // below uses the same ckey with more fields.
            JSONObject req=organizeHead("bingCard");
            req.put("card_no",card_no);
            req.put("is_teacher","1");
            req.put("userid",userid);
            requestBindCardMsg = doSign30(req).toString();

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBindCardMsg;
    }

    /**
    * description:     修改密码
    *
    * @return java.lang.String
    */
    public static String organizeUpdatePwdMsg(String mobile, String valCode, String pwd) {
        String requestUpdatePwdMsg = null;
        try {
            JSONObject req =organizeHead("changePwd");
            // changePwd carries the mobile, the code the user received and the new password, all
            // put as given.
            req.put("mobile", mobile);
            req.put("is_teacher","1");
            req.put("from","teacher");
            req.put("code", valCode);
            req.put("password",pwd);
            requestUpdatePwdMsg = doSign30(req).toString();

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestUpdatePwdMsg;
    }
    
    public static String organizeBindCardMsg(PeoplerBindAttend peoplerBindAttend) {
        String requestBindCardMsg = null;
        try {
            JSONObject req =organizeHead("bingCard");
            // Unlike the two-argument overload, is_teacher comes from the object, so it may differ
            // from the header's "1". The holder_* fields and mid are added too.
            req.put("userid", peoplerBindAttend.getUserid());
            req.put("is_teacher",peoplerBindAttend.getIs_teacher());
            req.put("mid",peoplerBindAttend.getMid());
            req.put("holder_name", peoplerBindAttend.getHolder_name());
            req.put("holder_rel",peoplerBindAttend.getHolder_rel());
            req.put("holder_mobile",peoplerBindAttend.getHolder_mobile());
            req.put("holder_face",peoplerBindAttend.getHolder_face());
            req.put("card_no", peoplerBindAttend.getCard_no());
            requestBindCardMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBindCardMsg;
    }
    
    public static String organizeUpdateTeacherMsg(String teacher_id,String sex,String face) {
        String requestUpdateTeacherMsg = null;
        try {
            JSONObject req =organizeHead("editTeacher");
            req.put("teacher_id",teacher_id);
            req.put("sex",sex);
            // face is added only when non-null and non-empty, so an update without a new face
            // leaves out the key entirely.
            if(face!=null&&!"".equals(face)){
                req.put("face",face);
            }
            requestUpdateTeacherMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestUpdateTeacherMsg;
    }
  
    
    public static  String organizeGetCardsMsg(String userid) {
        String requestGetCardsMsg = null;
        try {
            JSONObject req =organizeHead("getCards");
            // userid is from the argument, and is_teacher is fixed at "1".
            req.put("userid",userid);
            req.put("is_teacher","1");
            requestGetCardsMsg = doSign30(req).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestGetCardsMsg;
    }
    
    public static String organizeCancleCardMsg(String cardNum) {
        String requestCancleCardMsg = null;
        try {
            JSONObject req =organizeHead("relieve");
            // The card number argument travels under card_id; relieve, loss and unloss all build
            // this same shape with different ckeys.
            req.put("card_id",cardNum);
            requestCancleCardMsg = doSign30(req).toString();

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestCancleCardMsg;
    }
    
    public static String organizeLossCardMsg(String cardNum) {
        String requestLossCardMsg = null;
        try {
            JSONObject req =organizeHead("loss");
            req.put("card_id",cardNum);
            requestLossCardMsg = doSign30(req).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestLossCardMsg;
    }
    
    
    public static String organizeUnLossCardMsg(String cardNum) {
        String requestUnLossCardMsg = null;
        try {
            JSONObject req =organizeHead("unloss");
            req.put("card_id",cardNum);
            requestUnLossCardMsg = doSign30(req).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestUnLossCardMsg;
    }
    
    public static String organizeAdvertisementMsg(String userId,String school_id) {
        String requestAdvertisementMsg = null;
        try {
            JSONObject req =organizeHead("getAd");
            // position_id is the int 1 and mid is the string "0"; both are fixed for every call.
            req.put("position_id", 1);
            req.put("userid",userId);
            req.put("is_teacher","1");
            req.put("school_id",school_id);
            req.put("mid","0");
            requestAdvertisementMsg = doSign30(req).toString();

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestAdvertisementMsg;
    }
    
    
    public static  String organizeAttendanceeEuipment(String date) {
        String requesAttendanceeEuipmentMsg = null;
        try {
            // Only the date is added to the header.
            JSONObject req =organizeHead("getAttenceDay2");
            req.put("date",date);
            requesAttendanceeEuipmentMsg = doSign30(req).toString();
        } catch (Exception e) {
        }
        // Unlike the other builders, the catch prints nothing, so a failure shows up only as a
        // null return.
        return requesAttendanceeEuipmentMsg;
    }
    
    
    
    
    
    public static String decideReport(String report) {

        String decideReport = "";
        try {
            // Returns what Des3Ty.decode yields for report. If decode throws, the stack trace is
            // printed and "" is returned instead.
            decideReport = Des3Ty.decode(report);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decideReport;
    
    }
    
    public static String organizeKey() {
        String requestKeyMsg = null;
        try {
            JSONObject req =organizeHead("getKey");
            // organizeHead has already put token and class_id when logged in. These lines put them
            // again from a second read of LoginState, and add from "teacher" in every case.
            LoginResponseInfo loginResponseInfo = LoginState.getsLoginResponseInfo();
            req.put("from", "teacher");
            if(loginResponseInfo!=null){
                req.put("token", loginResponseInfo.getToken());
                req.put("class_id", loginResponseInfo.getClassid());
            }
            requestKeyMsg = doSign30(req).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestKeyMsg;
    }
    
    public static String organizeMileagePhotoMsg(MileageRo mileagePhotoRo) {
        String parmsDoSignMsg = null;
        try {
            // The mileage builders take their ckey from MileageRo.getParmKey, so the same Ro type
            // drives many requests.
            JSONObject req =organizeHead(mileagePhotoRo.getParmKey());
            req.put("page", mileagePhotoRo.getPage());
            req.put("pageSize", mileagePhotoRo.getPageSize());
            // visual_type and student_id are optional: each is sent only when non-null and
            // non-empty, so a class-wide query leaves them out.
            if(mileagePhotoRo.getVisual_type()!=null&&!"".equals(mileagePhotoRo.getVisual_type())){
                req.put("visual_type", mileagePhotoRo.getVisual_type());
            }
            if(mileagePhotoRo.getStudent_id()!=null&&!"".equals(mileagePhotoRo.getStudent_id())){
                req.put("student_id", mileagePhotoRo.getStudent_id());
            }
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    
    public static String organizeStudentMileagePhotoMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            // Sends only the header fields under the Ro's ckey.
            JSONObject req =organizeHead(mileageRo.getParmKey());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeDiggMileageMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            // Album and batch identify the item. The same two fields are used by
            // organizeDelMileageMsg, which differs only through the ckey the Ro supplies.
            req.put("album_id", mileageRo.getAlbum_id());
            req.put("batch_id", mileageRo.getBatch_id());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeCreateMileageMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            // name and description are put as given; the edit builder below adds album_id to the
            // same pair.
            req.put("name", mileageRo.getName());
            req.put("description", mileageRo.getDescription());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeDelMileageMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            req.put("album_id", mileageRo.getAlbum_id());
            req.put("batch_id", mileageRo.getBatch_id());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeEditMileageMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            req.put("album_id", mileageRo.getAlbum_id());
            req.put("name", mileageRo.getName());
            req.put("description", mileageRo.getDescription());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeDelAlbumMileageMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            req.put("album_id", mileageRo.getAlbum_id());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeReplyMileageMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            req.put("album_id", mileageRo.getAlbum_id());
            req.put("batch_id", mileageRo.getBatch_id());
            // message is added to the album and batch pair used by digg and delete.
            req.put("message", mileageRo.getMessage());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeMileageMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            req.put("page", mileageRo.getPage());
            // The mileage type is sent under the key "type" here. organizeMileageBatchMsg sends it
            // as "mileage_type".
            req.put("type", mileageRo.getMileage_type());
            req.put("pageSize", mileageRo.getPageSize());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    /*
    * description:    获取宝宝天地详情信息
    * @param mileageRo
    * @return java.lang.String
    * */
    public static String organizebabyplayMileageMsg(BabyMileageInfo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            // BabyMileageInfo supplies its own ckey through getCkey, and only its id is added.
            JSONObject req =organizeHead(mileageRo.getCkey());
            req.put("id", mileageRo.getId());
            parmsDoSignMsg = doSign30(req).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parmsDoSignMsg;
    }
    /*
    *创建宝宝天地
    */
    public static String organizebabyplayCreateMileage(JSONObject json) {
        String parmsDoSignMsg = null;
        try {
            // Both the ckey and the fields come from the given JSON. optString returns an empty
            // string for a missing key, so absent fields are sent as empty values rather than
            // omitted.
            JSONObject req =organizeHead(json.optString("ckey"));
            req.put("album_id", json.optString("album_id"));
            req.put("title", json.optString("title"));
            req.put("photo_ids", json.optString("photo_ids"));
            parmsDoSignMsg = doSign30(req).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parmsDoSignMsg;
    }

    /*
    *修改宝宝天地
    */
    public static String organizebabyplayUpdateMileage(JSONObject json) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(json.optString("ckey"));
            // Same fields as the create builder plus id, all read with optString.
            req.put("title", json.optString("title"));
            req.put("id", json.optString("id"));
            req.put("album_id", json.optString("album_id"));
            req.put("photo_ids", json.optString("photo_ids"));
            parmsDoSignMsg = doSign30(req).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parmsDoSignMsg;
    }
    /*
         * description:    删除天地
         * @param mileageRo
         * @return java.lang.String
         * */
    public static String organizedelbabyplayMileageMsg(BabyMileageInfo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req = organizeHead(mileageRo.getCkey());
            // Only the id is added under the info's ckey.
            req.put("id", mileageRo.getId());

            parmsDoSignMsg = doSign30(req).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parmsDoSignMsg;
    }

    /*
    * description:    获取天地详情
    * @param id
    * @return java.lang.String
    * */
    public static String organizeMileMsg(String id) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req = organizeHead("getMileagePlayById");
            // Fixed ckey getMileagePlayById, with the id argument sent as given.
            req.put("id", id);
            parmsDoSignMsg = doSign30(req).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parmsDoSignMsg;
    }

    /*
    * description:    获取老师所在班级的学生
    * @param schoolid
    * @param gradeid
    * @return java.lang.String
    * */
    public static String organizeStudent(String schoolid,String gradeid){
        String parmsDoSignMsg = null;
        try {
            JSONObject req=organizeHead("");
            // school_id and grade_id are put as given, and the header carries the login's class_id
            // alongside them.
            req.put("school_id", schoolid);
            req.put("grade_id", gradeid);
            parmsDoSignMsg = doSign30(req).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parmsDoSignMsg;
    }

    public static String organizeBabyPlayMsg(String ckey) {
        String parmsDoSignMsg = null;
        try {
            // Header only, under whatever ckey the caller passes.
            JSONObject req =organizeHead(ckey);
            parmsDoSignMsg = doSign30(req).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parmsDoSignMsg;
    }
    
    public static String organizeStudentMileageMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            // Unlike organizeMileagePhotoMsg, visual_type and student_id are put without checking
            // them for null or empty.
            req.put("page", mileageRo.getPage());
            req.put("type", mileageRo.getMileage_type());
            req.put("visual_type", mileageRo.getVisual_type());
            req.put("student_id", mileageRo.getStudent_id());
            req.put("pageSize", mileageRo.getPageSize());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeMileageBatchMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            req.put("page", mileageRo.getPage());
            req.put("album_id", mileageRo.getAlbum_id());
            req.put("pageSize", mileageRo.getPageSize());
            // The Ro's mileage type is sent under mileage_type here, and sort is added as well.
            req.put("mileage_type",mileageRo.getMileage_type());
            req.put("sort",mileageRo.getSort());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeStudentMileageBatchMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            req.put("page", mileageRo.getPage());
            req.put("album_id", mileageRo.getAlbum_id());
            req.put("pageSize", mileageRo.getPageSize());
            req.put("visual_type", mileageRo.getVisual_type());
            req.put("student_id", mileageRo.getStudent_id());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeSystemMileageMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            req.put("page", mileageRo.getPage());
            // Both num and page carry getPage(); pageSize is sent separately.
            req.put("num", mileageRo.getPage());
            req.put("pageSize", mileageRo.getPageSize());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeMileageAlbumsMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeGrowMileageAlbumsMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            // Only student_id is added to the header.
            req.put("student_id", mileageRo.getStudent_id());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeClassMembersMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            req.put("page", mileageRo.getPage());
            // page, sort and pageSize are passed through from the Ro unchanged.
            req.put("sort", mileageRo.getSort());
            req.put("pageSize", mileageRo.getPageSize());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeClassPhotoMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            // album_id and visual_type are put unconditionally.
            req.put("album_id",mileageRo.getAlbum_id());
            req.put("visual_type",mileageRo.getVisual_type());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeGrowClassPhotoMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            req.put("album_id",mileageRo.getAlbum_id());
            req.put("page",mileageRo.getPage());
            req.put("student_id",mileageRo.getStudent_id());
            req.put("pageSize",mileageRo.getPageSize());
            // Here type comes from getType, while the other mileage builders read getMileage_type.
            req.put("type",mileageRo.getType());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeFoundPhotoMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            req.put("page",mileageRo.getPage());
            req.put("sort",mileageRo.getSort());
            req.put("pageSize",mileageRo.getPageSize());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeFoundBabyMsg(MileageRo mileageRo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(mileageRo.getParmKey());
            req.put("album_id",mileageRo.getAlbum_id());
            // photos is put as the Ro returns it; its format is whatever the caller built.
            req.put("photos",mileageRo.getPhotos());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeThemeMsg(GetThemeInfo getThemeInfo) {
        String parmsDoSignMsg = null;
        try {
            JSONObject req =organizeHead(getThemeInfo.getParmKey());
            // num comes from GetThemeInfo, and the ckey from its getParmKey.
            req.put("num",getThemeInfo.getNum());
            parmsDoSignMsg = doSign30(req).toString();
       } catch (Exception e) {
           e.printStackTrace();
       }
       return parmsDoSignMsg;
    }
    
    public static String organizeKinderVideoListMsg(String school_id,String type,String class_id) {
        String requestKinderVideoListMsg = null;
        try {
            JSONObject req =organizeHead("getMonitorList");
            // All three arguments are put as given, and class_id replaces the header's login
            // class.
            req.put("school_id",school_id);
            req.put("type",type);
            req.put("class_id",class_id);
            requestKinderVideoListMsg = doSign30(req).toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestKinderVideoListMsg;
    }
    

    /**
     * 生成signature写入json,再对整个json做3DES加密
     * @param json
     * @return
     * @throws Exception
     */
    public static String doSign30(JSONObject json) throws Exception {
        // Builds the same base string as doSign, but with a StringBuilder, so long payloads are
        // not copied once per key.
        StringBuilder baseStr = new StringBuilder();
        // 创建一个TreeSet，按自然顺序排序
        TreeSet<?> names = new TreeSet<Object>(json.keySet());
        // Example with a logged-in weather request: the sorted keys are ckey, class_id,
        // is_teacher, nonce, timestamp, token, userid, v, version. "timestamp" comes before
        // "token" because 'i' < 'o', and "v" comes before "version" as its prefix.
        @SuppressWarnings("rawtypes")
        Iterator iterator = names.iterator();
        while (iterator.hasNext()) {
            String s = (String) iterator.next();
            // 拼接成字符串
            baseStr.append("&").append(s).append("=").append(json.get(s));
        }
        // Must match the key in doSign and getSign(JSONObject), or their signatures will not agree
        // with the one stored here.
        String secret = "abcdefghijklmnopqrstuvwx";// secret 秘钥
        SecretKeySpec key = new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(key);
        // 参数转换成utf8
        byte[] bytes = mac.doFinal(baseStr.substring(1).getBytes("UTF-8"));
        // substring(1) drops the leading "&". organizeHead always supplies at least five keys, so
        // the string is never empty. The signature is computed before it is stored, so it does not
        // sign itself, and any key put after this line is not covered.
        json.put("signature", new String(Base64.encodeBase64(bytes)));

        // The JSON text, signature included, goes to Des3Ty.encode, and its result is returned.
        // Any exception from hashing or encoding propagates to the calling builder, which turns it
        // into a null return.
        return Des3Ty.encode(json.toString());
    }
}
