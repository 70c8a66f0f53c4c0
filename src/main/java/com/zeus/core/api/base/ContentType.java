package com.zeus.core.api.base;

/**
 * What a text to be checked for sensitive words is.
 */
public enum ContentType {
    NICKNAME
}
