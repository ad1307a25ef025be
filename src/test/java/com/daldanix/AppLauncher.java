package com.daldanix;

import android.content.Context;
import android.content.Intent;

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

/**
 * The app's start: runs the manifest's launcher activity under Robolectric against the stand-in servers and
 * takes commands from a file, one a line, appended while it runs (not matched by a plain test run):
 *   mvn test -Dtest=AppLauncher -Dapp.dir=target/app      then append to target/app/in
 * Commands: click ID | text ID STRING | back | shot NAME (target/app/NAME.png) | dump | wait MILLIS | quit.
 * What happens goes to target/app/out and the console.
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
        out = new PrintWriter(new FileOutputStream(new File(dir, "out"), true), true);
        AppDriver app = new AppDriver(this::say);
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            app.launch(launch);
            long deadline = System.currentTimeMillis() + Long.getLong("app.maxMillis", 60 * 60_000L);
            long offset = 0;
            while (System.currentTimeMillis() < deadline && app.top() != null) {
                app.settle();
                String cmds = null;
                try (RandomAccessFile raf = new RandomAccessFile(in, "r")) {
                    if (raf.length() > offset) {
                        byte[] b = new byte[(int) (raf.length() - offset)];
                        raf.seek(offset);
                        raf.readFully(b);
                        int nl = new String(b, StandardCharsets.UTF_8).lastIndexOf('\n');
                        if (nl >= 0) {
                            cmds = new String(b, 0, nl + 1, StandardCharsets.UTF_8);
                            offset += cmds.getBytes(StandardCharsets.UTF_8).length;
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
                    String[] p = line.split(" ", 3);
                    try {
                        switch (p[0]) {
                            case "quit": say("bye"); return;
                            case "click": app.click(p[1]); break;
                            case "text": app.type(p[1], p.length > 2 ? p[2] : ""); break;
                            case "back": app.backKey(); break;
                            case "shot": say("wrote " + app.shot(dir, p[1])); break;
                            case "dump": app.dump(app.top().getWindow().getDecorView(), ""); break;
                            case "wait": app.waitFor(() -> false, Long.parseLong(p[1])); break;
                            default: say("unknown command");
                        }
                    } catch (Throwable t) {
                        say("ERROR " + t);
                    }
                    say("screen " + (app.top() == null ? "none" : app.screen().getClass().getSimpleName()));
                }
            }
            say("app finished");
        } finally {
            app.stop();
        }
    }

    private void say(String s) {
        out.println(s);
        System.out.println("[app] " + s);
    }
}
