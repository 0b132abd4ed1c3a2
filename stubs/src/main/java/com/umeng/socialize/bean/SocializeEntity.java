package com.umeng.socialize.bean;

/**
 * Stand-in for the umeng social share SDK (not available): the share entity handed to post
 * listeners. It carries nothing.
 */
public class SocializeEntity {
}
