/*
 * Holds two public int fields, value and pos, with no behaviour.
 */
package com.braderix.smsexport.bundle;

class ValueSet {
	public int value;
	public int pos;
}
