// Small replacement for the com.lahm.library (EasyProtector) library: the callback of VirtualApkCheckUtil.
package com.lahm.library;

public interface VirtualCheckCallback {
    /** Called when a check finds signs of a second copy / virtual container. */
    void findSuspect();
}
