/*
 * One operation-log record holding three strings: the product name, the time and the action text.
 * The database helper stores and reads them back field by field.
 */
package com.gizwits.openSource.entity;

/**
 * 操作日志的一条记录
 */
public class DataEntity {

    // 产品名
    private String name;
    private String time;
    private String info;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
