/*
 * Records a per-shoe selection, made of a shoe side, two positions and a source string, and
 * converts it to and from JSON. getObjJSONData writes all four fields under their own names, and
 * parseData reads the same keys back, so the two must keep identical key strings.
 */
package com.quavidex.btsmart.ledshoes.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareInfo {

    int whichShoe;

    int position;

    int modePosition;

    String src;

    public FirmwareInfo() {
    }

    public int getModePosition() {
        return modePosition;
    }

    public void setModePosition(int modePosition) {
        this.modePosition = modePosition;
    }

    public FirmwareInfo(int whichShoe, int position, String src, int modePosition) {
        this.whichShoe = whichShoe;
        this.position = position;
        this.src = src;
        this.modePosition = modePosition;
    }

    /**
     * modePosition is not printed, so two objects that differ only there log identically.
     */
    @Override
    public String toString() {
        return "FirmwareInfo{" +
                "whichShoe=" + whichShoe +
                ", position=" + position +
                ", src='" + src + '\'' +
                '}';
    }

    public int getWhichShoe() {
        return whichShoe;
    }

    public void setWhichShoe(int whichShoe) {
        this.whichShoe = whichShoe;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public JSONObject getObjJSONData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("whichShoe", whichShoe);
            jsonObject.put("position", position);
            jsonObject.put("modePosition", modePosition);
            jsonObject.put("src", src);
        } catch (JSONException e) {
            // On failure the stack trace is printed, and the object built so far is returned
            // instead of an exception.
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Missing keys do not throw: ints default to 0 and src to an empty string, so an empty JSON
     * object yields whichShoe 0, position 0, modePosition 0 and an empty src.
     */
    public static FirmwareInfo parseData(JSONObject jsonObject) {
        FirmwareInfo deviceEntity = new FirmwareInfo();
        deviceEntity.setWhichShoe(jsonObject.optInt("whichShoe"));
        deviceEntity.setPosition(jsonObject.optInt("position"));
        deviceEntity.setModePosition(jsonObject.optInt("modePosition"));
        deviceEntity.setSrc(jsonObject.optString("src"));
        return deviceEntity;
    }

}
