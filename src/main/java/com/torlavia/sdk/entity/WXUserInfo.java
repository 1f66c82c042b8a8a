package com.torlavia.sdk.entity;

/**
 * Three string slots with plain accessors; nothing validates them, and unset ones stay null.
 */
public class SlotPair {
    
       private String slotH;
       private String slotM;
       private String slotD;

    public String getSlotH() {
        return slotH;
    }
    public void setSlotH(String slotH) {
        this.slotH = slotH;
    }
    public String getSlotM() {
        return slotM;
    }
    public void setSlotM(String slotM) {
        this.slotM = slotM;
    }
    public String getSlotD() {
        return slotD;
    }
    public void setSlotD(String slotD) {
        this.slotD = slotD;
    }
}
