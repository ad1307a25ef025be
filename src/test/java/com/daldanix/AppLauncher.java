package com.daldanix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: runs the manifest's launcher activity under Robolectric against the stand-in servers and
 * takes commands from a file, one a line, appended while it runs (not matched by a plain test run):
 *   mvn test -Dtest=AppLauncher -Dapp.dir=target/app      then append to target/app/in
 * Commands: click ID [N] | row ID N | text ID STRING | keys ID STRING | swipe|hold ID X0 Y0 X1 Y1 |
 * start SCREEN [name=value ...] | back | shot NAME (target/app/NAME.png) | dump | wait MILLIS | quit (README).
 * What happens goes to target/app/out and the console, with new toasts, showing dialogs and popups.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    private PrintWriter out;

    @Test
    public void run() throws Exception {
        File dir = new File(System.getProperty("app.dir", "target/app"));
        dir.mkdirs();
        File in = new File(dir, "in");
        in.createNewFile();
        // Opened in append mode with autoflush, so out keeps earlier runs and each line can be
        // read as soon as say() writes it.
        out = new PrintWriter(new FileOutputStream(new File(dir, "out"), true), true);
        AppDriver app = new AppDriver(this::say);
        app.frames = true;
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            app.launch(launch);
            // The run ends after an hour unless app.maxMillis says otherwise, or sooner once no
            // activity is on top.
            long deadline = System.currentTimeMillis() + Long.getLong("app.maxMillis", 60 * 60_000L);
            // Counts the bytes of in already taken. It only ever moves past whole lines.
            long offset = 0;
            while (System.currentTimeMillis() < deadline && app.top() != null) {
                app.settle();
                String cmds = null;
                try (RandomAccessFile raf = new RandomAccessFile(in, "r")) {
                    if (raf.length() > offset) {
                        byte[] b = new byte[(int) (raf.length() - offset)];
                        raf.seek(offset);
                        raf.readFully(b);
                        int nl = b.length - 1; // the last whole line, counted in bytes
                        while (nl >= 0 && b[nl] != '\n') nl--;
                        // With no newline yet, nothing is taken and offset stays put, so a
                        // half-written command is read whole on a later pass. For example, "click
                        // ok\nro" takes 9 bytes and leaves "ro".
                        if (nl >= 0) {
                            // Cutting at a newline never splits a UTF-8 character, because byte
                            // 0x0A never occurs inside a multi-byte sequence.
                            cmds = new String(b, 0, nl + 1, StandardCharsets.UTF_8);
                            offset += nl + 1;
                        }
                    }
                }
                if (cmds == null) {
                    Thread.sleep(100);
                    continue;
                }
                for (String line : cmds.split("\n")) {
                    line = line.trim();
                    if (line.isEmpty()) continue;
                    say("> " + line);
                    // p splits on single spaces into at most three parts, so the text of text and
                    // keys keeps its spaces ("text q a  b" gives "a  b"). n splits on runs of
                    // spaces for the numbers and extras.
                    String[] p = line.split(" ", 3), n = line.split(" +");
                    // Counted before the command, so only a toast this command shows is reported,
                    // and only the latest one.
                    int toasts = ShadowToast.shownToastCount();
                    try {
                        // shot, dump and wait only look or pass time, so only the other commands
                        // release first.
                        if (!p[0].matches("shot|dump|wait")) app.release();
                        switch (p[0]) {
                            // Returning here still runs the finally, so the app is stopped.
                            case "quit": say("bye"); return;
                            case "click": app.click(p[1], p.length > 2 ? Integer.parseInt(p[2]) : 0); break;
                            case "row": app.row(p[1], Integer.parseInt(p[2])); break;
                            case "text": app.type(p[1], p.length > 2 ? p[2] : ""); break;
                            case "keys": app.keys(p[1], p.length > 2 ? p[2] : ""); break;
                            case "swipe":
                            case "hold":
                                app.drag(n[1], Float.parseFloat(n[2]), Float.parseFloat(n[3]), Float.parseFloat(n[4]),
                                        Float.parseFloat(n[5]), p[0].equals("hold"));
                                break;
                            case "start": app.launch(intent(n)); break;
                            case "back": app.backKey(); break;
                            case "shot": say("wrote " + app.shot(dir, p[1])); break;
                            case "dump": for (View w : app.windows()) app.dump(w, ""); break;
                            case "wait": app.waitFor(() -> false, Long.parseLong(p[1])); break;
                            default: say("unknown command");
                        }
                    } catch (Throwable t) {
                        say("ERROR " + t);
                    }
                    if (ShadowToast.shownToastCount() > toasts) say("toast " + ShadowToast.getTextOfLatestToast());
                    // Every dialog still showing is named after each command, not only ones this
                    // command opened.
                    for (Dialog d : ShadowDialog.getShownDialogs()) {
                        if (d.isShowing()) say("dialog " + d.getClass().getSimpleName());
                    }
                    if (app.top() != null) {
                        for (View w : app.windows()) if (w.getClass().getSimpleName().startsWith("Popup")) say("popup");
                    }
                    say("screen " + (app.top() == null ? "none" : app.screen().getClass().getSimpleName()));
                }
            }
            say("app finished");
        } finally {
            // Reached on quit, on the deadline, when no screen is left, and on an exception.
            app.stop();
        }
    }

    /** An explicit intent for a declared screen of the app (as am start -n ... --es), name=value extras; true/false are booleans. */
    private static Intent intent(String[] n) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // A name without a dot is taken as relative to the app's package: "start BullMainActivity"
        // becomes "<package>.BullMainActivity".
        Intent i = new Intent().setClassName(ctx, n[1].contains(".") ? n[1] : ctx.getPackageName() + "." + n[1]);
        ctx.getPackageManager().getActivityInfo(i.getComponent(), 0); // not declared: NameNotFoundException
        for (int k = 2; k < n.length; k++) {
            // The limit of 2 keeps later '=' in the value: "q=a=b" gives q and "a=b". An argument
            // with no '=' throws here and is reported as an ERROR.
            String[] kv = n[k].split("=", 2);
            // Only lower-case true and false become booleans; anything else, numbers included, is
            // passed as a String.
            if (kv[1].matches("true|false")) i.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else i.putExtra(kv[0], kv[1]);
        }
        return i;
    }

    private void say(String s) {
        out.println(s);
        System.out.println("[app] " + s);
    }
}
