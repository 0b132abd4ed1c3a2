package com.umeng.socialize.media;

/**
 * Stand-in for the umeng social share SDK (not available): anything that can be set as the
 * content of a share.
 */
public interface UMediaObject {
}
