/*
 * Adds one daily target: the user picks a counting category in the first spinner, picks an item in
 * the second, and enters a quantity. Choosing a category fills the second spinner from the item
 * list stored for that category in the "default" preferences. On confirm, the quantity is
 * validated and the item is checked against the target list in "meirimubiao". The quantity is then
 * saved under the item name in "meirimubiao_shuliang", the target list is rewritten, and
 * setmeirimubiao is brought back. Item lists put "&&&" between entries, while target lists put
 * "&&&" after every entry.
 */
package com.calneza.tiantianjishu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class dialog_meirimubiao_add extends AppCompatActivity {

    /**
     * Gives the labels, both spinners, the quantity field and the two container layouts the same
     * background. It looks the views up in the inflated layout, so it only works after
     * setContentView has run.
     */
    public void setallColor(int  color)
    {
        TextView tvShuliang = this.findViewById(R.id.tv_meirimubiao_add_shuliang);
        TextView tvLeixing = this.findViewById(R.id.tv_meirimubiao_add_leixing);
        TextView tvType =this.findViewById(R.id.tv_type_dialog_meirimubiao_add);
        Spinner srType = this.findViewById(R.id.sr_type_dialog_meirimubiao_add);
        Spinner srXuanze = this.findViewById(R.id.sr_xuanze_dialog_meirimubiao_add);
        EditText etShuliang = this.findViewById(R.id.ed_shuliang_dialog_meirimubiao_add22222);
        LinearLayout layoutAdd = this.findViewById(R.id.l_dialog_meirimubiao_add11112);
        LinearLayout layoutAdd2 = this.findViewById(R.id.l_dialog_meirimubiao_ad2222222);
        tvLeixing.setBackgroundColor(color);
        tvType.setBackgroundColor(color);
        srType.setBackgroundColor(color);
        srXuanze.setBackgroundColor(color);
        etShuliang.setBackgroundColor(color);
        layoutAdd2.setBackgroundColor(color);
        layoutAdd.setBackgroundColor(color);
        tvShuliang.setBackgroundColor(color);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_meirimubiao_add);
        // Public.BackColor must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // that call throws IllegalArgumentException and the screen fails to open.
        setallColor(Color.parseColor(Public.BackColor));
        setTitle("添加目标");

        final Spinner sr1=(Spinner)findViewById(R.id.sr_type_dialog_meirimubiao_add);
        final Spinner sr2 = (Spinner)findViewById(R.id.sr_xuanze_dialog_meirimubiao_add);

        final TextView Tv1=(TextView)findViewById(R.id.tv_type_dialog_meirimubiao_add);

        Button sure = (Button)findViewById(R.id.btn_dialog_meirimubiao_add);

        final EditText et_sl = (EditText)findViewById(R.id.ed_shuliang_dialog_meirimubiao_add22222);

        // Android spinners also report their initial selection once laid out, so the second
        // spinner is filled without any user action.
        sr1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                String leixing = sr1.getSelectedItem().toString();
                // Tv1 mirrors the chosen category and is reused later in the toast texts.
                Tv1.setText(leixing);
                // Only these two category strings are recognised; any other selection leaves the
                // second spinner's adapter as it was.
                if (leixing.equalsIgnoreCase("自由计数")) {

                    List<String> xiangmulist = new ArrayList<>();
                    SharedPreferences sh2 = getSharedPreferences("default", Activity.MODE_PRIVATE);
                    String xiangmustr = sh2.getString("bendi_fohao", "");
                    // "".split("&&&") returns one empty string, so without this check the spinner
                    // would show a single blank entry instead of none.
                    if (xiangmustr.equals("")) {
                        // 自定义内容数据源 - 数据为空
                      ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(),
                                android.R.layout.simple_list_item_1, new ArrayList<String>());
                        sr2.setAdapter(arrayAdapter);
                    } else {
                        // Item lists are joined with "&&&" between entries, e.g. "a&&&b" gives the
                        // entries a and b.
                        String[] sArray = xiangmustr.split("&&&");
                        for (String xiangmu : sArray) {
                            xiangmulist.add(xiangmu);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, xiangmulist);
                        sr2.setAdapter(adapter);
                    }
                }
                // Same as the free-count branch above, but it reads the list-count items stored
                // under "bendi_fojing".
                if (leixing.equalsIgnoreCase("列表计数")) {
                    List<String> xiangmulist = new ArrayList<String>();
                    SharedPreferences sh2 = getSharedPreferences("default", Activity.MODE_PRIVATE);
                    String xiangmustr = sh2.getString("bendi_fojing", "");
                    if (xiangmustr.equals("")) {
                        // 自定义内容数据源 - 数据为空
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getApplicationContext(),
                                android.R.layout.simple_list_item_1, new ArrayList<String>());
                        sr2.setAdapter(arrayAdapter);
                    } else {
                        String[] sArray = xiangmustr.split("&&&");
                        for (String xiangmu : sArray) {
                            xiangmulist.add(xiangmu);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, xiangmulist);
                        sr2.setAdapter(adapter);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty second spinner means no item exists to pick; this check also keeps the
                // getSelectedItem().toString() calls below from running on a missing selection.
                if( sr2.getCount() == 0){
                    Toast.makeText(dialog_meirimubiao_add.this, "请选择一个" + Tv1.getText().toString(), Toast.LENGTH_SHORT).show();
                }else{
                    String shuliang_str = et_sl.getText().toString();
                    //没东西
                    if (shuliang_str.equals("")) {
                        Toast.makeText(dialog_meirimubiao_add.this, "数量不能为空", Toast.LENGTH_SHORT).show();
                        //零
                    } else if (Integer.valueOf(shuliang_str) == 0) {
                        Toast.makeText(dialog_meirimubiao_add.this, "数量不能为0", Toast.LENGTH_SHORT).show();
                    }
                    //数量超长
                    else if (Integer.valueOf(shuliang_str) > 1000000) {
                        Toast.makeText(dialog_meirimubiao_add.this, "数量过大", Toast.LENGTH_SHORT).show();
                    } else {
                        List<String> list = new ArrayList<String>();
                        List<String> listjing = new ArrayList<String>();

                        // sh holds one target-name list per category; sh1 maps each target name to
                        // its quantity string.
                        SharedPreferences sh = getSharedPreferences("meirimubiao", Activity.MODE_PRIVATE);
                        SharedPreferences sh1 = getSharedPreferences("meirimubiao_shuliang", Activity.MODE_PRIVATE);

                        // List-count targets are kept under "meirimubiao_fojing"; every other
                        // category falls to the else branch and uses "meirimubiao_fohao".
                        if (sr1.getSelectedItem().toString().equals("列表计数")) {
                            String ssss = sh.getString("meirimubiao_fojing", "");
                            // A stored value such as "a&&&b&&&" splits to a and b, because split
                            // drops trailing empty strings. The empty-string filter removes the
                            // single "" that an empty stored value yields.
                            String[] sArray = ssss.split("&&&");
                            for (String mingcheng : sArray) {
                                if (!mingcheng.equals("")) {
                                    listjing.add(mingcheng);
                                }
                            }
                            String ming = sr2.getSelectedItem().toString();
                            // The duplicate check is an exact name match against this category's
                            // targets only.
                            if (listjing.contains(ming)) {
                                Toast.makeText(dialog_meirimubiao_add.this, "这个"+Tv1.getText().toString() + "已存在于每日目标中", Toast.LENGTH_SHORT).show();
                            } else {
                                listjing.add(ming);

                                // Quantities are keyed by name alone, not by category, and are
                                // written before the name list is saved.
                                SharedPreferences.Editor editor_shuliang = sh1.edit();
                                // Parsing and reformatting normalises the text, e.g. "007" is
                                // stored as "7".
                                String shuliang = String.valueOf(Integer.parseInt(shuliang_str));
                                editor_shuliang.putString(ming, shuliang);
                                editor_shuliang.commit();

                                // Every entry gets a trailing "&&&", e.g. [a, b] becomes
                                // "a&&&b&&&". This matches the split-and-filter read above.
                                String mubiaostr = "";
                                for (int i = 0; i < listjing.size(); i++) {
                                    if (i == 0) {
                                        mubiaostr = listjing.get(0) + "&&&";

                                    } else {
                                        mubiaostr = mubiaostr + listjing.get(i) + "&&&";
                                    }
                                }
                                SharedPreferences.Editor editor = sh.edit();
                                editor.putString("meirimubiao_fojing", mubiaostr);
                                editor.commit();
                                Toast.makeText(dialog_meirimubiao_add.this, "添加成功", Toast.LENGTH_SHORT).show();
                                // With FLAG_ACTIVITY_CLEAR_TOP, if setmeirimubiao is already in
                                // the back stack, the activities above it, this one included, are
                                // finished instead of a new copy being stacked.
                                Intent intent = new Intent(getApplicationContext(), setmeirimubiao.class);
                                //清空所有的前台界面
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            }
                        } else {
                            // Free-count branch: it mirrors the list-count branch step for step,
                            // with "meirimubiao_fohao" as the key.
                            String ssss = sh.getString("meirimubiao_fohao", "");
                            String[] sArray = ssss.split("&&&");
                            for (String mingcheng : sArray) {
                                if (!mingcheng.equals("")) {
                                    list.add(mingcheng);
                                }
                            }
                            String ming = sr2.getSelectedItem().toString();


                            if (list.contains(ming)) {
                                Toast.makeText(dialog_meirimubiao_add.this, "这个"+Tv1.getText().toString() + "已存在于每日目标中", Toast.LENGTH_SHORT).show();
                            } else {
                                list.add(ming);

                                SharedPreferences.Editor editor_shuliang = sh1.edit();
                                String shuliang = String.valueOf(Integer.parseInt(shuliang_str));
                                editor_shuliang.putString(ming, shuliang);
                                editor_shuliang.commit();

                                // Produces the same trailing-separator format, e.g. [a] becomes
                                // "a&&&".
                                String mubiaostr = "";
                                for (int i = 0; i < list.size(); i++) {
                                    if (i == 0) {
                                        mubiaostr = list.get(0) + "&&&";

                                    } else {
                                        mubiaostr = mubiaostr + list.get(i) + "&&&";
                                    }
                                }
                                SharedPreferences.Editor editor = sh.edit();
                                editor.putString("meirimubiao_fohao", mubiaostr);
                                editor.commit();
                                Toast.makeText(dialog_meirimubiao_add.this, "添加成功", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getApplicationContext(), setmeirimubiao.class);
                                //清空所有的前台界面
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);


                            }
                        }
                    }
                }
                }



        });

    }

}
