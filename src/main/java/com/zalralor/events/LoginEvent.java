package com.zalralor.events;

/**
 * The outcome a login dialog hands to its listener.
 */
public class LoginEvent {
	public int		state;
	public String	arg1;
}
