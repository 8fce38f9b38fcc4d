/*
 * Collects the user's checkout choices from a tree table of CAD objects and turns them into an XML
 * "command" node with a nested "structure" of "cadobject" nodes. submitPage parses the
 * '|'-separated options, walks every tree from the top-level nodes down through setSelectedNodes,
 * and records each selected name/type/revision. checkMultipleRevisionsSelection then rejects a
 * choice of two revisions of one design. Row state lives in the inherited objectIDNodeDataTable,
 * keyed by object ID. getTableData and setFormData render that same state as HTML rows with one
 * form per row.
 */
package com.calnera.AIIntegration.ui;

import com.calnera.AIIntegration.utils.MCADException;
import com.calnera.AIIntegration.utils.MCADUtil;
import com.calnera.AIIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class IEFCheckoutPage extends IEFTreeTable 
{

    public String lateralViewName = "";
    public boolean warnOnCheckoutFilesOverwrite = false;
	/**
	 * When true, submitPage stops with a "select lateral view" message unless
	 * isLateralViewSelected is also true.
	 */
	private boolean useLateralViewMustInCheckout = false;

    public HashMap instanceParentInstanceIDsArray = null;

    /**
     * Suffix for per-row form names; it grows with every rendered row and is not reset between
     * getTableData calls, so each form name stays unique on the page.
     */
    private int FORM_COUNTER = 0;

    /**
     * Set by setSelectedNodes when it meets any row marked selected; submitPage clears it before
     * each traversal and fails when it is still false afterwards.
     */
    private boolean nodesSelected = false;
    private boolean isLateralViewSelected = false;

    /**
     * Maps "name:type" to a map of revision string to tree node, holding only selected rows; it is
     * rebuilt on each submitPage call.
     */
    private HashMap nameTypeMultipleRevisionsTable = null;

    //**************************************************************************
    // Name: submitPage
    // Purpose: Builds the checkout command from the selected nodes of the
    // checkout page.
    // Parameters:
    // optionsString - Options String.
    //**************************************************************************
    public String submitPage (String optionsString) {
        // Returns "true" on success, otherwise the text of the MCADException, so callers must
        // compare against "true" rather than test for null.
        String returnString = "true";

        try {
            // Both pieces of per-submit state are reset here so a second submit does not carry
            // over selections or the flag from the previous one.
            nameTypeMultipleRevisionsTable =

                    new HashMap ();
            nodesSelected = false;

			// The lateral-view check runs before any options are parsed, so it wins over every
			// other error.
			if (!isLateralViewSelected) {
				if (useLateralViewMustInCheckout)
					throw new MCADException(objectListener

							.getString("mcadIntegration.Server.Message.SelectLateralView"));
			}

            // Get checkout page options.
            HashMap options = getCheckoutPageOptions (

                    optionsString);

            IEFXmlNodeImpl command = new IEFXmlNodeImpl (1);

            command.setName("command");

            command.setAttributes (options);

            // Create Structure Node.
            IEFXmlNodeImpl structure = new IEFXmlNodeImpl (

                    1);

            structure.setName ("structure");

            command.addNode (structure);

            // The same loadfiles value is copied onto every cadobject node as its "load"
            // attribute.
            String loadFiles = (String) options.get ("loadfiles");

            // Get all root nodes of the structure tree.
            ArrayList rootNodes = getTreeTableRootNodes ();

            // Traverse nodes and set objects to checkout.
            for (int i = 0; i < rootNodes.size (); i++) {
                // Each top-level node becomes a cadobject under "structure", and its descendants
                // nest beneath it, so the XML mirrors the visible tree.
                setSelectedNodes ((IEFTreeTableNode)rootNodes.get (i),
                        structure, loadFiles);
            }

            // This runs before the "nothing selected" check, so a selection with conflicting
            // revisions reports that conflict first.
            checkMultipleRevisionsSelection ();

            //if no objects are selected throw exception
            if (!nodesSelected)
                throw new MCADException (objectListener

                        .getString("mcadIntegration.Applet.Message.ObjectIsNotSelected"));

            // Set selectedPageData. This is actual data that should be processed.
            selectedPageData = command;
            // call the command handler, if silentmode flag is passed as false
            if ("false".equalsIgnoreCase ((String)options.get ("silentmode")))
            {
                // The page data is stored before this call so that the handler can read it; with
                // silentmode other than "false", the command is only stored.
                objectListener.

                        callCommandHandler ("", integrationName, "checkoutSelected",
                            true);
            }
        } catch (MCADException ex) {
            // Any MCADException from the lateral-view, revision or empty-selection checks ends
            // here, and selectedPageData keeps its earlier value.
            returnString = ex.getMessage ();
        }

        return returnString;
    }

    //**************************************************************************
    // Name: setSelectedNodes
    // Purpose: Processes all nodes traversing tree top-down, filling XMLNode
    // with objects we really want to CHECKOUT.
    // Parameters:
    // node - current TreeTableNode being processed.
    // parent - parent XMLNode for current TreeTableNode.
    // loadFiles - load files option.
    //**************************************************************************
    private void setSelectedNodes (IEFTreeTableNode node, IEFXmlNodeImpl parent,
            String loadFiles) throws MCADException {
        // Row data is looked up by object ID rather than node ID, so two tree rows for the same
        // object share one "Values" map and one selection.
        HashMap nodeDataTable = (HashMap) objectIDNodeDataTable.get

                (node.objectID);
        HashMap attributesTable = (HashMap) nodeDataTable.get ("Values");

        String objectID = node.objectID;
        String selected = (String) attributesTable.get ("Selected");
        String id = (String) attributesTable.get ("ID");
        String type = (String) attributesTable.get ("CADType");
        String name = (String) attributesTable.get ("Name");
        String mxType = (String) attributesTable.get ("Design");
        String lockState = (String) attributesTable.get ("Lock");
        String format = (String) attributesTable.get ("Format");
        String filename = (String) attributesTable.get ("FileName");
        String revision = (String) attributesTable.get ("Revision");
        String version = (String)attributesTable.get("Version");
        String hashcode = (String) attributesTable.get ("Hashcode");
        String workingSetDir = (String) attributesTable.get(

                "WorkingSetDir");
        String revisionVersion = "" ;

        // Version " " (a single space) means no version. For example, revision "B" with version
        // "3" gives "B.3", and revision "B" with version " " gives "B".
        if (!version.equals(" "))
            revisionVersion = revision + "." + version;
        else
            revisionVersion = revision;

        // Only selected rows take part in the revision-conflict check.
        if (selected.equalsIgnoreCase ("true")) {
            nodesSelected = true;

            validateCheckoutSelection (name, type, revisionVersion,

                    node);
        }

        // Create structure records for the selected objects.
        // Fill in attributes for each cadobject.
        HashMap cadObjAttrs = new HashMap (15);

        // A cadobject is built for every node, selected or not; the "selected" attribute carries
        // the choice, so the tree structure stays complete.
        cadObjAttrs.put ("id", objectID);
        cadObjAttrs.put ("selected", selected);
        cadObjAttrs.put ("mxtype", mxType);
        cadObjAttrs.put("type", type);
        cadObjAttrs.put("lock", lockState);
        cadObjAttrs.put("load", loadFiles);
        cadObjAttrs.put("busid", id);
        cadObjAttrs.put("format", format);
        cadObjAttrs.put("filename", filename);
        cadObjAttrs.put("name", name);

        // hashcode and workingsetdir are written only when the row has them; the other attributes
        // are always present, even when their values are null.
        if (hashcode != null)
            cadObjAttrs.put("hashcode", hashcode);

        if (workingSetDir != null)
            cadObjAttrs.put("workingsetdir", workingSetDir);

        // Create CADObject node.
        IEFXmlNodeImpl cadObject = new IEFXmlNodeImpl (

                1);

        cadObject.setName ("cadobject");

        cadObject.setAttributes (cadObjAttrs);

        // Add CADObject to tree.
        parent.addNode (cadObject);

        // Process all children.
        for (int i = 0; i < node.childNodes.size (); i++) {
            // The new cadobject becomes the parent of the children, so depth in the XML matches
            // depth in the tree.
            setSelectedNodes ((IEFTreeTableNode)node.childNodes.get (i),
                    cadObject, loadFiles);
        }
    }

    //**************************************************************************
    // Name: validateCheckoutSelection
    // Purpose: Records the selected revision of the object for its name and
    // type.
    //**************************************************************************
    private void validateCheckoutSelection (String name, String type,
            String revisionVersion, IEFTreeTableNode node) {
        // For example, a part named "bolt" of type "part" gets the key "bolt:part".
        String key = name + ":" + type;

        HashMap revisionNodes = (HashMap)nameTypeMultipleRevisionsTable.get (

                key);

        if (revisionNodes == null) {
            revisionNodes = new HashMap ();
        }

        // Two selected rows with the same revision string share one entry, and the later node
        // replaces the earlier one, so they do not count as a conflict.
        revisionNodes.put (revisionVersion, node);

        nameTypeMultipleRevisionsTable.put (key, revisionNodes);
    }

    //**************************************************************************
    // Name: checkMultipleRevisionsSelection
    // Purpose: Checks whether multiple revisions are selected for checkout
    //**************************************************************************
    private void checkMultipleRevisionsSelection () throws MCADException {
        String name = "";
        String nodePath = "";
        StringBuffer displayBuf = new StringBuffer ();

        Iterator nameTypeKeyItr = nameTypeMultipleRevisionsTable.keySet ().

                iterator ();

        while (nameTypeKeyItr.hasNext ()) {
            String nameTypeKey = (String)nameTypeKeyItr.next ();

            HashMap revisionNodes = (HashMap)nameTypeMultipleRevisionsTable.get (

                    nameTypeKey);

            // A key with more than one distinct revision means conflicting selections; for
            // example, "B.1" and "B.2" for one name and type both get listed.
            if (revisionNodes.size () > 1) {
                // Only the name before the ":" is shown to the user; the type is left out of the
                // message.
                name = MCADUtil.getFirstTokenFromString (nameTypeKey, ":");

                displayBuf.append ("\nDesign : ").append (name).append ("\n");

                Iterator revisionItr = revisionNodes.keySet ().iterator ();

                while (revisionItr.hasNext ()) {
                    String revision = (String)revisionItr.next ();
                    IEFTreeTableNode node = (IEFTreeTableNode)revisionNodes.get (

                            revision);

                    // The path joins ancestor names with "|" and starts below the hidden root, so
                    // the user can see where each conflicting revision sits in the tree.
                    nodePath = getNodePath (node, "|");
                    displayBuf.append ("\t").append (revision).append (" : ").append (

                            nodePath).append ("\n");
                }
            }
        }

        String msg = "";

        // All conflicts are gathered into one message under a localized header, so the user sees
        // every problem at once rather than only the first.
        if (displayBuf.length () > 0) {
            msg = objectListener.getString("mcadIntegration.Server.Message.ForSameObjectOfTypeAndNameDifferentVersionsHaveBeenSelectedForCheckout");
            displayBuf.insert (0, msg + "\n");

            String finalMessage = displayBuf.toString ();

            // Display message to user and stop the transaction.
            throw new MCADException (finalMessage);
        }
    }

    //**************************************************************************
    // Name: getCheckoutPageOptions
    // Purpose: Reads checkout page options.
    // Parameters:
    // optionsString - Options String.
    //**************************************************************************
    private HashMap<String, String> getCheckoutPageOptions (String optionsString) {
        // Expects "workingdirectory|copyattribute|loadfiles[|silentmode]"; with fewer than three
        // tokens, the iterator's next() throws NoSuchElementException.
        HashMap options = new HashMap (5);

        Iterator optionTokens = MCADUtil.getTokensFromString (optionsString,

                "|").iterator ();

        String workingDirectory = (String)optionTokens.next ();

        String copyAttribute = (String)optionTokens.next ();

        String loadFiles = (String)optionTokens.next ();
        String silentMode = "false";

        // With only three tokens, silentmode stays "false", which makes submitPage call the
        // command handler.
        if (optionTokens.hasNext ())
        {
            silentMode = (String)optionTokens.next ();
        }

        options.put ("workingdirectory", workingDirectory);
        options.put ("copyattribute", copyAttribute);
        options.put ("loadfiles", loadFiles);
        options.put ("silentmode", silentMode);

        return options;
    }

    //**************************************************************************
    // Name: changeNodeSelectionForPart
    // Purpose: Changes node selection for the specified TreeTable Node and
    // all its children nodes.
    // Parameters:
    // node - node to change selection for.
    // selectedValue - New node selection.
    // changeChildren - Change all child nodes.
    //**************************************************************************
    private void changeNodeSelectionForPart (IEFTreeTableNode node,
            String selectedValue, String changeChildren) {
        HashMap nodeData = (HashMap) objectIDNodeDataTable.get (

                node.objectID);
        HashMap attributesTable = (HashMap) nodeData.get ("Values");

        // Set new selection value.
        attributesTable.put ("Selected", selectedValue);

        if (changeChildren.equalsIgnoreCase ("true") &&

                selectedValue.equalsIgnoreCase ("true")) {
            for (int i = 0; i < node.childNodes.size (); i++) {
                changeChildNodeSelection ((IEFTreeTableNode)node.childNodes.get (

                        i), changeChildren);
            }
        }
    }

    private void changeChildNodeSelection (IEFTreeTableNode node,
            String changeChildren) {
        changeNodeSelectionForPart (node, "true", changeChildren);

        for (int i = 0; i < node.childNodes.size (); i++) {
            changeChildNodeSelection ((IEFTreeTableNode)node.childNodes.get (
                    i), changeChildren);
        }
    }

    //**************************************************************************
    // Name: changeSelectionForAll
    // Purpose: Changes node selection for all table rows.
    // Parameters:
    // selectedValue - New node selection.
    //**************************************************************************
    public String changeSelectionForAll (String selectedValue) {
        // Sets the selection on every row's data, including objects not shown under an expanded
        // node, and always returns "true".
        String returnString = "true";

        // Traverse all nodes and set "Selected" to the selectedValue.
        Iterator iterator = objectIDNodeDataTable.values ().iterator ();

        while (iterator.hasNext ()) {
            HashMap nodeData = (HashMap)iterator.next ();
            HashMap values = (HashMap) nodeData.get ("Values");
            values.put ("Selected", selectedValue);
        }

        return returnString;
    }

    //**************************************************************************
    // Name: getTableData
    // Purpose: Gets table data for specified table
    // Parameters:
    // tabName - name of the tab to get data for.
    //**************************************************************************
    public String getTableData (String tabName) {
        StringBuffer buffer = new StringBuffer ();

        // A null tab name is treated like "", which means the Checkout tab.
        if (tabName == null) {
            tabName = "";
        }

        // Any other tab name produces an empty string.
        if (tabName.trim ().equals ("") || tabName.trim ().equals (

                "Checkout")) {
            // Traverse nodes within rootNode.
            for (int i = 0; i < rootTreeTableNode.childNodes.size (); i++) {
                ((IEFTreeTableNode)rootTreeTableNode.childNodes.get (

                        i)).writeNodeContent (buffer, this);
            }
        }

        return buffer.toString ();
    }

    //**************************************************************************
    // Name: setFormData
    // Purpose: Prints table data for specified node.
    // Parameters:
    // buffer - the string buffer that the data should be appended to.
    // node - node to obtain data from.
    //**************************************************************************
    public void setFormData (StringBuffer buffer, IEFTreeTableNode node) {
        // Emits the cells after the tree cell for one row, always as pairs of a content cell and a
        // vertical-line image cell, and wraps them in a form whose submit action calls the parent
        // frame's validateForm.
        HashMap nodeData = (HashMap) objectIDNodeDataTable.get (

                node.objectID);
        HashMap values = (HashMap) nodeData.get ("Values");
        HashMap cellTypes = (HashMap) nodeData.get ("CellTypes");
        HashMap options = (HashMap) nodeData.get ("Options");
        String selected = (String) values.get ("Selected");
        String previewFileName = (String) values.get ("PreviewFileName");
        // For example, with the counter at 4 this row gets "form4" and the next row "form5".
        String formName = "form" + FORM_COUNTER++;

        buffer.append ("<form name=\"").append (formName).append (

                "\" action=\"javascript:parent.validateForm(this.document.forms['").append(

                formName).append ("'])\">");

        // Process selected checkbox.
        buffer.append ("<td align='center'><input type=\"checkbox\" name=\"picked\" ").append(
                selected.equalsIgnoreCase ("true") ? "checked" : "").append (

                " onClick=\"parent.changeNodeSelection('").append (node.nodeID).append (

                "',this)\"></td>");
        buffer.append ("<td><img src=\"").append (

                IMG_LINE_VERT).append (

                "\" width=\"16\" height=\"24\" ></td>");

        // A preview link is shown only when the row has a non-empty PreviewFileName; otherwise a
        // blank cell keeps the columns aligned.
        if (previewFileName != null && !previewFileName.equals ("")) {
            buffer.append ("<td align='center'><a href=").append (

                    "\"javascript:parent.previewObject('").append (node.nodeID).append (

                    "')\" ><img src=\"").append (

                    IMG_ICON_PREVIEW).append (

                    "\" width=\"16\" height=\"18\" border=\"0\"></a></td>");
            buffer.append ("<td><img src=\"").append (

                    IMG_LINE_VERT).append (

                    "\" width=\"25\" height=\"24\" ></td>");
        }

        else {
            buffer.append ("<td align='center'>&nbsp;</td>");
            buffer.append ("<td><img src=\"").append (

                    IMG_LINE_VERT).append (

                    "\" width=\"25\" height=\"24\" ></td>");
        }

        // Process columns data.
        HashMap checkoutTable = (HashMap) tabsDataTable.get ("Checkout");
        // Columns come from the Checkout tab definition, and each column's "ColumnID" picks both
        // the cell type and the value from this row's maps.
        ArrayList columnData = (ArrayList) checkoutTable.get ("TableColumnData");

        for (int i = 0; i < columnData.size (); i++) {
            HashMap column = (HashMap) columnData.get (i);
            String columnID = (String) column.get ("ColumnID");
            String cellType = (String) cellTypes.get (columnID);
            String cellValue = (String) values.get (columnID);

            // Version and Revision skip the cell-type lookup, so they always show as read-only
            // text whatever cell type the row lists for them.
            if (!columnID.equals ("Version") && !columnID.equals ("Revision")) {
                // Label, edit box, combo box and checkbox each wire their own parent-frame
                // callback with the node ID, so edits go back to this row.
                if (cellType.equalsIgnoreCase (COTROL_LABEL_TYPE)) {
                    buffer.append ("<td align='left' nowrap>").append (escapeHtml (cellValue)).append ("</td>");
                    buffer.append ("<td><img src=\"").append (

                            IMG_LINE_VERT).append (

                            "\" width=\"16\" height=\"24\" ></td>");
                }

                else if (cellType.equalsIgnoreCase (COTROL_EDITBOX_TYPE)) {
                    buffer.append ("<td align='center'><input type=\"text\" name=\"").append (

                            columnID).append ("\" value=\"").append (escapeHtml (cellValue)).append (

                            "\" size=5 onChange=\"parent.changeNodeCellValue('").append (

                            node.nodeID).append ("',this)\"></td>");
                    buffer.append ("<td><img src=\"").append (

                            IMG_LINE_VERT).append (

                            "\" width=\"16\" height=\"24\" ></td>");
                }

                else if (cellType.equalsIgnoreCase (COTROL_COMBOBOX_TYPE)) {
                    // The combo box's choices come from the row's "Options" map under the same
                    // column ID, and the option matching the current value, ignoring case, is
                    // marked selected.
                    ArrayList cellOptions = (ArrayList) options.get (columnID);

                    buffer.append ("<td align='center'><select name=\"").append (

                            columnID).append ("\" onChange=\"parent.changeNodeCellValue('").append (

                            node.nodeID).append ("',this)\">");
                    setSelectControlOptions (cellValue, cellOptions, buffer);
                    buffer.append ("</select></td>");
                    buffer.append ("<td><img src=\"").append (

                            IMG_LINE_VERT).append (

                            "\" width=\"16\" height=\"24\" ></td>");
                }

                else if (cellType.equalsIgnoreCase (COTROL_CHECKBOX_TYPE)) {
                    // A cell value of "true", in any case, renders the box checked; clicks go to
                    // changeNodeLockSelection rather than the general cell handler.
                    buffer.append ("<td align='center'><input type=\"checkbox\" name=\"").append (

                            columnID).append ("\"").append (

                            cellValue.equalsIgnoreCase ("true") ? "checked" : "").append (

                            " onClick=\"parent.changeNodeLockSelection('").append (

                            node.nodeID).append ("',this)\"></td>");
                    buffer.append ("<td><img src=\"").append (

                            IMG_LINE_VERT).append (

                            "\" width=\"16\" height=\"24\" ></td>");
                }
            }

            else {
                // Version and Revision are always shown as centered text.
                buffer.append ("<td align='center' nowrap>").append (escapeHtml (cellValue)).append ("</td>");
                buffer.append ("<td><img src=\"").append (

                        IMG_LINE_VERT).append (

                        "\" width=\"16\" height=\"24\" ></td>");
            }
        }

        buffer.append ("</form>");
    }

    /**
     * Escapes the five characters that are special in HTML text and attributes; for example, a<b &
     * "c" becomes a&lt;b &amp; &quot;c&quot;. A null value returns null.
     */
    private static String escapeHtml (String value) {
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer (value.length ());
        for (int i = 0; i < value.length (); i++) {
            char c = value.charAt (i);
            switch (c) {
                case '&': sb.append ("&amp;"); break;
                case '<': sb.append ("&lt;"); break;
                case '>': sb.append ("&gt;"); break;
                case '"': sb.append ("&quot;"); break;
                case '\'': sb.append ("&#39;"); break;
                default: sb.append (c);
            }
        }
        return sb.toString ();
    }
}
