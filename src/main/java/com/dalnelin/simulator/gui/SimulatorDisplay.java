/*
 * Creates the simulator window at 1025 by 600, shows it, and puts the given version text in its
 * title.
 */
package com.dalnelin.simulator.gui;

public class SimulatorDisplay
{
	public static void init(String titleText)
	{
		SimulatorDisplayFrame frame = new SimulatorDisplayFrame();
		frame.setSize(1025, 600);
		frame.setVisible(true);
		frame.setTitle("Simulator Version " + titleText);
	}
}
