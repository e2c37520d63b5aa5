package com.ibm.forms.processor.actionresolver.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.actionresolver.service.ActionResolverService;
import com.ibm.forms.processor.instancedata.XFormsModelElement;
import com.ibm.forms.processor.instancedata.XFormsModelMap;
import com.ibm.forms.processor.instancedata.exception.ModelNotFoundException;
import com.ibm.forms.processor.logging.LoggerFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Action acts as a container for other actions. It extends the
 * AbstractAction class and executes all contained actions upon invocation.
 *  
 *
 */
class Action extends AbstractAction {

	private ActionResolverService actionResolverService;
	/**
	 * Filled by init, so init must run before execute; until then the list is null.
	 */
	private List childActions;
	
	Action(ActionResolverService actionResolverService) {
		this.actionResolverService = actionResolverService;
	}
	/**
	 * @see com.ibm.forms.processor.action.AbstractAction#execute()
	 */
	public void execute() {
		// Children run in document order, and this container's model update follows only after all
		// of them have run.
		for (Iterator i = childActions.iterator(); i.hasNext();) {
			AbstractAction action = (AbstractAction) i.next();
			action.execute();
		}		
		processFlags();
	}

	/**
	 * @see com.ibm.forms.processor.action.AbstractAction#init(Element
	 *      actionElement)
	 */
	public void init(Element actionElement) {
		// Construct child action containers for each child we encounter in the
		// XML
		childActions = new LinkedList();
		Node node = actionElement.getFirstChild();

		// Only element children become actions; text, comments and other node types are skipped.
		for (; node != null; node = node.getNextSibling()) {

			switch(node.getNodeType()){
				case Node.ELEMENT_NODE:
					{
						Element elem = (Element) node;
						AbstractAction actionChild = actionResolverService.resolveAction(elem);
						// An unresolvable child is logged and dropped, so the rest of the
						// container still runs.
						if(actionChild != null){
							// Giving the child a parent marks it as nested, which is what Delete
							// and Destroy test before deferring model updates to flags.
							actionChild.setParent(this);
							childActions.add(actionChild);
						}else{
							LoggerFactory.getLogger().logError("UNABLE TO RESOLVE ACTION: {" + elem.getNamespaceURI() + "}:" + elem.getLocalName());
						}
					}
					break;
			}
		}
	}
	
	/**
	 * processFlags interrogates the flags present within the AbstractAction
	 * super class and, when this container is not nested inside another action,
	 * performs a rebuild, recalculate, revalidate or refresh on every model for
	 * each flag present, then resets all flags to false.
	 */
	private void processFlags(){
		XFormsModelMap modelMap = getXFormsModelMap();
		// Get all model ids
		String[] models = getXFormsModelMap().getModelElementIds();
		
		// A nested container leaves the model work to the outermost one and only clears its own
		// flags.
		if (parentAction == null){
			// Perform the flag interrogation
			for (int i = 0; i < models.length; i++){
				try{
					// Each set flag is applied to every model, not only the one an action touched,
					// always in rebuild, recalculate, revalidate, refresh order.
					XFormsModelElement modelElement = modelMap.get(models[i]);
					if (rebuild){
						modelElement.rebuild();
					}
					if (recalculate){
						modelElement.recalculate();
					}
					if (revalidate){
						modelElement.revalidate();
					}
					if (refresh){
						modelElement.refresh();
					}
				}catch (ModelNotFoundException e){
					LoggerFactory.getLogger().logError("An unexpected error occurred when processing flags in action container.  See stack trace for more information.", e);
				}
			}
		}
		
		//Reset the flags
		rebuild = false;
		recalculate = false;
		revalidate = false;
		refresh = false;
	}

}
