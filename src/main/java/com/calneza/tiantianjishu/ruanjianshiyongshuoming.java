/*
 * Shows the in-app help: a left ListView of fixed categories and a right drag list of title and
 * content rows for the selected category. Picking a category sets the activity title and calls
 * shuaxin_list. That method builds fresh title and content lists with initData and initData2 and
 * attaches a new MyAdapter. The two lists are paired by index, so each category branch must add as
 * many titles as contents. Tapping the contact row copies the contact id to the clipboard.
 */
package com.calneza.tiantianjishu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ruanjianshiyongshuoming extends AppCompatActivity {


    /**
     * Replaced on every refresh; the delete callback reads this field when it fires, so it reaches
     * the adapter currently shown.
     */
    private MyAdapter dragAdapter;//拖动框初始化
    private DragListView_shuoming dragListView;//拖动框初始化

    /**
     * Callback type handed to MyAdapter; its only implementation here forwards to the current
     * adapter's deleteItem.
     */
    private interface IDeleteItem {
        public void deleteItem(int index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruanjianshiyongshuoming);
        setTitle("软件介绍");

        // Fills the right-hand list before any tap, using the same category the title shows.
        shuaxin_list("软件介绍");

        ListView listView = findViewById(R.id.ruanjianshiyongshuoming_left);

        // 左侧的说明分类
        final String[] fenlei_array = {
                "软件介绍",
                "自由计数",
                "列表计数",
                "总数计数",
                "计划计数",
                "自定义背景颜色",
                "备份与加载",
                "每日目标与统计",
                "多指计数机制",
                "联系作者"
        };// 使用字符数组创建了一个apapter对象

        // Array order sets the row order, and each string must exactly match a branch in initData
        // and initData2. Those branches compare with equals, and any other text yields empty
        // lists.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                fenlei_array);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {

                // position indexes fenlei_array directly because the adapter was built from this
                // same array.
                String fenlei = fenlei_array[position];
                setTitle(fenlei);
                shuaxin_list(fenlei);
            }
        });
    }

    /**
     * Replaces the right-hand adapter and click listener on each call, rather than updating the
     * old adapter's lists.
     */
    public void shuaxin_list(String tempstring) {

        //刷新说明列表
        dragListView = (DragListView_shuoming) this.findViewById(R.id.draglistview_shuoming);
        final List<String> data = initData(tempstring);
        final List<String> data2 = initData2(tempstring);
        dragAdapter = new MyAdapter(data,data2,this, new IDeleteItem() {
            public void deleteItem(int index) {
                dragAdapter.deleteItem(index);
            }
        });
        dragListView.setAdapter(dragAdapter);

        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // data is the same list object the adapter draws from, so a tapped position
                // matches the title shown even after deleteItem removes rows.
                if (data.get(position).equals("联系作者")){
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The first argument is only the clip's label; the text placed on the
                    // clipboard is the second.
                    ClipData clipData = ClipData.newPlainText("zuozheQQ","wx_example_user");
                    clip.setPrimaryClip(clipData);
                    Toast.makeText(ruanjianshiyongshuoming.this, "已复制作者微信,添加时请备注天天计数", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Draws each row from the paired title and content lists. getCount follows the title list
     * alone, so the content list must be at least as long or getView fails.
     */
    private class MyAdapter extends DragAdapter_meirimubiao_fohao {
        private Context context;
        private List<String> data;
        private List<String> data2;
        private IDeleteItem listener;

        public MyAdapter(List<String> data,List<String> data2, Context context, IDeleteItem listener) {
            super(data);
            this.data = data;
            this.data2 = data2;
            this.context = context;
            this.listener = listener;
        }

        public void deleteItem(int index) {
            data.remove(index);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null, so row text is read from data by position instead, as the click
            // listener in shuaxin_list does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row carries its Holder as a tag, so findViewById runs only when a row is
            // first inflated.
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = View.inflate(context, R.layout.shuoming_list_item, null);
                holder.tv_biaoti = (TextView) view.findViewById(R.id.tv_shuoming_biao);
                holder.tv_neirong = (TextView) view.findViewById(R.id.tv_shuoming_neirong);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            holder.tv_biaoti.setText(data.get(position));
            holder.tv_neirong.setText(data2.get(position));


            return view;
        }

        private class Holder {
            TextView tv_biaoti;
            TextView tv_neirong;
        }
    }

    /**
     * Returns the row titles for a category. The category strings are distinct, so at most one
     * branch adds rows, and an unknown category gives an empty list.
     */
    private List<String> initData(String tempstring) {
        List<String> data = new ArrayList<String>();

        if (tempstring.equals("软件介绍")) {
            data.add("软件介绍");
            data.add("多指计数功能");
            data.add("软件版本");

        }
        if (tempstring.equals("自由计数")) {
            data.add("简介");
            data.add("如何添加与管理项目");

        }
        if (tempstring.equals("列表计数")) {
            data.add("简介");
            data.add("如何添加与管理项目");

        }
        if (tempstring.equals("总数计数")) {
            data.add("简介");
            data.add("如何添加与管理项目");

        }
        if (tempstring.equals("计划计数")) {
            data.add("简介");
            data.add("如何添加与管理项目");
            data.add("统计与每日目标相关");

        }
        if (tempstring.equals("自定义背景颜色")) {
            data.add("方法");

        }
        if (tempstring.equals("备份与加载")) {
            data.add("简介");

        }
        if (tempstring.equals("每日目标与统计")) {
            data.add("每日目标");
            data.add("统计");
        }
        if (tempstring.equals("多指计数机制")) {
            data.add("简介");

        }
        if (tempstring.equals("联系作者")) {
            data.add("联系作者");

        }


        return data;
    }

    /**
     * Returns row contents in the same order as initData's titles for that category; e.g. 计划计数
     * yields three titles and three contents, paired by index.
     */
    private List<String> initData2(String tempstring) {
        List<String> data2 = new ArrayList<String>();

        if (tempstring.equals("软件介绍")) {
            data2.add("本软件是一款免费且无需网络的计数软件,支持多指触屏计数,例如中指和食指放在屏幕上，动食指即可计数");
            data2.add("支持多指触碰计数,例如中指和食指放在屏幕上，动食指即可计数");
            data2.add("版本: 1.0 2022-2-7");

        }
        if (tempstring.equals("自由计数")) {
            data2.add("记录当天计数数量，支持多指触屏计数，参与统计与每日目标");
            data2.add("在\"我\"页面选择\"自由计数项目 管理\"");

        }
        if (tempstring.equals("列表计数")) {
            data2.add("列表方式，记录当天计数数量,参与统计与每日目标");
            data2.add("在\"列表计数\"页面右上角选择\"添加项目\"");

        }
        if (tempstring.equals("总数计数")) {
            data2.add("列表方式，记录总数量，不参与统计与每日目标");
            data2.add("在\"总数计数\"页面右上角选择\"添加列表项目\"");

        }
        if (tempstring.equals("计划计数")) {
            data2.add("本功能可以按照自定义的计划循序渐进地完成计数");
            data2.add("在\"计划计数\"页面右上角选择\"添加计划\"");
            data2.add("计划计数的计数项目也会参与统计");

        }
        if (tempstring.equals("自定义背景颜色")) {
            data2.add("在\"我\"页面中点击右上角菜单,选择\"设置\"\n然后进行设置");

        }
        if (tempstring.equals("备份与加载")) {
            data2.add("在\"我\"页面中点击右上角菜单,选择\"备份与加载\"\n可以方便换手机的用户也可以防止数据丢失");

        }
        if (tempstring.equals("每日目标与统计")) {
            data2.add("自由，计划，列表计数的计数都会参与每日目标");
            data2.add("自由，计划，列表计数的计数都会参与统计");
        }
        if (tempstring.equals("多指计数机制")) {
            data2.add("可以多个手指放在屏幕上只动一个手指进行单次计数,也可以多指\n比如一次放下两个手指每次就增加2次数量");

        }
        // This text only displays the id; the copy happens in the click listener in shuaxin_list,
        // which matches the title 联系作者.
        if (tempstring.equals("联系作者")) {
            data2.add("联系作者: wx_example_user [点击可复制微信]");

        }


        return data2;
    }

}
