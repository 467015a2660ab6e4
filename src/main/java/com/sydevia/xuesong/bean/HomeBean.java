/*
 * Read-only holder of a reply's code, message and detail; with no setters or constructor
 * arguments, Gson fills the private fields directly. toString joins all three, with detail printed
 * by its own toString.
 */
package com.sydevia.xuesong.bean;

/**
 * The server's answer: {"code":"0000","msg":...,"detail":...}. Gson reads detail as a plain
 * Object, so it comes back as a Map (JSON object) or a List (JSON array), numbers as Double.
 */
public class HomeBean {
    private String code;
    private String msg;
    private Object detail;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return "HomeBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", detail=" + detail +
                '}';
    }
}
