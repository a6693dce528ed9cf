/*
 * Serializable record of one student task: its name, total and done counts, a message title and
 * body, and a list of TaskItemBean entries.
 */
package com.dralatec.students.bean.home;

import java.io.Serializable;
import java.util.List;

public class StudentTaskBean implements Serializable {
    private int    id;
    private String taskName;
    private int taskAllNum;
    /**
     * The setters enforce no relation between taskDoneNum and taskAllNum; both default to 0.
     */
    private int taskDoneNum;
    private String taskMsgTitle;
    private String taskMsgContent;
    /**
     * Java serialization of this bean succeeds only if the list and each of its elements are
     * serializable.
     */
    private List<TaskItemBean> itemList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getTaskAllNum() {
        return taskAllNum;
    }

    public void setTaskAllNum(int taskAllNum) {
        this.taskAllNum = taskAllNum;
    }

    public int getTaskDoneNum() {
        return taskDoneNum;
    }

    public void setTaskDoneNum(int taskDoneNum) {
        this.taskDoneNum = taskDoneNum;
    }

    public String getTaskMsgTitle() {
        return taskMsgTitle;
    }

    public void setTaskMsgTitle(String taskMsgTitle) {
        this.taskMsgTitle = taskMsgTitle;
    }

    public String getTaskMsgContent() {
        return taskMsgContent;
    }

    public void setTaskMsgContent(String taskMsgContent) {
        this.taskMsgContent = taskMsgContent;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this bean; null if
     * never set.
     */
    public List<TaskItemBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<TaskItemBean> itemList) {
        this.itemList = itemList;
    }
}
