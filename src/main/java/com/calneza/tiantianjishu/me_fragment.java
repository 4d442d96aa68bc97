/*
 * Builds the "me" tab: three buttons open other activities, and each time the fragment starts it
 * rebuilds two text summaries from SharedPreferences. onStart works out today's date, lists
 * today's nonzero free and list counts through readfohaodatelist_1, then shows progress against
 * daily goals through duqumeirimubiao. Both readers use the same storage layout: a per-day
 * "&&&"-joined list of item names, and per-item counts keyed by the date, eight "|" characters and
 * the name. Free counts are stored as strings and list counts as ints. The text views are found
 * through the activity, so both readers need the fragment's view to be attached, as it is by
 * onStart.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class me_fragment extends Fragment {

    @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.me_fragment, container, false);
        // Each button only starts an activity with no extras and gets no result back; changes made
        // there appear here through the onStart refresh when the user returns.
        Button me_fragment_bendi_fohaoguanli = (Button) rootView.findViewById(R.id.me_fragment_bendi_fohaoguanli);
        me_fragment_bendi_fohaoguanli.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //跳转到fohaoguanli的activity
                Intent intent = new Intent(getActivity(), fohaoguanli.class);
                startActivity(intent);
            }
        });
        Button me_fragment_bendi_shuliangtongji = (Button) rootView.findViewById(R.id.me_fragment_bendi_shuliangtongji);
        me_fragment_bendi_shuliangtongji.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //跳转到activity_shuliangtongji的activity
                Intent intent = new Intent(getActivity(), activity_shuliangtongji.class);
                startActivity(intent);
            }
        });
        Button btn_set_meirimubiao = (Button) rootView.findViewById(R.id.me_fragment_btn_set_meirimubiao);
        btn_set_meirimubiao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //进入每日目标设置页面
                Intent intent = new Intent(getActivity(), setmeirimubiao.class);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        Public.ganggangshifoujinrusetmeirimubiao=true;
        Public.ganggangshifoujinrusetmeirimubiao=false;
        //现在的时间
        android.icu.util.Calendar c = android.icu.util.Calendar.getInstance();
        int mDay = c.get(android.icu.util.Calendar.DAY_OF_MONTH);
        int mMonth = c.get(android.icu.util.Calendar.MONTH);
        int mYear = c.get(android.icu.util.Calendar.YEAR);

        readfohaodatelist_1(mYear,(mMonth+1),mDay,1);
        duqumeirimubiao();
        super.onStart();
    }


    /**
     * Rewrites the today-statistics view from scratch for the given date, and mMonth must already
     * be 1-based. For each name in the day's free list it reads a string count, and for each name
     * in the day's list-count list an int count. It prints "name: count" and skips zero or missing
     * counts; an empty day list prints the no-record line instead.
     */
    public void readfohaodatelist_1(int mYear, int mMonth, int mDay, int mode) {

        SharedPreferences fojishudatelist_shuju = this.getActivity().getSharedPreferences("fohaojishu_date_list", Context.MODE_PRIVATE);
        SharedPreferences fohaojishu_shuju = this.getActivity().getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);
        SharedPreferences fojingdatelist_shuju = this.getActivity().getSharedPreferences("fojingdatelist", Context.MODE_PRIVATE);
        SharedPreferences fojingshuliang_shuju = this.getActivity().getSharedPreferences("bendi_fojing_shuliang", Context.MODE_PRIVATE);

        // This string is the key part shared by every store read below, e.g. year/1/5 plus the
        // eight "|" plus the item name.
        String mtime = mYear+"/"+mMonth +"/"+ mDay;

        String tempfohaolist = fojishudatelist_shuju.getString("fohaodatelist"+mtime, "");
        String tempfojinglist = fojingdatelist_shuju.getString("fojingdatelist"+mtime, "");
        TextView me_fragment_jinritongji_nologin = (TextView) this.getActivity().findViewById(R.id.me_fragment_jinritongji_nologin);
        // Cleared first so repeated starts do not stack old lines.
        me_fragment_jinritongji_nologin.setText("");
        me_fragment_jinritongji_nologin.append("[今日统计]"+"\n");
        me_fragment_jinritongji_nologin.append("[自由计数]"+"\n");
        if (tempfohaolist.equals("")){
            me_fragment_jinritongji_nologin.append("今天没有记录"+"\n");
        }else {
            // split keeps duplicates, so a name stored twice in the day list is printed twice.
            String tempfohaolist_array[] = tempfohaolist.split("&&&");
            for (String temp1 : tempfohaolist_array) {
                // A missing key defaults to "0", which the check below treats like a stored zero,
                // so items listed for the day but never counted are left out.
                String tempshuliang = fohaojishu_shuju.getString(mtime + "||||||||" + temp1, "0");
                if (!tempshuliang.equals("0")) {
                    me_fragment_jinritongji_nologin.append(temp1 + ": " + tempshuliang + "\n");
                }
            }
        }

        me_fragment_jinritongji_nologin.append("[列表计数]"+"\n");
        if (tempfojinglist.equals("")){
            me_fragment_jinritongji_nologin.append("今天没有记录"+"\n");
        }else {
            String tempfojinglist_array[] = tempfojinglist.split("&&&");
            for (String temp1 : tempfojinglist_array) {
                // 获取指定名称的值
                int tempshuliang = fojingshuliang_shuju.getInt(mtime + "||||||||" + temp1, 0);
                if (tempshuliang!=0) {
                    me_fragment_jinritongji_nologin.append(temp1 + ": " + tempshuliang + "\n");
                }

            }
        }

    }

    /**
     * Rebuilds the daily-goal view: for each goal item in the free and list categories it prints
     * "name: today/goal", then marks the whole day done only if every count reaches its goal.
     */
    public void duqumeirimubiao () {
        SharedPreferences sh_meirimubiao = this.getActivity().getSharedPreferences("meirimubiao", Context.MODE_PRIVATE);
        SharedPreferences sh_meirimubiao_shuliang = this.getActivity().getSharedPreferences("meirimubiao_shuliang", Context.MODE_PRIVATE);
        TextView me_fragment_tv_meirimubiao = (TextView) this.getActivity().findViewById(R.id.me_fragment_tv_meirimubiao);
        me_fragment_tv_meirimubiao.setText("");
        me_fragment_tv_meirimubiao.append("[每日目标]"+"\n");
        // Placeholder header; it is swapped for the done or not-done label at the end, because the
        // overall result is known only after every item is checked.
        me_fragment_tv_meirimubiao.append("[完成情况:]"+"\n");
        String tempfohaolist = sh_meirimubiao.getString("meirimubiao_fohao", "");
        String tempfojinglist = sh_meirimubiao.getString("meirimubiao_fojing", "");
        // Starts true, so with no goals set in either category the header reads as done.
        boolean quanbuwancheng = true;

        //自由计数设置每日目标的显示
        if (tempfohaolist.equals("")) {

        }else{
            me_fragment_tv_meirimubiao.append("[自由计数]"+"\n");
            String tempfohaolist_array[] = tempfohaolist.split("&&&");
            SharedPreferences fohaojishu_shuju = this.getActivity().getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);
            //现在的时间
            android.icu.util.Calendar c = android.icu.util.Calendar.getInstance();
            int mDay = c.get(android.icu.util.Calendar.DAY_OF_MONTH);
            int mMonth = c.get(android.icu.util.Calendar.MONTH);
            int mYear = c.get(android.icu.util.Calendar.YEAR);
            String time = mYear+"/"+(mMonth+1) +"/"+ mDay;

            for (String temp1 : tempfohaolist_array) {
                // Goals are keyed by item name alone in one store shared by both categories, so a
                // free item and a list item with the same name share a goal. A missing goal reads
                // as 0, which any count meets; a stored value that is not a decimal integer makes
                // Integer.valueOf throw.
                String meirimubiaoshuliang = sh_meirimubiao_shuliang.getString(temp1, "0");
                int meirimubiaoshuliang_int = Integer.valueOf(meirimubiaoshuliang);

                String tempshuliang = fohaojishu_shuju.getString(time+ "||||||||" + temp1, "0");
                int tempshuliang_int = Integer.valueOf(tempshuliang);
                // E.g. a count of 60 with a goal of 100 prints "name: 60/100", and the check below
                // then marks the day not done.
                me_fragment_tv_meirimubiao.append(temp1+": "+tempshuliang_int+"/"+meirimubiaoshuliang_int+"\n");
                if (tempshuliang_int<meirimubiaoshuliang_int){
                    quanbuwancheng = false;
                }
            }

        }
        //列表计数追加每日目标显示
        if (!tempfojinglist.equals("")) {
            me_fragment_tv_meirimubiao.append("[列表计数]"+"\n");
            String tempfojinglist_array[] = tempfojinglist.split("&&&");
            SharedPreferences fojingshuliang_shuju = this.getActivity().getSharedPreferences("bendi_fojing_shuliang", Context.MODE_PRIVATE);
            //现在的时间
            android.icu.util.Calendar c = android.icu.util.Calendar.getInstance();
            int mDay = c.get(android.icu.util.Calendar.DAY_OF_MONTH);
            int mMonth = c.get(android.icu.util.Calendar.MONTH);
            int mYear = c.get(android.icu.util.Calendar.YEAR);
            // Built in the same unpadded year/month/day form as above, so the keys match the ones
            // the counting screens store.
            String time = mYear+"/"+(mMonth+1) +"/"+ mDay;

            for (String temp1 : tempfojinglist_array) {
                String meirimubiaoshuliang = sh_meirimubiao_shuliang.getString(temp1, "0");
                int meirimubiaoshuliang_int = Integer.valueOf(meirimubiaoshuliang);

                // Unlike the statistics view, zero counts are still printed here so every goal
                // shows its progress.
                int tempshuliang = fojingshuliang_shuju.getInt(time+ "||||||||" + temp1, 0);
                int tempshuliang_int = tempshuliang;
                me_fragment_tv_meirimubiao.append(temp1+": "+tempshuliang_int+"/"+meirimubiaoshuliang_int+"\n");
                if (tempshuliang_int<meirimubiaoshuliang_int){
                    quanbuwancheng = false;
                }
            }
        }
        if (quanbuwancheng){
            // The whole current text is read back before the header line is replaced, so setText
            // keeps every appended item line.
            String wenben = me_fragment_tv_meirimubiao.getText().toString();
            wenben = wenben.replace("[完成情况:]"+"\n","[完成情况: 已完成]"+"\n");
            me_fragment_tv_meirimubiao.setText(wenben);
        }else {
            String wenben = me_fragment_tv_meirimubiao.getText().toString();
            wenben = wenben.replace("[完成情况:]"+"\n","[完成情况: 未完成]"+"\n");
            me_fragment_tv_meirimubiao.setText(wenben);
        }

    }

}
