/*
 * Callback interface with a single no-argument method, go().
 */
package com.calneza.tiantianjishu;

public interface jhnf_add_back {
    //由接口声明方法
    public void go();
}
