/*
 * Builds the tree-table model of a checkout page for one CDM object on a worker thread. The
 * constructor only stores the request, and all work happens in run(). run() creates the
 * matrix-data helper and a page object with a single "Checkout" tab of six columns, then adds one
 * row under the root for the given id. It publishes either the page or the error message through
 * the inherited status fields. Per-object data comes from getNodeMatrixData, which is cached in
 * busIDNodeMatrixDataTable, and getNodeData registers a node's values with the page only the first
 * time its key is seen.
 */
package com.calnera.AIIntegration.server.beans.checkout;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.beans.MCADBeanThread;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.ui.IEFCheckoutPage;
import com.calnera.AIIntegration.ui.IEFTreeTableNode;
import com.calnera.AIIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * This class is used to create the tree table xml format of the Checkout Page
 * functionality for CDM type CAD
 */
public class IEFCDMCheckoutPageCreator extends MCADBeanThread {

    private IEFCDMCheckoutPageMatrixData checkoutPageMatrixData = null;

    private String cadType = null;

    private String fileName = null;

    private IEFCheckoutPage checkoutPageObject = null;

    private MCADServerLogger logger = null;

    private MCADIntegrationSessionData integSessionData = null;

    /**
     * Passed whole to getNodesTable as a single object id; the string is never split.
     */
    private String busIdsString = "";

    /**
     * Maps each object key to the name shown for its tree node; a key being present also means its
     * node data was already added to the page.
     */
    protected HashMap cadIDNodeDataTable = new HashMap();

    /**
     * Caches the map returned per object id, so the checkout and database reads behind it run once
     * per id even though getNodesRow reads it twice.
     */
    protected HashMap busIDNodeMatrixDataTable = new HashMap();

    protected HashMap sharedPartNameNodeIDsArrayListTable = new HashMap();

    protected HashMap verticalNavigationProgNameMapping = null;

    protected HashMap lateralNavigationProgNameMapping = null;

    protected String defaultLateralView = "";

    protected String defaultVerticalView = "";

    /** Columns of the Checkout tab with their cell types. */
    private static final String[][] COLUMNS = {{"FileName", "Label"}, {"Revision", "Label"}, {"Version", "Label"},
            {"Lock", "CheckBox"}, {"LockedBy", "Label"}, {"AccessStatus", "Label"}};

    /** Cell type of each column, the same for every object. */
    private HashMap cellTypes = new HashMap();

    /**
     * Constructor
     * 
     * @param integSessionData
     * @param integrationName
     * @param iid
     * @param isPDMCheckout
     * @param busIds
     * @param errorMessages
     * @param cadType
     * @param fileName
     * @throws Exception
     */
    public IEFCDMCheckoutPageCreator(MCADIntegrationSessionData integSessionData,
            String integrationName, String iid, String isPDMCheckout, String busIds,
            IEFXmlNode errorMessages, String cadType, String fileName) throws Exception {

        // Only stores the arguments; the database context and config objects are resolved later,
        // when run() builds the matrix-data helper from integrationName and iid.
        this.cadType = cadType;
        this.fileName = fileName;
        this.integSessionData = integSessionData;
        this.integrationName = integrationName;
        this.iid = iid;
        this.busIdsString = busIds;
        logger = integSessionData.getLogger();

    }

    @Override
    public void run() {

        try {
            // The helper's constructor resolves the context, so any failure there falls into the
            // catch below and is reported as the page error.
            checkoutPageMatrixData = new IEFCDMCheckoutPageMatrixData(integSessionData,
                    integrationName, iid, cadType, fileName);

            checkoutPageObject = new IEFCheckoutPage();
            checkoutPageObject.setIntegrationName(integrationName);
            ArrayList columnData = new ArrayList();
            // Each column becomes a map holding only its ID, in COLUMNS order, while its cell type
            // goes into cellTypes, which every node later shares.
            for (int i = 0; i < COLUMNS.length; i++) {
                HashMap column = new HashMap();
                column.put("ColumnID", COLUMNS[i][0]);
                columnData.add(column);
                cellTypes.put(COLUMNS[i][0], COLUMNS[i][1]);
            }
            HashMap checkoutTab = new HashMap();
            HashMap tabsDataTable = new HashMap();
            ArrayList tabsList = new ArrayList();
            checkoutTab.put("TableColumnData", columnData);
            tabsDataTable.put("Checkout", checkoutTab);
            tabsList.add("Checkout");
            checkoutPageObject.setTabsDataTable(tabsDataTable);
            checkoutPageObject.setTabsList(tabsList);

            // Needs checkoutPageObject and checkoutPageMatrixData set above, which is why it runs
            // last.
            buildData();

            serverResponse = checkoutPageObject;
            // isCompleted is set after serverResponse and isSuccessful, so a caller that sees
            // completion already has the page object available.
            isSuccessful = true;
            isCompleted = true;
            System.gc();

        } catch (Throwable e) {
            // Throwable is caught so that even errors mark the thread completed, with isSuccessful
            // false and errorMessage holding the message, which may be null.
            logger.log("[IEFCDMCheckoutPageCreator.run] Failed while creating checkout page content. Error :"
                    + e.getMessage(), MCADServerLogger.ERROR);
            errorMessage = e.getMessage();
            isSuccessful = false;
            isCompleted = true;
            e.printStackTrace();
        }
    }

    private void buildData() throws Exception {

        logger.logDebug("[IEFCDMCheckoutPageCreator::buildHTML] Recd :" + busIdsString);

        // Exactly one child is added under the root; this page builds no deeper levels.
        IEFTreeTableNode node = checkoutPageObject.createRootNode();
        getNodesTable(busIdsString, node);

    }

    /**
     * @param rootBusId
     * @param node
     */
    private void getNodesTable(String rootBusId, IEFTreeTableNode node) throws Exception {
        getNodesRow(rootBusId, node);
    }

    /**
     * @param busId
     * @param node
     */
    private IEFTreeTableNode getNodesRow(String busId, IEFTreeTableNode node) throws Exception {

        // getNodeData must run before the name lookup below, since it is what fills
        // cadIDNodeDataTable for this key.
        String uuid = getUUID();
        String busKey = getNodeData(busId);
        String instanceName = (String) cadIDNodeDataTable.get(busKey);

        String lock = "";
        // The second read hits the cache. LOCKED_BY is empty both when nobody holds a lock and
        // when the current user holds it, because the helper blanks its own user, so both cases
        // give "unlocked".
        if ("".equals(getNodeMatrixData(busId).get(IEFCDMCheckoutPageMatrixData.LOCKED_BY))) {
            lock = "unlocked";
        } else {
            lock = "locked";
        }

        IEFTreeTableNode childNode = null;
        childNode = node.addChild(
                checkoutPageObject, uuid, instanceName, busKey, lock);
               

        return childNode;
    }

    protected String getUUID() {
        // UID yields an identifier unique on this host, so two rows for the same object would
        // still get distinct node ids.
        return new java.rmi.server.UID().toString();
    }

    /**
     * @param busId
     * @return
     */
    private String getNodeData(String busId) throws Exception {


        // The id itself is the key, so a repeated call for the same id reuses the stored node data
        // instead of adding it again.
        String busKey = busId;

        if (!cadIDNodeDataTable.containsKey(busKey)) {
            HashMap matrixDataTable = getNodeMatrixData(busId);
            String type = (String) matrixDataTable.get(IEFCDMCheckoutPageMatrixData.CAD_TYPE);
            String busName = (String) matrixDataTable.get(IEFCDMCheckoutPageMatrixData.NAME);
            String matrixVersion = (String) matrixDataTable
                    .get(IEFCDMCheckoutPageMatrixData.MATRIX_VERSION);

            String format = "", nameOfFile = "", nameAttr = "";

            ArrayList fileDetails = (ArrayList) matrixDataTable
                    .get(IEFCDMCheckoutPageMatrixData.FILE_DETAILS);
            // The list has two entries when one file was selected; an empty list, which is
            // returned when a requested file name was not found, leaves the format and file name
            // empty.
            if (fileDetails.size() == 2) {
                format = (String) fileDetails.get(0);
                nameOfFile = (String) fileDetails.get(1);
            }

            nameAttr = busName;

            String id = (String) matrixDataTable.get(IEFCDMCheckoutPageMatrixData.ID);
            String design = (String) matrixDataTable.get(IEFCDMCheckoutPageMatrixData.DESIGN);
            String revision = (String) matrixDataTable.get(IEFCDMCheckoutPageMatrixData.REVISION);
            String version = (String) matrixDataTable.get(IEFCDMCheckoutPageMatrixData.VERSION);
            String lockedBy = (String) matrixDataTable.get(IEFCDMCheckoutPageMatrixData.LOCKED_BY);
            String isLocked = (String) matrixDataTable.get(IEFCDMCheckoutPageMatrixData.IS_LOCKED);
            String accessStatus = (String) matrixDataTable
                    .get(IEFCDMCheckoutPageMatrixData.ACCESS_STATUS);
            HashMap tipsData = new HashMap(25);
            tipsData.put("ID",id);
            tipsData.put(IEFCDMCheckoutPageMatrixData.NAME,matrixDataTable.get(IEFCDMCheckoutPageMatrixData.NAME));
            tipsData.put("CADType", type);
            tipsData.put("Format",format);
            tipsData.put("FileName",nameOfFile);
            tipsData.put("MatrixVersion",matrixVersion);
            // Every row starts unselected; the other values are copied from the matrix data map.
            tipsData.put("Selected", "false");
            tipsData.put("Design", design);
            tipsData.put("Revision", revision);
            tipsData.put("Version",version);
            tipsData.put("Lock",isLocked);
            tipsData.put("LockedBy",lockedBy);
            tipsData.put("AccessStatus",accessStatus);
            
            // The node data holds this row's values, the cellTypes map shared by all rows and an
            // empty options map, and is registered with the page under busKey.
            HashMap nodeData = new HashMap(4);
            
            nodeData.put("Values", tipsData);
            nodeData.put("CellTypes", cellTypes);
            nodeData.put("Options", new HashMap());
                        
            checkoutPageObject.addObjectNodeData(busKey,nodeData);

            cadIDNodeDataTable.put(busKey, nameAttr);
        }
        return busKey;
    }

    /**
     * @param busId
     * @return
     */
    private HashMap getNodeMatrixData(String busId) throws Exception {
        HashMap matrixData = null;
        // containsKey is checked rather than a null result, so any stored map is returned without
        // running another checkout.
        if (busIDNodeMatrixDataTable.containsKey(busId)) {
            matrixData = (HashMap) busIDNodeMatrixDataTable.get(busId);
        } else {
            matrixData = checkoutPageMatrixData.getNodeMatrixData(busId);
            busIDNodeMatrixDataTable.put(busId, matrixData);
        }
        return matrixData;
    }

} // end of IEFCDMCheckoutPageCreator class
