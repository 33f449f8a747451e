package com.solveren.weilian.demo.control.event;

/**
 * H5相关页面的事件
 */
public class H5RelateEvents {

    /**
     * 通知H5页面刷新, data为发出刷新的页面
     */
    public static class refreshH5RelateEvent {
        /**
         * BaseWebViewFragment reloads only when status equals STATUS_SUCCESS; any other value is
         * ignored.
         */
        public static int STATUS_SUCCESS = 0;
        public static int STATUS_FAIL = 1;

        private int status;
        private String item;

        public refreshH5RelateEvent(int status, String data) {
            this.status = status;
            this.item = data;
        }

        public int getStatus() {
            return this.status;
        }

        public String getItem() {
            return item;
        }

    }
}
