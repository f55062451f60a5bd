/*
 * Reports Build.BRAND, which AppUtils matches against vendor names.
 */
package com.bralera.app.imgtranslate.util;

import android.os.Build;

public class DeviceInfo {
    //手机品牌
    public static String getBrand() {
        return Build.BRAND;
    }
}
