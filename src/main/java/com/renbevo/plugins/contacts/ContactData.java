/*
 * A mutable record of one contact: id, display name, phone number, e-mail and a checked flag, all
 * set by the constructor, with toString yielding only the display name.
 */
package com.renbevo.plugins.contacts;

public class ContactData {
	public String id;
	public String displayName;
	public String phoneNumber;
	public String email;
	public boolean checked;

	public ContactData(String id, String displayName, String phoneNumber, String email, boolean checked) {
		this.id = id;
		this.displayName = displayName;
		this.phoneNumber = phoneNumber;
		this.email = email;
		this.checked = checked;
	}

	// ArrayAdapter's filter matches on this
	@Override
	public String toString() {
		return displayName;
	}
}
