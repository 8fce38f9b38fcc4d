// Stand-in of the PLM platform (host API that can't be had here): schema names and selects of the application framework.
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.PropertyUtil;

public interface DomainConstants {
	String SELECT_ID = "id";
	String SELECT_TYPE = "type";
	String SELECT_NAME = "name";
	String SELECT_REVISION = "revision";
	String SELECT_CURRENT = "current";
	String ATTRIBUTE_PRIMARY_IMAGE = PropertyUtil.getSchemaProperty("attribute_PrimaryImage");
	String ATTRIBUTE_TITLE = PropertyUtil.getSchemaProperty("attribute_Title");
	String FORMAT_GENERIC = PropertyUtil.getSchemaProperty("format_generic");
	String FORMAT_MX_MEDIUM_IMAGE = PropertyUtil.getSchemaProperty("format_mxMediumImage");
	String POLICY_IMAGE_HOLDER = PropertyUtil.getSchemaProperty("policy_ImageHolder");
	String RELATIONSHIP_IMAGE_HOLDER = PropertyUtil.getSchemaProperty("relationship_ImageHolder");
	String RELATIONSHIP_REFERENCE_DOCUMENT = PropertyUtil.getSchemaProperty("relationship_ReferenceDocument");
	String TYPE_IMAGE_HOLDER = PropertyUtil.getSchemaProperty("type_ImageHolder");
	String SELECT_IMAGE_HOLDER_ID = "to[" + RELATIONSHIP_IMAGE_HOLDER + "].from.id";
}
