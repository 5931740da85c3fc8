/*
 * Shows the phone's contacts from the shared contactstosimcard.phoneContactsList as a
 * multiple-choice list and lets the user copy one to the SIM through a long-press context menu.
 * The host activity, which must be a contactstosimcard, owns both contact lists: this fragment
 * reads the phone list, appends copied contacts to the SIM list and asks the activity to refresh
 * both tabs. onAttach must run before onActivityCreated, because the adapter is built from the
 * stored context. A select-all check box ticks or clears every row.
 */
package com.zennerix.contactstosimcard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Collections;

public class phoneContactFragment extends ListFragment {

	private Context mContext;

	/**
	 * Static, so one adapter is shared by every instance of this fragment, and each
	 * onActivityCreated replaces it with one bound to the current context.
	 */
	private static MyContactArrayAdapter phoneAdapter;
	private static final int CONTEXT_MENU_COPY_CONTACT_TO_SIM = 11;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.phonecontacttab, container, false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Built here, after the view exists, because getListView and getView below need the
		// inflated layout.
		phoneAdapter = new MyContactArrayAdapter(mContext,
				android.R.layout.simple_list_item_multiple_choice,
				contactstosimcard.phoneContactsList);

		setListAdapter(phoneAdapter);	  

		// Long-pressing a row then calls onCreateContextMenu and, when a choice is made,
		// onContextItemSelected.
		registerForContextMenu(getListView());	

		CheckBox theSelectAllCheckBox = (CheckBox)getView().findViewById(R.id.phoneselectallcheckbox);

		theSelectAllCheckBox.setText( getResources().getString(R.string.SelectContacts) );

		theSelectAllCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on clicks, depending on whether it's now checked
				boolean PhoneSelectAllState = ((CheckBox) v).isChecked();

				// Loops over every adapter row, not only the visible ones, so rows scrolled off
				// screen get the same checked state.
				for(int i=0;i<getListView().getAdapter().getCount();i++) {
					getListView().setItemChecked(i, PhoneSelectAllState);
				}
			}
		});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.add(0, CONTEXT_MENU_COPY_CONTACT_TO_SIM, 0, getResources().getString(R.string.context_menu_item_contactstosimcard) );

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean itemHandled = false;
		switch (item.getItemId()) {
		case CONTEXT_MENU_COPY_CONTACT_TO_SIM:	
						
			// info.position is used directly as an index into phoneContactsList, so the rows must
			// stay in the list's order.
			MyContact aPhoneContact = contactstosimcard.phoneContactsList.get(info.position);

			int  nCopyResult =  contactstosimcard.AddaSIMContact(aPhoneContact);
			
			boolean isCopysuccessful = false;
			
			// A failed copy means the SIM is full or locked, and nothing is added to the local SIM
			// list.
			if(nCopyResult == contactstosimcard.COPY_TO_SIM_CARD_FAILED){
				Toast.makeText(mContext, 
						getResources().getString(R.string.sim_full_or_locked), Toast.LENGTH_LONG).show();
				itemHandled = true;
				break;
			}

			else if(nCopyResult == contactstosimcard.COPY_TO_SIM_CARD_SUCCESSFUL) {
				isCopysuccessful = true;
			}
						
			if(isCopysuccessful){

				// The normalized form, built with the activity's postfix setting, is what enters
				// the SIM list; if the sort throws, the failure is only logged and the contact
				// stays appended at the end.
				contactstosimcard.simContactList.add( aPhoneContact.normalizeContact(contactstosimcard.usePostfixWhenCopyToSIM) );

				try {

					Collections.sort(contactstosimcard.simContactList,contactstosimcard.theCustomComparator);

				} catch (Exception e) {
					Log.e("COPY_CONTACT2SIM", e.toString());
				}

				// The cast requires the host activity to be a contactstosimcard, which refreshes
				// both tabs' adapters and their titles.
				if(mContext != null){
					((contactstosimcard)mContext).notifyAdapterDataSetChanged();
					((contactstosimcard)mContext).UpdateTabTitles();

					Toast.makeText(mContext, 
							getResources().getString(R.string.copy_contact_succeed), Toast.LENGTH_LONG).show();

				}
			}

			// Reached for any result other than a failed or successful copy, and every such result
			// is reported as a duplicate.
			if( !isCopysuccessful){	 

				Toast.makeText(mContext, 
						getResources().getString(R.string.copy_contact_duplicated), Toast.LENGTH_LONG).show();

			}


			itemHandled = true;
			break;

		default:
			// The SIM tab's menu ids 10 and 12 also arrive here; the superclass returns false for
			// them, leaving them for the other fragment.
			itemHandled = super.onContextItemSelected(item);
			break;
		}		

		return itemHandled;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Instance state is deliberately not saved.
	}

	public void notifyAdapterDataSetChanged(){
		// Does nothing until onActivityCreated has built the adapter.
		if(phoneAdapter != null){
			phoneAdapter.notifyDataSetChanged();			
		}
	}
	
	public void unCheckAllItems(){
		// Any exception, such as getListView throwing when the fragment has no view yet, is logged
		// and ignored.
		try{
			ListView lv = getListView(); 
			if(lv != null){
				for(int i=0;i<lv.getAdapter().getCount();i++) {
					getListView().setItemChecked(i, false);
				}
			}			
		} catch (Exception e) {
			Log.e("unCheckAllItems - phone", e.toString());
		}

	}

}
