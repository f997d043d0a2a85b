/*
 * An empty marker type; LoginActivity posts a new one on the default EventBus after each
 * successful login.
 */
package com.valledor.clock.loginAndVip.model;

public class UserEvent {

}
