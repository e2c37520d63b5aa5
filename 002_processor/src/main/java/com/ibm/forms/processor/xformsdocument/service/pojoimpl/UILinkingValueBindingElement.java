package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.ui.Alert;
import com.ibm.forms.processor.ui.Help;
import com.ibm.forms.processor.ui.Hint;
import com.ibm.forms.processor.ui.Label;
import com.ibm.forms.processor.xformsdocument.model.UICommonContainer;
import com.ibm.forms.processor.xformsdocument.model.UIElement;
import com.ibm.forms.processor.xformsdocument.model.UILabelContainer;
import com.ibm.forms.processor.xformsdocument.model.UIValueContainer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * An abstract base class for XForms elements which can be bound to single
 * single nodes, but which also require other linking and content control
 * features.
 * 
 * 
 */
public class UILinkingValueBindingElement
    extends UIValueBindingElement
    implements Alert, Help, Hint, Label
{
  private boolean isAlert = false;

  private boolean isHelp = false;

  private boolean isHint = false;

  private boolean isLabel = false;
  
  private String inlineText;

  protected static final String ALERT = "alert";
  protected static final String HELP  = "help";
  protected static final String HINT  = "hint";
  protected static final String LABEL = "label";
  protected static final String VALUE = "value";

  /**
   * Inline text is built once from the direct text-node children only, so text inside nested
   * elements is left out. Later edits to those nodes are not picked up because the cached value is
   * reused.
   */
  protected String computeValue()
  {
    if (inlineText == null)
    {
      StringBuffer sb = new StringBuffer();
      for (Node child=getContext().getFirstChild(); child!=null; child = child.getNextSibling())
      {
          if (child.getNodeType()==Node.TEXT_NODE)
              sb.append(((Text)child).getData());
      }
      inlineText = sb.toString();
    }
    
    // A bound model item always wins over the inline text.
    return xformsModelItem != null ? super.computeValue() : inlineText;
  }

  public void init(Element e)
  {
    super.init(e);

    // Cache isAlert isHelp isHint isLabel of the element
    // using its Local Names
    if (e.getNamespaceURI().equals("http://www.w3.org/2002/xforms"))
    {
      // The flags stay false for elements outside the XForms namespace, so such elements never
      // register as label, alert, help or hint.
      isAlert = e.getLocalName().equals(ALERT);
      isHelp  = e.getLocalName().equals(HELP);
      isHint  = e.getLocalName().equals(HINT);
      isLabel = e.getLocalName().equals(LABEL);
    }

    // A null parent or one lacking the matching container interface means nothing is registered.
    // Label is checked first, so an element fills at most one role.
    UIElement parent = getParentUIElement();
    if (parent != null)
    {
      if (isLabel())
      {
        if (parent instanceof UILabelContainer)
          ((UILabelContainer)parent).setLabel(this);
      }
      else if (isAlert())
      {
        if (parent instanceof UICommonContainer)
          ((UICommonContainer)parent).setAlert(this);
      }
      else if (isHelp())
      {
        if (parent instanceof UICommonContainer)
          ((UICommonContainer)parent).setHelp(this);
      }
      else if (isHint())
      {
        if (parent instanceof UICommonContainer)
          ((UICommonContainer)parent).setHint(this);
      }
      else if (e.getLocalName().equals(VALUE))
      {
        // Value is matched by local name alone, without the namespace test applied to the four
        // flags.
        if (parent instanceof UIValueContainer)
          ((UIValueContainer)parent).setValue(this);
      }
    }
  }

  public boolean isAlert()
  {
    // Use cached isAlert, don't compare with URI
    return isAlert;
  }

  public boolean isHelp()
  {
    // Use cached isHelp, don't compare with URI
    return isHelp;
  }

  public boolean isHint()
  {
    // Use cached isHint, don't compare with URI
    return isHint;
  }

  public boolean isLabel()
  {
    // Use cached isLabel, don't compare with URI
    return isLabel;
  }
}
