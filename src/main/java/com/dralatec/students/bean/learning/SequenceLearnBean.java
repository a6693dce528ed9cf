/*
 * Holds one question with its options, answer key, explanation, media file name and topic labels.
 * The type field decides how many options apply and how the answer letters are read. Each instance
 * is created from server JSON and passed unchanged between screens.
 */
package com.dralatec.students.bean.learning;

import java.io.Serializable;

/**
 * 一道题的内容（/a/u/practice/portion/list 与 /a/u/practice/list 返回），挂在 SequenceIdBean 上，
 * 随错题列表放进 Bundle，所以要可序列化。
 */
public class SequenceLearnBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps questions stored in a Bundle readable after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /** 题目id，等于 SequenceIdBean.practiceId */
    private int id;
    /** 0 判断，1 单选，2 多选 */
    private int type;
    /** 题干 */
    private String questionsStems;
    /** 选项，空的不显示 */
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    /** 答案字母，如 "A"、"ACD"（判断题也用 A/B） */
    private String answer;
    /** 解析 */
    private String analyse;
    /** 图片或视频文件名，地址为 PHOTO_URL + picture */
    private String picture;
    /** 专项类型，空时显示考点 */
    private String specialType;
    /** 考点，逗号分隔，显示第二项 */
    private String examinationPoint;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Chooses the answer mode: type 0 uses only options A and B, type 1 expects one letter, and
     * type 2 expects several letters.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQuestionsStems() {
        return questionsStems;
    }

    public void setQuestionsStems(String questionsStems) {
        this.questionsStems = questionsStems;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    /**
     * For a true/false question, optionC and optionD are normally empty and so stay hidden.
     */
    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    /**
     * Letters only, no separators: a type 2 answer "ACD" names three correct options, and a type 0
     * answer is "A" or "B".
     */
    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnalyse() {
        return analyse;
    }

    public void setAnalyse(String analyse) {
        this.analyse = analyse;
    }

    /**
     * Only a file name; prefix PHOTO_URL to get the full address. For example, a name "a.jpg" is
     * appended directly after that base.
     */
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    /**
     * Comma-separated, with the second item shown: "x,y,z" displays "y". A value with no comma has
     * no second item to show.
     */
    public String getExaminationPoint() {
        return examinationPoint;
    }

    public void setExaminationPoint(String examinationPoint) {
        this.examinationPoint = examinationPoint;
    }
}
