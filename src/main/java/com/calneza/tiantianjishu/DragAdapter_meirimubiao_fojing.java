package com.calneza.tiantianjishu;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base list adapter whose change() moves one item within the list it was given, so reordering is
 * visible to the caller's list.
 */
public abstract class DragAdapter_meirimubiao_fojing extends BaseAdapter {
	
	private List<String> data;
	
	public DragAdapter_meirimubiao_fojing(List<String> data)
	{
		super();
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
