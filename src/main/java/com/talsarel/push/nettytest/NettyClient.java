/*
 * Runs one blocking connection to the push server and reconnects after it ends. conntent builds a
 * fresh bootstrap and handler set, connects, and blocks its calling thread until the channel
 * closes. Its finally block then drops the handler references and cancels the heartbeat. While
 * reconnection is enabled and the executor is running, it also queues a task that waits
 * RECONNECTDELAY seconds and calls conntent again. Messages accepted by TelnetClientHandler return
 * through messageReceived to the owning service, and close shuts down the event loop group and the
 * reconnection executor.
 */
package com.talsarel.push.nettytest;

import android.content.Context;
import android.util.Log;

import com.talsarel.push.commen.NettyContant;
import com.talsarel.service.NettyClientService;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

public class NettyClient {

    private Bootstrap bootstrap;

    private final String host;

    private final int port;

    private Channel channel = null;

    private final Context context;
    
    
    /**
     * Single thread that runs the reconnect tasks; each task calls conntent, which blocks this
     * thread for the whole life of that connection.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
    
    

    public NettyClient(Context context, String host, int port) {
        this.host = host;
        this.port = port;
        this.context = context;
    }
    
    /**
     * Created once with the client and reused by every connection attempt until close shuts it
     * down.
     */
    EventLoopGroup group = new NioEventLoopGroup();

    private ReadTimeoutHandler timeOutHandler = null;
    private LoginRequestHandler loginReqHandler = null;
    private HeartBeatRequestHandler heartBeatRHandler = null;
    private TelnetClientHandler clientHandler = null;
    
    /**
     * The Context is cast, so the client must be built with a NettyClientService or this throws
     * ClassCastException.
     */
    public void messageReceived(JSONObject message) {
    	((NettyClientService) context).messageReceived(message);
    }

    public void conntent() {
        try {
            bootstrap = new Bootstrap();
            
            timeOutHandler = new ReadTimeoutHandler(NettyContant.READTIMEOUT);
            loginReqHandler = new LoginRequestHandler();
            heartBeatRHandler = new HeartBeatRequestHandler();
            clientHandler = new TelnetClientHandler(this);
             
            bootstrap.group(group).channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true)
                     .handler(new ChannelInitializer<SocketChannel>() {
                         @Override
                         public void initChannel(SocketChannel ch)
                             throws Exception {
	    						 ChannelPipeline pipeline = ch.pipeline();
	                             
	                             // Splits the byte stream into lines on \n or \r\n and fails any
	                             // line longer than 8192 bytes; the string codecs and the JSON
	                             // handlers rely on getting one complete line at a time.
	                             pipeline.addLast("framer", new DelimiterBasedFrameDecoder(8192, Delimiters.lineDelimiter()));
	                             pipeline.addLast("decoder", NettyContant.DECODER);
	                             pipeline.addLast("encoder", NettyContant.ENCODER);
	                             // After READTIMEOUT seconds without inbound data it raises an
	                             // exception and closes the channel, which ends the blocking wait
	                             // below and leads to a reconnect.
	                             pipeline.addLast("readTimeoutHandler", timeOutHandler);
	                             pipeline.addLast("LoginAuthHandler", loginReqHandler);
	                             pipeline.addLast("HeartBeatHandler", heartBeatRHandler);
	                             pipeline.addLast("operateMatter", clientHandler);
	                           
                         }
                     });
            // sync rethrows a failed connect, which the catch below logs, so the finally block
            // still schedules the next attempt.
            channel = bootstrap.connect(host, port).sync().channel();
            
            channel.closeFuture().sync();
            Log.i("NettyClient-conntent", "close-future:");
        } catch (Exception e1) {
            Log.i("NettyClient-conntent", "exception:");
        } finally {
          if(bootstrap!=null){
        	  bootstrap = null;
          }
          if(timeOutHandler!=null){
        	  timeOutHandler = null;
          }
          if(loginReqHandler!=null){
        	  loginReqHandler = null;
          }
          if(heartBeatRHandler!=null){
        	  // Stops the ping task of the connection that just ended.
        	  heartBeatRHandler.closeHeartBeat();
        	  heartBeatRHandler = null;
          }
          if(clientHandler!=null){
        	  clientHandler = null;
          }
          // setRereconnectionFlag(false) or close ends the chain; shutdownNow also interrupts a
          // task sleeping below, and its InterruptedException is caught and logged as connection6.
          if(rereconnectionFlag && !executor.isShutdown()){
	            executor.execute(new Runnable() {
	                @Override
	                public void run() {
	                    try {
	                        TimeUnit.SECONDS.sleep(NettyContant.RECONNECTDELAY);
	                        try {
	                        	Log.i("NettyClient-conntent", "res_connection");
	                            NettyClient.this.conntent();
	                        } catch (Exception e) {
	                        	e.printStackTrace();
	                            Log.i("NettyClient-conntent", "connection5");
	                        }
	                    } catch (Exception e) {

	                    	e.printStackTrace();
	                        Log.i("NettyClient-conntent", "connection6");
	                    }
	                }
	            });
          }
        }
    }
    
    
    public void close() {
        try {group.shutdownGracefully();} catch (Exception e) {}
        executor.shutdownNow();
    }

    private  boolean rereconnectionFlag = true;//默认重连

    public boolean isRereconnectionFlag() {
		return rereconnectionFlag;
	}

	public void setRereconnectionFlag(boolean rereconnectionFlag) {
		this.rereconnectionFlag = rereconnectionFlag;
	}
   
   
}
