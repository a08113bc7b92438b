package com.alroza.ppbe.core;

/**
 * A sender of notifications (NotificationSender). Its callbacks are declared by
 * the implementor: nothing calls them through this type.
 */
public interface Notifier {
}
