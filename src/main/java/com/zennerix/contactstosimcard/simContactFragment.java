/*
 * Shows the contacts held in the shared contactstosimcard.simContactList as a multiple-choice
 * list, with a context menu to edit or delete one. Deleting first removes the contact from the SIM
 * through contactstosimcard.DeleteSIMContacts and only then drops it from the list. Editing hands
 * the row's fields to EditContactActivity, and when that activity returns, the list is re-sorted
 * and the adapter refreshed. The host activity must be a contactstosimcard, and onAttach must run
 * before onActivityCreated builds the adapter.
 */
package com.zennerix.contactstosimcard;

import android.content.Context;
import android.content.Intent;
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

import java.util.Collections;

public class simContactFragment extends ListFragment {

	private Context mContext;

	/**
	 * Also used as the request code for EditContactActivity, so onActivityResult can recognise its
	 * return.
	 */
	private static final int CONTEXT_MENU_EDIT_CONTACT = 12;
	private static final int CONTEXT_MENU_DELETE_CONTACT = 10;

	/**
	 * Static, so one adapter is shared by every instance of this fragment and replaced on each
	 * onActivityCreated.
	 */
	private static MyContactArrayAdapter simAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.apdosimcontact, container, false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		



		simAdapter =    new MyContactArrayAdapter(mContext,
				android.R.layout.simple_list_item_multiple_choice,
				contactstosimcard.simContactList);		

		setListAdapter(simAdapter);			 

		registerForContextMenu(getListView());	

		CheckBox theSelectAllCheckBox = (CheckBox)getView().findViewById(R.id.simselectallcheckbox);

		theSelectAllCheckBox.setText( getResources().getString(R.string.SelectContacts) );

		theSelectAllCheckBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Perform action on clicks, depending on whether it's now checked
				boolean SimSelectAllState = ((CheckBox) v).isChecked();

				// Loops over every adapter row, not only the visible ones, so rows scrolled off
				// screen get the same checked state.
				for(int i=0;i<getListView().getAdapter().getCount();i++) {
					getListView().setItemChecked(i, SimSelectAllState);
				}
			}
		});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.add(0, CONTEXT_MENU_EDIT_CONTACT, 0, getResources().getString(R.string.context_menu_item_edit) );

		menu.add(0, CONTEXT_MENU_DELETE_CONTACT, 0, getResources().getString(R.string.context_menu_item_delete) );

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean itemHandled = false;
		switch (item.getItemId()) {

		case CONTEXT_MENU_DELETE_CONTACT:		

			// info.position is used directly as an index into simContactList, so the rows must
			// stay in the list's order.
			MyContact aContact = contactstosimcard.simContactList.get(info.position);

			int  rowsDeleted =  contactstosimcard.DeleteSIMContacts(aContact);

			// The list entry is removed only when the SIM reports at least one deleted row, which
			// keeps the list and the card in step; the tab titles are refreshed either way.
			if(rowsDeleted > 0 ){
				contactstosimcard.simContactList.remove(info.position);						

				notifyAdapterDataSetChanged();		
				
				// Checked states are kept by position, so after a removal they would sit on the
				// rows below; clearing them avoids marking the wrong contacts.
				unCheckAllItems();
			}

			if(mContext != null){
				((contactstosimcard)mContext).UpdateTabTitles();
			}

			itemHandled = true;
			break;		

			case CONTEXT_MENU_EDIT_CONTACT:							

			MyContact selContact = contactstosimcard.simContactList.get(info.position);				

			Intent next = new Intent();
			next.setClass(mContext, EditContactActivity.class);

			// The edit activity gets the current fields and the row position; nothing in the list
			// changes here.
			next.putExtra("name", selContact.name);
			next.putExtra("phonenum", selContact.phone);
			next.putExtra("phonetype", selContact.phoneType);
			next.putExtra("pos", info.position);

			startActivityForResult(next,CONTEXT_MENU_EDIT_CONTACT);

			itemHandled = true;
			break;

		default:
			// Id 11 from the phone tab's menu falls through to the superclass, which returns false
			// for it.
			itemHandled = super.onContextItemSelected(item);
			break;
		}		

		return itemHandled;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Instance state is deliberately not saved.
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is re-sorted and refreshed whatever the resultCode, so a cancelled edit is also
		// re-sorted.
		switch(requestCode){

		case CONTEXT_MENU_EDIT_CONTACT:
			try {
				Collections.sort(contactstosimcard.simContactList,contactstosimcard.theCustomComparator);

			} catch (Exception e) {
				Log.e("onActivityResult - err", e.toString());
			}

			notifyAdapterDataSetChanged();
			break;
		}

	}

	public void notifyAdapterDataSetChanged(){
		// Does nothing until onActivityCreated has built the adapter.
		if(simAdapter != null){
			simAdapter.notifyDataSetChanged();			
		}
	}
	
	public void unCheckAllItems(){
		// Any exception, such as getListView throwing when the fragment has no view yet, is logged
		// and ignored.
		try{
			ListView lv = getListView(); 
			if(lv != null){
				for(int i=0;i<getListView().getAdapter().getCount();i++) {
					lv.setItemChecked(i, false);
				}
			}

		} catch (Exception e) {
			Log.e("unCheckAllItems-Sim", e.toString());
		}

	}

}
