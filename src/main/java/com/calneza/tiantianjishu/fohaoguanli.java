/*
 * Manages the free-count item list, stored in the "default" preferences under "bendi_fohao" as
 * entries joined by "&&&". initData reads that string into a fresh list for the adapter and into
 * the shared Public.list, keeping both in the same order. Adding an entry, restoring defaults and
 * deleting a row each rewrite the stored string and set the
 * "ganggangshifoujinrufohaoguanlijiemian" flag to "Y". Each then calls shuaxinfohaolist, which
 * rebuilds the adapter from storage. Deletion works by position on Public.list, so that list must
 * match the stored string, which initData guarantees after every refresh.
 */
package com.calneza.tiantianjishu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class fohaoguanli extends AppCompatActivity  {

    /**
     * The list view shown on screen; shuaxinfohaolist swaps its adapter.
     */
    private DragListView dragListView;
    /**
     * Replaced on every refresh. The delete callbacks read this field at call time, so they always
     * reach the current adapter.
     */
    private MyAdapter dragAdapter;
    Menu menu;
    public void setallColor(int  color)
    {
        DragListView listView = this.findViewById(R.id.draglistview);
        listView.setBackgroundColor(color);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fohaoguanli);
        setallColor(Color.parseColor(Public.BackColor));
        setTitle("自由计数项目 管理");
        dragListView = (DragListView) findViewById(R.id.draglistview);
        // initData also refills Public.list, which the add and delete paths rely on.
        List<String> list = initData();
        dragAdapter = new MyAdapter(list,this,new IDeleteItem() {
            @Override
            public void deleteItem(int position) {
                dragAdapter.deleteItem(position);
            }
        });
        dragListView.setAdapter(dragAdapter);
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Joins Public.list with "&&&" between entries, e.g. [a, b, c] becomes "a&&&b&&&c". A single
     * entry is stored as is and an empty list as "".
     */
    public void baocunfohaolist(){
        SharedPreferences sh1 = getSharedPreferences("default", Activity.MODE_PRIVATE);
        String fohaostr = "";
        //数组转字符串，字符串分割！
        if(Public.list.size() == 0){
            Public.list.clear();
        }else if(Public.list.size() == 1){
            fohaostr = Public.list.get(0);
        }else{
            int i = 0;
            for(String fohao : Public.list){
                if( i == 0){
                    fohaostr = fohao;
                }else{
                    fohaostr = fohaostr + "&&&" + fohao;
                }
                i++;
            }
        }
        SharedPreferences.Editor editor = sh1.edit();
        editor.putString("bendi_fohao", fohaostr);
        editor.commit();
    }
    /**
     * Rebuilds everything from the committed string, so the list shows only what has been saved.
     * It also resets Public.list through initData.
     */
    public void  shuaxinfohaolist(){
        List<String> list = initData();
        dragAdapter = new MyAdapter(list,this,new IDeleteItem() {
            @Override
            public void deleteItem(int position) {
                dragAdapter.deleteItem(position);
            }
        });
        dragListView.setAdapter(dragAdapter);
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;

        //动态修改
        menu.clear();
        menu.add("添加");
        menu.add("恢复默认");
        return true;
    }
    /**
     * Adds two mode-switch entries based on "default2". An unset value is treated like normal mode
     * for display and local mode for use, so each entry offers the other mode.
     */
    public void menushuaxin(Menu menu){
        SharedPreferences sh=getSharedPreferences("default2", Activity.MODE_PRIVATE);
        if(sh.getString("显示模式", "").equals("")){
            menu.add("切换到全屏模式");
        }else if(sh.getString("显示模式", "").equals("全屏模式")){
            menu.add("切换到普通模式");
        }else if(sh.getString("显示模式", "").equals("普通模式")){
            menu.add("切换到全屏模式");
        }

        if(sh.getString("使用模式", "").equals("")){
            menu.add("切换到登录模式");
        }else if(sh.getString("使用模式", "").equals("登录模式")){
            menu.add("切换到本地模式");
        }else if(sh.getString("使用模式", "").equals("本地模式")){
            menu.add("切换到登录模式");
        }
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Captured by both dialog callbacks below.
        SharedPreferences sh = getSharedPreferences("default", Activity.MODE_PRIVATE);
        if (item.getTitle().toString().equals("添加")) {
            final EditText et = new EditText(this);
            new AlertDialog.Builder(this).setTitle("请输入")
                    .setIcon(android.R.drawable.sym_def_app_icon)
                    .setView(et)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //按下确定键后的事件
                            if (et.getText().toString().equals("")) {

                            } else {
                                // Public.list matches the stored string after each refresh, so
                                // this is a duplicate check against the saved entries.
                                if(Public.list.contains(et.getText().toString())){
                                    Toast.makeText(fohaoguanli.this,"存在重复",Toast.LENGTH_SHORT).show();
                                }else{
                                    // "&&&" is the stored separator, so text containing it would
                                    // split into extra entries on the next load.
                                    if(et.getText().toString().contains("&&&")){
                                        Toast.makeText(getApplicationContext(),"请不要出现\" &&&\"",Toast.LENGTH_LONG).show();
                                    }else{
                                        SharedPreferences.Editor editor =  sh.edit();
                                        // When the list is empty, the text is stored alone, so no
                                        // leading separator appears. Otherwise it is appended,
                                        // e.g. "a&&&b" plus c becomes "a&&&b&&&c".
                                        if(Public.list.size() == 0){
                                            editor.putString("bendi_fohao", et.getText().toString() );
                                        }else{
                                            editor.putString("bendi_fohao", sh.getString("bendi_fohao", "") + "&&&"+ et.getText().toString() );
                                        }
                                        editor.commit();
                                        //保存全局变量,向首页代表要刷新
                                        // The "Y" flag tells the home screen to reload the list;
                                        // it is written after the list itself is committed.
                                        editor.putString("ganggangshifoujinrufohaoguanlijiemian","Y" );
                                        editor.commit();
                                        // Reloads so that both the adapter and Public.list include
                                        // the new entry.
                                        shuaxinfohaolist();
                                    }

                                }
                            }
                        }
                    }).setPositiveButton("取消", null).show();
            return true;
        }
        else if(item.getTitle().toString().equals("恢复默认")){
            new AlertDialog.Builder(this).setTitle("确定恢复默认吗(不可撤销)")
                    .setIcon(android.R.drawable.sym_def_app_icon)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor =  sh.edit();
                            // Overwrites the whole list with three defaults and tells the home
                            // screen to reload it.
                            editor.putString("bendi_fohao", "产品1&&&产品2&&&产品3" );
                            editor.putString("ganggangshifoujinrufohaoguanlijiemian","Y" );
                            editor.commit();
                            shuaxinfohaolist();
                        }
                    }).setPositiveButton("取消", null).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches defer to the default handling, so Back behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
       private List<String> initData(){
        List<String> list = new ArrayList<String>();
           SharedPreferences sh = getSharedPreferences("default", Activity.MODE_PRIVATE);
             //数组转字符串，字符串分割！
        //这个位置，只获取这个东西
        Public.list.clear();
        String  fohaostr =  sh.getString("bendi_fohao", "");
        // An empty stored value yields empty lists, not a list holding one "" entry.
        if(fohaostr.equals("")){

        }else{
            String[] fohaoarray = fohaostr.split("&&&");
            for(String fohao : fohaoarray){
                // Both lists receive the same entries in the same order, so adapter positions
                // equal Public.list indices.
                list.add(fohao);
                Public.list.add(fohao);
            }

        }
        return list;
    }

    private class MyAdapter extends DragAdapter {

        private Context context;
        private List<String> data;

        private IDeleteItem listener;

        /**
         * data is the list passed in, and deleteItem removes from that same list.
         */
        public MyAdapter(List<String> list, Context context, IDeleteItem listener) {
            super(list);
            this.data = list;
            this.context = context;
            this.listener = listener;
        }

        public void deleteItem(int position) {
            // Only the adapter's list changes here; the tvDelete handler updates Public.list and
            // storage itself.
            data.remove(position);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reads Public.list rather than data; the two agree only while they are in step after a
         * refresh.
         */
        public  String  getName(int position){
            return Public.list.get(position);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Holder caches the row's views on its tag, so recycled rows skip repeated
            // findViewById calls.
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.drag_list_item, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
                holder.iv_drag = (ImageView) convertView.findViewById(R.id.drag_list_item_image);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.tvName.setText(data.get(position));
            // Listeners are reset on every bind because a recycled row may have been showing
            // another position.
            holder.iv_drag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //同时删除Public.list
                    SharedPreferences sh = getSharedPreferences("default", Activity.MODE_PRIVATE);
                    // Snapshot of the list before removal; entries are shifted from it.
                    Public.list2.clear();
                    for(int i = 0; i < Public.list.size(); i++){
                        Public.list2.add(Public.list.get(i));
                    }
                    // Net effect of both branches: the entry at position is dropped and later
                    // entries move down one. Example: deleting position 0 from [a, b, c] removes
                    // the last item to get [a, b], then copies b and c from the snapshot into
                    // indices 0 and 1, giving [b, c].
                    if(position == Public.list.size()-1){
                        Public.list.remove(position);
                    }else{
                        //remove
                        Public.list.remove(Public.list.size()-1);
                        //set
                        Public.list.set(position,Public.list2.get(position+1));
                        for(int i = position; i <= Public.list.size()-1; i++){
                            System.out.println(i + "|" + Public.list2.get(i+1));
                            Public.list.set(i,Public.list2.get(i+1));

                        }
                    }
                    // Removes the same position from the adapter's own list so the row disappears.
                    if (listener != null) {
                        listener.deleteItem(position);
                    }

                    // Re-joins the remaining entries with "&&&" between them; an empty list is
                    // stored as "".
                    String fohaostr = "";
                    SharedPreferences.Editor editor = sh.edit();
                    if(Public.list.size() == 0){
                        editor.putString("bendi_fohao", "" );
                    }else{
                        int i = 0;
                        for(String fohao : Public.list){
                            if( i == 0){
                                fohaostr = fohao;
                            }else{
                                fohaostr = fohaostr + "&&&" + fohao;
                            }
                            i++;
                        }
                        editor.putString("bendi_fohao", fohaostr );
                    }

                    // The list is committed first; the reload flag is then committed in a second
                    // write.
                    editor.commit();

                    //保存全局变量,向首页代表要刷新
                    editor.putString("ganggangshifoujinrufohaoguanlijiemian","Y" );
                    editor.commit();
                    // Rebuilds from storage so the adapter and Public.list both match what was
                    // just saved.
                    shuaxinfohaolist();


                }
            });
            return convertView;
        }

        private class Holder {
            TextView tvName, tvDelete;
            ImageView iv_drag;
        }
    }
    /**
     * Lets the row delete handler call back into the activity, which forwards to whichever adapter
     * is current.
     */
    private interface IDeleteItem {
        void deleteItem(int position);
    }
}
