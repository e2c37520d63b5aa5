package com.ibm.forms.processor.xformsdocument.service.pojoimpl;

/**
 * Repeat whose settings come from prefixed attributes in the XForms namespace, such as
 * repeat-nodeset.
 */
public class RepeatAttributeElement extends RepeatElement {

    private static final String REPEAT_BIND = "repeat-bind";

    private static final String REPEAT_MODEL = "repeat-model";

    private static final String REPEAT_NODESET = "repeat-nodeset";

    /** The repeat start index attribute name. */
    private static final String REPEAT_START_INDEX = "repeat-startindex";

    /** The repeat number attribute name. */
    private static final String REPEAT_NUMBER = "repeat-number";

    /**
     * Initializes RepeatElement attribute names so that the attributes are
     * searched under their repeat-prefixed names, e.g repeat-nodeset,
     * repeat-number etc...
     */
    public RepeatAttributeElement() {
        super();
        // These names must be set here, before init runs, because NodeSetBindingElement.init reads
        // nodesetAttributeName and nodesetAttributeNameNS.
        modelAttributeName = REPEAT_MODEL;
        modelAttributeNameNS = "http://www.w3.org/2002/xforms";
        bindAttributeName = REPEAT_BIND;
        bindAttributeNameNS = "http://www.w3.org/2002/xforms";
        nodesetAttributeName = REPEAT_NODESET;
        nodesetAttributeNameNS = "http://www.w3.org/2002/xforms";
        startIndexAttributeName = REPEAT_START_INDEX;
        startIndexAttributeNameNS = "http://www.w3.org/2002/xforms";
        numberAttributeName = REPEAT_NUMBER;
        numberAttributeNameNS = "http://www.w3.org/2002/xforms";
    }

}
