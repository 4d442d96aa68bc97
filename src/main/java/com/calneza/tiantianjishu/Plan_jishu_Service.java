/*
 * Runs a saved counting plan in the background. A Runnable on a main-thread Handler ticks once a
 * second and walks through the items in Public.item_name_list, repeating each item the number of
 * times stored for it. An item is either a timer that counts hours, minutes and seconds down, or a
 * count that drops by one at the end of each interval of ticks. Each interval end can play a sound
 * and, when the plan records data, add one to the day, month, year and all-time tallies through
 * ziyou_jishu or liebiao_jishu. Tallies and name lists live in SharedPreferences; the duqu methods
 * load the lists into the fields from "&&&"-joined strings, and the baocun methods write them
 * back. Static Public fields carry state shared with the running screen: the pause flag, the
 * status TextView, the activity closed at the end, and the MediaPlayer.
 */
package com.calneza.tiantianjishu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.icu.util.Calendar;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

public class Plan_jishu_Service extends Service {
	RemoteViews rv1 = null;
	NotificationManager manager;
	Notification notification;
	/**
	 * Plan-wide switch read once in onCreate. When false, interval ends still play their sound but
	 * no tally is written.
	 */
	Boolean jilu_jishu_swich;
	boolean zhanshiok;
	boolean suopingjishi;
	/**
	 * In-memory copies of the free-count name lists for today, this year, this month and all time,
	 * plus the list of dates with any count. Each is refilled by its duqu method before use and
	 * written back whole by its baocun method.
	 */
	List<String> fohaodatelist = new ArrayList<>();
	List<String> jinnianfohaodatelist = new ArrayList<>();
	List<String> benyuefohaodatelist = new ArrayList<>();
	List<String> quanbufohaodatelist = new ArrayList<>();
	List<String> nianfojilulist = new ArrayList<>();// 记录念佛日期的list
	/**
	 * Together with the three lists below, the same four scopes for list-mode counting, filled and
	 * saved by the fojing duqu and baocun methods.
	 */
	List<String> fojingdatelist = new ArrayList<String>(); // 当日诵过的佛经列表

	List<String> quanbufojingdatelist = new ArrayList<String>(); // 全部诵过的佛经列表
	List<String> jinnianfojingdatelist = new ArrayList<String>(); // 本年诵过的佛经列表
	List<String> benyuefojingdatelist = new ArrayList<>();// 本月诵过的佛经列表
	/**
	 * Per-item settings, reloaded whenever the plan moves to an item or starts a repeat. "是" turns
	 * the sound on, and sound_type picks 木鱼 or 口哨. dangqian_item_jishu_type is "倒计时" for a timer
	 * and anything else for a count. ziyou_or_liebiao picks the tally method.
	 */
	String jishu_sound_swich;
	String sound_type;
	String dangqian_item_name;
	String dangqian_item_jishu_type;
	String ziyou_or_liebiao;
	String dangqian_jishu_name;
	/**
	 * jiange is the item's interval in ticks, which are seconds. dangqian_jiange counts that
	 * interval down and is reset to jiange each time it reaches zero.
	 */
	Integer jiange;
	/**
	 * Remaining time of a timer item. Only the fields for the current item's type are reloaded, so
	 * the other type's fields keep the previous item's values.
	 */
	Integer shengyu_daojishi_h;
	Integer shengyu_daojishi_m;
	Integer shengyu_daojishi_s;
	Integer shengyu_daojishu_amount;
	/**
	 * These initial values are taken from Public when the instance is built and are all
	 * overwritten in onCreate before the first tick.
	 */
	int dangqian_jiange = Public.auto_jishu_dangqian_jiange; // 用来保存当前计数间隔的变量
	Integer zong_jindu = Public.item_name_list.size(); // 总进度
	/**
	 * Both progress counters are 1-based. dangqianjindu indexes item_name_list as dangqianjindu -
	 * 1, and chongfu_jindu counts repeats of the current item up to chongfu_zongjindu.
	 */
	Integer dangqianjindu = 1;// 当前进度
	Integer chongfu_zongjindu = 0; // 重复总进度
	Integer chongfu_jindu = 1; // 重复进度
	/**
	 * Built on the main thread, where the service is constructed, so every tick runs there and can
	 * set views directly.
	 */
	Handler handler = new Handler();
	/**
	 * The ticking Runnable, kept so onDestroy can remove its pending post.
	 */
	Runnable task = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		Public.shifourun_plan_running = true;

		// Preload every name list; ziyou_jishu and liebiao_jishu also reload them before each
		// update so their contains checks see what was last saved.
		duqufohaodatelist();
		duqujinnianfohaodatelist();
		duqubenyuefohaodatelist();
		duququanbufohaodatelist();
		duqunianfojilulist();

		duqufojingdatelist();
		duququanbufojingdatelist();
		duqujinnianfojingdatelist();
		duqubenyuefojingdatelist();

		Toast.makeText(getBaseContext(), "计划计数已开启\n可后台运行", Toast.LENGTH_LONG).show();
		// Public.jhjs_zhuangtai gates the tick body. Clearing it pauses the plan without stopping
		// the service.
		Public.jhjs_zhuangtai = true;
		// Per-item settings live in a file named after the plan. Each key is the item name, then
		// "&.&.&", then the setting; for example, item A keeps its interval under A&.&.&间隔.
		SharedPreferences jhlb_lb_info = getSharedPreferences("jihualiebiao_list_info" + Public.jhjs_edit_and_start_planname, Context.MODE_PRIVATE);
		// Requires a non-empty item_name_list; get(0) throws on an empty one.
		dangqian_item_name = Public.item_name_list.get(0);
		final String plan_name = Public.jhjs_edit_and_start_planname;
		final SharedPreferences sp_jhlb_plan_info = getSharedPreferences("jihualiebiao_plan_info", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor_plan_info = sp_jhlb_plan_info.edit();
		// Keyed by plan name + "&.&.&" + 是否记录计数数据. The default "是" means plans saved without this
		// key still record.
		String t_jilu_jishu_swich = sp_jhlb_plan_info.getString(plan_name + "&.&.&" + "是否记录计数数据", "是");
		if (t_jilu_jishu_swich.equals("是")) {
			jilu_jishu_swich = true;
		} else {
			jilu_jishu_swich = false;
		}
		// Defaults give a 0 h 0 m 30 s timer, a count of 10 and an interval of 10 ticks. Stored
		// strings must parse as integers or Integer.valueOf throws.
		shengyu_daojishi_h = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_时", "0"));
		shengyu_daojishi_m = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_分", "0"));
		shengyu_daojishi_s = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_秒", "30"));

		shengyu_daojishu_amount = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计数_数量", "10"));
		jiange = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "间隔", "10"));
		// The interval countdown starts full, so the first sound and record come on the jiange-th
		// tick, e.g. the 10th second with the default.
		dangqian_jiange = jiange;
		jishu_sound_swich = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "是否开启计数音效", "是");
		sound_type = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数音效", "木鱼");
		dangqian_item_jishu_type = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数类型", "倒计时");
		zong_jindu = Public.item_name_list.size(); // 总进度
		dangqianjindu = 1;
		// The repeat total is stored under the bare item name with no suffix. Each item must have
		// it saved as a number, because the empty default does not parse.
		chongfu_zongjindu = Integer.valueOf(jhlb_lb_info.getString((dangqian_item_name), ""));
		chongfu_jindu = 1;
		ziyou_or_liebiao = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "自由或列表", "自由计数");
		dangqian_jishu_name = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数名称", "");

		// Each tick first checks whether the current item is finished. If it is, the tick advances
		// the repeat, the item or the whole plan; if not, it runs one step of the item. In both
		// cases the Runnable reposts itself at the end.
		task = new Runnable() {
			@Override
			public void run() {
				// While paused, the body is skipped but the repost at the bottom still runs. The
				// loop therefore keeps polling the flag every second and resumes where it stopped.
				if (Public.jhjs_zhuangtai) {

					// The type is read on every tick, so after an advance the next tick runs the
					// new item's kind of step.
					if (dangqian_item_jishu_type.equals("倒计时")) {
						// A timer item is done only when all three parts are zero. The step below
						// reaches that state right after showing 0 h 0 m 1 s, so the advance
						// happens on the following tick.
						if (shengyu_daojishi_h == 0 && shengyu_daojishi_m == 0 && shengyu_daojishi_s == 0) {
							// These are Integer objects, so equals compares their values; == would
							// compare the boxed objects and fail outside the small cached range.
							// When repeats are used up, the plan moves to the next item or ends
							// after the last one.
							if (chongfu_jindu.equals(chongfu_zongjindu)) {
								if (zong_jindu.equals(dangqianjindu)) {

									// The completion count is a string under plan name + "&.&.&" +
									// 历史完成次数, raised by one, e.g. "4" becomes "5". commit writes
									// it synchronously before the screen is closed.
									Integer wancheng_cishu = Integer.valueOf(sp_jhlb_plan_info.getString(plan_name + "&.&.&" + "历史完成次数", "0"));
									wancheng_cishu = wancheng_cishu + 1;
									editor_plan_info.putString(plan_name + "&.&.&" + "历史完成次数", "" + wancheng_cishu);
									editor_plan_info.commit();
									Toast.makeText(Plan_jishu_Service.this, "计划已完成", Toast.LENGTH_SHORT).show();
									// Closes the running screen held in Public, then stops the
									// service. The repost at the end of run still happens;
									// removeCallbacks in onDestroy is what ends the loop.
									Public.activity_jhjs_running.finish();

									stopSelf();
								} else {
									// Advance to the next item. The list is 0-based, so with three
									// items dangqianjindu goes from 1 to 2 and index 1 is read.
									dangqianjindu++;
									dangqian_item_name = Public.item_name_list.get(dangqianjindu - 1);
									for (String name : Public.item_name_list) {
										System.out.println(name);

									}
									// Reload every setting for the new item. The time fields or
									// the amount are read depending on its type, and the interval
									// countdown restarts full.
									dangqian_jishu_name = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数名称", "");
									ziyou_or_liebiao = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "自由或列表", "自由计数");
									dangqian_item_jishu_type = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数类型", "倒计时");
									jishu_sound_swich = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "是否开启计数音效", "是");
									sound_type = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数音效", "木鱼");
									jiange = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "间隔", "10"));
									dangqian_jiange = jiange;
									if (dangqian_item_jishu_type.equals("倒计时")) {
										shengyu_daojishi_h = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_时", "0"));
										shengyu_daojishi_m = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_分", "0"));
										shengyu_daojishi_s = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_秒", "30"));
									} else {
										shengyu_daojishu_amount = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计数_数量", "10"));
									}
									// Repeat counting restarts at 1 of the new item's stored
									// total.
									chongfu_jindu = 1;
									chongfu_zongjindu = Integer.valueOf(jhlb_lb_info.getString((dangqian_item_name), ""));
									// Shows the new position before the item's first step, which
									// runs on the next tick.
									Public.jhjs_running_tv_msg.setText("总进度: " + dangqianjindu + "/" + zong_jindu + "\n当前执行项目:" + dangqian_item_name + "\n重复进度: " + chongfu_jindu + "/" + chongfu_zongjindu + "\n当前项目进度: "
											+ shengyu_daojishi_h + "时" + shengyu_daojishi_m + "分" + shengyu_daojishi_s + "秒");
								}
							} else {
								// Another repeat of the same item. The index stays at
								// dangqianjindu - 1, and rereading its settings refills the timer
								// or count; for example, repeat 2 of 3 starts again from 0 h 0 m
								// 30 s.
								chongfu_jindu++;
								dangqian_item_name = Public.item_name_list.get(dangqianjindu - 1);
								dangqian_jishu_name = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数名称", "");
								ziyou_or_liebiao = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "自由或列表", "自由计数");
								dangqian_item_jishu_type = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数类型", "倒计时");
								jishu_sound_swich = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "是否开启计数音效", "是");
								sound_type = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数音效", "木鱼");
								jiange = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "间隔", "10"));
								dangqian_jiange = jiange;
								if (dangqian_item_jishu_type.equals("倒计时")) {
									shengyu_daojishi_h = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_时", "0"));
									shengyu_daojishi_m = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_分", "0"));
									shengyu_daojishi_s = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_秒", "30"));
								} else {
									shengyu_daojishu_amount = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计数_数量", "10"));

								}
								Public.jhjs_running_tv_msg.setText("总进度: " + dangqianjindu + "/" + zong_jindu + "\n当前执行项目:" + dangqian_item_name + "\n重复进度: " + chongfu_jindu + "/" + chongfu_zongjindu + "\n当前项目进度: "
										+ shengyu_daojishi_h + "时" + shengyu_daojishi_m + "分" + shengyu_daojishi_s + "秒");
							}

						} else {
							// One tick of the interval. At zero the item emits one count (sound
							// and record) and the interval restarts. With jiange 10, a 30-second
							// timer emits 3 counts, on its 10th, 20th and 30th ticks.
							dangqian_jiange = dangqian_jiange - 1;
							if (dangqian_jiange == 0) {
								dangqian_jiange = jiange;
								// Sound and record are independent: the item's sound switch gates
								// the sound, and the plan-wide jilu_jishu_swich gates the record.
								if (jishu_sound_swich.equals("是")) {
									// Any sound_type other than these two plays nothing.
									if (sound_type.equals("木鱼")) {
										play(R.raw.muyu);
									}
									if (sound_type.equals("口哨")) {
										play(R.raw.koushao);
									}
								}

								if (jilu_jishu_swich) {
									// 自由计数 tallies through ziyou_jishu; any other value goes to
									// liebiao_jishu. Both are keyed by the item's 计数名称.
									if (ziyou_or_liebiao.equals("自由计数")) {
										ziyou_jishu(dangqian_jishu_name);
									} else {
										liebiao_jishu(dangqian_jishu_name);
									}
								}

							}
							// Borrow before showing. When seconds are zero, take a minute, or take
							// an hour and set minutes to 59, then set seconds to 60; the decrement
							// below turns that into 59. For example, 0 h 1 m 0 s is shown as 0 h 0
							// m 60 s and stored as 0 h 0 m 59 s.
							if (shengyu_daojishi_s == 0) {
								if (shengyu_daojishi_m == 0) {
									// All three being zero is handled earlier in the tick, so this
									// empty branch leaves the values untouched.
									if (shengyu_daojishi_h == 0) {

									} else {
										shengyu_daojishi_h = shengyu_daojishi_h - 1;
										shengyu_daojishi_m = 60 - 1;
										shengyu_daojishi_s = 60;
									}
								} else {
									shengyu_daojishi_m = shengyu_daojishi_m - 1;
									shengyu_daojishi_s = 60;
								}

							}
							// The display shows the value before this tick's decrement, so the
							// first tick of a 30 s item shows 30.
							Public.jhjs_running_tv_msg.setText("总进度: " + dangqianjindu + "/" + zong_jindu + "\n当前执行项目:" + dangqian_item_name + "\n重复进度: " + chongfu_jindu + "/" + chongfu_zongjindu + "\n当前项目进度: "
									+ shengyu_daojishi_h + "时" + shengyu_daojishi_m + "分" + shengyu_daojishi_s + "秒");
							shengyu_daojishi_s--;

						}

					} else {
						// A count item is done once its remaining amount reaches zero. The advance
						// logic matches the timer branch.
						if (shengyu_daojishu_amount == 0) {

							if (chongfu_jindu.equals(chongfu_zongjindu)) {
								if (zong_jindu.equals(dangqianjindu)) {

									// Same completion path as the timer branch: raise 历史完成次数,
									// close the running screen, then stop the service.
									Integer wancheng_cishu = Integer.valueOf(sp_jhlb_plan_info.getString(plan_name + "&.&.&" + "历史完成次数", "0"));
									wancheng_cishu = wancheng_cishu + 1;
									editor_plan_info.putString(plan_name + "&.&.&" + "历史完成次数", "" + wancheng_cishu);
									editor_plan_info.commit();
									Toast.makeText(Plan_jishu_Service.this.getBaseContext(), "计划已完成", Toast.LENGTH_SHORT).show();
									Public.activity_jhjs_running.finish();

									stopSelf();
								} else {
									// Advance to the next item and reload its settings, exactly as
									// in the timer branch.
									dangqianjindu++;
									dangqian_item_name = Public.item_name_list.get(dangqianjindu - 1);
									dangqian_jishu_name = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数名称", "");
									ziyou_or_liebiao = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "自由或列表", "自由计数");
									dangqian_item_jishu_type = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数类型", "倒计时");
									jishu_sound_swich = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "是否开启计数音效", "是");
									sound_type = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数音效", "木鱼");
									jiange = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "间隔", "10"));
									dangqian_jiange = jiange;
									if (dangqian_item_jishu_type.equals("倒计时")) {
										shengyu_daojishi_h = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_时", "0"));
										shengyu_daojishi_m = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_分", "0"));
										shengyu_daojishi_s = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_秒", "30"));
									} else {
										shengyu_daojishu_amount = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计数_数量", "10"));

									}
									chongfu_jindu = 1;
									chongfu_zongjindu = Integer.valueOf(jhlb_lb_info.getString((dangqian_item_name), ""));

									// Count form of the status text, showing the remaining amount.
									Public.jhjs_running_tv_msg.setText("总进度: " + dangqianjindu + "/" + zong_jindu + "\n当前执行项目:" + dangqian_item_name + "\n重复进度: " + chongfu_jindu + "/" + chongfu_zongjindu + "\n倒计数: "
											+ shengyu_daojishu_amount);
								}
							} else {
								// Next repeat of the same item. Rereading 倒计数_数量 refills the
								// amount, e.g. back to 10.
								chongfu_jindu++;
								dangqian_item_name = Public.item_name_list.get(dangqianjindu - 1);
								dangqian_jishu_name = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数名称", "");
								ziyou_or_liebiao = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "自由或列表", "自由计数");
								dangqian_item_jishu_type = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数类型", "倒计时");
								jishu_sound_swich = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "是否开启计数音效", "是");
								sound_type = jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "计数音效", "木鱼");
								jiange = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "间隔", "10"));
								dangqian_jiange = jiange;
								if (dangqian_item_jishu_type.equals("倒计时")) {
									shengyu_daojishi_h = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_时", "0"));
									shengyu_daojishi_m = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_分", "0"));
									shengyu_daojishi_s = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计时_秒", "30"));
								} else {
									shengyu_daojishu_amount = Integer.valueOf(jhlb_lb_info.getString(dangqian_item_name + "&.&.&" + "倒计数_数量", "10"));

								}

								Public.jhjs_running_tv_msg.setText("总进度: " + dangqianjindu + "/" + zong_jindu + "\n当前执行项目:" + dangqian_item_name + "\n重复进度: " + chongfu_jindu + "/" + chongfu_zongjindu + "\n倒计数: "
										+ shengyu_daojishu_amount);
							}

						} else {
							// A count item changes only when the interval ends. With amount 10 and
							// jiange 10, counting lasts 100 ticks, and the advance happens on the
							// tick after the amount reaches zero.
							dangqian_jiange = dangqian_jiange - 1;
							if (dangqian_jiange == 0) {
								dangqian_jiange = jiange;
								if (jishu_sound_swich.equals("是")) {
									if (sound_type.equals("木鱼")) {
										play(R.raw.muyu);
									}
									if (sound_type.equals("口哨")) {
										play(R.raw.koushao);
									}
								}

								if (jilu_jishu_swich) {
									if (ziyou_or_liebiao.equals("自由计数")) {
										ziyou_jishu(dangqian_jishu_name);
									} else {
										liebiao_jishu(dangqian_jishu_name);
									}
								}

								// The text is shown before the decrement, so the display runs from
								// 10 down to 1. It is updated only at interval ends.
								Public.jhjs_running_tv_msg.setText("总进度: " + dangqianjindu + "/" + zong_jindu + "\n当前执行项目:" + dangqian_item_name + "\n重复进度: " + chongfu_jindu + "/" + chongfu_zongjindu + "\n倒计数: "
										+ shengyu_daojishu_amount);
								shengyu_daojishu_amount--;
							}

						}

					}
				}
				// 每隔1s循环执行本runnable
				handler.postDelayed(this, 1000);
			}
		};
		// 首次启动task
		handler.post(task);

		// Called after the first tick is queued. post only queues the Runnable, so the first tick
		// runs after onCreate returns.
		super.onCreate();
	}

	/**
	 * Adds one count for jishu_name to the free-count tallies in "fohaojishu". It reloads the name
	 * lists, raises the day, year, month and all-time counters, and adds the name or the date to
	 * any list that lacks it. Counters are strings parsed as integers. Keys are
	 * <year>/<month>/<day>, <year> or <year>|||<month>, each followed by eight pipes and the name;
	 * the all-time key is the bare name.
	 */
	public void ziyou_jishu(String jishu_name) {
		Calendar c = Calendar.getInstance();
		int date = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		// Calendar.MONTH is 0-based, hence month + 1 in every key built from it.
		String t_date = "" + year + "/" + (month + 1) + "/" + date;
		duqufohaodatelist();
		duqujinnianfohaodatelist();
		duqubenyuefohaodatelist();
		duququanbufohaodatelist();
		duqunianfojilulist();

		final SharedPreferences sp_fohaojishu = getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);

		// 年日期佛号记录,如 2022||||||||阿米托福
		String shujuku_nianfofo_item = "" + year + "||||||||" + jishu_name;

		// 本月日期佛号记录,如 2022|||5||||||||阿米托福
		String shujuku_benyuefofo_item = "" + year + "|||" + (month + 1) + "||||||||" + jishu_name;

		// 日期佛号记录,如 2022/5/12||||||||阿米托福
		String shujuku_date_fofo_item = "" + t_date + "||||||||" + jishu_name;

		// 取出该佛号当日的念佛次数
		String string_date_fohao_tongji = sp_fohaojishu.getString(shujuku_date_fofo_item, "0");
		// Today's counter for this name, e.g. a stored "7" becomes 8. A missing key starts from
		// "0".
		Integer int_date_fohao_tongji = Integer.parseInt(string_date_fohao_tongji);
		int_date_fohao_tongji = int_date_fohao_tongji + 1;

		// All counter updates go into one editor and are written together by the commit at the
		// end.
		final SharedPreferences.Editor editor2 = sp_fohaojishu.edit();
		editor2.putString(shujuku_date_fofo_item, int_date_fohao_tongji + "");

		// 以下为更新年/月/日/全部各种佛号念佛次数数据

		// 如果本年念过的佛号列表中有正在念的佛号，更新日期年日念佛数据
		if (jinnianfohaodatelist.contains(jishu_name)) {
			Integer nianjishu = Integer.valueOf(sp_fohaojishu.getString(shujuku_nianfofo_item, "0"));// 如为Null，则转为0，再转为Integer，赋值为nianjishu
			nianjishu = nianjishu + 1;
			editor2.putString(shujuku_nianfofo_item, nianjishu + "");

		} else { // 否则（本年念过的佛号列表中没有正在念的佛号则新加入，更新日期年日念佛数据）
			// A name new this year is appended and the whole year list saved. The counter is
			// raised the same way in both branches.
			jinnianfohaodatelist.add(jishu_name); // 新加入
			baocunjinnianfohaodatelist(); // 保存本年念过的佛号列表

			Integer nianjishu = Integer.valueOf(sp_fohaojishu.getString(shujuku_nianfofo_item, "0"));// 如为Null，则转为0，再转为Integer，赋值为nianjishu
			nianjishu = nianjishu + 1;
			editor2.putString(shujuku_nianfofo_item, nianjishu + "");
		}

		// 如果本月念过的佛号列表中有正在念的佛号，更新日期月日念佛数据
		if (benyuefohaodatelist.contains(jishu_name)) {

			Integer yuejishu = Integer.valueOf(sp_fohaojishu.getString(shujuku_benyuefofo_item, "0"));
			yuejishu = yuejishu + 1;
			editor2.putString(shujuku_benyuefofo_item, yuejishu + "");

		} else { // 否则（本月念过的佛号列表中没有正在念的佛号则新加入，更新日期月日念佛数据）
			// The month list is saved in "fohaojishu" under a key with five pipes between year and
			// month. That key is separate from the three-pipe counter key.
			benyuefohaodatelist.add(jishu_name);
			baocunbenyuefohaodatelist();

			Integer yuejishu = Integer.valueOf(sp_fohaojishu.getString(shujuku_benyuefofo_item, "0"));
			yuejishu = yuejishu + 1;
			editor2.putString(shujuku_benyuefofo_item, yuejishu + "");
		}

		// 如果全部念过的佛号列表中有正在念的佛号，更新全部佛号念佛数据
		if (quanbufohaodatelist.contains(jishu_name)) {
			// The all-time counter is keyed by the bare name.
			Integer quanbujishu = Integer.valueOf(sp_fohaojishu.getString(jishu_name, "0"));
			quanbujishu = quanbujishu + 1;
			editor2.putString(jishu_name, quanbujishu + "");
		}

		else { // 否则（全部念过的佛号列表中没有正在念的佛号则新加入，更新全部佛号念佛数据）

			quanbufohaodatelist.add(jishu_name);
			baocunquanbufohaodatelist();
			// 取得全部各佛号念佛数据里指定佛号的次数，再加1
			Integer quanbujishu = Integer.valueOf(sp_fohaojishu.getString(jishu_name, "0"));
			quanbujishu = quanbujishu + 1;
			editor2.putString(jishu_name, quanbujishu + "");
		}

		// 在记录每日念佛的List中加入本次念佛，供历史查询
		if (!nianfojilulist.contains(t_date)) {

			// Each date is added once, giving the list of days with any free count.
			nianfojilulist.add(t_date);

			baocunnianfojilulist();
		}

		// 在当日念过的佛号列表中加入当前使用的佛号
		if (fohaodatelist.contains(jishu_name)) {

			// 更新该佛号当日的念佛次数

			editor2.putString(shujuku_date_fofo_item, int_date_fohao_tongji + "");

		}

		else { // 否则（当日念过的佛号列表中没有正在念的佛号则新加入，更新日念佛数据）

			// A name new today is appended and saved. Both branches write the same day counter
			// again; the branch only decides whether the name joins today's list.
			fohaodatelist.add(jishu_name);
			baocunfohaodatelist();

			editor2.putString(shujuku_date_fofo_item, int_date_fohao_tongji + "");

		}
		// One synchronous write of all counters raised above. The list saves have already
		// committed through their own editors.
		editor2.commit();

	}

	/**
	 * Removing the queued tick ends the one-second loop, whether the plan finished or the service
	 * was stopped some other way.
	 */
	@Override
	public void onDestroy() {
		// 移除任务对象
		if (task != null)
			handler.removeCallbacks(task);

		Toast.makeText(getBaseContext(), "自动计数模式已关闭", Toast.LENGTH_SHORT).show();
		super.onDestroy();
	}

	private void showNotification(final String msg) {

		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		rv1 = new RemoteViews(getPackageName(), R.layout.layout_custom_notifycation);
		rv1.setTextViewText(R.id.tv_title, msg);
		rv1.setOnClickPendingIntent(R.id.btn_stop_or_start, PendingIntent.getBroadcast(this, 0, new Intent(this, NotificationClickReceiver.class), 0));

		if (Public.zhuangtai.equals("t")) {
			rv1.setTextViewText(R.id.btn_stop_or_start, "暂停");
		} else {
			rv1.setTextViewText(R.id.btn_stop_or_start, "继续");
		}
		// 8.0及以上需要通知渠道
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notification = new NotificationCompat.Builder(this, "w6q9s4d5w1e3w").setSmallIcon(android.R.drawable.sym_action_chat).setLargeIcon(BitmapFactory.decodeResource(getResources(), android.R.drawable.sym_action_chat))// 大图标
					.setAutoCancel(false).setOngoing(true).setCustomContentView(rv1).build();
			NotificationChannel channel = new NotificationChannel("w6q9s4d5w1e3w", "天天计数自动计数通知栏", NotificationManager.IMPORTANCE_LOW);
			manager.createNotificationChannel(channel);
		} else {
			notification = new NotificationCompat.Builder(this, "w6q9s4d5w1e3w").setSmallIcon(android.R.drawable.sym_action_chat).setLargeIcon(BitmapFactory.decodeResource(getResources(), android.R.drawable.sym_action_chat))// 大图标
					.setAutoCancel(false).setOngoing(true).setCustomContentView(rv1).build();
		}
		manager.notify(51951958, notification);
	}

	private void play(int resId) {
		// The shared player is released and then replaced by a new one for each sound. If create
		// fails it returns null, start then throws, and the catch logs it so the tick continues.
		try {
			// Public.mediaPlayer must be non-null before the first call; otherwise release throws
			// and the catch skips the sound.
			Public.mediaPlayer.release();
			// 创建一个MediaPlayer,并且选择音频源选择播放的音乐
			Public.mediaPlayer = MediaPlayer.create(Plan_jishu_Service.this, resId);

			// 开始播放
			Public.mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("err", e.getMessage());
		}
	}

	/**
	 * Defers to Service's default return value, so the platform's default restart behaviour
	 * applies.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Vibrates with the pattern wait 1000 ms, vibrate 500 ms, pause 2000 ms. With isRepeat it
	 * repeats from index 1 until cancelled; otherwise -1 plays it once. On N and later it passes
	 * alarm usage attributes. Any exception is swallowed.
	 */
	public static void playVibrate(Context context, boolean isRepeat) {
		try {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = { 1000, 500, 2000, };
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				vibrator.vibrate(pattern, isRepeat ? 1 : -1, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build());
			} else
				vibrator.vibrate(pattern, isRepeat ? 1 : -1);
		} catch (Exception e) {
		}

	}

	// 读取当日念过的佛号列表
	public void duqufohaodatelist() {

		// Today's list is in "fohaojishu_date_list" under fohaodatelist<year>/<month>/<day>. A new
		// day reads an absent key, so the list starts empty each day.
		final SharedPreferences sp_fohao_date_list = getSharedPreferences("fohaojishu_date_list", MODE_PRIVATE);

		fohaodatelist.clear();

		Calendar c = Calendar.getInstance();

		int month = c.get(Calendar.MONTH);

		String t_fohao_jindu = "fohaodatelist" + c.get(Calendar.YEAR) + "/" + (month + 1) + "/" + c.get(Calendar.DATE);
		String fohaojindulist = sp_fohao_date_list.getString(t_fohao_jindu, "");
		// An empty stored string means no names. Without this check, split would yield one empty
		// name.
		if (!fohaojindulist.equals("")) {
			String[] m = fohaojindulist.split("&&&");
			for (String fohaojindu : m) {

				fohaodatelist.add(fohaojindu);
			}
		}

	}

	/**
	 * Reads the year list from "fohaojishu_date_list" under "jinnianfohaodatelist<year>".
	 */
	public void duqujinnianfohaodatelist() {

		jinnianfohaodatelist.clear();

		Calendar c = Calendar.getInstance();

		// Keyed by year alone, so the list starts empty when the year changes.
		String t_fohao_jindu = "jinnianfohaodatelist" + c.get(Calendar.YEAR);
		String jinnianfohaomingzjindulist = getSharedPreferences("fohaojishu_date_list", MODE_PRIVATE).getString(t_fohao_jindu, "");

		if (!jinnianfohaomingzjindulist.equals("")) {
			String[] m = jinnianfohaomingzjindulist.split("&&&");
			for (String jinnianfohaomingzjindu : m) {

				jinnianfohaodatelist.add(jinnianfohaomingzjindu);
			}
		}

	}

	/**
	 * Unlike the day and year lists, the month list is stored in "fohaojishu", under
	 * benyuefohaodatelist<year>|||||<month>. That matches what baocunbenyuefohaodatelist writes.
	 */
	public void duqubenyuefohaodatelist() {

		final SharedPreferences sp_fohaojishu = getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);

		benyuefohaodatelist.clear();

		Calendar c = Calendar.getInstance();

		int month = c.get(Calendar.MONTH);

		String t_fohao_jindu = "benyuefohaodatelist" + c.get(Calendar.YEAR) + "|||||" + (month + 1);
		String fohaodatelist_year_month = sp_fohaojishu.getString(t_fohao_jindu, "");

		if (!fohaodatelist_year_month.equals("")) {
			String[] m = fohaodatelist_year_month.split("&&&");
			for (String y : m) {

				benyuefohaodatelist.add(y);
			}
		}

	}

	/**
	 * All-time list of names, in "fohaojishu" under a fixed key, so it never resets.
	 */
	public void duququanbufohaodatelist() {

		final SharedPreferences sp_fohaojishu = getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);

		quanbufohaodatelist.clear();

		String t_fohao_jindu = "quanbufohaodatelist";
		String quanbufohaodatelist_string = sp_fohaojishu.getString(t_fohao_jindu, "");

		if (!quanbufohaodatelist_string.equals("")) {
			String[] m = quanbufohaodatelist_string.split("&&&");
			for (String y : m) {

				quanbufohaodatelist.add(y);
			}
		}

	}

	/**
	 * Reads the dates, in <year>/<month>/<day> form, on which any free count was recorded.
	 */
	public void duqunianfojilulist() {

		final SharedPreferences sp_fohaojishu = getSharedPreferences("fohaojishu", Context.MODE_PRIVATE);

		nianfojilulist.clear();

		String t_fohao_jindu = "nianfojilulist";

		String fohaojindulist = sp_fohaojishu.getString(t_fohao_jindu, "");

		if (!fohaojindulist.equals("")) {
			String[] m = fohaojindulist.split("&&&");
			for (String fohaojindu : m) {

				nianfojilulist.add(fohaojindu);
			}
		}

	}

	/**
	 * Writes today's list as one string joined by "&&&": [A, B, C] becomes "A&&&B&&&C", a single
	 * name is stored as is, and an empty list stores "". Names must not contain "&&&", because the
	 * reader splits on it. The key uses the date at save time.
	 */
	public void baocunfohaodatelist() {

		String[] t_msg_list = fohaodatelist.toArray(new String[fohaodatelist.size()]);

		for (String name : t_msg_list) {
			System.out.println(name);

		}

		final SharedPreferences sp_fohao_date_list = getSharedPreferences("fohaojishu_date_list", MODE_PRIVATE);
		String saveddatelist = "";
		if (fohaodatelist.size() == 0) {
			fohaodatelist.clear();
		} else if (fohaodatelist.size() == 1) {
			saveddatelist = fohaodatelist.get(0);
		} else {
			int j = 0;
			for (String q : fohaodatelist) {
				if (j == 0) {
					saveddatelist = q;
					j++;
				} else {
					saveddatelist = saveddatelist + "&&&" + q;
					j++;
				}
			}
		}

		SharedPreferences.Editor editor2 = sp_fohao_date_list.edit();

		Calendar c = Calendar.getInstance();

		int date = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		editor2.putString("fohaodatelist" + year + "/" + (month + 1) + "/" + date, saveddatelist);

		editor2.commit();

	}

	/**
	 * Same join as baocunfohaodatelist, stored in "fohaojishu_date_list" under
	 * jinnianfohaodatelist<year>, the key duqujinnianfohaodatelist reads.
	 */
	public void baocunjinnianfohaodatelist() {

		String[] t_msg_list = jinnianfohaodatelist.toArray(new String[jinnianfohaodatelist.size()]);

		for (String name : t_msg_list) {
			System.out.println(name);

		}

		final SharedPreferences sp_fohao_date_list = getSharedPreferences("fohaojishu_date_list", MODE_PRIVATE);
		String saveddatelist = "";
		if (jinnianfohaodatelist.size() == 0) {
			jinnianfohaodatelist.clear();
		} else if (jinnianfohaodatelist.size() == 1) {
			saveddatelist = jinnianfohaodatelist.get(0);
		} else {
			int j = 0;
			for (String q : jinnianfohaodatelist) {
				if (j == 0) {
					saveddatelist = q;
					j++;
				} else {
					saveddatelist = saveddatelist + "&&&" + q;
					j++;
				}
			}
		}

		SharedPreferences.Editor editor2 = sp_fohao_date_list.edit();

		Calendar c = Calendar.getInstance();

		int year = c.get(Calendar.YEAR);

		editor2.putString("jinnianfohaodatelist" + year, saveddatelist);

		editor2.commit();

	}

	/**
	 * Joins the month list and saves it to "fohaojishu" under
	 * benyuefohaodatelist<year>|||||<month>.
	 */
	public void baocunbenyuefohaodatelist() {

		String[] t_msg_list = benyuefohaodatelist.toArray(new String[benyuefohaodatelist.size()]);

		for (String name : t_msg_list) {
			System.out.println(name);

		}

		final SharedPreferences sp_fohao_date_list = getSharedPreferences("fohaojishu", MODE_PRIVATE);
		String saveddatelist = "";
		if (benyuefohaodatelist.size() == 0) {
			benyuefohaodatelist.clear();
		} else if (benyuefohaodatelist.size() == 1) {
			saveddatelist = benyuefohaodatelist.get(0);
		} else {
			int j = 0;
			for (String q : benyuefohaodatelist) {
				if (j == 0) {
					saveddatelist = q;
					j++;
				} else {
					saveddatelist = saveddatelist + "&&&" + q;
					j++;
				}
			}
		}

		SharedPreferences.Editor editor2 = sp_fohao_date_list.edit();

		Calendar c = Calendar.getInstance();

		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		editor2.putString("benyuefohaodatelist" + year + "|||||" + (month + 1), saveddatelist);

		editor2.commit();

	}

	/**
	 * Saves the all-time list to "fohaojishu" under the fixed key that duququanbufohaodatelist
	 * reads.
	 */
	public void baocunquanbufohaodatelist() {

		String[] t_msg_list = quanbufohaodatelist.toArray(new String[quanbufohaodatelist.size()]);

		for (String name : t_msg_list) {
			System.out.println(name);

		}

		final SharedPreferences sp_fohao_date_list = getSharedPreferences("fohaojishu", MODE_PRIVATE);
		String saveddatelist = "";
		if (quanbufohaodatelist.size() == 0) {
			quanbufohaodatelist.clear();
		} else if (quanbufohaodatelist.size() == 1) {
			saveddatelist = quanbufohaodatelist.get(0);
		} else {
			int j = 0;
			for (String q : quanbufohaodatelist) {
				if (j == 0) {
					saveddatelist = q;
					j++;
				} else {
					saveddatelist = saveddatelist + "&&&" + q;
					j++;
				}
			}
		}

		SharedPreferences.Editor editor2 = sp_fohao_date_list.edit();

		editor2.putString("quanbufohaodatelist", saveddatelist);

		editor2.commit();

	}

	/**
	 * Saves the date list to "fohaojishu" under nianfojilulist, with the same "&&&" join.
	 */
	public void baocunnianfojilulist() {

		final SharedPreferences sp_fohao_date_list = getSharedPreferences("fohaojishu", MODE_PRIVATE);
		String saveddatelist = "";
		if (nianfojilulist.size() == 0) {
			nianfojilulist.clear();
		} else if (nianfojilulist.size() == 1) {
			saveddatelist = nianfojilulist.get(0);
		} else {
			int j = 0;
			for (String q : nianfojilulist) {
				if (j == 0) {
					saveddatelist = q;
					j++;
				} else {
					saveddatelist = saveddatelist + "&&&" + q;
					j++;
				}
			}
		}

		SharedPreferences.Editor editor2 = sp_fohao_date_list.edit();

		editor2.putString("nianfojilulist", saveddatelist);

		editor2.commit();

	}

	/**
	 * Adds one count for itemname to the list-mode tallies. Unlike ziyou_jishu, the counters are
	 * stored as ints. Day, year and month counters go to "bendi_fojing_shuliang", and the all-time
	 * counter, keyed by the bare name, goes to "quanbufojing_shuliang". Each of the four name
	 * lists gains itemname if it is missing and is saved at once.
	 */
	public void liebiao_jishu(String itemname) {
		Calendar c = Calendar.getInstance();
		int date = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		String t_date = "" + year + "/" + (month + 1) + "/" + date;
		duqufojingdatelist();
		duqujinnianfojingdatelist();
		duqubenyuefojingdatelist();
		duququanbufojingdatelist();
		// Both counter files are opened through the context from
		// ContextApplication_calneza_tiantianjishu.getAppContext(); the list files use the
		// service's own getSharedPreferences.
		final SharedPreferences sp1 = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("bendi_fojing_shuliang", Context.MODE_PRIVATE);

		final SharedPreferences sp3 = ContextApplication_calneza_tiantianjishu.getAppContext().getSharedPreferences("quanbufojing_shuliang", Context.MODE_PRIVATE);

		final SharedPreferences.Editor editor1 = sp1.edit();
		final SharedPreferences.Editor editor3 = sp3.edit();

		// Key shapes match ziyou_jishu: <year>/<month>/<day>, <year> or <year>|||<month>, then
		// eight pipes and the name.
		String shujuku_date_item = "" + t_date + "||||||||" + itemname;
		String shujuku_year_item = "" + year + "||||||||" + itemname;
		String shujuku_month_item = "" + year + "|||" + (month + 1) + "||||||||" + itemname;

		if (!fojingdatelist.contains(itemname)) {
			fojingdatelist.add(itemname);

			baocunfojingdatelist();
		}
		// 日诵
		int int_date_shuoing_shuliang = sp1.getInt(shujuku_date_item, 0);
		// A missing counter reads as 0, so the first count stores 1.
		int_date_shuoing_shuliang = int_date_shuoing_shuliang + 1;
		editor1.putInt(shujuku_date_item, int_date_shuoing_shuliang);
		// 诵
		int int_shuoing_shuliang = sp3.getInt(itemname, 0);
		int_shuoing_shuliang = int_shuoing_shuliang + 1;
		editor3.putInt(itemname, int_shuoing_shuliang);
		// 年诵
		int int_year_shuoing_shuliang = sp1.getInt(shujuku_year_item, 0);
		int_year_shuoing_shuliang = int_year_shuoing_shuliang + 1;
		editor1.putInt(shujuku_year_item, int_year_shuoing_shuliang);
		// 月诵

		int int_month_shuoing_shuliang = sp1.getInt(shujuku_month_item, 0);
		int_month_shuoing_shuliang = int_month_shuoing_shuliang + 1;
		editor1.putInt(shujuku_month_item, int_month_shuoing_shuliang);

		// The remaining lists are saved after the counters are staged but before those are
		// committed.
		if (!quanbufojingdatelist.contains(itemname)) {

			quanbufojingdatelist.add(itemname);

			baocunquanbufojingdatelist();
		}

		if (!jinnianfojingdatelist.contains(itemname)) {

			jinnianfojingdatelist.add(itemname);

			baocunjinnianfojingdatelist();
		}

		if (!benyuefojingdatelist.contains(itemname)) {

			benyuefojingdatelist.add(itemname);

			baocunbenyuefojingdatelist();
		}

		// Two editors, one per file, each committed synchronously.
		editor1.commit();

		editor3.commit();

	}
	// 保存当日诵过的佛经列表
		public void baocunfojingdatelist() {

			// Joins today's list with "&&&" and saves it in its own file "fojingdatelist" under
			// fojingdatelist<year>/<month>/<day>.
			String[] t_msg_list = fojingdatelist.toArray(new String[fojingdatelist.size()]);

			for (String name : t_msg_list) {
				System.out.println(name);

			}

			final SharedPreferences sp_fojing_date_list = getSharedPreferences("fojingdatelist", MODE_PRIVATE);
			String saveddatelist = "";
			if (fojingdatelist.size() == 0) {
				fojingdatelist.clear();
			} else if (fojingdatelist.size() == 1) {
				saveddatelist = fojingdatelist.get(0);
			} else {
				int j = 0;
				for (String q : fojingdatelist) {
					if (j == 0) {
						saveddatelist = q;
						j++;
					} else {
						saveddatelist = saveddatelist + "&&&" + q;
						j++;
					}
				}
			}

			SharedPreferences.Editor editor2 = sp_fojing_date_list.edit();

			Calendar c = Calendar.getInstance();

			int date = c.get(Calendar.DATE);
			int month = c.get(Calendar.MONTH);
			int year = c.get(Calendar.YEAR);

			editor2.putString("fojingdatelist" + year + "/" + (month + 1) + "/" + date, saveddatelist);

			editor2.commit();

		}

		/**
		 * Reads today's list from the key baocunfojingdatelist writes. On a new day the key is
		 * absent, so the list starts empty.
		 */
		public void duqufojingdatelist() {

			final SharedPreferences sp_fojing_date_list = getSharedPreferences("fojingdatelist", MODE_PRIVATE);

			fojingdatelist.clear();

			Calendar c = Calendar.getInstance();

			int date = c.get(Calendar.DATE);
			int month = c.get(Calendar.MONTH);
			int year = c.get(Calendar.YEAR);

			String t_fojing_key = "fojingdatelist" + year + "/" + (month + 1) + "/" + date;
			String fojinglist_string = sp_fojing_date_list.getString(t_fojing_key, "");
			if (!fojinglist_string.equals("")) {
				String[] m = fojinglist_string.split("&&&");
				for (String fojing_name : m) {

					fojingdatelist.add(fojing_name);
				}
			}

		}

		/**
		 * Saves the all-time list in its own file, under a key equal to the file name.
		 */
		public void baocunquanbufojingdatelist() {

			String[] t_msg_list = quanbufojingdatelist.toArray(new String[quanbufojingdatelist.size()]);

			for (String name : t_msg_list) {
				System.out.println(name);

			}

			final SharedPreferences sp_fojing_date_list = getSharedPreferences("quanbufojingdatelist", MODE_PRIVATE);
			String saveddatelist = "";
			if (quanbufojingdatelist.size() == 0) {
				quanbufojingdatelist.clear();
			} else if (quanbufojingdatelist.size() == 1) {
				saveddatelist = quanbufojingdatelist.get(0);
			} else {
				int j = 0;
				for (String q : quanbufojingdatelist) {
					if (j == 0) {
						saveddatelist = q;
						j++;
					} else {
						saveddatelist = saveddatelist + "&&&" + q;
						j++;
					}
				}
			}

			SharedPreferences.Editor editor2 = sp_fojing_date_list.edit();

			editor2.putString("quanbufojingdatelist", saveddatelist);

			editor2.commit();

		}

		/**
		 * Reads the all-time list. The empty check keeps an unsaved list empty instead of holding
		 * one blank name.
		 */
		public void duququanbufojingdatelist() {

			final SharedPreferences sp_fojing_date_list = getSharedPreferences("quanbufojingdatelist", MODE_PRIVATE);

			quanbufojingdatelist.clear();

			String fojinglist_string = sp_fojing_date_list.getString("quanbufojingdatelist", "");
			if (!fojinglist_string.equals("")) {
				String[] m = fojinglist_string.split("&&&");
				for (String fojing_name : m) {

					quanbufojingdatelist.add(fojing_name);
				}
			}

		}

		// 保存本月诵过的佛经列表

		public void baocunbenyuefojingdatelist() {

			// Saves the month list to "benyuefojingdatelist" under a key of year, five pipes and
			// the 1-based month.
			String[] t_msg_list = benyuefojingdatelist.toArray(new String[benyuefojingdatelist.size()]);

			for (String name : t_msg_list) {
				System.out.println(name);

			}

			final SharedPreferences sp_fojing_date_list = getSharedPreferences("benyuefojingdatelist", MODE_PRIVATE);
			String saveddatelist = "";
			if (benyuefojingdatelist.size() == 0) {
				benyuefojingdatelist.clear();
			} else if (benyuefojingdatelist.size() == 1) {
				saveddatelist = benyuefojingdatelist.get(0);
			} else {
				int j = 0;
				for (String q : benyuefojingdatelist) {
					if (j == 0) {
						saveddatelist = q;
						j++;
					} else {
						saveddatelist = saveddatelist + "&&&" + q;
						j++;
					}
				}
			}

			SharedPreferences.Editor editor2 = sp_fojing_date_list.edit();

			Calendar c = Calendar.getInstance();

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			editor2.putString("benyuefojingdatelist" + year + "|||||" + (month + 1), saveddatelist);

			editor2.commit();

		}

		/**
		 * Reads the month list. The key changes with the month, so a new month starts empty.
		 */
		public void duqubenyuefojingdatelist() {

			final SharedPreferences sp_fojing_date_list = getSharedPreferences("benyuefojingdatelist", MODE_PRIVATE);

			benyuefojingdatelist.clear();

			Calendar c = Calendar.getInstance();

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			String fojinglist_string = sp_fojing_date_list.getString("benyuefojingdatelist" + year + "|||||" + (month + 1), "");
			if (!fojinglist_string.equals("")) {
				String[] m = fojinglist_string.split("&&&");
				for (String fojing_name : m) {

					benyuefojingdatelist.add(fojing_name);
				}
			}

		}

		// 保存本年诵过的佛经列表
		public void baocunjinnianfojingdatelist() {

			// Saves the year list to "jinnianfojingdatelist" under jinnianfojingdatelist<year>.
			String[] t_msg_list = jinnianfojingdatelist.toArray(new String[jinnianfojingdatelist.size()]);

			for (String name : t_msg_list) {
				System.out.println(name);

			}

			final SharedPreferences sp_fojing_date_list = getSharedPreferences("jinnianfojingdatelist", MODE_PRIVATE);
			String saveddatelist = "";
			if (jinnianfojingdatelist.size() == 0) {
				jinnianfojingdatelist.clear();
			} else if (jinnianfojingdatelist.size() == 1) {
				saveddatelist = jinnianfojingdatelist.get(0);
			} else {
				int j = 0;
				for (String q : jinnianfojingdatelist) {
					if (j == 0) {
						saveddatelist = q;
						j++;
					} else {
						saveddatelist = saveddatelist + "&&&" + q;
						j++;
					}
				}
			}

			SharedPreferences.Editor editor2 = sp_fojing_date_list.edit();

			Calendar c = Calendar.getInstance();

			int year = c.get(Calendar.YEAR);
			editor2.putString("jinnianfojingdatelist" + year, saveddatelist);

			editor2.commit();

		}

		/**
		 * Reads the year list saved by baocunjinnianfojingdatelist. A new year reads an absent key
		 * and starts empty.
		 */
		public void duqujinnianfojingdatelist() {

			final SharedPreferences sp_fojing_date_list = getSharedPreferences("jinnianfojingdatelist", MODE_PRIVATE);

			jinnianfojingdatelist.clear();

			Calendar c = Calendar.getInstance();

			int year = c.get(Calendar.YEAR);

			String fojinglist_string = sp_fojing_date_list.getString("jinnianfojingdatelist" + year, "");
			if (!fojinglist_string.equals("")) {
				String[] m = fojinglist_string.split("&&&");
				for (String fojing_name : m) {

					jinnianfojingdatelist.add(fojing_name);
				}
			}

		}
}
