package com.zeus.user.api.entity;

/**
 * Player role info handed to the channel.
 */
public class ExtraPlayerInfo {
}
