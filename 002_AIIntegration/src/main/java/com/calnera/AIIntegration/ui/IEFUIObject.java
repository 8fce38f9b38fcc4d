/*
 * Abstract serializable base for the integration's UI objects. It holds shared constants: control
 * type names, image paths built from one relative directory, two HTML colors, and the strings
 * "true" and "false". It also holds the state that subclasses share. Callers fill that state
 * through the setters, which store the given references as they are, without copying. The listener
 * is transient, so after deserialization it is null and setListener must be called again before it
 * is used.
 */
package com.calnera.AIIntegration.ui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class: IEFUIObject
 * 
 * Description: This class contains data types and functions which are
 * referenced by all objects that form part of the integrations UI.
 * 
 */

public abstract class IEFUIObject implements Serializable {
	protected static final String COTROL_LABEL_TYPE    = "Label";
	protected static final String COTROL_EDITBOX_TYPE  = "EditBox";
	protected static final String COTROL_CHECKBOX_TYPE = "CheckBox";
	protected static final String COTROL_COMBOBOX_TYPE = "ComboBox";

	/**
	 * Every image path below is this relative directory plus a file name, concatenated at compile
	 * time, so changing it moves all of them together.
	 */
	private static final String DIR_IMAGES = "../../integrations/ief/images/";
	protected static final String IMG_SPACER               = DIR_IMAGES + "utilTreeSpacer.gif";
	protected static final String IMG_LINE_VERT            = DIR_IMAGES + "utilLineVert.gif";
	protected static final String IMG_LINE_LAST            = DIR_IMAGES + "utilLineLast.gif";
	protected static final String IMG_LINE_LAST_OPEN       = DIR_IMAGES + "utilLineLastOpen.gif";
	protected static final String IMG_LINE_LAST_CLOSED     = DIR_IMAGES + "utilLineLastClosed.gif";
	protected static final String IMG_LINE_NODE            = DIR_IMAGES + "utilLineNode.gif";
	protected static final String IMG_LINE_NODE_OPEN       = DIR_IMAGES + "utilLineNodeOpen.gif";
	protected static final String IMG_LINE_NODE_CLOSED     = DIR_IMAGES + "utilLineNodeClosed.gif";
	protected static final String IMG_LINE_ROOT_OPEN       = DIR_IMAGES + "utilLineRootOpen.gif";
	protected static final String IMG_LINE_ROOT_CLOSED     = DIR_IMAGES + "utilLineRootClosed.gif";
	protected static final String IMG_SPACE                = DIR_IMAGES + "utilSpace.gif";

	protected static final String IMG_ICON_TREE_TO_ARROW               = DIR_IMAGES + "iconTreeToArrow.gif";
	protected static final String IMG_ICON_TREE_FROM_ARROW             = DIR_IMAGES + "iconTreeFromArrow.gif";
	protected static final String IMG_ICON_PREVIEW                     = DIR_IMAGES + "iconPreview.gif";
	protected static final String IMG_ICON_LOCKED                      = DIR_IMAGES + "iconLocked.gif";
	protected static final String IMG_ICON_UNLOCKED                    = DIR_IMAGES + "iconUnLocked.gif";
	protected static final String IMG_ICON_LOCKED_NOT_LATEST           = DIR_IMAGES + "iconLockedNotLatest.gif";
	protected static final String IMG_ICON_UNLOCKED_NOT_LATEST         = DIR_IMAGES + "iconUnLockedNotLatest.gif";

	protected static final String WHITE_COLOR      = "#FFFFFF";
	protected static final String GRAYED_OUT_COLOR = "#E8E8E8";

	protected static final String  TRUE  = "true";
	protected static final String  FALSE = "false";

	/**
	 * The raw HashMap and ArrayList are serialized with the object, so every key and element
	 * placed in them must itself be serializable, or writing the object fails with
	 * NotSerializableException.
	 */
	protected HashMap tabsDataTable = null;
	protected ArrayList tabsList = null;
	protected String integrationName = "";

	protected transient IEFUIObjectListener objectListener = null;
	/**
	 * This class never assigns this field, so getSelectedPageData returns null unless a subclass
	 * sets it; as a non-transient Object it is serialized too and needs a serializable runtime
	 * type.
	 */
	protected Object selectedPageData = null;

	public void setListener(IEFUIObjectListener listener) {
		this.objectListener = listener;
	}

	public void setTabsDataTable(HashMap table) {
		this.tabsDataTable = table;
	}
	
	public void setTabsList(ArrayList list) {
		this.tabsList = list;		
	}
	
	public void setIntegrationName(String name) {
		this.integrationName = name;		
	}
	
	/**
	 * Returns whatever setIntegrationName stored, or the empty string by default; the name
	 * argument does not affect the result.
	 */
	public String getIntegrationName(String name) {
		return this.integrationName;		
	}

	public Object getSelectedPageData() {
		return this.selectedPageData;
	}
}
