/*
 * Holds a result string, a message and a GrowMaterialList payload, together with the paging values
 * and teacher id passed to its only constructor. result, message and data start null and are
 * filled only through their setters.
 */
package com.talsarel.common.pojo.grow;

import java.io.Serializable;

public class GrowMaterialResult implements Serializable {
        private String result;
        private String message;
        private int page;
        private int page_num;
        private String teacher_id;

        public int getPage() {
            return page;
        }

        public int getPage_num() {
            return page_num;
        }

        public String getTeacher_id() {
            return teacher_id;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPage_num(int page_num) {
            this.page_num = page_num;
        }

        public void setTeacher_id(String teacher_id) {
            this.teacher_id = teacher_id;
        }

        /**
         * page and page_num are stored as given, with no check that either is positive.
         */
        public GrowMaterialResult(int page, int page_num, String teacher_id) {
            this.page = page;
            this.page_num = page_num;
            this.teacher_id = teacher_id;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public GrowMaterialList getData() {
            return data;
        }

        public void setData(GrowMaterialList data) {
            this.data = data;
        }

        /**
         * Declared last but used by getData and setData above; it stays null until setData runs.
         */
        private GrowMaterialList data;
}
