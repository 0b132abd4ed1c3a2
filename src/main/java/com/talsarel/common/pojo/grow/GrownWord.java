package com.talsarel.common.pojo.grow;

import java.io.Serializable;

/**
 * 模板上的一个文字位置 (one text slot of a template page, an element of GrowRecord.word_coor).
 * x is "left,top" and y "right,bottom" in template pixels; callers split them on ",".
 */
public class GrownWord implements Serializable {

    private String x;
    private String y;
    private String max_num; //最多字数
    private String color;   //文字颜色 "#rrggbb"
    private String size;    //字体大小
    private String default_txt; //默认文字

    private String finishText; //已经完成的文字

    private String voice_flag; //"1" 有语音, "0" 没有
    private String voice_path; //语音文件地址

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getMax_num() {
        return max_num;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getDefault_txt() {
        return default_txt;
    }

    public String getFinishText() {
        return finishText;
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    public String getVoice_flag() {
        return voice_flag;
    }

    public void setVoice_flag(String voice_flag) {
        this.voice_flag = voice_flag;
    }

    public String getVoice_path() {
        return voice_path;
    }

    public void setVoice_path(String voice_path) {
        this.voice_path = voice_path;
    }
}
