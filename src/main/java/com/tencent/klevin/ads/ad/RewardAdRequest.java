/*
 * Immutable reward ad request. The builder collects the mute flag and the reward time, and the
 * constructor copies them, so later changes to the builder do not reach a built request.
 */
package com.tencent.klevin.ads.ad;

public class RewardAdRequest extends AdRequest {
    private final boolean autoMute;
    private final int rewardTime;

    RewardAdRequest(Builder builder) {
        super(builder);
        this.autoMute = builder.autoMute;
        this.rewardTime = builder.rewardTime;
    }

    public boolean isAutoMute() {
        return autoMute;
    }

    /** Seconds of play after which the reward is given. */
    public int getRewardTime() {
        return rewardTime;
    }

    /** No builder sets a trigger: always 0. */
    public int getRewardTrigger() {
        return 0;
    }

    public static class Builder extends AdRequest.Builder<Builder> {
        /**
         * When never set, autoMute stays false and rewardTime stays 0.
         */
        boolean autoMute;
        int rewardTime;

        public Builder autoMute(boolean autoMute) {
            this.autoMute = autoMute;
            return this;
        }

        /**
         * There is no range check, so zero or negative values are stored as given.
         */
        public Builder setRewardTime(int rewardTime) {
            this.rewardTime = rewardTime;
            return this;
        }

        public RewardAdRequest build() {
            return new RewardAdRequest(this);
        }
    }
}
