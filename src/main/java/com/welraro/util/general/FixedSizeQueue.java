package com.welraro.util.general;

import java.util.ArrayDeque;

/**
 * A first-in first-out queue that drops its oldest element when an add would exceed the capacity.
 */
public class FixedSizeQueue<T> extends ArrayDeque<T> {
    private final int capacity;

    public FixedSizeQueue(int capacity) {
        super(capacity);
        this.capacity = capacity;
    }

    @Override
    public boolean add(T element) {
        while (size() >= capacity && !isEmpty()) pollFirst();
        return capacity > 0 && super.add(element);
    }
}
