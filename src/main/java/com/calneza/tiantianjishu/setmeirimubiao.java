/*
 * Shows two drag-sortable lists of daily goals, each rebuilt by shuaxinmeirimubiao from a
 * "&&&"-joined string in the "meirimubiao" preferences. The same load fills both an adapter list
 * and a shared list in Public. Each row shows a goal name and a count, kept in the
 * "meirimubiao_shuliang" preferences under that name with "0" as the default. Deleting a row
 * removes it from the Public list and the adapter list, then baocunmeirimubiaolist_fohao or
 * _fojing joins the Public list back into preferences. Editing a count commits it and rebuilds
 * both lists.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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

public class setmeirimubiao extends AppCompatActivity {

    /**
     * shuaxinmeirimubiao replaces all four of these fields on every call. The delete callbacks
     * read the adapter fields when the click happens, so they always act on the newest adapter.
     */
    private DragListView_meirimubiao_fohao dragListView_fohao;
    private DragListView_meirimubiao_fojing dragListView_fojing;
    private MyAdapter  dragAdapter;
    private MyAdapter_fojing dragAdapter_fojing;
    /**
     * Paints the header, both section labels and both lists in one color. It finds views by id, so
     * it must run after setContentView, as onCreate does. The locals shadow the fields but refer
     * to the same views.
     */
    public void setallColor(int c){
        TextView tv_dingbutishi=findViewById(R.id.tv_setmeirimubiao_dingbutishi);
        TextView tv_meirimubiao_fohao=findViewById(R.id.tv_setmeirimubiao_fohao);
        TextView tv_meirimubiao_fojing=findViewById(R.id.tv_setmeirimubiao_fojing);
        DragListView_meirimubiao_fohao dragListView_fohao=findViewById(R.id.draglistview_meirimubiao_fohaozhouyu);
        DragListView_meirimubiao_fojing dragListView_fojing=findViewById(R.id.draglistview_meirimubiao_fojing);


        dragListView_fojing.setBackgroundColor(c);
        dragListView_fohao.setBackgroundColor(c);
        tv_meirimubiao_fojing.setBackgroundColor(c);tv_meirimubiao_fohao.setBackgroundColor(c);
        tv_dingbutishi.setBackgroundColor(c);
    }

    /**
     * Builds fresh adapters for both lists from preferences on each call, which also reloads
     * Public.list_meirimubiao_fohao and _fojing. Any change to those shared lists that was not
     * saved is lost, and both lists scroll back to the top because a new adapter is set. Item
     * clicks do nothing; row actions come from the listeners set in getView.
     */
    public void shuaxinmeirimubiao(){
        dragListView_fohao = (DragListView_meirimubiao_fohao) findViewById(R.id.draglistview_meirimubiao_fohaozhouyu);
        List<String> datas = initData();
        // The callback goes through the field, not a local, so it removes from whichever adapter
        // is current when a delete is clicked.
        dragAdapter = new MyAdapter(datas, this, new IDeleteItem_fohao() {
            @Override
            public void deleteItem(int position) {
                dragAdapter.deleteItem(position);
            }
        });
        dragListView_fohao.setAdapter(dragAdapter);
        dragListView_fohao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        dragListView_fojing = (DragListView_meirimubiao_fojing) findViewById(R.id.draglistview_meirimubiao_fojing);
        List<String> datas_fojing = initData_fojing();
        dragAdapter_fojing = new MyAdapter_fojing(datas_fojing, this, new IDeleteItem_fojing() {
            @Override
            public void deleteItem(int position) {
                dragAdapter_fojing.deleteItem(position);
            }
        });
        dragListView_fojing.setAdapter(dragAdapter_fojing);
        dragListView_fojing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the shared flag in Public; nothing in this class reads it back.
        Public.ganggangshifoujinrusetmeirimubiao=true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setmeirimubiao);
        // Color.parseColor throws IllegalArgumentException if Public.BackColor is not a valid
        // color string such as "#ffffff".
        setallColor(Color.parseColor(Public.BackColor));
        setTitle("每日目标");
        shuaxinmeirimubiao();
    }

    private interface IDeleteItem_fohao {
        void deleteItem(int position);
    }
    private interface IDeleteItem_fojing {
        void deleteItem(int position);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by title text, so this string must equal the one passed to menu.add.
        // Any other item falls through to the superclass.
        switch (item.getTitle().toString()) {
            case "添加目标":startActivity(new Intent(getApplicationContext(),dialog_meirimubiao_add.class));
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added without an id; onOptionsItemSelected finds it again by its title.
        menu.add("添加目标");
        return true;
    }
    /**
     * Reads the fohao string and returns it as a new list, refilling Public.list_meirimubiao_fohao
     * with the same names in the same order. The delete code relies on the two lists matching
     * index for index. An empty stored string gives two empty lists, and "a&&&b" gives [a, b].
     */
    private List<String> initData() {
        List<String> data = new ArrayList<>();
        SharedPreferences prefer=getSharedPreferences("meirimubiao",MODE_PRIVATE);
        Public.list_meirimubiao_fohao.clear();
        String dataSource = prefer.getString("meirimubiao_fohao", "");//从SharedPreferences加载数据
        if(!dataSource.equals("")){
            String[] mubiaoarray = dataSource.split("&&&");//对each array进行分割
            for(String mubiao:mubiaoarray){
                data.add(mubiao);Public.list_meirimubiao_fohao.add(mubiao);
            }
        }
        return data;
    }
    /**
     * Joins Public.list_meirimubiao_fohao with "&&&" and commits it under "meirimubiao_fohao", the
     * reverse of initData. For example, [a, b, c] becomes "a&&&b&&&c", a single item is stored as
     * it is, and an empty list stores "", which initData reads back as no goals.
     */
    public void baocunmeirimubiaolist_fohao(){
    int i=0;
    SharedPreferences prefer=getSharedPreferences("meirimubiao",MODE_PRIVATE);
    String meirimubiao="";

    // Clearing an already empty list changes nothing; only the empty string gets saved.
    if (Public.list_meirimubiao_fohao.size()==0){
        Public.list_meirimubiao_fohao.clear();
    }
    else{
            if (Public.list_meirimubiao_fohao.size()==1){
                meirimubiao=Public.list_meirimubiao_fohao.get(0);
            }else{
                // i marks the first name so the separator goes only between names.
                for (String mubiao:Public.list_meirimubiao_fohao){
                    if (i==0){meirimubiao+=mubiao;}
                    else {meirimubiao+="&&&";meirimubiao+=mubiao;}
                    i++;
                }
            }
    }
    SharedPreferences.Editor editor=prefer.edit();
    editor.putString("meirimubiao_fohao",meirimubiao);//把修改后的数据保存
    editor.commit();
}
    /**
     * Does the same join as baocunmeirimubiaolist_fohao, but on Public.list_meirimubiao_fojing,
     * stored under "meirimubiao_fojing".
     */
    public void baocunmeirimubiaolist_fojing(){
        int i=0;
        SharedPreferences prefer=getSharedPreferences("meirimubiao",MODE_PRIVATE);
        String meirimubiao="";

        if (Public.list_meirimubiao_fojing.size()==0){
            Public.list_meirimubiao_fojing.clear();
        }
        else{
            if (Public.list_meirimubiao_fojing.size()==1){
                meirimubiao=Public.list_meirimubiao_fojing.get(0);
            }else{
                for (String mubiao:Public.list_meirimubiao_fojing){
                    if (i==0){meirimubiao+=mubiao;}
                    else {meirimubiao+="&&&";meirimubiao+=mubiao;}
                    i++;}
            }
        }
        SharedPreferences.Editor editor=prefer.edit();
        editor.putString("meirimubiao_fojing",meirimubiao);//把修改后的数据保存
        editor.commit();
    }
    /**
     * Fojing counterpart of initData: reads "meirimubiao_fojing", refills
     * Public.list_meirimubiao_fojing and returns a separate list in the same order.
     */
    private List<String> initData_fojing() {
        List<String> data = new ArrayList<>();
        SharedPreferences prefer=getSharedPreferences("meirimubiao",MODE_PRIVATE);
        Public.list_meirimubiao_fojing.clear();
        String dataSource = prefer.getString("meirimubiao_fojing", "");//从SharedPreferences加载数据
        if(!dataSource.equals("")){
            String[] mubiaoarray = dataSource.split("&&&");//对each array进行分割
            for(String mubiao:mubiaoarray){
                data.add(mubiao);Public.list_meirimubiao_fojing.add(mubiao);
            }
        }
        return data;
    }


    /**
     * Adapter for the fohao list. data is the list from initData; getCount and getView read it,
     * while deletes also edit the parallel Public.list_meirimubiao_fohao.
     */
    private class MyAdapter extends DragAdapter_meirimubiao_fohao {
        private List<String> data;
        private Context context;
        private IDeleteItem_fohao listener_fohao;

        public MyAdapter(List<String> data, Context context, IDeleteItem_fohao listener) {
            super(data);
            this.data = data;
            this.context = context;
            this.listener_fohao = listener;
        }


        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null; getView reads each row by position straight from data.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Removes by index with the int overload of List.remove, then redraws. The tvDelete
         * handler calls it through the listener after the Public list has already been changed.
         */
        public void deleteItem(int position) {
            data.remove(position);
            notifyDataSetChanged();
        }
        /**
         * Reads from Public.list, not from data, so position must be valid for that list.
         */
        public String getName(int position) {
            return Public.list.get(position);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is inflated once and then reused; the Holder kept in the view tag saves the
            // findViewById lookups on later binds.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.drag_list_item_meirimubiao, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_meirimubiao);
                holder.tvShuliang = (TextView) convertView.findViewById(R.id.tv_shuliang_meirimubiao);
                holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete_meirimubiao);
                holder.iv_drag = (ImageView) convertView.findViewById(R.id.drag_list_item_image_meirimubiao);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The count comes from "meirimubiao_shuliang" under the goal name, showing "0" when
            // none is saved. The fojing adapter reads the same file, so a name found in both lists
            // shares one count.
            holder.tvName.setText(data.get(position));
            SharedPreferences prefer_shuliang=getSharedPreferences("meirimubiao_shuliang",MODE_PRIVATE);
            holder.tvShuliang.setText(prefer_shuliang.getString(data.get(position),"0"));
            // Listeners are replaced on every bind, so a recycled row's handlers capture the
            // position of this call.
            holder.iv_drag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is zero-based, so the first row shows 0.
                    Toast.makeText(context, "点击删除第" + position + "条记录", Toast.LENGTH_LONG).show();
                    // Copies the list into list_meirimubiao_fohao2 so the shift below can read the
                    // old order while the live list changes.
                    Public.list_meirimubiao_fohao2.clear();
                    for (int i=0;i<Public.list_meirimubiao_fohao.size();i++){
                        Public.list_meirimubiao_fohao2.add(Public.list_meirimubiao_fohao.get(i));
                    }
                    // For the last row, the item is removed directly. Otherwise the tail is
                    // dropped and every later name moves down one slot from the copy. For example,
                    // with [a, b, c, d] and position 1, dropping the tail gives [a, b, c], then
                    // the loop sets index 1 to c and index 2 to d, giving [a, c, d], the same as
                    // removing b.
                    if (position ==Public.list_meirimubiao_fohao.size()-1){
                        Public.list_meirimubiao_fohao.remove(position);
                    }else{
                        Public.list_meirimubiao_fohao.remove(Public.list_meirimubiao_fohao.size()-1);
                        Public.list_meirimubiao_fohao.set(position,Public.list_meirimubiao_fohao2.get(position+1));
                        int i=position;
                        // The loop runs to the new last index; i+1 stays inside the copy, which is
                        // one item longer.
                        while(i<= Public.list_meirimubiao_fohao.size()-1) {
                            System.out.println(i+"|"+ Public.list_meirimubiao_fohao2.get(i+1));
                            Public.list_meirimubiao_fohao.set(i,Public.list_meirimubiao_fohao2.get(i+1));
                            i++;
                        }
                    }
                    // The adapter's own list then loses the same index and redraws, keeping it
                    // aligned with the Public list.
                    if (listener_fohao != null) {
                        listener_fohao.deleteItem(position);
                    }
                    // Saving comes last, so preferences receive the list after the shift.
                    baocunmeirimubiaolist_fohao();
                }
            });
            holder.tvShuliang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The editor is prepared before the dialog opens and is used in its confirm
                    // callback.
                    final SharedPreferences prefer=getSharedPreferences("meirimubiao_shuliang",MODE_PRIVATE);
                    final SharedPreferences.Editor editor=prefer.edit();
                    final EditText et=new EditText(getApplicationContext());
                    // Digits only, at most 7 like the add screen, so the 我 page can read it as an int.
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                    // Pre-fills the field with the current count, or "0" if none is saved.
                    String shuliang=prefer.getString(data.get(position),"0");
                    et.setText(shuliang);
                    new AlertDialog.Builder(setmeirimubiao.this).setTitle("修改目标数量").setMessage(data.get(position)).setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Empty input is ignored. Any other text is stored as typed.
                            if (!et.getText().toString().equals("")){
                            // Stores the text as a string under the goal name; rebuilding the
                            // lists makes the new count appear.
                            editor.putString(data.get(position),et.getText().toString());
                            editor.commit();
                            // This also reloads both Public lists from preferences. They were
                            // saved after every delete, so their contents stay the same.
                            shuaxinmeirimubiao();
                           Toast.makeText(setmeirimubiao.this,"修改完成",Toast.LENGTH_SHORT).show();}
                        }
                    }).setNegativeButton("取消",null).show();

                }
            });
            return convertView;
        }

        private class Holder {
            TextView tvName,tvShuliang, tvDelete;
            ImageView iv_drag;
        }
    }

    /**
     * Copy of MyAdapter for the fojing list. It uses Public.list_meirimubiao_fojing, its copy
     * list_meirimubiao_fojing2 and baocunmeirimubiaolist_fojing, with the same row layout and
     * count file.
     */
    private class MyAdapter_fojing extends DragAdapter_meirimubiao_fojing {
        private List<String> data;
        private Context context;
        private IDeleteItem_fojing listener;

        public MyAdapter_fojing(List<String> data, Context context, IDeleteItem_fojing listener) {
            super(data);
            this.data = data;
            this.context = context;
            this.listener= listener;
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

        public void deleteItem(int position) {
            data.remove(position);
            notifyDataSetChanged();
        }
        public String getName(int position) {
            return Public.list.get(position);
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.drag_list_item_meirimubiao, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_meirimubiao);
                holder.tvShuliang = (TextView) convertView.findViewById(R.id.tv_shuliang_meirimubiao);
                holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete_meirimubiao);
                holder.iv_drag = (ImageView) convertView.findViewById(R.id.drag_list_item_image_meirimubiao);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tvName.setText(data.get(position));
            SharedPreferences prefer_shuliang_fojing=getSharedPreferences("meirimubiao_shuliang",MODE_PRIVATE);
            holder.tvShuliang.setText(prefer_shuliang_fojing.getString(data.get(position),"0"));
            holder.iv_drag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "点击删除第" + position + "条记录", Toast.LENGTH_LONG).show();
                    Public.list_meirimubiao_fojing2.clear();
                    for (int i=0;i<Public.list_meirimubiao_fojing.size();i++){
                        Public.list_meirimubiao_fojing2.add(Public.list_meirimubiao_fojing.get(i));
                    }
                    // Same shift as in the fohao delete: the live list ends up without index
                    // position, while the copy keeps the old order.
                    if (position ==Public.list_meirimubiao_fojing.size()-1){
                        Public.list_meirimubiao_fojing.remove(position);
                    }else{
                        Public.list_meirimubiao_fojing.remove(Public.list_meirimubiao_fojing.size()-1);
                        Public.list_meirimubiao_fojing.set(position,Public.list_meirimubiao_fojing2.get(position+1));
                        int i=position;
                        while(i<= Public.list_meirimubiao_fojing.size()-1) {
                            System.out.println(i+"|"+ Public.list_meirimubiao_fojing2.get(i+1));
                            Public.list_meirimubiao_fojing.set(i,Public.list_meirimubiao_fojing2.get(i+1));
                            i++;
                        }
                    }
                    if (listener != null) {
                        listener.deleteItem(position);
                    }
                    baocunmeirimubiaolist_fojing();
                }
            });

            holder.tvShuliang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the fohao dialog, the field starts empty, so confirming without
                    // typing leaves the stored count as it was.
                    final EditText et=new EditText(getApplicationContext());
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
                    new AlertDialog.Builder(setmeirimubiao.this)
                            .setTitle("请输入数量").setMessage(data.get(position))
                            .setIcon(android.R.drawable.sym_action_chat)
                            .setView(et)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!et.getText().toString().equals("")){
                                        // Writes to the same "meirimubiao_shuliang" file that the
                                        // fohao adapter uses, keyed by the goal name.
                                        getSharedPreferences("meirimubiao_shuliang",MODE_PRIVATE).edit().putString(data.get(position),et.getText().toString()).commit();
                                        shuaxinmeirimubiao();
                                        Toast.makeText(setmeirimubiao.this,"修改完成",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton("取消",null).show();
                }
            });
            return convertView;
        }

        private class Holder {
            TextView tvName,tvShuliang, tvDelete;
            ImageView iv_drag;
        }
    }



}
