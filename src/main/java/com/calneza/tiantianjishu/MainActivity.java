package com.calneza.tiantianjishu;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        Public.MainActivity_this = this;
        Public.mvb = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        Public.mediaPlayer = new MediaPlayer();
        SharedPreferences default_sp = getSharedPreferences("default", Context.MODE_PRIVATE);
        Public.BackColor = default_sp.getString("BackgroundColor", Public.BackColor);
        //自由计数页面的视图每次生成时: 绑定自动计数文字,填充Spinner
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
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
        if (savedInstanceState == null) {
            qiehuan(Public.dangqian_fragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从自由计数项目管理回来时刷新Spinner
        SharedPreferences default_sp = getSharedPreferences("default", Context.MODE_PRIVATE);
        if (default_sp.getString("ganggangshifoujinrufohaoguanlijiemian", "").equals("Y")) {
            Spinner spinner = findViewById(R.id.bendi_zynf_fragment_mainSpinner);
            if (spinner != null) {
                shuaxinSpinner(spinner);
            }
            default_sp.edit().putString("ganggangshifoujinrufohaoguanlijiemian", "N").commit();
        }
    }

    //切换页面
    public void qiehuan(String name) {
        Fragment fragment;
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
        Public.dangqian_fragment = name;
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, fragment).commitNow();
        invalidateOptionsMenu();
    }

    //用"default"里的bendi_fohao填充自由计数的Spinner,并选中上次选中的项目
    public void shuaxinSpinner(Spinner spinner) {
        String bendi_fohao = getSharedPreferences("default", Context.MODE_PRIVATE).getString("bendi_fohao", "");
        List<String> fohaolist = new ArrayList<>();
        if (!bendi_fohao.equals("")) {
            fohaolist.addAll(Arrays.asList(bendi_fohao.split("&&&")));
        }
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, fohaolist));
        String dangqianxuanzhong = getSharedPreferences("fohao", Context.MODE_PRIVATE).getString("bendi_fohao_spinner_dangqianxuanzhong", "");
        if (fohaolist.contains(dangqianxuanzhong)) {
            spinner.setSelection(fohaolist.indexOf(dangqianxuanzhong));
        }
    }

    public void getHandler(Handler handler) {
        handler_zongshujishu = handler;
    }

    public void getHandler2(Handler handler) {
        handler_liebiaojishu = handler;
    }
}
