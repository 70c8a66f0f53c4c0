package com.tencent.klevin.ads.ad;

public class RewardAdRequest extends AdRequest {
    private final boolean autoMute;
    private final int rewardTime;
    private final int rewardTrigger;

    RewardAdRequest(Builder builder) {
        super(builder.posId, builder.adCount);
        this.autoMute = builder.autoMute;
        this.rewardTime = builder.rewardTime;
        this.rewardTrigger = builder.rewardTrigger;
    }

    public boolean isAutoMute() {
        return autoMute;
    }

    /** Seconds of play after which the reward is given. */
    public int getRewardTime() {
        return rewardTime;
    }

    public int getRewardTrigger() {
        return rewardTrigger;
    }

    public static class Builder {
        long posId;
        int adCount = 1;
        boolean autoMute;
        int rewardTime;
        int rewardTrigger;

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder autoMute(boolean autoMute) {
            this.autoMute = autoMute;
            return this;
        }

        public Builder setRewardTime(int rewardTime) {
            this.rewardTime = rewardTime;
            return this;
        }

        public RewardAdRequest build() {
            return new RewardAdRequest(this);
        }
    }
}
