// Small replacement for the com.lahm.library (EasyProtector) library: the callback of the emulator check.
package com.lahm.library;

public interface EmulatorCheckCallback {
    /** Receives the device properties the emulator check looked at. */
    void findEmulator(String emulatorInfo);
}
