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

class XFormsDocumentServiceImpl implements XFormsDocumentService
{
  private Document formDocument;
  private EventDispatcherService eventDispatcherService;
  private XPathService xpathService;
  private ExtensionService extensionService;
  private NodeDataService nodeDataService;
  private ActionResolverService actionResolverService;
  private ConnectorService connectorService;
  private XFormsModelMap xformsModelMap;
  private List modelServices;
  private NodeList modelElements;
  private boolean constructDone = false;
  
  private Map idFormElementMap;
  private Map idFormControlMap;
  private Map idRootUIRepeatContainerMap;
  
  private Map modelMap;
  
  private UserInterfaceRegistry userInterfaceRegistry;
  
  private RootUIElement bindingElementTreeRoot;
  
  private static final String XFORM_MODEL = "model";

  private static final String ID_PREFIX = "_lxp_genid";
  private int idCounter = 0;
  private boolean documentInitialized = false;

  XFormsDocumentServiceImpl(Document doc, EventDispatcherService eventDispatcherService, XPathService xpathService, NodeDataService nodeDataService,ExtensionService extensionService, ConnectorService connectorService, UserInterfaceRegistry uiRegistry)
  {
    this.formDocument = doc;
    this.eventDispatcherService = eventDispatcherService;
    this.xpathService = xpathService;
    this.nodeDataService = nodeDataService;
    this.extensionService = extensionService;
    this.connectorService = connectorService;
    this.userInterfaceRegistry = uiRegistry;
    this.modelMap = new HashMap();
    this.actionResolverService = ActionResolverServiceFactory.INSTANCE.createActionResolverService(this, eventDispatcherService, extensionService);
    this.modelElements = doc.getElementsByTagNameNS("http://www.w3.org/2002/xforms", "model");
    this.modelServices = new ArrayList(modelElements.getLength());
    for (int i = 0; i < modelElements.getLength(); i++) 
    {
      Element modelElement = (Element)modelElements.item(i);
      XFormsModelService xformsModelService = 
          XFormsModelServiceFactory.INSTANCE.createXFormsModelService(modelElement, this, nodeDataService, eventDispatcherService, extensionService, connectorService);
      modelServices.add(xformsModelService);
      String modelId = xformsModelService.getId();
      if (modelId.length() == 0)
      {
        modelId = generateUniqueId();
        modelElement.setAttributeNS(null, "id", modelId);
      }
      modelMap.put(modelId, xformsModelService);
    }
    this.xformsModelMap = new XFormsModelMapImpl(this.modelServices);
    
    this.idFormElementMap = new HashMap();
    this.idFormControlMap = new HashMap();
  }


  void addUIElement(UIElement uiElement)
  {
    idFormElementMap.put(uiElement.getId(), uiElement);                              
    if (uiElement.isFormControl())
    {
      idFormControlMap.put(uiElement.getId(), uiElement);
    }
    if (uiElement.isRepeatModule() && uiElement instanceof UIRepeatContainer) 
    {
      UIRepeatContainer container = (UIRepeatContainer)uiElement;
      if (container.getParentUIRepeatContainer() == null)
      {
        if (idRootUIRepeatContainerMap == null)
        {
          idRootUIRepeatContainerMap = new HashMap();
        }
        idRootUIRepeatContainerMap.put(container.getId(), container);
      }
    }
    
  }
  
  public XFormsModelStateMap createXFormsModelStateMap() 
  {
    List modelStates = new ArrayList();
    List modelIds = new ArrayList();
    for (int i = 0; i < modelServices.size(); i++) 
    {
      XFormsModelService modelService = (XFormsModelService)modelServices.get(i);
      XFormsModelState modelState = modelService.createXFormsModelState();
      modelStates.add(modelState);
      modelIds.add(modelService.getId());
    }
    return new XFormsModelStateMapImpl(modelIds, modelStates);
  }
  
  public double computeIndex(String repeatId)
  {
    if (idRootUIRepeatContainerMap != null)
    {
      for (Iterator i = idRootUIRepeatContainerMap.values().iterator(); i.hasNext(); )
      {
        UIRepeatContainer container = (UIRepeatContainer)i.next();
        if (container.hasNestedUIRepeatContainer(repeatId)) 
        {
          double index = container.getIndex(repeatId);
          System.out.println("CURRENT INDEX OF: " + repeatId + " IS " + index);
          return index;
        }
      }
    }
    System.out.println("CURRENT INDEX REFERENCES AN UNKNOWN REPEAT: " + repeatId + " INDEX RETURNED " + Double.NaN);
    return Double.NaN;
  }

  public void destruct() 
  {
    eventDispatcherService.dispatchEvent("xforms-model-destruct", modelElements);
  }

  public void destructFormElements(Element e, UIElement uiElement)
  {
    Node parentNode = e.getParentNode();    
    if (parentNode != null)
    {
      parentNode.removeChild(e);
    }
    UIElement parentUIElement = uiElement.getParentUIElement();
    if (parentUIElement != null)
    {
      parentUIElement.removeUIElement(uiElement);
    }
    UIElement temp = uiElement;
    while (temp != null)
    {
      if (temp.getChildUIElements().size() > 0)
      {
        temp = (UIElement)temp.getChildUIElements().get(0);
        continue;
      }
      
      UIElement tempParent = temp.getParentUIElement();
      if (tempParent != null)
      {                  
        tempParent.removeUIElement(temp);                     
        String id = temp.getId();
        idFormElementMap.remove(id);
        idFormControlMap.remove(id);
        if (idRootUIRepeatContainerMap != null)
        {
          idRootUIRepeatContainerMap.remove(id);
        }
      }
      temp = tempParent;
    }
  }
  
  public String generateUniqueId()
  {
    String id = ID_PREFIX + idCounter;
    idCounter += 1;
    return id;
  }

  ActionResolverService getActionResolverService() 
  {
    return actionResolverService;
  }

  public Bind getBind(String idRef)
  {
    for (int i = 0; i < modelServices.size(); i++)
    {
      XFormsModelService modelService = (XFormsModelService)modelServices.get(i);
      Bind bind = modelService.getBind(idRef);
      if (bind != null)
      {
        return bind;
      }
    }
    return null;
  }
  
  public Case getCase(String id)
  {
    FormElement formElement = getFormElement(id); 
    return ((formElement != null) && formElement.isCase()) ? (Case)formElement : null;    
  }
  
  public EventDispatcherService getEventDispatcherService()
  {
    return eventDispatcherService;
  }

  public FormControl getFormControl(String id)
  {
    FormElement formElement = getFormElement(id); 
    return ((formElement != null) && formElement.isFormControl()) ? (FormControl)formElement : null;
  }

  public Iterator getFormControls() 
  {
    return this.idFormControlMap.values().iterator();
  }

  public FormElement getFormElement(String id)
  {
    return (FormElement)idFormElementMap.get(id);
  }

  public GroupModule getGroupModule(String groupId)
  {
    FormElement formElement = getFormElement(groupId);
    return ((formElement != null) && formElement.isGroupModule()) ? (GroupModule)formElement : null;
  }

  public RepeatModule getRepeatModule(String repeatId)
  {
    FormElement formElement = getFormElement(repeatId);
    return ((formElement != null) && formElement.isRepeatModule()) ? (RepeatModule)formElement : null;
  }

  public SwitchModule getSwitchModule(String switchId)
  {
    FormElement formElement = getFormElement(switchId);
    return ((formElement != null) && formElement.isSwitchModule()) ? (SwitchModule)formElement : null;
  }

  public XFormsModelMap getXFormsModelMap() 
  {
    return xformsModelMap;
  }

  public XFormsModelService getXFormsModelService(String idRef)
  {
    if ((idRef == null) || (idRef.length() == 0))
    {
      return (XFormsModelService)modelServices.get(0);
    } 
    else 
    {
      return (XFormsModelService)modelMap.get(idRef);
    }
  }



  public void init()
  {
    if (!documentInitialized)
    {
      eventDispatcherService.dispatchEvent("xforms-model-construct", modelElements);
      eventDispatcherService.dispatchEvent("xforms-model-construct-done", modelElements);
      documentInitialized = true;
    }
  }

  public void initializeFormControls()
  {
    if (constructDone)
    {
      return;
    }
    bindingElementTreeRoot = new RootUIElement();
    bindingElementTreeRoot.setXFormsDocumentService(this);
    bindingElementTreeRoot.init(null);
    initializeFormElements(formDocument.getDocumentElement(), bindingElementTreeRoot);    
    
    constructDone = true;
  }
  
  public void initializeFormElements(Element e, UIElement uiElement)
  {
    InitializeBehavior initBehavior = new InitializeBehavior(this, userInterfaceRegistry);
    initBehavior.execute(e, uiElement);
  }    

  public void refresh(XFormsModelService xformsModelService)
  {
    if (!constructDone)
    {
      return;
    }
    StringBuffer sb = new StringBuffer(); 
    Stack stack = new Stack();
    List binds = xformsModelService.getBinds();
    for (int i = 0; i < binds.size(); i++)
    {      
      Bind bind = (Bind)binds.get(i);
      bind.refresh();
      sb.append("bind[" + bind.getId() + "]");
      sb.append(" ");      
    }
    stack.push(new XFormsUIRefreshStackPair(this.bindingElementTreeRoot, -1));
    while (!stack.empty())
    {
      XFormsUIRefreshStackPair pair = (XFormsUIRefreshStackPair)stack.pop();
      if (pair.childIndex == -1)
      {
        if (pair.bindingElement.getXFormsModelService() == xformsModelService)
        {          
          pair.bindingElement.refresh();
          if (pair.bindingElement.getContext() != null)
          {
            sb.append(pair.bindingElement.getContext().getLocalName() + "[" + pair.bindingElement.getId() + "]");
            sb.append(" ");
          }
        }

        if (pair.bindingElement.getChildUIElements().size() > 0)
        {
          pair.childIndex += 1;
          stack.push(pair);
        }
      }
      else
      {
        List childElements = pair.bindingElement.getChildUIElements();
        if (pair.childIndex < childElements.size())
        {
          UIElement nextChild = (UIElement)childElements.get(pair.childIndex);
          XFormsUIRefreshStackPair nextPair = new XFormsUIRefreshStackPair(nextChild, -1);
          pair.childIndex += 1;
          stack.push(pair);
          stack.push(nextPair);
        }
      }
    }
    LoggerFactory.getLogger().logDebug("REFRESHED FOLLOWING ELEMENTS:" + sb.toString());
 
  }

  public void revalidateHelper(UIStatefulValueBindingElement valueElement, XFormsModelService xformsModelService)
  {
    if ((valueElement.getXFormsModelService() == xformsModelService) && (valueElement.xformsModelItem != null)) 
    {
      boolean isRelevant = valueElement.xformsModelItem.isRelevant();
      boolean isReadonly = valueElement.xformsModelItem.isReadonly();
      boolean isRequired = valueElement.xformsModelItem.isRequired();
      boolean isValid = valueElement.xformsModelItem.isValid();
      
      if (isRelevant != valueElement.isEnabled())
      {
        // relevance changed
        if (isRelevant)
        {
          // newly relevant
          eventDispatcherService.dispatchEvent("xforms-enabled",valueElement.getContext());
        }
        else
        {
          // newly irrelevant
          eventDispatcherService.dispatchEvent("xforms-disabled",valueElement.getContext());
        }        
      }

      if (isReadonly != valueElement.isReadonly())
      {
        // write-ness changed
        if (isReadonly)
        {
          // newly readonly
          eventDispatcherService.dispatchEvent("xforms-readonly",valueElement.getContext());
        }
        else
        {
          // newly read-write
          eventDispatcherService.dispatchEvent("xforms-readwrite",valueElement.getContext());          
        }        
      }

      if (isRequired != valueElement.isRequired())
      {
     // requiredness changed
        if (isRequired)
        {
          // newly required
          eventDispatcherService.dispatchEvent("xforms-required",valueElement.getContext());
        }
        else
        {
          // newly optional
          eventDispatcherService.dispatchEvent("xforms-optional",valueElement.getContext());          
        }        
      }

      if (isValid != valueElement.isValid())
      {
     // validity changed
        if (isValid)
        {
          // newly valid
          eventDispatcherService.dispatchEvent("xforms-valid",valueElement.getContext());
        }
        else
        {
          // newly invalid
          eventDispatcherService.dispatchEvent("xforms-invalid",valueElement.getContext());          
        }        
      }      
    }      
  }
  
  /**
   * Iterate through all form elements and check if the validation state has changed
   * 
   */
  public void revalidate(XFormsModelService xformsModelService)
  {
    if (!constructDone)
    {
      return;
    }
    
    for (Iterator i = this.idFormElementMap.values().iterator(); i.hasNext(); )
    {
      FormElement formElement = (FormElement)i.next();
      if (formElement instanceof UIStatefulValueBindingElement)
      {
        revalidateHelper((UIStatefulValueBindingElement) formElement, xformsModelService);
      }
    }
  }
  
  public void refreshEntireForm()
  {
    for (int i = 0; i < modelElements.getLength(); i++)
    {
      Element modelElement = (Element)modelElements.item(i);
      eventDispatcherService.dispatchEvent("xforms-recalculate", modelElement);
      
    }
    
    for (int i = 0; i < modelElements.getLength(); i++)
    {
      Element modelElement = (Element)modelElements.item(i);
      eventDispatcherService.dispatchEvent("xforms-revalidate", modelElement);
      
    }

    for (int i = 0; i < modelElements.getLength(); i++)
    {
      Element modelElement = (Element)modelElements.item(i);
      eventDispatcherService.dispatchEvent("xforms-refresh", modelElement);

    }    
  }
  
  public boolean setIndex(String repeatId, double indexValue)
  {
    if (idRootUIRepeatContainerMap != null)
    {
      for (Iterator i = idRootUIRepeatContainerMap.values().iterator(); i.hasNext(); )
      {
        UIRepeatContainer container = (UIRepeatContainer)i.next();
        if (container.hasNestedUIRepeatContainer(repeatId)) 
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Used for keeping track of indices into the children when doing a depth-first traversal
   */
  private class XFormsUIRefreshStackPair
  {
    protected UIElement bindingElement;
    protected int childIndex;
    
    XFormsUIRefreshStackPair(UIElement bindingElement, int childIndex)
    {
      this.bindingElement = bindingElement;
      this.childIndex = childIndex;
    }
  }
  

}
