/*
 * Serializable, cloneable profile of one student: contact and identity details, contract and
 * payment text, class, school, coaches, completion percentage and real-name status. Each instance
 * field has one getter and one setter that store values as given, with no validation. The IM
 * account and token are static, so one value is shared by all instances, and neither clone nor
 * serialization carries them. clone makes a shallow field copy, which is enough here because every
 * instance field is a String or an int.
 */
package com.dralatec.students.bean.user;

import java.io.Serializable;

public class UserInfoBean implements Serializable, Cloneable {
    /**
     * This field is public as well as having accessors, so code may write it directly without
     * going through setSalesmanId.
     */
    public String salesmanId;
    private String uid;  //用户uid
    private String img;  //头像
    private String mobile;  //电话号码
    private String nick;  //昵称
    private String name;  //真实姓名
    private String identification;  //身份证号码
    private String contract;  //合同编号
    private String registrationDate;  //报名时间
    /**
     * Cost and registrationDate are kept as text exactly as supplied; nothing here parses them as
     * numbers or dates.
     */
    private String cost;  //缴费金额
    private String className;  //班级
    private String classId;  //班级id
    private String distributionType;  //是否分配
    /**
     * Stored as given: a value such as 75 stands for 75 percent, and nothing clamps it to 0..100.
     */
    private int progress;  //完成度百分比
    /**
     * Only 0 and 1 are named, but the setter accepts any int, so other values are not rejected.
     */
    private int certification;  //是否完成实名认证（0未完成，1完成）
    private int schoolId;  //驾校id
    private String sectionTwoCoach;  //科目二教练
    private String sectionTwoCoachId;  //科目二教练id
    private String sectionThreeCoach;  //科目三教练
    private String sectionThreeCoachId;  //科目三教练id

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(String distributionType) {
        this.distributionType = distributionType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getSectionTwoCoach() {
        return sectionTwoCoach;
    }

    public void setSectionTwoCoach(String sectionTwoCoach) {
        this.sectionTwoCoach = sectionTwoCoach;
    }

    public String getSectionTwoCoachId() {
        return sectionTwoCoachId;
    }

    public void setSectionTwoCoachId(String sectionTwoCoachId) {
        this.sectionTwoCoachId = sectionTwoCoachId;
    }

    public String getSectionThreeCoach() {
        return sectionThreeCoach;
    }

    public void setSectionThreeCoach(String sectionThreeCoach) {
        this.sectionThreeCoach = sectionThreeCoach;
    }

    public String getSectionThreeCoachId() {
        return sectionThreeCoachId;
    }

    public void setSectionThreeCoachId(String sectionThreeCoachId) {
        this.sectionThreeCoachId = sectionThreeCoachId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getCertification() {
        return certification;
    }

    public void setCertification(int certification) {
        this.certification = certification;
    }

    /**
     * Static, so setAccid from anywhere changes the value every caller sees; it is not tied to the
     * bean whose data it accompanies.
     */
    public static String getAccid() {
        return accid;
    }

    public static void setAccid(String accid) {
        UserInfoBean.accid = accid;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        UserInfoBean.token = token;
    }

    public String getSalesmanId() {
        return salesmanId;
    }

    public void setSalesmanId(String salesmanId) {
        this.salesmanId = salesmanId;
    }

    /** 网易IM账号 */
    public static String accid;
    /** 网易IMToken */
    public static String token;

    /**
     * super.clone copies each field. Because the class implements Cloneable, Object.clone does not
     * throw here, so the null return from the catch branch is not reached in practice. The copy
     * shares its String fields with the original, which is harmless because strings are immutable.
     */
    @Override
    public Object clone(){
        UserInfoBean bean = null;
        try{
            bean = (UserInfoBean)super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Fixed at 1 so that earlier serialized forms stay readable; a change to the fields that
     * breaks compatibility calls for a new value.
     */
    private static final long serialVersionUID = 1L;

}
