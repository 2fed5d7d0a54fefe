// Stand-in for the Logan log library: after init, each write appends the line
// "<epochMillis>\t<type>\t<log>" to a file named after today's date (yyyy-MM-dd) in the
// configured path. Writes before init, or with no path configured, are dropped.
package com.dianping.logan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Logan {
    private static File logDir;

    private Logan() {
    }

    public static synchronized void init(LoganConfig config) {
        if (config == null || config.path == null || config.path.isEmpty()) {
            return;
        }
        logDir = new File(config.path);
    }

    public static synchronized void w(String log, int type) {
        if (logDir == null) {
            return;
        }
        long now = System.currentTimeMillis();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now));
        String line = now + "\t" + type + "\t" + log + "\n";
        if (!logDir.isDirectory() && !logDir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(logDir, day), true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Like Logan, a log write never throws into the caller; the line is lost.
        }
    }

    /** Writes go straight to the file, so there is nothing to flush. */
    public static void f() {
    }
}
