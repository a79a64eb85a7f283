package com.zalrizo.www.JingZhouHuanQiuQiCheOCR.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name, and the comparison that decides whether a server version is newer.
 */
public class VersionUntil {

    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers: 1 when a is newer, -1 when b is newer,
     * 0 when they are equal ("1.10" is newer than "1.9", "1.0" equals "1").
     */
    public static int compareVersion(String a, String b) {
        String[] partsA = a.trim().split("\\.");
        String[] partsB = b.trim().split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int numberA = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
            int numberB = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
            if (numberA != numberB) {
                return numberA > numberB ? 1 : -1;
            }
        }
        return 0;
    }
}
