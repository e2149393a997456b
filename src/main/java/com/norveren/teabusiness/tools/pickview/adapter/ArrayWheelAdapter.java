/*
 * Serves a List to WheelView, answering the item count, the item at an index and the index of an
 * item directly from that list.
 */
package com.norveren.teabusiness.tools.pickview.adapter;

import java.util.List;

/**
 * 以 List 为数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as empty, so a wheel draws nothing; getItem and indexOf still need a
        // non-null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int index) {
        return items.get(index);
    }

    @Override
    public int indexOf(T o) {
        return items.indexOf(o);
    }
}
