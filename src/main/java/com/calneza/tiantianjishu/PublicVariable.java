/*
 * Holds one shared, mutable host address string for other classes.
 */
package com.calneza.tiantianjishu;

/**
 * 用来存放全局变量：方便获取与修改
 */
public class PublicVariable {
    public static String ip = "192.168.1.228";
}
