/*
 * Title and count pair shown by ListViewAdapter_jhjs_running, both held as strings and never
 * changed after construction.
 */
package com.calneza.tiantianjishu;

class List_content_jhjs_running {
    private String Title;
    private String shuliang;

    public List_content_jhjs_running(String Title, String shuliang) {
        this.Title = Title;
        this.shuliang = shuliang;
    }

    public String getTitle() {
        return Title;
    }

    public String getshuliang() {
        return shuliang;
    }
}
