/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.runtime.common.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The host's event dispatcher: hands every event to every added receiver. */
public class EventDispatcher implements IEventDispatcher {

	private final List<SynchronizingReceiver> receivers = new CopyOnWriteArrayList<>();

	@Override
	public void sendEvent(EventDispatcherEvent event) {
		for (SynchronizingReceiver receiver : receivers) {
			receiver.receiveEvent(event);
		}
	}

	@Override
	public void addEventReceiver(SynchronizingReceiver receiver) {
		receivers.add(receiver);
	}

	@Override
	public void removeEventReceiver(SynchronizingReceiver receiver) {
		receivers.remove(receiver);
	}
}
