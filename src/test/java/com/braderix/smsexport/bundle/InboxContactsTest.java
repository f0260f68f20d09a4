/*
 * Reads the inbox through InboxContacts after TestSupport.fillPhone and checks how it is grouped.
 * There is one Contact per phone number, named from the contacts or, when none matches, by the
 * number itself. Each contact's messages are in date order, oldest first.
 */
package com.braderix.smsexport.bundle;

import static org.junit.Assert.assertEquals;

import com.braderix.smsexport.bundle.entity.Contact;
import com.braderix.smsexport.bundle.entity.SMS;
import com.braderix.smsexport.bundle.util.InboxContacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InboxContactsTest {

	@Test
	public void inboxGroupsMessagesByContactOldestFirst() {
		TestSupport.fillPhone();

		List<Contact> contacts = new InboxContacts(RuntimeEnvironment.getApplication())
				.getAllContact(InboxContacts.uriStrInbox);

		assertEquals(3, contacts.size());
		// The order of the contacts is not asserted, so each one is matched by its phone number.
		for (Contact contact : contacts) {
			List<SMS> messages = contact.getListSMS();
			if (contact.getPhoneNumber().equals("5550101")) {
				assertEquals("Alice Smith", contact.getContactName());
				assertEquals(2, messages.size());
				assertEquals("Are we still meeting tomorrow?", messages.get(0).getSmscontent());
				assertEquals("See you there", messages.get(1).getSmscontent());
			} else if (contact.getPhoneNumber().equals("5550102")) {
				assertEquals("Bob Jones", contact.getContactName());
				assertEquals("Your parcel has arrived.", messages.get(0).getSmscontent());
			} else {
				// A number with no contact entry keeps the number as its name.
				assertEquals("5550199", contact.getContactName());
				assertEquals("Your code is 4821.", messages.get(0).getSmscontent());
			}
		}
	}
}
