/*
 * Backs up the app's SharedPreferences by zipping the whole shared_prefs directory into backup.db
 * in the external files directory, and restores them from a chosen file. The save button calls
 * baocunshareP, which writes the zip and then stores the backup time and path in the "default"
 * preferences that onCreate and baocunshareP show in the status text. A restore starts either from
 * a VIEW intent in onCreate or from the file picker result in onActivityResult. Both hand a URI
 * string to duqushareP, which asks for confirmation before copying, checking, wiping and
 * unzipping, and then ends the process. baocundaodatabase and duqunianfojilulist move "&&&"-joined
 * lists between the "default" preferences and MySQLiteOpenHelper, setting Public.DataBaseName
 * before they build the helper.
 */
package com.calneza.tiantianjishu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.icu.util.Calendar;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class yunduantongbu extends AppCompatActivity {
    /**
     * Read only by readquanbushuju, which expects each entry to be a date string with at least
     * three "/"-separated parts.
     */
    List<String> nianfojilulist = new ArrayList<String>();
    Button fasong;
    EditText fasongkuang;

    /**
     * Gives the three backup rows and the three text views one background colour, so the screen
     * matches the theme colour passed in by onCreate.
     */
    public void setallColor(int color) {
        LinearLayout t = (LinearLayout) findViewById(R.id.Line_beifen_0);
        LinearLayout t1 = (LinearLayout) findViewById(R.id.Line_beifen_1);
        LinearLayout t2 = (LinearLayout) findViewById(R.id.Line_beifen_2);

        TextView tv1 = (TextView) findViewById(R.id.tv_benfen_jieshao);
        TextView tv2 = (TextView) findViewById(R.id.yongduantongbu_shangci);
        TextView tv3 = (TextView) findViewById(R.id.tv_benfen_fangfa);

        t.setBackgroundColor(color);
        t1.setBackgroundColor(color);
        t2.setBackgroundColor(color);
        tv1.setBackgroundColor(color);
        tv2.setBackgroundColor(color);
        tv3.setBackgroundColor(color);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yunduantongbu);
        // Color.parseColor throws IllegalArgumentException unless Public.BackColor is a colour
        // string it accepts, such as "#RRGGBB".
        setallColor(Color.parseColor(Public.BackColor));


        Intent intent = getIntent();
        String action = intent.getAction();
        // Opening a file with this activity through a VIEW intent goes straight to the restore
        // dialog, using the intent's data string as the file's URI.
        if (Intent.ACTION_VIEW.equals(action)) {
            String path = intent.getDataString();
            duqushareP(path);
        }


        TextView shangci = (TextView) findViewById(R.id.yongduantongbu_shangci);
        SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);
        String beifen_shangcibeifentime = sp.getString("beifen_shangcibeifentime", "");
        // The display location is shown only after a backup time has been stored. An empty time
        // means no backup was made yet, so that part of the status stays blank.
        String wjm = "手机储存/Android/data/com.calneza.tiantianjishu/files/backup.db";
        if (beifen_shangcibeifentime.equals("")) {
            wjm = "";
        }
        // Reads the same two keys that baocunshareP and baocundaodatabase write, so the text
        // matches the last save.
        String tv_con = "上次保存数据文件时间: " + sp.getString("beifen_shangcibeifentime", "") + "\n文件路径: " + sp.getString("beifen_shangcibeifenwjm", "") + "\n文件应该在: " + wjm;
        shangci.setText(tv_con);

        Button shangchuan = (Button) findViewById(R.id.yongduantongbu_shangchuanshuju);
        shangchuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baocunshareP();

            }
        });

        Button tongbu = (Button) findViewById(R.id.yongduantongbu_tongbushuju);
        tongbu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1 here must match the check in onActivityResult; any picked file's
                // URI string is passed on to the restore.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");


                // 打开文件管理器
                startActivityForResult(intent, 1);
            }


        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode = 1,且点击的是打开文件管理器
        if (requestCode == 1) {
            // Backing out of the picker gives RESULT_CANCELED. Any other result is treated as a
            // pick, and the data intent's URI string goes to the restore dialog.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(yunduantongbu.this, "取消", Toast.LENGTH_SHORT).show();
            } else {
                // 获得返回的文件路径 (得到URI格式的文件地址)
                String dir = data.getDataString();
                duqushareP(dir);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies the whole source into dest, starting at position 0. FileOutputStream truncates an
     * existing dest first, so a shorter source leaves no old bytes behind.
     */
    public void copyFileUsingFileChannels(File source, File dest) throws IOException {

        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            // transferFrom copies at most inputChannel.size() bytes, which is the whole file as
            // long as the source does not grow during the copy.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } finally {
            inputChannel.close();
            outputChannel.close();
        }
    }

    /**
     * Deletes every regular file under root recursively, keeping directories; a missing or
     * unreadable root gives null and does nothing.
     */
    public void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteAllFiles(f);
                } else {
                    f.delete();
                    System.out.println(f);
                }
            }

        }
    }

    /**
     * Zips the whole shared_prefs directory, so every preference file including "default" goes
     * into backup.db; a failure shows 保存失败 and records no backup time.
     */
    public void baocunshareP() {
        // SharedPreferences keeps one XML file per preference name in this directory, so zipping
        // it captures every preference set at once. getDataDir needs API level 24.
        String diren = getDataDir().toString() + "/shared_prefs";
        try {
            // getExternalFilesDir can return null when shared storage is unavailable. The
            // resulting NullPointerException is caught below, shows 保存失败, and skips the time
            // update.
            String zipFileString = getExternalFilesDir(null).getAbsolutePath() + "/backup.db";
            ZipUtil.zip(diren, zipFileString);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        SharedPreferences Sp = getSharedPreferences("default", MODE_PRIVATE);
        SharedPreferences.Editor Se = Sp.edit();
        Calendar c = Calendar.getInstance();
        int years = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is why the stored string adds one. January is 0 and
        // is stored as 1.
        int month = c.get(Calendar.MONTH);
        int days = c.get(Calendar.DATE);
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        // Fields are not zero-padded, so 9 hours, 5 minutes and 3 seconds become "9:5:3".
        Se.putString("beifen_shangcibeifentime", years + "年" + (month + 1) + "月" + days + "日" + hours + ":" + minute + ":" + second);
        Se.putString("beifen_shangcibeifenwjm", getExternalFilesDir(null).getAbsolutePath() + "/backup.db");
        String wjm = "手机储存/Android/data/com.calneza.tiantianjishu/files/backup.db";
        // commit writes synchronously, so the status text below reads back the values just saved.
        Se.commit();
        TextView t = (TextView) findViewById(R.id.yongduantongbu_shangci);
        t.setText("上次保存数据文件时间: " + Sp.getString("beifen_shangcibeifentime", "") + "\n文件路径: " + Sp.getString("beifen_shangcibeifenwjm", "") + "\n文件应该在: " + wjm);
        Toast.makeText(this, "保存完毕", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only builds and shows the confirmation dialog. All file work happens in the positive-button
     * handler, so nothing changes until the user confirms.
     */
    public void duqushareP(String path) {
        final AlertDialog.Builder normalDialog = new AlertDialog.Builder(yunduantongbu.this);
        normalDialog.setTitle("确定要载入吗?之前的数据会丢失!");
        normalDialog.setIcon(android.R.drawable.sym_def_app_icon);
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The file or content URI is copied to the cache first, since ZipFile
                            // needs a path.
                            String path1 = new File(getCacheDir(), "backup.db").getPath();
                            try (InputStream in = getContentResolver().openInputStream(Uri.parse(path));
                                 FileOutputStream out = new FileOutputStream(path1)) {
                                byte[] by = new byte[4096];
                                int c;
                                while ((c = in.read(by)) != -1) {
                                    out.write(by, 0, c);
                                }
                            }
                            // Runs before the old prefs are deleted and before unzip, so that a
                            // file that is no zip, or any entry whose canonical path escapes
                            // shared_prefs, e.g. "../x.xml", aborts the restore with the data kept.
                            checkZipEntries(path1, getDataDir().toString() + "/shared_prefs");
                            // Removes the old preference files but keeps the directory itself, so
                            // unzip writes into the same folder.
                            deleteAllFiles(new File(getDataDir().toString() + "/shared_prefs"));
                            ZipUtil.unzip(path1, getDataDir().toString() + "/shared_prefs");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "载入失败", Toast.LENGTH_SHORT).show();
                            return;
                        }


                        Toast.makeText(getApplicationContext(), "载入完毕,请重新启动软件", Toast.LENGTH_SHORT).show();
                        // After a successful restore, the activity is closed and a background
                        // thread kills the process three seconds later. SharedPreferences caches
                        // loaded values in memory, so only a fresh process reads the restored
                        // files; the delay lets the toast appear first.
                        finish();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                android.os.Process.killProcess(android.os.Process.myPid());

                            }
                        }).start();
                    }
                });
        // Cancelling closes the activity too, including when it was opened only to handle a VIEW
        // intent.
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Resolves every entry name against destDir and throws on the first one that lands outside it.
     * new ZipFile throws a ZipException, which is an IOException, when the file is not a zip.
     */
    private void checkZipEntries(String zipPath, String destDir) throws IOException {
        // The trailing separator keeps a sibling folder from passing the prefix test. For example,
        // "../shared_prefs2/a.xml" resolves to ".../shared_prefs2/a.xml/", which does not start
        // with ".../shared_prefs/".
        String base = new File(destDir).getCanonicalPath() + File.separator;
        try (ZipFile zf = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                String target = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                // The separator is appended to the target as well, so an entry that resolves to
                // destDir itself still matches base.
                if (!(target + File.separator).startsWith(base)) {
                    throw new IOException("Zip entry outside target folder: " + target);
                }
            }
        }
    }

    /**
     * Builds a database named qlxxjs-backup.db from the "&&&"-joined bendi_fohao and bendi_fojing
     * preferences, records the backup time and path, and copies the database file to backup.db in
     * external storage.
     */
    public void baocundaodatabase() {
        Calendar c = Calendar.getInstance();
        int years = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int days = c.get(Calendar.DATE);
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        String databasedumingdingyi = "qlxxjs-backup.db";
        Public.DataBaseName = databasedumingdingyi;
        File dbFile = new File(getApplicationContext().getDatabasePath(databasedumingdingyi).getPath());
        // Deletes any earlier database file with this name before the helper is created, so the
        // inserts below do not add to rows from an earlier run.
        dbFile.delete();
        MySQLiteOpenHelper h = new MySQLiteOpenHelper(this);
        SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);

        String bendi_fohao = sp.getString("bendi_fohao", "");
        // split works like this: "a&&&b" gives ["a","b"], and an empty preference gives [""], so
        // one empty item is inserted.
        String[] fohao = bendi_fohao.split("&&&");
        for (String fohaoItem : fohao) {
            h.insertfohaoData(fohaoItem);
        }
        String bendi_fojing = sp.getString("bendi_fojing", "");
        String[] fojing = bendi_fojing.split("&&&");
        for (String fojingItem : fojing) {
            h.insertfojingData(fojingItem);
        }
        Toast.makeText(this, "备份成功", Toast.LENGTH_SHORT).show();

        SharedPreferences.Editor se = sp.edit();
        se.putString("beifen_shangcibeifentime", years + "年" + (month + 1) + "月" + days + "日" + hours + ":" + minute + ":" + second);
        se.putString("beifen_shangcibeifenwjm", getExternalFilesDir(null).getAbsolutePath() + "/backup.db");

        String wjm = "手机储存/Android/data/com.leworkoutcounter.qlniaofojishuqi/files/backup.db";
        se.commit();
        TextView t = (TextView) findViewById(R.id.yongduantongbu_shangci);
        t.setText("上次保存数据文件时间: " + sp.getString("beifen_shangcibeifentime", "") + "\n文件路径: " + sp.getString("beifen_shangcibeifenwjm", "") + "\n文件应该在: " + wjm);

        Toast.makeText(this, sp.getString("beifen_shangcibeifenwjm", ""), Toast.LENGTH_SHORT).show();
        try {
            // Overwrites the same backup.db that baocunshareP writes. An IOException is only
            // printed, after the success toast and time update have already happened.
            copyFileUsingFileChannels(new File(getApplicationContext().getDatabasePath(databasedumingdingyi).getPath()), new File(getExternalFilesDir(null).getAbsolutePath() + "/backup.db"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets Public.DataBaseName to the given name, then reads both lists from the helper.
     * Public.list is refilled with the first list, and both lists are rejoined with "&&&" into
     * bendi_fohao and bendi_fojing.
     */
    public void duqunianfojilulist(String backupfile) {
        //读取
        Public.DataBaseName = backupfile;

        MySQLiteOpenHelper h = new MySQLiteOpenHelper(this);

        List<String> fohaolist = h.duqufohaolist();
        List<String> fojinglist = h.duqufojinglist();
        SharedPreferences sp = getSharedPreferences("default", MODE_PRIVATE);
        SharedPreferences.Editor Se = sp.edit();
        Public.list.clear();
        // The counter keeps "&&&" off the first item, so ["x","y"] becomes "x&&&y". It is reset
        // before the second loop.
        int dengyu_0_biaoji_ = 0;

        String stringpei_bendi_fohao = "";
        for (String data : fohaolist) {
            Public.list.add(data);
            if (dengyu_0_biaoji_ == 0) {
                stringpei_bendi_fohao = data;
            } else {
                stringpei_bendi_fohao = stringpei_bendi_fohao + "&&&" + data;
            }
            dengyu_0_biaoji_++;
        }
        Se.putString("bendi_fohao", stringpei_bendi_fohao);
        Se.commit();
        dengyu_0_biaoji_ = 0;

        String stringpei_bendi_fojing = "";
        for (String data : fojinglist) {
            // Items that are empty after removing spaces are dropped and do not advance the
            // counter, so ["a"," ","b"] becomes "a&&&b".
            if (data.replaceAll(" ", "").equals("")) {
                // 跳过空白项
            } else {
                if (dengyu_0_biaoji_ == 0) {
                    // 第一项前不加分隔符
                } else {
                    data = stringpei_bendi_fojing + "&&&" + data;
                }
                stringpei_bendi_fojing = data;
                dengyu_0_biaoji_++;
            }

        }
        Toast.makeText(this, stringpei_bendi_fojing, Toast.LENGTH_SHORT).show();
        Se.putString("bendi_fojing", stringpei_bendi_fojing);
        Se.commit();
        Toast.makeText(this, "载入完成", Toast.LENGTH_SHORT).show();
    }

    /**
     * For each date it reads the names stored under "fohaodatelist"+date in fohaojishu_date_list.
     * It then reads each name's value in fohaojishu under date+"||||||||"+name, defaulting to "0",
     * and shows all lines in one toast.
     */
    public void readquanbushuju() {
        String readstring_ = "";
        for (String data2 : nianfojilulist) {

            // An entry with fewer than three parts throws ArrayIndexOutOfBoundsException here.
            String[] riqi = data2.split("/");
            String nian = riqi[0];
            String yue = riqi[1];
            String ri = riqi[2];
            SharedPreferences fohaojishu_date_list = getSharedPreferences("fohaojishu_date_list", MODE_PRIVATE);
            SharedPreferences fohaojishu = getSharedPreferences("fohaojishu", MODE_PRIVATE);
            String zhuzhuzhuzhu = nian + "/" + yue + "/" + ri;
            readstring_ = readstring_ + zhuzhuzhuzhu + "\n";
            if (!data2.equals("")) {
                String fohaodatelist_ = fohaojishu_date_list.getString("fohaodatelist" + zhuzhuzhuzhu, "");
                String[] fohaodatelist_list = fohaodatelist_.split("&&&");
                for (String da : fohaodatelist_list) {
                    String duqu_value = fohaojishu.getString(zhuzhuzhuzhu + "||||||||" + da, "0");
                    readstring_ = readstring_ + da + ": " + duqu_value + "\n";
                }
            }


        }
        Toast.makeText(this, readstring_, Toast.LENGTH_SHORT).show();

    }
}
