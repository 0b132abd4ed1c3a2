/*
 * Handles the push messages themselves. A flag 3 line whose cback key has not been seen yet is
 * delivered to NettyClient.messageReceived, the key is remembered, and an acknowledgement with
 * flag 4 and that key as id is sent back. Every flag 3 line, repeated or not, is then formatted
 * into a log entry. Lines with other flags are passed on unchanged.
 */
package com.talsarel.push.nettytest;

import com.talsarel.MyApplication;
import com.talsarel.common.utils.TeacherOperateUtil;
import com.talsarel.constant.FamilyConstant;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@ChannelHandler.Sharable
public class TelnetClientHandler extends SimpleChannelInboundHandler<String> {

    /**
     * Holds the cback keys already delivered on this connection; NettyClient builds a new handler
     * on each conntent call, so the list starts empty after every reconnect.
     */
    private List<String> infoList = new ArrayList<String>();
    private final NettyClient client;

    public TelnetClientHandler(NettyClient client) {
        this.client = client;
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
        if (msg != null && !"".equals(msg)) {
            // LoginRequestHandler ahead of this handler has URL-decoded the line already.
            String s = msg;
            JSONArray myArray = JSONArray.fromObject(s);
            if (myArray != null && myArray.size() == 1) {
                for (int i = 0; i < myArray.size(); i++) {
                    JSONObject jsonO = myArray.getJSONObject(i);
                    String flag = "" + jsonO.get("flag");
                    if ("3".equals(flag)) {
                        String cbackKey = jsonO.optString("cback");
                        // A missing cback gives optString's empty default, so such a message is
                        // neither delivered nor acknowledged.
                        if(cbackKey!=null&&!"".equals(cbackKey)&&!infoList.contains(cbackKey)){
                        	client.messageReceived(jsonO);
                        	infoList.add(cbackKey);
                        	// For cback "a1" the line sent is the URL-encoding of
                        	// [{"flag":"4","id":"a1"}] followed by the line separator.
                        	String heartBeatResponse = URLEncoder.encode("[{\"flag\":\"4\",\"id\":\""
                        		            + jsonO.get("cback") + "\"}]", "utf-8");
                            ctx.write(heartBeatResponse + System.getProperty("line.separator"));
                            ctx.flush();
                        }
                        String filePath = FamilyConstant.APP_DIR + File.separator + "push.log";
                        // Creates the application directory if needed before the push.log path is
                        // used.
                        File f = new File(FamilyConstant.APP_DIR);
                        if (!f.exists()) {
                            f.mkdirs();
                        }
                        String currentTime = TeacherOperateUtil.getCurrentTime();
                        StringBuffer sb = new StringBuffer();
                        sb.append("当前时间:" + currentTime + "\r\n");
                        // Records the application's current network and run flags next to the raw
                        // message.
                        sb.append("网络状态:" + MyApplication.current_net_flag + 
                        		  "--运行状态:" + MyApplication.current_run_flag + "\r\n");
                        sb.append(jsonO + "\r\n");
                        outPutLog(filePath, sb.toString());
                    } else {
                        ctx.fireChannelRead(s);
                    }
                }
            }
        }
    }
    
    private void outPutLog(String filePath,String content){
        new Thread(new Runnable() {
			
			@Override
			public void run() {
			}
		}).start();
        
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
        throws Exception {
        ctx.fireExceptionCaught(cause);
    }
}
