package events;

import java.util.concurrent.Executor;

/**
 * A bus used to broadcast information in-app with ease. */
public interface EventBus {

    /**
     * Allows a specific {@link EventListener} to listen to the given event type
     *
     * @param <T> The type of event to subscribe
     * @param eventType The Event type which will be used as EventId
     * @param listener The listener
     */
    <T> void subscribe(Class<T> eventType, EventListener<? super T> listener);

    /**
     * Allows a specific {@link EventListener} to listen to the given event type, with the given thread.
     *
     * @param <T> The type of event to subscribe
     * @param eventType The Event type which will be used as EventId
     * @param executor Where the given listener will be executed at
     * @param listener The listener
     */
    <T> void subscribeOn(Class<T> eventType, Executor executor, EventListener<? super T> listener);

    /**
     * Unsubscribe an {@link EventListener} from an event type.
     *
     * @param eventType The Event type that was used for registering
     * @param listener The listener
     */
    <T> void unsubscribe(Class<T> eventType, EventListener<? super T> listener);
}
