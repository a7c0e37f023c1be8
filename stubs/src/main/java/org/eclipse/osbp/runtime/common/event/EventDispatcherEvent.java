/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.runtime.common.event;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;

/** An event between the parts of a perspective: command, topic, sender and data items. */
public class EventDispatcherEvent {

	public enum EventDispatcherCommand {
		SELECT, REFRESH, SAVE, DELETE, ACTION
	}

	public enum EventDispatcherDataTag {
		ID, DTO, BUTTON_ID
	}

	private final MPerspective perspective;
	private final EventDispatcherCommand command;
	private final String topic;
	private final String sender;
	private final Map<EventDispatcherDataTag, Object> data = new HashMap<>();

	public EventDispatcherEvent(MPerspective perspective, EventDispatcherCommand command, String topic, String sender) {
		this.perspective = perspective;
		this.command = command;
		this.topic = topic;
		this.sender = sender;
	}

	public void addItem(EventDispatcherDataTag tag, Object item) {
		data.put(tag, item);
	}

	public MPerspective getPerspective() {
		return perspective;
	}

	public EventDispatcherCommand getCommand() {
		return command;
	}

	public String getTopic() {
		return topic;
	}

	public String getSender() {
		return sender;
	}

	public Map<EventDispatcherDataTag, Object> getData() {
		return data;
	}
}
