/*
 * Callback for a gift-bag fetch: the list of bags on success, or an error code and message.
 */
package com.zeus.user.api.gift;

import com.zeus.user.api.gift.entity.GiftBagInfo;

import java.util.List;

public interface OnGiftBagListener {
    void onSuccess(List<GiftBagInfo> giftBagInfoList);

    void onFailed(int errorCode, String errorMessage);
}
