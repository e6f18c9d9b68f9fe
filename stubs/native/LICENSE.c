/*
 * Stand-in for the native LICENSE library that UpgradeActivity loads (System.loadLibrary("LICENSE")).
 * The licence maker itself is com.ifoer.expedition.ndk.MakeLicense in stubs/, which always refuses;
 * this library holds no code, so loading it makes no licence.
 */
