/*
 * Serializable pair of doubles, height and whidth, set together by the constructor and changeable
 * afterwards.
 */
package com.talsarel.common.ro;

import java.io.Serializable;

public class HeightPicRo implements Serializable{
	
   private double height;
   private double whidth;
   
	public double getHeight() {
	return height;
}
public double getWhidth() {
	return whidth;
}



	public void setHeight(double height) {
	this.height = height;
}
public void setWhidth(double whidth) {
	this.whidth = whidth;
}
	/**
	 * This is the only constructor, so each instance needs both values at creation.
	 */
	public HeightPicRo(double height,double whidth){
		this.height =height;
		this.whidth=whidth;
	}
}
