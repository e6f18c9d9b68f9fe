package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A coding window of the diagnosis engine: the coding as hex text, its default bytes, and per byte the definitions of its bits. */
public class BasicVWCodeWindowBean implements Serializable {

    private String content = "";
    private ArrayList<Integer> arrCodeData = new ArrayList<>();
    private ArrayList<ArrayList<BasicBitData>> arrBitData = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<Integer> getArrCodeData() {
        return arrCodeData;
    }

    public void setArrCodeData(ArrayList<Integer> arrCodeData) {
        this.arrCodeData = arrCodeData;
    }

    public ArrayList<ArrayList<BasicBitData>> getArrBitData() {
        return arrBitData;
    }

    public void setArrBitData(ArrayList<ArrayList<BasicBitData>> arrBitData) {
        this.arrBitData = arrBitData;
    }

    /** One bit (bitAtt 0) or bit range (bitAtt 1, high nibble first bit, low nibble last) of a byte with its options. */
    public static class BasicBitData implements Serializable {
        private int bitSn;
        private int bitAtt;
        private ArrayList<Integer> arrFunctionData = new ArrayList<>();
        private ArrayList<String> arrFunctionTitle = new ArrayList<>();

        public int getBitSn() { return bitSn; }
        public void setBitSn(int bitSn) { this.bitSn = bitSn; }
        public int getBitAtt() { return bitAtt; }
        public void setBitAtt(int bitAtt) { this.bitAtt = bitAtt; }
        public ArrayList<Integer> getArrFunctionData() { return arrFunctionData; }
        public void setArrFunctionData(ArrayList<Integer> arrFunctionData) { this.arrFunctionData = arrFunctionData; }
        public ArrayList<String> getArrFunctionTitle() { return arrFunctionTitle; }
        public void setArrFunctionTitle(ArrayList<String> arrFunctionTitle) { this.arrFunctionTitle = arrFunctionTitle; }
    }
}
