package com.ibm.forms.processor.extension.model;

/**
 * Descriptor for custom event extensions that are to be registered
 * with the plugable framework.
 * 
 */
public interface EventDescriptor {

  /**
   * Gets the canBubble flag on the custom event
   * 
   * @return Returns true if the event can bubble.
   */
  public boolean isCanBubble();

  /**
   * Sets the canBubble flag on the custom event
   * 
   * @param canBubble  if the event can bubble
   */
  public void setCanBubble(boolean canBubble);

  /**
   * Gets the cancellable flag on the custom event
   * 
   * @return Returns true if the event is cancellable.
   */
  public boolean isCancellable();

  /**
   * Sets the cancellable flag on the custom event
   * 
   * @param cancellable  if the event is cancellable
   */
  public void setCancellable(boolean cancellable);

  /**
   * Gets the event type of the event
   * 
   * @return The event type of the event
   */
  public String getEventType();

  /**
   * Sets the event type of the event
   * 
   * @param eventType The event type of the event
   */
  public void setEventType(String eventType);

}
