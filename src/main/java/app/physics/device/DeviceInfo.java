/*
 * A link to the diagnostic connector as the diagnosis code sees it: its name, serial number and
 * state, the stream frames are written to, and the last answer (command) read back from it.
 */
package app.physics.device;

import android.content.Context;

import java.io.OutputStream;

public interface DeviceInfo {

    Context getContext();

    /** The last answer read from the connector, as hex text; "" when none. */
    String getCommand();

    void setCommand(String command);

    /** Sets the answer and whether the reader may wait for the next one. */
    void setCommand(String command, boolean commandWait);

    boolean getCommand_wait();

    void setCommand_wait(boolean commandWait);

    /** Marks whether a command is in progress (false) or its answer is complete (true). */
    void setCommandStatus(boolean status);

    boolean getIsSupportOneRequestMoreAnswerDiagnoseMode();

    void setIsSupportOneRequestMoreAnswerDiagnoseMode(boolean support);

    boolean getIsRemoteClientDiagnoseMode();

    void setIsFix(boolean fix);

    boolean isTruckReset();

    void setIsTruckReset(boolean truckReset);

    String getDeviceName();

    String getSerialNo();

    /** 0 none, 1 listening, 2 connecting, 3 connected. */
    int getState();

    /** Stream that writes frames to the connector; null when it cannot be written. */
    OutputStream getOutputStream();

    void closeDevice();

    void physicalCloseDevice();
}
