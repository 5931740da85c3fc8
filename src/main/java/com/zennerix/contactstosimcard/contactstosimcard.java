package com.zennerix.contactstosimcard;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UnknownFormatConversionException;

public class contactstosimcard extends FragmentActivity
{
	/**
	 * Result codes of AddaSIMContact: 0 when the insert throws or does not raise the SIM entry
	 * count, 1 when the count rises, and -1 (below) when an equal entry is already on the SIM.
	 * ReplaceSIMContacts tests for a value above zero, so only success counts as added there.
	 */
	static final int COPY_TO_SIM_CARD_FAILED =0;
	static final int COPY_TO_SIM_CARD_SUCCESSFUL =1;
	private static final	int COPY_TO_SIM_CARD_DUPLICATED =-1;
	/**
	 * The menu item ids also serve as ProgressThread.nThreadID values, so the handler and run()
	 * can branch on the job that was started.
	 */
	private static final	int	MENU_COPY_TO_SIM 			= 0;
	private static final	int	MENU_DELETE_ALL_SIM_CONTACTS	= 1;
	private static final	int	MENU_ABOUT	= 2;
	/**
	 * This id is not a menu item; startReadingContacts uses it to tag the thread that loads both
	 * contact lists.
	 */
	private static final	int READ_PHONE_CONTACTS_IN_PROGRESS = 3;

	/**
	 * Also passed as the request code to startActivityForResult, which lets onActivityResult
	 * recognise the return from the settings screen.
	 */
	private static final	int	MENU_SETTINGS 		= 4;
	private static final	int	MENU_REFRESH 		= 5;
	private static final	int	MENU_ONLY_SHOW_DIFFERENT 	= 6;
	private static final	int	MENU_COPY_SELECTED	= 7;
	private static final	int	MENU_DELETE_SELECTED_FROM_SIM	= 8;
	/**
	 * Request code that ties requestPermissions in onCreate to the check in
	 * onRequestPermissionsResult.
	 */
	private	static final int 	MY_PERMISSIONS_REQUEST_READ_CONTACTS	= 100;
	
 	/**
 	 * Cleared in onCreate when Google Play services report anything but SUCCESS; every ad step is
 	 * guarded by it.
 	 */
 	private boolean isGooglePlayInstalled = true;
 
    /**
     * The about dialog title is this prefix followed by the installed versionName of the package
     * named below.
     */
    final static String freeVersionString = "Contacts to SIM Card  v";
	final static String freeVersionPackageName = "com.zennerix.contactstosimcard";
	final static String paidVersionString = "Contacts to SIM Card (Ads Free) v";
	final static String paidVersionPackageName = "com.zennerix.contactstosimcardPaid";

	/**
	 * Filled by the background thread, then copied into the shown lists by the handler on the main
	 * thread. The copy jobs clear tmpsimContactList first, so after a copy it holds only the
	 * entries AddaSIMContact added in that run.
	 */
	private static ArrayList<MyContact>	tmpphoneContactsList	= new ArrayList<MyContact>();
	private static ArrayList<MyContact>	tmpsimContactList	= new ArrayList<MyContact>();
	/**
	 * Set to true when a provider query, insert or delete throws, and reset at the start of each
	 * thread pass, of ReadSIMContacts and of every DeleteSIMContacts call. The handler shows the
	 * "not supported" dialog whenever it is true at the end of a job.
	 */
	static boolean ERROR_IN_READING_SIM_CARD = false;
	static ArrayList<MyContact>	simContactList	= new ArrayList<MyContact>();
	static ArrayList<MyContact>	phoneContactsList	= new ArrayList<MyContact>();
	/**
	 * Holds the SIM entries a delete-selected run really removed (rows deleted not zero); the
	 * handler then removes exactly these from simContactList.
	 */
	private	static ArrayList<MyContact>	delList	= new ArrayList<MyContact>();
	  

 	private ProgressThread progressThread = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Counters reset at the start of each ProgressThread.run and read by the handler to build the
	 * result toasts.
	 */
	private int mContactsCopied=0;
	private int mContactsDeleted=0;
	private int mContactsDuplicated=0;
	
	/**
	 * Set when AddaSIMContact returns COPY_TO_SIM_CARD_FAILED; the handler then chooses the "SIM
	 * full" messages instead of the normal copy summary.
	 */
	private boolean bSIMCardFull=false;
	private AdView myadview=null;
	private Timer adsTimer=null;
	/**
	 * Index of the tab to show again: 0 is the SIM tab, any other value the phone tab.
	 * onSaveInstanceState writes it, onRestoreInstanceState reads it back, and onStart attaches
	 * the matching fragment.
	 */
	private int mPreviousTab=0;

	/**
	 * Static so that static helpers such as getContactGroups can read the per-group visibility
	 * overrides; it stays null until onCreate sets it.
	 */
	static SharedPreferences preferences = null;
	/**
	 * Shared by every static SIM helper; onCreate sets it before any reading starts.
	 */
	private static ContentResolver mContentResolver=null;
	
	/**
	 * Countdown in timer ticks of one minute each. A loaded ad sets it to 2 and a failed load sets
	 * it to 1, so the banner reloads two minutes after a success and one minute after a failure.
	 */
	public static int ADS_REQUEST_INTERVAL=2;
	/**
	 * Chooses whether the SIM tag is the contact's nameWithType() or its plain name. It is read
	 * from preferences in onCreate and decides both the form inserted and the form tried first on
	 * deletion.
	 */
	public static boolean usePostfixWhenCopyToSIM = false;
	/**
	 * Preference key; isFirstTimeRunProgram treats a missing key as true.
	 */
	public static String FIRSTTIMERUN="firsttimerunsetting0";
	
	/**
	 * A null left argument sorts first, a null right argument sorts after; otherwise the order is
	 * MyContact.compareTo. Each sort below uses this comparator, and
	 * removeDuplicationFromSortedArray depends on that order.
	 */
	static final Comparator<MyContact> theCustomComparator = new Comparator<MyContact>()
	{
		public int compare(MyContact uno,MyContact due)
		{
			return uno == null ? -1 : due == null ? 1:uno.compareTo(due);
		}
	};
 	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
 		setContentView(R.layout.main);
 		// Must be stored before the contacts are read, because the static SIM helpers and the
 		// reading thread reach the provider only through this field.
 		mContentResolver = getContentResolver();

 		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) 
 		{
 			isGooglePlayInstalled = false;
     	}
 		if ( isGooglePlayInstalled )
 		{
 			try
 			{
 		 		myadview = new AdView(this);
 		 		// The view is put at index 0 of the main layout so the banner sits above the tabs.
 		 		// Any failure leaves myadview null, which later ad calls check for.
 		 		myadview.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
 		 		myadview.setAdSize(AdSize.SMART_BANNER);
			    LinearLayout layout = (LinearLayout)findViewById(R.id.mainlayout);
			    layout.addView(myadview,0);

 			}
 			catch (Exception e)
 			{
 	 			Log.e("contactstosimcard -create adview",e.toString());
 	 			myadview=null;
 			}
 		}
 		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		usePostfixWhenCopyToSIM = preferences.getBoolean("usepostfixwhencontactstosimcard", false);

        FragmentTabHost mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // The tags "tab_sim" and "tab_phone" are the names that onStart, onStop, the handler and
        // the thread pass to findFragmentByTag. Tab 0 is the SIM tab and tab 1 the phone tab,
        // which UpdateTabTitles and onPrepareOptionsMenu rely on.
        mTabHost.addTab(mTabHost.newTabSpec("tab_sim").setIndicator(getResources().getString(R.string.tab_name_sim)),  simContactFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab_phone").setIndicator(getResources().getString(R.string.tab_name_phone)), phoneContactFragment.class, null);

        // Both permissions are needed because the jobs write to the SIM as well as read contacts.
        // Reading starts here only when both are already granted; otherwise
        // onRequestPermissionsResult starts it after the user answers.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
				&& (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED))
        {
			startReadingContacts();
 		}
		else
		{
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
		}

 		if ( isGooglePlayInstalled )
 		{
	 		if (myadview!=null)
	 		{
		 		myadview.setAdListener(new AdListener()
		 		{
		 			@Override
		 			public void onAdFailedToLoad(int errorCode)
		 			{
		 	        	ADS_REQUEST_INTERVAL=1;
		 				Log.d("FailedToReceiveAd,err=", Integer.toString(errorCode));
		 	 		}
		 	
		 			@Override
		 			public void onAdLoaded()
		 			{
		 				ADS_REQUEST_INTERVAL=2;
		 				Log.d("onReceiveAd", "Ads received successfully");
		 			}
		 		});
	 		}
	 		AdRequest adRequest = new AdRequest.Builder().build();
	        
	        try 
	        {
	        	// If the AdView could not be built, myadview is null and this call throws; the
	        	// catch logs it instead of stopping onCreate.
	        	myadview.loadAd(adRequest);
	        }
	        catch (Exception e)
	        {
	 			Log.e("contactstosimcard - loadads",e.toString());
	        }
	 		refreshAdsEveryTwoMinutes();
 		}
	}

	/**
	 * Shows a spinner dialog with maximum 0 and starts the read job. The read job ends by sending
	 * getMax()+1, so the handler's check (total >= max-1, e.g. 1 >= -1) passes and the job
	 * finishes.
	 */
	private void startReadingContacts()
	{
		progressDialog = ProgressDialog.show(this, "",getResources().getString(R.string.reading_contacts) ); 
		progressDialog.setMax(0);
		progressDialog.show();
 		progressThread = new ProgressThread(handler,this);
		progressThread.nThreadID=READ_PHONE_CONTACTS_IN_PROGRESS;
		progressThread.start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only the contacts request is handled. If the user denies either permission, a toast
		// explains and the activity closes, because neither list can be loaded.
		switch (requestCode)
		{
			case MY_PERMISSIONS_REQUEST_READ_CONTACTS: 
			{
		        if ( verifyPermissions(grantResults))
		        {
					startReadingContacts();
				}
				else
				{
			 		Toast.makeText(getApplicationContext(), getResources().getString(R.string.accessdeniedbyuser), Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}
	}

	/**
	 * Check that all given permissions have been granted by verifying that each entry in the given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
	 * @see Activity#onRequestPermissionsResult(int, String[], int[])
	 */
	public static boolean verifyPermissions(int[] grantResults)
	{
		// At least one result must be checked.
		if(grantResults.length < 1)
		{
			return false;
		}

		// Verify that each required permission has been granted, otherwise return false.
		for(int result : grantResults)
		{
			if(result != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}
		return true;
	}

	public void onStart() 
	{
		// Airplane mode is read from system settings. In that mode the dialog's OK closes the
		// activity, since the SIM provider cannot be used then.
		boolean isEnabled = Settings.System.getInt(
				getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;

		super.onStart();
		if (isEnabled)
		{
			AlertDialog alertDialogFlightMode = new AlertDialog.Builder(this).create();
			alertDialogFlightMode.setTitle("");
			alertDialogFlightMode.setMessage(getResources().getString(R.string.alert_flight_mode_on));
			alertDialogFlightMode.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						contactstosimcard.this.finish();
					}
				});
			alertDialogFlightMode.show();
		}
		// Both tab fragments are detached, and then only the one matching mPreviousTab is
		// attached, or created under its tab tag if it does not exist yet. commitAllowingStateLoss
		// is used so the commit does not throw if the state has already been saved.
		if (isFinishing()==false)
		{
			FragmentManager fm = getSupportFragmentManager();
			simContactFragment simFragment = (simContactFragment) fm.findFragmentByTag("tab_sim");
			phoneContactFragment phoneFragment = (phoneContactFragment) fm.findFragmentByTag("tab_phone");
			FragmentTransaction ft = fm.beginTransaction();

			if (simFragment != null) 
			{
				ft.detach(simFragment);
			}
			if (phoneFragment != null)
			{
				ft.detach(phoneFragment);
			}
			if (mPreviousTab==0)
			{	
				if (simFragment==null)
				{
					simFragment = new simContactFragment();
					ft.add(R.id.realtabcontent,simFragment,"tab_sim");
				}
				else
				{
					ft.attach(simFragment);
				}
			}
			else
			{
				if (phoneFragment==null)
				{
					phoneFragment = new phoneContactFragment();
					ft.add(R.id.realtabcontent,phoneFragment,"tab_phone");
				}
				else
				{
					ft.attach(phoneFragment);
				}
			}
			ft.commitAllowingStateLoss();
		}
	}
	@Override
	protected void onStop() 
	{
		// Detaching both fragments before super.onStop is the counterpart of onStart, which
		// attaches one of them again.
		FragmentManager fm = getSupportFragmentManager();
		simContactFragment simFragment = (simContactFragment) fm.findFragmentByTag("tab_sim");
		phoneContactFragment phoneFragment = (phoneContactFragment) fm.findFragmentByTag("tab_phone");
		FragmentTransaction ft = fm.beginTransaction();
		if (simFragment != null) 
		{
			ft.detach(simFragment);
		}
		if (phoneFragment != null)
		{
			ft.detach(phoneFragment);
		}
		ft.commitAllowingStateLoss();
		super.onStop();
	}
	
	@Override
    public void onPause() 
	{
		if ( isGooglePlayInstalled )
		{
			if (myadview!=null)
			{
				myadview.pause();
			}
		}
		try 
		{
			FragmentTabHost mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
			if (mTabHost!=null)
			{
				// The tab widget is disabled while paused and enabled again in onResume; failures
				// are only logged.
				mTabHost.getTabWidget().setEnabled(false);
			}
		}
		catch (Exception e)
		{
			Log.e("onPause",e.toString());
		}
		super.onPause();
    }

	@Override
	public void onResume() 
	{
		super.onResume();
 		if ( isGooglePlayInstalled )
 		{
			if (myadview!=null)
			{
				myadview.resume();
			}
		}
		try 
		{
			FragmentTabHost mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
			if (mTabHost!=null)
			{
				mTabHost.getTabWidget().setEnabled(true);
			}
		}
		catch (Exception e)
		{
			Log.e("onResume",e.toString());
		}
 	 }
	
	@Override
	public void onDestroy()
	{
 		if ( isGooglePlayInstalled )
 		{
			if (myadview!=null)
			{
				myadview.destroy();
			}
			if (adsTimer!=null)
			{
				adsTimer.cancel();
			}
		}
		if (progressDialog!=null)
		{
			if (progressDialog.isShowing())
			{
				progressDialog.cancel();
			}
		}
		// Setting STATE_DONE makes the running job's loops stop at their next state check; the
		// thread is not waited for.
		if (progressThread!=null)
		{
			progressThread.setState(ProgressThread.STATE_DONE);
		}
 		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState (Bundle outState) 
	{
		FragmentTabHost mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		if (mTabHost!=null)
		{
			// Saved both in the bundle and in the field, so a later onStart in the same instance
			// picks the same tab.
			mPreviousTab = mTabHost.getCurrentTab();
			outState.putInt("CurrentTab", mPreviousTab);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState!=null)
		{
			// getInt returns 0 when the key is missing, which selects the SIM tab.
			mPreviousTab = savedInstanceState.getInt("CurrentTab");
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the settings screen reloads both lists, whatever resultCode is.
		if (requestCode==MENU_SETTINGS)
		{
			refreshContactList();
		}
	}
	
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		try
		{
			FragmentTabHost mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
			// On the SIM tab (index 0) only "delete selected" is shown; on the phone tab only
			// "copy selected". An exception here, such as a missing item, is logged, and the menu
			// is still shown.
			if (mTabHost.getCurrentTab()==0)
			{
				menu.findItem(MENU_DELETE_SELECTED_FROM_SIM).setVisible(true);
				menu.findItem(MENU_COPY_SELECTED).setVisible(false);
			}
			else
			{
				menu.findItem(MENU_DELETE_SELECTED_FROM_SIM).setVisible(false);
				menu.findItem(MENU_COPY_SELECTED).setVisible(true);
			}
		}
		catch (Exception e)
		{
			Log.e("onPrepareOptionsMenu",e.toString());
		}
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
  		menu.add(0, MENU_COPY_SELECTED, Menu.NONE, getResources().getString(R.string.option_menu_item_copy_selcted));
  		menu.add(0, MENU_DELETE_SELECTED_FROM_SIM, Menu.NONE, getResources().getString(R.string.option_menu_item_delete_select_on_sim));
 		menu.add(0, MENU_COPY_TO_SIM, Menu.NONE, getResources().getString(R.string.option_menu_item_copy));
 		menu.add(0, MENU_DELETE_ALL_SIM_CONTACTS, Menu.NONE, getResources().getString(R.string.option_menu_item_delete_all));
 		menu.add(0, MENU_SETTINGS, Menu.NONE, getResources().getString(R.string.option_menu_item_Settings));
  		menu.add(0, MENU_REFRESH, Menu.NONE, getResources().getString(R.string.option_menu_item_refresh));
 		menu.add(0, MENU_ABOUT, Menu.NONE, getResources().getString(R.string.option_menu_item_About));
 		return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The method returns false for refresh and for unknown ids, and true for the other handled
		// items.
		boolean bOperate = true;
        switch (item.getItemId())
        {
	        case MENU_COPY_TO_SIM:
	        {
				// The copy and delete jobs use a horizontal, non-cancelable dialog whose maximum
				// starts at 0. The thread sets the real maximum once it knows how many entries it
				// will handle.
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage(getResources().getString(R.string.show_copying_2_sim_status));
				progressDialog.setMax(0);
				progressDialog.setCancelable(false);
				progressDialog.show();
				progressThread = new ProgressThread(handler,this);
				progressThread.nThreadID=MENU_COPY_TO_SIM;
				progressThread.start();
            }
	        break;
	        
	        case MENU_DELETE_ALL_SIM_CONTACTS:
	        {       	
	    		// Deleting everything needs confirmation; only the OK button starts the thread,
	    		// and Cancel just closes the dialog.
	    		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    		alertDialog.setTitle("");
	    		alertDialog.setMessage(getResources().getString(R.string.confirm_delete_all_sim_contacts));
	    		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
	    			{
	  					public void onClick(DialogInterface dialog, int which) 
	  					{
	  						progressDialog = new ProgressDialog(contactstosimcard.this);
	  						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	  						progressDialog.setMessage(getResources().getString(R.string.show_deleting_status));
	  						progressDialog.setMax(0);
	  						progressDialog.setCancelable(false);
	  						progressDialog.show();
							progressThread = new ProgressThread(handler,contactstosimcard.this);
							progressThread.nThreadID=MENU_DELETE_ALL_SIM_CONTACTS;
							progressThread.start();
							
	  					}
	  				});
	    		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() 
    			{
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				});
	    		
	    		alertDialog.show();
	        }
            break;

	        case MENU_DELETE_SELECTED_FROM_SIM:
	        {       	
	    		AlertDialog alertDialogDeletion = new AlertDialog.Builder(this).create();
	    		alertDialogDeletion.setTitle("");
	    		alertDialogDeletion.setMessage(getResources().getString(R.string.confirm_delete_selected_sim_contacts));
	    		alertDialogDeletion.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
	    			{
	  					public void onClick(DialogInterface dialog, int which) 
	  					{
	  						progressDialog = new ProgressDialog(contactstosimcard.this);
	  						progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	  						progressDialog.setMessage(getResources().getString(R.string.show_deleting_status));
	  						progressDialog.setMax(0);
	  						progressDialog.setCancelable(false);
	  						progressDialog.show();
							progressThread = new ProgressThread(handler,contactstosimcard.this);
							progressThread.nThreadID=MENU_DELETE_SELECTED_FROM_SIM;
							progressThread.start();
	  					}
	  				});
	    		alertDialogDeletion.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() 
    			{
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				});
	    		
	    		alertDialogDeletion.show();
	        }
	        break;

	        case MENU_COPY_SELECTED:
	        {
				progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage(getResources().getString(R.string.show_copying_2_sim_status));
				progressDialog.setMax(0);
				progressDialog.setCancelable(false);
				progressDialog.show();
				progressThread = new ProgressThread(handler,this);
				progressThread.nThreadID=MENU_COPY_SELECTED;
				progressThread.start();
	        }
	        break;
	        
	        case MENU_REFRESH:
	        {
	        	refreshContactList();
	        	bOperate=false;
	        }
        	break;
         
	        case MENU_SETTINGS:
	        {
				Intent next = new Intent();
 				next.setClass(this, SettingActivity.class);
 				startActivityForResult(next, MENU_SETTINGS); 
	        }
        	break;
       	
	        case MENU_ABOUT:
	        {
 				AlertDialog aboutDialog = new AlertDialog.Builder(this).create();
     			// If the package lookup fails, the title shows only the fixed prefix.
     			String sVersion = freeVersionString;
     			try
     			{
     				sVersion += getPackageManager().getPackageInfo(freeVersionPackageName,0).versionName;
     			}
     			catch (PackageManager.NameNotFoundException e) 
     			{
      				Log.e("Copy2sim - Menuabout",e.toString());
     			}
     			aboutDialog.setTitle(sVersion);
     			aboutDialog.setMessage(getResources().getString(R.string.rate_us));
     			aboutDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() 
     			{
					public void onClick(DialogInterface dialog, int which) 
					{
					}
				});
     			aboutDialog.show();
	        }
        	break;
        	
        	default:
        		bOperate=false;
        	break;
        }
        return bOperate;
	}

    /**
     * Built on the main thread, so every message is handled there. Each message carries a "total"
     * count that becomes the dialog progress. A count of at least max-1 ends the job. Example:
     * copying 5 contacts sets max 5, and the message with k=4 (4 >= 4) finishes it; with max 0 any
     * count, even 0 >= -1, finishes at once.
     */
    final Handler handler = new Handler()
    {
            @Override
            public void handleMessage(Message	msg)
            {
                    int total = msg.getData().getInt("total");
                    progressDialog.setProgress(total);
                    if (total >= progressDialog.getMax()-1)
                    {	
                    	// Marks the thread done first so a still-running loop stops, then closes
                    	// the dialog; a dismiss on a window that is already gone throws
                    	// IllegalArgumentException, which is logged.
                    	progressThread.setState(ProgressThread.STATE_DONE);
                    	try
                    	{
                    		progressDialog.dismiss();
                    	}
                    	catch (IllegalArgumentException e)
                    	{
                    		Log.e("contactstosimcard -handler",e.toString());
                    	}
                    	switch (progressThread.nThreadID)
                    	{
                    	case MENU_COPY_SELECTED:
                    	case	MENU_COPY_TO_SIM:
                    	{
                               	// Result order for copies: the error dialog; if the SIM filled up,
                               	// "full or locked" when nothing was copied, otherwise the copied
                               	// count (plus the duplicate count when there are duplicates);
                               	// without a full SIM, the normal summary. Each format call is
                               	// caught in case a translated string has a bad format.
                               	if (ERROR_IN_READING_SIM_CARD==true)
                               	{
                                  	showErrorMessage(contactstosimcard.this,getResources().getString(R.string.show_app_not_support));
                               	}
                               	else if (bSIMCardFull==true)
                               	{
                               		if (mContactsCopied==0)
                               		{
                               			Toast.makeText(getApplicationContext(), getResources().getString(R.string.sim_full_or_locked), Toast.LENGTH_LONG).show();
                               		}
                               		else
                               		{
                               			try 
                               			{
                               				if (mContactsDuplicated==0)
                               					Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.copy_status_sim_full),mContactsCopied), Toast.LENGTH_LONG).show();
                               				else
                               					Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.copy_status_sim_full_with_dup),mContactsCopied,mContactsDuplicated), Toast.LENGTH_LONG).show();
                           				} 
                               			catch (UnknownFormatConversionException e)
                               			{
                               				Log.e("contactstosimcard - handler 2",e.toString());
                               			}
                               		}
                               	}
                               	else
                               	{
                               		try 
                               		{
                               			if (mContactsDuplicated==0)
                               				Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.copy_status_sim_not_full),mContactsCopied), Toast.LENGTH_LONG).show();
                               			else
                               				Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.copy_contacts_duplicados_error),mContactsCopied,mContactsDuplicated), Toast.LENGTH_LONG).show();
                       				} 
                               		catch (UnknownFormatConversionException e)
                               		{
                               			Log.e("contactstosimcard - handler 3",e.toString());
                               		}
                               	}
                               	// tmpsimContactList holds the entries inserted during this copy,
                               	// in the form written to the SIM, so adding and re-sorting them
                               	// keeps simContactList in step with the card without a full
                               	// reread.
                               	simContactList.addAll(tmpsimContactList);
                    			try
                    			{
                    				Collections.sort(simContactList,theCustomComparator);
                    			}
                    			catch(Exception e)
                    			{
                    				Log.e("MENU_COPY_TO_SIM",e.toString());
                    			}
                               	try
                               	{
            						phoneContactFragment phoneFragment = (phoneContactFragment) getSupportFragmentManager().findFragmentByTag("tab_phone");
            						if (phoneFragment!=null)
            						{
            							phoneFragment.unCheckAllItems();
            						}
                               	}
        		    			catch(Exception e)
        		    			{
        		    				Log.e("handler - phoneFragment",e.toString());
        		    			}
                       		}
                    	break;
                    	
                    	case 	MENU_DELETE_ALL_SIM_CONTACTS:
                    	{
                        	if (ERROR_IN_READING_SIM_CARD==true)
                        	{
                        		showErrorMessage(contactstosimcard.this,getResources().getString(R.string.show_app_not_support));
                        	}
                        	else
                        	{
                        		try 
                        		{
                        			Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.show_num_of_contacts_delete),mContactsDeleted), Toast.LENGTH_LONG).show();
                    			} 
                        		catch (UnknownFormatConversionException e)
                        		{
                        			Log.e("contactstosimcard - handler 5",e.toString());
                        		}
                        		// The list is cleared only when the count shows that at least one
                        		// entry was removed, so a failed delete leaves the shown list
                        		// unchanged.
                        		if (mContactsDeleted!=0)
                        		{
                        			simContactList.clear();
                        		}
                        	}
                		}
                    	break;
                    	
                    	case MENU_DELETE_SELECTED_FROM_SIM:
                    	{
                    		if (ERROR_IN_READING_SIM_CARD==true)
                    		{
                    			showErrorMessage(contactstosimcard.this,getResources().getString(R.string.show_app_not_support));
                    		}
                    		else
                    		{
                    			try 
                    			{
                    				Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.show_num_of_contacts_delete),mContactsDeleted), Toast.LENGTH_LONG).show();
                				} 
                    			catch (UnknownFormatConversionException e)
                    			{
                    				Log.e("contactstosimcard - handler 4",e.toString());
                    			}
                    		}
                    		// Only contacts whose deletion removed rows were put in delList, so
                    		// entries that failed stay listed.
                    		simContactList.removeAll(delList);
                    		try
                    		{
								simContactFragment simFragment = (simContactFragment) getSupportFragmentManager().findFragmentByTag("tab_sim");
								if (simFragment!=null)
								{
									simFragment.unCheckAllItems();
								}
                    		}
                    		catch(Exception e)
                    		{
                    			Log.e("handler - simFragment",e.toString());
                    		}
                		}
                    	break;
                    	
                    	case READ_PHONE_CONTACTS_IN_PROGRESS:
 	                       	// The thread filled only the temporary lists, so the shown lists are
 	                       	// replaced here on the main thread: cleared, then filled with the
 	                       	// sorted read results.
 	                       	simContactList.clear();
 	                       	phoneContactsList.clear();
  	                	try
  	                    	{
  	  	                       	Collections.sort(tmpsimContactList,theCustomComparator);     
  	  	                       	Collections.sort(tmpphoneContactsList,theCustomComparator);
  	                    	}
  	                	catch (Exception e)
  	                	{
  	     	                	Log.e("READ_CONTACTS_IN_PRO",e.toString());
  	                	}
  	                	simContactList.addAll(tmpsimContactList);
  	                	phoneContactsList.addAll(tmpphoneContactsList);
  	                	if (ERROR_IN_READING_SIM_CARD==true)
  	                	{
 	                           showErrorMessage(contactstosimcard.this,getResources().getString(R.string.show_app_not_support));
  	                	}
  	                	if (progressDialog.isShowing())
  	                	{
  	                		progressDialog.dismiss();
  	                	}
                    	break;
                    	
                    	case 	MENU_ONLY_SHOW_DIFFERENT:
                    	break;
                    	}
                    	// Runs after every finished job, so both tabs and their count titles show
                    	// the updated lists.
                    	notifyAdapterDataSetChanged();
                    	UpdateTabTitles();
                    }
            }
    };
    
	/**
	 * Inner class, so it works directly on the activity's static lists, counters, progressDialog
	 * and handler. setState, called from the main thread in onDestroy and in the handler, is how a
	 * running job is stopped.
	 */
	private class ProgressThread extends Thread
	{
		int nThreadID=0;
        Handler mHandler;
        Context mContext;
		final static int STATE_DONE = 0;
		final static int STATE_RUNNING = 1;
		int mState;
		int total;
		
		ProgressThread(Handler h,Context c)
		{
			mHandler = h;
			mContext = c;
		}
		
		/**
		 * Every progress report goes through here; the handler reads the value under the key
		 * "total".
		 */
		void sendAMessage(int nTotal)
		{
            Message msg = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("total", nTotal);
            msg.setData(b);
            mHandler.sendMessage(msg);			
		}
		
		@Override
		public void run() 
		{
			// Clears the counters and the SIM-full flag so the handler's messages describe this
			// run only.
			mState = STATE_RUNNING;   
            total = 0;
            mContactsDeleted = 0;
            mContactsCopied=0;
            mContactsDuplicated=0;
            bSIMCardFull = false;
            
            // Each job runs once and leaves through the break at the end of the loop body or an
            // early return. The continue paths first set STATE_DONE, which ends the loop at the
            // condition.
            while (mState == STATE_RUNNING) 
            {
            	ERROR_IN_READING_SIM_CARD=false;
            	if (nThreadID==MENU_DELETE_ALL_SIM_CONTACTS)
            	{
                	// Query failures send max+1, which ends the job in the handler. A thrown
                	// exception also sets the error flag, so the handler shows the "not supported"
                	// dialog.
                	Uri simUri = Uri.parse("content://icc/adn");
                    Cursor cur;
                    try
                    {
                    	cur = mContentResolver.query(simUri,null, null, null, null);
                    	if (cur==null)
                    	{
                    		sendAMessage(progressDialog.getMax()+1);
                    		return;
                    	}
                    }
                    catch(Exception e)
                    {
                    	ERROR_IN_READING_SIM_CARD=true;
                    	Log.e("ProgressThread",e.toString());
                    	sendAMessage(progressDialog.getMax()+1);
                    		return;
                    }
                   	progressDialog.setMax(cur.getCount());
                    // An empty SIM closes the dialog and stops without sending a message, so the
                    // handler shows no delete count.
                    if (progressDialog.getMax()==0)
                    {
                    	progressDialog.dismiss();
                    	progressThread.setState(STATE_DONE);
                    	cur.close();
                    	continue;
                    }
                    try
                    {
                    	while (cur.moveToNext())
                    	{
                    		String name = cur.getString(cur.getColumnIndex("name"));
                    		String number = cur.getString(cur.getColumnIndex("number"));
                    		// Each row is deleted by its own tag and number; if that removes
                    		// nothing, it is tried again with the number and an empty tag. The
                    		// count goes into mContactsDeleted for the toast.
                    		int rowDeleted = DeleteSIMContacts(name,number);
                    		if (rowDeleted==0)
                    		{
                    			rowDeleted = DeleteSIMContacts("",number);
                    		}
                    		mContactsDeleted += rowDeleted;
                    		// The count is sent before it is increased, so the last row sends
                    		// max-1 and lets the handler end the job.
                    		sendAMessage(total);
                    		total ++;
                    		if (mState == STATE_DONE) 
                    		{
                    			cur.close();
                    			return;
                    		}
                    	}
                    }
                    catch (Exception e)
                    {
                        Log.e("ProgressThread 2",e.toString());
                    }
                    cur.close();
            	}
            	else if (nThreadID==MENU_DELETE_SELECTED_FROM_SIM)
            	{
            		SparseBooleanArray checkedItems = null;
            		delList.clear();
					try
					{
	            		simContactFragment fragment = (simContactFragment) getSupportFragmentManager().findFragmentByTag("tab_sim");
						// Checked positions come from the SIM tab's list, and each position is
						// used as an index into simContactList, so the list rows must be in the
						// same order as that list.
						checkedItems = fragment.getListView().getCheckedItemPositions();
					}
	        		catch(Exception e)
	        		{
	        			Log.e("handler-ProgressThrd 20",e.toString());
	        		}
	            	int nDel = 0;
	        		if (checkedItems!=null)
	        		{
	        			for (int j=0;j<checkedItems.size();j++)
	                	{
	            			if (checkedItems.valueAt(j))
	            			{
	            				nDel ++;
	            			}
	                	}
	        		}
                  	// The maximum is the number of checked rows, so messages 0 to nDel-1 drive the
                  	// progress bar. Entries skipped by an IndexOutOfBoundsException send nothing,
                  	// and the closing check below covers that.
                  	progressDialog.setMax(nDel);
                  	Log.d("Delete contact", String.valueOf(nDel).concat(" contacts to be delete from SIM Cards."));
                  	if (nDel>0)
                  	{
                  		for (int i=0;i<checkedItems.size();i++)
                  		{
                  			try
                  			{
                  				if (mState == STATE_DONE) 
                  				{
                  					return;
                  				}
                  				if (checkedItems.valueAt(i))   // only consider the checked items
                  				{
                  					int nPos = checkedItems.keyAt(i);
                  					MyContact aContact = simContactList.get(nPos);       
                  					// The MyContact form tries both tag forms, with and without
                  					// the type postfix, in the order set by
                  					// usePostfixWhenCopyToSIM.
                  					int  rowDeleted=DeleteSIMContacts(aContact);
                  					if (rowDeleted!=0)
                  					{
                  						delList.add(aContact);
                  					}
                  					Log.d("Deletion result", aContact.displayText().concat("; rows deleted=").concat(String.valueOf(rowDeleted)));
                  					mContactsDeleted += rowDeleted;
                  					sendAMessage(total);
                  					total ++;
                  				}
           					}
           					catch (IndexOutOfBoundsException e)
           					{
                                Log.e("ProgressThread 3",e.toString());
           					}
        				}
        			}
        			// the last entry's message closes the progress already
        			if (nDel==0 || total<nDel)
        				sendAMessage(nDel+1);
        		}
            	else if (nThreadID==MENU_COPY_SELECTED)
            	{
            		// Cleared so the handler adds only the entries this copy inserts.
            		tmpsimContactList.clear();
                	ArrayList<MyContact> selectedPhoneContactsList	= new ArrayList<MyContact>();
                	SparseBooleanArray checkedItems;
                 	try
                 	{
                 		phoneContactFragment fragment = (phoneContactFragment) getSupportFragmentManager().findFragmentByTag("tab_phone");
                 		checkedItems = fragment.getListView().getCheckedItemPositions();
                 	}
            		catch(Exception e)
            		{
            			Log.e("handler-ProgressThrd 21",e.toString());
                		// Without the phone fragment or its list, the job ends here with no
                		// message, so the dialog stays until onDestroy cancels it.
                		return;
            		}
                 	if (checkedItems.size()>0)
                 	{
	                 	for (int i=0;i<checkedItems.size();i++)
	                    	{
	                			try
	                			{
	                				if (checkedItems.valueAt(i))   // only consider the checked items
	                				{
	                					// Each checked list position indexes phoneContactsList, so
	                					// the phone tab's rows must be in the same order as that
	                					// list.
	                					selectedPhoneContactsList.add(phoneContactsList.get(checkedItems.keyAt(i)));
	                				}
	         					}
	         					catch (Exception e)
	         					{
	                                Log.e("ProgressThread 4",e.toString());
	         					}
	            			}
                 	}
                 	copy_to_sim(selectedPhoneContactsList);
            	}
            	else if (nThreadID==MENU_COPY_TO_SIM)
            	{
            		tmpsimContactList.clear();         		 		
            		copy_to_sim(phoneContactsList);
            	}
            	else if (nThreadID!=READ_PHONE_CONTACTS_IN_PROGRESS)
            	{
            		continue;
            	}
            	else
            	{
                    // SIM entries are read first, then phone contacts. Each step is followed by a
                    // state check so onDestroy can stop the job between them. The final getMax()+1
                    // message lets the handler copy the temporary lists into the shown ones.
                    ReadSIMContacts(mContext);
                    if (mState==STATE_DONE) break;
                    ReadPhoneContacts();
                    if (mState==STATE_DONE) break;
                    MyContact.TestMaxSIMEntryLength(contactstosimcard.this);
                    progressThread.setState(STATE_DONE);
                    sendAMessage(progressDialog.getMax()+1);
            	}
            	break;
            }
		}	
		
	    public void setState(int state) 
	    {
	    	mState = state;
	    }
	    public	int getTheState()
	    {
	        return mState;
	    }
	    /**
	     * Copies the given contacts one by one through AddaSIMContact, reporting each position k
	     * as progress. Its maximum is the list size, and an empty list closes the dialog with no
	     * message.
	     */
	    private void copy_to_sim(ArrayList<MyContact> aContactsList)
	    {
    		progressDialog.setMax(aContactsList.size());
    		if (progressDialog.getMax()==0)
    		{
    			progressDialog.dismiss();
    			progressThread.setState(STATE_DONE);
    		}
    		else
    		{
    			for (int k=0;k<aContactsList.size() && mState!=STATE_DONE;k++)
    			{
    				boolean isDuplicated = false;
    				// An entry equal (compareTo 0) to an earlier one in the same list is skipped.
    				// Example: for [A, B, A] the third entry is not written.
    				for (int j=0;j<k;j++)
    				{
    					try
    					{
    						if (aContactsList.get(j).compareTo(aContactsList.get(k))==0)
    						{
    							isDuplicated = true;
    							break;
    						}
    					}
    					catch (Exception e)
    					{
    						Log.e("copy_to_sim",e.toString());
    						break;
    					}

    				}
    				if (isDuplicated==false)
    				{
    					try
    					{
		    				int nCopyResult = AddaSIMContact(aContactsList.get(k));
		    				// A failed insert is treated as a full SIM: the flag is set, max+1
		    				// ends the job in the handler, and the loop stops. The handler then
		    				// reports the count copied so far.
		    				if (nCopyResult==COPY_TO_SIM_CARD_FAILED)
		    				{
			    				bSIMCardFull = true;
			    				sendAMessage(progressDialog.getMax()+1);
			    				progressThread.setState(STATE_DONE);
			    				break;
		    				}
		    				if (nCopyResult==COPY_TO_SIM_CARD_SUCCESSFUL)
		    				{
		    					mContactsCopied++;
		    				}
		    				else if (nCopyResult == COPY_TO_SIM_CARD_DUPLICATED)
		    				{
		    					mContactsDuplicated++;
		    				}
    					}
	    				catch (Exception e)
	    				{
	    					Log.e("copy_to_sim add",e.toString());
	    				}
    					sendAMessage(k);
    				}
    			}
    		}
	    }
	}
    
	/**
	 * Each present tab fragment is asked to refresh its list; a missing fragment is skipped and
	 * any exception is logged.
	 */
	public void notifyAdapterDataSetChanged()
	{
		try
		{
			simContactFragment simFragment = (simContactFragment) getSupportFragmentManager().findFragmentByTag("tab_sim");
			phoneContactFragment phoneFragment = (phoneContactFragment) getSupportFragmentManager().findFragmentByTag("tab_phone");
			if (simFragment!=null)
				simFragment.notifyAdapterDataSetChanged();
			if (phoneFragment!=null)
				phoneFragment.notifyAdapterDataSetChanged();
		}
		catch (Exception e)
		{
			Log.e("notifyAdapterDataSet",e.toString());
		}
	}
	
	/**
	 * Clears both shown and temporary lists before reading again, so the tabs are empty until the
	 * read job's handler step fills them.
	 */
	private void refreshContactList()
	{
		simContactList.clear();
		phoneContactsList.clear();
		
		tmpsimContactList.clear();
		tmpphoneContactsList.clear();
		startReadingContacts();
	}

	/**
	 * Reads the SIM entries into tmpsimContactList, sorted by name. A null cursor leaves the list
	 * empty without the error flag; a thrown query sets the flag. A row whose name or number
	 * cannot be read is skipped, and the rest are still read.
	 */
	public void ReadSIMContacts(Context aContext)
	{
		ERROR_IN_READING_SIM_CARD=false;
		tmpsimContactList.clear();
        Uri simUri = Uri.parse("content://icc/adn");
        String sort_order=" name COLLATE LOCALIZED ASC";
        Cursor cur;
        try
        {
        	cur = mContentResolver.query(simUri,null, null, null, sort_order);
        	if (cur==null)	
        	{
        		return;
        	}
        }
        catch (Exception e)
        {
         	ERROR_IN_READING_SIM_CARD=true;
        	Log.e("ReadSIMContacts",e.toString());
        	return;
	    }
        try
        {
            while (cur.moveToNext())
            {
                String name,number;                
                try
                {
                    name = cur.getString(cur.getColumnIndex("name"));
                    number = cur.getString(cur.getColumnIndex("number"));
                }
                catch(Exception e)
                {
                	Log.d("contactstosimcard read sim err:",e.toString());
                	continue;
                }
                MyContact newEntry = new MyContact(name,number);
                tmpsimContactList.add(newEntry);
            }
        }
        catch(Exception e)
        {
            Log.e("ReadSIMContacts 4",e.toString());
        }
    	try
    	{
    		// Sorted again with theCustomComparator because the provider's localized order may
    		// differ from MyContact.compareTo, and the later duplicate checks and sorted inserts
    		// use compareTo.
    		Collections.sort(tmpsimContactList,theCustomComparator);
        }
    	catch (Exception e)
    	{
    		Log.e("ReadSIMContacts - sort",e.toString());
    	}
        cur.close();
  	}
	
	/**
	 * Finds member contact ids for a group and turns each of their phone rows with a non-blank
	 * number into a MyContact with name, number and phone type. A contact with two numbers gives
	 * two entries, and one in several groups shows up in each group's result.
	 */
	public ArrayList<MyContact> getContactListForAGroup(long groupID)
	{
		ArrayList<MyContact>phoneContactsListWithAGroupID = new ArrayList<MyContact>();
		String[] projection = new String[]
		{
	    		ContactsContract.CommonDataKinds.GroupMembership.DISPLAY_NAME,
	    		ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID,
		};	
		Cursor c = mContentResolver.query(ContactsContract.Data.CONTENT_URI,projection,ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID+"="+groupID,null,null);
		if (c!=null)
		{
			while(c.moveToNext())
			{
				String id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID));
				
				Cursor pCur = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?",new String[]
							{id},null);
				if (pCur!=null)
				{
					while (pCur.moveToNext()) 
					{
						//get the phone number
						String phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
						if (phoneNumber!=null && phoneNumber.trim().length()!=0)
						{
							MyContact oneContact = new MyContact(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
																PhoneNumberUtils.stripSeparators(phoneNumber),pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
							phoneContactsListWithAGroupID.add(oneContact);
						}
					}	
					pCur.close();
				}
			}		
			c.close();
		}
		return phoneContactsListWithAGroupID;
	}

	/**
	 * Builds the list of contacts that belong to no group. It gathers the contact ids of every
	 * group, visible or not, then the contact ids of data rows in visible groups (with a phone
	 * number from Ice Cream Sandwich on). It removes every grouped id and turns the phone rows of
	 * the remaining ids into MyContact entries.
	 */
	public	ArrayList<MyContact> getContactListForNullGroup()
	{
		ArrayList<MyContact> phoneContactsListWithoutGroupID = new ArrayList<MyContact>();	
		ArrayList<String> contactWithGroupID = new ArrayList<String>();
		ArrayList<ContactGroupType> Groups = getContactGroups(this);
		String [] projection = new String[]
		{
				ContactsContract.CommonDataKinds.GroupMembership.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.GroupMembership.CONTACT_ID,
		};
		for (int i=0;i<Groups.size();i++)
		{
			Cursor c = mContentResolver.query(ContactsContract.Data.CONTENT_URI,projection,ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID+"="+Groups.get(i)._ID,null,null);	
			if (c!=null)
			{
				while(c.moveToNext())
				{
					// Column 1 is CONTACT_ID in the projection above.
					String id = c.getString(1);
					contactWithGroupID.add(id);
				}
			c.close();
			}
		}
		ArrayList<String> allContact = new ArrayList<String>();
		String tSelection; 
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
		{
 			tSelection = ContactsContract.Data.IN_VISIBLE_GROUP+"=1 AND "+ContactsContract.Data.HAS_PHONE_NUMBER+"=1";
 		} else 
 		{
 			tSelection = ContactsContract.Data.IN_VISIBLE_GROUP+"=1";
 		}
		Cursor cursor = mContentResolver.query(ContactsContract.Data.CONTENT_URI,projection,tSelection,null,null);
		if (cursor!=null)
		{
			while(cursor.moveToNext())
			{
				// One id is added per matching data row, so a contact can repeat here and its
				// phone entries repeat too. removeDuplicationFromSortedArray in ReadPhoneContacts
				// drops such repeats when name and number match.
				String allContactId = cursor.getString(1);
				allContact.add(allContactId);
			}
		cursor.close();
		}
   		try
   		{
   			Collections.sort(contactWithGroupID);
   			Collections.sort(allContact);
   		}
   		catch (Exception e)
   		{
   			Log.e("ContactListForNullGroup",e.toString());
   		}
		// removeAll drops every occurrence of any grouped id, repeats included.
		allContact.removeAll(contactWithGroupID);
		for (int index=0;index<allContact.size();index++)
		{
			String id = allContact.get(index);
			Cursor pCur = mContentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?",new String[]
					{id},null);
			if (pCur!=null)
			{
				while (pCur.moveToNext()) 
				{
					//get the phone number
					String phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
					if (phoneNumber!=null && phoneNumber.trim().length()!=0)
					{
						MyContact oneContact = new MyContact(pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
															PhoneNumberUtils.stripSeparators(phoneNumber),pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)));
						phoneContactsListWithoutGroupID.add(oneContact);
					}
				}	
			pCur.close();
			}
		}
		return	phoneContactsListWithoutGroupID;
	}
	
	public	static boolean	isFirstTimeRunProgram(Context aContext)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(aContext);
		return preferences.getBoolean(FIRSTTIMERUN, true);
	}
	
	/**
	 * Builds tmpphoneContactsList from members of visible groups plus ungrouped contacts, then
	 * sorts it and removes duplicates. Each step has its own try, so a failure in one still keeps
	 * what the others found. Visibility includes the preference overrides applied in
	 * getContactGroups.
	 */
	public void ReadPhoneContacts()
	{
		tmpphoneContactsList.clear();
		ArrayList<ContactGroupType> Groups = getContactGroups(this);
		if (Groups.size()!=0)
		{
			for (int i=0;i<Groups.size();i++)
			{
				if (Groups.get(i).GROUP_VISIBLE==1)
				{
	    			try
	    			{
		    			tmpphoneContactsList.addAll(getContactListForAGroup(Groups.get(i)._ID)); //temp storage
	    			}
	    			catch(Exception e)
	    			{
	    				Log.e("ReadPhoneContacts",e.toString());
	    			}
				}
			}
		}
		try 
		{
   			tmpphoneContactsList.addAll(getContactListForNullGroup());
		} 
		catch (Exception e)
		{
			Log.e("ReadPhoneContacts 2",e.toString());
		}
		try
		{
   			Collections.sort(tmpphoneContactsList,theCustomComparator);
		}
		catch (Exception e)
		{
			Log.e("ReadPhoneContacts 3",e.toString());
		}
		try
		{
			// The field is given a new list object here, which the handler's read step then copies
			// into phoneContactsList.
			tmpphoneContactsList = removeDuplicationFromSortedArray(tmpphoneContactsList);
		}
		catch (Exception e)
		{
			Log.e("ReadPhoneContacts 4",e.toString());
		}
	}
	
	/**
	 * Needs input sorted so that equal names sit next to each other. It keeps the first entry, and
	 * for the current name it remembers the numbers already kept. A later entry with a
	 * collator-equal name and a number matching any remembered one (PhoneNumberUtils.compare) is
	 * dropped. Example: [Ann 5551234, Ann 5551234, Ann 9998888, Bob 5551234] gives [Ann 5551234,
	 * Ann 9998888, Bob 5551234]. Null input or fewer than two entries returns the input itself.
	 */
	ArrayList<MyContact>	removeDuplicationFromSortedArray(ArrayList<MyContact> orig)
	{
		if (orig==null || orig.size()<2)
		{
			return orig;
		}
		ArrayList<MyContact> dest = new ArrayList<MyContact> ();
		int	destIndex=0;
		dest.add(destIndex, orig.get(0));
		int	nameComparison=-1;
		int j;
		ArrayList<String> tmpPhoneList = new ArrayList<String>();
		tmpPhoneList.add(orig.get(0).phone);
		String	tmpContactName=orig.get(0).name;
		for (int i=1;i<orig.size();i++)
		{
			// A null current name cannot be compared, so the next entry starts a new name group
			// and is kept.
			if (tmpContactName==null)
			{
				tmpPhoneList.clear();
				tmpContactName=orig.get(i).name;
			}
			else
			{
				nameComparison=-1;
				try
				{
					// If the collator throws, nameComparison stays -1 and the entry is treated as
					// a new name.
					nameComparison = Collator.getInstance(Locale.getDefault()).compare(tmpContactName,orig.get(i).name);
				}
				catch (Exception e)
				{
		  			Log.d("removeDup",e.toString());
				}
				if (nameComparison==0) //new name is same with previous one, check phone number
				{
					boolean	isContactDuplicate=false;
					for (j=0;j<tmpPhoneList.size();j++)
					{
						try 
						{
 							if (PhoneNumberUtils.compare(tmpPhoneList.get(j),orig.get(i).phone))
							{
								isContactDuplicate=true;
								break;
							}
						} 
						catch (Exception e)
						{
 				  			Log.d("removeDup 2",e.toString());
						}
					}
					if (isContactDuplicate)
					{
						continue;
					}
				}
				else
				{
					tmpPhoneList.clear();
					tmpContactName=orig.get(i).name;
				}
			}

			tmpPhoneList.add(orig.get(i).phone);
			destIndex++;
			dest.add(destIndex,orig.get(i));
		}
		return	dest;
	}
	
	/**
	 * Titles read as the tab name followed by the list size, e.g. a SIM list of 12 gives the SIM
	 * tab name plus "(12)". Child 0 is the SIM tab and child 1 the phone tab, in the order addTab
	 * added them.
	 */
	public void UpdateTabTitles()
	{
		try
		{
			FragmentTabHost mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
			//Update tab names
			String aSimTabTitle = String.format("(%d)",simContactList.size());
 			String aPhoneTabTitle = String.format("(%d)",phoneContactsList.size());
     	 			
			TextView simTV = (TextView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
			simTV.setText(getResources().getString(R.string.tab_name_sim) + aSimTabTitle);
			TextView phoneTV = (TextView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
			phoneTV.setText(getResources().getString(R.string.tab_name_phone)+ aPhoneTabTitle);
		}
		catch(Exception e)
		{
			Log.e("UpdateTabTitles",e.toString());
		}
	}

	/**
	 * Shows a dialog that cannot be cancelled by back or touch outside; its only OK button just
	 * closes it.
	 */
	public static void showErrorMessage(Context aContext,String err)
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(aContext);
        builder.setMessage(err).setCancelable(false).setPositiveButton("OK",new DialogInterface.OnClickListener() 
        {
	        public void onClick(DialogInterface dialog, int id) 
	        {	
	        }
        });
        AlertDialog alert = builder.create();
        alert.setTitle("");
        alert.show();
	}
	
	/**
	 * Lists all contact groups by title. The provider's GROUP_VISIBLE value is replaced by an int
	 * preference stored under the group's _ID as a string, e.g. group 7 uses key "7". It reads the
	 * static preferences field, so onCreate must have set it.
	 */
	public static ArrayList<ContactGroupType>	getContactGroups(Context aContext)
	{
		ArrayList<ContactGroupType> groups = new ArrayList<ContactGroupType>();
		ContactGroupType oneGroup;
		
		isFirstTimeRunProgram(aContext);
	
		String[] GROUP_PROJECTION = new String[]
	   		{
	        			ContactsContract.Groups._ID,
	        			ContactsContract.Groups.TITLE,
	        			ContactsContract.Groups.GROUP_VISIBLE
	   		};
	
		Cursor cursor = mContentResolver.query(ContactsContract.Groups.CONTENT_URI,
				GROUP_PROJECTION,
				null,
				null,
				ContactsContract.Groups.TITLE + " ASC");
		if (cursor!=null)
		{
			while(cursor.moveToNext() )
			{
				int nVisible = cursor.getInt(2);
				String key=Long.toString(cursor.getLong(0));
				if (preferences.contains(key))
				{
					nVisible = preferences.getInt(key, 0);
				}
				oneGroup = new ContactGroupType(cursor.getLong(0),
									cursor.getString(1),
									nVisible);
				groups.add(oneGroup);
 			}
	         cursor.close();
		}
		return	groups;
	}
     
	private void refreshAdsEveryTwoMinutes()
	{
	  	// First tick after one second, then every 60 seconds on the timer's own thread. The
	  	// countdown reaches 0 on every second tick, and the ad load is posted to the main-thread
	  	// handler 300 ms later, because the AdView must be used on the main thread.
	  	adsTimer = new Timer();
	  	adsTimer.scheduleAtFixedRate(new TimerTask()
	  	{
	  		@Override
	  		public void run()
	  		{
	  			ADS_REQUEST_INTERVAL--;
	  			if (ADS_REQUEST_INTERVAL==0)
	  			{
	  				handler.postDelayed(new Runnable()
	  				{
	  					@Override
	  					public void run() 
	  					{
	  			   			AdRequest adRequest = new AdRequest.Builder().build();
	  		   	           	try
			  		        {
	  		   	        		myadview.loadAd(adRequest);
			  		        }
			  		        catch (Exception e)
			  		        {
			  		 			Log.e("refresh ads",e.toString());
			  		        }
	  		   				ADS_REQUEST_INTERVAL=2;
	  				   	}
	  				},300);
	  			}
	  		}
	  	},1000,1000*60);
	}

    /**
     * Deletes one SIM entry for the contact, trying first the tag form that
     * usePostfixWhenCopyToSIM would have written, then the other. Example: with the postfix on it
     * tries nameWithType() and, if nothing was removed, the plain name.
     */
    public	static int DeleteSIMContacts(MyContact aContact)
    {
    	int rowDeleted;
    	if (usePostfixWhenCopyToSIM==true)
    	{
    		rowDeleted = DeleteSIMContacts(aContact.nameWithType(),aContact.phone);
    		if (rowDeleted==0)
    		{
    			rowDeleted = DeleteSIMContacts(aContact.name,aContact.phone);
    		}
    	}
    	else
    	{
    		rowDeleted = DeleteSIMContacts(aContact.name,aContact.phone);
    		if (rowDeleted==0)
    		{
    			rowDeleted = DeleteSIMContacts(aContact.nameWithType(),aContact.phone);
    		}
    	}
    	return rowDeleted;
    }
    /**
     * Removes SIM entries whose tag and number both match. The number of removed rows is taken
     * from the entry count before and after the delete, not from the delete call.
     */
    private static int DeleteSIMContacts(String aName, String aNumber)
    {
    	ERROR_IN_READING_SIM_CARD=false;
    	Uri simUri = Uri.parse("content://icc/adn");
    	StringBuilder	where = new StringBuilder();
    	where.append("tag='");
    	where.append(aName);
    	where.append("' AND number='");
    	where.append(aNumber);
    	where.append("'");
    	int numOfEntriesBefore = numOfEntriesOnSim();
    	
    	try 
    	{
    		mContentResolver.delete(simUri,where.toString(),null);
    	}
    	catch (Exception e)
    	{
    		ERROR_IN_READING_SIM_CARD=true;
    		Log.e("contactstosimcard:Del error",e.toString());
    	}
        // Example: two identical entries on a SIM of 10 are both removed, the count falls to 8 and
        // rowDeleted is 2; one copy is inserted again and 1 is returned.
        int rowDeleted = numOfEntriesBefore - numOfEntriesOnSim();
        // more than one matching entry was removed: put one back
        if (rowDeleted>1)
        {
        	try 
        	{
	    		ContentValues values = new ContentValues();
	            values.put("tag", aName);
	            values.put("number",aNumber);
	            mContentResolver.insert(simUri, values);
	            rowDeleted--;
            }
	    	catch (Exception e)
	    	{
	    		ERROR_IN_READING_SIM_CARD=true;
	    		Log.e("contactstosimcard:Del error 2",e.toString());
	    	}
        }
    	return rowDeleted;
    }
    /**
     * Counts the ADN rows on the SIM; a null cursor or any other failure is caught and reported as
     * 0.
     */
    public static int numOfEntriesOnSim()
    {
    	int count=0;
    	try
    	{
	    	Uri simUri = Uri.parse("content://icc/adn");
	        Cursor cur = mContentResolver.query(simUri,null, null, null, null);
	        count = cur.getCount();
	        cur.close();
    	}
    	catch (Exception e)
    	{
    		Log.e("contactstosimcard:numOfEntriesOn",e.toString());
    	}
    	return count;
    }
	/**
	 * Inserts into simContactList in compareTo order and skips an equal entry. Example: inserting
	 * B into [A, C] passes A, stops at C and gives [A, B, C]. The list must already be sorted the
	 * same way.
	 */
	public static  void	insertOneEntryIntoSIMContactList(MyContact anEntry)
	{
		int k;
		for (k=0;k<simContactList.size();k++)
		{
			int compareResult = anEntry.compareTo(simContactList.get(k));
			if (compareResult>0)
			{
				continue;
			}
			else if (compareResult==0)
			{
				return;
			}
			else
			{
				break;
			}
		}
		simContactList.add(k,anEntry);
	}
    /**
     * Replaces a SIM entry: if deleting the old one removes nothing, it returns -1 and changes
     * nothing. Otherwise position aPos, which must be the old entry in simContactList, is dropped
     * and the new contact is added. If adding fails, the old contact is written back and put in
     * the list again when that works. The return value is the add result for the new contact.
     */
    public	static int ReplaceSIMContacts(MyContact oldContact, MyContact newContact,int aPos)
    {
    	int rowDeleted = DeleteSIMContacts(oldContact);
    	int isAdded;
    	if (rowDeleted==0)
    	{
    		isAdded=COPY_TO_SIM_CARD_DUPLICATED;
    	}
    	else
    	{
    		simContactList.remove(aPos);
    		isAdded=AddaSIMContact(newContact);
    		if (isAdded>0)
    		{
    			MyContact	trimmedNewContact = newContact.normalizeContact(usePostfixWhenCopyToSIM);
    			insertOneEntryIntoSIMContactList(trimmedNewContact);
    		}
    		else if (AddaSIMContact(oldContact)>0)
    		{
    			insertOneEntryIntoSIMContactList(oldContact.normalizeContact(usePostfixWhenCopyToSIM));
    		}
    	}
    	return isAdded;
    }
    /**
     * Writes one contact to the SIM in its normalized form. It returns -1 when an equal entry is
     * already in simContactList, 0 on failure and 1 on success. Added entries are also recorded in
     * tmpsimContactList in the tag form written, so the handler can merge them after a copy.
     */
    public	static int AddaSIMContact(MyContact aContact)
    {
  		// compared in the form the SIM holds, name cut to its length
  		MyContact myNormalizedContact = aContact.normalizeContact(usePostfixWhenCopyToSIM);
  		if (simContactList.isEmpty()==false)
  		{
 	    	try
  	    	{
  	    		for (int k=0;k<simContactList.size();k++)
  	    		{
  	    			if (simContactList.get(k).compareTo(myNormalizedContact)==0)
  	    			{
  	    				return COPY_TO_SIM_CARD_DUPLICATED;
  	    			}
  	    		}
  	    	}
  	    	catch (Exception e)
  	    	{
  	    		Log.e("contactstosimcard:AddaSIMContact",e.toString());
  	    	}
  		}
    	
  		Uri simUri = Uri.parse("content://icc/adn");
  		
  		ContentValues values = new ContentValues();
         // The tag is the normalized name with or without the type postfix, matching the form
         // DeleteSIMContacts tries first.
         if (usePostfixWhenCopyToSIM)      
        	values.put("tag", myNormalizedContact.nameWithType());
         else
        	values.put("tag", myNormalizedContact.name);

         values.put("number",myNormalizedContact.phone);
        Log.d("AddaSIMContact","name="+myNormalizedContact.name+", number="+myNormalizedContact.phone);
        int	origNumOfEntriesOnSim=numOfEntriesOnSim();
        try 
        {			
	         mContentResolver.insert(simUri, values);
        }
        catch (Exception e)
        {
          	ERROR_IN_READING_SIM_CARD=true;
        	Log.e("AddaSIMContact",e.toString());
         	return COPY_TO_SIM_CARD_FAILED;
        }
        // an unchanged entry count means the SIM did not accept the new entry
        int result=COPY_TO_SIM_CARD_FAILED;
        if (origNumOfEntriesOnSim!=numOfEntriesOnSim())
        {
    		if (usePostfixWhenCopyToSIM)
    			tmpsimContactList.add(new MyContact(myNormalizedContact.nameWithType(),myNormalizedContact.phone));
    		else
    			tmpsimContactList.add(new MyContact(myNormalizedContact.name,myNormalizedContact.phone));
         	result=COPY_TO_SIM_CARD_SUCCESSFUL;
        }
        return result;
    }
 
    public class Debug
	{
		public final static boolean adsSupportVersion = true;
	}
 }
