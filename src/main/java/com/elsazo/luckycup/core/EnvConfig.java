/*
 * Keeps the selected service environment as a string under one SharedPrefs key. Each setter
 * overwrites that key and each query reads it again, so a missing or unknown value counts as
 * production.
 */
package com.elsazo.luckycup.core;

import com.elsazo.mxbase.utils.SharedPrefs;

/**
 * 服务环境（开发 / QA / 线上）的选择，存在 SharedPrefs 的 "app_env" 下；没有存过或存了别的值都算线上。
 * 切换后需重启应用才生效（RetrofitClient 只在创建时读一次地址）。
 */
public class EnvConfig {

    private static final String KEY_ENV = "app_env";
    private static final String ENV_DEV = "dev";
    private static final String ENV_QA = "qa";
    private static final String ENV_PROD = "prod";

    public static boolean isDevEnv() {
        return ENV_DEV.equals(getEnv());
    }

    public static boolean isQaEnv() {
        return ENV_QA.equals(getEnv());
    }

    public static boolean isProdEnv() {
        // Production is the fallback rather than a match on "prod": an unknown stored value also
        // returns true here.
        return !isDevEnv() && !isQaEnv();
    }

    public static void setDevEnv() {
        SharedPrefs.getInstance().putString(KEY_ENV, ENV_DEV);
    }

    public static void setQaEnv() {
        SharedPrefs.getInstance().putString(KEY_ENV, ENV_QA);
    }

    public static void setProdEnv() {
        SharedPrefs.getInstance().putString(KEY_ENV, ENV_PROD);
    }

    private static String getEnv() {
        return SharedPrefs.getInstance().getString(KEY_ENV, ENV_PROD);
    }
}
