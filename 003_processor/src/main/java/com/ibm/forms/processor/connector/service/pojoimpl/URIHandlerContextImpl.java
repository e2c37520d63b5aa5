package com.ibm.forms.processor.connector.service.pojoimpl;

import com.ibm.forms.processor.urihandler.model.URIHandlerContext;

/**
 * The context a form processor hands to its URI handlers.
 * 
 * @see com.ibm.forms.processor.urihandler.model.URIHandlerContext
 */
class URIHandlerContextImpl implements URIHandlerContext {
}
