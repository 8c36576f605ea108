// Stand-in for the maker's Appia FIX engine API (not available): a type only, the simulator never fills it.
package com.dalnelin.appia.middleware;

public class SessionInfo {
}
