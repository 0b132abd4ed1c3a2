package com.talsarel.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import net.sf.json.JSONObject;

import org.junit.Test;

/** The J-interface request rules every job rests on: signed, sorted fields, 3DES text. */
public class Md5UtilTest {

    @Test
    public void loginRequestIsSignedAndDecodesBack() throws Exception {
        String body = Md5Util.organizeLoginMsg("13800000001", "secret1");

        JSONObject req = JSONObject.fromObject(Md5Util.decideReport(body));
        assertEquals("teacherLogin", req.getString("ckey"));
        assertEquals("13800000001", req.getString("userName"));
        assertEquals("secret1", req.getString("password"));
        assertEquals(Md5Util.getSign(req), req.getString("signature"));

        req.put("password", "other");
        assertNotEquals(Md5Util.getSign(req), req.getString("signature"));
    }

    @Test
    public void signatureLeavesOutSignatureAndIpFrom() throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("ret_code", "1001");
        reply.put("ret_msg", "wrong password");
        String sign = Md5Util.getSign(reply);

        reply.put("signature", "anything");
        reply.put("ip_from", "127.0.0.1");
        assertEquals(sign, Md5Util.getSign(reply));
        assertEquals(sign, Md5Util.getSign(reply, "abcdefghijklmnopqrstuvwx"));
    }

    @Test
    public void undecodableReplyGivesEmptyText() {
        assertEquals("", Md5Util.decideReport("not a 3des text"));
    }
}
