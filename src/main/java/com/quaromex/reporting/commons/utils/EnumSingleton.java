/*
 * Holds one process-wide profile name, dev by default; getInstance overwrites it for every user of
 * INSTANCE.
 */
package com.quaromex.reporting.commons.utils;

/**
 * 运行环境(profile)单例, 决定使用哪一组数据库配置
 */
public enum EnumSingleton {
    INSTANCE;

    private String profile = "dev";

    public static EnumSingleton getInstance(String profile) {
        INSTANCE.profile = profile;
        return INSTANCE;
    }

    public String getProfile() {
        return profile;
    }
}
