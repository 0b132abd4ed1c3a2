package com.talsarel.index.growbook;

import com.talsarel.common.pojo.ResponseInfoInte;

import java.util.List;

/**
 * Reply of student:album: {result, message, list:[{ctime, photos:[...]}]}.
 */
public class StudentAlbumResponse implements ResponseInfoInte {

    private String result;
    private String message;
    private List<DayImagesInfo> list;

    @Override
    public String getResult() {
        return result;
    }

    @Override
    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    public List<DayImagesInfo> getList() {
        return list;
    }
}
