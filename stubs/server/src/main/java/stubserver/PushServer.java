/*
 * Replacement for the app's backend, which can't be had: the push server that NettyClientService
 * talks to (ms.nursery.example:8090 in the app). Frames are lines of a JSON array with one object,
 * URL-encoded both ways (the server also reads a client line that is not):
 *   client login  [{"flag":2,"userCode":"<userid>1","mobileFlag":0,"v":2}]
 *                 -> [{"flag":"2","eachData":"ok"}], then every message still waiting for that user
 *   client ping   [{"flag":0,"eachData":"server ping",...}] -> [{"flag":"0","eachData":"pong"}]
 *   message       [{"flag":"3","cback":...,"id":n,"mdFlag":...,"sender":...,...}] sent when the store
 *                 keeps one for the user (a notice, a like, a comment ...), again until acked
 *   client ack    [{"flag":"4","id":"<cback>"}]
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.AttributeKey;
import io.netty.util.CharsetUtil;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PushServer implements Store.PushListener {

    private static final AttributeKey<String> USER = AttributeKey.valueOf("stubserver.userCode");

    private final Store store;
    private final Map<String, Channel> online = new ConcurrentHashMap<String, Channel>();
    private EventLoopGroup boss;
    private EventLoopGroup workers;
    private Channel listener;

    PushServer(Store store) {
        this.store = store;
    }

    void start(InetSocketAddress addr) throws Exception {
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup(2);
        ServerBootstrap b = new ServerBootstrap();
        b.group(boss, workers).channel(NioServerSocketChannel.class).childHandler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                ch.pipeline().addLast(new DelimiterBasedFrameDecoder(8192, Delimiters.lineDelimiter()));
                ch.pipeline().addLast(new StringDecoder(CharsetUtil.UTF_8));
                ch.pipeline().addLast(new StringEncoder(CharsetUtil.UTF_8));
                ch.pipeline().addLast(new Frames());
            }
        });
        listener = b.bind(addr).sync().channel();
        store.setPushListener(this);
    }

    int port() {
        return ((InetSocketAddress) listener.localAddress()).getPort();
    }

    void stop() {
        store.setPushListener(null);
        if (listener != null) {
            listener.close();
        }
        if (boss != null) {
            boss.shutdownGracefully();
        }
        if (workers != null) {
            workers.shutdownGracefully();
        }
    }

    /** The store kept a message for userCode: send it now if that user is connected. */
    @Override
    public void pushed(String userCode) {
        Channel ch = online.get(userCode);
        if (ch != null && ch.isActive()) {
            sendPending(ch, userCode);
        }
    }

    private void sendPending(Channel ch, String userCode) {
        List<JsonObject> pending = store.pendingPush(userCode);
        for (JsonObject m : pending) {
            JsonArray frame = new JsonArray();
            frame.add(m);
            send(ch, Store.GSON.toJson(frame));
        }
    }

    private static void send(Channel ch, String frame) {
        try {
            ch.writeAndFlush(URLEncoder.encode(frame, "UTF-8") + "\n");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private class Frames extends SimpleChannelInboundHandler<String> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
            String text = msg.trim();
            if (text.isEmpty()) {
                return;
            }
            if (text.startsWith("%")) {
                text = URLDecoder.decode(text, "UTF-8");
            }
            JsonObject m;
            try {
                JsonElement e = JsonParser.parseString(text);
                if (!e.isJsonArray() || e.getAsJsonArray().size() != 1) {
                    return;
                }
                m = e.getAsJsonArray().get(0).getAsJsonObject();
            } catch (Exception e) {
                return;
            }
            String flag = Store.s(m, "flag");
            Channel ch = ctx.channel();
            if ("2".equals(flag)) {
                String userCode = Store.s(m, "userCode");
                ch.attr(USER).set(userCode);
                online.put(userCode, ch);
                send(ch, "[{\"flag\":\"2\",\"eachData\":\"ok\"}]");
                sendPending(ch, userCode);
            } else if ("0".equals(flag)) {
                send(ch, "[{\"flag\":\"0\",\"eachData\":\"pong\"}]");
            } else if ("4".equals(flag)) {
                String userCode = ch.attr(USER).get();
                if (userCode != null) {
                    store.ackPush(userCode, Store.s(m, "id"));
                }
            }
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            String userCode = ctx.channel().attr(USER).get();
            if (userCode != null) {
                online.remove(userCode, ctx.channel());
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }
}
