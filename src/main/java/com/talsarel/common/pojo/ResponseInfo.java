package com.talsarel.common.pojo;

/**
 * The plain reply of the server.php actions: {result, message}, result "0" for success (the old
 * dynamic:delete answers "1"). AttenceAllcResponse already is exactly this reply, so this class is
 * the general name for it.
 */
public class ResponseInfo extends AttenceAllcResponse {
}
