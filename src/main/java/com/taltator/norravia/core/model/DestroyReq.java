/*
 * Request body for account destruction. It holds two redirect URLs and a pass-through ExtraData
 * string, and each accessor only stores or returns its field, which stays null until set.
 */
package com.taltator.norravia.core.model;

public class DestroyReq {

        /** 销户删除成功后的跳转地址 */
        private String AfterDestroyURL;
        /** 销户申请后恢复时的跳转地址 */
        private String AfterRestoreURL;
        /** 透传参数 */
        private String ExtraData;

        /**
         * The URL is returned as stored, and no setter here checks its format.
         */
        public String getAfterDestroyURL() {
            return AfterDestroyURL;
        }

        public void setAfterDestroyURL(String AfterDestroyURL) {
            this.AfterDestroyURL = AfterDestroyURL;
        }

        public String getAfterRestoreURL() {
            return AfterRestoreURL;
        }

        public void setAfterRestoreURL(String AfterRestoreURL) {
            this.AfterRestoreURL = AfterRestoreURL;
        }

        public String getExtraData() {
            return ExtraData;
        }

        public void setExtraData(String ExtraData) {
            this.ExtraData = ExtraData;
        }
}
