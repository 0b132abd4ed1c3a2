/*
 * Wraps a student list taken from the current login state, replaceable through setRet_data.
 */
package com.talsarel.common.pojo;

import com.talsarel.LoginState;

import java.util.List;

public class RetDataResponse {

    /**
     * Read once per instance, at construction time.
     */
    private List<StudentInfo> ret_data = LoginState.getsLoginResponseInfo().getStudents();

    public List<StudentInfo> getRet_data() {
        return ret_data;
    }

    public void setRet_data(List<StudentInfo> ret_data) {
        this.ret_data = ret_data;
    }
}
