/*
 * Carries one reading for display: a line name, a parameter name, and either a single value with
 * one warning flag or three phase values A, B and C, each with its own warning flag. The two
 * filling constructors match those two shapes, all values are kept as strings, and the per-phase
 * flags warnA to warnC are set only through their setters.
 */
package com.sydevia.xuesong.bean;

public class DataBean {
    private String lineName;
    private String paramName;
    private String value;
    private int warn;
    private String value_A;
    private String value_B;
    private String value_C;
    private int warnA;
    private int warnB;
    private int warnC;

    /**
     * Single-value form: value_A, value_B and value_C stay null and warnA to warnC stay 0.
     */
    public DataBean(String lineName, String paramName, String value, int warn) {
        this.lineName = lineName;
        this.paramName = paramName;
        this.value = value;
        this.warn = warn;
    }

    /**
     * Three-phase form: value stays null, warn is kept as passed, and warnA to warnC start at 0
     * until their setters run.
     */
    public DataBean(String lineName, String paramName, int warn, String value_A, String value_B, String value_C) {
        this.lineName = lineName;
        this.paramName = paramName;
        this.warn = warn;
        this.value_A = value_A;
        this.value_B = value_B;
        this.value_C = value_C;
    }

    public int getWarnA() {
        return warnA;
    }

    public void setWarnA(int warnA) {
        this.warnA = warnA;
    }

    public int getWarnB() {
        return warnB;
    }

    public void setWarnB(int warnB) {
        this.warnB = warnB;
    }

    public int getWarnC() {
        return warnC;
    }

    public void setWarnC(int warnC) {
        this.warnC = warnC;
    }

    public int getWarn() {
        return warn;
    }

    public void setWarn(int warn) {
        this.warn = warn;
    }

    /**
     * Leaves every string null and every flag 0, for filling through the setters.
     */
    public DataBean() {
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue_A() {
        return value_A;
    }

    public void setValue_A(String value_A) {
        this.value_A = value_A;
    }

    public String getValue_B() {
        return value_B;
    }

    public void setValue_B(String value_B) {
        this.value_B = value_B;
    }

    public String getValue_C() {
        return value_C;
    }

    public void setValue_C(String value_C) {
        this.value_C = value_C;
    }
}
