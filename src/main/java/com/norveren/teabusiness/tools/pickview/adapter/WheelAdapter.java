package com.norveren.teabusiness.tools.pickview.adapter;

/**
 * Supplies wheel items by index and maps an item back to its index.
 */
public interface WheelAdapter<T> {
	
	/**
	 * 获取条目数量
	 * @return 条目数量
	 */
	public int getItemsCount();
	
	/**
	 * 根据条目下标获取条目
	 * @param index 条目下标
	 * @return 条目数据
	 */
	public T getItem(int index);
	
	/**
	 * 根据条目数据获取下标
	 * @param o 条目数据
	 * @return 下标
	 */
	public int indexOf(T o);
}
