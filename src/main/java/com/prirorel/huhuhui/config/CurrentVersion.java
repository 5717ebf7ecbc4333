/*
 * Reads the app's own versionName from the package manager for display; a missing package and a
 * null name both give an empty string, so callers never get null or a checked exception.
 */
package com.prirorel.huhuhui.config;

import android.content.Context;
import android.content.pm.PackageManager;

public final class CurrentVersion {

    private CurrentVersion() {
    }

    /**
     * The manifest's versionName, or "" when it cannot be read.
     */
    public static String getVerName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
