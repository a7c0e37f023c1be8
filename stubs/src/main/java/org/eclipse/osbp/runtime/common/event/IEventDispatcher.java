/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.runtime.common.event;

public interface IEventDispatcher {

	interface SynchronizingReceiver {
		void receiveEvent(EventDispatcherEvent event);
	}

	void sendEvent(EventDispatcherEvent event);

	void addEventReceiver(SynchronizingReceiver receiver);

	void removeEventReceiver(SynchronizingReceiver receiver);
}
