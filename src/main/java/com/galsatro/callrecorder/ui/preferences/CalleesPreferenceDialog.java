/*
 * Edits a preference that holds a set of callee keys. onCreate loads the stored keys through
 * PreferencesHelper, resolves them with CalleeFactory and sorts them by display name, or restores
 * the unsaved list after recreation. The inner adapter shows that list, which grows when a phone
 * number is picked from contacts in onActivityResult and shrinks through the cell remove listener.
 * An optional checkbox keeps a separate boolean under the preference's default-selection key. Only
 * a positive close writes the set back, as the raw string of each entry.
 */
package com.galsatro.callrecorder.ui.preferences;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.galsatro.callrecorder.database.PreferencesHelper;
import com.galsatro.callrecorder.util.ArrayUtils;
import com.galsatro.callrecorder.util.CalleeFactory;
import com.galsatro.callrecorder.util.ContactInfo;
import com.galsatro.callrecorder.ui.components.CalleeCell;
import com.galsatro.callrecorder.ui.components.NoItemsCell;
import com.galsatro.callrecorder_aic.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class CalleesPreferenceDialog extends PreferenceDialogFragmentCompat {
    private class CalleesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty list still reports one row, so a placeholder cell is shown instead of a
            // blank list.
            return callees.isEmpty() ? 1 : callees.size();
        }

        @Override
        public Object getItem(int position) {
            // The placeholder row has no item, so this returns null for it.
            return callees.isEmpty() ? null : callees.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (callees.isEmpty()) {
                // The list can switch between empty and filled, so a recycled view is reused only
                // when it is already the cell type needed.
                if (convertView instanceof NoItemsCell)
                    return convertView;
                else
                    return NoItemsCell.create(getContext());
            } else {
                CalleeCell cell;
                if (convertView instanceof CalleeCell)
                    cell = (CalleeCell)convertView;
                else
                    cell = CalleeCell.create(getContext());

                // Binding passes cellListener, so the cell's remove action takes the entry out of
                // callees.
                cell.bind(callees.get(position), cellListener);

                return cell;
            }
        }
    }

    private PreferencesHelper calleeDatabase;
    /**
     * The adapter reads the callees field on each call, so replacing the list in onCreate is
     * picked up without a new adapter.
     */
    private BaseAdapter adapter = new CalleesAdapter();
    /**
     * This empty list is replaced in onCreate by the loaded or restored list.
     */
    private ArrayList<ContactInfo.ContactReference> callees = new ArrayList<>();
    private CalleeCell.Listener cellListener;

    /**
     * Only the preference key goes into the arguments; getPreference() uses it to find the
     * preference again, even after the fragment is recreated.
     */
    public static CalleesPreferenceDialog newInstance(CalleesPreference preference) {
        CalleesPreferenceDialog result = new CalleesPreferenceDialog();
        Bundle args = new Bundle(1);
        args.putString(ARG_KEY, preference.getKey());
        result.setArguments(args);
        return result;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        View content = View.inflate(getActivity(), R.layout.dlg_callees_pref, null);
        ListView listView = content.findViewById(R.id.list);
        listView.setAdapter(adapter);

        CalleesPreference pref = (CalleesPreference)getPreference();
        CheckBox unknown = content.findViewById(R.id.unknown);
        // The checkbox is shown only when both strings exist: the selection text is its label and
        // the default selection is the key of its boolean.
        if (pref.getDefaultSelection() == null || pref.getSelection() == null) {
            unknown.setVisibility(View.GONE);
        } else {
            unknown.setText(pref.getSelection());
            // A flag that was never stored reads as unchecked.
            unknown.setChecked(calleeDatabase.getBoolean(pref.getDefaultSelection(), false));
            unknown.setVisibility(View.VISIBLE);
        }

        builder.setView(content);
        // The listener is null here, and the click handler is put on the button in onStart()
        // instead, so picking a contact does not close the dialog.
        builder.setNeutralButton(R.string.btn_pick_phone, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The neutral button opens the contact picker
        final AlertDialog dialog = (AlertDialog) getDialog();
        // getDialog() can return null, and then no click handler is set.
        if (dialog != null) {
            Button btnPick = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            btnPick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    // This request code must match the check in onActivityResult().
                    startActivityForResult(intent, 5051);
                }
            });
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Save our result
            Set<String> vals = new HashSet<>();
            // Entries with the same raw string collapse into one value in the set.
            for (ContactInfo.ContactReference reference : callees) {
                vals.add(reference.raw);
            }

            CalleesPreference pref = (CalleesPreference)getPreference();
            calleeDatabase.putStringSet(pref.getKey(), vals);

            CheckBox unknown = getDialog().findViewById(R.id.unknown);
            if (unknown != null) {
                // The flag is written only when the checkbox was shown, matching the visibility
                // rule in onPrepareDialogBuilder().
                if (pref.getDefaultSelection() != null && pref.getSelection() != null) {
                    calleeDatabase.putBoolean(pref.getDefaultSelection(), unknown.isChecked());
                }
                unknown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        CalleesPreference pref = (CalleesPreference)getPreference();
                        calleeDatabase.putBoolean(pref.getDefaultSelection(), checked);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with any other request code, or a cancelled pick, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 5051) {
            // Any exception while reading the result is caught and dropped, which leaves the list
            // as it was.
            try {
                Uri uri = data.getData();
                Cursor cursor = getContext().getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    String phone;
                    try {
                        cursor.moveToFirst();
                        // Only the number in the first row of the picked data is read.
                        phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    } finally {
                        cursor.close();
                    }
                    if (phone != null) {
                        // Separators are stripped, so the same number typed with or without spaces
                        // and dashes gives one key.
                        ContactInfo.ContactReference reference = CalleeFactory.getCallee(getContext(), CalleeFactory.buildKey("phone", PhoneNumberUtils.stripSeparators(phone)));
                        // The entry is added only when ArrayUtils.indexOf returns -1, so the same
                        // reference is not listed twice.
                        if (ArrayUtils.indexOf(callees, reference) == -1) {
                            callees.add(reference);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the unsaved list, with the user's additions and removals, so onCreate can restore
        // it after recreation.
        outState.putSerializable("savedCallees", callees);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cellListener = new CalleeCell.Listener() {
            @Override
            public void onRemove(ContactInfo.ContactReference reference) {
                // ArrayList.remove takes out the first entry that equals the reference.
                callees.remove(reference);
                adapter.notifyDataSetChanged();
            }
        };

        calleeDatabase = new PreferencesHelper(getContext());

        CalleesPreference pref = (CalleesPreference)getPreference();
        Set<String> vals = calleeDatabase.getStringSet(pref.getKey());

        ArrayList<ContactInfo.ContactReference> inputCallees = new ArrayList<>();
        for (String val : vals)
            inputCallees.add(CalleeFactory.getCallee(getContext(), val));

        // Entries sort by contact display name when there is one, otherwise by the raw value;
        // String.compareTo is case-sensitive, so "Bob" sorts before "alice".
        Collections.sort(inputCallees, new Comparator<ContactInfo.ContactReference>() {

            @Override
            public int compare(ContactInfo.ContactReference i1, ContactInfo.ContactReference i2) {
                String n1 = (i1.contact != null && i1.contact.displayName != null) ? i1.contact.displayName : i1.value;
                String n2 = (i2.contact != null && i2.contact.displayName != null) ? i2.contact.displayName : i2.value;

                return n1.compareTo(n2);
            }
        });

        callees = inputCallees;

        // A saved list replaces the one just loaded from storage, so edits made before recreation
        // are kept.
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable("savedCallees");
            if (serializable != null && serializable instanceof ArrayList) {
                callees = (ArrayList<ContactInfo.ContactReference>) serializable;
            }
        }
    }
}
