/*
 * Drives a plan counter screen: it lists saved plans, and while a plan is running it turns taps on
 * three text views into counts for the current item. Each counted tap raises per-day, per-year,
 * per-month and all-time tallies in SharedPreferences. It also keeps five "&&&"-joined name and
 * date lists in step with five in-memory lists. The running plan's state (plan name, item name,
 * item count, progress, total and a three-tap gate) lives in the "default_jhnf_dangqian" store,
 * and jishu reads it from there on each call. When an item's count reaches its target the plan
 * moves to the next item, and when progress equals the total the plan is marked finished and the
 * selection layout is shown again.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class bendi_jhnf_fragment extends Fragment {

    private DragListView_jhnf dragListView;
    /**
     * Recreated on every shuaxinlist call; the delete callback reads this field when it runs, so
     * it acts on whichever adapter is current when the dialog button is pressed.
     */
    private MyAdapter dragAdapter;
    /**
     * Names counted today, mirrored from key "fohaodatelist"+Y/M/D in the "fohaojishu_date_list"
     * store; loaded by duqufohaodatelist and written back by baocunfohaodatelist.
     */
    List<String> fohaodatelist = new ArrayList<String>();
    /**
     * Names counted this year, mirrored from key "jinnianfohaodatelist"+year in the
     * "fohaojishu_date_list" store.
     */
    List<String> jinnianfohaodatelist = new ArrayList<String>();
    /**
     * Names counted this month, mirrored from key "benyuefohaodatelist"+year+"|||||"+month in the
     * "fohaojishu" store.
     */
    List<String> benyuefohaodatelist = new ArrayList<String>();
    /**
     * Names ever counted, mirrored from key "quanbufohaodatelist" in the "fohaojishu" store; each
     * name is also the key of its own all-time count in that store.
     */
    List<String> quanbufohaodatelist = new ArrayList<String>();
    /**
     * Dates in "Y/M/D" form on which anything was counted, mirrored from key "nianfojilulist" in
     * the "fohaojishu" store; jishu adds each date once.
     */
    List<String> nianfojilulist = new ArrayList<String>();
    /**
     * Options menu captured in onCreateOptionsMenu; jishu clears and refills it when a plan
     * finishes, so it must have been created by then.
     */
    Menu menu2;
    /**
     * Rebuilds the plan list: initData reads the stored names and a fresh MyAdapter wraps that
     * same list object, so the adapter's removals change mDataList directly. Called from
     * onCreateView, from onStart and when a plan finishes.
     */
    public void shuaxinlist() {
        List<String> mDataList = initData();
        // The list view is found through Public.linshiview rather than this fragment's getView(),
        // so onCreateView must store the inflated layout there before the first call.
        dragListView = Public.linshiview.findViewById(R.id.draglistview_jhnf);

        // The callback only drops the row from the adapter's list; the stored name strings are
        // rewritten by the delete dialog itself.
        dragAdapter = new MyAdapter(mDataList, getContext(), new IDeleteItem() {
            @Override
            public void deleteItem(int position) {
                dragAdapter.deleteItem( position);
            }
        });

        dragListView.setAdapter(dragAdapter);


        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


            }
        });


    }

    /**
     * All five name lists are loaded before any tap can reach jishu. jishu reloads only three of
     * them, so its contains() checks on the all-time and dates lists rely on this load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        duqufohaodatelist();
        duqujinnianfohaodatelist();
        duqubenyuefohaodatelist();
        duququanbufohaodatelist();
        duqunianfojilulist();
        View view = inflater.inflate(R.layout.bendi_jhnf_fragment, container, false);
        // Needed for onCreateOptionsMenu to be called, which is where menu2 gets set.
        setHasOptionsMenu(true);
        // Must come before shuaxinlist, which looks up the list view through Public.linshiview.
        Public.linshiview=view;
        shuaxinlist();

        TextView tv_jinxing_jishuqi=view.findViewById(R.id.tv_jhnf_jinxing_jishuqi);
        TextView tv_jinxing_jindu=view.findViewById(R.id.tv_jhnf_jinxing_jindu);
        TextView tv_jinxing_tishi=view.findViewById(R.id.tv_jhnf_jinxing_tishi);

        SharedPreferences sp_dangqian  = getActivity().getSharedPreferences("default_jhnf_dangqian", getActivity().MODE_PRIVATE);
        SharedPreferences sp_main = getActivity().getSharedPreferences("default", getActivity().MODE_PRIVATE);
        String jhnf_jinxing=sp_main.getString("jhnf_jinxing","");
        // The saved count is restored only while a plan is marked as running; otherwise the
        // counter keeps the layout's own text.
        if(jhnf_jinxing.equals("true")){
            // Defaults to "0" when no count has been stored yet.
            String shuliang=sp_dangqian.getString("dangqian_jhnf_shuliang","0");
            tv_jinxing_jishuqi.setText(shuliang);

        }


        // Setting a click listener makes the view clickable, so its own touch handling claims
        // ACTION_DOWN and the view keeps receiving the rest of the gesture, including
        // ACTION_POINTER_DOWN from extra fingers.
        tv_jinxing_jishuqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // A tap on any of the three views counts. The plan and item names are read from storage on
        // each touch because jishu rewrites the current item name when it moves to the next item.
        tv_jinxing_jishuqi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                SharedPreferences sp_dangqian = getActivity().getSharedPreferences("default_jhnf_dangqian", getActivity().MODE_PRIVATE);
                String dangqian_plan_name=sp_dangqian.getString("dangqian_jhnf_name","");
                String dangqian_item_name=sp_dangqian.getString("dangqian_jhnf_list_name","");

                // Masking with ACTION_MASK strips the pointer index bits, so a second finger
                // landing also matches a case. Each finger that goes down is one call to jishu,
                // while moves and lifts are ignored.
                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        jishu(tv_jinxing_jishuqi,tv_jinxing_jindu,dangqian_item_name,dangqian_plan_name);


                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        jishu(tv_jinxing_jishuqi,tv_jinxing_jindu,dangqian_item_name,dangqian_plan_name);


                        break;

                }
                // Returning false leaves the event unconsumed, so the view's own handling and its
                // click listener still run.
                return false;
            }
        });
        tv_jinxing_jindu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Same counting behaviour as the counter view above, so taps on the progress text count
        // too.
        tv_jinxing_jindu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                SharedPreferences sp_dangqian  = getActivity().getSharedPreferences("default_jhnf_dangqian", getActivity().MODE_PRIVATE);
                String dangqian_plan_name=sp_dangqian.getString("dangqian_jhnf_name","");
                String dangqian_item_name=sp_dangqian.getString("dangqian_jhnf_list_name","");

                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        jishu(tv_jinxing_jishuqi,tv_jinxing_jindu,dangqian_item_name,dangqian_plan_name);


                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        jishu(tv_jinxing_jishuqi,tv_jinxing_jindu,dangqian_item_name,dangqian_plan_name);


                        break;

                }
                return false;
            }
        });
        tv_jinxing_tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Same counting behaviour again, for the hint text view.
        tv_jinxing_tishi.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                SharedPreferences sp_dangqian  = getActivity().getSharedPreferences("default_jhnf_dangqian", getActivity().MODE_PRIVATE);
                String dangqian_plan_name=sp_dangqian.getString("dangqian_jhnf_name","");
                String dangqian_item_name=sp_dangqian.getString("dangqian_jhnf_list_name","");

                switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        jishu(tv_jinxing_jishuqi,tv_jinxing_jindu,dangqian_item_name,dangqian_plan_name);


                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        jishu(tv_jinxing_jishuqi,tv_jinxing_jindu,dangqian_item_name,dangqian_plan_name);


                        break;

                }
                return false;
            }
        });


        return view;

    }

    // dangqian_name: the item currently counted; dangqian_listname: the plan it belongs to
    public void jishu(TextView tv_jinxing_jishuqi,TextView tv_jinxing_jindu,String dangqian_name,String dangqian_listname){
        SharedPreferences fohaojishu  = getActivity().getSharedPreferences("fohaojishu",getActivity().MODE_PRIVATE);
        SharedPreferences sp_dangqian  = getActivity().getSharedPreferences("default_jhnf_dangqian", getActivity().MODE_PRIVATE);

        // Taps first pass a gate. While zanting_jishu is not "3", a tap only advances it and shows
        // a prompt. Once it is "3", each tap is counted. Example: after a move to the next item
        // resets it to "0", taps show the 1/3 prompt, then the 2/3 prompt, then 0, and the fourth
        // tap records count 1. A missing value defaults to "0", so a fresh start also needs three
        // gating taps.
        String zanting_jishu=sp_dangqian.getString("zanting_jishu","0");
        SharedPreferences.Editor editor_dangqian=sp_dangqian.edit();
        if (zanting_jishu.equals("3")) {

            // Date parts are unpadded and the month is Calendar.MONTH+1 because that field is
            // zero-based, so day D of month M in year Y yields "Y/M/D" with single digits kept
            // single.
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int i_ri = day;
            int month = calendar.get(Calendar.MONTH);
            int i_yue = month + 1;
            int i_nian = calendar.get(Calendar.YEAR);

            String ri = i_nian + "/" + i_yue + "/" + i_ri;
            // Reloads today's, this year's and this month's lists, so a day, month or year change
            // since the fragment was created reads the lists under the current keys.
            duqufohaodatelist();
            duqujinnianfohaodatelist();
            duqubenyuefohaodatelist();
            // Counter keys in the "fohaojishu" store are date_key "Y/M/D||||||||name", jinnian_key
            // "Y||||||||name" and benyue_key "Y|||M||||||||name", and the all-time count uses the
            // bare name. Stored counts must be decimal integer strings, or parsing throws
            // NumberFormatException.
            String date_key = i_nian + "/" + i_yue + "/" + i_ri + "||||||||" + dangqian_name;
            String jinnian_key = i_nian + "||||||||" + dangqian_name;
            String benyue_key = i_nian + "|||" + i_yue + "||||||||" + dangqian_name;
            int jinri_shuliang = Integer.parseInt(fohaojishu.getString(date_key, "0"))+1;
            SharedPreferences.Editor editor = fohaojishu.edit();

            // Every counter write goes through this one editor and reaches storage at the commit
            // below. Reads in this call still see the old values, so each counter rises by exactly
            // one per tap.
            editor.putString(date_key, jinri_shuliang + "");
            // Both branches add one to the year counter; the else branch first records the name in
            // the year list and saves that list at once with its own commit.
            if (jinnianfohaodatelist.contains(dangqian_name)) {
                int i = Integer.valueOf(fohaojishu.getString(jinnian_key, "0")) ;

                editor.putString(jinnian_key, (i+1)+ "");

            } else {
                jinnianfohaodatelist.add(dangqian_name);
                baocunjinnianfohaodatelist();
                int i = Integer.valueOf(fohaojishu.getString(jinnian_key, "0")) ;

                editor.putString(jinnian_key, (i+1)+ "");
            }
            // Same pattern for the month counter and month list.
            if (benyuefohaodatelist.contains(dangqian_name)) {
                int i = Integer.valueOf(fohaojishu.getString(benyue_key, "0")) ;

                editor.putString(benyue_key, (i+1)+ "");
            } else {
                benyuefohaodatelist.add(dangqian_name);
                baocunbenyuefohaodatelist();
                int i = Integer.valueOf(fohaojishu.getString(benyue_key, "0")) ;

                editor.putString(benyue_key, (i+1)+ "");
            }
            // Same pattern for the all-time counter, whose key is the item name itself.
            if (quanbufohaodatelist.contains(dangqian_name)) {
                int i = Integer.valueOf(fohaojishu.getString(dangqian_name, "0")) ;

                editor.putString(dangqian_name, (i+1) + "");
            } else {
                quanbufohaodatelist.add(dangqian_name);
                baocunquanbufohaodatelist();
                int i = Integer.valueOf(fohaojishu.getString(dangqian_name, "0")) ;

                editor.putString(dangqian_name, (i+1) + "");
            }
            // Records today's date once in the list of days with counts.
            if (!nianfojilulist.contains(ri)) {
                nianfojilulist.add(ri);
                baocunnianfojilulist();
            }
            // Both branches put the value date_key already holds in the editor; the only other
            // effect is saving the name into today's list when it is new.
            if (fohaodatelist.contains(dangqian_name)) {
                editor.putString(date_key, jinri_shuliang+ "");

            } else {
                fohaodatelist.add(dangqian_name);
                baocunfohaodatelist();
                editor.putString(date_key, jinri_shuliang+ "");

            }

            // commit writes synchronously, so the counters are on disk before the progress logic
            // below runs.
            editor.commit();

            // Targets are stored per plan in a store named "jihualiebiao_list_shuliang" plus the
            // plan name, keyed by item name.
            SharedPreferences jihualiebiao_list_shuliang = getActivity().getSharedPreferences("jihualiebiao_list_shuliang"+dangqian_listname, getActivity().MODE_PRIVATE);
            int dangqian_zongjindu=Integer.valueOf(sp_dangqian.getString("dangqian_jhnf_zongjindu","0"));
            int dangqianjindu=Integer.valueOf(sp_dangqian.getString("dangqian_jhnf_dangqianjindu","0"));
            String mubiaoshuliang=jihualiebiao_list_shuliang.getString(dangqian_name,"0");
            // The shown count is the stored count plus one. It is saved only in the below-target
            // branch at the end; the other branches reset it to "0".
            int shuliang=Integer.valueOf(sp_dangqian.getString("dangqian_jhnf_shuliang","0"));
            int dangqian_shuliangnow =shuliang + 1;
            tv_jinxing_jishuqi.setText(dangqian_shuliangnow+"");
            tv_jinxing_jindu.setText("总进度 "+dangqianjindu+"/"+dangqian_zongjindu+"\n正在进行: "+dangqian_name+"\n"+tv_jinxing_jishuqi.getText().toString()+"/"+mubiaoshuliang);
            // The target check uses equality: with a target of 5, the fifth counted tap takes this
            // path. A missing target defaults to "0", which the count (at least 1) never equals,
            // so such an item keeps counting without moving on.
            if(dangqian_shuliangnow==Integer.valueOf(mubiaoshuliang)){
                // Progress equal to the total means the item just finished was the plan's last
                // one.
                if(dangqianjindu==dangqian_zongjindu){


                    SharedPreferences sp_main = getActivity().getSharedPreferences("default", getActivity().MODE_PRIVATE);
                    SharedPreferences.Editor editor_sp_main=sp_main.edit();
                    // With jhnf_jinxing cleared, onCreateView no longer restores the counter.
                    editor_sp_main.putString("jhnf_jinxing","false");
                    editor_sp_main.commit();
                    // These layouts are looked up in the hosting activity, not in the fragment's
                    // view; flipping their visibility switches the screen from the running view
                    // back to plan selection.
                    LinearLayout LinearLayout_xuanze_jhnf = getActivity().findViewById(R.id.LinearLayout_jhnf_xuanze);
                    LinearLayout LinearLayout_jinxing_jhnf = getActivity().findViewById(R.id.LinearLayout_jhnf_jinxing);
                    LinearLayout_xuanze_jhnf.setVisibility(View.VISIBLE);
                    LinearLayout_jinxing_jhnf.setVisibility(View.GONE);

                            editor_dangqian.putString("zanting_daojishu","3");
                            editor_dangqian.putString("dangqian_jhnf_shuliang","0");
                            editor_dangqian.commit();

                    tv_jinxing_jishuqi.setText(0+"");


                    SharedPreferences jihualiebiao_lishicishu = getActivity().getSharedPreferences("jihualiebiao_lishicishu",Context.MODE_PRIVATE);

                    SharedPreferences.Editor edit1 = jihualiebiao_lishicishu.edit();
                    // Adds one to the plan's completion total in "jihualiebiao_lishicishu". The
                    // default is the empty string, so the plan needs an existing numeric entry
                    // there or parsing throws.
                    edit1.putString(dangqian_listname,String.valueOf((Integer.valueOf(jihualiebiao_lishicishu.getString(dangqian_listname,""))+1)));
                    edit1.commit();
                    // Pattern: wait 0 ms, vibrate 1000 ms, pause 200 ms, vibrate 1000 ms; -1 means
                    // it does not repeat.
                    Public.mvb.vibrate(new long[]{0, 1000,200, 1000}, -1);
                    shuaxinlist();
                    // Replaces the menu with a single add-plan entry; menu2 must be non-null here.
                    menu2.clear();
                    menu2.add("添加计划");
                    getActivity().setTitle("计划计数");

                    Toast.makeText(getActivity(), "计划已完成", Toast.LENGTH_SHORT).show();
                }else {
                    tv_jinxing_jishuqi.setText(0+"");
                    // Example: items A&&&B&&&C with total 3 and progress 1. A finishes, the next
                    // item is index 1 (B) and the progress becomes 2.
                    int i_dangqianjindu=dangqianjindu+1;

                    // The plan's items are stored as one "&&&"-joined string keyed by plan name.
                    // Progress must stay below the item count or get() throws
                    // IndexOutOfBoundsException.
                    SharedPreferences jihualiebiao_list = getActivity().getSharedPreferences("jihualiebiao_list",Context.MODE_PRIVATE);


                    String dangqian_liebiao=jihualiebiao_list.getString(dangqian_listname,"");
                    List<String> mDataList2 = new ArrayList<>();
                    String linshi_dangqian_name_list[]=dangqian_liebiao.split("&&&");
                    for(String name:linshi_dangqian_name_list){
                        mDataList2.add(name);
                    }
                    // progress is 1-based, so the current progress is the index of the next item
                    String dangqian_name_next=mDataList2.get(dangqianjindu);
                    editor_dangqian.putString("dangqian_jhnf_dangqianjindu",""+i_dangqianjindu);
                    editor_dangqian.commit();
                    // Resetting the gate to "0" means the next item needs three confirming taps
                    // before counting resumes, which the prompt below announces.
                    editor_dangqian.putString("zanting_jishu","0");

                    editor_dangqian.putString("dangqian_jhnf_list_name",dangqian_name_next);

                    editor_dangqian.commit();
                    editor_dangqian.putString("dangqian_jhnf_shuliang","0");
                    editor_dangqian.commit();


                    String mubiaoshuliang_next=jihualiebiao_list_shuliang.getString(dangqian_name_next,"0");

                    // The prompt shows the gate at 0 of 3, matching the reset just written.
                    tv_jinxing_jishuqi.setText("点击确认进行下一个项目: 0/3");
                    tv_jinxing_jindu.setText("总进度 "+i_dangqianjindu+"/"+dangqian_zongjindu+"\n正在进行: "+dangqian_name_next+"\n0/"+mubiaoshuliang_next);
                    Public.mvb.vibrate(new long[]{0, 1000,200, 1000}, -1);

                }


            }else {
                // Only here, below target, is the new count saved, so the next tap continues from
                // it.
                editor_dangqian.putString("dangqian_jhnf_shuliang",dangqian_shuliangnow+"");
                editor_dangqian.commit();

            }

        } else {

            // Gate branch: nothing is counted and no tally changes.
            tv_jinxing_jishuqi.setText(0+"");
            editor_dangqian.putString("zanting_jishu",1+Integer.valueOf(zanting_jishu)+"");
            editor_dangqian.commit();
            // The tap that brings the gate to 3 shows a plain 0, ready for the next tap to be
            // counted.
            if((1+Integer.valueOf(zanting_jishu))==3){
                tv_jinxing_jishuqi.setText(0+"");

            }else {
                tv_jinxing_jishuqi.setText("点击确认进行下一个项目: "+(1+Integer.valueOf(zanting_jishu))+"/3");

            }

        }
    }

    /**
     * Loads today's names. An absent key yields "", which is skipped because "".split("&&&") would
     * give one empty name.
     */
    public void duqufohaodatelist(){
        SharedPreferences sp= getActivity().getSharedPreferences("fohaojishu_date_list", getActivity().MODE_PRIVATE);
        fohaodatelist.clear();
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int i_ri=day-1;
        int month = calendar.get(Calendar.MONTH);
        int i_yue=month+1;
        int i_nian = calendar.get(Calendar.YEAR);

        // i_ri is day-1 and gets 1 added back, so the key uses today's day in the same form
        // baocunfohaodatelist writes.
        String ri = i_nian+"/"+i_yue+"/"+(i_ri+1);
        String liebiao_string=sp.getString("fohaodatelist"+ri,"");

        if(liebiao_string.equals("")){

        }else {
            String linshi2fohaodatelist[]=liebiao_string.split("&&&");
            for(String name:linshi2fohaodatelist){
                fohaodatelist.add(name);
            }
        }
    }
    /**
     * Reads the year list from "fohaojishu_date_list" under "jinnianfohaodatelist"+year, where
     * baocunjinnianfohaodatelist writes it; a new year starts empty.
     */
    public void duqujinnianfohaodatelist(){
        jinnianfohaodatelist.clear();
        Calendar calendar = Calendar.getInstance();
        int i_nian = calendar.get(Calendar.YEAR);

        String liebiao_string=getActivity().getSharedPreferences("fohaojishu_date_list", getActivity().MODE_PRIVATE).getString("jinnianfohaodatelist"+i_nian,"");
        if(liebiao_string.equals("")){

        }else {
            String linshi2fohaodatelist[]=liebiao_string.split("&&&");
            for(String name:linshi2fohaodatelist){
                jinnianfohaodatelist.add(name);
            }
        }
    }
    /**
     * Reads the month list from "fohaojishu" under year+"|||||"+month; a new month starts with an
     * empty list.
     */
    public void duqubenyuefohaodatelist(){
        SharedPreferences fohaojishu= getActivity().getSharedPreferences("fohaojishu", getActivity().MODE_PRIVATE);
        benyuefohaodatelist.clear();
        Calendar calendar = Calendar.getInstance();
        int i_nian = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int i_yue=month+1;
        String liebiao_string=fohaojishu.getString("benyuefohaodatelist"+i_nian+"|||||"+i_yue,"");
        if(liebiao_string.equals("")){

        }else {
            String linshi2fohaodatelist[]=liebiao_string.split("&&&");
            for(String name:linshi2fohaodatelist){
                benyuefohaodatelist.add(name);
            }
        }
    }
    /**
     * The all-time list has a fixed key, so it carries over across days, months and years.
     */
    public void duququanbufohaodatelist(){
        SharedPreferences fohaojishu= getActivity().getSharedPreferences("fohaojishu", getActivity().MODE_PRIVATE);
        quanbufohaodatelist.clear();
        String liebiao_string=fohaojishu.getString("quanbufohaodatelist","");
        if(liebiao_string.equals("")){

        }else {
            String linshi2fohaodatelist[]=liebiao_string.split("&&&");
            for(String name:linshi2fohaodatelist){
                quanbufohaodatelist.add(name);
            }
        }
    }
    /**
     * Loads the dates that have counts; only onCreateView calls this.
     */
    public void duqunianfojilulist(){
        SharedPreferences fohaojishu= getActivity().getSharedPreferences("fohaojishu", getActivity().MODE_PRIVATE);
        nianfojilulist.clear();

        String liebiao_string=fohaojishu.getString("nianfojilulist","");
        if(liebiao_string.equals("")){

        }else {
            String linshi2fohaodatelist[]=liebiao_string.split("&&&");
            for(String name:linshi2fohaodatelist){
                nianfojilulist.add(name);
            }
        }
    }
    /**
     * Joins today's names with "&&&" and saves them under today's date key. The three branches
     * give the same string as String.join("&&&", list): "" for none, the lone name for one,
     * "a&&&b&&&c" for three. A name that contains "&&&" would be read back as several names.
     */
    public void baocunfohaodatelist(){


        //调试用
        int i=0;
        String fohaodatelist_string[]=new String[fohaodatelist.size()];
        fohaodatelist_string= fohaodatelist.toArray(new String[fohaodatelist.size()]);
        for(String string_test:fohaodatelist_string){

            System.out.println(string_test);

        }
        //调试用







        SharedPreferences sp= getActivity().getSharedPreferences("fohaojishu_date_list", getActivity().MODE_PRIVATE);
        String fohaodatelist2="";
        if(fohaodatelist.size()==0){
            fohaodatelist.clear();

        }else if(fohaodatelist.size()==1) {
            fohaodatelist2=fohaodatelist.get(0);

        }else {

            // i marks the first element, which is written without a leading separator.
            for (String data2 :
                    fohaodatelist) {
                if(i==0){
                    fohaodatelist2=data2;
                }else {
                    fohaodatelist2 =fohaodatelist2+ "&&&"+data2;

                }

                i = 1 + i;

            }
        }
        SharedPreferences.Editor sp_editor = sp.edit();


        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int i_ri=day;
        int month = calendar.get(Calendar.MONTH);
        int i_yue=month+1;
        int i_nian = calendar.get(Calendar.YEAR);

        // The date is worked out again at save time, so a save just after midnight goes under the
        // new day's key.
        String ri = i_nian+"/"+i_yue+"/"+i_ri;
        sp_editor.putString("fohaodatelist"+ri, fohaodatelist2);
        sp_editor.commit();

    }
    /**
     * Same join for the year list, saved in "fohaojishu_date_list" under
     * "jinnianfohaodatelist"+year.
     */
    public void baocunjinnianfohaodatelist(){
        //调试用
        int i=0;
        String fohaodatelist_string[]=new String[jinnianfohaodatelist.size()];
        fohaodatelist_string= jinnianfohaodatelist.toArray(new String[jinnianfohaodatelist.size()]);
        for(String string_test:fohaodatelist_string){

            System.out.println(string_test);

        }
        //调试用







        SharedPreferences sp= getActivity().getSharedPreferences("fohaojishu_date_list", getActivity().MODE_PRIVATE);
        String fohaodatelist2="";
        if(jinnianfohaodatelist.size()==0){
            jinnianfohaodatelist.clear();

        }else if(jinnianfohaodatelist.size()==1) {
            fohaodatelist2=jinnianfohaodatelist.get(0);

        }else {

            for (String data2 :
                    jinnianfohaodatelist) {
                if(i==0){
                    fohaodatelist2=data2;
                }else {
                    fohaodatelist2 =fohaodatelist2+ "&&&"+data2;

                }

                i = 1 + i;

            }
        }
        SharedPreferences.Editor sp_editor = sp.edit();


        Calendar calendar = Calendar.getInstance();
        int i_nian = calendar.get(Calendar.YEAR);


        sp_editor.putString("jinnianfohaodatelist"+i_nian, fohaodatelist2);
        sp_editor.commit();

    }
    /**
     * Same join for the month list, saved in "fohaojishu" under
     * "benyuefohaodatelist"+year+"|||||"+month, the key duqubenyuefohaodatelist reads.
     */
    public void baocunbenyuefohaodatelist(){
        //调试用
        int i=0;
        String fohaodatelist_string[]=new String[benyuefohaodatelist.size()];
        fohaodatelist_string= benyuefohaodatelist.toArray(new String[benyuefohaodatelist.size()]);
        for(String string_test:fohaodatelist_string){

            System.out.println(string_test);

        }
        //调试用







        SharedPreferences sp= getActivity().getSharedPreferences("fohaojishu", getActivity().MODE_PRIVATE);
        String fohaodatelist2="";
        if(benyuefohaodatelist.size()==0){
            benyuefohaodatelist.clear();

        }else if(benyuefohaodatelist.size()==1) {
            fohaodatelist2=benyuefohaodatelist.get(0);

        }else {

            for (String data2 :
                    benyuefohaodatelist) {
                if(i==0){
                    fohaodatelist2=data2;
                }else {
                    fohaodatelist2 =fohaodatelist2+ "&&&"+data2;

                }

                i = 1 + i;

            }
        }
        SharedPreferences.Editor sp_editor = sp.edit();


        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int i_yue=month+1;
        int i_nian = calendar.get(Calendar.YEAR);


        sp_editor.putString("benyuefohaodatelist"+i_nian+"|||||"+i_yue, fohaodatelist2);
        sp_editor.commit();

    }
    /**
     * Same join for the all-time list, saved in "fohaojishu" under its fixed key.
     */
    public void baocunquanbufohaodatelist(){
        //调试用
        int i=0;
        String fohaodatelist_string[]=new String[quanbufohaodatelist.size()];
        fohaodatelist_string= quanbufohaodatelist.toArray(new String[quanbufohaodatelist.size()]);
        for(String string_test:fohaodatelist_string){

            System.out.println(string_test);

        }
        //调试用







        SharedPreferences sp= getActivity().getSharedPreferences("fohaojishu", getActivity().MODE_PRIVATE);
        String fohaodatelist2="";
        if(quanbufohaodatelist.size()==0){
            quanbufohaodatelist.clear();

        }else if(quanbufohaodatelist.size()==1) {
            fohaodatelist2=quanbufohaodatelist.get(0);

        }else {

            for (String data2 :
                    quanbufohaodatelist) {
                if(i==0){
                    fohaodatelist2=data2;
                }else {
                    fohaodatelist2 =fohaodatelist2+ "&&&"+data2;

                }

                i = 1 + i;

            }
        }
        SharedPreferences.Editor sp_editor = sp.edit();


        sp_editor.putString("quanbufohaodatelist", fohaodatelist2);
        sp_editor.commit();

    }
    /**
     * Same join for the dates list; unlike the other savers it does not print the entries first.
     */
    public void baocunnianfojilulist(){
        int i=0;








        SharedPreferences sp= getActivity().getSharedPreferences("fohaojishu", getActivity().MODE_PRIVATE);
        String fohaodatelist2="";
        if(nianfojilulist.size()==0){
            nianfojilulist.clear();

        }else if(nianfojilulist.size()==1) {
            fohaodatelist2=nianfojilulist.get(0);

        }else {

            for (String data2 :
                    nianfojilulist) {
                if(i==0){
                    fohaodatelist2=data2;
                }else {
                    fohaodatelist2 =fohaodatelist2+ "&&&"+data2;

                }

                i = 1 + i;

            }
        }
        SharedPreferences.Editor sp_editor = sp.edit();


        sp_editor.putString("nianfojilulist", fohaodatelist2);
        sp_editor.commit();

    }







    /**
     * Keeps the menu so jishu can rebuild it when a plan finishes; it is called because
     * onCreateView asks for an options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu2=menu;
        super.onCreateOptionsMenu(menu, inflater);

    }
    /**
     * Changes a "Y" in ganggangshifoujinrujihuaguanlijiemian to "N" and leaves any other value
     * alone. Then it rebuilds the plan list from storage each time the fragment starts.
     */
    @Override
    public void onStart() {

        SharedPreferences default_sp = getActivity().getSharedPreferences("default",Context.MODE_PRIVATE);
        String ganggangshifoujinrujihuaguanlijiemian=default_sp.getString("ganggangshifoujinrujihuaguanlijiemian","");

        SharedPreferences.Editor edit_default = default_sp.edit();
        if(ganggangshifoujinrujihuaguanlijiemian.equals("")){

        }else if(ganggangshifoujinrujihuaguanlijiemian.equals("Y")){
            edit_default.putString("ganggangshifoujinrujihuaguanlijiemian","N");
            edit_default.commit();
        }

        shuaxinlist();


        super.onStart();
    }

    /**
     * Reads the "&&&"-joined plan names through the application context and refills
     * Public.jhjs_plan_list with the same names. The empty check stops an empty store from
     * producing one blank plan.
     */
    private List<String> initData() {
        List<String> mData = new ArrayList<String>();
        String jihualiebiao_name=ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("jihualiebiao_name",Context.MODE_PRIVATE).getString("jihualiebiao_name","");
        String jihualiebiao_name_list[]=jihualiebiao_name.split("&&&");
        Public.jhjs_plan_list.clear();
        if(!jihualiebiao_name.equals("")){
            for(String name:jihualiebiao_name_list){
                Public.jhjs_plan_list.add(name);
                mData.add(name);
            }
        }

        return mData;
    }
    /***
     *
     * 删除Item的回调
     *
     */
    private interface IDeleteItem {
        /**
         * Called with the row position after the dialog has removed that plan's stored data.
         */
        void deleteItem (int position);
    }
    /**
     * Row adapter for the plan list; data is the same list object it hands to its superclass, and
     * the one shuaxinlist built.
     */
    private class MyAdapter extends DragAdapter_jhnf{

        private List<String> data;
        private Context context;
        private IDeleteItem listener;
        private List<String> data2;
        public MyAdapter (List<String>data,Context context,IDeleteItem listener) {
            super(data);
            this.data = data;
            this.context = context;
            this.listener = listener;
        }

        /**
         * Removes by position from the shared list and redraws; the position must be valid for the
         * current list.
         */
        public void deleteItem(int position) {
            this.data.remove(position);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }


        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Row ids are simply the positions.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;


            // A row is inflated only when there is no recycled view; a recycled row reuses the
            // Holder kept in its tag.
            if(convertView==null){
                holder=new Holder();
                convertView=View.inflate(context, R.layout.jhnf_list_item,null);
                holder.iv_jhnf_drag=convertView.findViewById(R.id.iv_jhnf_drag);
                holder.tv_name=convertView.findViewById(R.id.tv_jhnf_name);
                holder.tv_lishi=convertView.findViewById(R.id.tv_jhnf_lscs);
                holder.tv_jhnf_delete=convertView.findViewById(R.id.tv_jhnf_delete);
                convertView.setTag(holder);
            }else {
                holder=(Holder)convertView.getTag();
            }

            // Listeners are set again on every bind, so a recycled row always acts on its current
            // position.
            String name = data.get(position);
            holder.tv_name.setText(name);
            SharedPreferences jihualiebiao_plan_info = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("jihualiebiao_plan_info",Context.MODE_PRIVATE);
            SharedPreferences jihualiebiao_name_sp = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("jihualiebiao_name",Context.MODE_PRIVATE);
            // The completion count comes from "jihualiebiao_plan_info" under name+"&.&.&历史完成次数"; a
            // missing entry shows the label with nothing after it.
            String lishi_cishu=jihualiebiao_plan_info.getString(name +"&.&.&"+"历史完成次数","");
            holder.tv_lishi.setText("累计:"+lishi_cishu);



            // Clicking the drag handle, the name or the count each start the plan the same way.
            holder.iv_jhnf_drag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startplan(data,position);

                }
            });

            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startplan(data,position);

                }
            });
            holder.tv_lishi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startplan(data,position);

                }
            });
            holder.tv_jhnf_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm dialog: the negative button, labelled with the delete text, does the
                    // removal, while the positive button has no listener and only dismisses.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("确定删除计划"+data.get(position)+"吗")
                            //设置对话框图标
                            .setIcon(android.R.drawable.sym_def_app_icon)
                            .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                    // The plan name is read before the callback removes the row,
                                    // since afterwards position would point at a different plan.
                                    String deleteString=data.get(position);
                                    List<String> mDataList= new ArrayList<>();
                                    // Works on a fresh copy of the stored names rather than on
                                    // data, so the stored string and the on-screen list are
                                    // changed separately.
                                    String jihualiebiao_name=jihualiebiao_name_sp.getString("jihualiebiao_name","");
                                    String[] jihualiebiao_name_list=jihualiebiao_name.split("&&&");
                                    if(jihualiebiao_name.equals("")){


                                    }else {
                                        for(String name:jihualiebiao_name_list){
                                            mDataList.add(name);
                                        }
                                    }


                                    SharedPreferences.Editor jihualiebiao_name_sp_editor=jihualiebiao_name_sp.edit();
                                    SharedPreferences jihualiebiao_list_sp=ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("jihualiebiao_list", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor jihualiebiao_list_sp_editor=jihualiebiao_list_sp.edit();
                                    List<String> mDataList2= new ArrayList<>();
                                    // A plan's per-item settings sit in a store named
                                    // "jihualiebiao_list_info" plus the plan name; each listed
                                    // suffix is removed for every item of the plan.
                                    SharedPreferences jihualiebiao_list_info_sp=ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("jihualiebiao_list_info"+deleteString, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor jihualiebiao_list_info_sp_editor=jihualiebiao_list_info_sp.edit();
                                    String jihua_item_string=jihualiebiao_list_sp.getString(deleteString,"");
                                    String[] jihua_item_list=jihua_item_string.split("&&&");
                                    for(String name:jihua_item_list){
                                        mDataList2.add(name);
                                    }

                                    for(String namex:mDataList2){
                                        jihualiebiao_list_info_sp_editor.remove(namex);
                                        jihualiebiao_list_info_sp_editor.remove(namex+"&.&.&倒计时_时");
                                        jihualiebiao_list_info_sp_editor.remove(namex+"&.&.&倒计时_分");
                                        jihualiebiao_list_info_sp_editor.remove(namex+"&.&.&倒计时_秒");
                                        jihualiebiao_list_info_sp_editor.remove(namex+"&.&.&倒计数_数量");
                                        jihualiebiao_list_info_sp_editor.remove(namex+"&.&.&是否开启计数音效");
                                        jihualiebiao_list_info_sp_editor.remove(namex+"&.&.&间隔");
                                        jihualiebiao_list_info_sp_editor.remove(namex+"&.&.&计数类型");
                                        jihualiebiao_list_info_sp_editor.remove(namex+"&.&.&计数音效");

                                        jihualiebiao_list_info_sp_editor.remove(namex+"&.&.&自由或列表");
                                        jihualiebiao_list_info_sp_editor.remove(namex+"&.&.&计数名称");


                                        System.out.println("删除: "+namex);
                                    }

                                    jihualiebiao_list_info_sp_editor.commit();

                                    // Then the plan's item list is dropped from
                                    // "jihualiebiao_list".
                                    jihualiebiao_list_sp_editor.remove(deleteString);
                                    jihualiebiao_list_sp_editor.commit();





                                    // List.remove(Object) drops only the first matching name, so
                                    // if a name appears twice one copy stays.
                                    mDataList.remove(deleteString);



                                    // Removes the row from the adapter by position and redraws the
                                    // list.
                                    if(listener!=null){
                                        listener.deleteItem(position);//执行回调函数

                                    }
                                    // Saves the remaining names joined with "&&&", or "" when none
                                    // remain; jihualiebiao_name is reused to build the joined
                                    // string.
                                    if(mDataList.size()==0){
                                        jihualiebiao_name_sp_editor.putString("jihualiebiao_name","");

                                    }else if(mDataList.size()==1){
                                        String saveItem=mDataList.get(0);
                                        jihualiebiao_name_sp_editor.putString("jihualiebiao_name",saveItem);

                                    }else {
                                        int i=0;
                                        for(String name2:mDataList){
                                            if(i==0){
                                                jihualiebiao_name=name2;
                                            }else {
                                                jihualiebiao_name=jihualiebiao_name+"&&&"+name2;
                                            }
                                            i+=1;
                                        }
                                        jihualiebiao_name_sp_editor.putString("jihualiebiao_name",jihualiebiao_name);


                                    }
                                    jihualiebiao_name_sp_editor.commit();

                                    // Keeps the shared plan list in step with the stored names.
                                    Public.jhjs_plan_list.remove(deleteString);
                                    Toast.makeText(getContext(),"已删除",Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setPositiveButton("取消", null)
                            .show();
                }
            });




            return convertView;
        }

        /**
         * Holds the four row views so each inflated row looks them up only once.
         */
        private class Holder {
            ImageView iv_jhnf_drag;
            TextView tv_name;
            TextView tv_lishi;
            TextView tv_jhnf_delete;



        }

    }


    /**
     * Opens jhjs_edit_and_start for the chosen plan unless Public.jihualist_edit_mode is set, in
     * which case the tap does nothing. The plan name is passed through the static
     * Public.jhjs_edit_and_start_planname, not as an Intent extra.
     */
    public void startplan(List<String> data,int position){
        if(!Public.jihualist_edit_mode){
            String planname=data.get(position);
            Public.jhjs_edit_and_start_planname=planname;
            Intent intent=new Intent(getContext(),jhjs_edit_and_start.class);
            startActivity(intent);
        }
    }

}
