/*
 * Hosts the app's five pages in one fragment container and drives them through statics in Public
 * and SharedPreferences. qiehuan swaps the fragment and records the page name in
 * Public.dangqian_fragment. onCreateOptionsMenu reads that name to build each page's menu, and
 * onOptionsItemSelected dispatches on the titles it added. Menu actions open dialogs that write
 * the "default" and "default2" preferences and then refresh views: directly by id, through the
 * Handlers the list pages register, or through the free-count fragment's chushihua_autojishu. A
 * fragment lifecycle callback refills the free-count Spinner each time that page's view is
 * created.
 */
package com.calneza.tiantianjishu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * 首页: 下方五个按钮切换 自由计数/列表计数/总数计数/计划计数/我 五个页面
 */
public class MainActivity extends AppCompatActivity {

    Handler handler_zongshujishu;//总数计数页面的Handler(what==2刷新)
    Handler handler_liebiaojishu;//列表计数页面的Handler(what==1刷新)

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Stores this activity, the vibrator service and a new MediaPlayer in Public's static
        // fields; each creation of the activity replaces the previous player object.
        Public.MainActivity_this = this;
        Public.mvb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        Public.mediaPlayer = new MediaPlayer();
        SharedPreferences default_sp = getSharedPreferences("default", Context.MODE_PRIVATE);
        // A saved background color overrides Public.BackColor; the static's current value is the
        // fallback when nothing is saved.
        Public.BackColor = default_sp.getString("BackgroundColor", Public.BackColor);
        //自由计数页面的视图每次生成时: 绑定自动计数文字,填充Spinner
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
                // Only the free-count fragment is handled; because this runs on every view
                // creation, a page rebuilt by qiehuan gets a fresh auto-count TextView reference
                // and Spinner adapter.
                if (f instanceof bendi_zynf_fragment) {
                    Public.tv_auto_jishu = v.findViewById(R.id.bendi_zynf_fragment_jishuqi_auto_jishu);
                    shuaxinSpinner(v.findViewById(R.id.bendi_zynf_fragment_mainSpinner));
                }
            }
        }, false);
        findViewById(R.id.btn_main_ziyoujishu).setOnClickListener(v -> qiehuan("自由计数"));
        findViewById(R.id.btn_main_liebiaojishu).setOnClickListener(v -> qiehuan("列表计数"));
        findViewById(R.id.btn_main_zongshujishu).setOnClickListener(v -> qiehuan("总数计数"));
        findViewById(R.id.btn_main_jihuajishu).setOnClickListener(v -> qiehuan("计划计数"));
        findViewById(R.id.btn_main_wo).setOnClickListener(v -> qiehuan("我"));
        // On a fresh launch the page named in Public.dangqian_fragment opens; after recreation the
        // FragmentManager restores the fragment from the saved state, so replacing it here would
        // build a second copy.
        if (savedInstanceState == null) {
            qiehuan(Public.dangqian_fragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从自由计数项目管理回来时刷新Spinner
        SharedPreferences default_sp = getSharedPreferences("default", Context.MODE_PRIVATE);
        // A "Y" flag triggers one refresh, then it is reset to "N", so later resumes do not
        // rebuild the Spinner again.
        if (default_sp.getString("ganggangshifoujinrufohaoguanlijiemian", "").equals("Y")) {
            Spinner spinner = findViewById(R.id.bendi_zynf_fragment_mainSpinner);
            // findViewById gives null while another page is showing; the refresh is then skipped,
            // but the flag is still cleared.
            if (spinner != null) {
                shuaxinSpinner(spinner);
            }
            default_sp.edit().putString("ganggangshifoujinrufohaoguanlijiemian", "N").commit();
        }
    }

    //切换页面
    public void qiehuan(String name) {
        //已在这个页面时不再重建(新旧页面的控件id相同,会互相找错)
        if (name.equals(Public.dangqian_fragment) && getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) != null) {
            return;
        }
        Fragment fragment;
        // Any name not matched below, including "自由计数", falls to the free-count page.
        if (name.equals("列表计数")) {
            fragment = new fragment_liebiaojishu();
        } else if (name.equals("总数计数")) {
            fragment = new fragment_zongshujishu();
        } else if (name.equals("计划计数")) {
            fragment = new bendi_jhnf_fragment();
        } else if (name.equals("我")) {
            fragment = new me_fragment();
        } else {
            fragment = new bendi_zynf_fragment();
        }
        // The name is recorded before invalidateOptionsMenu, so the rebuilt menu matches the new
        // page.
        Public.dangqian_fragment = name;
        // commitNow replaces synchronously, so the new fragment's views can be found by id as soon
        // as this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).commitNow();
        invalidateOptionsMenu();
    }

    //用"default"里的bendi_fohao填充自由计数的Spinner,并选中上次选中的项目
    public void shuaxinSpinner(Spinner spinner) {
        // The project names are one string joined by "&&&"; splitting "" would give one empty
        // entry, so an empty string is treated as no projects.
        String bendi_fohao = getSharedPreferences("default", Context.MODE_PRIVATE).getString("bendi_fohao", "");
        List<String> fohaolist = new ArrayList<>();
        if (!bendi_fohao.equals("")) {
            fohaolist.addAll(Arrays.asList(bendi_fohao.split("&&&")));
        }
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fohaolist));
        // The last selection is read from the "fohao" file, not from "default"; a saved name that
        // is no longer in the list leaves the Spinner at its first entry.
        String dangqianxuanzhong = getSharedPreferences("fohao", Context.MODE_PRIVATE).getString("bendi_fohao_spinner_dangqianxuanzhong", "");
        if (fohaolist.contains(dangqianxuanzhong)) {
            spinner.setSelection(fohaolist.indexOf(dangqianxuanzhong));
        }
    }

    //右上角菜单: 按当前页面添加
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on each invalidateOptionsMenu, so the titles follow the
        // current page and the saved mode values.
        menu.clear();
        if (Public.dangqian_fragment.equals("自由计数")) {
            menu.add("计数音效");
            //标题由倒计数模式和自动计数模式是否开启决定(bendi_zynf_fragment按下标1和2修改)
            menu.add(getSharedPreferences("default2", Context.MODE_PRIVATE).getString("倒计数模式", "关闭").equals("开启") ? "关闭倒计数模式" : "开启倒计数模式");
            menu.add(getSharedPreferences("default", Context.MODE_PRIVATE).getString("auto_jishu_swich", "").equals("是") ? "关闭自动计数模式" : "开启自动计数模式");
        } else if (Public.dangqian_fragment.equals("列表计数")) {
            menu.add("添加项目");
        } else if (Public.dangqian_fragment.equals("总数计数")) {
            menu.add("添加列表项目");
            menu.add("全屏模式");
        } else if (Public.dangqian_fragment.equals("计划计数")) {
            menu.add("添加计划");
        } else {
            menu.add("设置");
            menu.add("备份与加载");
            menu.add("软件使用说明");
            menu.add("用户协议");
            menu.add("隐私政策");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Dispatch is by title text, so each title here must match exactly what
        // onCreateOptionsMenu added; the open and close forms of a mode are separate titles with
        // opposite actions.
        String title = item.getTitle().toString();
        if (title.equals("计数音效")) {
            shezhiyinxiao();
        } else if (title.equals("开启倒计数模式")) {
            kaiqidaojishu();
        } else if (title.equals("关闭倒计数模式")) {
            // The extra-info view is found by id here; this title is offered only while the
            // free-count page is the current page.
            getSharedPreferences("default2", Context.MODE_PRIVATE).edit().putString("倒计数模式", "关闭").commit();
            Public.daojishumoshi = false;
            findViewById(R.id.bendi_zynf_fragment_jishuqi_fujiaxinxi).setVisibility(View.GONE);
            invalidateOptionsMenu();
        } else if (title.equals("开启自动计数模式")) {
            kaiqiautojishu();
        } else if (title.equals("关闭自动计数模式")) {
            // Stops Auto_jishu_Service, saves "否" so the menu offers the enable title again, and
            // hides the auto-count text bound by the lifecycle callback.
            stopService(new Intent(this, Auto_jishu_Service.class));
            getSharedPreferences("default", Context.MODE_PRIVATE).edit().putString("auto_jishu_swich", "否").commit();
            Public.tv_auto_jishu.setVisibility(View.GONE);
            invalidateOptionsMenu();
        } else if (title.equals("添加项目")) {
            // The key names the "&&&"-joined list in "default"; what 1 goes to the list-count
            // Handler and what 2 goes to the total-count Handler.
            tianjiaxiangmu("bendi_fojing", handler_liebiaojishu, 1);
        } else if (title.equals("添加列表项目")) {
            tianjiaxiangmu("zongshujishu", handler_zongshujishu, 2);
        } else if (title.equals("全屏模式")) {
            startActivity(new Intent(this, zongshujishu_ziyouquanpingmoshi.class));
        } else if (title.equals("添加计划")) {
            //清空上一个新计划留下的项目
            Public.list_jhnf_edit_add.clear();
            startActivity(new Intent(this, jhnf_addnewjh.class));
        } else if (title.equals("设置")) {
            startActivity(new Intent(this, settings.class));
        } else if (title.equals("备份与加载")) {
            startActivity(new Intent(this, yunduantongbu.class));
        } else if (title.equals("软件使用说明")) {
            startActivity(new Intent(this, ruanjianshiyongshuoming.class));
        } else if (title.equals("用户协议") || title.equals("隐私政策")) {
            // Both titles open xieyi; the only difference between them is the title left in
            // Public.xieyi_type.
            Public.xieyi_type = title;
            startActivity(new Intent(this, xieyi.class));
        } else {
            // Titles not listed here go to the superclass, and its result is returned.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    //计数音效: 关闭/木鱼/口哨
    public void shezhiyinxiao() {
        final String[] yinxiao = {"关闭", "木鱼", "口哨"};
        new AlertDialog.Builder(this).setTitle("计数音效")
                .setIcon(android.R.drawable.sym_def_app_icon)
                .setItems(yinxiao, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 ("关闭") turns click and auto-count sound off and leaves the
                        // stored sound type as it was; choosing 1 or 2 turns both on, keeps the
                        // name in Public.click_sound_type and saves it as auto_jishu_sound_type.
                        Public.click_sound_switch = which != 0;
                        Public.auto_jishu_sound_switch = which != 0;
                        if (which != 0) {
                            Public.click_sound_type = yinxiao[which];
                            getSharedPreferences("default", Context.MODE_PRIVATE).edit().putString("auto_jishu_sound_type", yinxiao[which]).commit();
                        }
                    }
                }).show();
    }

    //输入数字的对话框: 数字不小于1时交给queding,否则提示tishi
    private void shuruShuzi(String title, String moren, final String tishi, final IntConsumer queding) {
        final EditText et = new EditText(this);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Number input limited to 7 digits stays at or below 9999999, so Integer.valueOf cannot
        // overflow an int.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
        et.setText(moren);
        new AlertDialog.Builder(this).setTitle(title)
                .setIcon(android.R.drawable.sym_def_app_icon)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String s = et.getText().toString();
                        // An empty field counts as 0, so empty and "0" both show the tishi toast;
                        // "05" parses to 5 and is accepted.
                        int shuzi = s.equals("") ? 0 : Integer.valueOf(s);
                        if (shuzi < 1) {
                            Toast.makeText(MainActivity.this, tishi, Toast.LENGTH_SHORT).show();
                        } else {
                            // Callers chain dialogs through queding: shezhishuliang hands off to
                            // shezhijiange from here, which opens the next dialog.
                            queding.accept(shuzi);
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    //开启倒计数模式: 输入倒计数数量
    public void kaiqidaojishu() {
        // The amount is saved as a string in "default2" together with the mode flag, mirrored in
        // Public.daojishumoshi, and shown on two lines; entering 108 shows "倒计数" above "108".
        shuruShuzi("请输入倒计数数量", "", "倒计数不能小于1", shuliang -> {
            getSharedPreferences("default2", Context.MODE_PRIVATE).edit().putString("倒计数模式", "开启").putString("倒计数数量", shuliang + "").commit();
            Public.daojishumoshi = true;
            TextView fujiaxinxi = findViewById(R.id.bendi_zynf_fragment_jishuqi_fujiaxinxi);
            fujiaxinxi.setText("倒计数\n" + shuliang);
            fujiaxinxi.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        });
    }

    //开启自动计数模式: 选择倒计时或倒计数,设置时间或数量,再设置间隔
    public void kaiqiautojishu() {
        final String[] fangshi = {"倒计时", "倒计数"};
        new AlertDialog.Builder(this).setTitle("自动计数方式")
                .setIcon(android.R.drawable.sym_def_app_icon)
                .setItems(fangshi, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // One Editor is created here and passed down the dialog chain; only
                        // shezhijiange commits it, so cancelling any later step saves none of the
                        // chosen values.
                        SharedPreferences.Editor editor = getSharedPreferences("default", Context.MODE_PRIVATE).edit();
                        editor.putString("auto_jishu_daojishu_or_daojishi", fangshi[which]);
                        // which 0 is "倒计时" and asks for a time; 1 is "倒计数" and asks for an amount.
                        if (which == 0) {
                            shezhishijian(editor);
                        } else {
                            shezhishuliang(editor);
                        }
                    }
                }).show();
    }

    //倒计时: 设置时分秒
    private void shezhishijian(final SharedPreferences.Editor editor) {
        View view_set_time = getLayoutInflater().inflate(R.layout.dialog_autojishu_set_time, null);
        final NumberPicker number_shi = view_set_time.findViewById(R.id.dialog_autojishu_set_time_np_shi);
        final NumberPicker number_fen = view_set_time.findViewById(R.id.dialog_autojishu_set_time_np_fen);
        final NumberPicker number_second = view_set_time.findViewById(R.id.dialog_autojishu_set_time_np_second);
        // Hours go up to 99, minutes and seconds up to 59; the minimum stays at NumberPicker's
        // default of 0.
        number_shi.setMaxValue(99);
        number_fen.setMaxValue(59);
        number_second.setMaxValue(59);
        new AlertDialog.Builder(this).setTitle("请设置倒计时")
                .setIcon(android.R.drawable.sym_def_app_icon)
                .setView(view_set_time)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // All three values are non-negative, so the sum is 0 only when all are 0;
                        // for example, 0:0:1 passes.
                        if (number_shi.getValue() + number_fen.getValue() + number_second.getValue() == 0) {
                            Toast.makeText(MainActivity.this, "时分秒不能都为0", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Values are stored as unpadded decimal strings; 1 h 0 min 5 s gives "1",
                        // "0" and "5".
                        editor.putString("auto_jishu_shengyu_h", number_shi.getValue() + "");
                        editor.putString("auto_jishu_shengyu_m", number_fen.getValue() + "");
                        editor.putString("auto_jishu_shengyu_s", number_second.getValue() + "");
                        shezhijiange(editor);
                    }
                }).show();
    }

    //倒计数: 设置数量
    private void shezhishuliang(final SharedPreferences.Editor editor) {
        shuruShuzi("请设置倒计数", "", "倒计数不能小于1", shuliang -> {
            editor.putString("auto_jishu_shengyu_amount", shuliang + "");
            shezhijiange(editor);
        });
    }

    //设置间隔后开启自动计数
    private void shezhijiange(final SharedPreferences.Editor editor) {
        // The interval dialog is prefilled with "3"; values under 1 are refused by shuruShuzi.
        shuruShuzi("请设置间隔(秒)", "3", "间隔不能小于1秒", jiange -> {
            editor.putString("auto_jishu_time_jiange", jiange + "");
            // The switch and state flags and Public.zhuangtai are all set before the single commit
            // that also saves the earlier steps' values.
            editor.putString("auto_jishu_swich", "是");
            editor.putString("auto_jishu_zhuangtai", "是");
            editor.commit();
            Public.zhuangtai = "t";
            // The container fragment is cast to the free-count page; this dialog chain starts from
            // a menu item offered only on that page.
            bendi_zynf_fragment fragment = (bendi_zynf_fragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            fragment.chushihua_autojishu(fragment.getView());
            invalidateOptionsMenu();
        });
    }

    //添加项目: key为"default"里存放项目的键,添加后发送what给对应页面刷新
    public void tianjiaxiangmu(final String key, final Handler handler, final int what) {
        final EditText et = new EditText(this);
        // "确定" is wired to the negative button and "取消" to the positive one, so pressing buttons
        // by constant needs BUTTON_NEGATIVE to add.
        new AlertDialog.Builder(this).setTitle("请输入")
                .setIcon(android.R.drawable.sym_def_app_icon)
                .setView(et)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = et.getText().toString();
                        SharedPreferences sh = getSharedPreferences("default", Context.MODE_PRIVATE);
                        String liebiao = sh.getString(key, "");
                        // An empty name closes the dialog with no message and no save.
                        if (name.equals("")) {
                            return;
                        }
                        // With an empty stored list the split gives one empty entry, which the
                        // empty-name return above has already ruled out.
                        if (Arrays.asList(liebiao.split("&&&")).contains(name)) {
                            Toast.makeText(MainActivity.this, "存在重复", Toast.LENGTH_SHORT).show();
                        } else if (name.contains("&&&")) {
                            Toast.makeText(MainActivity.this, "请不要出现\" &&&\"", Toast.LENGTH_SHORT).show();
                        } else {
                            // The first item is stored alone and later ones are appended after
                            // "&&&"; adding "经" then "论" gives "经&&&论". The message is sent only
                            // after the commit.
                            sh.edit().putString(key, liebiao.equals("") ? name : liebiao + "&&&" + name).commit();
                            handler.sendEmptyMessage(what);
                        }
                    }
                }).setPositiveButton("取消", null).show();
    }

    /**
     * Keeps the Handler that tianjiaxiangmu messages with what 2 after adding a total-count item;
     * each call replaces the previous one.
     */
    public void setHandler_zongshujishu(Handler handler) {
        handler_zongshujishu = handler;
    }

    /**
     * Keeps the Handler that tianjiaxiangmu messages with what 1 after adding a list-count item.
     */
    public void setHandler_liebiaojishu(Handler handler) {
        handler_liebiaojishu = handler;
    }
}
