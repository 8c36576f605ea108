/*
 * Declares an empty class that holds no state or behaviour.
 */
package com.dalnelin.simulator.servlet;

public class SimulatorSession {
}
