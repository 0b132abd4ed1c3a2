/*
 * Serializable holder of two strings, a thumb and a path.
 */
package com.talsarel.common.ro;

import java.io.Serializable;

public class PhotoRo implements Serializable {
	private String thumb;
	private String path;
}
