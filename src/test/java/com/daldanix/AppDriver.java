package com.daldanix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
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
 * clicks, taps rows, types, drags, goes back, draws and dumps views by id name, in dialogs and popups too.
 * Used by the tests and by AppLauncher.
 */
public class AppDriver {
    public final StandIns servers;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Consumer<String> log;
    /** Set by the launcher: the main clock keeps up with real time and views run their scroll animations, as on a phone. */
    public boolean frames;
    private long lastFrame;

    public AppDriver(Consumer<String> log) throws Exception {
        this.log = log;
        servers = StandIns.start();
    }

    public void stop() {
        // This logs out and shuts the clients down before the servers stop.
        com.daldanix.app.BullAppConfig.setLogin(false);
        com.daldanix.network.BullRequestManager.getQuotInstance().shutDownQS();
        com.daldanix.network.BullRequestManager.getTradeInstance().shutDownTS();
        while (!stack.isEmpty()) {
            try {
                // Each activity is torn down on its own, and a failure is ignored, so the rest and
                // the servers still stop.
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
        // When the activity is not an ActivityGroup, its first field of type LocalActivityManager
        // is used instead.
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
        // If Android's tabhost id is absent, this falls back to the app's own tab_host id.
        if (host == null) host = a.findViewById(a.getResources().getIdentifier("tab_host", "id", a.getPackageName()));
        Activity child = lam == null || !(host instanceof android.widget.TabHost) ? null
                : lam.getActivity(((android.widget.TabHost) host).getCurrentTabTag());
        return child != null ? child : a;
    }

    public Activity launch(Intent intent) throws Exception {
        // This needs an explicit intent; one without a component fails here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The current top is paused and stopped before the new activity is set up.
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
        if (frames) frame();
        // There are at most 20 rounds, so activities that keep starting or finishing each other
        // cannot hang a test.
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            ShadowActivity.IntentForResult next;
            // Intents without a component, or for another package, are logged and dropped. The
            // loop then takes the next one.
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
                        // The result goes to the new top along with the finished activity's own
                        // intent. receiveResult throws when that activity was not started for a
                        // result, and then nothing is delivered.
                        parent.receiveResult(started, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a request code
                    }
                    // The activity underneath comes back through restart and resume.
                    stack.peek().restart().resume();
                }
                changed = true;
            }
            if (!changed) return;
        }
    }

    /** A frame: the main looper's clock moves on by the real time gone by, each view's scroll animation steps. */
    private void frame() {
        long now = System.nanoTime();
        // The first frame only records the time.
        if (lastFrame != 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastFrame));
        lastFrame = now;
        // computeScroll steps each view's scroll animation by the time just passed.
        if (top() != null) for (View w : windows()) each(w, View::computeScroll, true);
    }

    /** Settles every 50 ms until the condition holds or the time is up. */
    public boolean waitFor(BooleanSupplier condition, long millis) throws Exception {
        // This settles at least once, even with zero millis. The condition is checked after every
        // settle, including the one past the deadline.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            settle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(50);
        }
    }

    /**
     * The windows a person sees, top-most first: the showing dialogs and popups of the current screen, then the
     * top activity's window and the current tab's own window.
     */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        Activity a = top(), tab = screen();
        List<View> out = new ArrayList<>(), all;
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field roots = global.getClass().getDeclaredField("mViews");
            roots.setAccessible(true);
            all = new ArrayList<>((List<View>) roots.get(global));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The roots are held in the order they were added; reversing puts the newest first.
        Collections.reverse(all);
        for (View root : all) {
            boolean screenWindow = false;
            // Windows of activities on the stack are left out here. The top one and the tab are
            // added after the rest.
            for (ActivityController<? extends Activity> c : stack) screenWindow |= root == c.get().getWindow().peekDecorView();
            Context owner = root.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            // Dialogs and popups of activities below the top are skipped.
            if (!screenWindow && root.isShown() && (!(owner instanceof Activity) || owner == a || owner == tab)) out.add(root);
        }
        // This needs a top activity; with an empty stack it fails.
        out.add(a.getWindow().getDecorView());
        if (tab != a) out.add(tab.getWindow().getDecorView());
        return out;
    }

    /** Below a window's root: the window of another activity held in it (a tab's screen). */
    private static boolean heldWindow(View v) {
        return v.getClass().getSimpleName().equals("DecorView");
    }

    /** Each view of a window, not those in the windows of other activities held in it (tabs). */
    private static void each(View v, Consumer<View> f, boolean window) {
        // The root is passed with window set to true, so its own DecorView is walked.
        if (!window && heldWindow(v)) return;
        f.accept(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) each(((ViewGroup) v).getChildAt(i), f, false);
    }

    /** The Nth (from 0) view with that id (the app's, else Android's own) in the windows, the shown ones first. */
    public View view(String idName, int n) {
        Activity a = top();
        int appId = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        // The app's id wins over Android's id of the same name. If neither is found, the error
        // below is raised.
        int id = appId != 0 ? appId : a.getResources().getIdentifier(idName, "id", "android");
        List<View> found = new ArrayList<>();
        for (View w : id == 0 ? new ArrayList<View>() : windows()) each(w, v -> {
            if (v.getId() == id) found.add(v);
        }, true);
        // The sort is stable: shown views come first, and each group keeps its window order.
        found.sort(Comparator.comparing(v -> !v.isShown()));
        if (found.size() <= n) throw new IllegalArgumentException("no view id/" + idName + (n > 0 ? " " + n : "") + " on " + a.getClass().getSimpleName());
        return found.get(n);
    }

    public View view(String idName) {
        return view(idName, 0);
    }

    public void click(String idName) throws Exception {
        click(idName, 0);
    }

    /** A tap on the view; where the view itself takes no click (a row whose listener sits on its child), its children get it. */
    public void click(String idName, int n) throws Exception {
        View v = view(idName, n);
        // The children are tried in order until one takes the click.
        boolean handled = v.performClick();
        for (int i = 0; !handled && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            handled = ((ViewGroup) v).getChildAt(i).performClick();
        }
        settle();
    }

    /** A tap on row N (from 0) of a list or grid, as its item-click listener gets it. */
    public void row(String idName, int n) throws Exception {
        AdapterView<?> list = (AdapterView<?>) view(idName);
        // getChildAt counts from the first visible row. A row off screen is built from the adapter
        // instead.
        View row = list.getChildAt(n - list.getFirstVisiblePosition());
        list.performItemClick(row != null ? row : list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
        settle();
    }

    /** Types the text as key presses, so that key listeners see each key. */
    public void keys(String idName, String text) throws Exception {
        View v = view(idName);
        v.requestFocus();
        for (KeyEvent e : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) v.dispatchKeyEvent(e);
        settle();
    }

    private View heldView;
    private long heldSince;
    private float heldX, heldY;

    /**
     * A finger drawn across the view from (x0, y0) to (x1, y1), in the view's pixels. With hold it first stays
     * down past the long-press time, and it stays down at the end until release().
     */
    public void drag(String idName, float x0, float y0, float x1, float y1, boolean hold) throws Exception {
        // A finger left down by an earlier drag is lifted first.
        release();
        View v = view(idName);
        long down = SystemClock.uptimeMillis();
        touch(v, down, MotionEvent.ACTION_DOWN, x0, y0);
        // When held, the finger waits 100 ms past the long-press timeout; otherwise it waits 20
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? ViewConfiguration.getLongPressTimeout() + 100 : 20));
        for (int i = 1; i <= 10; i++) {
            // There are ten moves 16 ms apart, each a tenth of the way. For example, from 0 to 100
            // the moves land at 10, 20, ... 100.
            touch(v, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        if (hold) {
            heldView = v;
            heldSince = down;
            heldX = x1;
            heldY = y1;
        } else {
            touch(v, down, MotionEvent.ACTION_UP, x1, y1);
        }
        settle();
    }

    /** Lifts a finger that drag left down. */
    public void release() throws Exception {
        if (heldView == null) return;
        touch(heldView, heldSince, MotionEvent.ACTION_UP, heldX, heldY);
        heldView = null;
        settle();
    }

    private static void touch(View v, long down, int action, float x, float y) {
        // Every event of a gesture carries the same down time.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    public void type(String idName, String text) throws Exception {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public void back() throws Exception {
        // This calls onBackPressed directly and skips the screen's onKeyDown; backKey() goes
        // through it.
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
        // The bitmap is at least 1 x 1, because Bitmap.createBitmap refuses a zero width or
        // height, as a view has before layout.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return f;
    }

    /** Lists the view tree with ids and texts; a tab's window held inside it is listed on its own (windows()). */
    public void dump(View v, String indent) {
        String id = "";
        try {
            // Only ids above 0 are looked up. If the lookup fails, the id is left out.
            if (v.getId() > 0) id = " id/" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException ignored) {
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        log.accept(indent + v.getClass().getSimpleName() + id + text + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        // The root is expanded even if it is a DecorView; a DecorView further down is not.
        if (v instanceof ViewGroup && (indent.isEmpty() || !heldWindow(v))) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
