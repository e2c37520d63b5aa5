package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

/**
 * An xsd:duration. The fields are returned with the sign of the duration, so
 * that the fields of "-P1D" add up to minus one day.
 */
class XSDDuration {

    /** Store the duration */
    private Duration duration;

    /**
     * This constructor creates an XSDDuration from
     * a string representation of the duration datatype.
     *
     * @param duration the lexical representation, e.g. "P1Y2M3DT4H5M6.7S"
     * @exception IllegalArgumentException if the string is not a duration
     * @exception DatatypeConfigurationException
     */
    XSDDuration(String duration)
    throws DatatypeConfigurationException {
        // Throws IllegalArgumentException for a string that is not a duration lexical form, and
        // DatatypeConfigurationException if no DatatypeFactory can be created.
        this.duration = DatatypeFactory.newInstance().newDuration(duration);
    }

    /** Returns the years */
    int getYears() {
        // Duration fields are unsigned and getSign is -1, 0 or 1, so "-P2Y" gives 2 * -1 = -2. An
        // absent field gives 0.
        return duration.getSign() * duration.getYears();
    }

    /** Returns the months */
    int getMonths() {
        return duration.getSign() * duration.getMonths();
    }

    /** Returns the days */
    int getDays() {
        return duration.getSign() * duration.getDays();
    }

    /** Returns the hours */
    int getHours() {
        return duration.getSign() * duration.getHours();
    }

    /** Returns the minutes */
    int getMinutes() {
        return duration.getSign() * duration.getMinutes();
    }

    /** Returns the seconds, with their fraction */
    double getSeconds() {
        // getField returns null when the seconds field is absent. When present, it keeps the
        // fraction, so "-PT6.7S" gives -6.7.
        Number seconds = duration.getField(DatatypeConstants.SECONDS);
        if (seconds == null) {
            return 0;
        }
        return duration.getSign() * seconds.doubleValue();
    }
}
