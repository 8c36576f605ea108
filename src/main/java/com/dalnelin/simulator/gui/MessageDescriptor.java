/*
 * Turns a message object into a flat, displayable record by reflection. The message's simple class
 * name selects a list of field names from FIXData, and each listed field is read from the object.
 * Fields that hold a value or are marked required become TagDescriptor entries, with header fields
 * kept in a separate list. Values of fields also listed in FIXData.Message are appended to a
 * one-line summary. The lookup methods search header entries before body entries, so a name
 * present in both resolves to the header one.
 */
package com.dalnelin.simulator.gui;

import com.dalnelin.coppelia.FieldMap;
import com.dalnelin.coppelia.Header;

import java.util.Vector;

public class MessageDescriptor {

	public String Name = new String();
	public Vector tags = new Vector();
	public Vector headerTags = new Vector();
	public Header header = new Header();
	public String direction = new String();
	public String briefMsg = new String();

	public MessageDescriptor(Object msg, String direction)
		throws NoSuchFieldException, InstantiationException, ClassNotFoundException, IllegalAccessException {
		String fieldName = "";

		Class cls = msg.getClass();
		Name = cls.getName();
		// Keeps only the simple class name, so "a.b.Order" becomes "Order"; it must be set before
		// the header is read because isRequired compares it with "Reject".
		Name = Name.substring(Name.lastIndexOf(".") + 1);

		// Assigned before headerDescriptor runs, since that method reads direction to decide
		// whether MsgSeqNum is kept.
		this.direction = direction;

		header = (Header) cls.getField("header").get(msg);
		headerDescriptor(header);

		FIXData fd = new FIXData();
		// FIXData must have a public String[] field named after the message class, otherwise
		// NoSuchFieldException leaves the constructor.
		String[] names = (String[]) fd.getClass().getField(Name).get(fd);

		for (int i = 0; i < names.length; i++) {
			fieldName = names[i];
			try {
				String fieldClassName = cls.getField(names[i]).getType().getName();
				// Array-typed fields are skipped entirely in the body.
				if (cls.getField(names[i]).getType().isArray() == false) {
					int id = FieldMap.getField(fieldName, 5);
					Object value = cls.getField(names[i]).get(msg);
					boolean required = isRequired(id, Name);
					try {
						// A field is kept if it is a non-empty String, an int other than -2 or 0,
						// a double other than -2.0 or 0.0, or required; a null String value throws
						// here before required is checked, and the catch below drops that field.
						if (((fieldClassName.endsWith("String") && !value.equals(""))
							|| (fieldClassName.equals("int") && !(value.equals(Integer.valueOf("-2")) ||value.equals(Integer.valueOf("0"))) ) || required)
							|| ((fieldClassName.equals("double") && !(value.equals(Double.valueOf("-2.0")) || value.equals(Double.valueOf("0.0"))) ) || required)) {
							if (fieldName.equals("NoMiscFees")) {
								System.out.println("fieldName = " + fieldName);
							}
							tags.addElement(new TagDescriptor(id, fieldName, value));
							// The summary follows the order of the body field list, not the order
							// of fd.Message.
							for (int ii = 0; ii < fd.Message.length; ii++) {
								if (fd.Message[ii].equals(names[i])) {
									String tmp = getValue(names[i]).toString();
									briefMsg = briefMsg + tmp + " ";
									break;
								}
							}
						}
					}
					catch (NullPointerException ee) {
					}
				}

			}
			catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	public MessageDescriptor() {
		Name = "Error";
	}

	private void headerDescriptor(Header msg)
		throws NoSuchFieldException, InstantiationException, ClassNotFoundException, IllegalAccessException {

		String fieldName = "";
		FIXData fd = new FIXData();
		String[] names = (String[]) fd.getClass().getField("Header").get(fd);

		for (int i = 0; i < names.length; i++) {
			fieldName = names[i];

			try {
				String fieldClassName = msg.getClass().getField(names[i]).getType().getName();

				int id = FieldMap.getField(fieldName, 5);
				Object value = msg.getClass().getField(names[i]).get(msg);
				boolean required = isRequired(id, "Header");
				try {
					if (((fieldClassName.endsWith("String") && !value.equals(""))
						|| (fieldClassName.equals("int") && !(value.equals(Integer.valueOf("-2")) || value.equals(Integer.valueOf("0"))))
						|| required)
						|| ((fieldClassName.equals("double") && !(value.equals(Double.valueOf("-2.0")) || value.equals(Double.valueOf("0.0")))) || required)) {
						// For sent messages the sequence number is left out of the header entries.
						if (fieldName.equals("MsgSeqNum") && direction.equals("Sent")) {
						}
						else {
							headerTags.addElement(new TagDescriptor(id, fieldName, value));
						}
					}
				}
				catch (NullPointerException ee) {
				}

			}
			catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isRequired(int fieldID, String className)
		throws NoSuchFieldException, IllegalAccessException, InstantiationException, ClassNotFoundException {

		// A message named "Reject" marks every field required; otherwise a field id of zero or
		// less is never required.
		if (fieldID > 0 && !Name.equals("Reject")) {
			Class cls = null;
			Object obj;
			int[] required = null;

			// className must name a class in com.dalnelin.coppelia with a no-argument constructor
			// and a public int[] field "required".
			cls = Class.forName("com.dalnelin.coppelia." + className);
			obj = cls.newInstance();
			required = (int[]) cls.getField("required").get(obj);

			for (int i = 0; i < required.length; i++) {
				if (fieldID == required[i])
					return true;
			}
			return false;
		}
		else {
			if (Name.equals("Reject"))
				return true;

			return false;

		}
	}

	public Object getValue(String name) {
		for (int i = 0; i < headerTags.size(); i++) {
			TagDescriptor td = (TagDescriptor)headerTags.elementAt(i);
			if (td.Name.equals(name)) {
				// Prefers the FIXData description of a value and falls back to the raw value; the
				// method returns "" when the name is in neither list.
				if (td.Description.equals(""))
					return td.Value;
				return td.Description;
			}
		}

		for (int i = 0; i < tags.size(); i++) {
			TagDescriptor td = (TagDescriptor)tags.elementAt(i);
			if (td.Name.equals(name)) {
				if (td.Description.equals(""))
					return td.Value;
				return td.Description;
			}
		}

		return "";
	}

	/**
	 * Returns the raw stored value, or null when the name is absent.
	 */
	public Object getRealValue(String name) {
		for (int i = 0; i < headerTags.size(); i++) {
			TagDescriptor td = (TagDescriptor)headerTags.elementAt(i);
			if (td.Name.equals(name)) {
				return td.Value;
			}
		}

		for (int i = 0; i < tags.size(); i++) {
			TagDescriptor td = (TagDescriptor)tags.elementAt(i);
			if (td.Name.equals(name)) {
				return td.Value;
			}
		}

		return null;
	}
	
	public String getStringValue(String name) {
		// The typed getters cast the raw value, so asking for the wrong type throws
		// ClassCastException; missing names give "", 0 or 0.0.
		String str = (String)getRealValue(name);
		if (str == null) {
			return "";
		}
		return str;
	}

	public int getIntValue(String name) {
		Integer integer = (Integer)getRealValue(name);
		if (integer == null) {
			return 0;
		}
		return integer.intValue();
	}
	
	public double getDoubleValue(String name) {
		Double d = (Double)getRealValue(name);
		if (d == null) {
			return 0;
		}
		return d.doubleValue();
	}


}
