/*
 * Record for one group node: its id and parent link, its child counts, and its expand and shop
 * flags.
 */
package com.MelleNix;

/*
 *  组群对象
 */
final class GroupItem {
	String name;
	String id;
	String parentid="";
	int NextChild=0;
	int totalChild=0;
	// 用来记录当前group是否展开
	boolean isExpand=false;
	boolean isShop=false;
	String remark;
}
