/*
 * Counts taps on a user-managed list of named items and keeps tallies for today, the current
 * month, the current year and all time in SharedPreferences. Every change is committed straight to
 * SharedPreferences. The names shown in the list are stored as one "&&&"-joined string and are
 * mirrored in Public.list_fojingjishu. Four further lists record which names were counted today,
 * this month, this year and ever, each under a date-dependent key. Tapping a row goes through
 * fojingjishu, and the row's dialog either overwrites today's count or removes the name.
 * MainActivity can make the list reload by sending a what==1 message to the registered handler.
 */
package com.calneza.tiantianjishu;

import static android.content.Context.MODE_PRIVATE;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class fragment_liebiaojishu extends Fragment {

    private DragListView_fojingjishu dragListView;
    private MyAdapter dragAdapter;

    private MainActivity mActivity;

    /**
     * Names counted today, ever, this year and this month. Each has matching duqu.../baocun...
     * methods that replace its contents from SharedPreferences or write it back.
     */
    List<String> fojingdatelist = new ArrayList<>();
    List<String> quanbufojingdatelist = new ArrayList<>();
    List<String> jinnianfojingdatelist = new ArrayList<>();
    List<String> benyuefojingdatelist = new ArrayList<>();

    //MainActivity发来what==1的消息时刷新列表
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                // The adapter is rebuilt from the stored name string rather than patched, so names
                // saved elsewhere show up here.
                shuaxinfojinglist();
            }
        }
    };

    @Override
    public void onStart() {
        // The flag is reset after one refresh, so a later onStart does not reload the list until
        // something sets the flag again.
        if(Public.shifourun_plan_running){
            shuaxinfojinglist();
            Public.shifourun_plan_running = false;
        }
        super.onStart();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must be a MainActivity; any other host fails this cast before the
        // handler is registered.
        mActivity = (MainActivity) getActivity();
        // MainActivity keeps this handler so it can post the what==1 refresh message back to this
        // fragment.
        mActivity.setHandler_liebiaojishu(mHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All four name lists are loaded before any row can be tapped. fojingjishu reloads the
        // day, month and year lists itself, but the all-time list is read only here.
        duqufojingdatelist();
        duququanbufojingdatelist();
        duqujinnianfojingdatelist();
        duqubenyuefojingdatelist();
        View view = inflater.inflate(R.layout.activity_fojingjishu,container,false);
        //初始化拖拽List_Fojingjishu
        dragListView = (DragListView_fojingjishu ) view.findViewById(R.id.draglistview_fojingjishu);
        // initData also clears and refills Public.list_fojingjishu, so the adapter's list and the
        // shared list start with the same names in the same order.
        List<String> list = initData();
        // The callback forwards to the adapter's own deleteItem, so a delete from the dialog
        // removes the row by its position.
        dragAdapter = new MyAdapter(list, getContext(), new IDeleteItem() {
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

        return view;
    }

    /**
     * Adds one to the given name's counters for today, this month, this year and all time. It also
     * adds the name to each of the four "counted" lists where it is missing. Counters that do not
     * exist yet start from 0.
     */
    public void fojingjishu(String fojingname) {
        //读取日期
        Calendar cal = Calendar.getInstance();//获取当前日期
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January gives month 0 and is written as 1. The key uses
        // no zero padding, for example year/1/5.
        String specify_date = year+"/"+(month+1)+"/"+day;

        SharedPreferences bendisetting = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("bendi_fojing_shuliang", MODE_PRIVATE);
        SharedPreferences quanbufojingshuliang_settings = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("quanbufojing_shuliang", MODE_PRIVATE);

        SharedPreferences.Editor editor = bendisetting.edit();
        SharedPreferences.Editor editor1 = quanbufojingshuliang_settings.edit();


        // Count keys in "bendi_fojing_shuliang" are the period plus eight '|' plus the name. For a
        // name A in year Y and month M the keys are "Y/M/D||||||||A", "Y||||||||A" and
        // "Y|||M||||||||A".
        String bendi_fojing_shuliang = specify_date+"||||||||"+fojingname;//这里进行传入日期+‘/’+事件组成key
        String bendi_fojing_jinnian_shuliang = year+"||||||||"+fojingname;
        String bendi_fojing_benyue_shuliang = year+"|||"+(month+1)+"||||||||"+fojingname;
        // Today's value is read before the editor writes. With a stored 4, the put below writes 5,
        // and with no key it writes 1.
        int jinrishuliang = bendisetting.getInt(bendi_fojing_shuliang,0);
        // Reloading first makes the contains check use today's stored list even if the day changed
        // since the fields were filled.
        duqufojingdatelist();
        // Checking contains keeps each name at most once in today's list. The list is saved only
        // when it actually changed.
        if (!(fojingdatelist.contains(fojingname))){
            fojingdatelist.add(fojingname);
            baocunfojingdatelist();
        }
        editor.putInt(bendi_fojing_shuliang,jinrishuliang+1);
        // The all-time total lives in a separate file keyed by the bare name, so it is the one
        // counter that does not depend on the date.
        editor1.putInt(fojingname,quanbufojingshuliang_settings.getInt(fojingname,0)+1);

        int jinnianshuliang = bendisetting.getInt(bendi_fojing_jinnian_shuliang,0);
        editor.putInt(bendi_fojing_jinnian_shuliang,jinnianshuliang+1);

        int benyueshuliang = bendisetting.getInt(bendi_fojing_benyue_shuliang,0);
        editor.putInt(bendi_fojing_benyue_shuliang,benyueshuliang+1);

        // Unlike the three lists below, this one is not reloaded here and depends on the copy read
        // in onCreateView.
        if (!(quanbufojingdatelist.contains(fojingname))){
            quanbufojingdatelist.add(fojingname);
            baocunquanbufojingdatelist();
        }
        duqujinnianfojingdatelist();
        if (!(jinnianfojingdatelist.contains(fojingname))){
            jinnianfojingdatelist.add(fojingname);
            baocunjinnianfojingdatelist();
        }
        duqubenyuefojingdatelist();
        if (!(benyuefojingdatelist.contains(fojingname))){
            benyuefojingdatelist.add(fojingname);
            baocunbenyuefojingdatelist();
        }
        //apply（）和commit（）都可提交，区别就是commit（）提交返回布尔值
        editor.commit();
        editor1.commit();
    }

    /**
     * Joins Public.list_fojingjishu with "&&&" and stores it under "bendi_fojing" in the "default"
     * file, which is the file initData reads. For example, the names A, B and C are stored as
     * "A&&&B&&&C".
     */
    public void baocunfojinglist(){//保存数据List到Shanredpreference

        String fojingjishu = "";
        //读取list
        SharedPreferences bendisetting = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("default", MODE_PRIVATE);

        // An empty list is stored as "", which initData treats as "no names" instead of splitting
        // it.
        if (Public.list_fojingjishu.size() == 0){
             Public.list_fojingjishu.clear();
             fojingjishu = "";
        }
        else if (Public.list_fojingjishu.size() == 1){
            fojingjishu = Public.list_fojingjishu.get(0);

        }
        else {
            // The first name is taken as-is and every later one is prefixed with "&&&", so the
            // result has no leading or trailing separator.
            int i = 0;
            for (String fojingname:Public.list_fojingjishu){
                if (i == 0){
                    fojingjishu = fojingname;
                }
                else {
                    fojingjishu = fojingjishu+"&&&"+fojingname;
                }
                i++;
            }
        }

        //把修改后的list存回SharedPreferences
        SharedPreferences.Editor editor =bendisetting.edit();
        editor.putString("bendi_fojing", fojingjishu );
        editor.commit();
    }

    /**
     * Re-reads the names from SharedPreferences and installs a fresh adapter. Any edits to
     * Public.list_fojingjishu that were not saved are replaced by the stored list.
     */
    public void shuaxinfojinglist(){
        List<String> list = initData();
        dragAdapter = new MyAdapter(list, getContext(), new IDeleteItem() {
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
     * Unlike shuaxinfojinglist, this builds the adapter from a copy of the current
     * Public.list_fojingjishu without reading SharedPreferences.
     */
    public void shuaxinfojinglist2(){


        List<String> list = initData2();
        dragAdapter = new MyAdapter(list, getContext(), new IDeleteItem() {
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
     * Lets each row's delete button ask the owner to remove that row by position.
     */
    private interface IDeleteItem {
        void deleteItem(int position);
    }

    /**
     * Adapter for the drag list. Each row shows a name and today's count for that name, adds one
     * on a tap and opens an edit-or-delete dialog.
     */
    private class MyAdapter extends DragAdapter_fojingjishu {

        /**
         * This holds the same list object that initData or initData2 returned, so removing from it
         * changes what getCount and getView see.
         */
        private List<String> data;
        private Context context;
        private IDeleteItem listener;

        public MyAdapter(List<String> data, Context context, IDeleteItem listener) {
            super(data);
            this.data = data;
            this.context = context;
            this.listener = listener;
        }

        /**
         * Removes the row by index and redraws. The caller removes the name from
         * Public.list_fojingjishu separately.
         */
        public void deleteItem(int position){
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
         * Reads the shared list instead of data. It matches the row only while both lists hold the
         * same names in the same order.
         */
        public String getName(int position) {
            //这里是修改想要显示在List_Fojingjishu中的string
            return Public.list_fojingjishu.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
           Holder holder;//这里是优化了View，不懂可以搜一下
            // A recycled row keeps its Holder in the tag, so the findViewById lookups run only
            // when a row view is first created.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(context, R.layout.drag_list_item_fojingjishu,null);

                //修改List_Fojingjishu每个的布局
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_fojingjishu);
                holder.tvShuliang = (TextView) convertView.findViewById(R.id.tv_shuliang_fojingjishu);
                holder.tvDelete = convertView.findViewById(R.id.tv_delete_fojingjishu);
                holder.iv_drag = (ImageView) convertView.findViewById(R.id.drag_list_item_image_fojingjishu);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The name is captured here so every click handler of this row counts and edits the
            // same name, even though the listeners are replaced on each bind.
            final String name = data.get(position);
            holder.tvName.setText(data.get(position));

            System.out.println("TEST: "+data.get(position));
            //修改控件，给每个temple控件设置值

            Calendar cal = Calendar.getInstance();//获取当前日期
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            String specify_date = year+"/"+(month+1)+"/"+day;

            SharedPreferences bendisetting = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("bendi_fojing_shuliang", MODE_PRIVATE);
            String bendi_fojing_shuliang = specify_date+"||||||||"+name;

                // The count is read fresh from SharedPreferences on every bind using today's key,
                // so a row shows 0 once the day changes.
                holder.tvShuliang.setText(bendisetting.getInt(bendi_fojing_shuliang,0)+"");
                final Holder finalHolder = holder;
                holder.iv_drag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is always digits written by this adapter, either from getInt or
                        // from the dialog's validated input. The view is raised by one locally,
                        // then the stored counters are raised.
                        String s = finalHolder.tvShuliang.getText().toString();

                        Integer i = Integer.valueOf(s);
                        i++;
                        finalHolder.tvShuliang.setText(i+"");
                        fojingjishu(name);
                    }
                });
            // Tapping the name does the same as the drag image: it adds one on screen and then
            // calls fojingjishu.
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String s = finalHolder.tvShuliang.getText().toString();
                    Integer i = Integer.valueOf(s);
                    i++;
                    finalHolder.tvShuliang.setText(i+"");
                    fojingjishu(name);
                }
            });
            // Tapping the count adds one in the same way as the other two views.
            holder.tvShuliang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String s = finalHolder.tvShuliang.getText().toString();
                    Integer i = Integer.valueOf(s);
                    i++;
                    finalHolder.tvShuliang.setText(i+"");
                    fojingjishu(name);
                }
            });
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //储存点击的item
                    Public.fojingjishu = position;
                    //弹出dialog
                    View v = getLayoutInflater().inflate(R.layout.dialog_fojingshuset, null);
                    //定义一个dialog
                    Dialog dialog = new Dialog(getContext(), R.style.Theme_AppCompat_DayNight_Dialog);
                    dialog.setContentView(v);

                    EditText editText = v.findViewById(R.id.ed_dialog_fojingjishuset_shuliang);
                    //初始化数量数据
                    SharedPreferences bendisetting = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("bendi_fojing_shuliang", MODE_PRIVATE);

                    //读取日期
                    Calendar cal = Calendar.getInstance();//获取当前日期
                    int day = cal.get(Calendar.DAY_OF_MONTH);
                    int month = cal.get(Calendar.MONTH);
                    int year = cal.get(Calendar.YEAR);
                    String specify_date = year+"/"+(month+1)+"/"+day;

                    // The edit box starts with today's count for this row. This is 0 when nothing
                    // was counted today.
                    int jinrishuliang = bendisetting.getInt(specify_date+"||||||||"+data.get(position),0);
                    editText.setText(jinrishuliang+"");

                    Button btn_dialog_fojingjishuset_back = v.findViewById(R.id.btn_dialog_fojingjishuset_back);
                    btn_dialog_fojingjishuset_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    Button btn_dialog_fojingjishuset_confirm = v.findViewById(R.id.btn_dialog_fojingjishuset_confirm);
                    btn_dialog_fojingjishuset_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String shuliang = editText.getText().toString();
                            // A field that is empty or not a number of up to nine digits only
                            // shows a toast and writes nothing. The dialog still closes below.
                            if (!shuliang.matches("\\d{1,9}")){
                                Toast.makeText(fragment_liebiaojishu.this.getContext(),"请输入数量",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                //读取日期
                                Calendar cal = Calendar.getInstance();//获取当前日期
                                int day = cal.get(Calendar.DAY_OF_MONTH);
                                int month = cal.get(Calendar.MONTH);
                                int year = cal.get(Calendar.YEAR);
                                //修改控件的值
                                String specify_date = year+"/"+(month+1)+"/"+day;
                                SharedPreferences bendisetting = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("bendi_fojing_shuliang", MODE_PRIVATE);
                                SharedPreferences.Editor editor = bendisetting.edit();

                                // Only today's key is overwritten. The month, year and all-time
                                // counters and the name lists keep their values. The regex allows
                                // at most 999999999, which fits in an int.
                                editor.putInt(specify_date+"||||||||"+name,Integer.valueOf(shuliang));
                                editor.commit();

                                // The row shows the typed text directly, so the screen and the
                                // stored value agree without rebinding.
                                finalHolder.tvShuliang.setText(shuliang);
                            }

                            dialog.dismiss();
                        }
                    });

                    Button btn_dialog_fojingjishuset_delete = v.findViewById(R.id.btn_dialog_fojingjishuset_delete);

                    btn_dialog_fojingjishuset_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //把全部数量归零
                            ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("quanbufojing_shuliang", MODE_PRIVATE).edit().putInt(data.get(position),0).commit();

                            //把ShanPre的fojing也删除
                            Public.list_fojingjishu.remove(data.get(position));

                            //调用删除listview里的
                            if (listener != null) {
                                listener.deleteItem(position);
                            }
                            //保存更改List
                            baocunfojinglist();

                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });


            return convertView;
        }


        //这里是修改View，每个成员对应一个模板的一个控件
        private class Holder {
            TextView tvName;
            TextView tvShuliang;
            ImageView iv_drag;
            TextView tvDelete;
        }

    }
//这个方法是记录List_Fojingjishu的value(String)的
    private List<String> initData() {
        List<String> list = new ArrayList<>();

        // Reads the names from the "default" file written by baocunfojinglist. It splits them into
        // a new list for the adapter and rebuilds Public.list_fojingjishu to match.
        SharedPreferences bendisetting = getActivity().getSharedPreferences("default", MODE_PRIVATE);
        // The shared list is cleared first, so reloading never appends names a second time.
        Public.list_fojingjishu.clear();
        String fojinglist = bendisetting.getString("bendi_fojing", "");
        // The empty check matters because "".split("&&&") gives one empty string, which would show
        // up as a blank row.
        if (fojinglist.equals("")){

        }
        else{
        String[] fojingwenjian = fojinglist.split("&&&");

        for(String s1 : fojingwenjian){
            list.add(s1);
            System.out.println("TEST2: "+s1);
            Public.list_fojingjishu.add(s1);
        }
        }
        return list;
    }

    /**
     * Copies Public.list_fojingjishu into a new list, so the adapter's later removals do not touch
     * the shared list directly.
     */
    private List<String> initData2() {
        List<String> list = new ArrayList<>();

        for(String s1 : Public.list_fojingjishu){
            list.add(s1);
        }

        return list;
    }

    /**
     * Stores today's counted names in the "fojingdatelist" file, joined with "&&&", under
     * "fojingdatelist" plus the date. A new day writes to a new key, so earlier days stay intact.
     */
    public void baocunfojingdatelist(){
        List<String> fojinglist = fojingdatelist;
        String[] s = fojinglist.toArray(new String[fojinglist.size()]);

        // Every name is printed to standard output before saving. This does not change what is
        // stored.
        for (String fojing : s
        ) {
            System.out.println(fojing);
        }

        String fojingjishu = "";
        //读取list
        SharedPreferences bendisetting = getActivity().getSharedPreferences("fojingdatelist", MODE_PRIVATE);

        if (fojingdatelist.size() == 0){
            fojingdatelist.clear();
            fojingjishu = "";
        }
        else if (fojingdatelist.size() == 1){
            fojingjishu = fojingdatelist.get(0);

        }
        else {
            int i = 0;
            for (String fojingname:fojingdatelist){
                if (i == 0){
                    fojingjishu = fojingname;
                }
                else {
                    fojingjishu = fojingjishu+"&&&"+fojingname;
                }
                i++;
            }
        }

        SharedPreferences.Editor editor =bendisetting.edit();
        Calendar cal = Calendar.getInstance();//获取当前日期
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        // This date string must be built exactly as in duqufojingdatelist, or the saved list could
        // not be read back.
        String specify_date = year+"/"+(month+1)+"/"+day;

        //把修改后的list存回SharedPreferences
        editor.putString("fojingdatelist"+specify_date, fojingjishu );
        editor.commit();
    }

    /**
     * Replaces fojingdatelist with the names stored under today's key. If nothing is stored for
     * today, the list is left empty.
     */
    public void duqufojingdatelist(){

        SharedPreferences bendisetting = getActivity().getSharedPreferences("fojingdatelist", MODE_PRIVATE);
        // Clearing first makes this a full replacement, so names from a previous day do not carry
        // over.
        fojingdatelist.clear();
        Calendar cal = Calendar.getInstance();//获取当前日期
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        String specify_date = year+"/"+(month+1)+"/"+day;
        String fojinglist = bendisetting.getString("fojingdatelist"+specify_date, "");
        // An empty stored value skips the split, which avoids adding a single empty name.
        if (fojinglist.equals("")){

        }
        else{
            String[] fojingwenjian = fojinglist.split("&&&");

            for(String s1 : fojingwenjian){
                String fojingjishu = s1;
                fojingdatelist.add(fojingjishu);
            }
        }
    }

    /**
     * Stores the all-time list under one fixed key with no date part, so it keeps growing across
     * days, months and years.
     */
    public void baocunquanbufojingdatelist(){
        List<String> fojinglist = quanbufojingdatelist;
        String[] s = fojinglist.toArray(new String[fojinglist.size()]);

        for (String fojing : s
        ) {
            System.out.println(fojing);
        }

        String fojingjishu = "";
        //读取list
        SharedPreferences bendisetting = getActivity().getSharedPreferences("quanbufojingdatelist", MODE_PRIVATE);

        if (quanbufojingdatelist.size() == 0){
            quanbufojingdatelist.clear();
            fojingjishu = "";
        }
        else if (quanbufojingdatelist.size() == 1){
            fojingjishu = quanbufojingdatelist.get(0);

        }
        else {
            int i = 0;
            for (String fojingname:quanbufojingdatelist){
                if (i == 0){
                    fojingjishu = fojingname;
                }
                else {
                    fojingjishu = fojingjishu+"&&&"+fojingname;
                }
                i++;
            }
        }

        SharedPreferences.Editor editor =bendisetting.edit();

        //把修改后的list存回SharedPreferences
        editor.putString("quanbufojingdatelist", fojingjishu );
        editor.commit();
    }

    /**
     * Replaces quanbufojingdatelist with the stored all-time names, or leaves it empty when the
     * stored value is "".
     */
    public void duququanbufojingdatelist(){

        SharedPreferences bendisetting = getActivity().getSharedPreferences("quanbufojingdatelist", MODE_PRIVATE);
        quanbufojingdatelist.clear();
        String fojinglist = bendisetting.getString("quanbufojingdatelist", "");
        if (fojinglist.equals("")){

        }
        else{
            String[] fojingwenjian = fojinglist.split("&&&");

            for(String s1 : fojingwenjian){
                String fojingjishu = s1;
                quanbufojingdatelist.add(fojingjishu);
            }
        }
    }

    /**
     * Stores this month's names under "benyuefojingdatelist" plus the year, five '|' and the
     * 1-based month. January in year Y gives "benyuefojingdatelist" + Y + "|||||1".
     */
    public void baocunbenyuefojingdatelist(){
        List<String> fojinglist = benyuefojingdatelist;
        String[] s = fojinglist.toArray(new String[fojinglist.size()]);

        for (String fojing : s
        ) {
            System.out.println(fojing);
        }

        String fojingjishu = "";
        //读取list
        SharedPreferences bendisetting = getActivity().getSharedPreferences("benyuefojingdatelist", MODE_PRIVATE);

        if (benyuefojingdatelist.size() == 0){
            benyuefojingdatelist.clear();
            fojingjishu = "";
        }
        else if (benyuefojingdatelist.size() == 1){
            fojingjishu = benyuefojingdatelist.get(0);

        }
        else {
            int i = 0;
            for (String fojingname:benyuefojingdatelist){
                if (i == 0){
                    fojingjishu = fojingname;
                }
                else {
                    fojingjishu = fojingjishu+"&&&"+fojingname;
                }
                i++;
            }
        }

        SharedPreferences.Editor editor =bendisetting.edit();
        Calendar cal = Calendar.getInstance();//获取当前日期
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        //把修改后的list存回SharedPreferences
        editor.putString("benyuefojingdatelist"+year+"|||||"+(month+1), fojingjishu );
        editor.commit();
    }

    /**
     * Reads the current month's list from the key that baocunbenyuefojingdatelist builds. The
     * month is taken from the current time, so a new month starts empty.
     */
    public void duqubenyuefojingdatelist(){

        SharedPreferences bendisetting = getActivity().getSharedPreferences("benyuefojingdatelist", MODE_PRIVATE);
        benyuefojingdatelist.clear();
        Calendar cal = Calendar.getInstance();//获取当前日期
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        String fojinglist = bendisetting.getString("benyuefojingdatelist"+year+"|||||"+(month+1), "");
        if (fojinglist.equals("")){

        }
        else{
            String[] fojingwenjian = fojinglist.split("&&&");

            for(String s1 : fojingwenjian){
                String fojingjishu = s1;
                benyuefojingdatelist.add(fojingjishu);
            }
        }
    }

    /**
     * Stores this year's names under "jinnianfojingdatelist" plus the year, so each year keeps its
     * own list.
     */
    public void baocunjinnianfojingdatelist(){
        List<String> fojinglist = jinnianfojingdatelist;
        String[] s = fojinglist.toArray(new String[fojinglist.size()]);

        for (String fojing : s
        ) {
            System.out.println(fojing);
        }

        String fojingjishu = "";
        //读取list
        SharedPreferences bendisetting = getActivity().getSharedPreferences("jinnianfojingdatelist", MODE_PRIVATE);

        if (jinnianfojingdatelist.size() == 0){
            jinnianfojingdatelist.clear();
            fojingjishu = "";
        }
        else if (jinnianfojingdatelist.size() == 1){
            fojingjishu = jinnianfojingdatelist.get(0);

        }
        else {
            int i = 0;
            for (String fojingname:jinnianfojingdatelist){
                if (i == 0){
                    fojingjishu = fojingname;
                }
                else {
                    fojingjishu = fojingjishu+"&&&"+fojingname;
                }
                i++;
            }
        }

        SharedPreferences.Editor editor =bendisetting.edit();
        Calendar cal = Calendar.getInstance();//获取当前日期
        int year = cal.get(Calendar.YEAR);

        //把修改后的list存回SharedPreferences
        editor.putString("jinnianfojingdatelist"+year, fojingjishu );
        editor.commit();
    }

    /**
     * Replaces jinnianfojingdatelist with the names saved for the current year. For a year with no
     * saved entry the list is left empty.
     */
    public void duqujinnianfojingdatelist(){

        SharedPreferences bendisetting = getActivity().getSharedPreferences("jinnianfojingdatelist", MODE_PRIVATE);
        jinnianfojingdatelist.clear();
        Calendar cal = Calendar.getInstance();//获取当前日期
        int year = cal.get(Calendar.YEAR);
        String fojinglist = bendisetting.getString("jinnianfojingdatelist"+year, "");
        if (fojinglist.equals("")){

        }
        else{
            String[] fojingwenjian = fojinglist.split("&&&");

            for(String s1 : fojingwenjian){
                String fojingjishu = s1;
                jinnianfojingdatelist.add(fojingjishu);
            }
        }
    }

}
