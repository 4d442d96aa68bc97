/*
 * Holds process-wide state as static fields that other classes read and write directly, with no
 * synchronization. Values last only as long as the process and start from the defaults below. Many
 * lists come in pairs: per their notes, the first takes raw query results and the second keeps an
 * ordered or de-duplicated copy. The kshd_* integers carry a clicked row index from one screen to
 * the next. The class also offers getWebCon, a blocking fetch of a URL's text, and showMsg, which
 * reuses a single Toast.
 */
package com.calneza.tiantianjishu;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Public {

    static String DataBaseName="mydb.db";
    static String linshi_edit_jihua_name="";
    /**
     * Starts null and holds its view for the life of the process, so code reading it relies on
     * some screen having set it first.
     */
    static TextView jhjs_running_tv_msg;
    static boolean ganggangshifoujinrusetmeirimubiao=false;
    static List<String> list_meirimubiao_fohao = new ArrayList<String>(); //存放佛号（取集合数据）
    static List<String> list_meirimubiao_fohao2 = new ArrayList<String>(); //存放佛号（制作第二个有序集合，只存放不重复的字符串，去重）
    static List<String> list_meirimubiao_fojing = new ArrayList<String>(); //存放佛经数据（取集合数据）
    static List<String> list_meirimubiao_fojing2 = new ArrayList<String>(); //存放佛经（装有顺序）
    static List<String> list2_meirimubiao = new ArrayList<String>();   //制作第二个有序集合（最后确保每条记录不重复）
    static List<Integer> list_meirimubiao_shuliang =new ArrayList<Integer>(); //每日目标数量（取集合数据）
    static List<Integer> list2_meirimubiao_shuliang =new ArrayList<Integer>(); //每日目标数量（装有顺序的）
    static List<String> list_fojingjishu =new ArrayList<String>(); //存放佛经数据（取集合数据）
    static List<String> list2_fojingjishu =new ArrayList<String>(); //存放佛经（装有顺序）
    static List<String> list_zongshujishu =new ArrayList<String>(); //存放总数数据（取集合数据）
    static List<String> list2_zongshujishu =new ArrayList<String>(); //存放总数（装有顺序）

    /**
     * Defaults to 0, so a reader that runs before any click sees the first row.
     */
    static int kshd=0;//存放点击列表的哪一行
    static List<String > list =new ArrayList<>();
    static List<String > list2 =new ArrayList<>();
    static List<String> list_jhnf_edit_add=new ArrayList<String>(); //计划 -编辑：添加项
    static List<String> list_jhnf_edit_add2=new ArrayList<String>(); //计划 -编辑:添加项

    static List<String> list_add_jihua_item_linshi = new ArrayList<String>(); //计划 - 新增：存放新增项 (主要是新增页使用)
    static boolean jihualist_edit_mode =false;//计划：编辑模式 (主要是新增页使用)
    static Vibrator mvb;
    static int kshd_meirimubiao;//每日目标：用于存放kshd ：全局变量用于传值
    static int kshd_fojingjishu;//佛经计数：用于存放kshd ：全局变量用于传值
    static int kshd_zongshujishu;//总数计数：用于存放kshd ：全局变量用于传值
    static int kshd_jhnf_edit_add;//计划-编辑：用于存放kshd ：全局变量用于传值
    static int kshd_jhjs_edit_and_start;//计划执行-编辑&开始：用于存放kshd ：全局变量用于传值

    static String shuliangtongji_calendar_select_riqi;
    static String shuliangtongji_calendar_select_type;

    static Integer fojingjishu;
    static Integer zongshujishu;
    static String BackColor = "#a15b15";

    static List<Integer> list_fojingjishu_shuliang = new ArrayList<>();
    static List<Integer> list2_fojingjishu_shuliang = new ArrayList<Integer>();
    static MediaPlayer mediaPlayer;

    static Menu menu;

    /**
     * These three parts and the count below are read by NotificationClickReceiver, which
     * concatenates them without padding.
     */
    static int auto_jishu_shengyu_h;//自动计数-剩余：时
    static int auto_jishu_shengyu_m;//自动计数-剩余：分
    static int auto_jishu_shengyu_s;//自动计数-剩余：秒
    static int auto_jishu_shengyu_amount;//自动计数-剩余：次
    static int auto_jishu_dangqian_jiange;//自动计数-当前：间隔
    static TextView tv_auto_jishu;
    static View view_zyjishu;
    /**
     * Static activity reference. It stays null until that activity assigns it.
     */
    static MainActivity MainActivity_this ;//用于获取MainActivity文件内所有全局对象
    static String xieyi_type = "";
    /**
     * NotificationClickReceiver compares this with "倒计数". The empty default is therefore treated
     * as time mode there.
     */
    static String auto_jishu_daojishi_or_daojishu="";
    /**
     * "t" means running and "f" paused. NotificationClickReceiver flips it and checks only for
     * "t".
     */
    static String zhuangtai = "f";
    static Activity activity_jhjs_running;
    static View linshiview ;
    static boolean click_sound_switch = false;
    static String click_sound_type ="木鱼";
    static boolean daojishumoshi = false;
    static boolean autojishumoshi = false;
    static boolean tuodongzhuangtai = false;
    static boolean ganggangshifoujinru_zongshujishu_ziyouquanping = false;
    static String dangqian_fragment = "自由计数";//标记：当前进入的那个fragment
    static boolean ganggangshifoutianjia_liebiaojishu_item=false;//是否添加了新条目
    static boolean auto_jishu_sound_switch = false;
    static String jhjs_edit_and_start_planname = "";// 接收列表点击的名称（未去掉：数量）

    static List<String> list_jhnf_edit_and_start=new ArrayList<String>();//存放选中的 jihua-name (经过处理的，没有：数量)
    static List<String> list_jhnf_edit_and_start2=new ArrayList<String>(); //计划 -第二集合
    static String edit_and_start_select_item_name = "";
    static String jhjs_running_plan_name ="";

    static List<List_content_jhjs_running> jhjs_running_list = new ArrayList<>();// 存放计划内容
    static List<String> item_name_list =new ArrayList<>();// 存放jhnf首界面各项名称

    static String jhnf_addnewjh_select_itemname_to_settings = "";
    static boolean jhjs_zhuangtai = false;//计划：正在运行状态：初始值否
    static String additem___new_jh_or_edit_and_start="";//新增项：理由：新增或编辑&开始(决定那个插入那个待插入)
    static List<String> jhjs_plan_list =new ArrayList<>();//存放所有计划名称（包含（n:m）后缀）
    static boolean shifourun_plan_running = false;

    /**
     * Reads the whole response line by line and joins the lines with no separator, so "a\nb" comes
     * back as "ab". The call blocks, and Android refuses network access on the main thread. No
     * exception is thrown to the caller: the exception's text is appended to whatever was read and
     * returned like content.
     */
    public static String getWebCon(String urlString) {
        StringBuffer sb = new StringBuffer();
        // try-with-resources closes the reader, and with it the URL stream, on both success and
        // failure.
        try(BufferedReader in = new BufferedReader(new InputStreamReader(
                    new URL(urlString).openStream()))){
            String inputLine;
            while ((inputLine = in.readLine()) != null)
            {
                sb.append(inputLine);
            }
        }catch(Exception ex){
            // Any lines read before the failure stay in front of the exception text.
            sb.append(ex.toString());
            System.err.println(ex);
        }
        return sb.toString();
    }
    /**
     * One shared instance, so a new message replaces the text of the current toast instead of
     * queueing a second one.
     */
    public static Toast mToast ;
    /**
     * An instance method that only touches static state. The Toast made on the first call, with
     * that call's context, serves all later messages.
     */
    public void showMsg(Context mContext, String msg) {
        if(mToast == null) {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        } else {
            mToast.setText(msg);
        }
        mToast.show();}

}
