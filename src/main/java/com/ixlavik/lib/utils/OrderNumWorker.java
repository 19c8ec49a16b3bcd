/*
 * Builds a numeric order id of exactly the requested length.
 */
package com.ixlavik.lib.utils;

import java.util.Random;

/**
 * 渠道订单号：当前毫秒时间在前，随机数字补足到给定长度（长度不超过时间位数时截取时间的末尾）
 */
public class OrderNumWorker {
    private static final Random random = new Random();

    public static String maker(int length) {
        StringBuilder sb = new StringBuilder(String.valueOf(System.currentTimeMillis()));
        while (sb.length() < length) {
            sb.append(random.nextInt(10));
        }
        // With a 13-digit time, length 16 appends three random digits, and length 8 keeps only the
        // last eight time digits.
        return sb.substring(sb.length() - length);
    }
}
