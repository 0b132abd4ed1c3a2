package com.talsarel.index.entiry;

import com.talsarel.common.ro.UploadFileParmVo;

/**
 * The parameters of one file upload (the upload JSON and the files), as UploadFileParmVo, plus
 * flag: true sends the bytes; false only counts them for the progress (see
 * OtherUploadProgressOutHttpEntity).
 */
public class ParmsEntity extends UploadFileParmVo {

    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
