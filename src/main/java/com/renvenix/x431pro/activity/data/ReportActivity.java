/*
 * Diagnosis reports of the user (the editions other than red open this one): the same list of
 * saved reports as ReportsActivityForRed.
 */
package com.renvenix.x431pro.activity.data;

import com.renvenix.x431pro.activity.ReportsActivityForRed;

public class ReportActivity extends ReportsActivityForRed {
}
