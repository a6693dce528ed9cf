/*
 * Plain serializable record of one order, holding order, contact, lesson hour, cost and signing
 * details as private fields, with a getter and setter for each and no logic.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes previously serialized instances fail to deserialize.
 */
public class OrderBean implements Serializable {

    /**
     * examCost and cost are double while actualPayment is a String, so comparing or summing them
     * needs a conversion first.
     */
    private double examCost;
    /**
     * oid is an int separate from the String orderNo; the class keeps no link between them.
     */
    private int oid;
    private String orderNo;
    private String name;
    private String officeMobile;
    /**
     * Hours and counts for subjects two and three are Strings, not numbers; this class does no
     * parsing.
     */
    private String subjectTwoHour;
    private String subjectTwoNumbers;
    private String address;
    private String costDetail;
    private String actualPayment;
    private String subjectThreeHour;
    private String subjectThreeNumbers;
    /**
     * seal is a String while its time is held separately in sealTime; setting one does not touch
     * the other.
     */
    private String seal;
    /**
     * sealTime and signTime are long values with no unit fixed by this class; they default to 0
     * when never set.
     */
    private long   sealTime;
    private long signTime;
    private String className;
    private double cost;
    /**
     * allowModels is an int and defaults to 0 when never set.
     */
    private int allowModels;
    private String userPhone;

    /**
     * Each accessor reads or writes its field directly, with no null, range or format checks.
     */
    public double getExamCost() {
        return examCost;
    }

    public void setExamCost(double examCost) {
        this.examCost = examCost;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOfficeMobile() {
        return officeMobile;
    }

    public void setOfficeMobile(String officeMobile) {
        this.officeMobile = officeMobile;
    }

    public String getSubjectTwoHour() {
        return subjectTwoHour;
    }

    public void setSubjectTwoHour(String subjectTwoHour) {
        this.subjectTwoHour = subjectTwoHour;
    }

    public String getSubjectTwoNumbers() {
        return subjectTwoNumbers;
    }

    public void setSubjectTwoNumbers(String subjectTwoNumbers) {
        this.subjectTwoNumbers = subjectTwoNumbers;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCostDetail() {
        return costDetail;
    }

    public void setCostDetail(String costDetail) {
        this.costDetail = costDetail;
    }

    public String getActualPayment() {
        return actualPayment;
    }

    public void setActualPayment(String actualPayment) {
        this.actualPayment = actualPayment;
    }

    public String getSubjectThreeHour() {
        return subjectThreeHour;
    }

    public void setSubjectThreeHour(String subjectThreeHour) {
        this.subjectThreeHour = subjectThreeHour;
    }

    public String getSubjectThreeNumbers() {
        return subjectThreeNumbers;
    }

    public void setSubjectThreeNumbers(String subjectThreeNumbers) {
        this.subjectThreeNumbers = subjectThreeNumbers;
    }

    public String getSeal() {
        return seal;
    }

    public void setSeal(String seal) {
        this.seal = seal;
    }

    public long getSealTime() {
        return sealTime;
    }

    public void setSealTime(long sealTime) {
        this.sealTime = sealTime;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public int getAllowModels() {
        return allowModels;
    }

    public void setAllowModels(int allowModels) {
        this.allowModels = allowModels;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
