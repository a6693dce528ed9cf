/*
 * Holds one item of a student's learning task list: its text, two int flags, and three icon
 * sources. The done flag decides which remote icon applies, and the enabled flag decides whether
 * the student may tick the item. A new instance starts with both flags at 0, meaning not done and
 * not tickable.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;

/**
 * 学车任务的一项（/a/u/task/list 里的 itemList）
 */
public class TaskItemBean implements Serializable {
    private int id; //任务项id
    private String title; //标题
    private String taskContent; //说明（HTML）
    private int isDone; //1 已完成
    private int isEnable; //1 可由学员勾选
    private String iconName; //本地图标名
    private String iconUrl; //未完成时的图标地址
    private String iconDoneUrl; //完成后的图标地址

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    /**
     * The flags are ints, not booleans, so test them with == 1, since values other than 1 count as
     * false.
     */
    public int getIsDone() {
        return isDone;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * Names an icon bundled with the app, unlike iconUrl and iconDoneUrl, which are remote
     * addresses.
     */
    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * Used while isDone is not 1; iconDoneUrl replaces it once the item is done.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconDoneUrl() {
        return iconDoneUrl;
    }

    public void setIconDoneUrl(String iconDoneUrl) {
        this.iconDoneUrl = iconDoneUrl;
    }
}
