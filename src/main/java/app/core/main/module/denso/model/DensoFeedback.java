/*
 * Reference values the health service returns for the vehicle, shown beside the measured data.
 */
package app.core.main.module.denso.model;

import java.io.Serializable;

/**
 * Holds the health service's reference values for a vehicle, all kept as text exactly as the
 * service sends them. RequestSender.uploadRecord fills one with Gson from the answer's "feedback"
 * object, matching each field name to a JSON key, and passes it on in the result Bundle under
 * "denso_feedback", which is why it is Serializable. A key the answer lacks keeps its empty-string
 * default.
 */
public class DensoFeedback implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accfull_abs_throttle_min = "";
    private String accfull_throttle_min = "";
    private String accfull_accelerator2_min = "";
    private String accfull_accelerator_min = "";
    private String battcharge_aver = "";
    private String idling_thwb1_min = "";
    private String gener_torq_aver = "";
    private String fuel_injection_rich = "";
    private String fuel_injection_lean = "";

    public String getAccfull_abs_throttle_min() { return accfull_abs_throttle_min; }
    public String getAccfull_throttle_min() { return accfull_throttle_min; }
    public String getAccfull_accelerator2_min() { return accfull_accelerator2_min; }
    public String getAccfull_accelerator_min() { return accfull_accelerator_min; }
    public String getBattcharge_aver() { return battcharge_aver; }
    public String getIdling_thwb1_min() { return idling_thwb1_min; }
    public String getGener_torq_aver() { return gener_torq_aver; }
    public String getFuel_injection_rich() { return fuel_injection_rich; }
    public String getFuel_injection_lean() { return fuel_injection_lean; }
}
