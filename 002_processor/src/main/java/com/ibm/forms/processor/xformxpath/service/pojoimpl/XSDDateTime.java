package com.ibm.forms.processor.xformxpath.service.pojoimpl;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * A field value of -1 means unset. Month is zero-based like Calendar.MONTH. toString omits the
 * date part when year is unset and the time part when hour is unset.
 */
public class XSDDateTime implements Serializable {

    /** Store the year */
    protected int year = -1;
    
    /** Store the month */
    protected int month = -1;
    
    /** Store the day of month */
    protected int day = -1;

    /** Store the hour */
    protected int hour = -1;
    
    /** Store the minute */
    protected int minutes = -1;
    
    /** Store the seconds */
    protected int seconds = -1;
    
    /** Store the milli-seconds */
    protected int milliSeconds = -1;
    
    /** Set to true if offset is from GMT is positive */
    protected boolean posOffset = true;
   
     /** Store the hour offset time from GMT */
    protected int hrOffset = 0;
    
     /** Store the minute offset time from GMT */
    protected int minOffset = 0;

    protected XSDDateTime() {}
    
    /**
     * This constructor creates an XSDDateTime from
     * a string representation of the dateTime datatype.
     *
     * @param dateTime
     * @exception IllegalArgumentException
     */
    public XSDDateTime(String dateTime) 
    throws IllegalArgumentException {
        String date = null;
        String time = null;	
        
        // Without a 'T' the input is a date only. The time fields stay unset, and toCalendar later
        // sets them to zero.
        int index = dateTime.indexOf("T");
        if (index != -1) {
            date = dateTime.substring(0, index);
            time = dateTime.substring(index+1);
        } else {
            date = dateTime;
        }
        
        parseDate(date);
        parseTime(time);
    }    
    
    /** Create the dateTime from a Calendar */
    public XSDDateTime(Calendar cal) {
        // Milliseconds are not copied from the calendar, so they stay -1 and are never printed.
        year = getField(cal, Calendar.YEAR);
        month = getField(cal, Calendar.MONTH);
        day = getField(cal, Calendar.DAY_OF_MONTH);
        
        hour = getField(cal, Calendar.HOUR_OF_DAY);
        minutes = getField(cal, Calendar.MINUTE);
        seconds = getField(cal, Calendar.SECOND);
        
        // Adding the DST offset gives the zone's current offset in minutes. For example, +05:30 is
        // 19,800,000 ms, which is 330 minutes and splits into 5 hours and 30 minutes.
        int offset = getField(cal, Calendar.ZONE_OFFSET) + 
                     getField(cal, Calendar.DST_OFFSET);
        offset = offset / 60000;
        
        if (offset < 0) {
            posOffset = false;
            offset *= -1;
        }
        minOffset = offset % 60;
        hrOffset = offset / 60;
    }
    
    protected void parseTime(String time) {
        

        if (time == null) {
            return;
        }
        
        // The time must contain two colons (hh:mm:ss...). If a colon is missing, substring throws
        // StringIndexOutOfBoundsException.
        int index = time.indexOf(":");
        String tmp = time.substring(0, index);
        parseHour(tmp);
        time = time.substring(index+1);
        
        index = time.indexOf(":");
        tmp = time.substring(0, index);
        parseMinutes(tmp);
        
        
        time = time.substring(index+1);
        // A '-' can only mark an offset here because the date was split off earlier. For example,
        // "30.25-05:00" gives seconds "30.25" and a negative offset "05:00".
        index = time.indexOf("Z");
        if (index == -1) {
            index = time.indexOf("+");
            if (index == -1) {
                index = time.indexOf("-");
                if (index == -1) {
                    // A time with no zone marker is treated as offset zero. Everything after the
                    // minutes is read as seconds.
                    parseOffset(null, true);
                    index = time.length();
                } else {
                    parseOffset(time.substring(index+1), false);
                }
            } else {
                parseOffset(time.substring(index+1), true);
            }
        } else {
            parseOffset(null, true);
        }
        
        tmp = time.substring(0, index);
        parseSeconds(tmp);

    }
    
    /**
     * Parse the offset tag
     *
     * @param off the offset string
     * @param isPos - true if this is a + offset from GMT
     */
    protected void parseOffset(String off, boolean isPos) {
        
        posOffset = isPos;
       
        if (off != null) {
            int index = off.indexOf(":");
            if (index == -1) {
                // An offset without a colon is read as hhmm, so "0530" gives 5 hours and 30
                // minutes.
                hrOffset = parseInt(off.substring(0,2));
                minOffset = parseInt(off.substring(2));
            } else {
                hrOffset = parseInt(off.substring(0,index));
                minOffset = parseInt(off.substring(index+1));
            }
        }
    }
    
    /**
     * Parse the seconds tag
     *
     * @param tmp integer representation of the seconds
     */
    protected void parseSeconds(String tmp) {
        // Fractions are padded or cut to three digits. "30.5" gives 500 ms, and "30.1234" gives
        // 123 ms.
        int index = tmp.indexOf('.');
        if (index == -1) {
            seconds= parseInt(tmp);
            milliSeconds = 0;
        } else {
            seconds= parseInt(tmp.substring(0, index));
            // the fraction digits are tenths, hundredths and thousandths of a second
            milliSeconds = parseInt((tmp.substring(index+1) + "00").substring(0, 3));
        }
    }
    
    /**
     * Parse the minutes tag
     *
     * @param tmp integer representation of the minutes
     */
    protected void parseMinutes(String tmp) {
        minutes = parseInt(tmp);
    }
    
    /**
     * Parse the hour tag
     *
     * @param tmp integer representation of the hour
     */
    protected void parseHour(String tmp) {
        hour = parseInt(tmp);
    }
    
    
    /**
     * Parse the date String
     *
     * @param dateTime - The date string
     * @exception NumberFormatException
     */
     protected void parseDate(String dateTime) 
     throws NumberFormatException {
     	
         if (dateTime == null) {
          return;
         }
         
        // The year is split off first because it may carry a sign or have more than four digits.
        String tmp[] = splitYear(dateTime);
        parseYear(tmp[0]);
        dateTime = tmp[1];
     	
        int index = dateTime.indexOf("-");
        parseMonth(dateTime.substring(0,index));
        
        dateTime = dateTime.substring(index+1, dateTime.length());
        parseDay(dateTime);
     }
    
    /**
     * Returns the year and the remaining date string
     *
     * @param date
     * @return a string array where the first element is the year string
     *		   and the second value is the remaining month and day date string
     */
     protected String[] splitYear(String date) {
     	
    	
        String ret[] = new String[2];
        String year = "";
        String remain = null;
     	
        int index = date.indexOf("-");
        if (index < 1) {
            // truncated year or negative
            year += '-';
            // The leading '-' stays on the year text, so "-0044-03-15" parses year -44.
            date = date.substring(index+1);
            index = date.indexOf("-");
        }
     	
        year += date.substring(0, index);
        remain = date.substring(index + 1);
     	
        ret[0] = year;
        ret[1] = remain;
        return ret;
     	
     }
     
     /**
      * Parse the day tag
      *
      * @param dateTime - The day of month tag
     */
     protected void parseDay(String dateTime) {
        day = parseInt(dateTime);
     }
     
     /**
      * parse an integer
      *
      * @param num
      * @return int representation of the number
      */
     protected int parseInt(String num) {
        return Integer.parseInt(num);
     }
     
     /**
      * Parse the month of the date
      *
      * @param string
      */
     protected void parseMonth(String string) {
        // Stored zero-based to match Calendar.MONTH, so "03" becomes 2.
        month = parseInt(string)-1;
     }
     
     /**
      * Parse the year tag
      *
      * @param string
      */
     protected void parseYear(String string) {
        year = parseInt(string);
     }
     
     /**
      * Print out the dateTime as a string.
      *
      * @return the dateTime as a string
      */
     public String toString() {
     	
        String ret = "";
     	
        if (year != -1) {
            ret +=  printDateString();
        }
        
        if (hour != -1) {
            ret += "T" + printTimeString();
        }
     	return ret;
     }
     
     protected String printDateString() {
        return printYear() + "-" + printMonth() + "-" + fmtInt2(day);
     }
     
     protected String printTimeString() {
        // hh:mm:ss followed by the offset
        String ret = fmtInt2(hour) + ":" + fmtInt2(minutes) + ":" + fmtInt2(seconds);
     	
        // now the offset
        if (hrOffset == 0 && minOffset ==0) {
            ret += "Z";
        } else {
            ret += posOffset ? '+' : '-';
            ret += fmtInt2(hrOffset);
            ret += ":";
            ret += fmtInt2(minOffset);
        }
        
     	return ret;
     }
     
     protected String printYear() {
        // The year prints as two padded halves. 2024 gives "20" + "24", and 5 gives "00" + "05".
        int CC = year/100;
        int YY = year%100;
        return fmtInt2(CC) + "" + fmtInt2(YY);
     }
     
     protected String printMonth() {
        return fmtInt2(month+1);
     }
    

    
     public Calendar toCalendar() {
        // The calendar uses the parsed offset, so its fields are read as local time in that
        // offset, and getTime yields the matching instant.
        GregorianCalendar cal = new GregorianCalendar(getTimeZone());
        
        // Negative values are skipped, so an unset date field keeps the calendar's current-date
        // value. setField0 instead turns unset time fields into 0, which makes a date alone mean
        // midnight.
        setField(cal, Calendar.YEAR, year);
        setField(cal, Calendar.MONTH, month);
        setField(cal, Calendar.DAY_OF_MONTH, day);
        
        setField0(cal, Calendar.HOUR_OF_DAY, hour);
        setField0(cal, Calendar.MINUTE, minutes);
        setField0(cal, Calendar.SECOND, seconds);
        setField0(cal, Calendar.MILLISECOND, milliSeconds);
        
        
        return cal;
     }
    
    protected String fmtInt2(int num) {
        
        // Only values below 10 are padded, so 7 gives "07" and 123 stays "123".
        if (num < 10) {
            return "0"+ String.valueOf(num);
        } else {
            return String.valueOf(num);
        }
    }
    
    private void setField(GregorianCalendar cal, int field, int value) {
        if (value < 0) {
            return;
        }
        cal.set(field, value);
    }
    
    private void setField0(GregorianCalendar cal, int field, int value) {
        if (value < 0) {
            value = 0;
        }
        cal.set(field, value);
    }
    
    private int getField(Calendar cal, int field) {
        return cal.get(field);
    }
        
    protected TimeZone getTimeZone() {
         // The offset is in signed milliseconds. For example, -05:30 gives -(5 × 60 + 30) × 60,000
         // = -19,800,000.
         int diff = 0;
         diff = hrOffset;
         diff *= 60;
         diff += minOffset;
         diff *= 60000;
         if (!posOffset) {
             diff *= -1;
         }
         String[] zones = TimeZone.getAvailableIDs(diff);
         
         if (zones == null || zones.length == 0) {
             return TimeZone.getDefault();
         } else {
             // Only the first ID is used, as a name. SimpleTimeZone has no DST rules, so the
             // offset stays fixed at diff.
             return new SimpleTimeZone(diff, zones[0]);
         }
         
     }
}
