/*
 * Serializable holder tying a practice id to its status, a favorite flag, a user option string and
 * a nested SequenceLearnBean. Each accessor reads or writes one field directly, with no checks,
 * defaults or conversion.
 */
package com.dralatec.students.bean.learning;

import java.io.Serializable;

public class SequenceIdBean implements Serializable {
    private int practiceId;
    private int status;
    /**
     * setBean keeps the passed reference, so later changes to that SequenceLearnBean show through
     * this holder.
     */
    private SequenceLearnBean bean;
    private int isFavorite;
    private String userOpt;

    public int getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(int practiceId) {
        this.practiceId = practiceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public SequenceLearnBean getBean() {
        return bean;
    }

    public void setBean(SequenceLearnBean bean) {
        this.bean = bean;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getUserOpt() {
        return userOpt;
    }

    public void setUserOpt(String userOpt) {
        this.userOpt = userOpt;
    }
}
