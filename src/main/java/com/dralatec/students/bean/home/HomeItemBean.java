/*
 * Describes one driving-class type for both the list and the detail page, and is passed whole to
 * the order page on enrolment. Prices are doubles. The fee breakdown and service promises arrive
 * as raw JSON text that this class stores but never parses.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;

/**
 * 车型（班型）：驾校车型列表和车型详情，报名时传给订单页
 */
public class HomeItemBean implements Serializable {
    private int id; //车型id
    private String name; //名称
    private String intro; //简介
    private double cost; //价格
    private double examCost; //其中的考试费
    private String listImg; //列表图片
    private String detailImg; //详情图片
    private String costDetail; //费用明细：[{"detail","size","color"}] 形式的JSON文本
    private String commitment; //服务承诺：字符串数组的JSON文本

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

    /**
     * Part of cost, not added to it: with cost 3600 and examCost 600, the remaining 3000 covers
     * everything except the exam.
     */
    public double getExamCost() {
        return examCost;
    }

    public void setExamCost(double examCost) {
        this.examCost = examCost;
    }

    public String getListImg() {
        return listImg;
    }

    public void setListImg(String listImg) {
        this.listImg = listImg;
    }

    public String getDetailImg() {
        return detailImg;
    }

    public void setDetailImg(String detailImg) {
        this.detailImg = detailImg;
    }

    /**
     * Returned as the raw JSON text; callers must parse it, and a missing field leaves null.
     */
    public String getCostDetail() {
        return costDetail;
    }

    public void setCostDetail(String costDetail) {
        this.costDetail = costDetail;
    }

    /**
     * Also raw JSON, here a string array, for example two promises give a two-element array. A
     * missing field leaves null.
     */
    public String getCommitment() {
        return commitment;
    }

    public void setCommitment(String commitment) {
        this.commitment = commitment;
    }
}
