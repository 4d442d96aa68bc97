/*
 * Lets the user choose the background color: "baise" stores "#ffffff", "zongse" stores "#a15b15",
 * and "zdy" takes a color from ColorPickerView. The choice is saved under "Color_select" and the
 * hex under "BackgroundColor" in the "default" preferences. The hex is also copied into
 * Public.BackColor, which other screens read. Leaving the screen sets
 * "ganggangshifoujinrusettings" to "Y".
 */
package com.calneza.tiantianjishu;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class settings extends AppCompatActivity {
    /**
     * Runs every time the screen stops, so the flag is written even if nothing was changed.
     */
    @Override
    protected void onStop() {
        SharedPreferences.Editor editor;
        SharedPreferences prefer = getSharedPreferences("default", MODE_PRIVATE);
        editor = prefer.edit(); //获取编辑器
        editor.putString("ganggangshifoujinrusettings", "Y");
        editor.commit();//提交,即把内容保存到SharePreferences里面
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("设置");
        SharedPreferences prefer=getSharedPreferences("default",MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final RadioButton radio_baise=findViewById(R.id.radio_baise);
        final RadioButton radio_zongse=findViewById(R.id.radio_zongse);
        final RadioButton radio_zdy=findViewById(R.id.radio_zdy);

        // Restores the radio state. Any saved value other than "baise" or "zongse" counts as
        // custom, which also tints the picker container with Public.BackColor.
        String colorselect=prefer.getString("Color_select","baise");
        final ColorPickerView mcolorPickerView= new  ColorPickerView(getApplicationContext());
        final LinearLayout Line_settings_xuanseqi = (LinearLayout) findViewById(R.id.Line_settings_xuanseqi);
        // One editor is shared by every listener below; each commit writes all puts made on it so
        // far.
        final SharedPreferences.Editor editor = prefer.edit();
        if (colorselect.equals("baise")){radio_baise.setChecked(true);}
        else if (colorselect.equals("zongse")){radio_zongse.setChecked(true);}
        else {radio_zdy.setChecked(true);Line_settings_xuanseqi.setBackgroundColor(Color.parseColor(Public.BackColor));}
        Line_settings_xuanseqi.addView(mcolorPickerView);
        mcolorPickerView.setOnColorBackListener(new ColorPickerView.OnColorBackListener() {
            @Override
            public void onColorBack(int alpha, int red, int green, int blue) {
                // Picker colors are ignored unless the custom button is checked, so moving the
                // picker while another button is selected saves nothing.
                if (radio_zdy.isChecked()){
                Line_settings_xuanseqi.setBackgroundColor(Color.parseColor(mcolorPickerView.getStrColor()));
                editor.putString("BackgroundColor", mcolorPickerView.getStrColor());
                editor.commit();
                Public.BackColor=mcolorPickerView.getStrColor();}
            }
        });

        radio_baise.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Updates the container, the stored choice and Public.BackColor together, so
                   // the next screen that is built reads "#ffffff".
                   Line_settings_xuanseqi.setBackgroundColor(Color.parseColor("#ffffff"));
                   editor.putString("Color_select", "baise");
                   editor.putString("BackgroundColor", "#ffffff");
                   editor.commit();Public.BackColor="#ffffff";

               }
           });

        radio_zongse.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Line_settings_xuanseqi.setBackgroundColor(Color.parseColor("#a15b15"));
                 editor.putString("Color_select", "zongse");
                 editor.putString("BackgroundColor", "#a15b15");
                 editor.commit();Public.BackColor="#a15b15";

             }
         });

        radio_zdy.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Switching to custom stores "#a15b15", the same value as "zongse", until the
                 // picker reports a color. The container keeps its current background.
                 editor.putString("Color_select", "zdy");
                 editor.putString("BackgroundColor", "#a15b15");
                 editor.commit();Public.BackColor="#a15b15";
             }
         });

        SeekBar seekbar_settings_volume=findViewById(R.id.seek_bar_settings_volume);

        seekbar_settings_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Only the end of a drag is handled, by showing a toast; the progress value is never
            // read or stored.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Toast.makeText(settings.this, "结束拖动", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
