/*
 * Base of the BMS report models; they are stored in the Serializable BmsReportInfo, so each is
 * Serializable too.
 */
package common.bean;

import java.io.Serializable;

public class BaseInfo implements Serializable {
}
