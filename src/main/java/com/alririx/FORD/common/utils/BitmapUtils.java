/*
 * Gives the external storage root, where UpgradeActivity looks for its DVRbin folder.
 */
package com.alririx.FORD.common.utils;

import android.os.Environment;

public class BitmapUtils {

    /**
     * 获取SD卡路径
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
