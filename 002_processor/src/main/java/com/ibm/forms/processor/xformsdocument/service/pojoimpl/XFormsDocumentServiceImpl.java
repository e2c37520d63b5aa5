/*
 * Holds the form's DOM document and ties its XForms models to the tree of UI elements built from
 * it. The constructor finds each XForms model element, creates a model service for it, gives it a
 * generated id if it lacks one, and indexes the services by id. initializeFormControls then builds
 * the UI element tree under a RootUIElement, and addUIElement records elements in the id maps.
 * refresh and revalidate do nothing until that build has finished; after it they walk the tree or
 * the id map for elements bound to one model. init, destruct and refreshEntireForm send model
 * lifecycle events to the model elements, and repeat indexes are resolved through the root repeat
 * containers.
 */
package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.actionresolver.service.ActionResolverService;
import com.ibm.forms.processor.actionresolver.service.ActionResolverServiceFactory;
import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.instancedata.XFormsModelMap;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.nodedata.service.NodeDataService;
import com.ibm.forms.processor.persistence.XFormsModelState;
import com.ibm.forms.processor.persistence.XFormsModelStateMap;
import com.ibm.forms.processor.ui.Case;
import com.ibm.forms.processor.ui.FormControl;
import com.ibm.forms.processor.ui.FormElement;
import com.ibm.forms.processor.ui.GroupModule;
import com.ibm.forms.processor.ui.RepeatModule;
import com.ibm.forms.processor.ui.SwitchModule;
import com.ibm.forms.processor.xformsdocument.model.UIElement;
import com.ibm.forms.processor.xformsdocument.model.UIRepeatContainer;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformsmodel.model.Bind;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelServiceFactory;
import com.ibm.forms.processor.xpath.service.XPathService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class XFormsDocumentServiceImpl implements XFormsDocumentService{

    /**
     * Work item for the iterative depth-first walk in refresh. A childIndex of -1 means the
     * element itself has not been visited yet; any other value is the position of the next child
     * to push.
     */
    private class XFormsUIRefreshStackPair {
        protected UIElement bindingElement;
        protected int childIndex;

        XFormsUIRefreshStackPair(UIElement bindingElement,int childIndex){
            this.bindingElement = bindingElement; 
            this.childIndex = childIndex; 
        };
    }

    private Document formDocument;
    private EventDispatcherService eventDispatcherService;
    private XPathService xpathService;
    private ExtensionService extensionService;
    private NodeDataService nodeDataService;
    private ActionResolverService actionResolverService;
    private ConnectorService connectorService;
    private XFormsModelMap xformsModelMap;
    /**
     * Model services in document order. Index 0 is the default model when no id is given.
     */
    private List modelServices;
    private NodeList modelElements;
    /**
     * Set once initializeFormControls finishes. It gates refresh and revalidate and stops the tree
     * from being built twice.
     */
    private boolean constructDone;
    /**
     * Every registered UI element by id. idFormControlMap holds only the ones that report
     * themselves as form controls.
     */
    private Map idFormElementMap;
    private Map idFormControlMap;
    /**
     * Repeat containers with no parent repeat container, keyed by id. It is created on the first
     * such container, so it stays null for a form with no repeats.
     */
    private Map idRootUIRepeatContainerMap;
    /**
     * Model services by id, including generated ids. A later model with a duplicate id replaces
     * the earlier one here but stays in modelServices.
     */
    private Map modelMap;
    private UserInterfaceRegistry userInterfaceRegistry;
    private RootUIElement bindingElementTreeRoot;
    
    private static final String XFORM_MODEL = "model";
    /**
     * With idCounter this gives "_lxp_genid0", then "_lxp_genid1", and so on.
     */
    private static final String ID_PREFIX = "_lxp_genid";
    
    private int idCounter;
    
    /**
     * Makes init send the construct and ready events only once.
     */
    private boolean documentInitialized = false;


    /**
     * Package private constructor
     */
    XFormsDocumentServiceImpl(Document formDocument,
            EventDispatcherService eventDispatcherService,
            XPathService xpathService, NodeDataService nodeDataService,
            ExtensionService extensionService,ConnectorService connectorService,UserInterfaceRegistry userInterfaceRegistry) {
    	
    	this.constructDone = false;
    	this.idCounter = 0;
    	this.formDocument = formDocument;
        this.eventDispatcherService = eventDispatcherService;
        this.xpathService = xpathService;
        this.nodeDataService = nodeDataService;
        this.extensionService = extensionService;
        this.connectorService = connectorService;
        this.userInterfaceRegistry = userInterfaceRegistry;

        modelMap = new HashMap();

        // The resolver receives this service, so it is created before the models that are built
        // next.
        actionResolverService = ActionResolverServiceFactory.INSTANCE
                .createActionResolverService(this, eventDispatcherService,
                        extensionService);

        // Only elements named model in the XForms namespace are found. The NodeList is kept and
        // reused as the target of the lifecycle events.
        modelElements = formDocument.getElementsByTagNameNS("http://www.w3.org/2002/xforms", XFORM_MODEL);
        modelServices = new ArrayList(modelElements.getLength());

        // Here we instantiate and cache all of the models

	    for (int i = 0; i < modelElements.getLength(); i++) {
	        Element modelElement = (Element) modelElements.item(i);
	        XFormsModelService xformsModelService = XFormsModelServiceFactory.INSTANCE
	                .createXFormsModelService(modelElement, this, nodeDataService,
	                        eventDispatcherService, extensionService,connectorService);
	        
	        modelServices.add(xformsModelService);
	        
	        String modelId = xformsModelService.getId();
	        
	        // if we don't have an id, we should make one up
	        if (modelId.length() == 0) {
	            modelId = generateUniqueId();
	            modelElement.setAttributeNS(null, "id", modelId);
	        }
	        
	        modelMap.put(modelId, xformsModelService);
	    }

	    // Built after the loop, so it sees every model service in the same order as modelServices.
	    xformsModelMap = new XFormsModelMapImpl(modelServices);

	    // initialize maps for use when adding nodes
	    idFormElementMap = new HashMap();
	    idFormControlMap = new HashMap();
    }

    /**
     * Registers an element under its id, replacing any element already under that id. Only repeat
     * containers without a parent container become roots for computeIndex and setIndex.
     */
    void addUIElement(UIElement uiElement){
        this.idFormElementMap.put(uiElement.getId(),uiElement);
        if (uiElement.isFormControl()) this.idFormControlMap.put(uiElement.getId(),uiElement);
        if (uiElement.isRepeatModule() && uiElement instanceof UIRepeatContainer) {
            UIRepeatContainer container = (UIRepeatContainer)uiElement;
            if (container.getParentUIRepeatContainer()==null){
                if (idRootUIRepeatContainerMap==null){
                    idRootUIRepeatContainerMap = new HashMap();
                }
                idRootUIRepeatContainerMap.put(container.getId(),container);
            }
            
        }
    }

    /**
     * Takes a state snapshot of each model, in modelServices order. States and ids share
     * positions, so the state at position i belongs to the id at position i.
     */
    public XFormsModelStateMap createXFormsModelStateMap() {
        List modelStates = new ArrayList();
        List modelIds = new ArrayList();
        for (int i=0; i<modelServices.size(); i++) {
            XFormsModelService modelService = (XFormsModelService)modelServices.get(i);
            XFormsModelState modelState = modelService.createXFormsModelState();
            modelStates.add(modelState);
            modelIds.add(modelService.getId());
        }
        return new XFormsModelStateMapImpl(modelIds,modelStates);    
    }

	/**
	 * Asks each root container whether repeatId is anywhere in its nesting and takes the index
	 * from the first one that says yes. NaN is returned when no root holds it or no repeat has
	 * been registered.
	 */
	public double computeIndex(String repeatId){
		if (this.idRootUIRepeatContainerMap!=null){
			Iterator i = this.idRootUIRepeatContainerMap.values().iterator();
			while (i.hasNext()){
				UIRepeatContainer container = (UIRepeatContainer)i.next();
				if (container.hasNestedUIRepeatContainer(repeatId)){
					double index = container.getIndex(repeatId);
					System.out.println("CURRENT INDEX OF: "+repeatId+" IS "+index);
					return index;
				}
			}
		}
		System.out.println("CURRENT INDEX REFERENCES AN UNKNOWN REPEAT: "+repeatId+" INDEX RETURNED "+Double.NaN);
		return Double.NaN;
	}
	
    public void destruct() {
    	// The whole model NodeList is passed, so the event goes to every model element at once.
    	eventDispatcherService.dispatchEvent("xforms-model-destruct",modelElements);
    }

    /**
     * Detaches the DOM subtree and the UI element from their parents, then clears the UI subtree
     * from the bottom up.
     */
    public void destructFormElements(Element root,UIElement uiElement){
    	//first we destroy the data
    	//remove the root from its parent node if it exsists.
    	Node parentNode = root.getParentNode();
    	if (parentNode!=null)parentNode.removeChild(root);
    	//remove this UIElement from its parent if it exists.
    	
    	UIElement parentUIElement = uiElement.getParentUIElement();
    	if (parentUIElement!=null)parentUIElement.removeUIElement(uiElement);
    	//start a deep first traversal looking for children to remove.
    	UIElement parent;
    	UIElement currentElement = uiElement;
    	// Each step goes down to the first child until it reaches a leaf. The leaf is removed from
    	// its parent and from every id map, and the walk moves back to that parent. A parent
    	// therefore turns into a leaf once its children are gone. For A with children B and C, the
    	// order is B removed, back to A, C removed, back to A.
    	while (currentElement!=null){
        	if (currentElement.getChildUIElements().size()>0){
        		//we delete depth first
        		currentElement = (UIElement)currentElement.getChildUIElements().get(0);
        	}else{
        		//if no chidren we walk back up the chain removing the element we just left on the way up
        		parent = currentElement.getParentUIElement();
        		if (parent!=null) {
        			parent.removeUIElement(currentElement);
        			String currentId = currentElement.getId();
        	    	idFormElementMap.remove(currentId);
        	    	idFormControlMap.remove(currentId);
        	    	if (idRootUIRepeatContainerMap!=null)idRootUIRepeatContainerMap.remove(currentId);
        	    	if (currentElement instanceof UIRepeatContainer && ((UIRepeatContainer)currentElement).getParentUIRepeatContainer()!=null)
        	    		((UIRepeatContainer)currentElement).getParentUIRepeatContainer().removeUIRepeatContainer((UIRepeatContainer)currentElement);
        		}
        		currentElement = parent;
        	}
        	
    	}
    }

    /**
     * Ids are numbered per instance, so every call returns a new suffix: 0, 1, 2, and so on.
     */
    public String generateUniqueId() {
        String id = ID_PREFIX + idCounter;
        idCounter++;
        return id;
    }

    ActionResolverService getActionResolverService() {
        return actionResolverService;
    }

    /**
     * Models are searched in document order, and the first one holding a bind with this id wins.
     * Null is returned when none has it.
     */
    public Bind getBind(String idRef) {
        for (int i=0; i<modelServices.size(); i++) {
            XFormsModelService modelService = (XFormsModelService)modelServices.get(i);
            Bind bind = modelService.getBind(idRef);
            if (bind != null) {
                return bind;
            }
        }
        return null;
    }

    /**
     * Each typed getter returns null when the id is unknown or when the element is not of the
     * requested kind.
     */
    public Case getCase(String id) {
        FormElement formElement = getFormElement(id);
        return (formElement != null && formElement.isCase()) ? (Case)formElement : null;
    }

    public EventDispatcherService getEventDispatcherService() {
        return eventDispatcherService;
    }

    public FormControl getFormControl(String id) {
        FormElement formElement = getFormElement(id);
        return (formElement != null && formElement.isFormControl()) ? (FormControl)formElement : null;
    }

    /**
     * Iterates the live values of the map, so elements added or removed during iteration affect
     * it.
     */
    public Iterator getFormControls() {
        return idFormControlMap.values().iterator();
    }

    public FormElement getFormElement(String id) {
        return (FormElement)idFormElementMap.get(id);
    }

    public GroupModule getGroupModule(String groupId) {
        FormElement formElement = getFormElement(groupId);
        return (formElement != null && formElement.isGroupModule()) ? (GroupModule)formElement : null;
    }

    public RepeatModule getRepeatModule(String repeatId) {
        FormElement formElement = getFormElement(repeatId);
        return (formElement != null && formElement.isRepeatModule()) ? (RepeatModule)formElement : null;
    }

    public SwitchModule getSwitchModule(String switchId) {
        FormElement formElement = getFormElement(switchId);
        return (formElement != null && formElement.isSwitchModule()) ? (SwitchModule)formElement : null;
    }

    public XFormsModelMap getXFormsModelMap() {
        return xformsModelMap;
    }

    /**
     * A null or empty idRef gives the first model, and ArrayList.get(0) throws if the document has
     * none. An unknown id gives null.
     */
    public XFormsModelService getXFormsModelService(String idRef) {
    	if(idRef == null || idRef.length() == 0) {
    		return (XFormsModelService) modelServices.get(0);
    	}
        return (XFormsModelService) modelMap.get(idRef);
    }

    /**
     * Sends construct, construct-done and ready in that order. Calls after the first do nothing.
     */
    public void init()  {
    	if(!this.documentInitialized ) {
    		eventDispatcherService.dispatchEvent("xforms-model-construct",modelElements);
    		eventDispatcherService.dispatchEvent("xforms-model-construct-done",modelElements);
    		eventDispatcherService.dispatchEvent("xforms-ready",modelElements);
    		this.documentInitialized = true;
    	}
    }
    
    public void initializeFormControls(){
    	// The tree is built once. Later calls return at once.
    	if (this.constructDone) return;
    	// the parser knows no IDs: the id attributes of the form become IDs, as actions find their targets by getElementById
    	NodeList elements = formDocument.getElementsByTagNameNS("*", "*");
    	for (int i = 0; i < elements.getLength(); i++) {
    		Element element = (Element) elements.item(i);
    		if (element.hasAttribute("id")) element.setIdAttribute("id", true);
    	}
    	// The root has no DOM context (init(null)). It is the parent of everything found from the
    	// document element downward.
    	this.bindingElementTreeRoot = new RootUIElement();
    	this.bindingElementTreeRoot.setXFormsDocumentService(this);
    	this.bindingElementTreeRoot.init(null);
    	initializeFormElements(formDocument.getDocumentElement(),this.bindingElementTreeRoot);
    	this.constructDone = true;
    }
    
    /**
     * Creates UI elements for the subtree under root and attaches them beneath context.
     */
    public void initializeFormElements(Element root,UIElement context){
        InitializeBehavior initBehavior = new InitializeBehavior(this,this.userInterfaceRegistry);
        initBehavior.execute(root,context);
    }

    /**
     * Refreshes the model's binds first, then walks the whole UI tree parent-first with an
     * explicit stack. Only elements bound to this model service are refreshed, but every element's
     * children are visited, because elements bound to other models can contain elements bound to
     * this one. The names of what was refreshed are collected for the debug log.
     */
    public void refresh(XFormsModelService xformsModelService)  {
        if (!constructDone) return;
        XFormsUIRefreshStackPair sp;
        StringBuffer sb = new StringBuffer();
        Stack stack = new Stack();
        List binds = xformsModelService.getBinds();
        for (int i = 0; i < binds.size(); i++) {
            Bind bind = (Bind)binds.get(i);
            bind.refresh();
            sb.append("bind["+bind.getId()+"]");
            sb.append(" ");
        }
        stack.push(new XFormsUIRefreshStackPair(bindingElementTreeRoot,-1));
        while (!stack.empty()){
            sp = (XFormsUIRefreshStackPair)stack.pop();
            if (sp.childIndex==-1) {
                // Compares by identity, so an element counts only if it holds this exact service
                // instance.
                if (sp.bindingElement.getXFormsModelService()==xformsModelService) {
                    sp.bindingElement.refresh();
                    if (sp.bindingElement.getContext()!=null) {
                        sb.append(sp.bindingElement.getContext().getLocalName()+"["+sp.bindingElement.getId()+"]");
                        sb.append(" ");
                    }
                }
                if (sp.bindingElement.getChildUIElements().size()>0){
                    // Moves from -1 (visit self) to 0 (first child). Elements with no children are
                    // dropped here.
                    sp.childIndex += 1; 
                    stack.push(sp);
                }
            }else {
                List childElements = sp.bindingElement.getChildUIElements(); 
                // When childIndex reaches the child count, the pair is not pushed again, which
                // ends this element's part of the walk.
                if (sp.childIndex<childElements.size()) {
                    UIElement nextChild = (UIElement)childElements.get(sp.childIndex);
                    XFormsUIRefreshStackPair nextPair = new XFormsUIRefreshStackPair(nextChild,-1);
                    sp.childIndex += 1;
                    // The parent is pushed back beneath the child, so the child's whole subtree is
                    // finished before the parent's next child. For children X and Y, the order is
                    // X, X's descendants, then Y.
                    stack.push(sp);
                    stack.push(nextPair);
                }
            }
        }
        LoggerFactory.getLogger().logDebug("REFRESHED FOLLOWING ELEMENTS:"+sb.toString());
    }
    
    /**
     * Compares the model item's relevant, readonly, required and valid flags with the element's
     * current state and sends one event for each flag that differs, targeted at the element's DOM
     * context. Elements bound to another model or with no model item are skipped. For example, a
     * relevant item on an element that is not enabled produces xforms-enabled.
     */
    public void revalidateHelper(UIStatefulValueBindingElement v,XFormsModelService xformsModelService){
        if (v.getXFormsModelService()==xformsModelService & v.xformsModelItem!=null){
            boolean isRelevant, isReadonly, isRequired, isValid;     
            isRelevant = v.xformsModelItem.isRelevant();
            isReadonly = v.xformsModelItem.isReadonly();
            isRequired = v.xformsModelItem.isRequired();
            isValid = v.xformsModelItem.isValid();
            if (isRelevant != v.isEnabled()) {
                if (isRelevant) {
                    eventDispatcherService.dispatchEvent("xforms-enabled",v.getContext());
                }else {
                    eventDispatcherService.dispatchEvent("xforms-disabled",v.getContext());
                }
            }
            if (isReadonly != v.isReadonly()) {
                if (isReadonly) {
                    eventDispatcherService.dispatchEvent("xforms-readonly",v.getContext());
                }else {
                    eventDispatcherService.dispatchEvent("xforms-readwrite",v.getContext());
                }
            }
            if (isRequired != v.isRequired()) {
                if (isRequired) {
                    eventDispatcherService.dispatchEvent("xforms-required",v.getContext());
                }else {
                    eventDispatcherService.dispatchEvent("xforms-optional",v.getContext());
                }
            }
            if (isValid != v.isValid()) {
                if (isValid) {
                    eventDispatcherService.dispatchEvent("xforms-valid",v.getContext());
                }else {
                    eventDispatcherService.dispatchEvent("xforms-invalid",v.getContext());
                }
            }
        }        
    }
    
    /**
     * Goes over every registered element. Only stateful value-binding elements carry model item
     * properties to check.
     */
    public void revalidate(XFormsModelService xformsModelService)  {
        if (!constructDone) return;
        Iterator i = idFormElementMap.values().iterator();
        while(i.hasNext()){
            FormElement formElement = (FormElement)i.next();
            if (formElement instanceof UIStatefulValueBindingElement){
                revalidateHelper((UIStatefulValueBindingElement)formElement,xformsModelService);
            }
        }
    }
    
    /**
     * Three separate passes, so every model is recalculated before any is revalidated, and every
     * model is revalidated before any is refreshed. With models M1 and M2, the order is
     * recalculate M1, recalculate M2, revalidate M1, revalidate M2, refresh M1, refresh M2.
     */
    public void refreshEntireForm(){
        Element modelElement;
        for (int i = 0; i < modelElements.getLength(); i++) {
            modelElement = (Element) modelElements.item(i);
            eventDispatcherService.dispatchEvent("xforms-recalculate", modelElement);
        }
        for (int i = 0; i < modelElements.getLength(); i++) {
            modelElement = (Element) modelElements.item(i);
            eventDispatcherService.dispatchEvent("xforms-revalidate", modelElement);
        }
        for (int i = 0; i < modelElements.getLength(); i++) {
            modelElement = (Element) modelElements.item(i);
            eventDispatcherService.dispatchEvent("xforms-refresh", modelElement);
        }
    }
    
    
    /**
     * The first root container holding repeatId sets the index and decides the result. False is
     * returned when no root holds it or no repeat has been registered.
     */
    public boolean setIndex(String repeatId,double indexValue){
        if (idRootUIRepeatContainerMap!=null){
            Iterator i = idRootUIRepeatContainerMap.values().iterator();
            while (i.hasNext()){
                UIRepeatContainer container = (UIRepeatContainer)i.next();
                if (container.hasNestedUIRepeatContainer(repeatId)){
                    return container.setIndex(repeatId, indexValue);
                }
            }
        }
        return false;
    }
}
