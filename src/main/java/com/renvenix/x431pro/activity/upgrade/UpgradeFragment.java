/*
 * The upgrade centre chosen when the setting "upgrade_center_version" is not "V2.0": it runs the
 * same screen as UpgradeFragmentForPro. Its nested states are read by the upgrade screens:
 * ResumeState.canLoad (false makes the next resume skip its reload once) and UpgradeState.active
 * (an upgrade document or the centre is in front).
 */
package com.renvenix.x431pro.activity.upgrade;

public class UpgradeFragment extends UpgradeFragmentForPro {

    /** Whether the next resume of the upgrade screen may reload its lists. */
    public static class ResumeState {
        public static volatile boolean canLoad = true;
    }

    /** Whether the upgrade centre is the screen in front. */
    public static class UpgradeState {
        public static volatile boolean active;
    }
}
