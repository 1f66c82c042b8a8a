// Stand-in for AnyThink's shown ad info (ads, plain): the scenario shown and its reward.
package com.anythink.core.api;

public class ATAdInfo {
    private final String scenarioId;

    public ATAdInfo(String scenarioId) {
        this.scenarioId = scenarioId;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public String getScenarioRewardName() {
        return "reward";
    }

    public int getScenarioRewardNumber() {
        return 1;
    }
}
