/*
 * Event posted on the EventBus, told apart only by its immutable type string.
 */
package com.talterel.ring.event;

/**
 * EventBus事件, 以类型字符串区分
 */
public class BaseEvent {

	private final String type;

	public BaseEvent(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
