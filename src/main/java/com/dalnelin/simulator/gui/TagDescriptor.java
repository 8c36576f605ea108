/*
 * Holds one field of a message: tag number, field name, raw value, and a FIXData description
 * looked up from the name and the value's text; the copy constructor repeats that lookup.
 */
package com.dalnelin.simulator.gui;

public class TagDescriptor {

  public int tag;
  public String Name;
  public Object Value;
  public String Description = new String("");

  public TagDescriptor(int tag, String name, Object value) throws IllegalAccessException {
      this.tag   = tag;
      this.Name  = name;
      this.Value = value;
      // value must not be null, because its text is passed to the lookup.
      Description = new FIXData().getValue(name, value.toString());
  }

  public TagDescriptor(TagDescriptor td) throws IllegalAccessException{
      this.tag   = td.tag;
      this.Name  = td.Name;
      this.Value = td.Value;
      Description = (new FIXData().getValue(td.Name,td.Value.toString()));
  }

}
