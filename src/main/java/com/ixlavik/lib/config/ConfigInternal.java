package com.ixlavik.lib.config;

/**
 * 服务器地址配置：BASE_API_URL 是计费服务的地址（以 / 结尾），可在运行时设置；ENV 为运行环境
 * （1 正式，2 预发布，3、4 测试）
 */
public class ConfigInternal {
    public static String BASE_API_URL = "http://127.0.0.1/";
    public static int ENV = 1;
}
