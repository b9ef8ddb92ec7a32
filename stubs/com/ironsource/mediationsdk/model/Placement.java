/*
 * Stand-in for ironSource's Placement (ad services are not rebuilt here): the reward that a
 * completed video at a placement earns.
 */
package com.ironsource.mediationsdk.model;

public class Placement {
    private final int rewardAmount;

    public Placement(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
