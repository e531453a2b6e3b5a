package com.zf3.crashes.hockeyapp;

import android.app.Activity;

import com.zf3.core.ZLog;

import net.hockeyapp.android.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Attaches the native log to native crash dumps. Native code keeps its log in the log file under
 * the SDK's files path and leaves its crash dumps (*.dmp) there; beside each dump that has no log
 * yet, the log is written as the dump's attachment (same name, ending in .log), headed by the app
 * id and, when there is one, the user id. Sending them is the crash service's part.
 */
class CrashLogAttachment {
    static void register(Activity activity, String appId, String userId, String logFileName) {
        File dir = new File(Constants.FILES_PATH);
        File[] dumps = dir.listFiles((parent, name) -> name.endsWith(".dmp"));
        if (dumps == null) {
            return;
        }
        File log = new File(dir, logFileName);
        for (File dump : dumps) {
            String name = dump.getName();
            File attachment = new File(dir, name.substring(0, name.length() - 4) + ".log");
            if (attachment.exists()) {
                continue;
            }
            String header = "App: " + appId + (userId != null ? ", user: " + userId : "") + "\n";
            try (OutputStream out = new FileOutputStream(attachment)) {
                out.write(header.getBytes(StandardCharsets.UTF_8));
                if (log.exists()) {
                    out.write(Files.readAllBytes(log.toPath()));
                }
            } catch (IOException e) {
                ZLog.error(ZLog.TAG_HOCKEYAPP, "Failed to attach the log to " + name, e);
            }
        }
    }
}
