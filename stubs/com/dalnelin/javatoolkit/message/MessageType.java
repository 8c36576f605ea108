// Stand-in for the maker's javatoolkit library (not available): a message type, named by its FIX MsgType value.
package com.dalnelin.javatoolkit.message;

import java.io.Serializable;

public class MessageType implements Serializable {
	private final String name_;

	public MessageType(String name) {
		name_ = name;
	}

	public String getName() {
		return name_;
	}

	public boolean equals(Object o) {
		return o instanceof MessageType && ((MessageType) o).name_.equals(name_);
	}

	public int hashCode() {
		return name_.hashCode();
	}

	public String toString() {
		return name_;
	}
}
