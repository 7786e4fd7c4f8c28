/*
 * Builds a customer-record form: six spinners are filled from fixed string arrays, and a
 * date-of-birth field opens a date picker. The chosen date is kept in one shared Calendar and
 * written back to the field as text. onCreate wires everything once. The picker callback stores
 * year, month and day into myCalendar, and updateLabel then formats that same Calendar into the
 * field, so the dialog and the text always read one value.
 */
package com.ixsarex.srr;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class CrmMaster extends Activity {
    /**
     * Holds the chosen birth date. Until a date is picked it holds the moment this object was
     * created, so the picker first opens on that day.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Takes no arguments and reads myCalendar, so it must run after onDateSet has stored the
     * picked fields. With the pattern dd/MMM/yyyy and Locale.US, 5 March 1990 becomes
     * "05/Mar/1990"; the US locale keeps the month abbreviation in English whatever the device
     * language.
     */
    private void updateLabel() {
        String myFormat = "dd/MMM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        EditText dateOfBirth=(EditText) findViewById(R.id.DtpDateofBirth);
        dateOfBirth.setText(sdf.format(myCalendar.getTime()));
    }
    String[] profile = { "GOVT","BUSINESS", "FORMER","PRIVATE","WAGES","OTHES" };
    String[] relationship = { "PERSON","SPOUSE", "SON","DAUGHTER","MOTHER","FATHER"};
    String[] followup = { "CALL","DIRECT", "DATE","TIME"};
    String[] status = { "H","W","C"};
    String[] category = { "A","B","C"};
    String[] occupation = { "AGRICULTURE","ARTS", "BUSINESS","CONSTRUCTION","DAILY WAGES","DOCTOR","DRIVER","EDUCATION","HOTEL","MALIGAI SHOP","MANUFACTURING","NURSE","POLICE","RAILWAY","PRIVATE EMPLOYEE","REAL ESTATE","SOFTWARE","STUDENT","TEACHER","TOURISM","FORMING WAGES","ENGINEER" };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_master);

        Spinner spnprofile = (Spinner) findViewById(R.id.SP_Profile);
        Spinner spnrelationship = (Spinner) findViewById(R.id.SP_Relationship);
        Spinner spnfollowup = (Spinner) findViewById(R.id.SP_FollowUp);
        Spinner spnstatus = (Spinner) findViewById(R.id.SP_Status);
        Spinner spnoccupation = (Spinner) findViewById(R.id.SP_Occupation);
        Spinner spncategory = (Spinner) findViewById(R.id.SP_Category);

        // Sorts these arrays in place, lexicographically, before the adapters read them, so those
        // spinners list their items alphabetically; status {"H","W","C"} shows as C, H, W.
        // category is not passed to sort and keeps its declared order.
        Arrays.sort(profile);Arrays.sort(relationship);Arrays.sort(followup);Arrays.sort(status);
        Arrays.sort(occupation);

        // Every spinner follows the same pattern: a platform one-line layout for the closed view
        // and the platform drop-down layout for the open list.
        ArrayAdapter<String> adapter_profile = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, profile);

        adapter_profile
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnprofile.setAdapter(adapter_profile);

        ArrayAdapter<String> adapter_relationship = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, relationship);

        adapter_relationship
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnrelationship.setAdapter(adapter_relationship);

        ArrayAdapter<String> adapter_followup = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, followup);

        adapter_followup
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnfollowup.setAdapter(adapter_followup);

        ArrayAdapter<String> adapter_status = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, status);

        adapter_status
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnstatus.setAdapter(adapter_status);

        ArrayAdapter<String> adapter_occupation = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, occupation);

        adapter_occupation
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnoccupation.setAdapter(adapter_occupation);

        ArrayAdapter<String> adapter_category = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, category);

        adapter_category
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spncategory.setAdapter(adapter_category);


        final EditText dateOfBirth= (EditText) findViewById(R.id.DtpDateofBirth);
        // monthOfYear arrives zero-based, the same as Calendar.MONTH, so it is stored unchanged;
        // picking March gives 2.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        dateOfBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seeds the dialog from myCalendar, so reopening it shows the last date picked
                // rather than resetting.
                new DatePickerDialog(CrmMaster.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

    }


}
