package app.core.pro.module.history.model;

import java.util.ArrayList;

/** One system of a merged (pre/post-repair) fault history, read from JSON with Gson. */
public class FaultCodeGroup {

    public String systemName = "";
    public ArrayList<FaultCode> faultCodes = new ArrayList<>();

    /** One fault code of the system with its state before and after the repair (0 = cleared). */
    public static class FaultCode {
        public String code = "";
        public String description = "";
        public int preRepairState;
        public int postRepairState;
    }
}
