/*
 * Declares a class with no fields or methods of its own, only the default constructor.
 */
package com.dalnelin.state.framework;

public class PendingCancelQueue
{
}
