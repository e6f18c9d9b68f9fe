/*
 * The checks run once the connector answered, before a diagnosis starts (the edge logics of
 * res/xml/diagnose_edge_logic_chain_config.xml). Each is made and told the connector's serial
 * number; one that forbids the diagnosis refuses the serial (code 2). The others run one after
 * the other from the highest sort number, each handing on to the next, and the diagnosis is
 * entered after the last. A failed check runs its failure action and the chain goes on only when
 * that check does not break it.
 */
package app.diagnose.link;

import android.content.Context;

import com.renvenix.diagnosemodule.DiagnoseEdgeParameters;
import com.renvenix.diagnosemodule.IDiagnoseEdgeLogic;
import com.renvenix.diagnosemodule.IDiagnoseEdgeLogicCallback;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.base.prefs.PrefsHelper;
import app.core.common.util.ToastUtils;
import app.diagnose.link.callback.CommandSender;
import app.physics.utils.AppLog;

public class EdgeLogicChain implements IDiagnoseEdgeLogicCallback {
    private final Context context;
    private final CommandSender commandSender;

    public EdgeLogicChain(Context context, CommandSender commandSender) {
        this.context = context;
        this.commandSender = commandSender;
    }

    /** Makes the checks of these classes and runs the first. */
    public void start(List<Class> classes) {
        DiagnoseEdgeParameters parameters = new DiagnoseEdgeParameters(PrefsHelper.getInstance(context).getString("serialNo"));
        List<IDiagnoseEdgeLogic> logics = new ArrayList<>();
        for (Class type : classes) {
            IDiagnoseEdgeLogic logic;
            try {
                logic = (IDiagnoseEdgeLogic) type.newInstance();
            } catch (ReflectiveOperationException e) {
                AppLog.logError(DiagnoseConnectionController.getTag(), "edge logic " + type + ": " + e);
                continue;
            }
            logic.diagnoseInit(context, parameters, this);
            if (logic.isForbidden()) {
                ToastUtils.show(context, context.getString(R.string.diagnose_edge_forbidden));
                commandSender.sendCode(2);
                return;
            }
            logics.add(logic);
        }
        Collections.sort(logics, new DiagnoseEdgeComparator(
                commandSender instanceof DiagnoseActivity ? (DiagnoseActivity) commandSender : null));
        for (int i = 0; i + 1 < logics.size(); i++) {
            logics.get(i).setNext(logics.get(i + 1));
        }
        if (logics.isEmpty()) {
            enterDiagnose();
        } else {
            logics.get(0).diagnoseStart();
        }
    }

    @Override
    public void diagnoseStartSuccessfully(IDiagnoseEdgeLogic logic, IDiagnoseEdgeLogic next) {
        if (next != null) {
            next.diagnoseStart();
        } else {
            enterDiagnose();
        }
    }

    @Override
    public void diagnoseStartFailed(IDiagnoseEdgeLogic logic, IDiagnoseEdgeLogic next) {
        logic.startFailedAction();
        if (!logic.isNeedBreak()) {
            diagnoseStartSuccessfully(logic, next);
        }
    }

    private void enterDiagnose() {
        commandSender.enterDiagnose(DiagnoseConstants.DIAGNOSE_LIB_PATH, DiagnoseConstants.DIAGNOSE_LANGUAGE);
    }
}
