/*
 * Holds one contact: an id, display name, phone number, that contact's SMS list and a selection
 * flag, with accessors and two string forms that differ only in their brackets.
 */
package com.braderix.smsexport.bundle.entity;

import java.util.List;

public class Contact {
	private long id;
	private String contactName;
	private String phoneNumber;
	private List<SMS> listSMS;
	private boolean isSelected;

	public Contact() {

	}

	/**
	 * The id is not set here and stays 0 until setId is called.
	 */
	public Contact(String contactName, String phoneNumber, List<SMS> listSMS,
			boolean isSelected) {
		super();
		this.contactName = contactName;
		this.phoneNumber = phoneNumber;
		this.listSMS = listSMS;
		this.isSelected = isSelected;
	}

	public long getId() {
		return id;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContactName() {
		// With no name stored, the phone number stands in, so toString gives "555<555>" for a
		// contact with phone 555 and no name.
		if (contactName == null) {
			return phoneNumber;
		}
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public List<SMS> getListSMS() {
		return listSMS;
	}

	public void setListSMS(List<SMS> listSMS) {
		this.listSMS = listSMS;
	}

	@Override
	public String toString() {

		return getContactName() + "<" + this.phoneNumber + ">";
	}
	public String toStringForXML(){
		return getContactName() + "(" + this.phoneNumber + ")";
	}
}
