/*
 * Exception for a device address that does not exist, with the address in its message.
 */
package com.alroza.ppbe.center.core;

public class DeviceNotFoundException extends Exception {
  private static final long serialVersionUID = -1210884104126466974L;
  
  public DeviceNotFoundException(String address) {
    super("Device IP: %IP doesn't exist.".replace("%IP", address));
  }
}
