// Stand-in for the maker's javatoolkit library (not available): the fields of a message, in insertion order.
package com.dalnelin.javatoolkit.message;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MessageData implements Serializable {
	private final LinkedHashMap fields_ = new LinkedHashMap();

	public Object getValue(Attribute a) {
		return fields_.get(a);
	}

	public String getString(Attribute a) {
		Object v = fields_.get(a);
		return v == null ? null : v.toString();
	}

	public double getDouble(Attribute a) {
		return Double.parseDouble(getString(a));
	}

	public float getFloat(Attribute a) {
		return Float.parseFloat(getString(a));
	}

	public int getInt(Attribute a) {
		return (int) Double.parseDouble(getString(a));
	}

	public boolean containsKey(Attribute a) {
		return fields_.containsKey(a);
	}

	public Object remove(Attribute a) {
		return fields_.remove(a);
	}

	public void putAll(MessageData data) {
		fields_.putAll(data.fields_);
	}

	/** Sets the field; a field set to null is removed. */
	public void setValue(Attribute a, Object value) {
		if (value == null)
			fields_.remove(a);
		else
			fields_.put(a, value);
	}

	public Iterator iterator() {
		final Iterator it = fields_.entrySet().iterator();
		return new Iterator() {
			public boolean hasNext() {
				return it.hasNext();
			}

			public Object next() {
				return new Entry((Map.Entry) it.next());
			}

			public void remove() {
				it.remove();
			}
		};
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (Iterator it = fields_.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			sb.append(((Attribute) e.getKey()).getId()).append('=').append(e.getValue()).append('|');
		}
		return sb.toString();
	}

	public static class Entry {
		private final Map.Entry entry_;

		Entry(Map.Entry entry) {
			entry_ = entry;
		}

		public Attribute getAttribute() {
			return (Attribute) entry_.getKey();
		}

		public Object getValue() {
			return entry_.getValue();
		}

		public void setValue(Object value) {
			entry_.setValue(value);
		}
	}
}
