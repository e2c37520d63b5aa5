package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.xformsdocument.model.UIElement;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * An abstract implementation of all user interface elements
 * 
 * 
 */
abstract class UIElementImpl
    implements UIElement
{
  private Element element;

  private XFormsDocumentService xformsDocumentService;

  private UIElement parent;

  private List childUIElements;
  
  private List unmodifiableUIElements;

  public void appendUIElement(UIElement uiElement)
  {
    UIElement currentParent = uiElement.getParentUIElement();

    if (currentParent != null)
      uiElement = currentParent.removeUIElement(uiElement);

    childUIElements.add(uiElement);
    uiElement.setParentUIElement(this);
  }

  /**
   * @see UIElement#destroy()
   */
  public void destroy()
  {
  }

  public List getChildUIElements()
  {
    return unmodifiableUIElements;
  }

  public Element getContext()
  {
    return element;
  }

  public String getId()
  {
    return element != null ? element.getAttribute("id") : "";
  }

  /**
   * @see UIElement#getParentUIElement()
   */
  public UIElement getParentUIElement()
  {
    return parent;
  }

  public XFormsDocumentService getXFormsDocumentService()
  {
    return xformsDocumentService;
  }

  public void init(Element e)
  {
    element = e;
    childUIElements = new ArrayList();
    unmodifiableUIElements = Collections.unmodifiableList(childUIElements);
  }

  public boolean isAlert()
  {
    return false;
  }

  /**
   * @see UIElement#isCase()
   */
  public boolean isCase()
  {
    return false;
  }

  public boolean isFormControl()
  {
    return false;
  }

  public boolean isFormEventObserver()
  {
    return false;
  }

  /**
   * @see UIElement#isGroupModule()
   */
  public boolean isGroupModule()
  {
    return false;
  }

  public boolean isHelp()
  {
    return false;
  }

  public boolean isHint()
  {
    return false;
  }

  public boolean isItem()
  {
    return false;
  }

  public boolean isLabel()
  {
    return false;
  }

  public boolean isRepeatModule()
  {
    return false;
  }

  public boolean isSelectionControl()
  {
    return false;
  }

  public boolean isSwitchModule()
  {
    return false;
  }

  public boolean isUICommon()
  {
    return false;
  }

  public boolean isUILabelable()
  {
    return false;
  }

  /**
   * @see UIElement#setParentUIElement(UIElement)
   */
  public void setParentUIElement(UIElement parentUIElement)
  {
    parent = parentUIElement;
  }

  public void setXFormsDocumentService(XFormsDocumentService xformsDocumentService)
  {
    this.xformsDocumentService = xformsDocumentService;
  }

  public UIElement removeUIElement(UIElement childUIElement)
  {
    if (childUIElement.getParentUIElement() == this)
    {
      childUIElements.remove(childUIElement);
      childUIElement.setParentUIElement(null);
    }
    return childUIElement;
  }

}
