/*
 * Registers an empty Spring bean that holds no state and offers no operations.
 */
package com.alroza.ppbe.center.web.model.notificationChannels;

import org.springframework.stereotype.Component;

@Component
public class NotificationChannelsOperator {
}
