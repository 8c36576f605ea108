/*
 * Keeps a simulated price table of symbol and price rows and serves quotes from it. Each getPrice
 * call returns the stored price and then moves it by a small random step, so repeated calls form a
 * random walk. The suggest methods overwrite a symbol's price, and suggestLimitPrice first rounds
 * it to a tick and shifts it by noise toward the order side. Any symbol that is not yet in the
 * table is appended by growing the array.
 */
package com.dalnelin.simulator.sell;

public class Price {
	/**
	 * Each row is {String symbol, Double price}. getPrice casts column 1 to Double, so every
	 * stored price must stay a Double. Lookups scan the rows in order and the first match wins.
	 */
	public Object Prices[][] = {
		{ "CPQ",  new Double(34)},
		{ "G",    new Double(44)},
		{ "MO",   new Double(44)},
		{ "CBS",  new Double(27)},
		{ "CNC",  new Double(35)},
		{ "TRV",  new Double(54)},
		{ "MAS",  new Double(28)},
		{ "CD",   new Double(14)},
		{ "TBR",  new Double(80)},
		{ "D",    new Double(1 )},
		{ "SPY",  new Double(108)},
		{ "VIA",  new Double(56)},
		{ "FAX",  new Double(6)},
		{ "MMG",  new Double(5 )},
		{ "FRX",  new Double(42)},
		{ "DIA",  new Double(5 )},
		{ "NBR",  new Double(13)},
		{ "PLC",  new Double(6 )},
		{ "RYO",  new Double(0 )},
		{ "MHR",  new Double(3 )},
		{ "DELL",  new Double(128 )},
		{ "FORE",  new Double(18)},
		{ "INTC",  new Double(83)},
		{ "MSFT",  new Double(112)},
		{ "CSCO",  new Double(103)},
		{ "AMAT",  new Double(29)},
		{ "WCOM",  new Double(52)},
		{ "ABTX",  new Double(11)},
		{ "ASND",  new Double(43)},
		{ "WAMU",  new Double(32)},
		{ "IBM",  new Double(130 )},
		{ "SGI",  new Double(11 )},
		{ "HWP",  new Double(54)},  
		{ "LU",   new Double(87 )},
		{ "BA",   new Double(35 )},
		{ "SUNW",   new Double(46 )},
		{ "AAPL",   new Double(40 )},
		{ "ORCL",   new Double(23 )},
		{ "DIS",   new Double(33 )},
		{ "TXN",   new Double(56 )},
		{ "GE",    new Double(90 )},
		{ "ETN",   new Double(60 )},
		{ "DE",    new Double(35 )},
		{ "MOT",   new Double(50 )},
		{ "SLB",   new Double(51 )},
		{ "CMB",   new Double(64 )},
		{ "AN",    new Double(49 )},
		{ "PSFT",  new Double(30 )},
		{ "T",     new Double(56 )},
		{ "ADVS",  new Double(35 )},
		{ "IOM",   new Double(4 )},
		{ "MC",    new Double(137 )},
	};

	public Price() {
	}
	
	public synchronized double getPrice(String symbol) {
		double price;
		double noise;
		// short symbols move in sixteenths, longer ones in sixty-fourths
		if ( symbol.length() < 4 ) {
			// floor(random*15) is 0..14, so the noise runs from -7/16 to +7/16.
			noise = (7-Math.floor(Math.random()*15))/16;
		} else {
			// floor(random*193) is 0..192, so the noise runs from -96/64 to +96/64, which is ±1.5.
			noise = (96-Math.floor(Math.random()*193))/64;
		}
		for ( int i = 0 ; i < Prices.length ; i++ ) {
			if ( Prices[i][0].toString().equals( symbol ) ) {
				price = ((Double)Prices[i][1]).doubleValue();
				// The next stored price is made non-negative by abs, but the caller gets the value
				// from before this step.
				Prices[i][1] = new Double(Math.abs(price+noise));
				return price;
			}
		}
		// For an unknown symbol the base of 100 or 20 is returned, while base minus noise is
		// stored for the next call; with noise 3/16 that stores 99.8125.
		if ( symbol.length() < 4 ) {
			addPrice( symbol, 100-noise);
			return 100;
		} else {
			addPrice( symbol, 20-noise);
			return 20;
		}
	}

	public void suggestPrice(String symbol, double price) {
		for ( int i = 0 ; i < Prices.length ; i++ ) {
			if ( Prices[i][0].toString().equals( symbol ) ) {
				Prices[i][1] = new Double(price);
				return;
			}
		}
		addPrice( symbol, price );
	}
	
	public synchronized void suggestLimitPrice(String symbol, double price, String side) {
		double cents;
		double noise;
		if ( symbol.length() < 4 ) {
			// Rounds to the nearest sixteenth: 10.03*16 = 160.48, which rounds to 160, giving
			// 10.0.
			cents = (double)Math.round(price*16)/16;
			noise = Math.floor(Math.random()*8)/16;
			// Noise is dropped when subtracting it would go below zero, or when the price is zero.
			if ((cents-noise)<0) noise = 0;
			if (cents==0) noise = 0;
		} else {
			cents = (double)Math.round(price*64)/64;
			noise = Math.floor(Math.random()*97)/64;
			if ((cents-noise)<0) noise = 0;
			if (cents==0) noise = 0;
		}
		// Side "1" lowers the price by the noise and any other side raises it; with cents 10 and
		// noise 3/16, side "1" stores 9.8125.
		if ( side.equals("1")) {
			suggestPrice( symbol, cents-noise );
		} else {
			suggestPrice( symbol, cents+noise );
		}
	}
	
	private void addPrice( String symbol, double price ) {
		
		// Copies the row references into an array one longer and appends the new row, so each new
		// symbol costs a full copy.
		Object newPrices[][] = new Object[Prices.length+1][2];
		for ( int i = 0 ; i < Prices.length ; i++ ) {
			newPrices[i][0] = Prices[i][0];
			newPrices[i][1] = Prices[i][1];
		}
		newPrices[Prices.length][0] = symbol;
		newPrices[Prices.length][1] = new Double(price);
		Prices = newPrices;
		 
	}
}
