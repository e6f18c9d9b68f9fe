/*
 * One link of the chain of checks run before a diagnosis starts (listed in
 * res/xml/diagnose_edge_logic_chain_config.xml and ordered by getSortNo). diagnoseStart reports
 * through the callback whether the diagnosis may go on, naming the next link.
 */
package com.renvenix.diagnosemodule;

import android.content.Context;

public interface IDiagnoseEdgeLogic {

    void diagnoseInit(Context context, DiagnoseEdgeParameters parameters, IDiagnoseEdgeLogicCallback callback);

    void diagnoseStart();

    /** Runs after this link reported failure (for example opens an update screen). */
    void startFailedAction();

    /** Position in the chain; lower runs first. */
    int getSortNo();

    /** True when this link forbids the diagnosis outright. */
    boolean isForbidden();

    /** True when the chain must stop after this link. */
    boolean isNeedBreak();

    IDiagnoseEdgeLogic next();

    void setNext(IDiagnoseEdgeLogic next);
}
