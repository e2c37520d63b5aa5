package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

import com.ibm.forms.processor.action.AbstractAction;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsdocument.model.UIElement;

import java.util.Stack;

import org.w3c.dom.Element;
import org.w3c.dom.events.EventTarget;

/**
 * This class implements the initialization of the UI and behavior modules of
 * the form.
 * 
 */
class InitializeBehavior {
  private static final String ACTION = "action";
  private static final String EVENT = "event";
  private static final String PHASE = "phase";
  private static final String CAPTURE = "capture";

  private XFormsDocumentServiceImpl xformsDocumentServiceImpl;
  
  private UserInterfaceRegistry userInterfaceRegistry;

  /**
   * Construct an InitializeBehavior.
   * @param xformsDocumentServiceImpl the document associated with this class
   * @param userInterfaceRegistry the UI Registry
   */
  public InitializeBehavior(XFormsDocumentServiceImpl xformsDocumentServiceImpl,
                            UserInterfaceRegistry userInterfaceRegistry) {
    if(xformsDocumentServiceImpl == null ||
       userInterfaceRegistry == null){
      throw new IllegalArgumentException("InitializeBehavior cannot have null arguments in constructor");
    }
    
    this.xformsDocumentServiceImpl = xformsDocumentServiceImpl;
    this.userInterfaceRegistry = userInterfaceRegistry;
  }

  /**
   * Execute this InitializeBehavior.
   * @param root the root element of the XForms document
   * @param context the current context element 
   *                (particularly important when dealing
   *                with hierarchical parents and their children)
   */
  public void execute(Element root, UIElement context){
    //Simulate recursion
    Stack<StackRecord> stack = new Stack<StackRecord>();
    
    // Push root node
    stack.push(new StackRecord(root, null, context));
    
    // A record with a null child marks a parent that is not yet initialized. Otherwise child is
    // the child whose subtree is being processed, or has just finished.
    while(!stack.empty()){
      StackRecord record = stack.peek();
      if(record.child == null){
        InitializationResult result = doInitialization(record.parent, record.context);

        // initialize all its children
        Element firstChild = TraverseDOMUtility.getFirstChildElement(record.parent); 
   
        // Children are pushed only when initialization allows descent and at least one element
        // child exists; text and other nodes are skipped.
        if ((result.initializeChildren)  
            && (firstChild != null)){
          UIElement newContext = result.newContext;
          // Storing the new context on the parent record lets every later sibling inherit the UI
          // element created for this parent.
          record.child = firstChild;
          record.context = newContext;
          
          // push record for the first child
          stack.push(new StackRecord(firstChild, null, newContext));
        }
        else{
          //No children; we're done with this tree branch
          stack.pop();
        }
        
      }
      else{
        // This point is reached only after the previous child's subtree has been fully popped, so
        // siblings are visited in document order.
        Element nextSibling = TraverseDOMUtility.getNextSiblingElement(record.child);
        if(nextSibling != null){
          //modify the record on top of the stack so that it has the next sibling
          //as its child
          record.child = nextSibling;
          
          //push a new record for the next sibling;
          //its context is the same as the context of its sibling
          stack.push(new StackRecord(nextSibling, null, record.context));
        }
        else{
          stack.pop();
        }
      }
    }
  }
  
  private InitializationResult doInitialization(Element element, UIElement context){
    //Does this node resolve to an action element? 
    
    String nsURI = element.getNamespaceURI();
    String localName = element.getLocalName();
    
    // An element with an ev:event attribute is treated as a handler and never goes through UI
    // resolution, even if it is also a UI element.
    if(element.hasAttributeNS("http://www.w3.org/2001/xml-events", 
                                        EVENT)){
      String eventName = element.getAttributeNS("http://www.w3.org/2001/xml-events",
                                                              EVENT);
      
      // An empty event name falls through to ordinary UI resolution.
      if(eventName.length() > 0){
        //If the element resolves to an action, add it as a listener on its parent
        //for the specified event
        AbstractAction action = xformsDocumentServiceImpl.getActionResolverService().resolveAction(element);
        
        if(action != null){
          // The action listens on the parent node of the handler element, not on the handler
          // element itself.
          EventTarget eventTarget = (EventTarget)element.getParentNode();
          
          // Only the exact value "capture" selects the capture phase; anything else, including
          // absence, means bubbling.
          boolean useCapture = (element.getAttributeNS("http://www.w3.org/2001/xml-events",
                                                       PHASE).
                                equals(CAPTURE));
          
          eventTarget.addEventListener(eventName, action, useCapture);
          
        }
        else{
          //Did not resolve to an action; log warning
          LoggerFactory.getLogger().logWarning(new StringBuilder("UNABLE TO RESOLVE AN ACTION: {")
                                               .append(nsURI).append("}:").append(localName).toString());
        }
        
        //We don't descend into xforms-actions since they don't actually contribute to the
        //UI, and are executed (if referenced) when a specified event is 
        //received on their parent
        if(nsURI != null && nsURI.equals("http://www.w3.org/2002/xforms") && element.getLocalName().equals(ACTION)){
          // The children of an xforms:action are not initialized here. Only a handler that is not
          // xforms:action has its children walked.
          return new InitializationResult(context, false);
        }
        else{
          return new InitializationResult(context, true);
        }
      }
    }
    
    /*
     * UI Module - UI Elements are initialized in document order.
     */
    UIElement uiElement = userInterfaceRegistry.resolveElement(element);
    if(uiElement != null){
       // The id is assigned before init and registration, since lookups and getId read this
       // attribute.
       if(element.getAttribute("id").length() == 0){
         element.setAttribute("id", xformsDocumentServiceImpl.generateUniqueId());
       }
      uiElement.setXFormsDocumentService(xformsDocumentServiceImpl);
      // The element is attached to its parent before init, because init implementations such as
      // CaseImpl read the parent UI element.
      context.appendUIElement(uiElement);
      uiElement.init(element);
      /*
       * And XForms UI module is added to the map
       */
      xformsDocumentServiceImpl.addUIElement(uiElement);

      // The new UI element becomes the context for all its descendants.
      return new InitializationResult(uiElement, true);
    }
    
    // Elements that are neither handlers nor UI elements are transparent: their children keep the
    // current context.
    return new InitializationResult(context, true);
  }
  
  /**
   * Records the state of a particular recursive call.
   */
  private class StackRecord {
    Element parent;
    Element child;
    UIElement context;
    
    /**
     * Constructor.
     */
    public StackRecord(Element parent, Element child, UIElement context) {
      this.parent = parent;
      this.child = child;
      this.context = context;
    }
    
    /**
     * Override toString() method for debugging information.
     *
     * @return the state of this StackRecord as a string
     */
    public String toString() {
      StringBuffer sb = new StringBuffer();
      
      sb.append("RECORD (");
      
      if (parent != null) {
        sb.append(parent.getLocalName());
      }
      else {
        sb.append("null");
      }
      
      sb.append(", ");
      
      if (child != null) {
        sb.append(child.getLocalName());
      }
      else {
        sb.append("null");
      }
      
      sb.append(", ");
      
      if (context.getContext() != null) {
        sb.append(context.getContext().getLocalName());
      }
      else {
        sb.append("null");
      }
      
      sb.append(")");
      
      return sb.toString();
    }
  }
  
  /**
   * Wraps the result of a particular initialization call.
   *
   */
  private class InitializationResult {
    UIElement newContext;
    boolean initializeChildren;
    
    /**
     * Constructor.
     * 
     * @param newContext the new context
     * @param initializeChildren whether or not we should initialize children
     */
    public InitializationResult(UIElement newContext, boolean initializeChildren) {
      this.newContext = newContext;
      this.initializeChildren = initializeChildren;
    }

  }
}
