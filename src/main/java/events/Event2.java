package events;

import com.google.firebase.components.I_2;

/**
 * A simple DTO class which holds data about an Event: its type and its payload.
 */
public class Event2<T> {
    private final Class<T> type;
    private final T payload;

    public Event2(Class<T> type, T payload) {
        this.type = I_2.b(type);
        this.payload = I_2.b(payload);
    }

    public T getPayload() {
        return payload;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public String toString() {
        // Prints both fields, for example Event{type: class java.lang.String, payload: hi}.
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }
}
