/*
 * Stand-in for the GDT ad SDK's GlobalSetting: the personalised-ads state (0 on, 1 off). The
 * placeholder ad is the same either way.
 */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static int personalizedState;

    public static void setPersonalizedState(int state) {
        personalizedState = state;
    }
}
