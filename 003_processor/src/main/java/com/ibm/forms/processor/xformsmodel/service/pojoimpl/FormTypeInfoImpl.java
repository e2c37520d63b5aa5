/*
 * Holds a schema type's namespace URI and local name, which BindImpl builds from a bind's type
 * attribute and pushes onto model items; nothing here changes them after construction.
 */
package com.ibm.forms.processor.xformsmodel.service.pojoimpl;

import com.ibm.forms.processor.ui.FormTypeInfo;

class FormTypeInfoImpl implements FormTypeInfo {
	
	private String typeName;
	private String typeNamespace;

	/**
	 * The namespace comes first and the local name second.
	 */
	public FormTypeInfoImpl(String typeNamespace, String typeName) {
		super();
		this.typeNamespace = typeNamespace;
		this.typeName = typeName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.ui.FormTypeInfo#getTypeName()
	 */
	public String getTypeName() {

		return typeName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.forms.processor.ui.FormTypeInfo#getTypeNamespace()
	 */
	public String getTypeNamespace() {
		return typeNamespace;
	}

}
