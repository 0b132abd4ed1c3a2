package com.umeng.socialize.media;

/**
 * Stand-in for the umeng social share SDK (not available): the content of a QZone share.
 */
public class QZoneShareContent extends BaseShareContent {
}
