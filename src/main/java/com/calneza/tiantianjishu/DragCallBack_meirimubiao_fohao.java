/*
 * Callback that passes an int to setCurProfile, to set the current item.
 */
package com.calneza.tiantianjishu;

public interface DragCallBack_meirimubiao_fohao {
	
	//回调函数，设置当前项
	public void setCurProfile(int profile);
}
