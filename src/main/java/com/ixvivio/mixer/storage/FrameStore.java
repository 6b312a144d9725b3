/*
 * Keeps frame ids and URLs in one SQLite table, and each method opens the database, does its one
 * insert or query, and closes it again.
 */
package com.ixvivio.mixer.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class FrameStore extends SQLiteOpenHelper {

    public FrameStore(Context context){
        // Raising this version number runs onUpgrade, which drops the table and every stored frame
        // before recreating it.
        super(context,"DBQuickFrame.db",null,3);
    }


    public void insertFrame(int frame_id, String frame_url){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("frame_id",frame_id);
        values.put("frame_url",frame_url);
        db.insert("frame_table",null,values);
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are id, frame_id and frame_url in that order, and the cursor indexes 1 and 2
        // used below rely on it.
        db.execSQL("create table frame_table (id integer primary key Autoincrement,frame_id integer, frame_url text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS frame_table");
        onCreate(db);
    }


    public int findFrameId(int frame_id) {
        int frameId = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM frame_table WHERE frame_id=" + frame_id, null);
        if (cursor.moveToFirst()) {
            // Column 1 is frame_id, so a match returns the requested id itself and no match
            // returns 0; a stored frame_id of 0 therefore looks like a miss.
            frameId = cursor.getInt(1);
        }
        cursor.close();
        db.close();
        return frameId;
    }


    public ArrayList<String> getAllFrameUrls() {
        ArrayList<String> frameUrls = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + "frame_table", null);
        if(cursor.moveToFirst()){
            do {
                frameUrls.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return frameUrls;
    }


}
