/*
 * Read-only adapter that fills each row's title and count text from a List_content_jhjs_running;
 * it sets no listeners and keeps no state besides the layout id.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class ListViewAdapter_jhjs_running extends ArrayAdapter {
    private final int resourceId;

    public ListViewAdapter_jhjs_running(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List_content_jhjs_running list_content = (List_content_jhjs_running) getItem(position);//获取当前项的实例
        // Every call inflates a fresh row, and convertView is not reused.
        View view = LayoutInflater.from(getContext()).inflate(resourceId, null);


        TextView list_jhjs_running_title = (TextView) view.findViewById(R.id.lv_dialog_jhjs_running_tv_title);//实例化视图控件
        TextView list_jhjs_running_number = (TextView) view.findViewById(R.id.lv_dialog_jhjs_running_tv_shuliang);
        list_jhjs_running_title.setText(list_content.getTitle());
        list_jhjs_running_number.setText(list_content.getshuliang());


        return view;

    }
}
