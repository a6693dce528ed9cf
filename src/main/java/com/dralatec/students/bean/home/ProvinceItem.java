package com.dralatec.students.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * 省、市、区三级地址中的一项，同一个类用于三级
 * A province fills p and c, a city n and a, an area s; every level has its code.
 */
public class ProvinceItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 编码 */
    private String code;
    /** 省名 */
    private String p;
    /** 市名 */
    private String n;
    /** 区县名 */
    private String s;
    /** 省下面的市 */
    private List<ProvinceItem> c;
    /** 市下面的区县 */
    private List<ProvinceItem> a;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public List<ProvinceItem> getC() {
        return c;
    }

    public void setC(List<ProvinceItem> c) {
        this.c = c;
    }

    public List<ProvinceItem> getA() {
        return a;
    }

    public void setA(List<ProvinceItem> a) {
        this.a = a;
    }
}
