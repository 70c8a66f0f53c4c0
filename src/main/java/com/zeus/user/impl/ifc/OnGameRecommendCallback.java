package com.zeus.user.impl.ifc;

/**
 * Handed to the channel's game recommend page.
 */
public interface OnGameRecommendCallback {
}
