/*
 * Models one row of an HTML tree table and renders it, its connector images and its expanded
 * descendants as table markup. addChild keeps each node's parent link, indent level and isLast
 * flag consistent and registers the new node with the owning table. writeNodeContent writes the
 * tree cell itself, calls back into the table's setFormData for the remaining cells, and then
 * recurses into the children when the node is expanded. The connector images depend on isLast
 * flags walked up the ancestor chain.
 */
package com.calnera.AIIntegration.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class IEFTreeTableNode implements Serializable
{
    // node ID.
    protected String nodeID = null;

    // Object ID
    protected String objectID = null;

    /**
     * Display name, escaped when rendered; IEFTreeTable.getNodePath also uses it to build conflict
     * paths.
     */
    protected String name = null;

    // Indentation level of the node.
    private int indent = 0;

    // true if this is last node on the level.
    private boolean isLast = false;

    // true if node is selected.
    private boolean selected = false;

    // true if node is expanded.
    private boolean expanded = false;

    // true if node has subnodes.
    private boolean hasChildNodes = true;

    /**
     * Null only for the root; rendering methods read parentNode.parentNode, so they must not be
     * run on the root itself.
     */
    protected IEFTreeTableNode parentNode = null;

    // Child nodes.
    protected ArrayList childNodes = new ArrayList (10);

    // Object icon.
    private String icon = null;

    // Relationship name image (can be null).
    private String relImage = null;

    /**
     * Used for the hidden root, which keeps hasChildNodes true and indent 0.
     */
    public IEFTreeTableNode () {
    }

    /**
     * Picks the icon from the lock state; null or an unrecognised value gets the blank spacer
     * image. A new node starts with no children.
     */
    public IEFTreeTableNode (String nodeID, String name, String objectID,
            String locked) {
        String imageLocation = IEFUIObject.IMG_SPACE;
        if (locked != null) {
            if (locked.equals ("locked")) {
                imageLocation = IEFUIObject.IMG_ICON_LOCKED;
            } else if (locked.equals ("lockedNotLatest")) {
                imageLocation = IEFUIObject.IMG_ICON_LOCKED_NOT_LATEST;
            } else if (locked.equals ("unlockedNotLatest")) {
                imageLocation = IEFUIObject.IMG_ICON_UNLOCKED_NOT_LATEST;
            }  else if (locked.equals ("unlocked")) {
                imageLocation = IEFUIObject.IMG_ICON_UNLOCKED;
            } 
        }

        this.nodeID = nodeID;
        this.name = name;
        this.objectID = objectID;

        // Set node image.
        this.icon = imageLocation;
        this.hasChildNodes = false;
    }

    /**
     * A new child is always last among its siblings and sits one level deeper than its parent, so
     * children of the root get indent 1.
     */
    public IEFTreeTableNode addChild (IEFTreeTable treeTable, String newNodeID,
            String name, String objectID, String locked) {
        IEFTreeTableNode node = new IEFTreeTableNode (newNodeID, name,
                objectID, locked);
        this.hasChildNodes = true;
        node.parentNode = this;
        node.isLast = true;
        node.indent = this.indent + 1;
        childNodes.add (node);
        // Add this node to the treeTable.
        treeTable.addTreeTableNode (newNodeID, node);

        // The child that was last before this one is demoted, so only the newest child keeps
        // isLast true.
        if (childNodes.size () > 1) {
            ((IEFTreeTableNode) childNodes.get (childNodes.size () - 2)).isLast = false;
        }

        return node;
    }

    /**
     * Background is always white; only the row's class changes when the node is selected.
     */
    protected void writeNodeContent (StringBuffer buffer, IEFTreeTable treeTable) {
        String bgColor = IEFUIObject.WHITE_COLOR;

        if (selected) {
            buffer.append ("<tr class=selected bgcolor=");
        }
        else {
            buffer.append ("<tr bgcolor=");
        }

        buffer.append (bgColor);
        buffer.append (">");
        writeTreeCellContent (buffer);
        treeTable.setFormData (buffer, this);
        buffer.append ("</tr>\n");
        buffer.append ("<tr><td class=line colspan=");
        // Each table column produces two cells (content and divider) in setFormData, which is why
        // the separator spans twice the column count plus a fixed number of cells.
        buffer.append ((treeTable.getColumnCount ("") * 2 + 8));
        buffer.append (" ><img src=images/utilSpace.gif width=1 height=1></td></tr>\n");
        // Children are written only when the node is both expanded and has children, so collapsed
        // branches produce no rows.
        if (hasChildNodes && expanded) {
            for (int i = 0; i < childNodes.size (); i++) {
                ((IEFTreeTableNode) childNodes.get (i)).writeNodeContent (buffer,treeTable);
            }
        }
    }

    /**
     * Top-level rows (indent 1) get only the +/- image, and deeper rows also get the ancestor
     * connector images first.
     */
    private void writeTreeCellContent (StringBuffer output) {
        output.append ("<td nowrap HEIGHT=24>&nbsp;");
        if (indent > 0) {
            drawMiscImages (output);
            drawPlusMinusImage (output);
        }

        boolean drawRelImg = true;

        if (relImage == null && indent > 0) {
            drawRelImg = false;
        }

        // The relationship image is drawn only below the top level and only when relImage is set.
        if (parentNode.parentNode != null && drawRelImg && indent > 0) {
            output.append ("<img src=");
            output.append (relImage);
            output.append (" border=0  align=absmiddle >");
        }

        // Draw object icon and link to open forms for object.
        output.append ("<a href=\"javascript:parent.setActive('" + nodeID +
                "')\">");

        output.append ("<img src=\"");
        output.append (icon);
        output.append (
                "\" border=\"0\" width=\"16\" height=\"16\" align=absmiddle>&nbsp;");
        output.append ("</a>");
        output.append (escapeHtml (name));
        output.append ("</td>\n");
        output.append ("<td><img src=\"");
        output.append (IEFUIObject.IMG_LINE_VERT);
        output.append ("\" width=\"16\" height=\"24\" ></td>\n");
    }

    /**
     * Emits indent-1 images, one for each ancestor level above the parent; they are built
     * nearest-first and inserted at the front, so the leftmost image stands for the highest
     * ancestor.
     */
    private void drawMiscImages (StringBuffer output) {
        IEFTreeTableNode current = this;
        IEFTreeTableNode parent = this.parentNode;
        String img;
        StringBuffer temp = new StringBuffer ();

        // Rows at indent 0 or 1 have no ancestor columns to draw.
        if (indent < 2) {
            return;
        }

        for (int i = 0; i < indent - 1; i++) {
            img = "<img src=\"";

            // The two middle tests together reduce to parent.isLast. A parent with later siblings
            // gets a vertical line, while the last pass (the top-level column) always gets a
            // spacer; for example, indent 3 gives a line or spacer followed by a spacer.
            if ((i == indent - 2) || (current.isLast && parent.isLast) ||
                    (!current.isLast && parent.isLast)) {
                img += IEFUIObject.IMG_SPACER;
            }

            else {
                img += IEFUIObject.IMG_LINE_VERT;
            }

            img += "\" width=\"19\" height=\"16\" border=\"0\"  align=absmiddle >&nbsp;";
            current = parent;
            parent = parent.parentNode;
            temp.insert (0, img);
        }

        output.append (temp.toString ());
    }

    /**
     * Only nodes with children are wrapped in a syncFrames link, so leaf images cannot be clicked.
     */
    private void drawPlusMinusImage (StringBuffer output) {
        if (hasChildNodes) {
            output.append ("<a href=\"javascript:parent.syncFrames('");
            output.append (nodeID);
            output.append ("')\" >");
        }

        output.append ("<img src=\"");

        // A node whose grandparent is null hangs directly under the root and uses the root-style
        // images instead of the branch connectors.
        if (parentNode.parentNode == null) {
            if (!hasChildNodes) {
                output.append (
                        IEFUIObject.IMG_SPACER);
            }

            else if (expanded) {
                output.append (
                        IEFUIObject.IMG_LINE_ROOT_OPEN);
            }

            else {
                output.append (
                        IEFUIObject.IMG_LINE_ROOT_CLOSED);
            }
        }

        else if (isLast) {
            if (!hasChildNodes) {
                output.append (
                        IEFUIObject.IMG_LINE_LAST);
            }

            else if (expanded) {
                output.append (
                        IEFUIObject.IMG_LINE_LAST_OPEN);
            }

            else {
                output.append (
                        IEFUIObject.IMG_LINE_LAST_CLOSED);
            }
        }

        else {
            if (!hasChildNodes) {
                output.append (
                        IEFUIObject.IMG_LINE_NODE);
            }

            else if (expanded) {
                output.append (
                        IEFUIObject.IMG_LINE_NODE_OPEN);
            }

            else {
                output.append (
                        IEFUIObject.IMG_LINE_NODE_CLOSED);
            }
        }

        // The image is named "node" plus the node ID, which lets page script find and swap it when
        // the node expands or collapses.
        output.append ("\" border=\"0\" width=\"19\" height=\"16\" name=\"node");
        output.append (nodeID);
        output.append (
                "\"  align=absmiddle alt=\"Click +/- to Expand/Collapse\">&nbsp;");

        if (hasChildNodes) {
            output.append ("</a>");
        }
    }

    /**
     * Escapes &, <, >, " and ' for the node name; a null name returns null.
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
