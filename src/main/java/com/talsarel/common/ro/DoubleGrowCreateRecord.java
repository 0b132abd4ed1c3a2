/*
 * Serializable pair of a GrowCreateRecord list and a Boolean yuLiuMoBan flag.
 */
package com.talsarel.common.ro;

import com.talsarel.common.pojo.grow.GrowCreateRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoubleGrowCreateRecord implements Serializable {
	
	 
	/**
	 * Starts empty and has package visibility, so classes in this package can reach it without the
	 * getter.
	 */
	List<GrowCreateRecord> list=new ArrayList<GrowCreateRecord>();
	
	/**
	 * Boxed Boolean that starts as false. After setYuLiuMoBan(null) the getter returns null, and
	 * unboxing that would throw.
	 */
	Boolean yuLiuMoBan=false;
	public Boolean getYuLiuMoBan() {
		return yuLiuMoBan;
	}
	public void setYuLiuMoBan(Boolean yuLiuMoBan) {
		this.yuLiuMoBan = yuLiuMoBan;
	}
	public List<GrowCreateRecord> getList() {
		return list;
	}

	public void setList(List<GrowCreateRecord> list) {
		this.list = list;
	}

	
	
}
