package com.ixrazo.app.wheel;

/**
 * Supplies the wheel with the text of each item of an array.
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		// A null array counts as empty, so the wheel draws nothing.
		return items == null ? 0 : items.length;
	}

	/** Returns the text of the item, or null when the index is out of range. */
	public String getItem(int index) {
		// A null element also gives null, and the wheel skips that row.
		if (index < 0 || index >= getItemsCount() || items[index] == null) {
			return null;
		}
		return items[index].toString();
	}
}
