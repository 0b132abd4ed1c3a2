package com.talsarel.push.nettytest;

import com.talsarel.push.commen.NettyContant;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.timeout.ReadTimeoutHandler;

/**
 * The push connection's pipeline, as NettyClient.conntent() sets it up: line frames, string
 * codec, read timeout, login and heartbeat. It has no NettyClient, so the TelnetClientHandler
 * that hands push messages to one is not part of it.
 */
public class TelnetClientInitializer extends ChannelInitializer<SocketChannel> {

    @Override
    public void initChannel(SocketChannel ch) throws Exception {
        ChannelPipeline pipeline = ch.pipeline();

        pipeline.addLast("framer", new DelimiterBasedFrameDecoder(8192, Delimiters.lineDelimiter()));
        pipeline.addLast("decoder", NettyContant.DECODER);
        pipeline.addLast("encoder", NettyContant.ENCODER);
        pipeline.addLast("readTimeoutHandler", new ReadTimeoutHandler(NettyContant.READTIMEOUT));
        pipeline.addLast("LoginAuthHandler", new LoginRequestHandler());
        pipeline.addLast("HeartBeatHandler", new HeartBeatRequestHandler());
    }
}
