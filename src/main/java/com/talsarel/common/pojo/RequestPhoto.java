package com.talsarel.common.pojo;

/**
 * One photo of a calendar day: the same {path, thumb} as AllPhotoResponse.
 */
public class RequestPhoto extends AllPhotoResponse {
}
