package com.torlavia.sdk.entity;

/**
 * Nine independent string slots, each with a plain getter and setter. Nothing validates the
 * values, and unset slots stay null.
 */
public class SlotRecord {
    private String slotA;
    private String slotB;
    private String slotC;
    private String slotD;
    private String slotE;
    private String slotF;
    private String slotG;
    private String slotH;
    private String slotI;

    public String getSlotA() {
        return slotA;
    }

    public void setSlotA(String slotA) {
        this.slotA = slotA;
    }

    public String getSlotB() {
        return slotB;
    }

    public void setSlotB(String slotB) {
        this.slotB = slotB;
    }

    public String getSlotC() {
        return slotC;
    }

    public void setSlotC(String slotC) {
        this.slotC = slotC;
    }

    public String getSlotD() {
        return slotD;
    }

    public void setSlotD(String slotD) {
        this.slotD = slotD;
    }

    public String getSlotE() {
        return slotE;
    }

    public void setSlotE(String slotE) {
        this.slotE = slotE;
    }

    public String getSlotF() {
        return slotF;
    }

    public void setSlotF(String slotF) {
        this.slotF = slotF;
    }

    public String getSlotG() {
        return slotG;
    }

    public void setSlotG(String slotG) {
        this.slotG = slotG;
    }

    public String getSlotH() {
        return slotH;
    }

    public void setSlotH(String slotH) {
        this.slotH = slotH;
    }

    public String getSlotI() {
        return slotI;
    }

    public void setSlotI(String slotI) {
        this.slotI = slotI;
    }
}
