/*
 * Bridges Unity and ContactsActivity. A single lazily created instance stores the invite texts and
 * reward settings in static fields, launches the picker, and turns the picker's outcome into a
 * JSON message for a Unity game object. checkForContacts runs the same 200-row phone and e-mail
 * query as the picker to say whether any such rows exist. The picker reports back by calling
 * onActivityResult on instance() directly, so the request code is a shared constant rather than
 * one passed to startActivityForResult.
 */
package com.renbevo.plugins.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;

import com.renbevo.plugins.UnityPlugin;
import com.unity3d.player.UnityPlayer;

public class ContactsPlugin extends UnityPlugin
{
	/**
	 * Created on the first call to instance(), without locking; ContactsActivity reaches the
	 * plugin only through it.
	 */
	private static ContactsPlugin 	instance;
	/**
	 * These statics are overwritten by each selectContacts call; ContactsActivity reads
	 * INVITE_MESSAGE, SMS_MESSAGE, EMAIL_SUBJECT and EMAIL_BODY from here.
	 */
	public static int REWARD_MULTIPLIER = 1;
	public static int REWARD_MAX = 1000;
	public static String REWARD_TYPE = "Rewards";
	public static String INVITE_MESSAGE = "Invite Friends!";
	public static String SMS_MESSAGE = "SMS Message";
	public static String EMAIL_SUBJECT = "Email Subject";
	public static String EMAIL_BODY = "Email Body";
	public static final String CHECK_ALL = "CHECK_ALL";
	public static final String NO_CONTACTS = "noContacts";
	public static final String SMS_INVITED_COUNT = "smsInvitedCount";
	public static final String EMAIL_INVITED_COUNT = "emailInvitedCount";
	
	private static final String RECEIPT_GAME_OBJECT = "SocialReceipt";
    private static final String RECEIPT_METHOD_NAME = "inviteResult";
    /**
     * Never passed to Android: ContactsActivity supplies it itself when calling onActivityResult,
     * and the check there compares against it.
     */
    public static final int contactsActivityRequestCode = 411411411;
	
	public static ContactsPlugin instance() 
	{
		if ( instance == null ) 
		{
			instance = new ContactsPlugin();
		}
		return instance;
	}
	
	private ContactsPlugin() 
	{
		TAG = "ContactsPlugin";
	}
	
    @Override
	public void onCreate( Activity unityActivity, UnityPlayer unityPlayer ) 
	{
		Log.i(TAG, "ContactsPlugin::onCreate");
		super.onCreate( unityActivity, unityPlayer );
	}
	
	public boolean checkForContacts()
    {
		Log.i(TAG, "ContactsPlugin::checkForContacts");
		
		try
		{  	
			Uri uri = ContactsContract.Data.CONTENT_URI;
			String[] projection = new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, Phone.MIMETYPE, Phone.DATA1 };
			String selection = Phone.MIMETYPE+"=? OR " + Phone.MIMETYPE+"=?";
	        String[] selectionArgs = new String[] {Email.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE};
	        String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC LIMIT 200";
	        Context applicationContext = unityActivity.getApplicationContext();
	        ContentResolver contentResolver = applicationContext.getContentResolver();
	        // Uses the same query as ContactsActivity, so true means at least one phone or e-mail
	        // row exists. A failed query, such as one denied contacts permission, is logged and
	        // reported as false.
	        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
	        
	        Log.i(TAG, "ContactsPlugin::checkForContacts result: " + cursor.getCount());
	        
	        return cursor.getCount() > 0;
		}
		
		catch(Exception e)
		{
			Log.e(TAG, "ContactsPlugin::not able to read contacts from device!");
			return false;
		}
    }
    
    public void selectContacts(boolean checkAll, int rewardMultiplier, int rewardMax, String rewardType, String inviteMessage, String smsMessage, String emailSubject, String emailBody)
    {
    	Log.i(TAG, "ContactsPlugin::selectContacts(" + checkAll + ", " + rewardMultiplier + "," + rewardMax + ", " + rewardType + ", " + smsMessage + ", " + emailSubject + ", " + emailBody + ")");
    	REWARD_MULTIPLIER = rewardMultiplier;
    	REWARD_MAX = rewardMax;
    	REWARD_TYPE = rewardType;
    	// ContactsActivity reads these statics once it starts, so they must be set before
    	// startActivity.
    	INVITE_MESSAGE = inviteMessage;
    	SMS_MESSAGE = smsMessage;
    	EMAIL_SUBJECT = emailSubject;
    	EMAIL_BODY = emailBody;
    	
        Context applicationContext = unityActivity.getApplicationContext();
    	// The picker is started with plain startActivity, so no Android result comes back; instead
    	// the picker calls onActivityResult itself.
    	Intent intent = new Intent(applicationContext, ContactsActivity.class);
    	intent.putExtra(CHECK_ALL, checkAll);
        unityActivity.startActivity(intent);
        
        Log.i(TAG, "ACTIVITY STARTED!");
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		Log.i(TAG, "ACTIVITY RESULT!");
		
		// Only a confirmed result with data is reported back to Unity
		if (requestCode == ContactsPlugin.contactsActivityRequestCode && resultCode == Activity.RESULT_OK && data != null) 
        {
			int smsInvitedCount = data.getIntExtra(SMS_INVITED_COUNT, 0);
			int emailInvitedCount = data.getIntExtra(EMAIL_INVITED_COUNT, 0);
			// noContacts takes precedence over the counts and yields {"no_contacts":1}; otherwise,
			// e.g., 3 SMS and 1 e-mail give {"sms":3,"email":1}.
			boolean noContacts = data.getBooleanExtra(NO_CONTACTS, false);
            
            String jsonReturnString;
            
            if(noContacts)
            {
            	jsonReturnString = "{\"no_contacts\":1}";
            }
            
            else
            {
            	jsonReturnString = "{\"sms\":" + smsInvitedCount + ",\"email\":" + emailInvitedCount + "}";
            }
            
			Log.i(TAG, jsonReturnString);
            // Sends the JSON string to the inviteResult method of the SocialReceipt object in the
            // Unity scene.
            UnityPlayer.UnitySendMessage(RECEIPT_GAME_OBJECT, RECEIPT_METHOD_NAME, jsonReturnString);
        }
    }
}
