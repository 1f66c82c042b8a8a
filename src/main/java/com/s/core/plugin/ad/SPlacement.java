/*
 * Holds a placement name with its reward name and amount, as passed to the reward and click
 * callbacks. The fields are public and also reachable through getters and setters.
 */
package com.s.core.plugin.ad;

public class SPlacement {
    public String placementName;
    public String rewardName;
    public int rewardAmount;

    public SPlacement(String placementName, String rewardName, int rewardAmount) {
        this.placementName = placementName;
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getPlacementName() {
        return placementName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    @Override
    public String toString() {
        // Formats the fields as key=value pairs, so a placement "main" with 5 "coins" gives
        // placementName=main, rewardName=coins, rewardAmount=5, and null names print as null.
        return "placementName=" + placementName + ", rewardName=" + rewardName + ", rewardAmount=" + rewardAmount;
    }
}
