/*
 * Holds a result code with a list of DataBean entries, each pairing a code string with its
 * message. toString prints the result and the list, and the list's own toString prints each
 * DataBean in turn.
 */
package com.norravia.sdkcall.tools.entity;

import java.util.List;

public class CodeEntity {

    private int result;
    /**
     * May be null until setData runs, in which case toString prints data=null.
     */
    private List<DataBean> data;

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "CodeEntity{" +
                "result=" + result +
                ", data=" + data +
                '}';
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without a CodeEntity instance; both of its fields start
     * null.
     */
    public static class DataBean {

        private String codestr;
        private String codemessage;

        @Override
        public String toString() {
            return "DataBean{" +
                    "codestr='" + codestr + '\'' +
                    ", codemessage='" + codemessage + '\'' +
                    '}';
        }

        public String getCodestr() {
            return codestr;
        }

        public void setCodestr(String codestr) {
            this.codestr = codestr;
        }

        public String getCodemessage() {
            return codemessage;
        }

        public void setCodemessage(String codemessage) {
            this.codemessage = codemessage;
        }
    }
}
