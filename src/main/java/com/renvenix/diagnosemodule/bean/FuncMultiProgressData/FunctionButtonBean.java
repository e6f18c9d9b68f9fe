package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

/** One button of a battery sub-function menu: its name and task id. */
public class FunctionButtonBean extends FunctionBasicBean {

    private String name = "";
    private int task_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }
}
