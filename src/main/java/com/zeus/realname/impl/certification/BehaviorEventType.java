/*
 * The two player states sent in real-name behavior reports.
 */
package com.zeus.realname.impl.certification;

public enum BehaviorEventType {
    ONLINE, OFFLINE
}
