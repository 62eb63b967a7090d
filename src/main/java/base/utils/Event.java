/*
 * A generic message that holds an int code and an optional payload, with a toString that shows
 * both; EventPoster puts these on the event bus.
 */
package base.utils;

public class Event<T> {
    private int code;
    private T data;

    /**
     * Leaves data null for events that carry only a code.
     */
    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Event{" +
                "code=" + code +
                ", data=" + data +
                '}';
    }
}
