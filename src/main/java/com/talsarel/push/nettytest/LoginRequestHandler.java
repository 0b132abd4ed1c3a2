/*
 * Performs the login handshake and URL-decodes every inbound line for the handlers after it. When
 * the channel becomes active and a user code is set, it sends a URL-encoded one-element JSON array
 * with flag 2. A flag 2 reply whose eachData is "ok" is passed on, and any other flag 2 reply
 * closes the channel. Lines with any other flag are passed on as decoded text.
 */
package com.talsarel.push.nettytest;

import android.util.Log;

import com.talsarel.push.commen.NettyContant;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.URLDecoder;
import java.net.URLEncoder;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 用于握手校验 处理器
 *
 */
@ChannelHandler.Sharable
public class LoginRequestHandler extends SimpleChannelInboundHandler<String> {

    @Override
    public void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
        if (msg != null && !"".equals(msg)) {
            // The later handlers parse msg directly because of this decoding; a malformed escape
            // makes decode throw, and that exception reaches exceptionCaught.
            String s = URLDecoder.decode(msg, "UTF-8");
            JSONArray myArray = JSONArray.fromObject(s);
            if (myArray != null && myArray.size() == 1) {
                for (int i = 0; i < myArray.size(); i++) {
                    JSONObject jsonO = myArray.getJSONObject(i);
                    // The string concatenation makes a numeric 2 and a string "2" compare alike.
                    String flag = "" + jsonO.get("flag");
                    if ("2".equals(flag)) {
                        String eachData = "" + jsonO.get("eachData");
                        if ("ok".equals(eachData)) {
                            ctx.fireChannelRead(s);
                        } else {
                            ctx.close();
                        }
                    } else {
                        ctx.fireChannelRead(s);
                    }
                }
            }
        }
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // Without a non-empty user code no login line is written, and nothing in this handler then
        // lets a flag 2 reply start the heartbeat.
        if (NettyContant.LOGINUSER != null && NettyContant.LOGINUSER.getUserCode() != null
            && !"".equals(NettyContant.LOGINUSER.getUserCode())) {
            JSONObject json = new JSONObject();
            json.put("flag", 2);
            json.put("userCode", NettyContant.LOGINUSER.getUserCode());
            json.put("mobileFlag", 0);
            json.put("v", 2);
            Log.i("NettyClient-conntent_login", ctx.channel().toString() + "--json:" + json);
            JSONArray array = new JSONArray();
            array.add(json);
            String loginJson = URLEncoder.encode(array.toString(), "UTF-8");
            ctx.write(loginJson + System.getProperty("line.separator"));
            ctx.flush();
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
        throws Exception {
        ctx.fireExceptionCaught(cause);
        Log.i("NettyClient-conntent_login", ctx.toString() + ":exception_login");
    }
}
