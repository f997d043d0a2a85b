package com.umeng.analytics;

/**
 * Stand-in for Umeng's MobclickAgent (analytics service not rebuilt): it records the page
 * collection mode and sends nothing.
 */
public final class MobclickAgent {

    /** How pages are collected: automatically or by explicit calls. */
    public enum PageMode {
        AUTO,
        MANUAL
    }

    private static PageMode pageMode = PageMode.AUTO;

    private MobclickAgent() {
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static PageMode getPageCollectionMode() {
        return pageMode;
    }
}
