package com.quavidex.btsmart.ledshoes.entity;

/**
 * What BleManager hands its observers: type is a BleManager.Message ordinal, obj its data.
 */
public class ObserverEntity {
    /**
     * obj has no fixed class; a reader picks its cast by type.
     */
    public int type;
    public Object obj;

    public ObserverEntity(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }
}
