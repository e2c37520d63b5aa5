package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.Messages;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.ui.RepeatModule;
import com.ibm.forms.processor.xformsdocument.model.UIElement;
import com.ibm.forms.processor.xformsdocument.model.UIRepeatContainer;
import com.ibm.forms.processor.xformsmodel.model.XFormsModelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * Repeating section.
 */
public class RepeatElement extends NodeSetBindingElement implements
        RepeatModule, UIRepeatContainer {

    /**
     * Creates a new instance.
     */
    public RepeatElement() {
        super();
    }

    /**
     * Names used with the matching NS field by getAttributeNS in init; a null namespace field
     * means no namespace.
     */
    public String startIndexAttributeName = START_INDEX;

    public String startIndexAttributeNameNS;

    public String numberAttributeName = NUMBER;

    public String numberAttributeNameNS;

    /**
     * 1-based start position; 1 when the attribute is missing or not numeric.
     */
    private int startIndex;

    private int number;

    /**
     * Parent of the current instance node. The insert and remove listeners are attached to it;
     * null until a non-empty nodeset has been resolved.
     */
    private Node instanceDataParent;

    /**
     * Current instance node; null means index 0.
     */
    private Node currentNode;

    private String relativeNodeset;

    private String templateId;

    /**
     * Nearest ancestor UI element that is a UIRepeatContainer; null for an outermost repeat.
     */
    private UIRepeatContainer parentUIRepeatContainer;

    /**
     * Template id to list of nested containers. Lookups use position index - 1, so each list is
     * expected to hold one container per item in item order.
     */
    private Map childUIRepeatContainerMap;

    /**
     * Template id to count of containers among all descendants; a key exists only while its count
     * is at least 1.
     */
    private Map childUIRepeatContainerSizeMap;

    /**
     * xforms group holding the repeat's original content with ids stripped, deep-cloned for each
     * item.
     */
    private Element uiTemplate;

    private static final String START_INDEX = "startindex"; //$NON-NLS-1$

    private static final String NUMBER = "number"; //$NON-NLS-1$

    private static final String GROUP = "group"; //$NON-NLS-1$

    private static final String REF = "ref"; //$NON-NLS-1$

    private static final String REPEAT = "repeat"; //$NON-NLS-1$

    private static final String REPEAT_BIND = "repeat-bind"; //$NON-NLS-1$

    private static final String REPEAT_NODESET = "repeat-nodeset"; //$NON-NLS-1$

    private static final String DOM_NODE_INSERTED = "DOMNodeInserted"; //$NON-NLS-1$

    private static final String DOM_NODE_REMOVED = "DOMNodeRemoved"; //$NON-NLS-1$

    private static final String DOM_SUBTREE_MODIFIED = "DOMSubtreeModified"; //$NON-NLS-1$

    private static final String DOM_EVENTS_MODULE = "Events"; //$NON-NLS-1$

    private static final String VERSION = "2.0"; //$NON-NLS-1$

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UIRepeatContainer#appendUIRepeatContainer(com.ibm.forms.processor.xformsdocument.model.UIRepeatContainer)
     */
    public void appendUIRepeatContainer(UIRepeatContainer uiRepeatContainer) {
        // Null is ignored. Containers are grouped by template id in the order appended.
        if (uiRepeatContainer == null) {
            return;
        }
        if (childUIRepeatContainerMap == null) {
            childUIRepeatContainerMap = new HashMap();
        }
        String templateId = uiRepeatContainer.getTemplateId();
        List childUIRepeatContainers = (List) childUIRepeatContainerMap
                .get(templateId);
        if (childUIRepeatContainers == null) {
            childUIRepeatContainers = new ArrayList();
            childUIRepeatContainerMap.put(templateId, childUIRepeatContainers);
        }
        childUIRepeatContainers.add(uiRepeatContainer);
        childAddedUIRepeatContainer(templateId);
    }

    /**
     * Adds an event listener to the repeat for the specified type.
     * 
     * @param eventType
     *            the type of the event to be registered to
     * @param eventListener
     *            the listener that listens to the target
     */
    public void addEventListener(String eventType, EventListener eventListener) {
        EventTarget eventTarget = (EventTarget) getContext();
        eventTarget.addEventListener(eventType, eventListener, false);
    }

    private void addTemplate(boolean initializeTemplate, int newIndex) {
        Element groupRoot = (Element) uiTemplate.cloneNode(true);
        // change ref attribute
        groupRoot.setAttribute(REF, relativeNodeset + "[" + newIndex + "]"); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        this.getContext().appendChild(groupRoot);
        // When false the copy is appended but initializeFormElements is not run for it here.
        if (initializeTemplate) {
            getXFormsDocumentService().initializeFormElements(groupRoot, this);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UIRepeatContainer#childAddedUIRepeatContainer(java.lang.String)
     */
    public void childAddedUIRepeatContainer(String templateId) {
        // Counts are kept per template id and propagated to every ancestor. Each ancestor
        // therefore counts all descendants of that template, not only direct children.
        if (childUIRepeatContainerSizeMap == null) {
            childUIRepeatContainerSizeMap = new HashMap();
        }
        Integer currentCount = (Integer) childUIRepeatContainerSizeMap
                .get(templateId);
        if (currentCount == null) {
            currentCount = new Integer(1);
        } else {
            currentCount = new Integer(currentCount.intValue() + 1);
        }
        childUIRepeatContainerSizeMap.put(templateId, currentCount);

        if (parentUIRepeatContainer != null) {
            parentUIRepeatContainer.childAddedUIRepeatContainer(templateId);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UIRepeatContainer#childRemovedUIRepeatContainer(java.lang.String)
     */
    public void childRemovedUIRepeatContainer(String templateId) {
        if (childUIRepeatContainerSizeMap != null) {
            Integer currentCount = (Integer) childUIRepeatContainerSizeMap
                    .get(templateId);
            if (currentCount != null) {
                int value = currentCount.intValue();
                // A count reaching zero removes the key, so hasNestedUIRepeatContainer treats
                // presence as at least one. An unknown id changes nothing here but is still
                // propagated upward.
                if (value > 1) {
                    currentCount = new Integer(value - 1);
                    childUIRepeatContainerSizeMap.put(templateId, currentCount);
                } else {
                    childUIRepeatContainerSizeMap.remove(templateId);
                }
            }
        }

        if (parentUIRepeatContainer != null) {
            parentUIRepeatContainer.childRemovedUIRepeatContainer(templateId);
        }
    }

    private static Element getFirstChildElement(Element parent) {
        if (parent == null) {
            return null;
        }

        for (Node firstChild = parent.getFirstChild(); firstChild != null; firstChild = firstChild
                .getNextSibling()) {
            if (firstChild.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) firstChild;
            }
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.ui.RepeatModule#getIndex()
     */
    public int getIndex() {
        // 1-based position of currentNode among the model items, by identity. 0 when nothing is
        // current or the node is no longer among them.
        if (currentNode == null) {
            return 0;
        }

        for (int i = 0; i < xformsModelItems.size(); i++) {
            XFormsModelItem modelItem = (XFormsModelItem) xformsModelItems
                    .get(i);
            if (currentNode == modelItem.getInstanceNode()) {
                return i + 1;
            }
        }

        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UIRepeatContainer#getIndex(java.lang.String)
     */
    public double getIndex(String templateId) {
        int currentIndex = getIndex();

        // The own template id returns this repeat's index directly. Any other id is passed to the
        // nested container belonging to the current item (list position index - 1).
        if (this.templateId.equals(templateId)) {
            return currentIndex;
        }

        if (childUIRepeatContainerMap != null && currentIndex > 0) {
            int childIndex = currentIndex - 1;
            // HashMap iteration order is unspecified; the first container that reports the id
            // answers. NaN means no container has it or there is no current item.
            for (Iterator i = childUIRepeatContainerMap.values().iterator(); i
                    .hasNext();) {
                List childRepeatList = (List) i.next();
                UIRepeatContainer repeatContainer = (UIRepeatContainer) childRepeatList
                        .get(childIndex);
                if (repeatContainer.hasNestedUIRepeatContainer(templateId)) {
                    return repeatContainer.getIndex(templateId);
                }
            }
        }

        return Double.NaN;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.ui.RepeatModule#getMaxSize()
     */
    public int getMaxSize() {
        return number;
    }

    private static Element getNextSiblingElement(Element element) {
        if (element == null) {
            return null;
        }

        for (Node nextSibling = element.getNextSibling(); nextSibling != null; nextSibling = nextSibling
                .getNextSibling()) {
            if (nextSibling.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) nextSibling;
            }
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UIRepeatContainer#getParentUIRepeatContainer()
     */
    public UIRepeatContainer getParentUIRepeatContainer() {
        return parentUIRepeatContainer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.ui.RepeatModule#getSize()
     */
    public int getSize() {
        return xformsModelItems.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UIRepeatContainer#getTemplateId()
     */
    public String getTemplateId() {
        return templateId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.w3c.dom.events.EventListener#handleEvent(org.w3c.dom.events.Event)
     */
    public void handleEvent(Event evt) {
        // DOMNodeRemoved is dispatched before the node is detached, so the sibling lookups below
        // still see the removed node in place and the item list still contains it. The list is
        // rebuilt only on the later DOMSubtreeModified.
        super.handleEvent(evt);

        String type = evt.getType();
        boolean isDOMNodeInserted = type.equals(DOM_NODE_INSERTED);
        boolean isDOMNodeRemoved = type.equals(DOM_NODE_REMOVED);
        if (isDOMNodeInserted || isDOMNodeRemoved) {
            EventTarget eventTarget = evt.getTarget();
            if (eventTarget instanceof Node) {
                // Check if the event node's parent is same as the repeats
                // instance data parent
                Node node = (Node) eventTarget;
                // Only direct children of the instance data parent count as repeat items.
                // Mutations deeper in an item's subtree are ignored here.
                if (node.getParentNode() == instanceDataParent) {
                    if (isDOMNodeInserted) {
                        currentNode = node;
                        // Update items list
                        updateXFormsModelItemList();
                    } else {
                        // Update (node removal)
                        int size = xformsModelItems.size();
                        // With one item left, removing it leaves nothing current. Otherwise the
                        // current node moves to the next element sibling, or to the previous one
                        // when the removed node was last.
                        if (size > 1) {
                            if (currentNode == node) {
                                // If the removed node is the current node then
                                // move current to the "nearest neighbour". If
                                // there was an element sibling to the node
                                // that was removed then update currentNode to
                                // that otherwise update to the previous
                                // sibling.
                                boolean hasNextSiblingElement = hasNextSiblingElement(node);
                                if (hasNextSiblingElement) {
                                    currentNode = nextSiblingElement(node);
                                } else {
                                    currentNode = previousSiblingElement(node);
                                }
                            }
                        } else {
                            currentNode = null;
                        }
                        if (currentNode != null) {
                            // Refresh the items list once the subtree
                            // modification has completed
                            EventTarget t = (EventTarget) instanceDataParent;
                            // Registered with capture on the same parent as the insert and remove
                            // listeners. The handler below unregisters it on first delivery, so
                            // each qualifying removal triggers at most one rebuild.
                            t.addEventListener(DOM_SUBTREE_MODIFIED, this, true);
                        }
                    }
                }
            }
        }
        if (type.equals(DOM_SUBTREE_MODIFIED)) {
            EventTarget t = (EventTarget) instanceDataParent;
            // Removal must pass the same useCapture flag (true) used when registering, or the
            // listener stays attached and rebuilds on every later modification.
            t.removeEventListener(DOM_SUBTREE_MODIFIED, this, true);
            updateXFormsModelItemList();
        }
    }

    private static boolean hasNextSiblingElement(Node node) {
        for (Node sibling = node.getNextSibling(); sibling != null; sibling = sibling
                .getNextSibling()) {
            if (sibling.getNodeType() == Node.ELEMENT_NODE) {
                return true;
            }
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UIRepeatContainer#hasNestedUIRepeatContainer(java.lang.String)
     */
    public boolean hasNestedUIRepeatContainer(String templateId) {
        if (this.templateId.equals(templateId)) {
            return true;
        }

        // True for this repeat's own template or any descendant template with a nonzero count.
        if (childUIRepeatContainerSizeMap != null) {
            Integer size = (Integer) childUIRepeatContainerSizeMap
                    .get(templateId);
            if (size != null) {
                return true;
            }
        }

        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UIElement#init(org.w3c.dom.Element)
     */
    public void init(Element e) {
        super.init(e);

        // Set template id
        templateId = getId();

        parentUIRepeatContainer = resolveParentUIRepeatContainer();
        if (parentUIRepeatContainer != null) {
            // set xforms ui id of repeat if it is nested
            e.setAttribute("id", getXFormsDocumentService() //$NON-NLS-1$
                    .generateUniqueId());
            // Appending also increments the per-template counts in the parent and in every
            // ancestor above it.
            parentUIRepeatContainer.appendUIRepeatContainer(this);
        }

        // Parse start index attribute
        try {
            // getAttributeNS yields an empty string when the attribute is absent, so parseInt
            // throws and the default of 1 applies. Zero or negative values parse and are handled
            // in resolveCurrentNodeInCollection.
            startIndex = Integer.parseInt(e.getAttributeNS(
                    startIndexAttributeNameNS, startIndexAttributeName));
        } catch (NumberFormatException e1) {
            startIndex = 1;
        }

        // Parse number attribute (maximum number)
        try {
            // Absent or non-numeric number attribute leaves the maximum at Integer.MAX_VALUE.
            number = Integer.parseInt(e.getAttributeNS(numberAttributeNameNS,
                    numberAttributeName));
        } catch (NumberFormatException e1) {
            number = Integer.MAX_VALUE;
        }

        // Get relative nodeset
        relativeNodeset = getBind() == null ? nodeset : getBind()
                .getNodeset();

        // Create UI template
        Element repeatElement = getContext();
        uiTemplate = repeatElement.getOwnerDocument().createElementNS(
                "http://www.w3.org/2002/xforms", GROUP); //$NON-NLS-1$
        // The repeat's original children are moved, not copied, into a detached xforms group.
        // Afterwards the repeat element holds only the copies that addTemplate appends.
        while (repeatElement.hasChildNodes()) {
            Node child = repeatElement.removeChild(repeatElement
                    .getFirstChild());
            uiTemplate.appendChild(child);
        }
        // Ids are stripped so the copies do not duplicate them. Ids on nested repeats survive
        // because they serve as templateId.
        removeTemplateIds(uiTemplate);

        // Initialize UI
        refreshInternal(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.ui.RepeatModule#isRepeatModule()
     */
    public boolean isRepeatModule() {
        return true;
    }

    private static Element nextSiblingElement(Node node) {
        for (Node sibling = node.getNextSibling(); sibling != null; sibling = sibling
                .getNextSibling()) {
            if (sibling.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) sibling;
            }
        }

        return null;
    }

    private static Element previousSiblingElement(Node node) {
        for (Node sibling = node.getPreviousSibling(); sibling != null; sibling = sibling
                .getPreviousSibling()) {
            if (sibling.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) sibling;
            }
        }

        return null;
    }

    /**
     * This will resolve which node is considered current in the nodeset for the
     * repeat.
     * <p>
     * The algorithm states that if an existing instance data parent node exists
     * and the newly resolved nodeset is empty then the current node in the old
     * nodeset remains in effect.
     * </p>
     * <p>
     * However, if the nodeset is not empty and either no node was previously
     * resolved as the parent of the nodeset or that parent belongs to a
     * different document, then the current node will become the node whose
     * position in the nodeset is determined by the value of the startindex
     * attribute. If the startindex attribute is less than or equal to 0 then
     * the first node in the nodeset becomes the current node instead. If
     * startindex is greater than the size of the nodeset then it is considered
     * invalid and the first node in the nodeset will become current instead.
     * </p>
     */
    public void resolveCurrentNodeInCollection() {
        boolean resolveCurrentNodeInCollection = false;
        int size = xformsModelItems.size();
        // Resolution happens only on the first non-empty nodeset, or when the items have moved to
        // a different document. Otherwise the current node stays.
        if (instanceDataParent == null && size > 0) {
            resolveCurrentNodeInCollection = true;
        }
        if (!resolveCurrentNodeInCollection && size > 0
                && instanceDataParent != null) {
            // check whether the instance nodes are in the same document
            XFormsModelItem modelItem = (XFormsModelItem) xformsModelItems
                    .get(0);
            if (instanceDataParent.getOwnerDocument() != modelItem
                    .getInstanceNode().getOwnerDocument()) {
                resolveCurrentNodeInCollection = true;
            }
        }
        if (!resolveCurrentNodeInCollection) {
            return;
        }

        // Determine current node based on the start index from the collection
        int i = startIndex > 0 && startIndex <= size ? startIndex : 1;
        XFormsModelItem currentModelItem = (XFormsModelItem) xformsModelItems
                .get(i - 1);
        currentNode = currentModelItem.getInstanceNode();
        instanceDataParent = currentNode.getParentNode();

        // Verify that there is an instance data parent, e.g. root element
        // missing from instance.
        if (instanceDataParent != null
                && instanceDataParent.getOwnerDocument()
                        .getImplementation().hasFeature(
                                DOM_EVENTS_MODULE,
                                VERSION)) {
            // Hook up event listeners now
            if (instanceDataParent instanceof EventTarget) {
                EventTarget eventTarget = (EventTarget) instanceDataParent;
                eventTarget.addEventListener(DOM_NODE_INSERTED, this, true);
                eventTarget.addEventListener(DOM_NODE_REMOVED, this, true);
            } else {
                LoggerFactory
                        .getLogger()
                        .logError(
                                Messages
                                        .getString("RepeatElement.repeat_error_does_not_implement_event_target")); //$NON-NLS-1$
            }
        } else {
            LoggerFactory
                    .getLogger()
                    .logError(
                            Messages
                                    .getString("RepeatElement.repeat_error_doesn_not_implement_DOMLevel2")); //$NON-NLS-1$
        }
    }

    private UIRepeatContainer resolveParentUIRepeatContainer() {
        // Nearest enclosing repeat container, skipping non-repeat UI elements; null when there is
        // none.
        for (UIElement parent = getParentUIElement(); parent != null; parent = parent
                .getParentUIElement()) {
            if (parent instanceof UIRepeatContainer) {
                return (UIRepeatContainer) parent;
            }
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UIElement#refresh()
     */
    public void refresh() {
        super.refresh();
        refreshInternal(true);
    }

    private void refreshInternal(boolean initialize) {
        // Resolve current instance data node collection
        resolveCurrentNodeInCollection();

        // Update template copies
        int size = xformsModelItems.size();
        int uiChildren = getChildUIElements().size();
        // Brings the number of copies in line with the number of instance items. E.g. 5 items and
        // 3 copies add copies with indexes 4 and 5; 2 items and 3 copies remove the last copy
        // once.
        int delta = size - uiChildren;
        // start inserting at the next element number after the max index
        int baseIndex = uiChildren + 1;
        System.out.println("IN REFRESH INTERNAL:" + delta); //$NON-NLS-1$
        if (delta > 0) {
            // add a new copy at the end of existing copies
            for (int i = 0; i < delta; i++) {
                addTemplate(initialize, baseIndex + i);
            }
        } else if (delta < 0) {
            // remove a copy from the end of existing copies
            for (int i = 0; i < -delta; i++) {
                removeTemplate();
            }
        }
    }

    private void removeTemplate() {
        // Each call targets whatever is last in getChildUIElements(), so repeated calls from
        // refreshInternal rely on destructFormElements taking it out of that list.
        int lastIndex = getChildUIElements().size() - 1;
        if (lastIndex >= 0) {
            UIElement templateToBeRemoved = (UIElement) getChildUIElements()
                    .get(lastIndex);
            getXFormsDocumentService().destructFormElements(
                    templateToBeRemoved.getContext(), templateToBeRemoved);
        }
    }

    /**
     * Removes template ids of descendant elements of root element.
     * 
     * @param root
     *            root element to remove template ids from descendants
     */
    public void removeTemplateIds(Element root) {
        boolean shouldRemoveId = true;
        // Should not remove id of element if it has @repeat-bind or
        // @repeat-nodeset
        if (root.hasAttributes()) {
            if (root.hasAttributeNS("http://www.w3.org/2002/xforms", //$NON-NLS-1$
                    REPEAT_BIND)) {
                shouldRemoveId = false;
            }
            if (root.hasAttributeNS("http://www.w3.org/2002/xforms", //$NON-NLS-1$
                    REPEAT_NODESET)) {
                shouldRemoveId = false;
            }
        }
        // Should not remove id of element if it is a repeat
        String nsURI = root.getNamespaceURI();
        String localName = root.getLocalName();
        if (nsURI != null && nsURI.equals("http://www.w3.org/2002/xforms") //$NON-NLS-1$
                && localName.equals(REPEAT)) {
            shouldRemoveId = false;
        }
        if (shouldRemoveId) {
            root.removeAttribute("id"); //$NON-NLS-1$
        }

        for (Element child = getFirstChildElement(root); child != null; child = getNextSiblingElement(child)) {
            removeTemplateIds(child);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UIRepeatContainer#removeUIRepeatContainer(com.ibm.forms.processor.xformsdocument.model.UIRepeatContainer)
     */
    public void removeUIRepeatContainer(UIRepeatContainer uiRepeatContainer) {
        if (uiRepeatContainer == null) {
            return;
        }

        String templateId = uiRepeatContainer.getTemplateId();
        if (childUIRepeatContainerMap != null) {
            List childUIRepeatContainers = (List) childUIRepeatContainerMap
                    .get(templateId);
            if (childUIRepeatContainers != null) {
                // The list drops an emptied entry. The counts here and in every ancestor are
                // decremented afterwards.
                childUIRepeatContainers.remove(uiRepeatContainer);
                if (childUIRepeatContainers.size() == 0) {
                    childUIRepeatContainerMap.remove(templateId);
                }
            }
        }

        this.childRemovedUIRepeatContainer(templateId);
    }

    /**
     * Removed an event listener to the repeat for the specified type.
     * 
     * @param eventType
     *            the type of the event to be registered to
     * @param eventListener
     *            the listener that listens to the target
     */
    public void removeEventListener(String eventType,
            EventListener eventListener) {
        EventTarget eventTarget = (EventTarget) getContext();
        eventTarget.removeEventListener(eventType, eventListener, false);
    }

    /**
     * Sets the maximum number of elements this element collection can hold.
     * 
     * @param maxSize
     *            integer value taken if it is a valid maximum size otherwise
     *            ignored
     */
    public void setMaxSize(int maxSize) {
        // Zero and negative sizes are ignored, leaving the previous maximum.
        if (maxSize <= 0) {
            return;
        }
        number = maxSize;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.forms.processor.xformsdocument.model.UIRepeatContainer#setIndex(java.lang.String,
     *      double)
     */
    public boolean setIndex(String templateId, double indexValue) {
        // NaN is rejected outright. Other values are rounded, e.g. 2.5 becomes 3 and 0.4 becomes
        // 0.
        if (Double.isNaN(indexValue)) {
            return false;
        }

        if (this.templateId.equals(templateId)) {
            int roundedValue = (int) Math.round(indexValue);
            int size = xformsModelItems.size();
            // E.g. size 3: 0 selects the first item and dispatches xforms-scroll-first; 7 selects
            // the last and dispatches xforms-scroll-last. With an empty collection nothing
            // changes, yet true is still returned.
            if (roundedValue <= 0 && size > 0) {
                // Specify the empty index is less than or equal to 0; in this
                // case the index is set to the first element of the collection
                // and the xforms-scroll-first event is dispatched.
                currentNode = ((XFormsModelItem) xformsModelItems.get(0))
                        .getInstanceNode();
                getXFormsDocumentService().getEventDispatcherService()
                        .dispatchEvent("xforms-scroll-first", //$NON-NLS-1$
                                getContext());
            } else if (roundedValue > size && size > 0) {
                // index greater than collection size, set to last and dispatch
                // the xforms-scroll-last event.
                currentNode = ((XFormsModelItem) xformsModelItems.get(size - 1))
                        .getInstanceNode();
                getXFormsDocumentService().getEventDispatcherService()
                        .dispatchEvent("xforms-scroll-last", //$NON-NLS-1$
                                getContext());
            } else if (roundedValue > 0 && roundedValue <= size) {
                currentNode = ((XFormsModelItem) xformsModelItems
                        .get(roundedValue - 1)).getInstanceNode();
            }

            return true;
        }

        // Any other id is delegated to the nested container of the current item, as in
        // getIndex(String).
        int currentIndex = getIndex();
        if (childUIRepeatContainerMap != null && currentIndex > 0) {
            int childIndex = currentIndex - 1;
            for (Iterator i = childUIRepeatContainerMap.values().iterator(); i
                    .hasNext();) {
                List childRepeatList = (List) i.next();
                UIRepeatContainer repeatContainer = (UIRepeatContainer) childRepeatList
                        .get(childIndex);
                if (repeatContainer.hasNestedUIRepeatContainer(templateId)) {
                    return repeatContainer.setIndex(templateId, indexValue);
                }
            }
        }

        return false;
    }

    private void updateXFormsModelItemList() {
        // When a bind exists it is refreshed before this element's own refresh rebuilds the items.
        if (getBind() != null) {
            getBind().refresh();
        }
        super.refresh();
    }

}
