/*
 * Told by a link of the pre-diagnosis chain how its check ended; next is the link to run after it
 * (null at the end of the chain).
 */
package com.renvenix.diagnosemodule;

public interface IDiagnoseEdgeLogicCallback {

    void diagnoseStartSuccessfully(IDiagnoseEdgeLogic logic, IDiagnoseEdgeLogic next);

    void diagnoseStartFailed(IDiagnoseEdgeLogic logic, IDiagnoseEdgeLogic next);
}
