/*
 * Manages one SQLite database named by Public.DataBaseName, with two tables of the same shape,
 * fohao_list and fojing_list, each holding an autoincrement id and a name. Inserts add one name to
 * either table. The read methods return every name of a table in the order the query yields.
 * Deletion removes names from fohao_list only. The schema is version 1, and onUpgrade does
 * nothing.
 */
package com.calneza.tiantianjishu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public  class MySQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = Public.DataBaseName;//数据库名
    private static final String TABLE_NAME_fohao_list = "fohao_list";//表名
    private static final String CREATE_TABLE_SQL="create table fohao_list (id integer primary key autoincrement, name text)";//创建表的SQL语句

    private static final String TABLE_NAME_fojing_list = "fojing_list";//表名
    private static final String CREATE_TABLE_SQL2="create table fojing_list (id integer primary key autoincrement, name text)";

    public MySQLiteOpenHelper(Context context) {
        // Version 1 is passed here; a higher number would lead SQLiteOpenHelper to call onUpgrade,
        // which changes nothing.
        super(context,Public.DataBaseName,null,1);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        //当第一次创建数据库的时候，调用该方法
        sqLiteDatabase.execSQL(CREATE_TABLE_SQL);//创建表
        sqLiteDatabase.execSQL(CREATE_TABLE_SQL2);//创建表
    }

    public long insertfohaoData(String name){
        SQLiteDatabase db=getWritableDatabase();//获得可写的数据库
        ContentValues values=new ContentValues();//创建ContentValues对象，主要作用是封装数据的
        values.put("name",name);
        // Returns the new row id, or -1 if the insert fails; name has no unique constraint, so
        // duplicate names are stored as separate rows.
        return db.insert(TABLE_NAME_fohao_list,null,values);//插入数据
    }

    public long insertfojingData(String name){
        SQLiteDatabase db=getWritableDatabase();//获得可写的数据库
        ContentValues values=new ContentValues();//创建ContentValues对象，主要作用是封装数据的
        values.put("name",name);
        return db.insert(TABLE_NAME_fojing_list,null,values);//插入数据
    }

    // 读取佛号list
    public List<String> duqufohaolist() {
        SQLiteDatabase db = getWritableDatabase();//获得可写的数据库
        List<String> fohaolist = new ArrayList<>();

        // table, columns, selection, selectionArgs, groupBy, having, orderBy
        Cursor cursor = db.query(TABLE_NAME_fohao_list, null, null, null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int nameIndex = cursor.getColumnIndex("name");
                String nameString = cursor.getString(nameIndex);
                fohaolist.add(nameString);
            }
            cursor.close();
        }
        return fohaolist;
    }

    // 读取经文list
    public List<String> duqufojinglist() {
        SQLiteDatabase db = getWritableDatabase();//获得可写的数据库
        List<String> fojinglist = new ArrayList<>();

        // table, columns, selection, selectionArgs, groupBy, having, orderBy
        Cursor cursor = db.query(TABLE_NAME_fojing_list, null, null, null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                int nameIndex = cursor.getColumnIndex("name");
                String nameString = cursor.getString(nameIndex);
                fojinglist.add(nameString);
            }
            cursor.close();
        }
        return fojinglist;
    }

//删除
    public int deleteFromDbByName(String name){
        // delete returns the number of rows removed, so 0 means no row had this name.
        SQLiteDatabase db = getWritableDatabase();//获得可写的数据库


        // Only rows with exactly this name go; only fohao_list is affected.
        return db.delete(TABLE_NAME_fohao_list, "name = ?", new String[]{name});
    }



    @Override

    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
