/*
 * Callback contract through which one component sends a text message onward.
 */
package com.calneza.tiantianjishu;

public interface SendMessageCommunitor {
    public void  sendMessage(String str);

}
