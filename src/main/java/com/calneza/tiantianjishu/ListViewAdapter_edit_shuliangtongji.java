/*
 * Backs an editable list of title and count rows for the date and item type selected in Public.
 * Each row's edit button opens a numeric dialog and its delete button a confirmation, and both end
 * in xiugai. xiugai turns the change into a difference from the count shown in the row and applies
 * it to the stored day, month, year and overall totals. Deleting first sets the count to "0", so
 * the row's whole count is subtracted before remove drops the row. Which preference files and
 * value types are used depends on Public.shuliangtongji_calendar_select_type.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

class ListViewAdapter_edit_shuliangtongji extends ArrayAdapter {
    /**
     * Layout inflated for every row; the same id is also passed to ArrayAdapter.
     */
    private final int resourceId;

    public ListViewAdapter_edit_shuliangtongji(Context context, int textViewResourceId, List objects){
        super(context, textViewResourceId, objects);
        resourceId=textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List_content_edit_shuliangtongji list_content=(List_content_edit_shuliangtongji)getItem(position);//获取当前项的实例
        // A new row view is inflated on every call and convertView is not reused, so the listeners
        // below bind to this position's list_content.
        View view=LayoutInflater.from(getContext()).inflate(resourceId,null);


        TextView list_edit_shuliangtongji_title=(TextView)view.findViewById(R.id.list_edit_shuliangtongji_title);//实例化视图控件
        TextView list_edit_shuliangtongji_shuliang=(TextView)view.findViewById(R.id.list_edit_shuliangtongji_shuliang);
        list_edit_shuliangtongji_title.setText(list_content.getTitle());
        // A final alias lets the dialog listeners read and update this row's count text.
        final TextView tv_shuliang=list_edit_shuliangtongji_shuliang;
        list_edit_shuliangtongji_shuliang.setText(list_content.getshuliang());


        Button btn_xiugai=view.findViewById(R.id.list_edit_shuliangtongji_xiugai);
        btn_xiugai.setOnClickListener(new View.OnClickListener() {// 添加listview 里的button的点击事件
            @Override
            public void onClick(View v) {
                final EditText et_shuliang=new EditText(getContext());
                et_shuliang.setInputType(InputType.TYPE_CLASS_NUMBER);
                // With at most 7 characters the largest digit string is 9999999, which still fits
                // an int when xiugai parses it.
                et_shuliang.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                et_shuliang.setText(tv_shuliang.getText().toString());
                AlertDialog.Builder inputDialog=new AlertDialog.Builder(getContext());
                inputDialog.setTitle("请输入数量");
                inputDialog.setIcon(android.R.drawable.sym_def_app_icon);
                inputDialog.setView(et_shuliang);
                inputDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String shuliang=et_shuliang.getText().toString();
                        // An empty entry leaves the row and all stored totals unchanged.
                        if (shuliang.equals("")){

                        }else{
                            xiugai(list_content, tv_shuliang, shuliang);


                        }
                    }
                });
                inputDialog.setNegativeButton("取消", null);
                inputDialog.show();
            }
        });


        Button btn_delete=view.findViewById(R.id.list_edit_shuliangtongji_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder normalDialog =
                        new AlertDialog.Builder(getContext());
                normalDialog.setTitle("提示");//这里是表头的内容
                normalDialog.setMessage("确定删除吗?");//这里是提示框中间的内容
                normalDialog.setIcon(R.mipmap.ic_launcher);
                normalDialog.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // xiugai runs first, while the row text still holds the old count,
                                // so the totals drop by exactly that count; remove then takes the
                                // item out of the adapter.
                                xiugai(list_content, tv_shuliang, "0");
                                remove(list_content);
                                dialog.dismiss();
                            }
                        });
                normalDialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // 显示
                normalDialog.create().show();




            }
        });

        return view;

    }

    //把这一行的数量改为shuliang: 日,月,年和全部的数量按差值变化
    private void xiugai(List_content_edit_shuliangtongji list_content, TextView tv_shuliang, String shuliang) {
        //   存字段
        String title=list_content.getTitle();


        //     获取所选日期的年月日
        String shijian=Public.shuliangtongji_calendar_select_riqi;
        // The selected date is read as year/month/day, split on "/".
        int month=Integer.parseInt(shijian.split("/")[1]);
        int nian=Integer.parseInt(shijian.split("/")[0]);
        // Keys join the date part and the title with eight "|"; the month key is the year, "|||"
        // and the parsed month, so a month written "03" is stored as 3.
        String rq=Public.shuliangtongji_calendar_select_riqi+"||||||||"+title;
        String nianrq=nian+"||||||||"+title;
        String yuerq=nian+"|"+"|"+"|"+month+"||||||||"+title;
        SharedPreferences preferences;
        SharedPreferences.Editor editor;

        // For the free-count type every value lives in "fohaojishu" as a string; the day key is
        // overwritten with the new count, while the year, month and title totals change by the
        // difference.
        if (Public.shuliangtongji_calendar_select_type.equals("自由计数项目")){
            preferences=ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("fohaojishu",Context.MODE_PRIVATE);
            editor=preferences.edit();
            editor.putString(rq,shuliang);
            String shuliangshangwei=tv_shuliang.getText().toString();
            //上次的数量
            int sl=Integer.valueOf(shuliang);
            //现在输入的数量与上次的差值
            int jiazhi=Math.abs(sl-Integer.valueOf(shuliangshangwei));
            // For an old count of 5 and an entry of 8, jiazhi is 3 and each total rises by 3; an
            // entry of 2 also gives jiazhi 3, and each total falls by 3.
            if (sl>Integer.valueOf(shuliangshangwei)){//数值增加
                editor.putString(nianrq,Integer.valueOf(preferences.getString(nianrq,"0"))+jiazhi+"");
                editor.putString(yuerq,Integer.valueOf(preferences.getString(yuerq,"0"))+jiazhi+"");
                editor.putString(title,Integer.valueOf(preferences.getString(title,"0"))+jiazhi+"");
            }else { //数值减小
                editor.putString(nianrq,Integer.valueOf(preferences.getString(nianrq,"0"))-jiazhi+"");
                editor.putString(yuerq,Integer.valueOf(preferences.getString(yuerq,"0"))-jiazhi+"");
                editor.putString(title,Integer.valueOf(preferences.getString(title,"0"))-jiazhi+"");
            }
            editor.commit();
        }else {
            // Other types keep the day, month and year counts as ints in "bendi_fojing_shuliang"
            // and the per-title total in "quanbufojing_shuliang"; here the day key is also
            // adjusted by the difference rather than overwritten.
            preferences= ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("bendi_fojing_shuliang",Context.MODE_PRIVATE);
            SharedPreferences preferences2=ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("quanbufojing_shuliang",Context.MODE_PRIVATE);
            editor=preferences.edit();
            SharedPreferences.Editor editor2;
            editor2=preferences2.edit();

            rq=shijian+"||||||||"+title;
            nianrq=nian+"||||||||"+title;
            yuerq=nian+"|"+"|"+"|"+month+"||||||||"+title;
            String shuliangshangwei=tv_shuliang.getText().toString();
            //上次的数量
            int sl=Integer.valueOf(shuliang);
            //现在输入的数量与上次的差值
            int jiazhi=Math.abs(sl-Integer.valueOf(shuliangshangwei));
            if (sl>Integer.valueOf(shuliangshangwei)){//数值增加
                editor.putInt(rq,preferences.getInt(rq,0)+jiazhi);
                editor.putInt(yuerq,preferences.getInt(yuerq,0)+jiazhi);
                editor.putInt(nianrq,preferences.getInt(nianrq,0)+jiazhi);
                editor2.putInt(title,preferences2.getInt(title,0)+jiazhi);
            }else { //数值减小
                editor.putInt(rq,preferences.getInt(rq,0)-jiazhi);
                editor.putInt(yuerq,preferences.getInt(yuerq,0)-jiazhi);
                editor.putInt(nianrq,preferences.getInt(nianrq,0)-jiazhi);
                editor2.putInt(title,preferences2.getInt(title,0)-jiazhi);
            }

            // The two files commit separately, the dated counts first and then the per-title
            // total.
            editor.commit();
            editor2.commit();

        }
        // The new value becomes the base for the next edit's difference, so it
        // is shown and kept in the row only after the commits.
        tv_shuliang.setText(shuliang);
        list_content.setshuliang(shuliang);
    }

}
