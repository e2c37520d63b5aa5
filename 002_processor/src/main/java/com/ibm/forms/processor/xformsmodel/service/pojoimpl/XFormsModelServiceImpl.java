/*
 * Implements one XForms model. It owns the instance services, binds and submissions found under
 * the model element and drives the model lifecycle from DOM events dispatched on that element. The
 * constructor creates a master graph service and an XPath service and registers this object as
 * listener for the model events. On xforms-model-construct it sets up function support, instances,
 * binds and submissions, then dispatches rebuild, recalculate and revalidate on the model element,
 * where this object listens for them. Model items are created lazily per instance node and cached
 * in the node data service, and value writes report the node to the master graph. instances and
 * binds stay null until model construct has run.
 */
package com.ibm.forms.processor.xformsmodel.service.pojoimpl;

import com.ibm.forms.processor.connector.service.ConnectorService;
import com.ibm.forms.processor.eventdispatcher.service.EventDispatcherService;
import com.ibm.forms.processor.extension.model.XPathFunctionDescriptor;
import com.ibm.forms.processor.extension.service.ExtensionService;
import com.ibm.forms.processor.instancedata.XFormsModelElement;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.mastergraph.service.MasterGraphService;
import com.ibm.forms.processor.mastergraph.service.MasterGraphServiceFactory;
import com.ibm.forms.processor.nodedata.service.NodeDataService;
import com.ibm.forms.processor.persistence.XFormsModelState;
import com.ibm.forms.processor.util.service.DOMUtilityService;
import com.ibm.forms.processor.util.service.UtilityServiceFactory;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;
import com.ibm.forms.processor.xformsinstance.model.InstanceDataStructureChangeListener;
import com.ibm.forms.processor.xformsinstance.service.XFormsInstanceService;
import com.ibm.forms.processor.xformsinstance.service.XFormsInstanceServiceFactory;
import com.ibm.forms.processor.xformsmodel.model.Bind;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;
import com.ibm.forms.processor.xformsmodel.service.XFormsModelService;
import com.ibm.forms.processor.xformxpath.service.XFormXPathService;
import com.ibm.forms.processor.xformxpath.service.XFormXPathServiceFactory;
import com.ibm.forms.processor.xpath.exception.InvalidXPathExpressionException;
import com.ibm.forms.processor.xpath.model.XPathResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

public class XFormsModelServiceImpl implements XFormsModelService, XFormsModelElement,
        InstanceDataStructureChangeListener {
    private Element modelElement;
    private NodeDataService nodeDataService;
    private EventDispatcherService eventDispatcherService;
    private ExtensionService extensionService;
    private MasterGraphService masterGraphService;
    private XFormXPathService xformXPathService;
    private XFormsDocumentService xformsDocumentService;
    private ConnectorService connectorService;

    /**
     * Null until initializeBinds runs. The list holds every bind in document order, including
     * binds without an id.
     */
    private List binds;
    /**
     * Only binds with a non-empty id are entered. With duplicate ids the later bind replaces the
     * earlier one here, although both stay in binds.
     */
    private Map bindMap;
    /**
     * Instance services in document order. The first one is the default used when no instance id
     * is given.
     */
    private List instances;
    /**
     * Starts true so the first evaluate builds the XPath context. Instance structure changes set
     * it true again.
     */
    private boolean refreshXPathService = true;

    private static final String INSTANCE = "instance"; //$NON-NLS-1$
    private static final String BIND = "bind"; //$NON-NLS-1$
    private static final String SUBMISSION = "submission"; //$NON-NLS-1$
    private static final String FUNCTIONS = "functions"; //$NON-NLS-1$

    XFormsModelServiceImpl(Element modelElement,
            XFormsDocumentService xformsDocumentService, NodeDataService nodeDataService,
            EventDispatcherService eventDispatcherService, ExtensionService extensionService, 
            ConnectorService connectorService) {

        this.modelElement = modelElement;
        this.xformsDocumentService = xformsDocumentService;
        this.nodeDataService = nodeDataService;
        this.eventDispatcherService = eventDispatcherService;
        this.extensionService = extensionService;
        this.connectorService = connectorService;
        bindMap = new HashMap();

        //create MasterGraphService
        masterGraphService = MasterGraphServiceFactory.INSTANCE.createMasterGraphService(this,
                this.eventDispatcherService);

        //create XFormXPathService
        xformXPathService = XFormXPathServiceFactory.INSTANCE
                .createXFormXPathService(extensionService);

        //listen for each of the model events
        EventTarget eventTarget = (EventTarget) modelElement;
        // useCapture false registers for the target and bubbling phases, so events dispatched on
        // the model element itself or on its descendants reach handleEvent.
        eventTarget.addEventListener("xforms-compute-exception", this, false);
        eventTarget.addEventListener("xforms-link-error", this, false);
        eventTarget.addEventListener("xforms-link-exception", this, false);
        eventTarget.addEventListener("xforms-model-construct", this, false);
        eventTarget.addEventListener("xforms-model-construct-done", this, false);
        eventTarget.addEventListener("xforms-model-destruct", this, false);
        eventTarget.addEventListener("xforms-ready", this, false);
        eventTarget.addEventListener("xforms-rebuild", this, false);
        eventTarget.addEventListener("xforms-recalculate", this, false);
        eventTarget.addEventListener("xforms-refresh", this, false);
        eventTarget.addEventListener("xforms-reset", this, false);
        eventTarget.addEventListener("xforms-revalidate", this, false);
        eventTarget.addEventListener("xforms-insert", this, false);
        eventTarget.addEventListener("xforms-delete", this, false);
    }

    /**
     * Requires initializeInstances to have run. Each live instance's root element is deep-copied
     * with importNode into a new document, so the snapshot is not the live instance DOM. Ids and
     * documents are added at the same index, which XFormsModelStateImpl checks.
     */
    public XFormsModelState createXFormsModelState() {
        DOMUtilityService domUtility = UtilityServiceFactory.INSTANCE.createDOMUtilityService();
        List instanceDocuments = new ArrayList();
        List instanceIds = new ArrayList();
        for (int i = 0; i < instances.size(); i++) {
            XFormsInstanceService instanceService = (XFormsInstanceService) instances.get(i);
            Document instanceDocument = instanceService.getInstanceDocument();
            Document instanceDocumentClone = domUtility.createDocument();
            // Only the document element is copied, so top-level comments or processing
            // instructions of the instance document are not part of the snapshot.
            Node importedInstanceNode = instanceDocumentClone.importNode(instanceDocument
                    .getDocumentElement(), true);
            instanceDocumentClone.appendChild(importedInstanceNode);
            instanceDocuments.add(instanceDocumentClone);
            instanceIds.add(instanceService.getId());
        }
        return new XFormsModelStateImpl(instanceIds,
                instanceDocuments);
    }

    public String getId() {
        // DOM getAttribute returns an empty string, not null, when the model has no id.
        return modelElement.getAttribute("id"); //$NON-NLS-1$
    }

    public List getBinds() {
        return binds;
    }

    public Bind getBind(String idRef) {
        // Returns null for an id that is unknown or that belongs to a bind with an empty id.
        return (Bind) bindMap.get(idRef);
    }

    public List getDependantInstanceNodes(XFormsModelItem instanceNodeContext, String xpathExpression)
            throws InvalidXPathExpressionException {
        List depList = new ArrayList();
        // Any other result type yields an empty list. Each dependant node is mapped to its model
        // item, which is created on first use.
        XPathResult xpathResult = xformXPathService.getDependantNodes(instanceNodeContext
                .getInstanceNode(), xpathExpression);
        //result type 1 carries a node list
        if (xpathResult.getXFormXPathResultType() == 1) {
            NodeList nl = (NodeList) xpathResult.getXFormXPathResultValue();
            for (int i = 0; i < nl.getLength(); i++) {
                depList.add(getXFormsModelItem(nl.item(i)));
            }
        }
        return depList;
    }

    public void instanceDataStructureChanged(XFormsInstanceService xformsInstanceService) {
        // Only sets the flag. The XPath context is rebuilt on the next evaluate, not here.
        refreshXPathService = true;
    }

    public void setModelItemValue(XFormsModelItem modelItem, String textData) {

        // The write depends on the node type. A text node is set directly, an element gets its
        // first text child replaced, or a new text node inserted as first child if it has none,
        // and an attribute is set through Attr.setValue.
        Node node = modelItem.getInstanceNode();

        int nodeType = node.getNodeType();
        if (nodeType == Node.TEXT_NODE) {
            node.setNodeValue(textData);

        } else if (nodeType == Node.ELEMENT_NODE) {
            boolean createTextNode = true;
            // For <a><b/>x</a> only the text "x" is replaced and <b/> stays. For <a><b/></a> the
            // new text is inserted before <b/>. Text nested deeper is never touched.
            Node childNode = node.getFirstChild();
            while (childNode != null) {
            	
                //get the first text node
                if (childNode.getNodeType() == Node.TEXT_NODE) {
                    ((Text)childNode).setNodeValue(textData);
                	
                    createTextNode = false;
                    break;
                }
                childNode = childNode.getNextSibling();
            }
            //if no text node exists, then create one
            if (createTextNode) {
            	
                Node textNode = node.getOwnerDocument().createTextNode(textData);
                
                node.insertBefore(textNode, node.getFirstChild());               
            }
        } else if (nodeType == Node.ATTRIBUTE_NODE) {
            ((Attr) node).setValue(textData);
        }

        // Reached for every node type, including types that matched none of the branches above and
        // were left unchanged.
        masterGraphService.nodeSoiled(node);
    }

    public XPathResult evaluate(String xpathExpression) throws InvalidXPathExpressionException {
         // Uses the first instance's root element as context, and getInstanceDocument throws a
         // DOMException when the model has no instances.
         Element docElement = getInstanceDocument(null).getDocumentElement();
         return evaluate(docElement, xpathExpression);
    }
    public XPathResult evaluate(Node instanceNodeContext, String xpathExpression) throws InvalidXPathExpressionException {
        // Lazily rebuilds the XPath context from this model and the document service before
        // evaluating, and only when the flag is set.
        if (refreshXPathService) {
            xformXPathService.createContext(this, xformsDocumentService);
            refreshXPathService = false;
        }

        return xformXPathService.evaluate(instanceNodeContext, xpathExpression);
    }

    /**
     * A null or empty id selects the first instance, and any other id is matched against each
     * instance id in order.
     */
    public Document getInstanceDocument(String instanceID) throws DOMException {
        int numInstances = instances.size();
        if (numInstances > 0) {
            if (instanceID == null || instanceID.length() == 0) {
                XFormsInstanceService instance = (XFormsInstanceService) instances.get(0);
                return instance.getInstanceDocument();
            } else {
                for (int i = 0; i < numInstances; i++) {
                    XFormsInstanceService instance = (XFormsInstanceService) instances.get(i);
                    if (instance.getId().equals(instanceID)) {
                        return instance.getInstanceDocument();
                    }
                }
            }
        }
        // Null is turned into an empty string only so the log message and exception text read
        // cleanly. This path is reached when there are no instances or no id matched.
        if (instanceID == null) {
            instanceID = ""; //$NON-NLS-1$
        }
        LoggerFactory.getLogger().logError(
                "The instance with id {" + instanceID + "} was not found in the model with id {"
                        + getId() + "}");
        throw new DOMException((short) 0, instanceID);
    }

    public XFormsModelItem getXFormsModelItem(Node instanceNode) {
        // Acts as a cache keyed by node. A miss creates the item and stores it, so later lookups
        // for the same node return the same object, and XFormsModelItemImpl relies on this when it
        // pushes state to child items.
        XFormsModelItem xformsModelItem = (XFormsModelItem) nodeDataService.get(instanceNode);
        if (xformsModelItem == null) {
            xformsModelItem = new XFormsModelItemImpl(instanceNode, this);
            nodeDataService.put(instanceNode, xformsModelItem);
        }
        return xformsModelItem;
    }

    public XFormsInstanceService getXFormsInstanceService(Node instanceNode) {
        XFormsInstanceService instanceService = null;
        for (int i = 0; i < instances.size(); i++) {
            instanceService = (XFormsInstanceService) instances.get(i);
            // Matches by identity of the node's owner document, so a node copied into another
            // document, for example a state snapshot, matches no instance and null is returned.
            if (instanceNode.getOwnerDocument() == instanceService.getInstanceDocument()) {
                return instanceService;
            }
        }
        return null;
    }
    public Element getModelElement() {
        return modelElement;
    }

    public void rebuild() {
        rebuildInternal();
    }

    public void recalculate() {
        // The public recalculate rebuilds the master graph before recalculating, while the
        // xforms-recalculate event path only recalculates.
        masterGraphService.rebuild();
        recalculateInternal();
    }

    public void revalidate() {
        revalidateInternal();
    }

    public void refresh() {
        refreshInternal();
    }

    public void handleEvent(Event evt) {
        // Interning lets the == comparisons below match the interned string literals. Registered
        // events with no branch here, such as xforms-ready, xforms-reset or xforms-model-destruct,
        // are received and ignored.
        String eventType = evt.getType().intern();
        if (eventType == "xforms-model-construct") {
            modelConstruct();
        } else if (eventType == "xforms-model-construct-done") {
            modelConstructDone();
        } else if (eventType == "xforms-rebuild") {
            rebuildInternal();
        } else if (eventType == "xforms-recalculate") {
            recalculateInternal();
        } else if (eventType == "xforms-revalidate") {
            revalidateInternal();
        } else if (eventType == "xforms-refresh") {
            refreshInternal();
        } else if (eventType == "xforms-insert" || eventType == "xforms-delete") {
            // Insert and delete rebuild the XPath context at once instead of waiting for the
            // refreshXPathService flag.
            xformXPathService.createContext(this, xformsDocumentService);
        }
    }

    EventDispatcherService getEventDispatcherService() {
        return eventDispatcherService;
    }

    /**
     * Runs in this order: the function check, instances, binds and then submissions. The three
     * events are then dispatched on the model element, where this object listens, so rebuild,
     * recalculate and revalidate run through handleEvent.
     */
    private void modelConstruct() {

        //initialize each of the respective model parts
        initializeXPathFunctionSupport();
        initializeSchemas();
        initializeP3P();
        initializeInstances();
        initializeBinds();
        initializeSubmissions();

        eventDispatcherService.dispatchEvent("xforms-rebuild", modelElement);

        eventDispatcherService.dispatchEvent("xforms-recalculate", modelElement);

        eventDispatcherService.dispatchEvent("xforms-revalidate", modelElement);
    }

    private void modelConstructDone() {
        //initialize the form controls; xforms-ready follows once every model is done
        xformsDocumentService.initializeFormControls();
    }

    /**
     * Builds a set of "namespaceURI:name" keys from the registered extension descriptors. Each
     * space-separated entry of the functions attribute is then looked up in it, and each missing
     * entry logs an error and dispatches one xforms-compute-exception. An empty attribute skips
     * all of this.
     */
    private void initializeXPathFunctionSupport() {
        String functions = modelElement.getAttribute(FUNCTIONS);
        if (functions.length() > 0) {
            Map extensionFunctionMap = new HashMap();
            List descriptors = extensionService.getRegisteredXPathFunctionDescriptors();
            for (int i = 0; i < descriptors.size(); i++) {
                XPathFunctionDescriptor descriptor = (XPathFunctionDescriptor) descriptors.get(i);
                extensionFunctionMap.put(descriptor.getNamespaceURI() + ":" //$NON-NLS-1$
                        + descriptor.getXPathFunctionName(), Boolean.TRUE);
            }
            StringTokenizer st = new StringTokenizer(functions, " "); //$NON-NLS-1$
            while (st.hasMoreTokens()) {
                String function = st.nextToken();
                int colon = function.indexOf(':');
                if (colon > 0) {
                    // Replaces the prefix with the URI it is bound to on the model element. For
                    // example, with prefix "my" bound to U, "my:f" becomes "U:f". A token starting
                    // with a colon is left as it is.
                    function = modelElement.lookupNamespaceURI(function.substring(0, colon)) + function.substring(colon);
                }
                if (!extensionFunctionMap.containsKey(function)) {
                    LoggerFactory.getLogger().logError(
                            "An implementation for the XPath function:" 
                                    + function 
                                    + " was not registered with the extension service"
                                    );

                    eventDispatcherService.dispatchEvent("xforms-compute-exception", modelElement);
                }
            }
        }
    }

    private void initializeSchemas() {
    }

    private void initializeP3P() {
    }

    /**
     * getElementsByTagNameNS searches all descendants of the model element, not only its direct
     * children. The instances list is rebuilt from scratch on each call.
     */
    private void initializeInstances() {
        //get instance elements from the model
        NodeList instanceElements = modelElement.getElementsByTagNameNS("http://www.w3.org/2002/xforms",
                INSTANCE);

        //create instance services for each instance element
        int numInstances = instanceElements.getLength();
        instances = new ArrayList(numInstances);
        for (int i = 0; i < numInstances; i++) {
            Element instanceElement = (Element) instanceElements.item(i);
            XFormsInstanceService xformsInstanceService = XFormsInstanceServiceFactory.INSTANCE
                    .createXFormsInstanceService(instanceElement, connectorService, eventDispatcherService, this);
                            
            //we're interested in instance data structure change notification
            xformsInstanceService.addInstanceDataStructureChangeListener(this);

            instances.add(xformsInstanceService);
        }
    }

    /**
     * Like instances, this collects binds at every depth, so nested binds appear in the list after
     * their enclosing bind, following document order.
     */
    private void initializeBinds() {
        //get bind elements from the model
        NodeList bindElements = modelElement.getElementsByTagNameNS("http://www.w3.org/2002/xforms", BIND);

        //create bind objects for each bind element
        int numBinds = bindElements.getLength();

        //keep a list of the binds
        binds = new ArrayList(numBinds);

        for (int i = 0; i < numBinds; i++) {
            Element bindElement = (Element) bindElements.item(i);
            BindImpl bind = new BindImpl(bindElement, modelElement, this, eventDispatcherService);

            if (bind.getId().length() > 0) {
                bindMap.put(bind.getId(), bind);
            }
            binds.add(bind);
        }
    }

    /**
     * Submissions are not kept in a list here. Each one can be reached only through the node data
     * service, keyed by its submission element.
     */
    private void initializeSubmissions() {
        //get submission elements from the model
        NodeList submissionElements = modelElement.getElementsByTagNameNS("http://www.w3.org/2002/xforms",
                SUBMISSION);

        //create submission objects for each submission element
        int numSubmissions = submissionElements.getLength();
        for (int i = 0; i < numSubmissions; i++) {
            Element submissionElement = (Element) submissionElements.item(i);

            SubmissionImpl submission = new SubmissionImpl(submissionElement, this, connectorService);

            //add the submission to our node data service so it is associated with its element
            nodeDataService.put(submissionElement, submission);
        }
    }

    /**
     * Fails if called before model construct, because binds is still null. Every bind is refreshed
     * before the master graph is rebuilt from them.
     */
    private void rebuildInternal() {

        //refresh each of the binds
        for (int i = 0; i < binds.size(); i++) {
            BindImpl bindImpl = (BindImpl) binds.get(i);
            bindImpl.refresh();
        }

        masterGraphService.rebuild();
    }

    private void recalculateInternal() {
        masterGraphService.recalculate();
    }

    /**
     * Revalidation and refresh are delegated to the document service, with this model passed as
     * the one to process.
     */
    private void revalidateInternal() {
        xformsDocumentService.revalidate(this);
    }

    private void refreshInternal() {
        xformsDocumentService.refresh(this);
    }
}
