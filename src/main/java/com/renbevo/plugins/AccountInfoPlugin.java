/*
 * Looks up an email address for the device user when the plugin is created and keeps it for later
 * reads through getEmail. It first scans the device's accounts of type "com.google". On API level
 * 14 and above it falls back to the user's profile contact data, but only if that scan found
 * nothing. A candidate is stored only if it matches the platform email address pattern; if none
 * does, the email stays an empty string.
 */
package com.renbevo.plugins;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.util.Log;
import android.util.Patterns;

import com.unity3d.player.UnityPlayer;

import java.util.regex.Matcher;

public class AccountInfoPlugin extends UnityPlugin{

    private static AccountInfoPlugin instance;
    private String email;


    private AccountInfoPlugin() {
        this.email = "";

        TAG = "AccountInfoPlugin";
    }

    /**
     * Lazily creates the single plugin; on a fresh instance getEmail returns "" until onCreate has
     * run.
     */
    public static AccountInfoPlugin instance() {
        if (instance == null) {
            instance = new AccountInfoPlugin();
        }
        return instance;
    }

    public void onCreate(Activity activity, UnityPlayer unity) {	
        super.onCreate(activity, unity);
        // The lookup runs synchronously on the caller's thread, so the result is ready as soon as
        // onCreate returns.
        getUserProfile(getRootContext());		
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
    private void getUserProfile(Context ctx) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
        {
            getUserProfileOnGingerbDevices(ctx);
            // The profile query is only a fallback, so it never replaces an email already found
            // among the accounts.
            if (this.email.length() == 0)
                getUserProfileOnIcesDevice(ctx);
        }
        else
            getUserProfileOnGingerbDevices(ctx);
    }

    //	gingerb method, takes the email from the device's Google accounts
    @TargetApi(Build.VERSION_CODES.FROYO)
    private void getUserProfileOnGingerbDevices(Context ctx)
    {

        Matcher valid_email_adress = Patterns.EMAIL_ADDRESS.matcher("");

        Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
        // Each matching account overwrites the previous one, so with several Google accounts the
        // last valid name in the returned array wins.
        for (Account account : accounts)
        {         
            if (valid_email_adress.reset(account.name).matches())
            {
                this.email =  account.name;       
                Log.i(TAG, "Gingerb method email:" + this.email);
            }
        }

    }

    //	ices method
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
    private void getUserProfileOnIcesDevice(Context ctx)
    {

        Log.i(TAG,"getUserProfileOnIcesDevice");
        ContentResolver cr = ctx.getContentResolver();
        // Reads the profile's data rows that are either email or structured-name entries, with
        // primary rows sorted first.
        Cursor cursor = cr.query(Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,         ContactsContract.Contacts.Data.CONTENT_DIRECTORY), ProfileQuery.PROJECTION, ContactsContract.Contacts.Data.MIMETYPE+"=? OR "+ContactsContract.Contacts.Data.MIMETYPE+"=? ", new String[] {Email.CONTENT_ITEM_TYPE,     StructuredName.CONTENT_ITEM_TYPE},         ContactsContract.Contacts.Data.IS_PRIMARY + " DESC");


        String buffer = null;
        // The first email row fills buffer; after that a row replaces it only when flagged
        // primary, so the result is the last primary email, or the first email if none is primary.
        while (cursor.moveToNext()) {
            if (cursor.getString(ProfileQuery.MIME_TYPE).equals(Email.CONTENT_ITEM_TYPE))
            {
                if (buffer != null)
                {
                    if (cursor.getInt(ProfileQuery.IS_PRIMARY_EMAIL) > 0)
                        buffer = cursor.getString(ProfileQuery.EMAIL);
                }
                else buffer = cursor.getString(ProfileQuery.EMAIL);
            }
        }            
        cursor.close();

        Log.i(TAG,"Iceb method email:" + buffer);
        // A null or empty result leaves any existing email untouched.
        if ((buffer != null) && (buffer.length() > 0))
        {
            Matcher valid_email_adress = Patterns.EMAIL_ADDRESS.matcher("");
            if (valid_email_adress.reset(buffer).matches())
            {
                this.email = buffer;
                Log.i(TAG, "Iceb method email:" + this.email);
            }
        }

    }

    /**
     * The indexes below match positions in PROJECTION, so reordering the array means renumbering
     * them; only EMAIL, IS_PRIMARY_EMAIL and MIME_TYPE are read.
     */
    private interface ProfileQuery {
        String[] PROJECTION = {
                                Email.DATA,
                                Email.IS_PRIMARY,
                                StructuredName.FAMILY_NAME,
                                StructuredName.GIVEN_NAME,
                                Phone.NUMBER,
                                Phone.IS_PRIMARY,
                                Data.PHOTO_URI,
                                Data.MIMETYPE
                              };

        int EMAIL = 0;
        int IS_PRIMARY_EMAIL = 1;
        int FAMILY_NAME = 2;
        int GIVEN_NAME = 3;
        int PHONE_NUMBER = 4;
        int IS_PRIMARY_PHONE_NUMBER = 5;
        int PHOTO = 6;
        int MIME_TYPE = 7;
    }

    public String getEmail()
    {
        return this.email;
    }
}
