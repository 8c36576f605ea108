// Stand-in for the maker's Coppelia FIX engine library (not available): turns messages into FIX strings and back, field by
// field through their names (FieldMap) and MsgType (MessageMap). Empty strings and zero numbers are left
// out unless the message class lists the tag as required; BodyLength and CheckSum are computed.
package com.dalnelin.coppelia;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FIXFormatter extends AbstractFormatter {
	private static final char SOH = '\u0001';
	private static final String[] HEADER_ORDER = { "SenderCompID", "TargetCompID", "SenderSubID", "TargetSubID",
			"OnBehalfOfCompID", "OnBehalfOfSubID", "DeliverToCompID", "DeliverToSubID", "MsgSeqNum", "SendingTime" };

	public String MessageObject2FIXString(MessageObject msg, int version) {
		StringBuffer body = new StringBuffer();
		body.append("35=").append(msg.header.MsgType).append(SOH);
		try {
			for (int i = 0; i < HEADER_ORDER.length; i++)
				append(body, msg.header, msg.header.getClass().getField(HEADER_ORDER[i]), msg.header.required);
			int[] required = (int[]) msg.getClass().getField("required").get(msg);
			Field[] fields = msg.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++)
				if (!Modifier.isStatic(fields[i].getModifiers()) && Modifier.isPublic(fields[i].getModifiers()))
					append(body, msg, fields[i], required);
		} catch (NoSuchFieldException e) {
			// a plain MessageObject: the header only
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		String begin = msg.header.BeginString.length() > 0 ? msg.header.BeginString
				: "FIX." + version / 100 + "." + version / 10 % 10;
		String head = "8=" + begin + SOH + "9=" + body.length() + SOH;
		int sum = 0;
		String all = head + body;
		for (int i = 0; i < all.length(); i++)
			sum += all.charAt(i);
		String checksum = String.valueOf(sum % 256);
		while (checksum.length() < 3)
			checksum = "0" + checksum;
		return all + "10=" + checksum + SOH;
	}

	private static void append(StringBuffer sb, Object o, Field f, int[] required) throws IllegalAccessException {
		int tag = FieldMap.getField(f.getName(), 0);
		Object value = f.get(o);
		if (tag < 0 || value == null)
			return;
		String text;
		if (value instanceof Double) {
			double d = ((Double) value).doubleValue();
			text = d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
		} else
			text = value.toString();
		boolean unset = text.length() == 0 || (!(value instanceof String) && text.equals("0"));
		if (unset && !contains(required, tag))
			return;
		sb.append(tag).append('=').append(text).append(SOH);
	}

	private static boolean contains(int[] tags, int tag) {
		for (int i = 0; i < tags.length; i++)
			if (tags[i] == tag)
				return true;
		return false;
	}

	public MessageObject FIXString2MessageObject(String fix, int version) {
		try {
			int i = fix.indexOf(SOH + "35=");
			String msgType = i < 0 ? fix.substring(3, fix.indexOf(SOH)) : fix.substring(i + 4, fix.indexOf(SOH, i + 1));
			MessageObject msg = MessageMap.create(msgType);
			String[] pairs = fix.split(String.valueOf(SOH));
			for (int p = 0; p < pairs.length; p++) {
				int eq = pairs[p].indexOf('=');
				String name = eq < 0 ? null : FieldMap.getName(Integer.parseInt(pairs[p].substring(0, eq)));
				if (name == null)
					continue;
				String value = pairs[p].substring(eq + 1);
				Object target = msg;
				Field f = field(msg.getClass(), name);
				if (f == null) {
					target = name.equals("CheckSum") ? (Object) msg.trailer : msg.header;
					f = field(target.getClass(), name);
				}
				if (f == null)
					continue;
				if (f.getType() == int.class)
					f.setInt(target, Integer.parseInt(value));
				else if (f.getType() == double.class)
					f.setDouble(target, Double.parseDouble(value));
				else
					f.set(target, value);
			}
			return msg;
		} catch (Exception e) {
			throw new IllegalArgumentException("not a FIX message: " + fix, e);
		}
	}

	private static Field field(Class c, String name) {
		try {
			Field f = c.getField(name);
			return Modifier.isStatic(f.getModifiers()) ? null : f;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}
