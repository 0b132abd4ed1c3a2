package com.talsarel.babymilestone.bean;

import com.talsarel.common.ro.MileageRo;

/**
 * Request holder for the theme list, read by Md5Util.organizeThemeMsg: the action name comes from
 * getParmKey() and the count from getNum(), both inherited from MileageRo.
 */
public class GetThemeInfo extends MileageRo {
	private static final long serialVersionUID = 1L;
}
