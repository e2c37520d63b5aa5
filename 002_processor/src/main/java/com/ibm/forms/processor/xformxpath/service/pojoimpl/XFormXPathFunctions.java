package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import com.ibm.forms.processor.instancedata.XFormsModelElement;
import com.ibm.forms.processor.logging.LoggerFactory;
import com.ibm.forms.processor.xformsdocument.service.XFormsDocumentService;

import java.util.Calendar;
import java.util.Date;

import javax.xml.transform.TransformerException;

import org.apache.xalan.extensions.ExpressionContext;
import org.apache.xalan.lib.ExsltBase;
import org.apache.xalan.lib.ExsltMath;
import org.apache.xml.utils.QName;
import org.apache.xpath.NodeSet;
import org.apache.xpath.objects.XObject;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The XForms Function Vocabulary:
 * 
 * XForm specific functions extended from XSLT's Extension functions. All of these functions are
 * static so that they don't need an instance.
 * 
 * instance string Retrieves a node-set from the instance data specified in the string argument
 * 
 * if boolean, string, string Returns the second argument if the first is true. Returns the third
 * argument if the first is false.
 * 
 * index string -> number returns a number that is the index for the repeating element specified by
 * the string argument.
 * 
 * property string -> string Retrieves the processor property value as a string. The argument
 * specifies the name of the property.
 * 
 * now -> string Returns the current local dateTime as an xsd:dateTime string
 * 
 * days-from-date string -> number Extracts the number of days since the epoch (midnight, UTC on
 * January 1, 1970) from an xsd:date or xsd:dateTime. The resulting value is an integer or NaN if
 * the input value is not a date or dateTime.
 * 
 * seconds-from-dateTime string -> number Extracts the number of seconds since the epoch (midnight,
 * UTC on January 1, 1970) from an xsd:date or xsd:dateTime. The resulting value is an integer or
 * NaN if the input value is not a date or dateTime.
 * 
 * seconds string -> number Extracts the number of seconds in period of time from an xsd:duration.
 * The forms extension function will ignore the months of an xsd:duration value (if the string
 * argument is an xsd:yearMonthDuration, this function returns 0.) The resulting value is an integer
 * or NaN if the input value is not a duration.
 * 
 * months string -> number Extracts the number of months in period of time from an xsd:duration. The
 * forms extension function will ignore the seconds of an xsd:duration value (if
 * the string argument is an xsd:dayTimeDuration, this function returns 0.) The resulting value is
 * an integer or NaN if the input value is not a duration.
 */
public class XFormXPathFunctions extends ExsltBase
{
  public XFormXPathFunctions()
  {
    super();
  }

  /**
   * Retrieves the processor property with the given name as a string, or null if it is not set.
   */
  public static String f_property(ExpressionContext cntx, String prop)
  {
    try
    {
      // The property name is looked up as a variable or parameter of the expression context. Any
      // failure in that lookup or in string conversion yields null, not an error.
      XObject value = cntx.getVariableOrParam(new QName(prop));
      if (value == null)
      {
        return null;
      }
      return value.str();
    }
    catch (Exception e)
    {
      return null;
    }
  }
  
  /**
   * f:now() -> string Returns the current local dateTime as an xsd:dateTime string
   */
  public static String f_now(ExpressionContext cntx)
  {
    // Calendar.getInstance uses the default time zone, so the text ends with that zone's current
    // offset, or "Z" when the offset is zero.
    Calendar now = Calendar.getInstance();
    XSDDateTime xsdDateTime = new XSDDateTime(now);
    return xsdDateTime.toString();
  }
  
  /**
   * if boolean, string, string Returns the second argument if the first is true. Returns the third
   * argument if the first is false.
   */
  public static String f_if(boolean condition, String resIfTrue, String resIfFalse)
  {
    return condition ? resIfTrue : resIfFalse;
  }

  /**
   * f:index( "id" ) string -> number returns a number that is the index for the repeating element
   * specified by the string argument, or 0 if the context is not an XForms expression context.
   */
  public static double f_index(ExpressionContext cntx, String id)
  {
    double indexValue = 0;

    // Outside an XForms expression context there is no document service, so the index is 0.
    if (!(cntx instanceof XFormXPathExpressionContext))
    {
      return indexValue;
    }

    XFormXPathExpressionContext context = (XFormXPathExpressionContext) cntx;
    XFormsDocumentService xformsDocumentService = context.getXFormsDocumentService();
    return xformsDocumentService.computeIndex(id);
  }

  /**
   * instance( "id" ) string -> nodeset Retrieves a node-set from the instance data specified in the
   * string argument, which should identify a specific instance in an xforms:model through its id.
   * If the string argument is not the id of an instance, an empty node-set is returned.
   */
  public static NodeSet f_instance(ExpressionContext cntx, String instId)
  {
    NodeSet root = new NodeSet();

    if (cntx == null || !(cntx instanceof XFormXPathExpressionContext))
    {
      return root;
    }

    XFormXPathExpressionContext context = (XFormXPathExpressionContext) cntx;
    XFormsModelElement xformModelElement = context.getXFormsModelElement();

    try
    {
      // A DOMException from the lookup is logged as a missing instance, and the empty node-set is
      // returned.
      Document instDoc = xformModelElement.getInstanceDocument(instId);
      root.addElement(instDoc.getDocumentElement());
    }
    catch (DOMException e)
    {
      LoggerFactory.getLogger().logWarning(
          new StringBuilder().append("The XForms instance:").append(instId).append(
              " does not exist in the specified model.").toString());
    }

    return root;
  }

  /**
   * days-from-date( "YYYY-MM-DD" ) string -> number Extracts the number of days since the epoch
   * (midnight, UTC on January 1, 1970) from an xsd:date or xsd:dateTime. The resulting value is an
   * integer or NaN if the input value is not a date or dateTime.
   */
  public static double f_daysFromDate(ExpressionContext cntx, String dateTime)
  {
    try
    {
      XSDDateTime xsdDateTime = new XSDDateTime(dateTime);
      Calendar cal = xsdDateTime.toCalendar();
      Date dt = cal.getTime();
      if (dt == null)
      {
        return Double.NaN;
      }
      long tm_msec = dt.getTime();
      // Flooring the millisecond count counts a time just before the epoch as day -1. For example,
      // 1970-01-02T00:00:00Z is 86,400,000 ms, which gives 1, and -1 ms gives -1.
      return (int) Math.floor(tm_msec / (24D * 3600D * 1000D));
    }
    catch (Exception e)
    {
      return Double.NaN;
    }
  }

  /**
   * seconds-from-dateTime( "YYYY-MM-DDThh:mm:ss" ) string -> number Extracts the number of seconds
   * since the epoch (midnight, UTC on January 1, 1970) from an xsd:date or xsd:dateTime. The
   * resulting value is an integer or NaN if the input value is not a date or dateTime.
   */
  public static double f_secondsFromDatetime(ExpressionContext context, String dateTime)
  {
    try
    {
      XSDDateTime xsdDateTime = new XSDDateTime(dateTime);
      Calendar cal = xsdDateTime.toCalendar();
      Date dt = cal.getTime();
      if (dt == null)
      {
        return Double.NaN;
      }
      long tm_msec = dt.getTime();
      // Long division drops the milliseconds and truncates toward zero, so 1,500 ms gives 1 and
      // -1,500 ms gives -1.
      return tm_msec / 1000;
    }
    catch (Exception e)
    {
      return Double.NaN;
    }
  }

  /**
   * seconds( "PyYmMdDThHmMs" ) string -> number Extracts the number of seconds in period of time
   * from an xsd:duration. The forms extension function will ignore the months of an xsd:duration
   * value (if the string argument is an xsd:yearMonthDuration, this function returns 0.) The
   * resulting value is an integer or NaN if the input value is not a duration.
   */
  public static double f_seconds(String duration)
  {
    // Years and months never add here. For example, P1DT2H3M4S gives 4 + 180 + 7,200 + 86,400 =
    // 93,784.
    double seconds = 0;
    try
    {
      XSDDuration dt = new XSDDuration(duration);
      seconds += dt.getSeconds();
      seconds += dt.getMinutes() * 60;
      seconds += dt.getHours() * 60 * 60;
      seconds += dt.getDays() * 60 * 60 * 24;
    }
    catch (Exception e)
    {
      return Double.NaN;
    }
    return seconds;
  }

  /**
   * months( "PyYmMdDThHmMs" ) string -> number Extracts the number of months in period of time from
   * an xsd:duration. The forms extension function will ignore the seconds of an
   * xsd:duration value (if the string argument is an xsd:dayTimeDuration, this function returns 0.)
   * The resulting value is an integer or NaN if the input value is not a duration.
   */
  public static double f_months(String duration)
  {
    // Days and time fields never add here. For example, P1Y2M gives 2 + 12 = 14.
    double months = 0;
    try
    {
      XSDDuration dt = new XSDDuration(duration);
      months += dt.getMonths();
      months += dt.getYears() * 12;
    }
    catch (Exception e)
    {
      return Double.NaN;
    }
    return months;
  }

  public static double f_sum(NodeList nodelist)
  {
    // A null or empty list gives NaN rather than 0. f_avg relies on this so it never divides by a
    // zero length.
    if ((nodelist == null) || (nodelist.getLength() == 0))
    {
      return Double.NaN;
    }

    double sum = 0;
    for (int i = 0; i < nodelist.getLength(); ++i)
    {
      // Values convert by XPath number rules, so one non-numeric node makes the whole sum NaN.
      sum += toNumber(nodelist.item(i));
    }

    return sum;
  }

  public static double f_avg(NodeList nodes)
  {
    double sum = f_sum(nodes);

    if (Double.isNaN(sum))
    {
      return sum;
    }

    // Reaching here means the list is non-empty. For example, values 2, 4 and 9 give 15 / 3 = 5.
    return sum / nodes.getLength();
  }

  public static double f_min(NodeList nodes)
  {
    // This delegates to EXSLT math, which returns NaN for an empty node-set.
    return ExsltMath.min(nodes);
  }

  public static double f_max(NodeList nodes)
  {
    return ExsltMath.max(nodes);
  }

  public static double f_countNonEmpty(NodeList nodes)
  {
    int nonEmpt = 0;
    String tmp = null;

    if (nodes != null)
    {
      // Whitespace-only string values count as non-empty. A null list counts 0.
      for (int i = 0; i < nodes.getLength(); i++)
      {
        tmp = toString(nodes.item(i));
        if (tmp != null && tmp.length() > 0)
        {
          nonEmpt++;
        }
      }
    }
    return nonEmpt;
  }

  /**
   * Accepts "true"/"1" and "false"/"0" (case-insensitive, trimmed); anything else fails.
   */
  public static boolean f_booleanFromString(String str)
      throws TransformerException
  {
    try
    {
      // A null argument fails here and, like every unmatched value, is rethrown as a
      // TransformerException.
      str = str.trim();
      if (str.equalsIgnoreCase("true"))
      {
        return true;
      }
      if (str.equalsIgnoreCase("false"))
      {
        return false;
      }
      if (str.equalsIgnoreCase("1"))
      {
        return true;
      }
      if (str.equalsIgnoreCase("0"))
      {
        return false;
      }
      // This is thrown only so that unmatched input leaves through the same wrapping catch.
      throw new NumberFormatException();
    }
    catch (Exception ex)
    {
      throw new TransformerException(ex);
    }
  }

}
