/*
 * Holds one string in the fohao_list field, read and written through its getter and setter.
 */
package com.calneza.tiantianjishu;

public class DataBase_shuju {
	
	private String fohao_list;
	
	public String getfohao_list(){
		return fohao_list;
	}
	
	public void setfohao_list(String fohao_list){
		this.fohao_list = fohao_list;
	}
}
