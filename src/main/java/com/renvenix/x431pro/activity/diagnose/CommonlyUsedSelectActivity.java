/*
 * Vehicle choice opened from the "add" tile of the commonly used page: the CarIconActivity host,
 * launched with the "CommonlyUsed" extra (and "guard_theft" in guard-theft mode), so its icon
 * pages open in selection mode and the chosen packages are added to the commonly used list.
 */
package com.renvenix.x431pro.activity.diagnose;

public class CommonlyUsedSelectActivity extends CarIconActivity {
}
