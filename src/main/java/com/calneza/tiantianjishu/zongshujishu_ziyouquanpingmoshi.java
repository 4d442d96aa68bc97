/*
 * Provides a full-screen tap counter that keeps one running total per name. onCreate loads the
 * stored names into zongshujishulist and fills the spinner from Public.list_zongshujishu. Each
 * finger that lands on the counter text adds one to the selected name's integer in
 * "zongshujishu_shuliang" and shows it. A counted name that is not yet stored is appended, and the
 * list is rewritten as one "&&&"-joined string.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class zongshujishu_ziyouquanpingmoshi extends AppCompatActivity {
    /**
     * Mirrors the names saved in the "zongshujishulist" preferences; the spinner's items come from
     * Public.list_zongshujishu instead.
     */
    List<String> zongshujishulist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zongshujishu_ziyouquanpingmoshi);
        Public.ganggangshifoujinru_zongshujishu_ziyouquanping = true;
        setTitle("总数计数");
        //读取已保存的名称列表
        duqu_zongjishu_list();
        //刷新Spinner控件
        sr_shuaxin();
        TextView t = (TextView) findViewById(R.id.zongshujishu_ziyouquanpingmoshi_jishuqi);
        Spinner sr = (Spinner) findViewById(R.id.zongshujishu_ziyouquanpingmoshi_mainSpinner);
        //如果Spinner点击发生改变就把计数器的Text更改
        sr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String fojingmingchengbianliang = sr.getSelectedItem().toString();
                SharedPreferences xianshi = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("zongshujishu_shuliang", Context.MODE_PRIVATE);
                int value = xianshi.getInt(fojingmingchengbianliang, 0);
                t.setText(value + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        t.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Spinner sr = (Spinner) findViewById(R.id.zongshujishu_ziyouquanpingmoshi_mainSpinner);
                // With an empty spinner nothing is selected, so the touch counts nothing.
                if (sr.getSelectedItem() == null) return false;
                String fojingmingchengbianliang = sr.getSelectedItem().toString();
                // The mask strips the pointer index from the action, so a second finger's
                // ACTION_POINTER_DOWN matches. Two fingers landing one after another count two.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    //第一根或其他手指按下时都计数一次
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        fojingjishu(fojingmingchengbianliang);

                }
                return false;
            }
        });

        // Setting a click listener makes the view clickable, so its own onTouchEvent consumes
        // ACTION_DOWN even though onTouch returns false. Later events of the gesture, such as
        // extra finger downs, therefore keep arriving.
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
    /**
     * Binds the spinner to Public.list_zongshujishu, or to an empty list when that holds nothing.
     * When there are items, it shows the stored count of the selected item, which is the first one
     * right after binding.
     */
    public void sr_shuaxin() {
        Spinner sr = (Spinner) findViewById(R.id.zongshujishu_ziyouquanpingmoshi_mainSpinner);
        if (Public.list_zongshujishu.size() == 0) {
            ArrayList fohaolistsr = new ArrayList();
            sr.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, fohaolistsr)); //属性设置第一部分
        } else {
            sr.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, Public.list_zongshujishu)); //属性设置第一部分
        }
        int fojing_list_number = Public.list_zongshujishu.size();
        //如果列表有东西就显示当前选中项的数量
        if (fojing_list_number > 0) {
            TextView t = (TextView) findViewById(R.id.zongshujishu_ziyouquanpingmoshi_jishuqi);
            String fojingmingchengbianliang = sr.getSelectedItem().toString();
            SharedPreferences xianshi = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("zongshujishu_shuliang", Context.MODE_PRIVATE);
            //从zongshujishu_shuliang读取数量
            int value = xianshi.getInt(fojingmingchengbianliang, 0);
            t.setText(value + "");
        }
    }


    /**
     * Joins the names with "&&&", so ["a","b","c"] becomes "a&&&b&&&c". The single-item case gives
     * the same result as the loop, and an empty list stores "", which duqu_zongjishu_list reads as
     * no names.
     */
    public void baocunzongshujishulist() {
        //把list转成string[]
        String[] fojindengjiname = zongshujishulist.toArray(new String[zongshujishulist.size()]);
        //debug用处
        for (String name : fojindengjiname) {
            System.out.println(name);
        }

        //准备读取保存的文件
        SharedPreferences sp = getSharedPreferences("zongshujishulist", MODE_PRIVATE);

        //把list转成一个字符串变量 可以用来保存到文件里面
        int for_biaoji = 0;
        String shezhi_zongshujishulist = "";
        if (zongshujishulist.size() == 0) {
            zongshujishulist.clear();
            //这里是防止list提空,溢出
        } else if (zongshujishulist.size() == 1) {
            shezhi_zongshujishulist = zongshujishulist.get(0);
            //这里防止list提空，溢出
        } else {
            for (String data : zongshujishulist) {
                //转为string的时候，第一项没有&&&而其他项有
                if (for_biaoji == 0) {
                    shezhi_zongshujishulist = data;
                } else {
                    shezhi_zongshujishulist = shezhi_zongshujishulist + "&&&" + data;
                }
                for_biaoji += 1;
            }
        }
        SharedPreferences.Editor se = sp.edit();
        //保存到文件 键名为zongshujishulist
        se.putString("zongshujishulist", shezhi_zongshujishulist);
        se.commit();
    }

    /**
     * Reads the count, adds one and commits it synchronously. For example, a stored 4 becomes 5
     * and is shown. A name that is missing starts from 0, so its first tap shows 1.
     */
    public void fojingjishu(String fojingmingchengbianliang) {
        SharedPreferences sp = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("zongshujishu_shuliang", Context.MODE_PRIVATE);
        //打开zongshujishu_shuliang并且设为可编辑
        SharedPreferences.Editor se = sp.edit();
        // zongshujishulist is loaded in onCreate, so a new name is appended to the stored names.
        if (zongshujishulist.contains(fojingmingchengbianliang)) {

        } else {
            zongshujishulist.add(fojingmingchengbianliang);
            baocunzongshujishulist();
        }

        int fojingshuliang = sp.getInt(fojingmingchengbianliang, 0) + 1;
        //将佛经数量加一
        se.putInt(fojingmingchengbianliang, fojingshuliang);
        //佛经数量保存到zongshujishu_shuliang
        se.commit();
        //显示新的数量
        TextView t = (TextView) findViewById(R.id.zongshujishu_ziyouquanpingmoshi_jishuqi);
        t.setText(fojingshuliang + "");
    }

    /**
     * Rebuilds zongshujishulist from the stored string. Because the split is on "&&&", a name that
     * itself contains "&&&" comes back as two names.
     */
    public void duqu_zongjishu_list() {
        //定义SharedPreferences为读取zongshujishulist
        SharedPreferences sp = getSharedPreferences("zongshujishulist", MODE_PRIVATE);
        zongshujishulist.clear();
        //将读取到到zongshujishulist设置成sdzongshujishulist
        String sdzongshujishulist = sp.getString("zongshujishulist", "");
        if (sdzongshujishulist.equals("")) {
            //为空时没有数据可读取
        } else {
            //不为空 读取数据
            String[] mingchengarray = sdzongshujishulist.split("&&&");
            for (String data : mingchengarray) {
                zongshujishulist.add(data);
            }
        }
    }
}
