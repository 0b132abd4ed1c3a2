package com.talsarel.common.pojo;

import java.io.Serializable;

/**
 * Element of perReadStates in MsgHistoryClass and MsgInfoClass. Serializable because they are.
 */
public class MsgReadStateClass implements Serializable {

	private static final long serialVersionUID = 1L;
}
