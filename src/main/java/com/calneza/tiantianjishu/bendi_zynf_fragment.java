/*
 * Runs a tap counter for the item picked in a spinner and stores its counts in SharedPreferences
 * by day, month, year and all time. onCreateView loads the stored name lists, then wires the hint,
 * the countdown label, the touch counters and the spinner. It then calls chushihua_autojishu,
 * which sets up the auto-count label and starts Auto_jishu_Service when auto counting is switched
 * on. Each touch calls jishu, which won't count while that service runs; otherwise it reloads the
 * five lists, raises four counters and records new names and dates through the baocun methods. The
 * duqu and baocun methods are paired by preference file and key, and they join and split lists on
 * "&&&".
 */
package com.calneza.tiantianjishu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.util.Calendar;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The five list fields hold stored name or date lists. They are refilled from SharedPreferences
 * before each use, and jishu writes them back only through the matching baocun method.
 */
public class bendi_zynf_fragment extends Fragment {
    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public bendi_zynf_fragment(){

    }
    /**
     * Names of items counted today, saved under "fohaodatelist" plus a date such as "2024/3/5" in
     * the "fohaojishu_date_list" file.
     */
    List<String> fohaodatelist=new ArrayList<>();
    /**
     * Names counted this year, saved under "jinnianfohaodatelist" plus the year in the
     * "fohaojishu_date_list" file.
     */
    List<String> jinnianfohaodatelist=new ArrayList<>();
    /**
     * Names counted this month. Unlike the day and year lists, this one is saved in the
     * "fohaojishu" file.
     */
    List<String> benyuefohaodatelist=new ArrayList<>();
    /**
     * Names counted at any time, saved under the single key "quanbufohaodatelist" in the
     * "fohaojishu" file.
     */
    List<String> quanbufohaodatelist=new ArrayList<>();
    /**
     * Dates in "year/month/day" form on which anything was counted. readquanbushuju walks this
     * list to reach each day's counts.
     */
    List<String> nianfojilulist=new ArrayList<>();
    /**
     * Kept so jishu can rename menu item 1 when a countdown reaches zero. It stays null until
     * onCreateOptionsMenu has run.
     */
    Menu menu2;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment, and
        // menu2 stays null.
        setHasOptionsMenu(true);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The same menu is also published in Public.menu so code outside this fragment can change
        // its items.
        Public.menu =menu;
        this.menu2=menu;
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The lists are filled before any view is wired, so touches and selections start from data
        // for the current date.
        duqufohaodatelist();
        duqujinnianfohaodatelist();
        duqubenyuefohaodatelist();
        duququanbufohaodatelist();
        duqunianfojilulist();
        // The count views use four preference files: "default" for the hint and auto-count
        // settings, "fohao" for the selection, "fohaojishu" for counts and "default2" for the
        // countdown.
        SharedPreferences default_sp = getActivity().getSharedPreferences("default", Context.MODE_PRIVATE);
        final SharedPreferences.Editor default_spe = default_sp.edit();
        final SharedPreferences fohao_sp = getActivity().getSharedPreferences("fohao", Context.MODE_PRIVATE);
        final SharedPreferences fohaojishu_sp = getActivity().getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);
        final SharedPreferences default2_sp = getActivity().getSharedPreferences("default2", Context.MODE_PRIVATE);
        ///加载布局
        View rootView = inflater.inflate(R.layout.bendi_zynf_fragment, container, false);
        final TextView bendi_zynf_fragment_jishuqi_tishi = (TextView) rootView.findViewById(R.id.bendi_zynf_fragment_jishuqi_tishi);
        // An empty value means the hint was never dismissed. Any other value leaves the hint's
        // visibility as the layout sets it.
        String shifouguanbiduozhijishutishi = default_sp.getString("shifouguanbiduozhijishutishi", "");
        if(shifouguanbiduozhijishutishi.equals("")){
            bendi_zynf_fragment_jishuqi_tishi.setVisibility(View.VISIBLE);
            bendi_zynf_fragment_jishuqi_tishi.setText("提示: 点击右上角可打开多功能菜单\n省力功能: 可以多指计数,可将中指和食指都放在屏幕上,然后动食指即可计数(点击关闭提示)");
        }
        bendi_zynf_fragment_jishuqi_tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The neutral button "确定" closes the hint for good. The positive button, labelled
                // "取消", has a null listener, so it only dismisses the dialog.
                new AlertDialog.Builder(getContext())
                        .setTitle("确定关闭提示吗")
                        .setIcon(android.R.drawable.sym_def_app_icon)
                        .setNeutralButton("确定", new DialogInterface.OnClickListener()//水平按钮-确定
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                bendi_zynf_fragment_jishuqi_tishi.setVisibility(View.GONE);
                                default_spe.putString("shifouguanbiduozhijishutishi", "Y");
                                // commit writes synchronously, so the "Y" flag is on disk before
                                // the toast shows and before the next onCreateView reads it.
                                default_spe.commit();
                                Toast.makeText(getContext(),"已关闭",Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setPositiveButton("取消", null)
                        .show();
            }
        });
        final TextView bendi_zynf_fragment_jishuqi = (TextView) rootView.findViewById(R.id.bendi_zynf_fragment_jishuqi);
        final TextView bendi_zynf_fragment_jishuqi_fujiaxinxi = (TextView) rootView.findViewById(R.id.bendi_zynf_fragment_jishuqi_fujiaxinxi);
        // When "倒计数模式" in "default2" is "开启", Public.daojishumoshi is set for jishu to check on
        // every count. The remaining number is shown, for example "倒计数\n10".
        final String daojishumoshijihuozhuangtai=default2_sp.getString("倒计数模式", "关闭");
        if(daojishumoshijihuozhuangtai.equals("开启")) {
            Public.daojishumoshi = true;
            String daojishushuliang = default2_sp.getString("倒计数数量", "0");
            bendi_zynf_fragment_jishuqi_fujiaxinxi.setText("倒计数\n" + daojishushuliang);
            bendi_zynf_fragment_jishuqi_fujiaxinxi.setVisibility(View.VISIBLE);
        }else if(default2_sp.getString("自动计数模式", "关闭").equals("开启")){
            Toast.makeText(getContext(), "当前为自动计数模式,无法操作", Toast.LENGTH_SHORT).show();
        }
        // Public.zhuangtai mirrors the stored pause state. "是" maps to "t", and any other value,
        // including a missing key, maps to "f". The auto-count label's click listener flips it.
        String auto_jishu_zhuangtai =default_sp.getString("auto_jishu_zhuangtai", "");
        if (auto_jishu_zhuangtai.equals("是")) {
            Public.zhuangtai="t";
        } else {
            Public.zhuangtai="f";
        }
        //如果开启自动计数模式,spinner和计数器则不绑定
        if(!Public.autojishumoshi) {
            // The spinner is looked up inside rootView here, while jishu looks it up through the
            // activity, so both must refer to the same view.
            final Spinner spinner = (Spinner) rootView.findViewById(R.id.bendi_zynf_fragment_mainSpinner);
            // The extra-info label counts touches too, so touching the countdown text also counts.
            bendi_zynf_fragment_jishuqi_fujiaxinxi.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Masking the action lets ACTION_POINTER_DOWN, a second finger landing, count
                    // as well as the first finger. Each new finger down counts once, which is what
                    // the multi-finger hint above describes. Returning false leaves the event
                    // to the rest of the view's handling.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        //多点触控事件
                        case MotionEvent.ACTION_POINTER_DOWN:
                            jishu();
                            break;
                        //主触控点事件
                        case MotionEvent.ACTION_DOWN:
                            jishu();
                            break;
                    }
                    return false;
                }
            });
            // This is the main counter view. It uses the same dispatch as the label above: one
            // jishu call for each finger that lands.
            bendi_zynf_fragment_jishuqi.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        //多点触控事件
                        case MotionEvent.ACTION_POINTER_DOWN:
                            jishu();
                            break;
                        //主触控点事件
                        case MotionEvent.ACTION_DOWN:
                            jishu();
                            break;
                    }
                    return false;
                }
            });
            // The empty click listener makes the view clickable. Its onTouchEvent then consumes
            // ACTION_DOWN, so the rest of the gesture, including later ACTION_POINTER_DOWN events,
            // keeps reaching the touch listener even though that listener returns false.
            bendi_zynf_fragment_jishuqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
            // This empty listener makes the extra-info label clickable for the same reason, so
            // second fingers on it are still seen.
            bendi_zynf_fragment_jishuqi_fujiaxinxi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
        });
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selection is saved under "bendi_fohao_spinner_dangqianxuanzhong" in the
                // "fohao" file and committed at once, so the chosen item is on disk before today's
                // count is read.
                final SharedPreferences.Editor fohao_spe = fohao_sp.edit();
                String fohao = spinner.getSelectedItem().toString();
                //将当前选中的佛号保存起来
                fohao_spe.putString("bendi_fohao_spinner_dangqianxuanzhong", fohao);
                fohao_spe.commit();

                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);//日
                int month = calendar.get(Calendar.MONTH);//月
                int year = calendar.get(Calendar.YEAR);//年
                // Calendar.MONTH is zero-based, so 1 is added. On 5 March 2024 the key is
                // "2024/3/5", and with item "A" the count key becomes "2024/3/5||||||||A".
                String key_jishudate = year + "/" + (month + 1) + "/" + day;
                final String key_jinri = key_jishudate + "||||||||" + spinner.getSelectedItem().toString();
                // jishu writes counts as decimal text. A missing key reads as "0", so an item
                // never counted today shows 0.
                int jishushuliang = Integer.parseInt(fohaojishu_sp.getString(key_jinri, "0"));
                bendi_zynf_fragment_jishuqi.setText(jishushuliang + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        }
        // Auto-count setup runs whether or not manual counting was wired above.
        chushihua_autojishu(rootView);
        // The root view is published in Public.view_zyjishu so code outside this fragment can
        // reach these views.
        Public.view_zyjishu=rootView;
        return rootView;
    }
    public void chushihua_autojishu(View rootView){
        // The editor is captured by the click listener below, which writes the pause state "是" or
        // "否" under "auto_jishu_zhuangtai".
        SharedPreferences default_sp = getActivity().getSharedPreferences("default", Context.MODE_PRIVATE);
        final SharedPreferences.Editor default_spe = default_sp.edit();
        final TextView bendi_zynf_fragment_jishuqi_auto_jishu=(TextView)rootView.findViewById(R.id.bendi_zynf_fragment_jishuqi_auto_jishu);

        bendi_zynf_fragment_jishuqi_auto_jishu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click flips the state: "t" pauses, and anything else resumes. The label is
                // rebuilt from the remaining values in Public, so it shows the service's latest
                // figures and not the values read at setup.
                if(Public.zhuangtai.equals("t")){
                    Public.zhuangtai = "f";
                    default_spe.putString("auto_jishu_zhuangtai", "否");
                    //先判断是倒计时还是计次,再显示对应的剩余量
                    if (Public.auto_jishu_daojishi_or_daojishu.equals("倒计时")) {
                        bendi_zynf_fragment_jishuqi_auto_jishu.setText("[自动计数已暂停][单击继续]\n剩余时间: " + Public.auto_jishu_shengyu_h + ":" + Public.auto_jishu_shengyu_m + ":" + Public.auto_jishu_shengyu_s + "\n间隔" + Public.auto_jishu_dangqian_jiange + "秒");
                    } else {
                        bendi_zynf_fragment_jishuqi_auto_jishu.setText("[自动计数已暂停][单击继续]\n剩余次数: " + Public.auto_jishu_shengyu_amount + "\n间隔" + Public.auto_jishu_dangqian_jiange + "秒");
                    }
                }else{
                    Public.zhuangtai = "t";
                    default_spe.putString("auto_jishu_zhuangtai", "是");
                    if (Public.auto_jishu_daojishi_or_daojishu.equals("倒计时")) {
                        bendi_zynf_fragment_jishuqi_auto_jishu.setText("[自动计数已开启][单击暂停]\n剩余时间: " + Public.auto_jishu_shengyu_h + ":" + Public.auto_jishu_shengyu_m + ":" + Public.auto_jishu_shengyu_s + "\n间隔" + Public.auto_jishu_dangqian_jiange + "秒");
                    } else {
                        bendi_zynf_fragment_jishuqi_auto_jishu.setText("[自动计数已开启][单击暂停]\n剩余次数: " + Public.auto_jishu_shengyu_amount + "\n间隔" + Public.auto_jishu_dangqian_jiange + "秒");
                    }
                }
                // One commit covers both branches, so the stored state always matches
                // Public.zhuangtai after a click.
                default_spe.commit();
            }
        });
        // Only "是" shows the label and starts the service. Any other value leaves the label as the
        // layout defines it and starts nothing.
        String  auto_jishu_swich=default_sp.getString("auto_jishu_swich","");
        if(auto_jishu_swich.equals("是")){
            // The stored pause state chooses between "单击暂停" and "单击继续" in the label text below.
            String auto_jishu_zhuangtai_dangqian=default_sp.getString("auto_jishu_zhuangtai","");

            //获取间隔
            String auto_jishu_time_jiange_str=default_sp.getString("auto_jishu_time_jiange","3");
            // Integer.valueOf throws NumberFormatException on non-numeric text, so these
            // preferences must hold decimal strings. The default interval is 3 seconds.
            Public.auto_jishu_dangqian_jiange=Integer.valueOf(auto_jishu_time_jiange_str);

            //获取计数方式(倒计时|倒计数)
            Public.auto_jishu_daojishi_or_daojishu =default_sp.getString("auto_jishu_daojishu_or_daojishi","倒计时");
            //如果为倒计时模式
            if(Public.auto_jishu_daojishi_or_daojishu.equals("倒计时")){
                // With the defaults 0, 5 and 0 the label reads "剩余时间: 0:5:0". The parts are joined
                // without zero padding.
                String auto_jishu_shengyu_h_str=default_sp.getString("auto_jishu_shengyu_h","0");
                Public.auto_jishu_shengyu_h=Integer.valueOf(auto_jishu_shengyu_h_str);

                String auto_jishu_shengyu_m_str=default_sp.getString("auto_jishu_shengyu_m","5");
                Public.auto_jishu_shengyu_m=Integer.valueOf(auto_jishu_shengyu_m_str);

                String auto_jishu_shengyu_s_str=default_sp.getString("auto_jishu_shengyu_s","0");
                Public.auto_jishu_shengyu_s=Integer.valueOf(auto_jishu_shengyu_s_str);

                //先判断是暂停还是开启,根据原来是否开启显示单击继续或单击暂停
                if(auto_jishu_zhuangtai_dangqian.equals("是")) {
                    bendi_zynf_fragment_jishuqi_auto_jishu.setText("[自动计数已开启][单击暂停]\n剩余时间: " + Public.auto_jishu_shengyu_h + ":" + Public.auto_jishu_shengyu_m + ":" + Public.auto_jishu_shengyu_s + "\n间隔"+Public.auto_jishu_dangqian_jiange+"秒");
                }else{
                    bendi_zynf_fragment_jishuqi_auto_jishu.setText("[自动计数已暂停][单击继续]\n剩余时间: " + Public.auto_jishu_shengyu_h + ":" + Public.auto_jishu_shengyu_m + ":" + Public.auto_jishu_shengyu_s + "\n间隔"+Public.auto_jishu_dangqian_jiange+"秒");
                }
            }else{
                // For a count-limited run only the remaining amount is loaded; its default is 0.
                String auto_jishu_shengyu_amount_str=default_sp.getString("auto_jishu_shengyu_amount","0");
                Public.auto_jishu_shengyu_amount=Integer.valueOf(auto_jishu_shengyu_amount_str);
                //先判断是暂停还是开启,根据原来是否开启显示单击继续或单击暂停
                if(auto_jishu_zhuangtai_dangqian.equals("是")){
                    bendi_zynf_fragment_jishuqi_auto_jishu.setText("[自动计数已开启][单击暂停]\n剩余次数: "+Public.auto_jishu_shengyu_amount+"\n间隔"+Public.auto_jishu_dangqian_jiange+"秒");
                }else{
                    bendi_zynf_fragment_jishuqi_auto_jishu.setText("[自动计数已暂停][单击继续]\n剩余次数: "+Public.auto_jishu_shengyu_amount+"\n间隔"+Public.auto_jishu_dangqian_jiange+"秒");
                }
            }
            bendi_zynf_fragment_jishuqi_auto_jishu.setVisibility(View.VISIBLE);
            //加载自动计数服务
            boolean running = isServiceRunning(getContext());
            if (!running) {
                Intent s=new Intent(getContext(),Auto_jishu_Service.class);
                getActivity().startService(s);
            }
        }
    }
    //判断服务是否在运转
    public static boolean isServiceRunning(Context context){
        // Asks ActivityManager for its list of running services and compares each entry's class
        // name with the fully qualified name of Auto_jishu_Service.
        ActivityManager activityManager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfo=activityManager.getRunningServices(Integer.MAX_VALUE);
        // A null or empty list is treated as not running.
        if (serviceInfo==null||serviceInfo.size()==0){
            return false;
        }
        for (int i=0;i<serviceInfo.size();i++){
            if (serviceInfo.get(i).service.getClassName().equals(Auto_jishu_Service.class.getName())){
                return true;
            }

        }
        return false;
    }


    /**
     * This releases the shared player and then replaces it with a new one built from the raw
     * resource. Any exception is logged and swallowed, so a sound failure never stops the count.
     */
    private void play(int shengyin) {
        try {

            //释放播放器
            Public.mediaPlayer.release();
            //根据raw资源id创建播放器
            Public.mediaPlayer = MediaPlayer.create(getContext(), shengyin);
            Public.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("err", e.getMessage());
        }
    }
    //计数
    public void jishu() {
        // The spinner and counter views are found through the activity, so this works only while
        // the fragment's views are attached. A null selection means there is nothing to count, and
        // nothing is written.
        Spinner spinner=(Spinner)getActivity().findViewById(R.id.bendi_zynf_fragment_mainSpinner);
        if(spinner.getSelectedItem()==null) {
            Toast.makeText(getContext(), "没有计数项目,请先添加计数项目", Toast.LENGTH_SHORT).show();
        }else {
            // Manual counts are refused while the auto-count service runs, so the two never write
            // the same counters at once. Public.MainActivity_this is used as the context for the
            // check.
            if(isServiceRunning(Public.MainActivity_this)){
                Toast.makeText(getContext(),"自动计数进行中,无法手动计数",Toast.LENGTH_SHORT).show();
            }else {
                // Sound plays only when the switch is on, and only for "木鱼" or "口哨". Any other
                // type stays silent.
                if (Public.click_sound_switch) {
                    if (Public.click_sound_type.equals("木鱼")) {
                        play(R.raw.muyu);
                    }
                    if (Public.click_sound_type.equals("口哨")) {
                        play(R.raw.koushao);
                    }
                }

                //佛号计数存放名称为:key-value:|||||||||佛号名称-计数                佛号集合名称为fohaojishu
                final SharedPreferences fohaojishu_sp = getActivity().getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);
                final SharedPreferences default2_sp = getActivity().getSharedPreferences("default2", Context.MODE_PRIVATE);

                // Two views are looked up here: tv shows the new daily total, and the extra-info
                // label shows the countdown.
                TextView tv = (TextView) getActivity().findViewById(R.id.bendi_zynf_fragment_jishuqi);
                TextView bendi_zynf_fragment_jishuqi_fujiaxinxi = (TextView) getActivity().findViewById(R.id.bendi_zynf_fragment_jishuqi_fujiaxinxi);
                if (spinner.getCount() == 0) {
                    tv.setText("-");
                }
                //每次计数前重新读取列表:跨过零点后读新日期的列表,也带上自动计数和计划计数刚写入的项目和日期
                duqufohaodatelist();
                duqujinnianfohaodatelist();
                duqubenyuefohaodatelist();
                duququanbufohaodatelist();
                duqunianfojilulist();
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);//日
                int month = calendar.get(Calendar.MONTH);//月
                int year = calendar.get(Calendar.YEAR);//年

                // On 5 March 2024 with item "A" the keys are "2024/3/5" for the date list,
                // "2024||||||||A" for the year, "2024|||3||||||||A" for the month, the bare "A"
                // for all time and "2024/3/5||||||||A" for today.
                String key_ribie = year + "/" + (month + 1) + "/" + day;//和nianfo_liebiao对应
                String key_jinnian = year + "||||||||" + spinner.getSelectedItem().toString();
                String key_benyue = year + "|||" + (month + 1) + "||||||||" + spinner.getSelectedItem().toString();
                String key_quanbu = spinner.getSelectedItem().toString();
                final String key_jinri = key_ribie + "||||||||" + spinner.getSelectedItem().toString();

                //读取该日期的总共佛号次数
                int jishushuliang = Integer.parseInt(fohaojishu_sp.getString(key_jinri, "0"));
                jishushuliang = jishushuliang + 1;
                //加载到app上
                tv.setText(jishushuliang + "");
                // A single editor collects every counter write and commits them all together at
                // the end. The list saves inside the baocun methods commit on their own, before
                // that.
                final SharedPreferences.Editor fohaojishu_spe = fohaojishu_sp.edit();
                fohaojishu_spe.putString(key_jinri, jishushuliang + "");

                //修改今年次数
                if (jinnianfohaodatelist.contains(spinner.getSelectedItem().toString())) {
                    //佛号还在,获取佛号名称  修改其计数
                    int jinnianfojishu_shuliang = Integer.valueOf(fohaojishu_sp.getString(key_jinnian, "0")) + 1;
                    fohaojishu_spe.putString(key_jinnian, jinnianfojishu_shuliang + "");
                } else {
                    //佛号不在集合里面  则添加进集合 并且+1次数
                    jinnianfohaodatelist.add(spinner.getSelectedItem().toString());
                    baocunjinnianfohaodatelist();
                    int jinnianfojishu_shuliang = Integer.valueOf(fohaojishu_sp.getString(key_jinnian, "0")) + 1;
                    fohaojishu_spe.putString(key_jinnian, jinnianfojishu_shuliang + "");

                }
                //修改本月次数
                if (benyuefohaodatelist.contains(spinner.getSelectedItem().toString())) {
                    //佛号还在,获取佛号名称  修改其计数
                    int benyuefojishu_shuliang = Integer.valueOf(fohaojishu_sp.getString(key_benyue, "0")) + 1;
                    fohaojishu_spe.putString(key_benyue, benyuefojishu_shuliang + "");
                } else {
                    //佛号不在集合里面  则添加进集合
                    benyuefohaodatelist.add(spinner.getSelectedItem().toString());
                    baocunbenyuefohaodatelist();
                    int benyuefojishu_shuliang = Integer.valueOf(fohaojishu_sp.getString(key_benyue, "0")) + 1;
                    fohaojishu_spe.putString(key_benyue, benyuefojishu_shuliang + "");
                }
                //修改全部次数
                if (quanbufohaodatelist.contains(spinner.getSelectedItem().toString())) {
                    //佛号还在,获取佛号名称  修改其计数
                    int quanbufojishu_shuliang = Integer.valueOf(fohaojishu_sp.getString(key_quanbu, "0")) + 1;
                    fohaojishu_spe.putString(key_quanbu, quanbufojishu_shuliang + "");
                } else {
                    //佛号不在集合里面  则添加进集合
                    quanbufohaodatelist.add(spinner.getSelectedItem().toString());
                    baocunquanbufohaodatelist();
                    int quanbufojishu_shuliang = Integer.valueOf(fohaojishu_sp.getString(key_quanbu, "0")) + 1;
                    fohaojishu_spe.putString(key_quanbu, quanbufojishu_shuliang + "");
                }


                //修改每日次数
                if (!nianfojilulist.contains(key_ribie)) {
                    //日期不存在  添加进念佛的全部数据
                    nianfojilulist.add(key_ribie);
                    baocunnianfojilulist();
                }
                //如果fohaojishu里面不存在 则直接将日期和数量插入
                if (fohaodatelist.contains(spinner.getSelectedItem().toString())) {
                    //佛号还在,获取佛号名称  修改其计数
                    fohaojishu_spe.putString(key_jinri, jishushuliang + "");
                } else {
                    //佛号不在集合里面  则添加进集合
                    fohaodatelist.add(spinner.getSelectedItem().toString());
                    baocunfohaodatelist();
                    fohaojishu_spe.putString(key_jinri, jishushuliang + "");
                }
                // commit applies all the counter writes above in one synchronous step.
                fohaojishu_spe.commit();
                final SharedPreferences.Editor default2_spe = default2_sp.edit();
                // In countdown mode every count lowers "倒计数数量" by one. A stored 3 becomes 2 and
                // shows "倒计数\n2"; a stored 1 becomes 0 and ends the countdown.
                if (Public.daojishumoshi) {
                    String daojishushuliang_str = default2_sp.getString("倒计数数量", "0");
                    int daojishushuliang_int = Integer.valueOf(daojishushuliang_str);
                    daojishushuliang_int = daojishushuliang_int - 1;
                    if (daojishushuliang_int == 0) {
                        //将设置清零
                        //提示震动
                        Public.mvb.vibrate(new long[]{0, 1000, 200, 1000}, -1);
                        bendi_zynf_fragment_jishuqi_fujiaxinxi.setVisibility(View.GONE);
                        // Menu item 1 gets back its "开启倒计数模式" title; this needs menu2 to be set.
                        menu2.getItem(1).setTitle("开启倒计数模式");
                        // The count and the mode are reset together and Public.daojishumoshi is
                        // cleared, so the next count is not in countdown mode and the next
                        // onCreateView does not turn it back on.
                        default2_spe.putString("倒计数数量", "0");
                        default2_spe.putString("倒计数模式", "关闭");
                        Public.daojishumoshi = false;
                    } else {
                        //将数量设置存放到SharedPerferences
                        default2_spe.putString("倒计数数量", daojishushuliang_int + "");
                        bendi_zynf_fragment_jishuqi_fujiaxinxi.setText("倒计数\n" + daojishushuliang_int);
                    }
                    // Both countdown branches write to default2_spe, so one commit after them
                    // covers either case.
                    default2_spe.commit();
                }
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////
    public void duqufohaodatelist() {

        SharedPreferences fohaojishu_date_list_sp = getActivity().getSharedPreferences("fohaojishu_date_list", Context.MODE_PRIVATE);

        // The list is cleared first, so calling this again replaces its contents instead of adding
        // to them.
        fohaodatelist.clear();
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);//日
        int month = calendar.get(Calendar.MONTH);//月
        int year = calendar.get(Calendar.YEAR);//年
        String key_jishudate = year + "/" + (month + 1) + "/" + day;
        // The key depends on today's date, so after midnight this reads a new list, which is empty
        // until the first count of that day.
        String liebiao_str = fohaojishu_date_list_sp.getString("fohaodatelist" + key_jishudate, "");
        // An empty stored string leaves the list empty. Otherwise it is split on "&&&", so "A&&&B"
        // gives the names A and B, and a name that contains "&&&" would come back as two names.
        if (!liebiao_str.equals("")) {
            //有每日的佛号集合时
            String[] liebiao_str_fenge = liebiao_str.split("&&&");
            for (String mfohaoriqi : liebiao_str_fenge) {
                fohaodatelist.add(mfohaoriqi);
            }
        }
    }
    //读取今年的佛号集合
    public void duqujinnianfohaodatelist() {

        // Clears the year list and refills it from the string saved for the current year, split on
        // "&&&" in the same way as the daily list.
        jinnianfohaodatelist.clear();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);//年
        String key_jishudate = year + "";
        // The year list is read from "fohaojishu_date_list" under "jinnianfohaodatelist" plus the
        // year, for example "jinnianfohaodatelist2024", where baocunjinnianfohaodatelist writes it.
        String liebiao_str = getActivity().getSharedPreferences("fohaojishu_date_list", Context.MODE_PRIVATE).getString("jinnianfohaodatelist" + key_jishudate, "");

        if (!liebiao_str.equals("")) {
            //有今年的佛号集合时
            String[] liebiao_str_fenge = liebiao_str.split("&&&");
            for (String mfohaoriqi : liebiao_str_fenge) {
                jinnianfohaodatelist.add(mfohaoriqi);
            }
        }
    }
    //读取本月的佛号集合
    public void duqubenyuefohaodatelist() {
        // The month list lives in the "fohaojishu" file, not "fohaojishu_date_list", to match
        // where baocunbenyuefohaodatelist writes it.
        SharedPreferences fohaojishu_date_list_sp2 = getActivity().getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);

        benyuefohaodatelist.clear();
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);//月
        int year = calendar.get(Calendar.YEAR);//年
        // The month list is read under the key baocunbenyuefohaodatelist writes, e.g.
        // "benyuefohaodatelist2024|||||3".
        String liebiao_str = fohaojishu_date_list_sp2.getString("benyuefohaodatelist" + year + "|||||" + (month + 1), "");
        if (!liebiao_str.equals("")) {
            //有本月的佛号集合时
            String[] liebiao_str_fenge = liebiao_str.split("&&&");
            for (String mfohaoriqi : liebiao_str_fenge) {
                benyuefohaodatelist.add(mfohaoriqi);
            }
        }
    }
    //读取全部的佛号集合
    public void duququanbufohaodatelist() {
        // Reads the all-time list from the "fohaojishu" file; this key does not change with the
        // date.
        SharedPreferences fohaojishu_date_list_sp2 = getActivity().getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);

        quanbufohaodatelist.clear();
        // The all-time list is read under the bare key "quanbufohaodatelist", which
        // baocunquanbufohaodatelist writes.
        String liebiao_str = fohaojishu_date_list_sp2.getString("quanbufohaodatelist", "");
        if (!liebiao_str.equals("")) {
            //有全部的佛号集合时
            String[] liebiao_str_fenge = liebiao_str.split("&&&");
            for (String mfohaoriqi : liebiao_str_fenge) {
                quanbufohaodatelist.add(mfohaoriqi);
            }
        }
    }


    //读取每日集合
    public void duqunianfojilulist() {
        SharedPreferences fohaojishu_sp = getActivity().getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);


        nianfojilulist.clear();
        // Dates are read from the "fohaojishu" file under "nianfojilulist", as
        // baocunnianfojilulist writes them.
        String liebiao_str = fohaojishu_sp.getString("nianfojilulist", "");
        if (!liebiao_str.equals("")) {
            //有念佛日期集合时
            String[] liebiao_str_fenge = liebiao_str.split("&&&");
            for (String mfohaoriqi : liebiao_str_fenge) {
                nianfojilulist.add(mfohaoriqi);
            }
        }
    }
    public void baocunfohaodatelist(){
        // Each name is printed to standard output before the list is joined.
        String[] mingcheng_array = fohaodatelist.toArray(new String[fohaodatelist.size()]);
        for (String name : mingcheng_array) {
            System.out.println(name);
        }
        String liebiao_str = "";
        SharedPreferences fohaojishu_date_list_sp = getActivity().getSharedPreferences("fohaojishu_date_list", Context.MODE_PRIVATE);
        int i = 0;
        // An empty list is saved as an empty string, and the duqu methods read that back as an
        // empty list.
        if (fohaodatelist.size() == 0) {
            fohaodatelist.clear();
        } else if (fohaodatelist.size() == 1) {
            // One or more names are joined with "&&&" between them, so ["A", "B", "C"] is saved as
            // "A&&&B&&&C".
            liebiao_str = fohaodatelist.get(0);
        } else {
            for (String k : fohaodatelist) {
                if (i == 0) {
                    liebiao_str = k;

                } else {
                    liebiao_str = liebiao_str + "&&&" + k;
                }
                i++;
            }
        }
        SharedPreferences.Editor fohaojishu_date_list_spe = fohaojishu_date_list_sp.edit();
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);//日
        int month = calendar.get(Calendar.MONTH);//月
        int year = calendar.get(Calendar.YEAR);//年
        // The date uses the same "year/month/day" form as duqufohaodatelist and the key_ribie key
        // in jishu, so the saved list is found again the same day.
        String s = year + "/" + (month + 1) + "/" + day;

        fohaojishu_date_list_spe.putString("fohaodatelist" + s, liebiao_str);
        fohaojishu_date_list_spe.commit();
    }
    //保存今年佛号数据
    public void baocunjinnianfohaodatelist(){
        // Joins the year list the same way as the daily list and saves it under
        // "jinnianfohaodatelist" plus the year in the "fohaojishu_date_list" file.
        String[] mingcheng_array = jinnianfohaodatelist.toArray(new String[jinnianfohaodatelist.size()]);
        for (String name : mingcheng_array) {
            System.out.println(name);
        }
        String liebiao_str = "";
        SharedPreferences fohaojishu_date_list_sp = getActivity().getSharedPreferences("fohaojishu_date_list", Context.MODE_PRIVATE);
        int i = 0;
        if (jinnianfohaodatelist.size() == 0) {
            jinnianfohaodatelist.clear();
        } else if (jinnianfohaodatelist.size() == 1) {
            liebiao_str = jinnianfohaodatelist.get(0);
        } else {
            for (String k : jinnianfohaodatelist) {
                if (i == 0) {
                    liebiao_str = k;

                } else {
                    liebiao_str = liebiao_str + "&&&" + k;
                }
                i++;
            }
        }
        SharedPreferences.Editor fohaojishu_date_list_spe = fohaojishu_date_list_sp.edit();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);//年
        String s = year+"";

        fohaojishu_date_list_spe.putString("jinnianfohaodatelist" + s, liebiao_str);
        fohaojishu_date_list_spe.commit();
    }
    //保存本月佛号数据
    public void baocunbenyuefohaodatelist(){
        String[] mingcheng_array = benyuefohaodatelist.toArray(new String[benyuefohaodatelist.size()]);
        for (String name : mingcheng_array) {
            System.out.println(name);
        }
        String liebiao_str = "";
        // The month list is written to the "fohaojishu" file, which is where
        // duqubenyuefohaodatelist reads it.
        SharedPreferences fohaojishu_date_list_sp = getActivity().getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);
        int i = 0;
        if (benyuefohaodatelist.size() == 0) {
            benyuefohaodatelist.clear();
        } else if (benyuefohaodatelist.size() == 1) {
            liebiao_str = benyuefohaodatelist.get(0);
        } else {
            for (String k : benyuefohaodatelist) {
                if (i == 0) {
                    liebiao_str = k;

                } else {
                    liebiao_str = liebiao_str + "&&&" + k;
                }
                i++;
            }
        }
        SharedPreferences.Editor fohaojishu_date_list_spe = fohaojishu_date_list_sp.edit();
        Calendar calendar = Calendar.getInstance();
        //月
        int month = calendar.get(Calendar.MONTH);
        //年
        int year = calendar.get(Calendar.YEAR);

        // For March 2024 the key is "benyuefohaodatelist2024|||||3". Five pipes sit between year
        // and month here, while the count keys in jishu use three.
        fohaojishu_date_list_spe.putString("benyuefohaodatelist"+year+"|||||"+(month+1), liebiao_str);
        fohaojishu_date_list_spe.commit();
    }
    //保存全部佛号数据
    public void baocunquanbufohaodatelist(){
        String[] mingcheng_array = quanbufohaodatelist.toArray(new String[quanbufohaodatelist.size()]);
        for (String name : mingcheng_array) {
            System.out.println(name);
        }
        String liebiao_str = "";
        // The all-time list is joined with "&&&" like the others and saved in the "fohaojishu"
        // file.
        SharedPreferences fohaojishu_date_list_sp = getActivity().getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);
        int i = 0;
        if (quanbufohaodatelist.size() == 0) {
            quanbufohaodatelist.clear();
        } else if (quanbufohaodatelist.size() == 1) {
            liebiao_str = quanbufohaodatelist.get(0);
        } else {
            for (String k : quanbufohaodatelist) {
                if (i == 0) {
                    liebiao_str = k;

                } else {
                    liebiao_str = liebiao_str + "&&&" + k;
                }
                i++;
            }
        }
        SharedPreferences.Editor fohaojishu_date_list_spe = fohaojishu_date_list_sp.edit();

        // A single fixed key is used, so each save replaces the whole all-time list.
        fohaojishu_date_list_spe.putString("quanbufohaodatelist", liebiao_str);
        fohaojishu_date_list_spe.commit();
    }

    //保存全部日期集合
    public void baocunnianfojilulist() {
        // The date list has no debug printing. It is joined with "&&&" and saved under
        // "nianfojilulist" in the "fohaojishu" file.
        String liebiao_str = "";
        SharedPreferences fohaojishu_date_list_sp = getActivity().getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);
        int i = 0;
        if (nianfojilulist.size() == 0) {
            nianfojilulist.clear();
        } else if (nianfojilulist.size() == 1) {
            liebiao_str = nianfojilulist.get(0);
        } else {
            for (String k : nianfojilulist) {
                if (i == 0) {
                    liebiao_str = k;

                } else {
                    liebiao_str = liebiao_str + "&&&" + k;
                }
                i++;
            }
        }
        SharedPreferences.Editor fohaojishu_date_list_spe = fohaojishu_date_list_sp.edit();
        fohaojishu_date_list_spe.putString("nianfojilulist", liebiao_str);
        fohaojishu_date_list_spe.commit();
    }

    public void readquanbushuju() {
        // Builds a text listing every counting date followed by each item's count for that day,
        // one entry per line.
        String data_string="";
        for (String mnianfojilu : nianfojilulist) {
            // Each entry comes from key_ribie in jishu, so it always splits on "/" into exactly
            // year, month and day. Rejoining them gives the same key again.
            String[] mnianfojilu_fenge = mnianfojilu.split("/");
            String mnian = mnianfojilu_fenge[0];
            String myue = mnianfojilu_fenge[1];
            String mri = mnianfojilu_fenge[2];
            final SharedPreferences fohaojishu_date_list_sp = getActivity().getSharedPreferences("fohaojishu_date_list", Context.MODE_PRIVATE);
            final SharedPreferences fohaojishu_sp = getActivity().getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);
            //存放fohaodatelist的key值
            String key_ribie = mnian + "/" + myue + "/" + mri;
            data_string=data_string+key_ribie+"\n";

            if (!mnianfojilu.equals("")) {
                // For each date, that day's name list is read and split on "&&&".
                String[] liebiao_str_fenge = fohaojishu_date_list_sp.getString("fohaodatelist" + key_ribie, "").split("&&&");
                for (String mfohaoriqi : liebiao_str_fenge) {
                    //读取该日期的各佛号的次数
                    String key_value = key_ribie + "||||||||" + mfohaoriqi;
                    // Each line shows an item's count for the day. For "2024/3/5" with list
                    // "A&&&B" this adds "2024/3/5", then "A: 42" and "B: 0" if B has no stored
                    // count.
                    data_string=data_string+mfohaoriqi + ": " + fohaojishu_sp.getString(key_value, "0")+"\n";
                }
            }
        }
    }
}
