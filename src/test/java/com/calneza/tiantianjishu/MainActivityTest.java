/*
 * Launches MainActivity from the package's launcher intent under Robolectric. It then presses each
 * bottom button in turn and checks four things: the fragment in main_fragment_container has the
 * expected class and is resumed, a view from that page is present, and Public.dangqian_fragment
 * holds the page's name.
 */
package com.calneza.tiantianjishu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsAndButtonsShowEachPage() {
        // Public.dangqian_fragment is a static field, so it is set before launch rather than left
        // to whatever an earlier test stored.
        Public.dangqian_fragment = "自由计数";
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        // The four arrays are parallel: index i pairs a button with its fragment class, a view
        // from that page and the page name. The last entry returns to the page shown at start.
        int[] buttons = {R.id.btn_main_liebiaojishu, R.id.btn_main_zongshujishu, R.id.btn_main_jihuajishu, R.id.btn_main_wo, R.id.btn_main_ziyoujishu};
        String[] names = {"列表计数", "总数计数", "计划计数", "我", "自由计数"};
        Class<?>[] pages = {fragment_liebiaojishu.class, fragment_zongshujishu.class, bendi_jhnf_fragment.class, me_fragment.class, bendi_zynf_fragment.class};
        int[] views = {R.id.draglistview_fojingjishu, R.id.draglistview_zongshujishu, R.id.draglistview_jhnf, R.id.me_fragment_jinritongji_nologin, R.id.bendi_zynf_fragment_jishuqi};
        // Before any click the 自由计数 page is already showing, so its counter view exists.
        assertNotNull(activity.findViewById(R.id.bendi_zynf_fragment_jishuqi));
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            assertTrue(pages[i].isInstance(page));
            // isResumed proves the fragment transaction has actually run, not just been queued.
            assertTrue(page.isResumed());
            assertNotNull(activity.findViewById(views[i]));
            assertEquals(names[i], Public.dangqian_fragment);
        }
        // The shown page's button keeps the page as it is.
        activity.findViewById(R.id.btn_main_wo).performClick();
        activity.findViewById(R.id.btn_main_wo).performClick();
        // After the repeated click, the today text on the 我 page still begins with its heading.
        assertTrue(((TextView) activity.findViewById(R.id.me_fragment_jinritongji_nologin)).getText().toString().startsWith("[今日统计]"));
    }
}
