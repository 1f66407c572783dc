/*
 * Keeps per-account settings (user id, auto-update flag and period, first-time flag, last fetch
 * time) in one SQLite table keyed by learn_id, inside a database file seeded from a zip in the app
 * assets. The constructor extracts that zip into the app's databases folder when the file is not
 * yet listed, then checks the schema version: at version 2 it reads all rows, replaces the file
 * with a fresh extract, writes the rows back through updateAll and sets version 3. Every public
 * method reopens the connection if it is closed, runs its statements and closes it again, so no
 * connection stays open between calls. Single-value readers walk every matching row and keep the
 * last one read; when no row matches, the cursor access throws and the method falls back to a
 * default.
 */
package app.support;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.priroto.adaptxt.beta.util.AccountType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Implements AccountStore's settings calls against the table named by SETTING_TABLE_NAME, which
 * every SQL string in the class builds on.
 */
public class AccountDatabase extends AccountStore {

	/**
	 * Shared connection. Every method ends by closing it, and the next call tests isOpen and
	 * reopens through openDateBaseConnection, which also reassigns this field. The public methods
	 * are synchronized on this instance, so two of them never interleave their open, query and
	 * close steps.
	 */
	private SQLiteDatabase mDataBase;
	/**
	 * File name looked up in the context's database list and also the name the zip must extract,
	 * since dataBasePath joins the databases folder with it.
	 */
	private static String DATABASE_NAME = "kptdatabase.db";
	private static String SETTING_TABLE_NAME = "kpt_user_setting";
	private static String DATABASE_ZIP_NAME = "kptdatabase.zip";
	private static String TAG = AccountDatabase.class.getName();
	private Context mContext;
	private String dataBasePath;
	/**
	 * Static, so it is shared by all instances; it is set true only when a construction finds no
	 * database file and extracts the asset copy.
	 */
	private static boolean offLineDB;

	/**
	 * Row holder that mirrors one kpt_user_setting row. It is non-static, so each instance belongs
	 * to an AccountDatabase. accountSubName carries user_id, accountName is derived from learn_id
	 * rather than stored, autoUpdateEnable is auto_update read as 1 meaning true, and
	 * accountFirstTimeFetch keeps first_time as a raw int.
	 */
	public class AccountRecord {
		public int accountLearnID;
		public String accountName;
		public String accountSubName;
		public boolean autoUpdateEnable;
		public int autoUpdateCycleValue;
		public int accountFirstTimeFetch;
		public String accountlastupdateTime;
	}

	public AccountDatabase(Context context) {
		this.mContext = context;

		// The list is sorted because Arrays.binarySearch only gives a reliable answer on a sorted
		// array; a negative result means the name is absent.
		String[] dbs = mContext.databaseList();
		if (dbs != null) {
			Arrays.sort(dbs);
		}
		// parent is the folder above getFilesDir; both the extract and dataBasePath put the
		// database in its databases subfolder.
		String parent = context.getFilesDir().getParent();

		// Extraction happens only when the name is missing, so an existing file holding user rows
		// is not overwritten here; the version 2 branch below is the only other path that replaces
		// it.
		if (Arrays.binarySearch(dbs, DATABASE_NAME) < 0) {
			offLineDB = true;

			//copy offline database
			copyOffLineDb(parent, context.getAssets());
		}

		dataBasePath = parent + "/databases/" + DATABASE_NAME;
		try {
			// OPEN_READWRITE has no create flag, so the open throws SQLiteException when the file
			// does not exist, for example after a failed extraction; that exception is caught
			// below and only printed.
			mDataBase = SQLiteDatabase.openDatabase(dataBasePath, null, SQLiteDatabase.OPEN_READWRITE);
			// A file at version 2 is replaced by a fresh copy from the assets, its stored rows are
			// written back into the copy, and it is then marked as version 3. Every later
			// construction therefore skips this branch until something sets version 2 again, as
			// updateAll does.
			switch (mDataBase.getVersion()) {
			case 2:
				// Rows are read before the file is deleted. getCompleteDetails closes the
				// connection, and it returns null for an empty table, in which case nothing is
				// written back.
				ArrayList<AccountRecord> records = getCompleteDetails();
				File dbFile = new File(dataBasePath);
				if (dbFile.exists()) {
					dbFile.delete();
				}

				//copy offline database
				copyOffLineDb(parent, context.getAssets());

				mDataBase = null;

				// The fresh extract is reopened here, although updateAll and setVersion would also
				// reopen it on their own if it were closed.
				mDataBase = SQLiteDatabase.openDatabase(dataBasePath, null, SQLiteDatabase.OPEN_READWRITE);
				if (records != null) {
					updateAll(records);
				}
				// Order matters: updateAll ends by setting version 2, so setVersion must run after
				// it to leave version 3; otherwise the next construction would replace the file
				// again.
				setVersion();
				break;
			default:
				break;
			}
			// Closed here, so every later method opens its own connection on demand.
			mDataBase.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the bundled zip out of the assets to parent/kptdatabase.zip, extracts it into
	 * parent/databases, then deletes the zip. The copy loop uses a 1024-byte buffer; read returns
	 * -1 at end of stream, which ends the > 0 loop. A missing asset or any I/O error is printed
	 * and swallowed, so the caller only sees the failure when the later open throws.
	 */
	private void copyOffLineDb(String parent, AssetManager assets) {
		try {
			// file is the extraction target. mkdir creates only the last folder, which is enough
			// because parent sits above getFilesDir and therefore exists.
			File file = new File(parent + "/" + "databases" );
			if(!file.exists()){
				File path = new File(parent,"databases");
				path.mkdir();
			}
			String zipFilePath = parent + "/" + DATABASE_ZIP_NAME;
			InputStream myInput = assets.open(DATABASE_ZIP_NAME);

			// Open the zip file path as the output stream
			OutputStream myOutput = new FileOutputStream(zipFilePath);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}

			// Close the streams
			myInput.close();
			myOutput.close();
			// The zip is checked and deleted by path, so only the extracted entries remain, under
			// databases.
			File zip = new File(zipFilePath);
			if (zip.exists()){			
				unzip(file.getPath(), zip);
			}
			zip.delete();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Walks every zip entry and writes it under pathToExtrace, using the entry name as a relative
	 * path; for the constructor's open to succeed, the archive must hold kptdatabase.db at its
	 * root. Parent folders are created before each entry, so nested names work whatever order the
	 * entries come in. An error ends the walk and is printed, and entries already written stay on
	 * disk.
	 */
	private static void unzip(String pathToExtrace, File file) {
		try {  
			ZipFile zipFile = new ZipFile(file);  

			for (Enumeration<?> entries = zipFile.entries(); entries.hasMoreElements();) {  
				ZipEntry entry = (ZipEntry) entries.nextElement();  
				String entryName = entry.getName();  
				File destinationPath = new File(pathToExtrace, entryName);  
				destinationPath.getParentFile().mkdirs();  

				if (entry.isDirectory()) {  
					destinationPath.mkdirs();  
				} else {  
					generateFile(destinationPath, entry, zipFile);
				}  
			}  
			zipFile.close();
		} catch (ZipException ze) {  
			ze.printStackTrace();  
		} catch (IOException ioe) {  
			ioe.printStackTrace();  
		}  

	}

	/**
	 * Streams one entry into destinationPath, overwriting any existing file, through 1024-byte
	 * buffered streams. Closing bos flushes the last partial buffer, so that close is needed for
	 * the file to be complete.
	 */
	private static void generateFile(File destinationPath, ZipEntry entry,
			ZipFile zipFile) {
		int BUFFER_SIZE = 1024;
		try {
			BufferedInputStream bis = new BufferedInputStream(  
					zipFile.getInputStream(entry), BUFFER_SIZE);  
			byte[] buffer = new byte[BUFFER_SIZE];  
			int size;  
			FileOutputStream fos = new FileOutputStream(destinationPath);  
			BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE);  

			while ((size = bis.read(buffer, 0, BUFFER_SIZE)) > 0) {  
				bos.write(buffer, 0, size);  
			}  
			bis.close();
			bos.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the schema as version 3, which the constructor's switch leaves untouched.
	 */
	private void setVersion() {
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		mDataBase.setVersion(3);
		mDataBase.close();
	}

	@Override
	public synchronized void setAllValues(int learnId, String name,
			Boolean autoUpdate, int duration, int isFirstTime, String lastUpdateTime) {
		// Appends one row and never checks for an existing one. If a second row with the same
		// learn_id is added, the single-value readers return whichever row the cursor reaches
		// last. updateAll calls this once for each record it writes back.
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		SQLiteStatement statement = null;
		try {
			statement = mDataBase.compileStatement("INSERT INTO " + SETTING_TABLE_NAME + " ( learn_id, user_id, auto_update, auto_update_duration, first_time, last_update_time ) VALUES ( ?, ?, ?, ?, ? ,?)");
			statement.bindLong(1, learnId);
			statement.bindString(2, name);
			statement.bindLong(3, autoUpdate ? 1:0); // Auto update true = 1 and false = 0
			statement.bindLong(4, duration);
			statement.bindLong(5, isFirstTime);
			statement.bindString(6, lastUpdateTime);
			statement.execute();
			mDataBase.close();
		} catch (SQLiteException e) {
			mDataBase.close();
		}

	}

	//Update Auto update enable setting
	@Override
	public synchronized void setAutoUpdateStatus(int learnId, Boolean status) {
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		SQLiteStatement statement = null;
		try {
			// The UPDATE changes every row with this learn_id and does nothing if none exists; it
			// never inserts.
			statement = mDataBase.compileStatement("UPDATE " + SETTING_TABLE_NAME + " SET auto_update = ? WHERE learn_id = ?");
			statement.bindLong(1, status ? 1:0); // Auto update true = 1 and false = 0;
			statement.bindLong(2, learnId);
			statement.execute();
			mDataBase.close();
		} catch (Exception e) {
			e.printStackTrace();
			mDataBase.close();
		}
	}

	//Update Auto update duration value

	@Override
	public synchronized void setAutoUpdateDuration(int learnId, int duration) {
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		SQLiteStatement statement = null;
		try {
			statement = mDataBase.compileStatement("UPDATE " + SETTING_TABLE_NAME + " SET auto_update_duration = ? WHERE learn_id = ?");
			statement.bindLong(1, duration);
			statement.bindLong(2, learnId);
			statement.execute();
			mDataBase.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			mDataBase.close();
		}
	}
	//To get Auto update duration value

	@Override
	public synchronized int getAutoUpdateDuration(int learnId) {
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		// -1 is returned when no row matches: moveToFirst fails on an empty cursor, getInt throws
		// CursorIndexOutOfBoundsException, and the catch leaves duration unchanged.
		int duration = -1;
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  auto_update_duration FROM " + SETTING_TABLE_NAME +" WHERE learn_id = " + learnId;
			cursor = mDataBase.rawQuery(selectQuery, null);
			if (cursor != null) {
				cursor.moveToFirst();
				// The do-while reads before testing moveToNext, so each matching row overwrites
				// duration. For example, with two rows for one learn_id holding 1 and 7, the value
				// of the row read last is returned.
				do {
					duration = (cursor.getInt(cursor.getColumnIndex("auto_update_duration")));
				} while (cursor.moveToNext());
				cursor.close();
			}
			mDataBase.close();

		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
			cursor.close();
			mDataBase.close();
		}
		return duration;

	}

	//To get Auto update status value

	@Override
	public synchronized boolean getAutoUpdateStatus(int learnId) {
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		// false is the default: an empty result throws on getInt and the broad catch keeps it. Any
		// auto_update value other than 1 also reads as false, for example 0 or 2.
		boolean result = false;
		try {
			String selectQuery = "SELECT  auto_update FROM " + SETTING_TABLE_NAME +" WHERE learn_id = " + learnId;
			Cursor cursor = mDataBase.rawQuery(selectQuery, null);

			if (cursor != null) {
				cursor.moveToFirst();
				do {

					result = (cursor.getInt(cursor.getColumnIndex("auto_update")))==1? true:false;
				} while (cursor.moveToNext());
				cursor.close();
			}
			mDataBase.close();

		} catch (Exception e) {
			e.printStackTrace();
			mDataBase.close();
		}
		return result;

	}

	//Get UserID


	@Override
	public synchronized String getUserID(int learnId) {
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		// null is returned when no row matches, through the same cursor exception path as in
		// getAutoUpdateDuration.
		String userID = null;
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  user_id FROM " + SETTING_TABLE_NAME +" WHERE learn_id = " + learnId;
			cursor = mDataBase.rawQuery(selectQuery, null);
			if(cursor != null) {
				cursor.moveToFirst();
				do {
					userID = cursor.getString(cursor.getColumnIndex("user_id"));
				} while (cursor.moveToNext());

				cursor.close();
			}
			mDataBase.close();
		} catch (CursorIndexOutOfBoundsException e) {
			e.printStackTrace();
			cursor.close();
			mDataBase.close();
		}
		return userID;
	}


	/*
	 * To get first time details present in db 
	 */
	@Override
	public synchronized boolean getFirstTimeCheck(int learnId){
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		// Only first_time equal to 1 gives true; an empty result or any error gives false.
		boolean status = false;
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  first_time FROM " + SETTING_TABLE_NAME +" WHERE learn_id = " + learnId;
			cursor = mDataBase.rawQuery(selectQuery, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					status = (cursor.getInt(cursor.getColumnIndex("first_time"))==1)? true:false;
				} while (cursor.moveToNext());
				cursor.close();
			}
			mDataBase.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			mDataBase.close();
		}
		return status;
	}

	/*
	 * To delete the learn type row in database
	 */
	@Override
	public synchronized void deleteLearnType(int learn_id){
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		try{
			String deleteQuery = "DELETE FROM " + SETTING_TABLE_NAME +" WHERE learn_id = " + learn_id;
			mDataBase.rawQuery(deleteQuery, null).close();
			SQLiteStatement statement = null;

			// The bound statement deletes every row with this learn_id, so duplicate rows go as
			// well. The connection is closed on both the normal and the error path.
			statement = mDataBase.compileStatement("DELETE FROM " + SETTING_TABLE_NAME +" WHERE learn_id = ?");
			statement.bindLong(1, learn_id);
			statement.execute();
			mDataBase.close();
		}catch(Exception e){
			e.printStackTrace();
			mDataBase.close();
		}
	}

	/*
	 * Get Writable Database
	 */
	private SQLiteDatabase openDateBaseConnection() {
		// Opens read-write without creating the file. It both sets mDataBase and returns it, so
		// the callers' ternary assignment leaves the field pointing at this same connection.
		mDataBase = SQLiteDatabase.openDatabase(dataBasePath, null, SQLiteDatabase.OPEN_READWRITE);
		return mDataBase;
	}

	/*
	 *	To update  the last fetch date
	 */
	@Override
	public synchronized boolean updateFetchTime(int learnId) {
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		try {
			// The pattern gives a local-time stamp in the default time zone, with a literal T
			// between date and time and no zone suffix.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date date = new Date();
			String timeText  = sdf.format(date).toString();

			if(timeText != null){
				SQLiteStatement statement = null;
				statement = mDataBase.compileStatement("UPDATE " + SETTING_TABLE_NAME + " SET last_update_time = ? WHERE learn_id = ?");
				statement.bindString(1, timeText);
				statement.bindLong(2, learnId);
				statement.execute();
				mDataBase.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			mDataBase.close();
		}

		// false is returned on every path, so callers cannot learn from the result whether the
		// update ran.
		return false;
	}

	/*
	 * To get the last fetch date
	 */

	@Override
	public synchronized String getLastFetchTime(int learnId){
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		String  timeText  = null;
		try{
			// simpleQueryForString returns the first row's column. With no matching row it throws
			// SQLiteDoneException, a kind of SQLException, so the catch leaves timeText null.
			SQLiteStatement stmt = mDataBase.compileStatement("SELECT last_update_time FROM " + SETTING_TABLE_NAME + " WHERE learn_id = ? ");
			stmt.bindLong(1, learnId);
			timeText  =  stmt.simpleQueryForString() ;
			mDataBase.close();
		}catch(SQLException se){
			se.printStackTrace();
			mDataBase.close();
		}
		return timeText;
	}

	/*
	 * update first time
	 */
	@Override
	public synchronized boolean setFirstTimeCheck(int learnId, Boolean status){
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		// result becomes true once execute returns, even when no row had this learn_id, because an
		// UPDATE that matches nothing does not throw.
		boolean result = false;
		try {
			SQLiteStatement statement = mDataBase.compileStatement("UPDATE " + SETTING_TABLE_NAME + " SET first_time = ? WHERE learn_id = ?");
			statement.bindLong(1, status ? 1 : 0); // First time true = 1 and false = 0
			statement.bindLong(2, learnId);
			statement.execute();
			result = true;
			mDataBase.close();
		} catch (SQLException e) {
			e.printStackTrace();
			mDataBase.close();
		}
		return result;
	}

	/*
	 * To get complete details 
	 */
	@Override
	public synchronized ArrayList<AccountRecord> getCompleteDetails(){
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		ArrayList<AccountRecord> recordList = new ArrayList<AccountRecord>();
		try {
			// LIMIT 10 caps the list at ten rows. An empty table makes moveToFirst fail and getInt
			// throw, and the catch then returns null rather than an empty list.
			String selectQuery = "SELECT  * FROM " + SETTING_TABLE_NAME + " LIMIT 10 " ;
			Cursor cursor = mDataBase.rawQuery(selectQuery, null);

			if (cursor != null) {
				cursor.moveToFirst();
				do {
					AccountRecord accountRecord = new AccountRecord();
					accountRecord.accountLearnID = cursor.getInt(cursor.getColumnIndex("learn_id"));
					// learn_id 1 to 5 map to lower-cased AccountType constant names; any other id
					// gets the four-letter text "null", not a null reference.
					switch (accountRecord.accountLearnID) {
					case 1:
						accountRecord.accountName = AccountType.eSENT_SMS.name().toLowerCase();
						break;
					case 2 :
						accountRecord.accountName = AccountType.ePHONE.name().toLowerCase();
						break;
					case 3 :
						accountRecord.accountName = AccountType.eFACEBOOK.name().toLowerCase();
						break;
					case 4 : 
						accountRecord.accountName = AccountType.eTWITTER.name().toLowerCase();
						break;
					case 5 : 
						accountRecord.accountName = AccountType.eGMAIL.name().toLowerCase();
						break;

					default:
						accountRecord.accountName = "null";
						break;
					}
					accountRecord.accountSubName = cursor.getString(cursor.getColumnIndex("user_id"));
					accountRecord.autoUpdateEnable = (cursor.getInt(cursor.getColumnIndex("auto_update"))==1)?true:false;
					accountRecord.autoUpdateCycleValue = cursor.getInt(cursor.getColumnIndex("auto_update_duration"));
					accountRecord.accountFirstTimeFetch = cursor.getInt(cursor.getColumnIndex("first_time"));
					accountRecord.accountlastupdateTime = cursor.getString(cursor.getColumnIndex("last_update_time"));

					recordList.add(accountRecord);
				} while (cursor.moveToNext());
				cursor.close();
			}
			mDataBase.close();
		} catch (CursorIndexOutOfBoundsException e) {
			recordList = null;
			mDataBase.close();
		}catch(SQLException e){
			recordList = null;
			mDataBase.close();
		}
		return recordList;

	}

	/*
	 * To get the details of one account type present in db 
	 */
	@Override
	public synchronized AccountRecord getValuesOfAccountType(int learnId){
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		AccountRecord accountRecord = new AccountRecord();
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM " + SETTING_TABLE_NAME + " WHERE learn_id = " + learnId ;
			cursor = mDataBase.rawQuery(selectQuery, null);

			if (cursor != null) {
				cursor.moveToFirst();
				// Every matching row is copied into the same object, so with duplicates the row
				// read last wins. An empty result throws on getInt, and the method then returns
				// null.
				do {
					accountRecord.accountLearnID = cursor.getInt(cursor.getColumnIndex("learn_id"));
					switch (accountRecord.accountLearnID) {
					case 1:
						accountRecord.accountName = AccountType.eSENT_SMS.name().toLowerCase();
						break;
					case 2 : 
						accountRecord.accountName = AccountType.ePHONE.name().toLowerCase();
						break;
					case 3 : 
						accountRecord.accountName = AccountType.eFACEBOOK.name().toLowerCase();
						break;
					case 4 : 
						accountRecord.accountName = AccountType.eTWITTER.name().toLowerCase();
						break;
					case 5 : 
						accountRecord.accountName = AccountType.eGMAIL.name().toLowerCase();
						break;
					default:
						accountRecord.accountName = "null";
						break;
					}
					accountRecord.accountSubName = cursor.getString(cursor.getColumnIndex("user_id"));
					accountRecord.autoUpdateEnable = (cursor.getInt(cursor.getColumnIndex("auto_update"))==1)?true:false;
					accountRecord.autoUpdateCycleValue = cursor.getInt(cursor.getColumnIndex("auto_update_duration"));
					accountRecord.accountFirstTimeFetch = cursor.getInt(cursor.getColumnIndex("first_time"));
					accountRecord.accountlastupdateTime = cursor.getString(cursor.getColumnIndex("last_update_time"));
				} while (cursor.moveToNext());
				cursor.close();
			}
			mDataBase.close();
		} catch (CursorIndexOutOfBoundsException e) {
			accountRecord = null;
			cursor.close();
			mDataBase.close();
		}catch(SQLException e){
			accountRecord = null;
			mDataBase.close();
		}
		return accountRecord;

	}


	@Override
	public synchronized boolean getAtleastOneAccountsFirstLaunch() {
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		boolean atleastOne = false;
		try {
			// LIMIT 6 means only the first six rows are checked.
			String selectQuery = "SELECT  first_time FROM " + SETTING_TABLE_NAME + " LIMIT 6 ";
			Cursor cursor = mDataBase.rawQuery(selectQuery, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					// Returns true for the first row whose first_time is 0. The break only leaves
					// the loop, so the cursor is still closed below. An empty table throws and
					// yields false.
					if(cursor.getInt(cursor.getColumnIndex("first_time")) == 0){

						atleastOne = true;
						break;
					}
				} while (cursor.moveToNext());
				cursor.close();
			}
			mDataBase.close();
		} catch (CursorIndexOutOfBoundsException e) {
			mDataBase.close();

		} catch (SQLException e) {
			mDataBase.close();
		}

		return atleastOne;
	}

	@Override
	public synchronized boolean getAtleastOneSocialAccountsFirstLaunch() {
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		boolean atleastOne = false;
		try {
			String selectQuery = "SELECT  user_id, first_time FROM " + SETTING_TABLE_NAME + " LIMIT 6 ";
			Cursor cursor = mDataBase.rawQuery(selectQuery, null);
			if (cursor != null) {
				cursor.moveToFirst();
				do {
					// Same scan as getAtleastOneAccountsFirstLaunch, but rows whose user_id equals
					// SMS or Phone, ignoring case, are skipped, so only other accounts count. A
					// null user_id passes this test, since equalsIgnoreCase(null) returns false.
					if(cursor.getInt(cursor.getColumnIndex("first_time")) == 0){
						String userName = cursor.getString(cursor.getColumnIndex("user_id"));
						if(!"SMS".equalsIgnoreCase(userName) && !"Phone".equalsIgnoreCase(userName)){
							atleastOne = true;
							break;
						}
					}
				} while (cursor.moveToNext());
				cursor.close();
			}
			mDataBase.close();
		} catch (CursorIndexOutOfBoundsException e) {
			mDataBase.close();

		} catch (SQLException e) {
			mDataBase.close();
		}

		return atleastOne;
	}

	//Update UserId settings
	@Override
	public synchronized void setUserId(int learnId, String name){
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();
		try {
			SQLiteStatement statement = null;

			// Changes user_id for every row with this learn_id; no row is added if none exists.
			statement = mDataBase.compileStatement("UPDATE " + SETTING_TABLE_NAME + " SET user_id = ? WHERE learn_id = ?");
			statement.bindString(1, name);
			statement.bindLong(2, learnId);
			statement.execute();
			mDataBase.close();
		} catch (Exception e) {
			e.printStackTrace();
			mDataBase.close();

		}
	}



	@Override
	public synchronized boolean updateAll(ArrayList<AccountRecord> accountRecords){
		SQLiteStatement statement = null;

		try{

			mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();

			// Every row is removed first, so the table ends up holding only the passed records
			// plus, when they hold no learn_id 4, the fixed row below. A null list throws after
			// this delete has already run.
			mDataBase.delete(SETTING_TABLE_NAME, null, null);
			// Closed right away because setAllValues opens and closes its own connection for each
			// record.
			mDataBase.close();
		}catch(SQLiteException e){
			mDataBase.close();
		}

		boolean hasTwitterRow = false;
		for(int i = 0; i < accountRecords.size(); i++){
			AccountRecord accountRecord = accountRecords.get(i);
			// hasTwitterRow stays true once any record has learn_id equal to
			// AccountType.eTWITTER.learnId, since |= never clears it.
			hasTwitterRow |= accountRecord.accountLearnID == AccountType.eTWITTER.learnId;
			setAllValues(accountRecord.accountLearnID, accountRecord.accountSubName, 
					accountRecord.autoUpdateEnable, accountRecord.autoUpdateCycleValue, accountRecord.accountFirstTimeFetch, accountRecord.accountlastupdateTime);
		}

		// Reopened because the last setAllValues call closed the connection.
		mDataBase = mDataBase.isOpen() ? mDataBase : openDateBaseConnection();

		try{
			statement = mDataBase.compileStatement("INSERT INTO " + SETTING_TABLE_NAME + " ( learn_id, user_id, auto_update, auto_update_duration, first_time,last_update_time) VALUES ( ?, ?, ?, ?, ?,? )");

			// A fixed row is appended only when the passed records hold no learn_id 4: learn_id 4
			// with user_id "Twitter", auto update on, duration 7 and first_time 1.
			statement.bindLong(1, AccountType.eTWITTER.learnId);
			statement.bindString(2, "Twitter");
			statement.bindLong(3, 1);
			statement.bindLong(4, AccountType.AutoUpdateDuration.eWEEKLY.time); 
			statement.bindLong(5, 1);
			statement.bindString(6, "2012-02-28 04:43:35");
			// The statement is compiled and bound in every case, but it only runs when no passed
			// record carried that learn_id, so this step never adds a second such row.
			if (!hasTwitterRow) {
				statement.execute();
			}
			// Setting version 2 makes the next construction of this class replace the whole file
			// with the bundled asset copy and write the stored rows back into it.
			mDataBase.setVersion(2);
			mDataBase.close();
		}catch(SQLiteException e){
			mDataBase.close();
		}

		// false is returned on every path, so the result does not report success.
		return false;


	}

	/**
	 * Same sorted lookup as the constructor: returns true when the context's database list
	 * contains DATABASE_NAME.
	 */
	private boolean isUpdate() {
		String[] dbs = mContext.databaseList();
		if (dbs != null) {
			Arrays.sort(dbs);
		}

		if (Arrays.binarySearch(dbs, DATABASE_NAME) < 0) {
			return false;
		}

		return true;
	}

}
