/*
 * Describes one coach across search results, class lists and the detail page, with contact
 * details, rating, IM account and cars. Status and subject are strings holding digits, so they
 * must be compared with equals, not ==. The car list may be null when a response omits it.
 */
package com.dralatec.students.bean.practise;

import java.io.Serializable;
import java.util.List;

/**
 * 教练：搜索结果、班级教练列表和教练详情共用。subject 为 "0" 科二、"1" 科三、"2" 科二科三；
 * status 为 "0" 时教练已冻结，不能预约。
 */
public class CoachBean implements Serializable {
    /**
     * Text, unlike the int id of CarInfoBean, so the two id kinds are not interchangeable.
     */
    private String id; //教练id
    private String name; //真实姓名
    private String nick; //昵称
    private String img; //头像
    private String mobile; //手机号码
    private String contactPhone; //办公电话
    private String subject; //所教科目
    private double score; //评分
    private String status; //状态
    private String imAccount; //网易IM帐号
    private List<CarInfoBean> carInfo; //教练的车

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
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

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    /**
     * Compare with equals: for example, "2" means the coach teaches both subject two and subject
     * three.
     */
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    /**
     * Only "0" means frozen, and a null status does not match it.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The account the NIM client uses to open a chat with this coach.
     */
    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    /**
     * Returns the stored list itself; it may be null or empty for a coach without cars.
     */
    public List<CarInfoBean> getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(List<CarInfoBean> carInfo) {
        this.carInfo = carInfo;
    }
}
