/*
 * Collects the push client's fixed settings and shared objects: the server address and port,
 * timing values in seconds, one string decoder and one encoder that every connection's pipeline
 * reuses, and the logged-in user whose code goes into the login and heartbeat messages.
 */
package com.talsarel.push.commen;

import com.talsarel.push.po.UserPserson;

import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.util.HashMap;
import java.util.Map;

public class NettyContant {

    public static final String SOCKETIP = "push.example";// socket服务的IP

    public static final int SOCKETPORT = 8090;// socket服务的socket端口

    /**
     * Period in seconds between heartbeat pings once the handshake has succeeded.
     */
    public static final int HEARTTIMEOUT = 30;// socket服务的超时时间

    /**
     * Seconds without any inbound data before ReadTimeoutHandler fails the channel.
     */
    public static final int READTIMEOUT = 120;// socket服务的超时时间

    public static final int RECONNECTDELAY = 10;// socket通道断了之后重连延迟时间

    public static final String ENCODING = "utf-8";// socket的编码

    public static final StringDecoder DECODER = new StringDecoder();// socket的解码

    public static final StringEncoder ENCODER = new StringEncoder();// socket的编码

    public static final Map<String, Channel> MAPCHANNEL = new HashMap<String, Channel>();// 保存socket的通道

    public static final String MAPKEY = "001";// 保存socket的通道,key值

    public static final Map<String, EventLoopGroup> MAPEVENTLOOPGROUP = new HashMap<String, EventLoopGroup>();// 保存socket的线程组

    public static final UserPserson LOGINUSER = new UserPserson();// 登录用户

}
