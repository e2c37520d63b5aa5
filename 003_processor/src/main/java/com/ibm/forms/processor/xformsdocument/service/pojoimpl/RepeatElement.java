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

public class RepeatElement extends NodeSetBindingElement implements RepeatModule, UIRepeatContainer
{
    private Element uiTemplate;

    private int startIndex;

    private int number;

    private Node instanceDataParent;

    private Node currentNode;

    private String relativeNodeset;

    private String templateId;

    private UIRepeatContainer parentUIRepeatContainer;

    private Map childUIRepeatContainerMap;

    private Map childUIRepeatContainerSizeMap;

    public String startIndexAttributeName = START_INDEX;

    public String startIndexAttributeNameNS;

    public String numberAttributeName = NUMBER;

    public String numberAttributeNameNS;

    private static final String START_INDEX = "startindex";

    private static final String NUMBER = "number";

    private static final String GROUP = "group";

    private static final String REF = "ref";

    private static final String REPEAT = "repeat";

    private static final String REPEAT_BIND = "repeat-bind";

    private static final String REPEAT_NODESET = "repeat-nodeset";

    private static final String DOM_NODE_INSERTED = "DOMNodeInserted";

    private static final String DOM_NODE_REMOVED = "DOMNodeRemoved";

    private static final String DOM_SUBTREE_MODIFIED = "DOMSubtreeModified";

    private static final String DOM_EVENTS_MODULE = "Events";

    private static final String VERSION = "2.0";

    public void appendUIRepeatContainer(UIRepeatContainer uiRepeatContainer)
    {
        if (uiRepeatContainer == null) return;

        if (childUIRepeatContainerMap == null) childUIRepeatContainerMap = new HashMap();

        String templateId = uiRepeatContainer.getTemplateId();

        List childUIRepeatContainers = (List) childUIRepeatContainerMap.get(templateId);

        if (childUIRepeatContainers == null)
        {
            childUIRepeatContainers = new ArrayList();

            childUIRepeatContainerMap.put(templateId, childUIRepeatContainers);
        }

        childUIRepeatContainers.add(uiRepeatContainer);

        childAddedUIRepeatContainer(templateId);
    }

    public void addEventListener(String eventType, EventListener eventListener)
    {
        EventTarget eventTarget = (EventTarget) getContext();

        eventTarget.addEventListener(eventType, eventListener, false);
    }

    private void addTemplate(boolean initializeTemplate, int newIndex)
    {
        Element groupRoot = (Element) uiTemplate.cloneNode(true);

        groupRoot.setAttribute(REF, relativeNodeset + "[" + newIndex + "]");

        getContext().appendChild(groupRoot);

        if (initializeTemplate)
        {
            getXFormsDocumentService().initializeFormElements(groupRoot, this);
        }
    }

    public void childAddedUIRepeatContainer(String templateId)
    {
        if (childUIRepeatContainerSizeMap == null) childUIRepeatContainerSizeMap = new HashMap();

        Integer currentCount = (Integer) childUIRepeatContainerSizeMap.get(templateId);

        if (currentCount == null)
        {
            currentCount = new Integer(1);
        }
        else
        {
            currentCount = new Integer(currentCount.intValue() + 1);
        }

        childUIRepeatContainerSizeMap.put(templateId, currentCount);

        if (parentUIRepeatContainer != null)
        {
            parentUIRepeatContainer.childAddedUIRepeatContainer(templateId);
        }
    }

    public void childRemovedUIRepeatContainer(String templateId)
    {
        if (childUIRepeatContainerSizeMap != null)
        {
            Integer currentCount = (Integer) childUIRepeatContainerSizeMap.get(templateId);

            if (currentCount != null)
            {
                int value = currentCount.intValue();

                if (value > 1)
                {
                    currentCount = new Integer(value - 1);

                    childUIRepeatContainerSizeMap.put(templateId, currentCount);
                }
                else
                {
                    childUIRepeatContainerSizeMap.remove(templateId);
                }
            }
        }

        if (parentUIRepeatContainer != null)
        {
            parentUIRepeatContainer.childRemovedUIRepeatContainer(templateId);
        }
    }

    private static Element getFirstChildElement(Element parent)
    {
        if (parent == null) return null;

        for (Node firstChild = parent.getFirstChild(); firstChild != null; firstChild = firstChild.getNextSibling())
        {
            if (firstChild.getNodeType() == Node.ELEMENT_NODE)
            {
                return (Element) firstChild;
            }
        }

        return null;
    }

    public int getIndex()
    {
        if (currentNode == null) return 0;

        for (int i = 0; i < xformsModelItems.size(); i++)
        {
            XFormsModelItem modelItem = (XFormsModelItem) xformsModelItems.get(i);

            if (currentNode == modelItem.getInstanceNode())
            {
                return i + 1;
            }
        }

        return 0;
    }

    public double getIndex(String templateId)
    {
        int currentIndex = getIndex();

        if (this.templateId.equals(templateId))
        {
            return currentIndex;
        }
        else
        {
            if (childUIRepeatContainerMap == null || currentIndex <= 0)
            {
                return Double.NaN;
            }

            int childIndex = currentIndex - 1;

            for (Iterator i = childUIRepeatContainerMap.values().iterator(); i.hasNext();)
            {
                List childRepeatList = (List) i.next();

                UIRepeatContainer repeatContainer = (UIRepeatContainer) childRepeatList.get(childIndex);

                if (repeatContainer.hasNestedUIRepeatContainer(templateId))
                {
                    return repeatContainer.getIndex(templateId);
                }
            }
        }

        return Double.NaN;
    }

    public int getMaxSize()
    {
        return number;
    }

    private static Element getNextSiblingElement(Element element)
    {
        if (element == null) return null;

        for (Node nextSibling = element.getNextSibling(); nextSibling != null; nextSibling = nextSibling.getNextSibling())
        {
            if (nextSibling.getNodeType() == Node.ELEMENT_NODE)
            {
                return (Element) nextSibling;
            }
        }

        return null;
    }

    public UIRepeatContainer getParentUIRepeatContainer()
    {
        return parentUIRepeatContainer;
    }

    public int getSize()
    {
        return xformsModelItems.size();
    }

    public String getTemplateId()
    {
        return templateId;
    }

    /**
     * 
     * Tracks node insertions and removals under the instance data parent. An inserted node becomes the
     * current node and the bound node list is refreshed. When the current node is removed, the current
     * node moves to its next (or else previous) sibling element, and the node list is refreshed once the
     * subtree modification event arrives.
     * 
     */
    public void handleEvent(Event evt)
    {
        super.handleEvent(evt);

        String type = evt.getType();

        boolean isDOMNodeInserted = type.equals(DOM_NODE_INSERTED);

        boolean isDOMNodeRemoved = type.equals(DOM_NODE_REMOVED);

        if (isDOMNodeInserted || isDOMNodeRemoved)
        {
            EventTarget eventTarget = evt.getTarget();

            if (eventTarget instanceof Node)
            {
                Node node = (Node) eventTarget;

                if (node.getParentNode() == instanceDataParent)
                {
                    if (isDOMNodeInserted)
                    {
                        currentNode = node;

                        updateXFormsModelItemList();
                    }
                    else
                    {
                        // On removal, move the current node to the next (or previous) sibling
                        //  if the current node is the one being removed.
                        int size = xformsModelItems.size();

                        if (size > 1)
                        {
                            if (currentNode == node)
                            {
                                boolean hasNextSiblingElement = hasNextSiblingElement(node);

                                if (hasNextSiblingElement)
                                {
                                    currentNode = nextSiblingElement(node);
                                }
                                else
                                {
                                    currentNode = previousSiblingElement(node);
                                }
                            }
                        }
                        else
                        {
                            currentNode = null;
                        }

                        if (currentNode != null)
                        {
                            EventTarget t = (EventTarget) instanceDataParent;
                            t.addEventListener(DOM_SUBTREE_MODIFIED, this, true);
                        }
                    }
                }
            }
        }

        if (type.equals(DOM_SUBTREE_MODIFIED))
        {
            EventTarget t = (EventTarget) instanceDataParent;
            t.removeEventListener(DOM_SUBTREE_MODIFIED, this, true);
            
            updateXFormsModelItemList();
        }        
    }
        
    private static boolean hasNextSiblingElement(Node node)
    {
        for (Node sibling = node.getNextSibling(); sibling != null; sibling = sibling.getNextSibling())
        {
            if (sibling.getNodeType() == Node.ELEMENT_NODE)
            {
                return true;
            }
        }
        return false;
    }

    public boolean hasNestedUIRepeatContainer(String templateId)
    {
        if (this.templateId.equals(templateId))
        {
            return true;
        }
        else if (childUIRepeatContainerSizeMap != null)
        {
            Integer size = (Integer) childUIRepeatContainerSizeMap.get(templateId);

            if (size != null)
            {
                return true;
            }
        }

        return false;
    }

    public void init(Element e)
    {
        super.init(e);

        templateId = getId();

        parentUIRepeatContainer = resolveParentUIRepeatContainer();

        if (parentUIRepeatContainer != null)
        {
            e.setAttribute("id", getXFormsDocumentService().generateUniqueId());

            parentUIRepeatContainer.appendUIRepeatContainer(this);
        }

        try
        {
            startIndex = Integer.parseInt(e.getAttributeNS(startIndexAttributeNameNS, startIndexAttributeName));
        }
        catch (NumberFormatException ex)
        {
            startIndex = 1;
        }

        try
        {
            number = Integer.parseInt(e.getAttributeNS(numberAttributeNameNS, numberAttributeName));
        }
        catch (NumberFormatException ex)
        {
            number = Integer.MAX_VALUE;
        }

        relativeNodeset = getBind() == null ? nodeset : getBind().getNodeset();

        Element repeatElement = getContext();

        uiTemplate = repeatElement.getOwnerDocument().createElementNS("http://www.w3.org/2002/xforms", GROUP);

        while (repeatElement.hasChildNodes())
        {
            Node child = repeatElement.removeChild(repeatElement.getFirstChild());

            uiTemplate.appendChild(child);
        }

        removeTemplateIds(uiTemplate);

        refreshInternal(false);
    }

    public boolean isRepeatModule()
    {
        return true;
    }

    private static Element nextSiblingElement(Node node)
    {
        for (Node sibling = node.getNextSibling(); sibling != null; sibling = sibling.getNextSibling())
        {
            if (sibling.getNodeType() == Node.ELEMENT_NODE)
            {
                return (Element) sibling;
            }
        }

        return null;
    }

    private static Element previousSiblingElement(Node node)
    {
        for (Node sibling = node.getPreviousSibling(); sibling != null; sibling = sibling.getPreviousSibling())
        {
            if (sibling.getNodeType() == Node.ELEMENT_NODE)
            {
                return (Element) sibling;
            }
        }

        return null;
    }

    public void resolveCurrentNodeInCollection()
    {
        // The current node is resolved again when no instance data parent is known yet or when
        //  the bound nodes now belong to a different document.
        boolean resolveCurrentNodeInCollection = false; 
        
        int size = xformsModelItems.size();
        
        if (instanceDataParent == null && size > 0)
        {
        	resolveCurrentNodeInCollection = true;
        }

        if (!resolveCurrentNodeInCollection && size > 0 && instanceDataParent != null)
        {
        	XFormsModelItem modelItem = (XFormsModelItem) xformsModelItems.get(0);
        	
        	if (instanceDataParent.getOwnerDocument() != modelItem.getInstanceNode().getOwnerDocument())
        	{
        		resolveCurrentNodeInCollection = true; 
        	}
        }

        if (!resolveCurrentNodeInCollection)
        {
			return;
		}

		int i = (startIndex > 0 && startIndex <= size) ? startIndex : 1;

		XFormsModelItem currentModelItem = (XFormsModelItem) xformsModelItems.get(i - 1);

		currentNode = currentModelItem.getInstanceNode();
        
        instanceDataParent = currentNode.getParentNode();
        
        if (instanceDataParent != null && instanceDataParent.getOwnerDocument().getImplementation().hasFeature(DOM_EVENTS_MODULE, VERSION))
        {
            if (instanceDataParent instanceof EventTarget)
            {
                EventTarget eventTarget = (EventTarget) instanceDataParent;
               
                eventTarget.addEventListener(DOM_NODE_INSERTED, this, true);
                
                eventTarget.addEventListener(DOM_NODE_REMOVED, this, true);
            }
            else
            {
                LoggerFactory.getLogger().logError(Messages.getString("RepeatElement.repeat_error_does_not_implement_event_target"));
            }
        }
        else
        {
            LoggerFactory.getLogger().logError(Messages.getString("RepeatElement.repeat_error_doesn_not_implement_DOMLevel2"));
        }
        
    }

    private UIRepeatContainer resolveParentUIRepeatContainer()
    {
        for (UIElement parent = getParentUIElement(); parent != null; parent = parent.getParentUIElement())
        {
            if (parent instanceof UIRepeatContainer)
            {
                return (UIRepeatContainer) parent;
            }
        }

        return null;
    }

    public void refresh()
    {
        super.refresh();
        
        refreshInternal(true);
    }

    private void refreshInternal(boolean initialize)
    {
        resolveCurrentNodeInCollection();

        int size = xformsModelItems.size();

        int uiChildren = getChildUIElements().size();

        int delta = size - uiChildren;

        int baseIndex = uiChildren + 1;
        
        System.out.println("IN REFRESH INTERNAL:" + delta);

        if (delta > 0)
        {
            for (int i = 0; i < delta; i++)
            {
                addTemplate(initialize, baseIndex + i);
            }
        }
        else if (delta < 0)
        {
            for (int i = 0; i < -delta; i++)
            {
                removeTemplate();
            }
        }
    }

    private void removeTemplate()
    {
        int lastIndex = getChildUIElements().size() - 1;

        if (lastIndex >= 0)
        {
            UIElement templateToBeRemoved = (UIElement) getChildUIElements().get(lastIndex);
            
            getXFormsDocumentService().destructFormElements(templateToBeRemoved.getContext(),  templateToBeRemoved);
        }
    }

    public void removeTemplateIds(Element root)
    {
        boolean shouldRemoveId = true;

        if (root.hasAttributes())
        {
            if (root.hasAttributeNS("http://www.w3.org/2002/xforms", REPEAT_BIND))
            {
                shouldRemoveId = false;
            }

            if (root.hasAttributeNS("http://www.w3.org/2002/xforms", REPEAT_NODESET))
            {
                shouldRemoveId = false;
            }
        }

        String nsURI = root.getNamespaceURI();

        String localName = root.getLocalName();

        if ((nsURI != null && nsURI.equals("http://www.w3.org/2002/xforms")) && localName.equals(REPEAT))
        {
            shouldRemoveId = false;
        }

        if (shouldRemoveId)
        {
            root.removeAttribute("id");
        }

        for (Element child = getFirstChildElement(root); child != null; child = getNextSiblingElement(child))
        {
            removeTemplateIds(child);
        }
    }

    public void removeUIRepeatContainer(UIRepeatContainer uiRepeatContainer)
    {
        if (uiRepeatContainer == null) return;

        if (childUIRepeatContainerMap != null)
        {
            String templateId = uiRepeatContainer.getTemplateId();

            List childUIRepeatContainers = (List) childUIRepeatContainerMap.get(templateId);

            if (childUIRepeatContainers != null)
            {
                childUIRepeatContainers.remove(uiRepeatContainer);

                if (childUIRepeatContainers.size() == 0)
                {
                    childUIRepeatContainerMap.remove(templateId);
                }
            }
        }

        childRemovedUIRepeatContainer(uiRepeatContainer.getTemplateId());
    }

    public void removeEventListener(String eventType, EventListener eventListener)
    {
        EventTarget eventTarget = (EventTarget) getContext();

        eventTarget.removeEventListener(eventType, eventListener, false);
    }

    public void setMaxSize(int maxSize)
    {
        if (maxSize <= 0) return;

        number = maxSize;
    }

    public boolean setIndex(String templateId, double indexValue)
    {
        if (Double.isNaN(indexValue)) return false;

        if (this.templateId.equals(templateId))
        {
            int roundedValue = (int) indexValue;

            int size = xformsModelItems.size();

            if (roundedValue <= 0 && size > 0)
            {
                currentNode = ((XFormsModelItem) xformsModelItems.get(0)).getInstanceNode();

                getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-scroll-first", getContext());
            }
            else if (roundedValue > size && size > 0)
            {
                currentNode = ((XFormsModelItem) xformsModelItems.get(size - 1)).getInstanceNode();

                getXFormsDocumentService().getEventDispatcherService().dispatchEvent("xforms-scroll-last", getContext());
            }
            else if (roundedValue > 0 && roundedValue <= size)
            {
                currentNode = ((XFormsModelItem) xformsModelItems.get(roundedValue - 1)).getInstanceNode();
            }

            return true;
        }
        else
        {
            // Search the child repeats of the current row for the one that
            // contains the nested repeat, and delegate to it.
            int currentIndex = getIndex();

            if (childUIRepeatContainerMap == null || currentIndex <= 0)
            {
                return false;
            }

            int childIndex = currentIndex - 1;

            for (Iterator i = childUIRepeatContainerMap.values().iterator(); i.hasNext();)
            {
                List childRepeatList = (List) i.next();

                UIRepeatContainer repeatContainer = (UIRepeatContainer) childRepeatList.get(childIndex);

                if (repeatContainer.hasNestedUIRepeatContainer(templateId)) return repeatContainer.setIndex(templateId, indexValue);
            }
        }

        return false;
    }

    private void updateXFormsModelItemList()
    {
        if (getBind() != null)
        {
            getBind().refresh();
        }

        super.refresh();
    }
}
