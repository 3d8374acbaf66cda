// Stand-in for the Umeng analytics SDK, which no public registry serves.
// Written from this app's calls only; every call does nothing and nothing is sent.
package com.umeng.analytics;

public class MobclickAgent {

    /**
     * 页面统计方式
     */
    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
