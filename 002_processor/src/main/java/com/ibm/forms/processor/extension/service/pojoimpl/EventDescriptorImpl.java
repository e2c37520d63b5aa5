package com.ibm.forms.processor.extension.service.pojoimpl;

import com.ibm.forms.processor.extension.model.EventDescriptor;

/**
 * Package-private and created through ExtensionFactoryImpl. Both flags default to false, so an
 * unconfigured descriptor neither bubbles nor can be cancelled. The event type stays null until
 * set.
 */
class EventDescriptorImpl implements EventDescriptor {

    /**
     *  True if the event can bubble.
     */
    private boolean canBubble;

    /**
     *  True if the event can be cancelled.
     */
    private boolean cancellable;

    /**
     *  Name of the event.
     */
    private String eventType;

    public boolean isCanBubble() {
        return canBubble;
    }

    public void setCanBubble(boolean value) {
    	this.canBubble = value;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public void setCancellable(boolean value) {
    	this.cancellable = value;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String value) {
    	this.eventType = value;
    }

}
