/*
 * Wraps one SQLite database, named from MainActivity.MCompCode plus "MAIN", and reads and writes
 * whichever table MainActivity.TableName names at call time. onCreate and onUpgrade do nothing, so
 * a table exists only after CreateTable drops it and rebuilds it from caller-supplied SQL. The
 * insert methods set the shared static column names and write one row. The get methods first look
 * the table up in sqlite_master and run their query only if it is found. Each returns a list with
 * a leading entry added before any query, and most join two columns with a backtick.
 */
package com.ixsarex.srr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables

    private static final int DATABASE_VERSION=1;

    // Database Name
    private static final String DATABASE_NAME=MainActivity.MCompCode + "MAIN";

    // Table column names
    private static final String KEY_ID="RNO";
    /**
     * These column names are static and mutable, shared by every instance, and each insert method
     * uses whatever they hold at that moment. insertLabel writes to KEY_NAME0, which is an empty
     * string until insertOperator or insertScheme has set it to OperName.
     */
    private static  String KEY_NAME0="";
    private static  String KEY_NAME1="";
    private static  String KEY_NAME2="";
    private static  String KEY_NAME3="";
    private static  String KEY_NAME4="";

    public DatabaseHandler(Context ctx)
    {
        super(ctx,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertLabel(String label)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME0, label);
        // Inserting Row
        db.insert(MainActivity.TableName, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Fills three columns of MainActivity.TableName and copies that table name into
     * MainActivity.StrTestMsg. Unlike insertLabel, it does not close the connection it opened.
     */
    public void insertOperator(String Operator,String OperatorCode,String PassWord)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        KEY_NAME0="OperName";
        KEY_NAME1="Oper_Code";
        KEY_NAME2="Oper_Pass";
        ContentValues values = new ContentValues();
        values.put(KEY_NAME0, Operator); // Operator Name
        values.put(KEY_NAME1, OperatorCode); // Operator Code
        values.put(KEY_NAME2, PassWord); // PassWord
        MainActivity.StrTestMsg=MainActivity.TableName;
        // Inserting Row
        db.insert(MainActivity.TableName, null, values);

    }
    /**
     * Writes the five scheme values into the same OperName, Oper_Code and Oper_Pass columns that
     * insertOperator uses, plus HomeNewSavAllow and HomeColl, so the target table must have all
     * five columns.
     */
    public void insertScheme(String SchemeName,String SchemeCode,String Savall,String HomeNewSav,String HomeColl)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        KEY_NAME0="OperName";
        KEY_NAME1="Oper_Code";
        KEY_NAME2="Oper_Pass";
        KEY_NAME3="HomeNewSavAllow";
        KEY_NAME4="HomeColl";
        ContentValues values = new ContentValues();
        values.put(KEY_NAME0, SchemeName);
        values.put(KEY_NAME1, SchemeCode);
        values.put(KEY_NAME2, Savall);
        values.put(KEY_NAME3, HomeNewSav);
        values.put(KEY_NAME4, HomeColl);
        MainActivity.StrTestMsg=MainActivity.TableName;
        // Inserting Row
        db.insert(MainActivity.TableName, null, values);

    }

    /**
     * Drops any table named TableNameX first, so every call discards that table's existing rows
     * before TableCreate runs.
     */
    public void CreateTable(String TableNameX, String TableCreate  )
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS "+ TableNameX);
        db.execSQL(TableCreate);
    }

    public List<String> getArea() {
        List<String> labels = new ArrayList<>();
        boolean hasTableCreated = false;

        labels.add("NONE");

        // A count above zero means the table exists. When it does not, the returned list holds
        // only NONE.
        String countQuery = "Select * from sqlite_master where tbl_name = '" + MainActivity.TableName + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor != null) {
            hasTableCreated = (cursor.getCount() > 0);
            cursor.close();
        }
        if (hasTableCreated == true) {
            SQLiteDatabase db1 = this.getReadableDatabase();
            Cursor cursorX = db1.rawQuery("SELECT OperName,Oper_Code  FROM " + MainActivity.TableName, null);
            if (cursorX.moveToFirst()) {
                do {
                    // Each row becomes name and code joined by a backtick, so a row (ADMIN, 7)
                    // gives "ADMIN`7".
                    labels.add(cursorX.getString(0) + "`" + cursorX.getString(1));
                } while (cursorX.moveToNext());
            }
            cursorX.close();
            db1.close();
        }
        // returning lables
        return labels;
    }
    /**
     * Runs the caller's query, but the gate checks whether MainActivity.TableName exists, not the
     * table the query names. Only the first column of each row is kept, after the leading NONE.
     */
    public List<String> getSavNo(String Qry) {
        List<String> labels = new ArrayList<>();
        boolean hasTableCreated = false;

        labels.add("NONE");

        String countQuery = "Select * from sqlite_master where tbl_name = '" + MainActivity.TableName + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor != null) {
            hasTableCreated = (cursor.getCount() > 0);
            cursor.close();
        }
        if (hasTableCreated == true) {
            SQLiteDatabase db1 = this.getReadableDatabase();
            Cursor cursorX = db1.rawQuery(Qry, null);
            if (cursorX.moveToFirst()) {
                do {
                    labels.add(cursorX.getString(0));
                } while (cursorX.moveToNext());
            }
            cursorX.close();
            db1.close();
        }
        // returning lables
        return labels;
    }
    public List<String> getQry(String Qry,String Qry1) {
        List<String> labels = new ArrayList<>();
        boolean hasTableCreated = false;

        // Both branches add Qry1 unchanged, so the list always starts with the caller's value,
        // which may be empty.
        if (Qry1.equals("")) {
            labels.add("");
        } else {
            labels.add(Qry1);
        }

        String countQuery = "Select * from sqlite_master where tbl_name = '" + MainActivity.TableName + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor != null) {
            hasTableCreated = (cursor.getCount() > 0);
            cursor.close();
        }
        if (hasTableCreated == true) {
            SQLiteDatabase db1 = this.getReadableDatabase();
            Cursor cursorX = db1.rawQuery(Qry, null);
            // If the table exists and the query matches zero rows, the placeholder NA`0 follows
            // Qry1. If the table is missing, the list holds Qry1 alone. Qry must return at least
            // two columns.
            if (cursorX.getCount()>0)
            {
                if (cursorX.moveToFirst()) {
                    do {
                        labels.add(cursorX.getString(0) + "`" + cursorX.getString(1));
                    } while (cursorX.moveToNext());
                }

            }
            else
            {
                labels.add("NA`0");
            }
            cursorX.close();
            db1.close();
        }
        // returning lables
        return labels;
    }
    /**
     * Getting all labels
     * */
    public List<String> getAllLabels(){
        List<String> labels = new ArrayList<>();
        boolean hasTableCreated = false;

        // A fixed first entry in the same name`code form as the rows that follow, so the list is
        // never empty even when no table exists.
        labels.add("SAMPLEUSER`1");

        String countQuery = "Select * from sqlite_master where tbl_name = '" + MainActivity.TableName + "'";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor != null) {
            hasTableCreated = (cursor.getCount() > 0);
            cursor.close();
        }
        if (hasTableCreated == true) {
            SQLiteDatabase db1 = this.getReadableDatabase();
            Cursor cursorX = db1.rawQuery("SELECT OperName,Oper_Code  FROM " + MainActivity.TableName, null);
            if (cursorX.moveToFirst()) {
                do {
                    labels.add(cursorX.getString(0) + "`" + cursorX.getString(1));
                } while (cursorX.moveToNext());
            }
            cursorX.close();
            db1.close();
        }
        // returning lables
        return labels;
    }
}
