/*
 * Runs as a timer task that opens one Netty client connection to the configured server and
 * publishes the channel and its event loop group in the shared NettyContant maps under MAPKEY. It
 * then blocks the timer thread until that channel closes, and shuts the group down whatever the
 * outcome.
 */
package com.talsarel.push.time;

import android.util.Log;

import com.talsarel.push.commen.NettyContant;
import com.talsarel.push.nettytest.TelnetClientInitializer;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.TimerTask;

public class ReconnectTimer extends TimerTask {

    @Override
    public void run() {
        System.out.println("Attempting to connect to the server......");
        // A new group is made on each run, so each attempt owns its own threads and the finally
        // block can release exactly these.
        EventLoopGroup workerGroup = new NioEventLoopGroup();


        try {
            Bootstrap b = new Bootstrap();
            b.group(workerGroup).channel(NioSocketChannel.class).handler(
                    new TelnetClientInitializer());

            // Start the connection attempt.
            Channel ch = b.connect(NettyContant.SOCKETIP,
                    NettyContant.SOCKETPORT).sync().channel();


            // When the map already holds one entry, the key is removed before the new channel is
            // stored; otherwise the channel is simply added.
            if (NettyContant.MAPCHANNEL.size() == 1){
                NettyContant.MAPCHANNEL.remove(NettyContant.MAPKEY);
                NettyContant.MAPCHANNEL.put(NettyContant.MAPKEY,ch);
            }else {
                NettyContant.MAPCHANNEL.put(NettyContant.MAPKEY,ch);
            }

            if (NettyContant.MAPEVENTLOOPGROUP.size()==1){
                NettyContant.MAPEVENTLOOPGROUP.remove(NettyContant.MAPKEY);
                NettyContant.MAPEVENTLOOPGROUP.put(NettyContant.MAPKEY,workerGroup);
            }else {
                NettyContant.MAPEVENTLOOPGROUP.put(NettyContant.MAPKEY,workerGroup);
            }

            // Wait until the connection is closed.
            ch.closeFuture().sync();
            // No delay is applied in this method; the wait before the next try depends on how the
            // task is scheduled.
            System.out.println("Disconnects from the server, try 10 seconds after the re connection with the server......");
        } catch (Exception e) {
            System.out.println("Unable to connect to the server, try 10 seconds after the re connection with the server......");
            Log.e("ReconnectTimer-run", "run fail:" + e.getMessage());
        } finally {
            // Runs after a close, a failed connect or any exception, so this attempt's threads are
            // always released.
            workerGroup.shutdownGracefully();
        }
    }
}
