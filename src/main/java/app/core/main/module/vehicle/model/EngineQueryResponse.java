/*
 * Answer of the engine query of a VIN: engine models (engineModel, FDJXH) and fuel types (RYLX).
 */
package app.core.main.module.vehicle.model;

import java.util.ArrayList;
import java.util.List;

public class EngineQueryResponse {
    private List<EngineQueryItem> data = new ArrayList<>();

    public List<EngineQueryItem> getData() { return data; }

    public static class EngineQueryItem {
        private String engineModel = "";
        private String FDJXH = "";
        private String RYLX = "";

        public String getEngineModel() { return engineModel; }
        public String getFDJXH() { return FDJXH; }
        public String getRYLX() { return RYLX; }
    }
}
