package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

/** One menu function of the battery-pack screen: name, function type, task id and whether it is enabled. */
public class FunctionDataBean extends FunctionBasicBean {

    private String name = "";
    private int funType;
    private int task_id;
    private boolean enable = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFunType() {
        return funType;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
