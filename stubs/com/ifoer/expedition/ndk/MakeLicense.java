/*
 * Stand-in for the native licence maker (com.ifoer.expedition.ndk.MakeLicense, a native library
 * not available here): it makes no licence and always refuses, so software that needs a licence
 * made on the tablet is reported as not installed.
 */
package com.ifoer.expedition.ndk;

public class MakeLicense {

    /** Would write the licence of the unpacked software; always false here. */
    public boolean autoMakeLicense(String zipPath, String versionPath) {
        return false;
    }
}
