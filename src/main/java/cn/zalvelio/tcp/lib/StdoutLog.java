/*
 * Turns one SocketHandler error report into a single printed line.
 */
package cn.zalvelio.tcp.lib;

/**
 * StdLog that prints each error line to standard output.
 */
public class StdoutLog implements StdLog
{
    private static final String[] LEVELS = { "Info", "Warning", "Error" };

    public void error(SocketHandler handler, Socket socket, String call, int err, String text, int level) {
        // Levels 0 to 2 match SocketHandler's LOG_LEVEL constants; any other value, e.g. 7, prints
        // as "Level 7" instead of indexing out of range.
        String lvl = level >= 0 && level < LEVELS.length ? LEVELS[level] : "Level " + level;
        System.out.println(lvl + ": " + (socket == null ? "" : socket.getClass().getSimpleName() + " ")
                + call + ": " + err + " " + text);
    }
}
