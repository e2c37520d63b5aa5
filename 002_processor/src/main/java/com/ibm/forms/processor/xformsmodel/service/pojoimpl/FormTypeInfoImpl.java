package com.ibm.forms.processor.xformsmodel.service.pojoimpl;

import com.ibm.forms.processor.ui.FormTypeInfo;

class FormTypeInfoImpl implements FormTypeInfo {

	private String typeName;
	private String typeNamespace;

	public FormTypeInfoImpl(String typeNamespace, String typeName) {
		this.typeNamespace = typeNamespace;
		this.typeName = typeName;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public String getTypeNamespace() {
		return this.typeNamespace;
	}

}
