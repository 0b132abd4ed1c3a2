/*
 * Declares string result and message accessors for response objects to implement.
 */
package com.talsarel.common.pojo;

public interface ResponseInfoInte {
    String getResult() ;

    void setResult(String result) ;

    String getMessage() ;

    void setMessage(String message);
}
