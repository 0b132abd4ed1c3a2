package com.talsarel.common.ro;

import java.io.Serializable;

/**
 * 班级相册 item for the class-circle album pickers. Only used as a type argument: the adapters that
 * take a List of it (ClassAlbumAttentionAdapter, MessageLookAdapter) read nothing from it.
 */
public class DynamicClassAlbumRo implements Serializable {

	private static final long serialVersionUID = 1L;
}
