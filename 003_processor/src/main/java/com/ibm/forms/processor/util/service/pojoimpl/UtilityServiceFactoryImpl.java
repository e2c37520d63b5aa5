/*
 * Supplies the DOM utility service through the factory interface.
 */
package com.ibm.forms.processor.util.service.pojoimpl;

import com.ibm.forms.processor.util.service.DOMUtilityService;
import com.ibm.forms.processor.util.service.UtilityServiceFactory;

public class UtilityServiceFactoryImpl implements UtilityServiceFactory {
	
	/**
	 * @see com.ibm.forms.processor.util.service.UtilityServiceFactory#createDOMUtilityService()
	 */
	public DOMUtilityService createDOMUtilityService() {
		// Each call builds a new instance, so callers do not share one service object.
		return new DOMUtilityServiceImpl();
	}

}
