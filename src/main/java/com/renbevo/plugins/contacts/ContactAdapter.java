/*
 * Supplies contact rows to the list and to the letter index beside it. Each notifyDataSetChanged
 * counts the checked rows and pushes the results into the ContactsActivity that owns the adapter:
 * the select-all state, the button label and the reward text. getSections and
 * getPositionForSection turn a tapped index letter into the first row whose name starts with that
 * letter.
 */
package com.renbevo.plugins.contacts;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.taltano.slots.android.free.R;

import java.util.ArrayList;
import java.util.Collection;

public class ContactAdapter extends ArrayAdapter<ContactData> implements SectionIndexer {
    Activity context;
    public ArrayList<ContactData> items;
    /**
     * Index 0 is '#', and index n for n from 1 to 26 is the nth capital letter; both getSections
     * and getPositionForSection index into this string.
     */
    private String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    
    /**
     * The activity must be a ContactsActivity, because notifyDataSetChanged casts it to reach its
     * button and reward view.
     */
    public ContactAdapter(Activity context, ArrayList<ContactData> items) {
        super(context, R.layout.contact_row, items);
        this.context = context;
        this.items = items;
    }

    @Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		int selected = 0;

		for (int i = 0; i < getCount(); i++) {
			ContactData item = getItem(i);
			if(item.checked) {
				selected++;
			}
		}
		
		// An empty list counts as all selected, since 0 equals getCount(), so the button then
		// reads Unselect All.
		if (selected == getCount()){
			((ContactsActivity)context).allSelected = true;
			((ContactsActivity)context).selectAllButton.setText("Unselect All");
		} else {
			((ContactsActivity)context).allSelected = false;
			((ContactsActivity)context).selectAllButton.setText("Select All");
			
		}
		
		//Set reward
		if(ContactsPlugin.REWARD_MULTIPLIER > 0){
			// The reward scales with the selection and is capped only when REWARD_MAX is positive.
			// With a multiplier of 50 and 3 contacts selected it is 150, and a max of 100 lowers
			// it to 100.
			int rewardAmount = (selected * ContactsPlugin.REWARD_MULTIPLIER);
			if(ContactsPlugin.REWARD_MAX > 0){
				rewardAmount = Math.min(rewardAmount, ContactsPlugin.REWARD_MAX);
			}
			((ContactsActivity)context).rewardAmount.setText("+" + rewardAmount + " " +  ContactsPlugin.REWARD_TYPE);
		}

	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // créé une nouvelle ligne si nécessaire
        View rowView = convertView;

        if (rowView == null) {
            rowView = context.getLayoutInflater().inflate(R.layout.contact_row, parent,
                    false);
        }
        
        TextView tvName = (TextView) rowView.findViewById(R.id.tvName);
        TextView tvData = (TextView) rowView.findViewById(R.id.tvData);
        CheckBox cbSelect = (CheckBox) rowView.findViewById(R.id.cbSelect);
        
        // récupère les données de la ligne
        ContactData contact = this.getItem(position);
            
        // appliquer les données de la ligne
        tvName.setText(contact.displayName);
        // Shows the phone number, falling back to the email only when the number is empty.
        if (!contact.phoneNumber.isEmpty()) {
        	tvData.setText(contact.phoneNumber);
		} else {
			tvData.setText(contact.email);
		}
        
        cbSelect.setChecked(contact.checked);
        // The checkbox only mirrors contact.checked and does not take taps itself.
        cbSelect.setClickable(false); 
        // retourner la ligne
        return rowView;
    }
    
    @Override
    public void addAll(Collection<? extends ContactData> collection) {
    	items.addAll(collection);
    }
    
    @Override
    public void add(ContactData object) {
    	items.add(object);
    }
    
    @Override
    public void remove(ContactData object) {
    	items.remove(object);
    	super.remove(object);
    }
    
 // SectionIndexer, permet d'afficher le tiroi sur le côté
    
	@Override
	public Object[] getSections() {
		String[] sectionsArr = new String[sections.length()];
		for (int i=0; i < sections.length(); i++)
			sectionsArr[i] = "" + sections.charAt(i);
		
		return sectionsArr;
	}
	
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	
	@Override
	public int getPositionForSection(int section) {
		// If user presses # key, jump to the top of the list
		if (section == 0) {
			return 0;
		}
		
		// Start from the beginning and search for the first entry that matches
		for (int i = 0; i < getCount(); i++) {
			ContactData item = getItem(i);
			// Matching is exact and case-sensitive on the first character. Section 1 matches names
			// starting with 'A', and -1 is returned when no row matches.
			if (item.displayName.charAt(0) == sections.charAt(section))
				return i;
		}
		// Item not found
		return -1;
	}
}
