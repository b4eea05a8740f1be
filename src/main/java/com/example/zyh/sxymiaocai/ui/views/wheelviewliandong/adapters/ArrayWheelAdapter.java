package com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.adapters;

import android.content.Context;

/**
 * Supplies a WheelView with the texts of an array's items.
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}
