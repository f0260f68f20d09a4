/*
 * Holds one sender account and one receiver address, together with the table and column names of
 * DBAdapter's profile table. The three-argument constructor sets id to 0, and setId is the only
 * setter.
 */
package com.braderix.smsexport.bundle.entity;

/**
 * The sender account and receiver that DBAdapter keeps in its one-row profile table.
 */
public class CompanyProfile {
	public static final String FIELD_TABLE_NAME = "companyprofile";
	public static final String FIELD_ID = "id";
	public static final String FIELD_SENDER_EMAIL = "sender_email";
	public static final String FIELD_SENDER_PASSWORD = "sender_password";
	public static final String FIELD_RECEIVER_EMAIL = "receiver_email";

	/**
	 * 0 when the three-argument constructor is used; otherwise the id that was passed in or set
	 * later.
	 */
	private long id;
	private String senderEmail;
	private String senderPassword;
	private String receiverEmail;

	public CompanyProfile(String senderEmail, String senderPassword, String receiverEmail) {
		this(0, senderEmail, senderPassword, receiverEmail);
	}

	public CompanyProfile(long id, String senderEmail, String senderPassword, String receiverEmail) {
		this.id = id;
		this.senderEmail = senderEmail;
		this.senderPassword = senderPassword;
		this.receiverEmail = receiverEmail;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSenderEmail() {
		return senderEmail;
	}

	public String getSenderPassword() {
		return senderPassword;
	}

	public String getReceiverEmail() {
		return receiverEmail;
	}
}
