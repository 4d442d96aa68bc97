package com.calneza.tiantianjishu;

import java.util.List;

/**
 * Base list adapter whose change() moves one item within the list it was given, so reordering is
 * visible to the caller.
 */
public abstract class DragAdapter_jhnf extends DragAdapter {
	
	private List<String> data;
	
	public DragAdapter_jhnf(List<String> data)
	{
		super(data);
		this.data = data;

	}

	// 拖动时移动数据位置并刷新列表
	public void change(int startPosition, int endPosition) {
		// Remove then insert: endPosition is used as an index into the list after removal.
		String startItem = data.get(startPosition);
		data.remove(startPosition);
		data.add(endPosition, startItem);
		notifyDataSetChanged();
	}
}
