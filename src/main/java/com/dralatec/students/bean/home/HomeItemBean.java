package com.dralatec.students.bean.home;

import java.io.Serializable;

/**
 * 班型（/a/class/{id} 返回），报名时传给确认订单页面
 */
public class HomeItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 班型id，下单时作为 targetId 发送 */
    private int id;
    /** 班型名称 */
    private String name;
    /** 班型简介 */
    private String intro;
    /** 费用（元） */
    private double cost;
    /** 其中的考试费（元） */
    private double examCost;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public double getExamCost() {
        return examCost;
    }

    public void setExamCost(double examCost) {
        this.examCost = examCost;
    }
}
