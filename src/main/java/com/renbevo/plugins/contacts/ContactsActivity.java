/*
 * Lets the user pick device contacts to invite and reports the outcome to ContactsPlugin. onCreate
 * reads the CHECK_ALL extra, binds the views, starts a background query of phone and e-mail rows,
 * then wires the listeners. The background task adds rows to a shared buffer, and UI-thread
 * runnables flush that buffer into ContactAdapter in batches, setting each entry's checked flag
 * from allSelected. Send builds one SMS intent and one e-mail chooser from the checked entries.
 * Cancel, Send and the empty-result path each call ContactsPlugin.instance().onActivityResult
 * directly and then finish.
 */
package com.renbevo.plugins.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltano.slots.android.free.R;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactsActivity extends Activity 
{
	/**
	 * Created lazily on the UI thread by the first row's runnable, so it stays null until the
	 * query returns at least one row; the filter listener checks for this.
	 */
	ContactAdapter contactsAdapter = null;
	Button cancelButton, sendButton, selectAllButton;
	public TextView rewardAmount;
	TextView inviteMessageText;
	EditText filterText;
	ListView contactsListView;
	/**
	 * Initial checked state for every loaded entry: addBuffer reapplies it to each batch, and
	 * Select All sets every entry to its negation.
	 */
	public boolean allSelected = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.contacts);
		
		// Without the extra, allSelected keeps its false default.
		if(getIntent().hasExtra(ContactsPlugin.CHECK_ALL))
		{
			allSelected = getIntent().getBooleanExtra(ContactsPlugin.CHECK_ALL, allSelected);
		}
		
		initUI();
				
		// setUI only registers listeners, so the query may still be running when they are
		// attached; the adapter they read is created later by the task's UI-thread runnables.
		showContacts();
		
		setUI();
	}

	private void initUI() 
	{
		contactsListView = (ListView)findViewById(R.id.contactsListView);
		
		cancelButton = (Button)findViewById(R.id.cancelButton);
		sendButton = (Button)findViewById(R.id.sendButton);
		selectAllButton = (Button)findViewById(R.id.selectAllButton);
		
		rewardAmount = (TextView)findViewById(R.id.rewardAmount);
		inviteMessageText = (TextView)findViewById(R.id.inviteMessageText);
		filterText = (EditText)findViewById(R.id.filterText);
	}

	private void setUI() 
	{
		inviteMessageText.setText(ContactsPlugin.INVITE_MESSAGE);
		
		contactsListView.setClickable(true);
		contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) 
			{
				Log.i("ContactsPlugin", "ON ITEM CLICKED! " + pos);
				// Toggles the entry's checked flag in place and redraws the list to show the new
				// state.
				ContactData contact = contactsAdapter.getItem(pos);
				contact.checked = !contact.checked;
				contactsAdapter.notifyDataSetChanged();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Passing null data means ContactsPlugin.onActivityResult sends nothing to Unity
				// for a cancel.
				ContactsPlugin.instance().onActivityResult(ContactsPlugin.contactsActivityRequestCode, Activity.RESULT_CANCELED, null);
				finish();
			}
		});
		
		sendButton.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				int smsInvitedAmount = 0;
				int emailInvitedAmount = 0;
				ArrayList<ContactData> resultList = contactsAdapter.items;
				Iterator<ContactData> iterResultList = resultList.iterator();
				SmsManager.getDefault();
				ArrayList<String> smsList = new ArrayList<String>();
				ArrayList<String> emailsList = new ArrayList<String>();
				
				while(iterResultList.hasNext())
				{
					ContactData contact = iterResultList.next();
					
					if(contact.checked)
					{
						// A contact with a phone number is invited by SMS, otherwise by e-mail
						if(!contact.phoneNumber.isEmpty())
						{
							smsList.add(contact.phoneNumber);
							
							smsInvitedAmount++;
						}
						
						else if(!contact.email.isEmpty())
						{
							emailsList.add(contact.email);			
							
							emailInvitedAmount++;
						}
					}
				}
				
				// Numbers are joined with semicolons into one address extra, e.g. "555" and "666"
				// become "555;666", so a single messaging screen opens for all recipients with
				// SMS_MESSAGE as its body.
				if(!smsList.isEmpty())
				{			
					 Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
			    	 String[] numbers = smsList.toArray(new String[smsList.size()]);
	    			 // The isEmpty check above guarantees numbers[0] exists.
	    			 StringBuilder sb = new StringBuilder (numbers[0]);

	    			 for (int i = 1; i < numbers.length; i++)
	    			 {
	    			     sb.append (";");
	    			     sb.append(numbers[i]);
	    			 }
	    			 String numbersStr = sb.toString();
	    			 	    			 
	    			 Log.i("ContactsPlugin", numbersStr);
	    			 smsIntent.putExtra("sms_body", ContactsPlugin.SMS_MESSAGE); 
	    			 smsIntent.putExtra("address", numbersStr);
	    			 smsIntent.setType("vnd.android-dir/mms-sms");
	    			 startActivity(smsIntent);
				}

				// All e-mail recipients go into one EXTRA_EMAIL array; the message/rfc822 type and
				// the chooser let the user pick a mail app.
				if(!emailsList.isEmpty())
				{	    			 
	    			 Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    			 String[] emails = emailsList.toArray(new String[emailsList.size()]);
	    			 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
	    			 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ContactsPlugin.EMAIL_SUBJECT);
	    			 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, ContactsPlugin.EMAIL_BODY);
	    			 emailIntent.setType("message/rfc822");
	    			 startActivity(Intent.createChooser(emailIntent, "Choose your email client:"));
				}
				
				// The counts reflect checked entries, not confirmed sends: they are computed
				// before either intent is handled and are returned immediately. If no entry is
				// checked, both counts are 0 with NO_CONTACTS false.
				Intent returnData = new Intent();
				returnData.putExtra(ContactsPlugin.SMS_INVITED_COUNT, smsInvitedAmount);
				returnData.putExtra(ContactsPlugin.EMAIL_INVITED_COUNT, emailInvitedAmount);
				returnData.putExtra(ContactsPlugin.NO_CONTACTS, false);
				
				ContactsPlugin.instance().onActivityResult(ContactsPlugin.contactsActivityRequestCode, Activity.RESULT_OK, returnData);
				
				finish();
			}
		});
		
		// Only the label is set from the initial state.
		if(allSelected)
		{
			selectAllButton.setText("Unselect All");
		}
		
		selectAllButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				ArrayList<ContactData> contacts = contactsAdapter.items;
				Iterator<ContactData> contactsIter = contacts.iterator();
				
				while(contactsIter.hasNext())
				{
					ContactData contact = contactsIter.next();
					// Sets every entry to the opposite of allSelected; e.g. with allSelected
					// false, each click checks all entries.
					contact.checked = !allSelected;
				}
				
				contactsAdapter.notifyDataSetChanged();
			}
		});
		
		filterText.addTextChangedListener(new TextWatcher() 
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Text can change before the first row has created the adapter.
				if(contactsAdapter != null)
				{
					Log.i("ContactsPlugin", s.toString());
		            // The text is lowercased before filtering; how entries are matched is decided
		            // by ContactAdapter's filter.
		            contactsAdapter.getFilter().filter(s.toString().toLowerCase());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) 
			{
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
			}
        });
	}
	
	private void showContacts()
	{		
		AsyncTask<Object, Integer, Object> showContacts = (new AsyncTask<Object, Integer, Object>() 
		{
			@Override
			protected Object doInBackground(Object... params) 
			{
				Uri uri = ContactsContract.Data.CONTENT_URI;
				// Queries the Data table, where each phone number or e-mail address is its own
				// row, so a contact with two numbers yields two entries.
				String[] projection = new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, Phone.MIMETYPE, Phone.DATA1 };
				String selection = Phone.MIMETYPE+"=? OR " + Phone.MIMETYPE+"=?";
                String[] selectionArgs = new String[] {Email.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE};
                // LIMIT 200 is appended to the sort clause, capping the result at 200 rows ordered
                // by display name.
                String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC LIMIT 200";
                ContentResolver contentResolver = getContentResolver();
                Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
                final ArrayList<ContactData> bufferContacts = new ArrayList<ContactData>();
                Integer contactCount = 0;

                Log.i("ContactsPlugin", "Count: " + cursor.getCount());
                
                if (cursor.moveToFirst()) 
                {
                    while (!cursor.isAfterLast()) 
                    {
                    	 // In the Data table this _ID is the data row's ID, stored as a string.
                    	 String id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID) ) + "";
                         String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                         String mimetype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                         String phoneNumber = "";
                         String email = "";
                         String emailString = "email";
                         
                         // A MIME type containing "email" selects the e-mail column; any other row
                         // is read as a phone number, since the selection admits only those two
                         // types. The unused field stays empty, and Send relies on that to choose
                         // SMS or e-mail.
                         if(mimetype.toLowerCase().contains(emailString.toLowerCase()))
                         {
                        	 email = cursor.getString(cursor.getColumnIndex(Email.DATA1));
                         }
                         
                         else
                         {
                        	 phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.DATA1));
                         }

                         contactCount++;
                         Log.i("ContactsPlugin", "Count: " + contactCount + "");
                         final ContactData contactData = new ContactData(id, displayName, phoneNumber, email, allSelected);
                         // Locking on the activity matches the synchronized addBuffer, so adding a
                         // row here and flushing the buffer on the UI thread never interleave.
                         synchronized (ContactsActivity.this) { bufferContacts.add(contactData); }
                         
                         // One runnable is posted per row. Each runs on the UI thread and flushes
                         // only when at least ten rows are buffered, so a batch can exceed ten if
                         // rows pile up before it runs.
                         runOnUiThread(new Runnable() 
                         {	
                         	@Override
         					public void run() 
         					{	                            		
                         		if (contactsAdapter == null) 
         						{
         							ArrayList<ContactData> contacts = new ArrayList<ContactData>();
         							contactsAdapter = new ContactAdapter(ContactsActivity.this, contacts);
         							contactsListView.setAdapter(contactsAdapter);
         						}
                         		
                         		// Contacts are handed to the adapter in batches of ten
                         		if(bufferContacts.size() >= 10)
                         		{
                         			addBuffer(bufferContacts);
                         		}
         					}	
         				});
                         
                         cursor.moveToNext();
                    }
                }
                
                else
                {
                	// With no rows the activity reports NO_CONTACTS and finishes; the final flush
                	// below then finds the buffer empty.
                	Log.i("ContactsPlugin", "0 CONTACTS! RETURN TO UNITY!");
                	
                	Intent returnData = new Intent();
    				returnData.putExtra(ContactsPlugin.SMS_INVITED_COUNT, 0);
    				returnData.putExtra(ContactsPlugin.EMAIL_INVITED_COUNT, 0);
    				returnData.putExtra(ContactsPlugin.NO_CONTACTS, true);
    				
    				ContactsPlugin.instance().onActivityResult(ContactsPlugin.contactsActivityRequestCode, Activity.RESULT_OK, returnData);
    				finish();
                }
                
                cursor.close();	
                
                // Flushes whatever remains below the batch size, e.g. if 23 rows went out as 10
                // and 10, the last 3 are added here. It is posted after all per-row runnables, so
                // it runs last.
                runOnUiThread(new Runnable() 
                {	
                	@Override
					public void run() 
					{
                		if(bufferContacts.size() > 0)
                 		{
                 			addBuffer(bufferContacts);
                 		}
                	}	
                });
                				
				return null;
			}
		});
		
		startTask(showContacts);
	}
	
	/**
	 * Overwrites each buffered entry's checked flag with allSelected, appends the batch to the
	 * adapter, redraws, then empties the buffer so the next batch starts fresh. Runs on the UI
	 * thread and holds the activity lock shared with the background task.
	 */
	public synchronized void addBuffer(ArrayList<ContactData> buffer)
	{
		for(int i = 0; i < buffer.size(); i++)
		{
			ContactData data = buffer.get(i);
			data.checked = allSelected;
			buffer.set(i, data);
		}
		
		contactsAdapter.addAll(buffer);
		contactsAdapter.notifyDataSetChanged();
		buffer.clear();
	}
	
	private void startTask(AsyncTask asyncTask, Object... params) 
	{
		asyncTask.execute(params);
	}
}
