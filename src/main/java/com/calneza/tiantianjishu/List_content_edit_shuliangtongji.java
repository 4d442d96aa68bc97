/*
 * Row model for the editable count list: the title is fixed, and the count, kept as a digit
 * string, is replaced after each edit.
 */
package com.calneza.tiantianjishu;

class List_content_edit_shuliangtongji {
    private String Title;
    private String shuliang;

    public List_content_edit_shuliangtongji(String Title,String shuliang){
        this.Title=Title;
        this.shuliang=shuliang;
    }

    public String getTitle(){
        return Title;
    }

    public String getshuliang(){
        return shuliang;
    }

    public void setshuliang(String shuliang){
        this.shuliang=shuliang;
    }
}
