/*
 * Plain row object for the VOIP_RECORD table, read and written by VoipRecordDao; every field is a
 * boxed or String type, so a database NULL maps to null.
 */
package com.solveren.weilian.basic.ui.activity.voip.bean;

/**
 * Entity mapped to table VOIP_RECORD (greenDAO generated-code style).
 */
public class VoipRecord {

    /**
     * Null until the record is inserted; VoipRecordDao.updateKeyAfterInsert then writes the new
     * row id back here.
     */
    private Long id;
    private String phoneNum;
    private String name;
    private Long createDate;
    private String extendKeyA;
    private String extendKeyB;

    public VoipRecord() {
    }

    /**
     * Builds a record holding just the key, with all other fields null.
     */
    public VoipRecord(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order in which VoipRecordDao.readEntity passes cursor
     * values, so reordering the parameters must be mirrored there.
     */
    public VoipRecord(Long id, String phoneNum, String name, Long createDate, String extendKeyA, String extendKeyB) {
        this.id = id;
        this.phoneNum = phoneNum;
        this.name = name;
        this.createDate = createDate;
        this.extendKeyA = extendKeyA;
        this.extendKeyB = extendKeyB;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public String getExtendKeyA() {
        return extendKeyA;
    }

    public void setExtendKeyA(String extendKeyA) {
        this.extendKeyA = extendKeyA;
    }

    public String getExtendKeyB() {
        return extendKeyB;
    }

    public void setExtendKeyB(String extendKeyB) {
        this.extendKeyB = extendKeyB;
    }

}
