package com.talsarel.index.homerelation.bean;

import java.io.Serializable;

/**
 * Serializable, so any field added here must also be serializable.
 */
public class Option implements Serializable{

	private int color_backgroud;
	private String option;
	private String count_option;
	
	
	
	public int getColor_backgroud() {
		return color_backgroud;
	}

	public void setColor_backgroud(int color_backgroud) {
		this.color_backgroud = color_backgroud;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getCount_option() {
		return count_option;
	}

	public void setCount_option(String count_option) {
		this.count_option = count_option;
	}

	/**
	 * color_backgroud is not set here and stays 0 until setColor_backgroud is called.
	 */
	public Option(String option,String count_option){
		this.option = option;
		this.count_option = count_option;
	}
	
	/**
	 * Leaves option and count_option null and color_backgroud 0.
	 */
	public Option(){}
	
}
