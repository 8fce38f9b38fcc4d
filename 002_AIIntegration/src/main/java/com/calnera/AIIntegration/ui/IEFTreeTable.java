package com.calnera.AIIntegration.ui;

import java.util.ArrayList;
import java.util.HashMap;


/**
 * Base for tree-shaped tables. Per-object row data is kept in objectIDNodeDataTable, keyed by
 * objectID, separate from the node tree. The node tree is rooted in an invisible rootTreeTableNode
 * whose children are the visible top-level rows.
 */
public abstract class IEFTreeTable extends IEFUIObject {

	private HashMap nodeIDtreeTableNodeTable = new HashMap(10);
    protected HashMap objectIDNodeDataTable = new HashMap(10);

    private ArrayList replacedTreeTableNodes = new ArrayList(5);
    protected IEFTreeTableNode rootTreeTableNode = null;

    public abstract String getTableData (String tabName);

    public abstract void setFormData (StringBuffer buffer, IEFTreeTableNode node);

    //**************************************************************************
    // Name: createRootNode
    // Purpose: Creates new root TreeTable node and returns it.
    //**************************************************************************
    public IEFTreeTableNode createRootNode () {
        // Replaces any previous root; nodes added earlier stay in the lookup maps.
        rootTreeTableNode = new IEFTreeTableNode ();
        return rootTreeTableNode;
    }

    //**************************************************************************
    // Name: getRootNode
    // Purpose: Gets root node for the TreeTable.
    //**************************************************************************
    public IEFTreeTableNode getRootNode () {
        return rootTreeTableNode;
    }

    public void replaceNode (IEFTreeTableNode node) {
        replacedTreeTableNodes.add (node);
    }
    //**************************************************************************
    // Name: getColumnCount
    // Purpose: Gets columns count for the specified table.
    // Parameters:
    // tabName - name of the tab
    //**************************************************************************
    protected int getColumnCount (String tabName) {
        // A blank name falls back to the first tab in tabsList. tabName must not be null.
        if (tabName.trim ().equals ("")) {
                tabName = (String)tabsList.get (0);
        }

        HashMap table = (HashMap) tabsDataTable.get (tabName);
        ArrayList columns = (ArrayList)table.get ("TableColumnData");
        return columns.size ();
    }


    protected void addTreeTableNode (String nodeID, IEFTreeTableNode node) {
        nodeIDtreeTableNodeTable.put (nodeID, node);
    }

    public void addObjectNodeData(String objectID, HashMap nodeData) {
        objectIDNodeDataTable.put(objectID, nodeData);
    }

    public HashMap getObjectNodeData(String objectID) {
        return (HashMap)objectIDNodeDataTable.get(objectID);
    }

    //**************************************************************************
    // Name: getTreeTableRootNodes
    // Purpose: Retrieves all root nodes of the tree.
    // Return Value:
    // Returns ArrayList of all first level nodes below rootTreeTableNode.
    //**************************************************************************
    public ArrayList getTreeTableRootNodes () {
        // Returns the live child list, not a copy, so callers changing it change the tree.
        return rootTreeTableNode.childNodes;
    }

    //**************************************************************************
    // Name: isRootNode
    // Purpose: Determines is this is root node
    // Parameters:
    // node - node which needs to be checked
    // Return Value:
    // Returns true if this is root node in this table.
    //**************************************************************************
    protected boolean isRootNode (IEFTreeTableNode node) {
        boolean isRoot = false;

        // True only for direct children of the hidden root, the top-level rows.
        if (rootTreeTableNode.childNodes.contains (node)) {
                isRoot = true;
        }

        return isRoot;
    }

    protected void setSelectControlOptions (String selectedOption,
            ArrayList options, StringBuffer buffer) {
        for (int i = 0; i < options.size (); i++) {
            String optionText = (String) options.get (i);
            String encodedText = escapeHtml (optionText);

                // Matched ignoring case, so every option equal to the selected value ignoring case
                // is marked selected.
                if (optionText.equalsIgnoreCase (selectedOption)) {
                    buffer.append ("<option value=\"" + encodedText +
                                "\" selected>" + encodedText + "</option>");
                }
                else {
                    buffer.append ("<option value=\"" + encodedText + "\">" + encodedText +
                                    "</option>");
                }
        }
    }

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

    //**************************************************************************
    // Name: getNodePath
    // Purpose: Retrieves path of node names separated by separator, starting
    // below the root node.
    //**************************************************************************
    protected String getNodePath (IEFTreeTableNode node, String separator) {
        // Walks upward until it reaches the hidden root, which is left out. The node must descend
        // from rootTreeTableNode, or the walk reaches a null parent and throws. For example, the
        // tree root > A > B gives "A|B" for B.
        StringBuffer nodePathBuffer = new StringBuffer (node.name);
        IEFTreeTableNode parentNode = node.parentNode;

        while (parentNode != rootTreeTableNode) {
            String objectName = parentNode.name;
            nodePathBuffer.insert (0, objectName + separator);
            parentNode = parentNode.parentNode;
        }

        return nodePathBuffer.toString ();
    }
}
