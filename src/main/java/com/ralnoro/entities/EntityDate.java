package com.ralnoro.entities;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date attribute value. It prints as day, three-letter English month and
 * four-digit year in GMT (for example 05Mar2004), the form in which
 * AttributeTypeUtility stores dates.
 */
public class EntityDate extends Date {

   public EntityDate(long time) {
      super(time);
   }

   public String toString() {
      // Locale.US fixes English month names and GMT fixes the day, whatever the default locale and
      // time zone.
      SimpleDateFormat formatter = new SimpleDateFormat("ddMMMyyyy", Locale.US);
      formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
      return formatter.format(this);
   }
}
