package com.evveno.widget.wheel.adapters;

import android.content.Context;

/**
 * 以数组为数据源的滚轮适配器，条目文字取 toString()。
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    /**
     * @param context 仅为与调用方保持一致，不使用
     * @param items 条目，null 视为空
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /**
     * @return 第 index 项的文字，越界时返回 null，null 元素返回 ""
     */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}
