/*
 * A snapshot of a model's instances, held as two parallel lists that pair instance ids and
 * documents by index. The constructor rejects lists of different sizes, so an index always finds
 * both an id and a document.
 */
package com.ibm.forms.processor.xformsmodel.service.pojoimpl;

import com.ibm.forms.processor.persistence.XFormsModelState;

import java.util.List;

import org.w3c.dom.Document;

class XFormsModelStateImpl implements XFormsModelState {

    private List instanceIds;
    private List instanceDocuments;

    XFormsModelStateImpl(List instanceIds, List instanceDocuments) {
        if (instanceIds.size() != instanceDocuments.size()) {
            throw new IllegalArgumentException(
                    "Length of instance ids is not equal to length of instanceDocuments");
        }
        this.instanceIds = instanceIds;
        this.instanceDocuments = instanceDocuments;
    }

    /**
     * Linear search in which the first matching id wins and null is returned for an unknown id. A
     * null instanceId throws NullPointerException from the equals call.
     */
    public Document getInstanceDocumentClone(String instanceId) {
        Document instanceDocument = null;
        for (int i = 0; i < instanceIds.size(); i++) {
            if (instanceId.equals(instanceIds.get(i))) {
                instanceDocument = (Document) instanceDocuments.get(i);
                break;
            }
        }
        return instanceDocument;
    }

    public List getInstanceDocumentClones() {
        // Returns the stored list itself, so callers share it with this object.
        return instanceDocuments;
    }
}
