/*
 * Holds one chart point, a float value with a date label; beans compare by value alone, so sorting
 * a list orders them by num ascending whatever their dates.
 */
package com.sydevia.xuesong.bean;

public class ChartBean implements Comparable<ChartBean> {
    private Float num;
    private String date = "";

    public ChartBean(float num, String date) {
        this.num = num;
        this.date = date;
    }

    /**
     * Leaves num unset, so setNum must run before getNum or compareTo.
     */
    public ChartBean(String date) {
        this.date = date;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int compareTo(ChartBean o) {
        return num.compareTo(o.getNum());
    }
}
