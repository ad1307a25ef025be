package com.daldanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIns;

/**
 * Runs the app under Robolectric as a person would use it: starts the stand-in servers, launches an activity,
 * follows the activities it starts (results go back to the one that asked), closes the ones that finish, and
 * clicks, types, goes back, draws and dumps views by id name. Used by the tests and by AppLauncher.
 */
public class AppDriver {
    public final StandIns servers;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Consumer<String> log;

    public AppDriver(Consumer<String> log) throws Exception {
        this.log = log;
        servers = StandIns.start();
    }

    public void stop() {
        com.daldanix.app.BullAppConfig.setLogin(false);
        com.daldanix.network.BullRequestManager.getQuotInstance().shutDownQS();
        com.daldanix.network.BullRequestManager.getTradeInstance().shutDownTS();
        while (!stack.isEmpty()) {
            try {
                stack.pop().pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        servers.stop();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The top activity, or the current tab's child when the top is a tab host. */
    public Activity screen() {
        Activity a = top();
        if (a == null) return null;
        LocalActivityManager lam = a instanceof ActivityGroup ? ((ActivityGroup) a).getLocalActivityManager() : null;
        for (java.lang.reflect.Field f : a.getClass().getDeclaredFields()) {
            if (lam == null && f.getType() == LocalActivityManager.class) {
                try {
                    f.setAccessible(true);
                    lam = (LocalActivityManager) f.get(a);
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        android.view.View host = a.findViewById(android.R.id.tabhost);
        if (host == null) host = a.findViewById(a.getResources().getIdentifier("tab_host", "id", a.getPackageName()));
        Activity child = lam == null || !(host instanceof android.widget.TabHost) ? null
                : lam.getActivity(((android.widget.TabHost) host).getCurrentTabTag());
        return child != null ? child : a;
    }

    public Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        log.accept("top " + cls.getSimpleName());
        return top();
    }

    public Activity launch(Class<? extends Activity> cls) throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Runs the main looper, then follows started activities and closes finished ones until nothing changes. */
    public void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            ShadowActivity.IntentForResult next;
            while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() == null
                        || !next.intent.getComponent().getPackageName().equals(top().getPackageName())) {
                    log.accept("outside intent " + next.intent);
                    continue;
                }
                launch(next.intent);
                changed = true;
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                Activity gone = done.get();
                done.pause().stop().destroy();
                log.accept("finished " + gone.getClass().getSimpleName());
                if (!stack.isEmpty()) {
                    Intent started = gone.getIntent();
                    ShadowActivity parent = shadowOf(top());
                    try {
                        parent.receiveResult(started, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a request code
                    }
                    stack.peek().restart().resume();
                }
                changed = true;
            }
            if (!changed) return;
        }
    }

    /** Settles every 50 ms until the condition holds or the time is up. */
    public boolean waitFor(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            settle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(50);
        }
    }

    public View view(String idName) {
        Activity a = top();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.getWindow().getDecorView().findViewById(id);
        if (v == null && id != 0) v = screen().getWindow().getDecorView().findViewById(id); // the current tab's own window
        if (v == null) throw new IllegalArgumentException("no view id/" + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    /** A tap on the view; where the view itself takes no click (a row whose listener sits on its child), its children get it. */
    public void click(String idName) throws Exception {
        View v = view(idName);
        boolean handled = v.performClick();
        for (int i = 0; !handled && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            handled = ((ViewGroup) v).getChildAt(i).performClick();
        }
        settle();
    }

    public void type(String idName, String text) throws Exception {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public void back() throws Exception {
        top().onBackPressed();
        settle();
    }

    /** The back key as a person presses it: the screen's own onKeyDown (exit prompt, login result) sees it. */
    public void backKey() throws Exception {
        top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        settle();
    }

    public File shot(File dir, String name) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return f;
    }

    public void dump(View v, String indent) {
        String id = "";
        try {
            if (v.getId() > 0) id = " id/" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException ignored) {
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        log.accept(indent + v.getClass().getSimpleName() + id + text + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
