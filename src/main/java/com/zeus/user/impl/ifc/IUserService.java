/*
 * Contract that each channel's user service implements on top of IService, covering account,
 * channel pages, game reporting and gold operations. Results that take time come back through the
 * listener or callback passed to the call. UserServiceAdapter gives a default for every method, so
 * a channel overrides only what it supports.
 */
package com.zeus.user.impl.ifc;

import com.zeus.core.impl.base.IService;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ExtraPlayerInfo;

/**
 * A channel's user service.
 */
public interface IUserService extends IService {
    void login(OnChannelLoginListener listener);

    void exit();

    void gameForum();

    void gameRecommend(OnGameRecommendCallback callback);

    void leisureGameSubject();

    void realNameCertification(OnChannelRealNameCertificationListener listener);

    void reportGameState(int type);

    void sendGameInfo(int gameState, String gameInfo);

    void submitPlayerInfo(ExtraPlayerInfo info);

    void giveGold(String userId, int gold, OnGiveGoldListener listener);

    void queryGold(String userId, String cpOrderId, OnQueryGoldListener listener);
}
