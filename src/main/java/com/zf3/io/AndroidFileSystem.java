/*
 * Answers file and asset questions using the application context from the service locator; each
 * context-dependent method returns false or null while that context is unset.
 */
package com.zf3.io;

import android.content.Context;
import android.content.res.AssetManager;

import com.zf3.core.ServiceLocator;

import java.io.File;
import java.io.IOException;

public class AndroidFileSystem {

    public boolean assetExists(String path) {
        Context context = ServiceLocator.getInstance().getAppContext();
        if (context != null) {
            AssetManager assets = context.getAssets();
            try {
                // Opening and immediately closing a stream is the existence test; any IOException,
                // including a missing asset, counts as absent.
                assets.open(path).close();
                return true;
            } catch (IOException ex) {
                return false;
            }
        }

        return false;
    }

    public Object assetManager() {
        Context context = ServiceLocator.getInstance().getAppContext();
        if (context == null) {
            return null;
        }

        return context.getAssets();
    }

    public String cachesDirectory() {
        Context context = ServiceLocator.getInstance().getAppContext();
        if (context == null) {
            return null;
        }

        return context.getCacheDir().getAbsolutePath();
    }

    public String filesDirectory() {
        Context context = ServiceLocator.getInstance().getAppContext();
        if (context == null) {
            return null;
        }

        return context.getFilesDir().getAbsolutePath();
    }

    public boolean fileExists(String path) {
        // Checks a path on the device filesystem without using the context, so asset paths are not
        // found here.
        return new File(path).exists();
    }
}
