/*
 * Reports whether the device looks rooted by trying cheap checks first and returning at the first
 * hit: test-keys in the build tags, then a Superuser APK on disk, then running several "which su"
 * variants.
 */
package com.dorsario.tmall.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * ROOT 状态检测
 */

public class RootUtil {

    public static boolean isRooted(){
        // Build.TAGS can be null, so it is tested before contains.
        if(Build.TAGS != null && Build.TAGS.contains("test-keys"))
        {
            return true;
        }
        try
        {
            File file = new File("/system/app/Superuser.apk");
            if(file.exists())
            {
                return true;
            }
        }
        catch (Exception e) {
        }
        // Each command counts only if it prints output; short-circuiting means no further commands
        // run after a hit.
        if (canExecuteCommand("/system/xbin/which su") || canExecuteCommand("/system/bin/which su") || canExecuteCommand("which su") || canExecuteCommand("busybox which su")) {
            return true;
        }
        return false;
    }

    private static boolean canExecuteCommand(String command) {
        boolean ret = false;
        Process process = null;
        try  {
            process = Runtime.getRuntime().exec(command);
            BufferedReader in =  new BufferedReader(new  InputStreamReader(process.getInputStream()));
            // Only the first line is read, so empty output or a command that fails to start gives
            // false.
            String result =  in.readLine();
            ret = (null != result);
        } catch (Exception e)  {
            ret = false;
        } finally {
            if (null != process) {
                // This runs on both the success path and the error path, so the spawned process is
                // destroyed either way.
                process.destroy();
            }
        }
        return ret;
    }


}
