/*
 * Stand-in for the vehicle's diagnostic software (the per-vehicle program the diagnosis runs; a
 * host this machine lacks). DiagnoseActivity.enterDiagnose starts it on the installed software's
 * folder. It has no data of its own: it reads the plain description file "software.txt" in that
 * folder (written by the user or a test) and hands the diagnosis screen its steps one after
 * another; the screen's answer to a step, of whatever type ("82" feedback, "93" an upload or
 * download result, "107" versions, "74" a failed request...), is the step to the next, and the
 * answer to the last step ends the run (as run to its end). A folder without the file ends the
 * run with a message.
 *
 * Format of software.txt: one step a line, "TYPE DATA"; empty lines and lines starting with # are
 * skipped.
 *   TYPE  a bean class of com.renvenix.diagnosemodule.bean (or of its FuncMultiProgressData or
 *         HealthDiagData package, or of com.renvenix.diagnosemodule), by simple name; or "Bundle"
 *         for a request: an online request with "RequestCode" (DiagnoseActivity.startRequest), a
 *         MOTOR data request with "MotorRequest", the data of a health check with "dataStream"
 *         (its "upload_type", 1 for the first batch and 3 for the last, and the "vin" read).
 *   DATA  the bean as JSON by its field names (a JSON array gives a list of beans, an array of
 *         arrays a list of such lists), or for a Bundle a JSON object whose whole numbers become
 *         ints and other values strings; a key "name:TYPE" puts its value as a bean (or list of
 *         beans) of TYPE under name.
 * Example:
 *   FunctionMainUiDataBean {"sub_mode":"0x0100","title":"Battery","functionDataBeanArrayList":[{"name":"Cells","task_id":1}]}
 *   BasicVWCodeWindowBean {"content":"0A1B","arrCodeData":[10,27]}
 *   Bundle {"RequestCode":60008,"localPath":"/sdcard/log.txt"}
 *   BasicFCADataBean {"subMode":1}
 *   Bundle {"RequestCode":60009,"data:BasicDiagDownloadFileBean":[{"softID":"BENZ","localpath":"/sdcard/a.bin"}]}
 *   Bundle {"upload_type":3,"vin":"LSVAB4187C2123456","dataStream:BasicHealthDiagConditionDataStreamBean":[[{"title":"Engine speed","value":"780"}]]}
 *   BasicSystemStatusBean [{"systemName":"Engine","systemFaultCodeBean":[{"title":"P0100"}]}]
 * The screen takes a list of BasicSystemStatusBean as the systems of the run and opens their report
 * (after a battery check, the BMS check report of the battery page's values).
 */
package com.renvenix.vehicle;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VehicleSoftware {

    /** Name of the description file in the software's folder. */
    public static final String DESCRIPTION = "software.txt";
    private static final String[] PACKAGES = {"com.renvenix.diagnosemodule.bean.",
            "com.renvenix.diagnosemodule.bean.FuncMultiProgressData.", "com.renvenix.diagnosemodule.bean.HealthDiagData.",
            "com.renvenix.diagnosemodule."};

    /** The diagnosis screen the software talks to. */
    public interface Host {
        /** A step of the software: a bean, a list of beans or a request bundle. */
        void onDiagnoseData(Object data);

        /** The software ended; message tells why (null when it ran to its end). */
        void onSoftwareEnd(String message);
    }

    private static VehicleSoftware running;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Host host;
    private final List<String> steps = new ArrayList<>();
    /** The answers the screen gave, in order: their types and their data. */
    public final List<String> answerTypes = new ArrayList<>();
    public final List<byte[]> answers = new ArrayList<>();
    private int next;
    private boolean stopped;

    private VehicleSoftware(Host host) {
        this.host = host;
    }

    /** The software started last (null before any). */
    public static synchronized VehicleSoftware current() {
        return running;
    }

    /** Starts the software of folder for host; its first step follows on the main thread. */
    public static synchronized VehicleSoftware start(File folder, Host host) {
        if (running != null) {
            running.stop();
        }
        running = new VehicleSoftware(host);
        running.load(new File(folder, DESCRIPTION));
        return running;
    }

    private void load(File description) {
        final List<String> lines;
        try {
            lines = Files.readAllLines(description.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            end("No diagnostic software description in " + description.getParent());
            return;
        }
        for (String line : lines) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                steps.add(line.trim());
            }
        }
        step();
    }

    /** An answer of the screen to the step shown; the software goes on to the next step. */
    public synchronized void answer(String type, byte[] data) {
        answerTypes.add(type);
        answers.add(data == null ? new byte[0] : data);
        step();
    }

    public synchronized void stop() {
        stopped = true;
    }

    private synchronized void step() {
        if (stopped) {
            return;
        }
        if (next >= steps.size()) {
            // the answer to the last step: the software ran to its end (no steps: it waits)
            if (next > 0) {
                end(null);
            }
            return;
        }
        String line = steps.get(next++);
        int space = line.indexOf(' ');
        final Object data;
        try {
            data = parse(line.substring(0, space), JsonParser.parseString(line.substring(space + 1)));
        } catch (RuntimeException | ClassNotFoundException e) {
            end("Step " + next + " of the software cannot be read: " + line);
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    host.onDiagnoseData(data);
                }
            }
        });
    }

    private static Object parse(String type, JsonElement json) throws ClassNotFoundException {
        if ("Bundle".equals(type)) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                int colon = entry.getKey().indexOf(':');
                if (colon >= 0) {
                    bundle.putSerializable(entry.getKey().substring(0, colon),
                            (Serializable) parse(entry.getKey().substring(colon + 1), entry.getValue()));
                    continue;
                }
                JsonPrimitive value = entry.getValue().getAsJsonPrimitive();
                if (value.isNumber() && value.getAsDouble() == Math.rint(value.getAsDouble())) {
                    bundle.putInt(entry.getKey(), value.getAsInt());
                } else {
                    bundle.putString(entry.getKey(), value.getAsString());
                }
            }
            return bundle;
        }
        Class<?> beanClass = beanClass(type);
        if (json.isJsonArray()) {
            ArrayList<Object> beans = new ArrayList<>();
            for (JsonElement item : (JsonArray) json) {
                beans.add(item.isJsonArray() ? parse(type, item) : new Gson().fromJson(item, beanClass));
            }
            return beans;
        }
        return new Gson().fromJson((JsonObject) json, beanClass);
    }

    private static Class<?> beanClass(String type) throws ClassNotFoundException {
        for (String pkg : PACKAGES) {
            try {
                return Class.forName(pkg + type);
            } catch (ClassNotFoundException e) {
                // the next package
            }
        }
        throw new ClassNotFoundException(type);
    }

    private void end(final String message) {
        stopped = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                host.onSoftwareEnd(message);
            }
        });
    }
}
