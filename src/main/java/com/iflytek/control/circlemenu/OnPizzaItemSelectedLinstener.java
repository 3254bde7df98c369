package com.iflytek.control.circlemenu;

/**
 * Pizza菜单中某个Item被选中
 */
public interface OnPizzaItemSelectedLinstener {
	/**
	 * @param isDoubleTab 被选中的item是否是之前选中的（双击）
	 * @param percent 当前pizza切片所占的面积
	 */
	void OnPizzaItemSelected(PizzaView curObj, int index, String nameLabel, boolean isDoubleTab, float percent);
}
