/*
 * Wraps one SQLite database that ships in the app's assets. createDataBase copies the asset parts
 * to the app's database path when no openable file is there. After that, each data method runs
 * through thread_safe_method, which holds a write lock and the singleton's monitor for one
 * Operation. Results come back as an open Cursor or as a list of column-name-to-string maps built
 * by cursorToHash. The getters build SQL text for the place and category tables and cast the
 * Object result to the type each operation yields.
 */
package com.quavevan.SyneRio.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SqliteDbhelper extends SQLiteOpenHelper {
	private final Context myContext;
	public static Random generator;
	private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
	private final Lock write = readWriteLock.writeLock();
	private static final String database_name = "SyneRio.db";
	private static final int database_version = 1;
	private static SqliteDbhelper instance = null;
	/**
	 * Holds the handle last obtained in thread_safe_method; being static, it is shared by all
	 * calls and is what close releases.
	 */
	private static SQLiteDatabase db;

	private SqliteDbhelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.myContext = context;
	}

	/**
	 * Creates the shared helper on the first call only; the name and version arguments are ignored
	 * in favour of the constants, and later contexts are unused.
	 */
	public static SqliteDbhelper getInstance(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		if (instance == null) {
			instance = new SqliteDbhelper(context, database_name, factory, database_version);
		}
		return instance;
	}
	
	/**
	 * Left empty, so a database that was not copied from the assets has no tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	
	}

	public void createDataBase() throws IOException {
		// The file counts as present only if it opens, and the copy runs only otherwise, so an
		// openable database is not overwritten here.
		boolean dbExist = checkDataBase();
		if (!dbExist) {
			// Opening through the helper first creates the databases directory and an empty file
			// at the path the copy then overwrites. It is closed again so that no handle to the
			// empty file outlives the copy.
			this.getReadableDatabase();
			this.close();
			try {
				copyDataBase();
			} catch (IOException e) {
				// The IOException is rethrown as an Error, which a caller catching Exception or
				// IOException does not catch.
				throw new Error("Error copying database");
			}
		}
	}

	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = myContext.getDatabasePath(database_name).getPath();
			// Any SQLiteException, such as no file at the path, is swallowed and leaves checkDB
			// null, which reports the database as absent.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (SQLiteException e) {
		}
		if (checkDB != null) {
			// The probe handle is closed at once; only whether the open succeeded is returned.
			checkDB.close();
		}
		return checkDB != null;
	}

	// Concatenates the asset parts SyneRio1.db, SyneRio2.db, ... into the database file
	private void copyDataBase() throws IOException {
		String destFileName = myContext.getDatabasePath(database_name).getPath();
		// FileOutputStream creates or truncates the destination before any part is read, so with
		// no SyneRio1.db asset the result is an empty file.
		OutputStream myOutput = new FileOutputStream(destFileName);
		byte[] buffer = new byte[1024];
		AssetManager am = myContext.getAssets();
		String[] files = am.list("");
		// Sorted because Arrays.binarySearch gives defined results only on a sorted array.
		Arrays.sort(files);

		// Parts are tried as SyneRio1.db up to SyneRio9.db, and the loop stops at the first
		// missing one. Numbering must therefore be contiguous from 1, and at most nine parts are
		// ever copied.
		for (int i = 1; i < 10; i++) {
			String srcFileName = String.format("SyneRio%d.db", i);
			int index = Arrays.binarySearch(files, srcFileName);
			if (index >= 0) {
				InputStream myInput = am.open(srcFileName);

				int length;
				// Each part is appended in order through the same 1024-byte buffer, so the file is
				// the byte concatenation of the parts.
				while ((length = myInput.read(buffer)) != -1) 
					myOutput.write(buffer, 0, length);
				
				myInput.close();
			} else {
				break;
			}
		}
			myOutput.flush();
			myOutput.close();
		
	}

	/**
	 * Empty, and database_version is fixed at 1, so no migration runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	@Override
	public synchronized void close() {
		// Releases the handle left by the last thread_safe_method call before the helper's own
		// close.
		if(db!=null){
			db.close();
		}
		super.close();
	}
	/**
	 * Holds both the write lock and the instance monitor, so calls run one at a time. The result
	 * depends on operation: INSERT gives a Long row id, UPDATE an Integer count, DELETE and COUNT
	 * a one-map list, SELECT and RAWQUERY a Cursor if returnCursor is set and a list otherwise. A
	 * returned Cursor is read after the lock is released and must be closed by the caller.
	 */
	public Object thread_safe_method(Operation operation, String table, ContentValues values, String whereclause, String[] whereargs,String order_by,String group_by, String rawquery, boolean returnCursor) {
		write.lock();
		synchronized (instance) {
			ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>> ();
			ArrayList<HashMap<String,String>> listh;
			HashMap<String, String> item = new HashMap<String, String>();
			try { 

				// EXECUTE has no case. It falls through to return the empty list, like a caught
				// exception in a call that returns a list.
				switch (operation) {
				case INSERT:
					db = getWritableDatabase();
					long records=db.insert(table, null, values);
					return records;

				case UPDATE:
					db = getWritableDatabase();
					int rowsupd = db.update(table, values, whereclause, whereargs); 
					return rowsupd;

				case DELETE:
					db = getWritableDatabase();
					int rowsDeleted = db.delete(table, whereclause, whereargs);
					String rows = String.valueOf(rowsDeleted);					
					item.put("rowsDeleted",rows);
					list.add(item);
					return list;

				case SELECT:
					db = getReadableDatabase();
					// Null columns select every column, and no HAVING clause is applied.
					Cursor cursor = db.query(table, null, whereclause, whereargs, group_by, null,order_by);
					if (returnCursor) {
						return cursor;
					}
					listh = cursorToHash(cursor);
					return listh;

				case COUNT :
					db = getReadableDatabase();
					// Counts every row of the table, ignoring whereclause, and narrows the long to
					// int.
					int rowCount = (int) DatabaseUtils.queryNumEntries(db, table);
					String count = String.valueOf(rowCount);
					item.put("count",count);
					list.add(item);
					return list;

				case RAWQUERY:
					db = getReadableDatabase();
					// Runs the SQL with no bound arguments, so values must already be spliced into
					// the text, as the getters below do.
					Cursor cursorRaw = db.rawQuery(rawquery, null);
					if(returnCursor){
						return cursorRaw;
					}
					listh = cursorToHash(cursorRaw);
					return listh;
				}
			}
			catch(Exception ex){
				// -1L and 0 keep the boxed Long and Integer that the casts in insertData and
				// updateData unbox; an Integer reaching the long cast would throw.
				ex.printStackTrace();
				// A failed insert reports -1 and a failed update 0 rows, as SQLite does; a failed
				// query for a cursor gives null.
				if (operation == Operation.INSERT)
					return -1L;
				if (operation == Operation.UPDATE)
					return 0;
				if (returnCursor)
					return null;
			}
			finally{
				// Runs on every exit, including the returns inside the switch, so the lock is
				// released after each call.
				write.unlock();
			}
			// Reached for EXECUTE and for failed DELETE, COUNT and list queries; DELETE adds its
			// map only after a successful delete, so failures give an empty list.
			return list;
		}
	}
	public ArrayList<HashMap<String, String>> getAllContinents(){
		return (ArrayList<HashMap<String, String>>) thread_safe_method(Operation.SELECT, "continents", null, null,null,"continent_name ASC", null, null, false);
	}
	
	public Cursor getCountriesofContinent(int continentId){
        // The id is renamed _id, the column Android's CursorAdapter requires, because the Cursor
        // is returned open.
        String query="SELECT id AS _id,continent_id,has_states,image,name FROM countries WHERE continent_id="+continentId+" ORDER BY name ASC";
		return (Cursor) thread_safe_method(Operation.RAWQUERY,null,null, null,null,null, null,query,true);
	}
	public ArrayList<HashMap<String, String>> getStateofCountry(int id) {
		String query="SELECT id AS _id,name,country_id FROM states WHERE country_id="+id+" ORDER BY name ASC";
		return (ArrayList<HashMap<String,String>>) thread_safe_method(Operation.RAWQUERY, null, null, null,	null,null, null,query, false);
	}

	public ArrayList<HashMap<String, String>> getCityDownloadedData(int id) {
		String query="SELECT * FROM subscribed_cities where city_id = '"+id+"'"+" ORDER BY city_name ASC";
		return (ArrayList<HashMap<String,String>>) thread_safe_method(Operation.RAWQUERY, null, null, null,	null,null, null,query, false);
	}

	public ArrayList<HashMap<String, String>> getPlaceData(int place_id) {
		String query="SELECT * FROM itinerary where id = '"+place_id+"'";
		return (ArrayList<HashMap<String,String>>) thread_safe_method(Operation.RAWQUERY, null, null, null,	null,null, null,query, false);
	}

	public ArrayList<HashMap<String, String>> getCitiesOfState(int id, int cId) {
		Log.e("CID-ID", cId+"-"+id);
		// Replaced in both branches below. A state id of 0 means no state: getCitiesOfState(0, 5)
		// filters on country_id=5, while getCitiesOfState(12, 5) filters on state_id=12 and
		// ignores the country.
		String query="SELECT id AS _id,name,country_id,state_id FROM cities WHERE country_id="+cId+" ORDER BY name ASC";
		if(id!=0){
			query="SELECT id AS _id,name,country_id,state_id FROM cities WHERE state_id="+id+" ORDER BY name ASC";
		}else{
			query="SELECT id AS _id,name,country_id,state_id FROM cities WHERE country_id="+cId+" ORDER BY name ASC";
		}
		return (ArrayList<HashMap<String,String>>) thread_safe_method(Operation.RAWQUERY, null, null, null,	null,null, null,query, false);
	}

	public ArrayList<HashMap<String,String >> getCategories(int parentid){
		String query="";
		// A parentid above 0 lists that category's children; 0 or a negative value lists the
		// categories whose parent is 0.
		if(parentid > 0){
			query = "SELECT cat.* , subcat.parent FROM categories AS cat "+
					"INNER JOIN subcategories AS subcat ON subcat.tid =  cat.tid "+
					"WHERE subcat.parent = '"+parentid+"' ORDER BY cat.weight";
		}
		else{
			//getting only parent categories
			query="SELECT cat.*, scat.parent FROM categories AS cat INNER JOIN subcategories AS scat ON scat.tid = cat.tid WHERE scat.parent = 0 ORDER BY cat.weight ASC";
		}
		return (ArrayList<HashMap<String,String>>) thread_safe_method(Operation.RAWQUERY, null, null, null,	null,null, null,query, false);
	}
	
	public ArrayList<HashMap<String,String >> checkCategories(int tid){
		// Same query as the child branch of getCategories but for any tid, so checkCategories(0)
		// returns the top-level categories and an empty list means tid has no children.
		String query = "SELECT cat.* , subcat.parent FROM categories AS cat "+
				"INNER JOIN subcategories AS subcat ON subcat.tid =  cat.tid "+
				"WHERE subcat.parent = '"+tid+"' ORDER BY cat.weight";
		return (ArrayList<HashMap<String,String>>) thread_safe_method(Operation.RAWQUERY, null, null, null,	null,null, null,query, false);
	}
	
	public ArrayList<HashMap<String, String>> selectData(String query) {
		return (ArrayList<HashMap<String, String>>) thread_safe_method(
				Operation.RAWQUERY, null, null, null, null,null, null,
				query, false);

	}

	public long insertData(String table,ContentValues values){
		return (long) thread_safe_method(Operation.INSERT, table, values, null,	null, null,null,null, false);	
	}

	public int updateData(String table,ContentValues values,String whereClause){
		// whereargs is passed as null, so whereClause must hold its values literally, with no ?
		// placeholders.
		return (int) thread_safe_method(Operation.UPDATE, table, values, whereClause,	null, null,null,null, false);			
	}

	public Cursor getSearchCategories() {
		String query = "SELECT cat.tid AS _id,cat.* FROM categories AS cat "+
		"INNER JOIN subcategories AS scat ON scat.tid = cat.tid WHERE scat.parent = 0 ORDER BY name ASC";
		return (Cursor) thread_safe_method(Operation.RAWQUERY, null, null, null,null, null,null, query, true);
	}

	public Cursor getSearchCountries() {
		// Both _id and id hold the country id, since countries.* repeats id after the alias.
		String query = "SELECT id AS _id, countries.* FROM countries ORDER BY name ASC";
		return (Cursor) thread_safe_method(Operation.RAWQUERY, null, null, null,null, null,null, query, true);
	}

	public Cursor getSearchStates(int id) {
		String query="SELECT states.id AS _id,states.* FROM states "+
					"where country_id= '"+id+"' ORDER BY name ASC";		
		return (Cursor) thread_safe_method(Operation.RAWQUERY, null, null, null,null, null,null, query, true);
	}

	public Cursor getSearchCities(int id) {
		String query="SELECT cities.id AS _id, cities.* FROM cities "+
					"where country_id= '"+id+"' ORDER BY name ASC";
		return (Cursor) thread_safe_method(Operation.RAWQUERY, null, null, null,null, null,null, query, true);
	}

	public Cursor getSearchCitiesOfState(int stateId) {
		String query="SELECT cities.id AS _id, cities.* FROM cities "+
					"where state_id= '"+stateId+"' ORDER BY name ASC";
		return (Cursor) thread_safe_method(Operation.RAWQUERY, null, null, null,null, null,null, query, true);
	}

	public ArrayList<HashMap<String, String>> getOfflineCities(String query){
		return (ArrayList<HashMap<String,String>>) thread_safe_method(Operation.RAWQUERY, null, null, null, null,null,null,query, false);
	}
	
	/**
	 * Reads each column of each row as a string, keyed by column name, then closes the cursor; a
	 * null or empty cursor gives an empty list.
	 */
	private ArrayList<HashMap<String, String>> cursorToHash(Cursor cursor)	{
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		if (cursor != null) {
			int col_cnt = cursor.getColumnCount();
			String col_name;
			while (cursor.moveToNext()) {
				HashMap<String, String> currentItem = new HashMap<String, String>();				
				for (int i = 0; i < col_cnt; i++) {
					col_name = cursor.getColumnName(i);		
					// A repeated column name keeps only the value of its last column.
					currentItem.put(col_name, cursor.getString(i)); 										
				}					
				items.add(currentItem);
			}
			cursor.close();
			return items;
		}else
			return items;
	}
	/**
	 * Selects the branch of thread_safe_method and which fallback a caught failure returns.
	 */
	private enum  Operation {	
		INSERT, UPDATE, DELETE, EXECUTE, SELECT, COUNT ,RAWQUERY
	}

}
