package com.dalnelin.state.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.fix.FixMessageObject;

import java.util.TimeZone;

import org.junit.Test;

public class StateFrameworkTest {
	@Test
	public void rawFIXFieldsAreFoundByTheirWholeTagAndEncodedInCanonicalOrder() {
		String raw = "8=FIX.4.2\u00019=40\u000135=8\u000156=SIM\u00016=10.5\u000111=A1\u000155=IBM\u000110=123\u0001";
		assertEquals("FIX.4.2", FIXMessage.getTagValue(raw, 8));
		assertEquals("10.5", FIXMessage.getTagValue(raw, 6));
		String fix = FIXMessage.createFromRawFIX(raw).toFIX();
		assertTrue(fix, fix.startsWith("8=FIX.4.2\u00019=40\u000135=8\u0001"));
		assertTrue(fix, fix.endsWith("\u000110=123\u0001"));
	}

	@Test
	public void utcTimeOnlyIsUTCWhateverTheDefaultZone() {
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
			assertEquals("00:00:00", FIXProtocol.makeUTCTimeOnly(0));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void pendingWorkAndIDMappingsStayConsistent() throws Exception {
		FixMessageObject order = new FixMessageObject();
		order.setMessageType(FixConstants.Order);
		order.getMessageData().setValue(FixConstants.BeginString, "FIX.4.2");
		order.getMessageData().setValue(FixConstants.TargetCompID, "SIM[S1]");
		order.getMessageData().setValue(FixConstants.ClOrdID, "C1");
		OrderStateManagerSessionImpl osm = new OrderStateManagerSessionImpl(null);
		OrderStateDetails details = osm.addOrder(order, "O1");

		// taking from an empty queue leaves it empty
		assertNull(details.getNextChange());
		details.addPendingWork(OrderStateChange.createEmptyChange(OrderStateChange.EXECUTION, order));
		assertEquals(1, details.pendingWorkSize());

		// removing the order removes its ClOrdID mappings
		osm.addIDMapping("S1", "C1", "O1");
		osm.addIDMapping("S1", "C2", "O1");
		osm.removeOrderState("S1", "O1");
		assertNull(osm.getOrderID("S1", "C1"));
		assertNull(osm.getOrderID("S1", "C2"));
	}
}
