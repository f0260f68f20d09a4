package com.braderix.smsexport.bundle.util;

import static org.junit.Assert.assertEquals;

import com.braderix.smsexport.bundle.entity.Contact;
import com.braderix.smsexport.bundle.entity.SMS;
import com.braderix.smsexport.bundle.stubs.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InboxContactsTest {

	@Test
	public void inboxGroupsMessagesByContactOldestFirst() {
		Phone.install();
		Phone.addContact("Alice Smith", "5550101");
		Phone.addContact("Bob Jones", "5550102");
		Phone.addSms("5550101", 1, 3000, "third");
		Phone.addSms("5550101", 1, 1000, "first");
		Phone.addSms("5550102", 1, 2000, "from bob");
		Phone.addSms("5550199", 1, 4000, "unknown");
		Phone.addSms("5550101", 2, 5000, "sent, not in the inbox");

		List<Contact> contacts = new InboxContacts(RuntimeEnvironment.getApplication())
				.getAllContact(InboxContacts.uriStrInbox);

		assertEquals(3, contacts.size());
		for (Contact contact : contacts) {
			List<SMS> messages = contact.getListSMS();
			if (contact.getPhoneNumber().equals("5550101")) {
				assertEquals("Alice Smith", contact.getContactName());
				assertEquals(2, messages.size());
				assertEquals("first", messages.get(0).getSmscontent());
				assertEquals("third", messages.get(1).getSmscontent());
			} else if (contact.getPhoneNumber().equals("5550102")) {
				assertEquals("Bob Jones", contact.getContactName());
				assertEquals("from bob", messages.get(0).getSmscontent());
			} else {
				assertEquals("5550199", contact.getContactName());
				assertEquals("unknown", messages.get(0).getSmscontent());
			}
		}
	}
}
