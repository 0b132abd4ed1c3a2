package com.talsarel.common.pojo;

/**
 * Reply of one file upload: result "0" means success, att_id is the stored attachment's id.
 */
public class FileUploadResponseInfo implements ResponseInfoInte {

    private String result;
    private String message;
    private String att_id;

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

    public String getAtt_id() {
        return att_id;
    }
}
