/*
 * Acts as a simulated exchange: inbound FIX new-order messages with a price become limit orders in
 * a per-symbol book, while orders of type "1" or without a price are rejected at once. After each
 * add, the module publishes an incremental market-data refresh on a remote feed and then asks the
 * book to check for a match. Because the module is the book's match listener, matches come back
 * through fireOrderMatch, which sends both execution reports and more market data. Feed requests
 * are answered from the current book contents.
 */
package com.dalnelin.simulator.module.ecn;

import com.dalnelin.javatoolkit.fix.FixConstants;
import com.dalnelin.javatoolkit.message.MessageObject;
import com.dalnelin.simulator.deployment.ModuleConfig;
import com.dalnelin.simulator.module.AbstractModule;
import com.dalnelin.simulator.module.ModuleContainer;
import com.dalnelin.simulator.module.ModuleOrderStateManager;
import com.dalnelin.simulator.module.ecn.feed.MarketDataMessage;
import com.dalnelin.simulator.module.ecn.feed.MarketDataRequestListener;
import com.dalnelin.simulator.module.ecn.feed.RemoteMarketDataFeedFactory;
import com.dalnelin.simulator.module.ecn.gui.BookViewer;
import com.dalnelin.simulator.utils.BlockingQueue;
import com.dalnelin.simulator.utils.Debug;
import com.dalnelin.state.framework.FIXProtocol;
import com.dalnelin.state.framework.OrderStateDetails;

public class ECNModule extends AbstractModule implements OrderMatchListener, MarketDataRequestListener {
    private CentralLimitOrderBook book_;
    private ModuleOrderStateManager osm_;
    private RemoteMarketDataFeedFactory feed_;

    {
        name_ = "ECNModule";
    }

    /**
     * This must run before any inbound message arrives, since it creates the book, takes the order
     * state manager and opens the feed that receiveInboundMessage uses.
     */
    protected void initialize(ModuleConfig mc) throws Exception {
        book_ = new CentralLimitOrderBook(this);
        osm_ = ModuleContainer.getOrderStateManager();

        // If rmiPort is missing or not an integer, 1098 is used and written back into the
        // configuration so that it shows the port in use.
        int port = 1098;
        try {
            port = Integer.parseInt(mc.getParameter("rmiPort"));
        } catch (Exception ex) {
            mc.setParameter("rmiPort", String.valueOf(port));
        }

        // Only a case-insensitive "on" turns the viewer on; any failure reading gui leaves it off
        // and stores "off" in the configuration.
        boolean useGUI = false;
        try {
            if (mc.getParameter("gui").equalsIgnoreCase("on"))
                useGUI = true;
        } catch (Exception ex) {
            mc.setParameter("gui", "off");
        }

        Debug.logDebugInfo("initializing MarketDataFeedFactory at port " + port, name_ + "-" + id_);

        // The feed and the viewer both connect to localhost on the same port under the same
        // name-id label. Registering this module as request listener routes subscribers' requests
        // to onMarketDataRequest.
        feed_ = RemoteMarketDataFeedFactory.createInstance("localhost", port, name_ + "-" + id_);
        feed_.setRequestListener(this);

        if (useGUI) {
            Debug.logDebugInfo("initializing BookViewer", name_ + "-" + id_);

            new BookViewer("localhost", port, name_ + "-" + id_, null);
        }
    }

    protected void setModuleParameter(String name, String value) throws Exception {
    }

    protected void receiveInboundMessage(MessageObject msg) throws Exception {
        String session = msg.getMessageData().getString(FixConstants.TargetCompID);
        // The session is the text between the first '[' and the first ']' of TargetCompID, so
        // "X[S1]" gives "S1"; together with ClOrdID it keys the order state manager. A
        // TargetCompID lacking either bracket makes substring throw.
        session = session.substring(session.indexOf('[') + 1, session.indexOf(']'));

        // EXTRACT DATA
        if (msg.getMessageType().equals(FixConstants.Order)) {
            // An order counts as a market order when OrdType is "1" or it carries no Price. Its
            // reject report is built by the processor for the message's own FIX version, using the
            // stored order state.
            if (msg.getMessageData().getString(FixConstants.OrdType).equals("1")
                    || msg.getMessageData().getString(FixConstants.Price) == null) {

                Debug.logDebugInfo("rejecting market order", "ECNModule");

                int version = FIXProtocol.getFIXVersion(msg.getMessageData().getString(FixConstants.BeginString));
                ECNMessageProcessor g = ECNMessageProcessorFactory.getMessageProcessor(version);

                OrderStateDetails orderState = osm_.getOrderStateDetails(session,
                        msg.getMessageData().getString(FixConstants.ClOrdID));

                msg = g.generateMarketOrderRejectExecutionReport(msg, orderState);
                ModuleContainer.sendOutboundMessage(msg);

            } else {
                String symbol = msg.getMessageData().getString(FixConstants.Symbol);
                // Side "1" maps to BID, and every other value maps to ASK.
                int side = (msg.getMessageData().getString(FixConstants.Side).equals("1") ? LimitOrderDetails.BID : LimitOrderDetails.ASK);
                double quantity = msg.getMessageData().getDouble(FixConstants.OrderQty);
                double price = msg.getMessageData().getDouble(FixConstants.Price);

                // Book entries carry the order ID kept by the order state manager; the client's
                // ClOrdID is only the lookup key.
                String orderID = osm_.getOrderID(session, msg
                        .getMessageData().getString(FixConstants.ClOrdID));

                // The wall-clock timestamp breaks price ties: the bid chapter's tree ranks orders
                // at equal prices with the earlier one first.
                LimitOrderDetails order = new LimitOrderDetails(orderID,
                        msg,
                        symbol,
                        side,
                        quantity,
                        price,
                        System.currentTimeMillis());

                Debug.logDebugInfo("received order " + order, "ECNModule");

                // GET LIMIT ORDER BOOK
                LimitOrderBook lob = book_.getLimitOrderBook(symbol);
                // A book is made on the first order for a symbol, and each one is wired to this
                // module as its match listener.
                if (lob == null)
                    lob = book_.addSymbol(symbol);

                // ADD THE ORDER TO THE BOOK
                int position = lob.addLimitOrder(order);

                // GENERATE MARKET DATA
                int version = FIXProtocol.getFIXVersion(msg.getMessageData().getString(FixConstants.BeginString));
                ECNMessageProcessor p = ECNMessageProcessorFactory.getMessageProcessor(version);
                // The refresh announcing the new order at its returned position is sent before
                // checkForMatch runs.
                msg = p.generateMarketDataIncrementalRefresh(order, position);

                // SEND MARKET DATA
                feed_.sendMarketDataMessage(new MarketDataMessage(symbol, msg));

                // CHECK FOR MATCH
                lob.checkForMatch(order);

                Debug.logDebugInfo("book\n" + lob.debugContents(), "ECNModule");

                symbol = null;
                lob = null;
                p = null;
            }

        } else if (msg.getMessageType().equals(FixConstants.OrderCancelReplace)) {

        }
    }

    // ***** OrderMatchListener Interface *****

    public void fireOrderMatch(OrderMatchDetails match) {
        // Each side's execution report uses the processor for the FIX version of that side's
        // original message, so the two clients may speak different versions; market data is always
        // built with the FIX42 processor. Any exception is printed and swallowed, so a failure
        // part-way through stops the remaining messages.
        System.err.println("--- match! - " + match);

        try {

            // generate bid execution report
            int version = FIXProtocol.getFIXVersion(match.getBid().getFIXMessage().getMessageData().getString(
                    FixConstants.BeginString));
            ECNMessageProcessor g = ECNMessageProcessorFactory.getMessageProcessor(version);

            MessageObject msg = g.generateMatchExecutionReportForBid(match);
            ModuleContainer.sendOutboundMessage(msg);

            // generate ask execution report
            version = FIXProtocol.getFIXVersion(match.getAsk().getFIXMessage().getMessageData().getString(
                    FixConstants.BeginString));
            g = ECNMessageProcessorFactory.getMessageProcessor(version);

            msg = g.generateMatchExecutionReportForAsk(match);
            ModuleContainer.sendOutboundMessage(msg);

            // generate and send market data
            ECNMessageProcessor p = ECNMessageProcessorFactory.getMessageProcessor(FIXProtocol.FIX42);
            msg = p.generateMarketDataIncrementalRefresh(match);
            // the message data holds no repeating group: the ask entry stands alone, the bid entry follows
            msg.getMessageData().setValue(FixConstants.NoMDEntries, "1");
            feed_.sendMarketDataMessage(new MarketDataMessage(match.getSymbol(), msg));
            msg = p.generateMarketDataIncrementalRefresh(match.getBid(), match.getBidPosition());
            // The second update changes the bid entry at its book position, with MDUpdateAction
            // "1" (change in FIX) and the size left after the fill; for example, a bid of 500
            // matched for 200 shows 300.
            msg.getMessageData().setValue(FixConstants.MDUpdateAction, "1");
            msg.getMessageData().setValue(FixConstants.MDEntrySize, String.valueOf(match.getBid().getQuantity() - match.getQuantity()));
            feed_.sendMarketDataMessage(new MarketDataMessage(match.getSymbol(), msg));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ***** MarketDataRequestListener Interface *****

    public void onMarketDataRequest(MarketDataMessage msg) {

        // A request for a symbol that has no book queues nothing.
        LimitOrderBook lob = book_.getLimitOrderBook(msg.getSymbol());
        if (lob == null)
            return;

        MessageObject fixMsg = null;
        try {
            // FIXME generate for correct FIX message type
            ECNMessageProcessor p = ECNMessageProcessorFactory.getMessageProcessor(FIXProtocol.FIX42);

            // Bids are queued first, then asks, one message per order, into the BlockingQueue
            // carried in the request. Positions are one-based and counted per side, so two bids
            // and one ask give positions 1, 2, then 1. On an exception the stack trace is printed,
            // and messages already queued stay in the queue.
            LimitOrderDetails[] l = lob.getBids();
            for (int i = 0; i < l.length; i++) {
                fixMsg = p.generateMarketDataIncrementalRefresh(l[i], (i + 1));
                ((BlockingQueue) msg.getData()).put(new MarketDataMessage(msg.getSymbol(), fixMsg));
            }

            l = lob.getAsks();
            for (int i = 0; i < l.length; i++) {
                fixMsg = p.generateMarketDataIncrementalRefresh(l[i], (i + 1));
                ((BlockingQueue) msg.getData()).put(new MarketDataMessage(msg.getSymbol(), fixMsg));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            lob = null;
            fixMsg = null;
        }
    }
}
