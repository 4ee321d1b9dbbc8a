/*
 * Holds a theme group's id and name, and is Serializable so BundleStore can save the group list.
 */
package com.fentalix.screensaver.controler.content;

import java.io.Serializable;

/** 一个主题分类：分类id和名称 */
public class ScreenGroup implements Serializable {
	private String typeId, typeName;

	public String getTypeId() { return typeId; }
	public void setTypeId(String typeId) { this.typeId = typeId; }
	public String getTypeName() { return typeName; }
	public void setTypeName(String typeName) { this.typeName = typeName; }
}
