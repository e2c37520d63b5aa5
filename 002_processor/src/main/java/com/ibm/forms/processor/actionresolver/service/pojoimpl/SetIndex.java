/*
 * Implements the setindex action: init stores the repeat id and the index expression, and execute
 * evaluates the expression, moves that repeat's index to the result and, when the move succeeds,
 * brings each model in the model map up to date at once.
 */
package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.Messages;
import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.instancedata.XFormsModelElement;
import com.ibm.forms.processor.instancedata.XFormsModelMap;
import com.ibm.forms.processor.instancedata.exception.ModelNotFoundException;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import org.w3c.dom.Element;

class SetIndex extends AbstractAction {

	private String repeat;
	private String index;
	private XFormsDocumentService xformsDocumentService = null;
	
	private static final String REPEAT = "repeat";
	private static final String INDEX = "index";
	
	public SetIndex(XFormsDocumentService xformsDocumentService) {
		this.xformsDocumentService = xformsDocumentService;
	}
	
	public void execute() {
		// NaN means no usable index; it stays NaN when the index attribute is empty, the
		// expression is invalid or its text does not parse, and then the repeat is left unchanged.
		double selectedIndex = Double.NaN;
		
		if (index.length() > 0) {
			XFormsModelService modelService = xformsDocumentService.getXFormsModelService(null);
			
			try {
				XPathResult xpathResult = modelService.evaluate(index);
				
				// Any result type other than 2 is read through its string form, so a result whose
				// text is "3" gives 3.0, while text such as "abc" is logged as a numerical error.
				if (xpathResult.getXFormXPathResultType() != 2) {
					try{
						selectedIndex = Double.parseDouble(xpathResult.getXFormXPathResultValue().toString());
					} catch (NumberFormatException e){
						LoggerFactory.getLogger().logError(Messages.getString("SetIndex.numerical_error") + index);
					}
				}
			} catch(InvalidXPathExpressionException e) {
				LoggerFactory.getLogger().logError(Messages.getString("SetIndex.invalid_expression"),e);
			}
		}
		
		if (!Double.isNaN(selectedIndex) && repeat.length() > 0) {
			boolean setIndexOK = xformsDocumentService.setIndex(repeat, selectedIndex);
			
			if (setIndexOK) {
				// Rebuild, recalculate, revalidate and refresh run immediately on each model id
				// that resolves; an id that throws ModelNotFoundException is logged and the loop
				// continues with the next one.
				XFormsModelMap modelMap = getXFormsModelMap();
				String[] models = getXFormsModelMap().getModelElementIds();
				for (int i = 0; i < models.length; i++){
					try {
						XFormsModelElement modelElement = modelMap.get(models[i]);
						modelElement.rebuild();
						modelElement.recalculate();
						modelElement.revalidate();
						modelElement.refresh();
					} catch (ModelNotFoundException e){
						LoggerFactory.getLogger().logError("An unexpected error occurred when processing flags in action container.  See stack trace for more information.", e);
					}
				}
				// The four flags are cleared afterwards, since all four steps were just run
				// directly above.
				setRebuildFlag(false);
				setRecalculateFlag(false);
				setRevalidateFlag(false);
				setRefreshFlag(false);
			}
		}
	}
	
	public void init(Element actionElement) {
		repeat = actionElement.getAttribute(REPEAT);
		index = actionElement.getAttribute(INDEX);
	}

}
