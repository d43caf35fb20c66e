/*
 * Holds one device packet record: a mac, packet numbering, raw byte arrays, and the shoe, mode and
 * speed settings. The three constructors fill disjoint sets of fields, so which getters carry
 * meaning depends on the constructor used. Every other field stays at zero or null, except
 * oldmPagenum, which starts at -1 unless the second constructor sets it.
 */
package com.quavidex.btsmart.ledshoes.entity;

import java.util.Arrays;

public class DeviceData {

    private int pagenum; // 包编号

    private int oldmPagenum = -1; // 旧包编号

    String mac;  // mac地址

    byte[] data;  // 多包组成完整包

    byte[] subdata;//切割的子包

    /**
     * Set only by the byte-array constructor and read only by toString.
     */
    int item;  // 包数量

    private int mPacks; // 分包

    private int mWordsNum;

    private int mWhichShoe;

    private int mSpeed;

    private int mMode;

    public int getWordsNum() {
        return mWordsNum;
    }

    public void setWordsNum(int wordsNum) {
        mWordsNum = wordsNum;
    }

    public int getWhichShoe() {
        return mWhichShoe;
    }

    public void setWhichShoe(int whichShoe) {
        mWhichShoe = whichShoe;
    }

    public int getSpeed() {
        return mSpeed;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    /**
     * Leaves mac, data and the page numbers unset, so getData returns null and getOldmPagenum
     * returns -1 for such a record.
     */
    public DeviceData(int whichShoe, int mode, int speed) {
        mWhichShoe = whichShoe;
        mMode = mode;
        mSpeed = speed;
    }

    public int getPagenum() {
        return pagenum;
    }

    public void setPagenum(int pagenum) {
        this.pagenum = pagenum;
    }

    public int getOldmPagenum() {
        return oldmPagenum;
    }

    public void setOldmPagenum(int oldmPagenum) {
        this.oldmPagenum = oldmPagenum;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public DeviceData(String mac, int pagenum, int oldmPagenum) {
        this.mac = mac;
        this.pagenum = pagenum;
        this.oldmPagenum = oldmPagenum;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through getData.
     */
    public DeviceData(String mac, byte[] data, int item) {
        this.mac = mac;
        this.data = data;
        this.item = item;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getSubdata() {
        return subdata;
    }

    @Override
    public String toString() {
        // Prints only the packet fields; packs, word count, shoe, speed and mode are left out.
        return "DeviceData{" +
                "pagenum=" + pagenum +
                ", oldmPagenum=" + oldmPagenum +
                ", mac='" + mac + '\'' +
                ", data=" + Arrays.toString(data) +
                ", subdata=" + Arrays.toString(subdata) +
                ", item=" + item +
                '}';
    }

    public void setSubdata(byte[] subdata) {
        this.subdata = subdata;
    }

    public int getPacks() {
        return mPacks;
    }

    public void setPacks(int packs) {
        mPacks = packs;
    }
}
