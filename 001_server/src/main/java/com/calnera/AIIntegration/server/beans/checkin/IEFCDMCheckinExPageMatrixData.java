/*
 * Builds, for one cadobject node of a check-in packet, a map of its status and of its design's
 * type, name, revision and policies. The constructor fetches the session's context, logger,
 * utilities and the integration's GCO once, and getNodeMatrixData uses them on every call without
 * changing them. The types to try come from the node's mx type or, failing that, from the GCO
 * mapping for its CAD type. The first type under which an existing object is found decides the
 * result.
 */
package com.calnera.AIIntegration.server.beans.checkin;

import com.calnera.AIIntegration.server.MCADServerLogger;
import com.calnera.AIIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.AIIntegration.server.beans.MCADMxUtil;
import com.calnera.AIIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.AIIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.HashMap;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * 
 * This class is used to get the data from matrix for CDM type CAD 
 * to fill the cadobject nodes of a checkin packet
 */
public class IEFCDMCheckinExPageMatrixData {

    private Context context = null;

    private MCADServerLogger logger = null;

    private MCADGlobalConfigObject globalConfigObject = null;

    private MCADMxUtil util = null;

    private MCADServerGeneralUtil generalUtil = null;

    /**
     * Constructor
     * 
     * @param integSessionData
     * @param integrationName
     * @throws Exception
     */
    public IEFCDMCheckinExPageMatrixData(MCADIntegrationSessionData integSessionData, String integrationName) throws Exception {
        // The context is fetched first because the MCADMxUtil built two lines below is created on
        // it.
        context = integSessionData.getContext(integrationName, null);
        logger = integSessionData.getLogger();
        util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle());
        generalUtil = new MCADServerGeneralUtil(integSessionData, integrationName, null);
        globalConfigObject = integSessionData.getGlobalConfigObject(integrationName);
    }

    /**
     * Status NEW, EXISTS, MODIFIED or UNRECOGNIZED of one cadobject node, with the type, name,
     * revision and policies of its design in matrix (or those the GCO maps for a new one).
     */
    public HashMap getNodeMatrixData(String name, String cadType, String mxType, String targetRevision, String modified,
            String mxDirName, String fileName, String busId) throws Exception {
        logger.logDebug("[IEFCDMCheckinExPageMatrixData.getNodeMatrixData] name : " + name + ", type : " + cadType
                + ", mx_type : " + mxType + ", targetrev : " + targetRevision + ", file : " + mxDirName + " " + fileName);
        // Status stays UNRECOGNIZED when no type is mapped: the loop body never runs, and type,
        // policies and target revision all stay empty.
        String status = "UNRECOGNIZED";
        String type = "";
        String busName = name;
        String matrixVersion = "";
        String targetRev = "";
        String designPolicy = "";
        String versionPolicy = "";

        // An mx type from the client wins; otherwise the types the GCO maps for the CAD type.
        ArrayList mxTypes = new ArrayList();
        // The literal text "null", in any case, counts as no mx type, just as null or an empty
        // string do.
        if (mxType != null && mxType.length() != 0 && !"null".equalsIgnoreCase(mxType)) {
            mxTypes.add(mxType);
        } else if (globalConfigObject.getMappedBusTypes(cadType) != null) {
            mxTypes = generalUtil.getListOfActualTypes(globalConfigObject.getMappedBusTypes(cadType));
        }
        // "NEW" is the revise request of the manager, not a revision: any revision is looked up.
        String revision = "NEW".equalsIgnoreCase(targetRevision) ? null : targetRevision;

        for (int i = 0; i < mxTypes.size(); i++) {
            String mappedType = (String) mxTypes.get(i);
            // The first type is the fallback: if no lookup finds an object, the node is NEW with
            // this type, not with the last type tried.
            if (i == 0) {
                type = mappedType;
                status = "NEW";
            }
            // No lookup is made without a name, so a nameless node is NEW with the first type.
            if (name == null || name.length() == 0)
                break;
            ArrayList foundObject = new ArrayList();
            // The lookup fills foundObject, and on EXISTS its entries 0, 1 and 2 are read as type,
            // name and version. An empty result ends the search as UNRECOGNIZED, even if later
            // types remain.
            String objStatus = generalUtil.msoiIsCDMObjectExists(mappedType, name, revision, foundObject, busId);
            if ("".equals(objStatus)) {
                status = "UNRECOGNIZED";
                break;
            }
            if ("EXISTS".equals(objStatus)) {
                type = (String) foundObject.get(0);
                busName = (String) foundObject.get(1);
                matrixVersion = (String) foundObject.get(2);
                // Example: with name "front", targetRevision "NEW" and modified "true", the lookup
                // runs with a null revision. When it finds Sketch/front/A, the node is MODIFIED
                // with MatrixVersion A.
                status = "true".equalsIgnoreCase(modified) ? "MODIFIED" : "EXISTS";
                break;
            }
        }

        // NEW takes the GCO's default policy for the type as both design and version policy, and
        // "next" as the target revision.
        if (status.equals("NEW")) {
            designPolicy = globalConfigObject.getDefaultPolicyForType(type);
            versionPolicy = designPolicy;
            targetRev = "next";
        } else if (!status.equals("UNRECOGNIZED")) {
            // EXISTS and MODIFIED read the policies from matrix. The found object is resolved to
            // its major object for the design policy, and from that to its minor object for the
            // version policy. The found version becomes the target revision.
            BusinessObject designObject = new BusinessObject(type, busName, matrixVersion, "");
            DomainObject majorObject = util.msoiGetCDMMajorObject(DomainObject.newInstance(context, designObject.getObjectId(context)));
            designPolicy = majorObject.getPolicy(context).getName();
            versionPolicy = util.msoiGetCDMMinorObject(majorObject).getPolicy(context).getName();
            targetRev = matrixVersion;
        }

        HashMap matrixDataTable = new HashMap();
        matrixDataTable.put("Status", status);
        matrixDataTable.put("Type", type);
        matrixDataTable.put("Name", busName);
        matrixDataTable.put("MatrixVersion", matrixVersion);
        matrixDataTable.put("TargetRevision", targetRev);
        // Design always repeats Type.
        matrixDataTable.put("Design", type);
        matrixDataTable.put("DesignPolicy", designPolicy);
        matrixDataTable.put("VersionPolicy", versionPolicy);
        logger.logDebug("[IEFCDMCheckinExPageMatrixData.getNodeMatrixData] matrix data : " + matrixDataTable);
        return matrixDataTable;
    }
}
