/*
 * Base of the beans that the diagnosis engine pushes to the battery screens: each carries the sub mode
 * (for example "0x0100" for the main menu) that tells the screen which bean it is. The beans travel in
 * Bundles, so they are Serializable.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.io.Serializable;

public class FunctionBasicBean implements Serializable {
    public String sub_mode = "";

    public String getSub_mode() {
        return sub_mode;
    }

    public void setSub_mode(String sub_mode) {
        this.sub_mode = sub_mode;
    }
}
