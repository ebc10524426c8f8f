/*
 * Shows the saved notes from NotesDbAdapter as a list, with four buttons that pick a sort order.
 * The order is stored in the activity's preferences under "order" and read again by fillData on
 * each refresh. onCreateView inflates the layout, opens the database helper (closed in
 * onDestroyView), wires the buttons and list listeners, then calls fillData, so the order buttons
 * must exist before fillData runs. Taps and long presses are forwarded to the host activity, cast
 * to NotesActivityInterface in onActivityCreated, and are blocked while the secured flag is set
 * without the pass flag. Ads load unless the paid preference is set.
 */
package com.brirerix.notesplus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brirerix.notesplus.adapter.NotesDbAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class NoteListFragment extends Fragment {

	private static final String ORDER = "order";

    private String msgBox;
    private Cursor noteCursor;
    private Button addNote;
    private Button mOrderByAZ;
    private Button mOrderByZA;
    private Button mOrderByNewest;
    private Button mOrderByOldest;
    private AdView adView;
    private ViewGroup rootView;
	private boolean paid;
	private NotesActivityInterface notesActivity;
	private ListAdapter mListViewAdapter;

	private ListView mListView;
    private NotesDbAdapter mDbHelper;

    /**
     * The ordinal of each constant is what gets stored in preferences, so reordering or inserting
     * constants changes which order a saved value selects.
     */
    public enum Order {
    	AZ("lower(title)", true),
    	ZA("lower(title)"),
    	NEWEST("date"),
    	OLDEST("date", true);

    	private String orderField;

    	private boolean ascending;

    	/**
    	 * Defaults to descending, so ZA sorts titles from Z to A and NEWEST puts the latest date
    	 * first.
    	 */
    	private Order(String orderField) {
    		this(orderField, false);
    	}

    	private Order(String orderField, boolean ascending) {
    		this.orderField = orderField;
    		this.ascending = ascending;
    	}

    	public String getOrderField() {
			return orderField;
		}

		public void setOrderField(String orderField) {
			this.orderField = orderField;
		}

		public boolean isAscending() {
			return ascending;
		}

		public void setAscending(boolean ascending) {
			this.ascending = ascending;
		}
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		notesActivity = (NotesActivityInterface) getActivity();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);

		SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		boolean paid = preferences.getBoolean(getString(R.string.paid), false);

        this.adView = rootView.findViewById(R.id.adView);

        // For paid users the ad view is removed from the layout entirely, so no request is made.
        if (paid) {
        	rootView.removeView(adView);
        } else {
        	AdRequest adRequest = new AdRequest.Builder().build();
            //  Initiate a generic request to load it with an ad
        	adView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            adView.loadAd(adRequest);
        }

        this.addNote = rootView.findViewById(R.id.addnotebutton);

        mListView = rootView.findViewById(R.id.list);
        mListView.setAdapter(mListViewAdapter);

        mDbHelper = new NotesDbAdapter(getActivity());
        // Must be opened before fillData queries through it below; it is closed again in
        // onDestroyView.
        mDbHelper.open();

        this.addNote = rootView.findViewById(R.id.addnotebutton);

        this.addNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	notesActivity.createNote();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, final long id) {

				SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
				boolean secure = preferences.getBoolean("PREFERENCES_SECURED", false);
    	        boolean pass = preferences.getBoolean("PREFERENCES_PASS", false);

    	        // Equivalent to !secure || pass: editing is allowed when the list is not secured
    	        // or the pass flag is set.
    	        if (!secure || (secure && pass)) {
    	        	notesActivity.editNote(id);
    	        }

			}

		});

        mOrderByAZ = rootView.findViewById(R.id.orderAZ);
        mOrderByAZ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderNotes(Order.AZ);
			}

        });

        mOrderByZA = rootView.findViewById(R.id.orderZA);
        mOrderByZA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderNotes(Order.ZA);
			}

        });

        mOrderByNewest = rootView.findViewById(R.id.orderNewest);
        mOrderByNewest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderNotes(Order.NEWEST);
			}

        });

        mOrderByOldest = rootView.findViewById(R.id.orderOldest);
        mOrderByOldest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderNotes(Order.OLDEST);
			}

        });

        // Runs only after all four order buttons are assigned, because fillData enables and
        // disables them.
        fillData();

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> av,final View v, int pos, final long id){
                return onLongListItemClick(v,pos,id);
            }

            private boolean onLongListItemClick(final View v, int pos, final long id){
            	SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
            	boolean secure = preferences.getBoolean("PREFERENCES_SECURED", false);
            	boolean pass = preferences.getBoolean("PREFERENCES_PASS", false);

            	// Returning true consumes the long press without fetching the note or showing the
            	// preview.
            	if (secure && !pass) {
            		return true;
            	}

            	noteCursor = mDbHelper.fetchNote(id);

            	AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle(R.string.note_preview);
                // The body is read into the dialog message before the cursor is closed on the next
                // line, so the dialog keeps only the string.
                dialog.setMessage(noteCursor.getString(noteCursor.getColumnIndexOrThrow("body")));
                noteCursor.close();
            	dialog.setPositiveButton(R.string.edit_note, new DialogInterface.OnClickListener(){
            		  @Override
            		  public void onClick(DialogInterface dialog, int which){
            			  notesActivity.editNote(id);
            		    dialog.cancel();
            		  }
            	});
            	dialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener(){
            		  @Override
            		  public void onClick(DialogInterface dialog, int which){
            		    dialog.cancel();
            		  }
            	});
            	dialog.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener(){
  		  			  @Override
  		  			  public void onClick(DialogInterface dialog, int which){
  		  				// The list is refilled after deleting, so the removed note disappears from
  		  				// the view.
  		  				mDbHelper.deleteNote(id);
  		  			  	fillData();
  		  				dialog.cancel();
  		  			  }
            	});

            	dialog.show();

            return true;
            }
        });

        return rootView;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the open call in onCreateView, so each created view opens and releases one
		// helper.
		mDbHelper.close();
	}

	/**
	 * Relies on onCreateView having run, since rootView and adView are only assigned there.
	 */
	public void removeAds() {
		rootView.removeView(adView);
	}

	public void orderNotes(Order order) {
		SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		// commit writes the ordinal synchronously before the list is rebuilt with the new order.
		preferences.edit().putInt(ORDER, order.ordinal()).commit();
		fillData();
	}

	public void fillData() {

		Order order;
		SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
		// Falls back to NEWEST when nothing is saved; a stored 0, for example, selects AZ.
		int orderNum = getActivity().getPreferences(Context.MODE_PRIVATE).getInt(ORDER, Order.NEWEST.ordinal());
		order = Order.values()[orderNum];

		//Disable the current ordering button
		mOrderByAZ.setEnabled(order != Order.AZ);
		mOrderByZA.setEnabled(order != Order.ZA);
		mOrderByNewest.setEnabled(order != Order.NEWEST);
		mOrderByOldest.setEnabled(order != Order.OLDEST);

    	Boolean secured = preferences.getBoolean("PREFERENCES_SECURED", false);
    	Boolean passed = preferences.getBoolean("PREFERENCES_PASS", false);


        // Get all of the notes from the database and create the item list
        Cursor notesCursor = mDbHelper.fetchAllNotesOrderBy(order.getOrderField(), order.isAscending());

        // The activity manages the cursor's lifecycle, deactivating and requerying it along with
        // the activity.
        getActivity().startManagingCursor(notesCursor);

        // The columns map pairwise onto the row views: title to text1 and date to date_row.
        String[] from = new String[] { "title", "date" };
        int[] to = new int[] { R.id.text1, R.id.date_row};

        CustomSecuredSimpleCursorAdapter notesAdapter =  new CustomSecuredSimpleCursorAdapter(getActivity(), R.layout.notes_row, notesCursor, from, to);

        // When the list is secured but the pass flag is unset, the title view is passed to
        // setHiddenField and only the date column is left unaffected.
        if(secured && !passed) {
        	notesAdapter.setHiddenField(new int[] { R.id.text1 });
        }

       	// A new adapter is built on every refresh and replaces the previous one on the list.
       	mListView.setAdapter(notesAdapter);
        notesAdapter.notifyDataSetChanged();
    }

}
