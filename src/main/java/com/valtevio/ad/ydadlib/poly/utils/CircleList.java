package com.valtevio.ad.ydadlib.poly.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list read round and round: next() steps to the following element, wrapping after the last,
 * and get() reads the current one. The first next() gives the first element.
 */
public class CircleList<T> {
    private final List<T> mList = new ArrayList<>();
    private int mIndex = -1;

    public void add(T item) {
        mList.add(item);
    }

    public int length() {
        return mList.size();
    }

    /**
     * The current element; the first one before any next().
     */
    public T get() {
        return mList.get(Math.max(mIndex, 0));
    }

    public T next() {
        mIndex = (mIndex + 1) % mList.size();
        return mList.get(mIndex);
    }
}
