/*
 * Holds the state of one form input as plain get/set pairs with no other logic. Each of the five
 * String fields starts empty and both flags start true, so a new bean is a blank, editable and
 * enabled input at position 0 until its setters run.
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One input field of a multi-input form: title, unit, input type ("1" = choice list), value, choices and edit rules. */
public class BasicInputBean implements Serializable {

    private String title = "";
    private String unit = "";
    private String inputType = "";
    private String value = "";
    private String selectValue = "";
    /**
     * Starts as an empty list rather than null, so callers can add choices or iterate at once
     * without a null check.
     */
    private ArrayList<String> choiceData = new ArrayList<>();
    /**
     * canEdit and enable are kept apart and set independently, and both default to true.
     */
    private boolean canEdit = true;
    private boolean enable = true;
    private int position;
    private int rang_sta;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSelectValue() {
        return selectValue;
    }

    public void setSelectValue(String selectValue) {
        this.selectValue = selectValue;
    }

    /**
     * Returns the bean's own list, so adding to or clearing the result changes this input's
     * choices directly.
     */
    public ArrayList<String> getChoiceData() {
        return choiceData;
    }

    /**
     * Stores the given list itself without copying it, so later changes to the caller's list show
     * here. Passing null replaces the empty default, and getChoiceData then returns null.
     */
    public void setChoiceData(ArrayList<String> choiceData) {
        this.choiceData = choiceData;
    }

    public boolean getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRang_sta() {
        return rang_sta;
    }

    /**
     * No range check is made, so any int is kept as given.
     */
    public void setRang_sta(int rang_sta) {
        this.rang_sta = rang_sta;
    }
}
