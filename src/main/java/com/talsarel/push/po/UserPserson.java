package com.talsarel.push.po;

/**
 * The user the push connection logs in as. userCode is the teacher's userid followed by "1"
 * (set when a class is chosen).
 */
public class UserPserson {

    private String userCode;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
