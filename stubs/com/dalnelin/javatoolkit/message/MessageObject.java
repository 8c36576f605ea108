// Stand-in for the maker's javatoolkit library (not available): a typed message with its fields.
package com.dalnelin.javatoolkit.message;

import java.io.Serializable;

public abstract class MessageObject implements Serializable {
	private MessageType type_;
	private String protocol_;
	private final MessageData data_ = new MessageData();

	public MessageData getMessageData() {
		return data_;
	}

	public MessageType getMessageType() {
		return type_;
	}

	public void setMessageType(MessageType type) {
		type_ = type;
	}

	public String getProtocol() {
		return protocol_;
	}

	public void setProtocol(String protocol) {
		protocol_ = protocol;
	}

	public String toString() {
		return type_ + ": " + data_;
	}
}
