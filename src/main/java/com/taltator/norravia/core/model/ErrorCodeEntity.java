/*
 * Maps error codes to how each one is shown. It is a list of DataBean entries, and every entry
 * pairs a Code with its Value text and a Type.
 */
package com.taltator.norravia.core.model;

import java.util.ArrayList;

public class ErrorCodeEntity {

    /**
     * These three constants spell out the values that the Type field documents, so compare
     * getType() against them rather than against literals.
     */
    public static final String TIP_TYPE_NO = "none";
    public static final String TIP_TYPE_TOAST = "toast";
    public static final String TIP_TYPE_POP = "pop";

    private ArrayList<DataBean> CodeList;

    /**
     * This accessor is named getData but returns CodeList, so a field-based mapper such as Gson
     * binds the field name CodeList, not Data.
     */
    public ArrayList<DataBean> getData() {
        return CodeList;
    }

    public void setData(ArrayList<DataBean> CodeList) {
        this.CodeList = CodeList;
    }

    public static class DataBean {

        /** 错误码 */
        private String Code;
        /** 错误码对应的提示语 */
        private String Value;
        /** 错误码对应的提示语展示类型，pop:弹窗展示 toast:土司展示 none:不主动展示 */
        private String Type;

        public String getCodestr() {
            return Code;
        }

        public void setCodestr(String Codestr) {
            this.Code = Codestr;
        }

        public String getCodemessage() {
            return Value;
        }

        public void setCodemessage(String Codemessage) {
            this.Value = Codemessage;
        }

        public String getType() {
            return Type;
        }

        public void setType(String Type) {
            this.Type = Type;
        }
    }
}
