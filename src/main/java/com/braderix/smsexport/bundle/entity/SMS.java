/*
 * Plain holder for one message's id, contact name, phone number, date, body and box type, plus a
 * selected flag. Every field except the flag is fixed at construction. The six-argument
 * constructor starts the message unselected, and setSelected is the only way to change the flag
 * afterwards.
 */
package com.braderix.smsexport.bundle.entity;

import java.util.Date;

/**
 * One message as read from the SMS provider; type 1 is the inbox and 2 the sent box. The
 * selected flag marks it for export.
 */
public class SMS {
	private long id;
	private String fullname;
	private String phone;
	private Date smsdate;
	private String smscontent;
	private int type;
	/**
	 * The only field with a setter; the six-argument constructor sets it to false.
	 */
	private boolean isSelected;

	public SMS(long id, String fullname, String phone, Date smsdate,
			String smscontent, int type) {
		this(id, fullname, phone, smsdate, smscontent, type, false);
	}

	public SMS(long id, String fullname, String phone, Date smsdate,
			String smscontent, int type, boolean isSelected) {
		this.id = id;
		this.fullname = fullname;
		this.phone = phone;
		this.smsdate = smsdate;
		this.smscontent = smscontent;
		this.type = type;
		this.isSelected = isSelected;
	}

	public long getId() {
		return id;
	}

	public String getFullname() {
		return fullname;
	}

	public String getPhone() {
		return phone;
	}

	public Date getSmsdate() {
		return smsdate;
	}

	public String getSmscontent() {
		return smscontent;
	}

	public int getType() {
		return type;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
