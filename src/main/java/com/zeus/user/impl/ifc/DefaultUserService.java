package com.zeus.user.impl.ifc;

/**
 * Used when no channel user service is registered.
 */
public class DefaultUserService extends UserServiceAdapter {
}
