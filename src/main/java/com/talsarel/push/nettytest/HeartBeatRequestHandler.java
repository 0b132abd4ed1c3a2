/*
 * Starts and stops the client's periodic heartbeat and filters the lines that pass the login
 * handler. A handshake reply with flag 2 and eachData "ok" schedules a ping task on the channel's
 * event loop. A flag 3 line is passed on to the next handler, and lines with any other flag go no
 * further. The scheduled task is held in one field; exceptionCaught and closeHeartBeat cancel it,
 * and NettyClient calls closeHeartBeat after each connection ends.
 */
package com.talsarel.push.nettytest;

import android.util.Log;

import com.talsarel.push.commen.NettyContant;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 实现心跳检测 处理器
 *
 */
@ChannelHandler.Sharable
public class HeartBeatRequestHandler extends SimpleChannelInboundHandler<String> {

    /**
     * Written on the event loop, but read and cleared by closeHeartBeat on the thread running
     * NettyClient.conntent; it is null while no ping is scheduled.
     */
    private volatile ScheduledFuture<?> heartBeat;

    @Override
    public void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
        if (msg != null && !"".equals(msg)) {
            // LoginRequestHandler ahead of this handler has URL-decoded the line already.
            String s = msg;
            JSONArray myArray = JSONArray.fromObject(s);
            // Only a one-element array is handled, so the loop runs once; empty or longer arrays
            // are dropped.
            if (myArray != null && myArray.size() == 1) {
                for (int i = 0; i < myArray.size(); i++) {
                    JSONObject jsonO = myArray.getJSONObject(i);
                    String flag = "" + jsonO.get("flag");
                    Log.i("NettyClient-conntent_heart_report", jsonO.toString());
                    if ("2".equals(flag)) {
                        String eachData = "" + jsonO.get("eachData");
                        // An initial delay of 0 sends the first ping at once; with HEARTTIMEOUT 30
                        // the next pings go out at 30 s, 60 s and so on.
                        if ("ok".equals(eachData)) {
                            // 握手成功，主动发送心跳消息
                            this.heartBeat = ctx.executor().scheduleAtFixedRate(
                                new HeartBeatTask(ctx), 0, NettyContant.HEARTTIMEOUT, TimeUnit.SECONDS);
                        }
                    } else if ("3".equals(flag)) {
                        ctx.fireChannelRead(s);
                    }
                }
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
        throws Exception {
        if (this.heartBeat != null) {
            heartBeat.cancel(true);
            heartBeat = null;
        }
        Log.i("NettyClient-conntent_heartBeat", "close heartBeat1:");
        ctx.fireExceptionCaught(cause);
    }

    public void closeHeartBeat() {
        if (this.heartBeat != null) {
            heartBeat.cancel(true);
            heartBeat = null;
            Log.i("NettyClient-conntent_heartBeat", "close heartBeat2:");
        }
    }

    private class HeartBeatTask implements Runnable {

        private final ChannelHandlerContext ctx;

        public HeartBeatTask(final ChannelHandlerContext ctx) {
            this.ctx = ctx;
        }

        @Override
        public void run() {
            JSONObject json = new JSONObject();
            json.put("flag", 0);
            json.put("eachData", "server ping");
            json.put("userCode", NettyContant.LOGINUSER.getUserCode());
            json.put("mobileFlag", 1);
            json.put("v", 2);
            JSONArray array = new JSONArray();
            array.add(json);
            Log.i("NettyClient-conntent_heartBeat", ctx.channel().toString() + ":" + json.toString()
                + System.getProperty("line.separator"));
            // ctx.write starts at this handler and travels toward the head, so the shared
            // StringEncoder turns the text into bytes; unlike the login line, the ping is not
            // URL-encoded.
            ctx.write(array.toString() + System.getProperty("line.separator"));
            ctx.flush();
        }
    }
}
