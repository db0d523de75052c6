/*
 * An event that carries only a type string, handed to BaseEvent's constructor.
 */
package com.talterel.ring.event;

public class UiEvent extends BaseEvent {

  public UiEvent(String type) {
    super(type);
  }

}
