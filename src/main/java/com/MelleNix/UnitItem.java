/*
 * A node of a flattened device tree; isDir decides whether Gitem or Titem carries its data.
 */
package com.MelleNix;

/*
 *  设备树中的一项：分组或监控节点
 */
final class UnitItem {
	boolean isDir;
	boolean isHide;
	// 从第一级分组到本项的名称，以"-"分隔
	String route;
	// isDir为true时有效
	GroupItem Gitem;
	// isDir为false时有效
	MyTreeItem Titem;
	int level;
}
