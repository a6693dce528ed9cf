/*
 * Serializable record for one message: a per-user id and a system id, push time, text, a sent
 * flag, a read flag, a progress value and the related exam subject and exam time. Every accessor
 * reads or writes a single field directly, so any value, including zero or a negative number, is
 * stored as given.
 */
package com.dralatec.students.bean.practise;

import java.io.Serializable;

public class TakeAnBean implements Serializable {
    private int userMessageId; //用户消息ID
    private int messageId; //系统消息ID
    /**
     * Times are kept as raw long values; nothing here converts units or checks ranges, and this
     * class never compares pushAt with examTime.
     */
    private long pushAt; //推送时间
    private String content; //消息内容
    private int status; //消息是否已经发送
    /**
     * The setter accepts any int; no range is enforced here.
     */
    private int progress;
    private int examSubject; //考试科目
    private long examTime; //考试时间
    private int readStatus; //标识信息是否已读

    public int getUserMessageId() {
        return userMessageId;
    }

    public void setUserMessageId(int userMessageId) {
        this.userMessageId = userMessageId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public long getPushAt() {
        return pushAt;
    }

    public void setPushAt(long pushAt) {
        this.pushAt = pushAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getExamSubject() {
        return examSubject;
    }

    public void setExamSubject(int examSubject) {
        this.examSubject = examSubject;
    }

    public long getExamTime() {
        return examTime;
    }

    public void setExamTime(long examTime) {
        this.examTime = examTime;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
