// Stand-in for the maker's javatoolkit library (not available): a FIX field, named by its tag.
package com.dalnelin.javatoolkit.message;

import java.io.Serializable;

public class Attribute implements Serializable {
	private final int id_;
	private final String name_;

	public Attribute(int id, String name) {
		id_ = id;
		name_ = name;
	}

	public int getId() {
		return id_;
	}

	public String getName() {
		return name_;
	}

	public boolean equals(Object o) {
		return o instanceof Attribute && ((Attribute) o).id_ == id_;
	}

	public int hashCode() {
		return id_;
	}

	public String toString() {
		return name_;
	}
}
