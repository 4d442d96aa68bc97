/*
 * Base for Robolectric tests that launch MainActivity from the package's launch intent and operate
 * it through the views, menus and dialogs a user touches. resetProcess puts the Public statics
 * listed there and the clock back to fixed values before each test, because statics outlive a
 * single activity. Each helper that sends input then idles the main looper, so posted work and
 * dialogs settle before the next assertion. Subclasses call start() first; it sets main and
 * activity for the other helpers.
 */
package com.calneza.tiantianjishu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Starts the app as a user does and drives it: page buttons, menus, dialogs, touches, drags. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    android.app.Application app;
    ActivityController<MainActivity> main;
    MainActivity activity;

    @Before
    public void resetProcess() {
        app = RuntimeEnvironment.getApplication();
        // The page set here is the one start() opens, because MainActivity opens
        // Public.dangqian_fragment on a fresh launch.
        Public.dangqian_fragment = "自由计数";
        Public.daojishumoshi = false;
        Public.click_sound_switch = false;
        Public.auto_jishu_sound_switch = false;
        Public.zhuangtai = "f";
        Public.tuodongzhuangtai = false;
        Public.jihualist_edit_mode = false;
        Public.BackColor = "#a15b15";
        // Robolectric's clock starts in 1970; counting keys are dated.
        SystemClock.setCurrentTimeMillis(1797580800000L); // 2026-12-18
    }

    SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    MainActivity start() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives create, start, post-create, resume and visible, so the first page and its
        // menu exist when it returns.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = main.get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void page(int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
    }

    /** The action bar's menu item with this title, clicked. */
    static void menu(Activity a, String title) {
        // The menu is taken from the AppCompat Toolbar in the decor, and performItemAction goes
        // through onOptionsItemSelected as a real tap does.
        Menu m = ((Toolbar) a.findViewById(R.id.action_bar)).getMenu();
        MenuItem item = find(m, title);
        // A missing title fails with that title in the message.
        assertNotNull("menu item " + title, item);
        ((MenuBuilder) m).performItemAction(item, 0);
        idle();
    }

    static MenuItem find(Menu m, String title) {
        for (int i = 0; i < m.size(); i++) {
            // Titles are CharSequences, so they are compared as strings; the first match wins and
            // null means none.
            if (m.getItem(i).getTitle().toString().equals(title)) {
                return m.getItem(i);
            }
        }
        return null;
    }

    static AlertDialog dialog() {
        // Always the dialog shown last, so the helpers below act on whichever dialog opened most
        // recently.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the first EditText of the latest dialog. */
    static void type(String text) {
        // Depth-first search of the dialog's window; in a dialog with a single input field this is
        // the field it added.
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(text);
    }

    static void button(int which) {
        // which is a DialogInterface.BUTTON_* constant; the click runs the button's listener and
        // closes the dialog.
        dialog().getButton(which).performClick();
        idle();
    }

    static void choose(int position) {
        // performItemClick with a null view calls the list's item-click listener, which hands
        // position to the dialog's setItems listener as which.
        Dialog d = dialog();
        ((AlertDialog) d).getListView().performItemClick(null, position, position);
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T first(View v, Class<T> type) {
        // Pre-order search: the view itself is checked before its children, the first match in
        // child order is returned, and null is returned if nothing matches.
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = first(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** A finger coming down on the view (a second finger too when pointers is 2). */
    static void fingerDown(View v, int pointers) {
        long now = SystemClock.uptimeMillis();
        // A second finger uses ACTION_POINTER_DOWN with pointer index 1 shifted into the action's
        // pointer bits; pointer i sits at (10 + 20i, 10), so the second finger lands at (30, 10).
        int action = pointers == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + i * 20;
            coords[i].y = 10;
        }
        // Only the down event is sent here; tap adds the matching ACTION_UP.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    static void tap(View v) {
        fingerDown(v, 1);
        long now = SystemClock.uptimeMillis();
        // The UP is at the first finger's point (10, 10).
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    /** Long press on row from (the finger shaking 2 px, as a held finger does), drag it to row to, lift. */
    static void drag(ListView list, int from, int to) {
        // Rows are taken from the attached children, so from and to must be on screen; subtracting
        // the first visible position turns adapter positions into child indexes.
        View row = list.getChildAt(from - list.getFirstVisiblePosition());
        View target = list.getChildAt(to - list.getFirstVisiblePosition());
        float x = 5, y = row.getTop() + row.getHeight() / 2f;
        float endY = target.getTop() + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 2 px move before the wait copies a held finger's jitter; it stays under the system
        // touch slop, so the press continues.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + 2, 0));
        // Waiting 100 ms past the long-press timeout lets the delayed long-press run before the
        // drag moves start.
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        // Twenty equal steps carry the finger across each row; from y=50 to y=250 each move is 10
        // px.
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            float yi = y + (endY - y) * i / steps;
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, yi, 0));
            idle();
        }
        // Lifting at endY ends the drag at the target row's centre.
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, endY, 0));
        idle();
    }

    /** The activity this one started last, created and shown. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each call returns the next unread start;
        // null fails the assert.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("started activity", intent);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new screen is built from the captured intent, so it receives the same extras the app
        // sent.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }
}
