/*
 * Lets callers ask whether a demand has finished or failed.
 */
package com.alroza.ppbe.center.core.snmppoll;

public interface SnmpDemandState {

    boolean isReady();

    boolean isFailed();

}
