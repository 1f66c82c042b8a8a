/*
 * Three string slots with getters and setters. The C accessors store into field slotB and the B
 * accessors into field slotC, so each setter and getter pair still round-trips its own value.
 */
package com.torlavia.sdk.entity;

public class SlotTriple {
    private String slotA;
    private String slotB;
    private String slotC;
    public String getSlotA() {
        return slotA;
    }
    public void setSlotA(String slotA) {
        this.slotA = slotA;
    }
    public String getSlotC() {
        return slotB;
    }
    public void setSlotC(String slotC) {
        this.slotB = slotC;
    }
    public String getSlotB() {
        return slotC;
    }
    public void setSlotB(String slotB) {
        this.slotC = slotB;
    }


}
