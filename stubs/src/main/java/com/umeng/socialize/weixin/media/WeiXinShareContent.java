package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the umeng social share SDK (not available): the content of a WeChat share.
 */
public class WeiXinShareContent extends BaseShareContent {
}
