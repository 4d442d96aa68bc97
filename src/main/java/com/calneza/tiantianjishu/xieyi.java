/*
 * Shows a web page chosen by Public.xieyi_type, which is also used as the title. It loads one page
 * when the type equals "隐私政策" and another for any other value. JavaScript is turned on, the cache
 * is bypassed so each visit loads fresh, and zoom controls are enabled.
 */
package com.calneza.tiantianjishu;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class xieyi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);
        setTitle(Public.xieyi_type);
        WebView xieyi_webview=findViewById(R.id.xieyi_webview);
        if (Public.xieyi_type.equals("隐私政策")){
        xieyi_webview.loadUrl("http://app-docs.example/docs/policy.htm");}
        else {
            xieyi_webview.loadUrl("http://app-docs.example/docs/userpolicy.htm");
        }
        WebSettings web=xieyi_webview.getSettings();
        //开启javascript
        web.setJavaScriptEnabled(true);
        //不使用缓存
        web.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置支持缩放
        web.setSupportZoom(true);
        web.setBuiltInZoomControls(true);
    }


}
