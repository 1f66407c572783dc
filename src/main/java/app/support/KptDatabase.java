package app.support;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * The theme database. The built-in themes (ids 0 to 4) have no row; rows hold the custom themes
 * saved from the customization screen (type -1) and the external themes of theme add-ons (type 1).
 * A backup is the XML file themes.xml in the backup folder on shared storage.
 */
public class KptDatabase {

	public static final int THEME_TYPE_CUSTOM = -1;
	public static final int THEME_TYPE_EXTERNAL = 1;

	/** Ids below this belong to the built-in themes. */
	public static final int FIRST_THEME_ID = 5;

	static final String DATABASE_NAME = "kptthemes.db";
	static final int DATABASE_VERSION = 1;
	static final String TABLE_THEMES = "themes";
	static final String BACKUP_FILE_NAME = "themes.xml";

	static final String KEY_ID = "_id";
	static final String KEY_NAME = "name";
	static final String KEY_TYPE = "type";
	static final String KEY_BASE_ID = "base_id";
	static final String KEY_PACKAGE_NAME = "package_name";
	static final String KEY_COLORS = "colors";
	static final String KEY_KEY_SHAPE = "key_shape";
	static final String KEY_FONT = "font";
	static final String KEY_BG_PATH = "bg_path";
	static final String KEY_TRANSPARENCY = "transparency";
	static final String KEY_BG_PREFERENCE = "bg_preference";

	static final String[] COLUMNS = {KEY_ID, KEY_NAME, KEY_TYPE, KEY_BASE_ID, KEY_PACKAGE_NAME, KEY_COLORS,
			KEY_KEY_SHAPE, KEY_FONT, KEY_BG_PATH, KEY_TRANSPARENCY, KEY_BG_PREFERENCE};

	/**
	 * The values of one theme. A theme without a row (a built-in one) has base id -1.
	 */
	public static class ThemeValues {
		public int id = -1;
		public String name;
		public int type;
		public int baseId = -1;
		public String packageName;
		/** 0 primary text, 1 secondary text, 2 keyboard, 3 key, 4 suggestion text, 5 suggestion bar. */
		public int[] colors = new int[6];
		public int keyShape;
		public String font;
		/** Background pictures, "landscape;portrait". */
		public String bgPath;
		/** -1 when none is set. */
		public int transparency = -1;
		public int bgPreference;

		public int getBaseId() {
			return baseId;
		}
	}

	private final ThemeDbHelper mDbHelper;

	private SQLiteDatabase mDb;

	public KptDatabase(Context context) {
		mDbHelper = new ThemeDbHelper(context.getApplicationContext());
	}

	public KptDatabase open() {
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
		mDb = null;
	}

	public ThemeValues getThemeValues(int themeId) {
		Cursor cursor = mDb.query(TABLE_THEMES, COLUMNS, KEY_ID + "=?",
				new String[] {String.valueOf(themeId)}, null, null, null);
		try {
			ThemeValues values = new ThemeValues();
			values.id = themeId;
			if (cursor.moveToFirst()) {
				readRow(cursor, values);
			}
			return values;
		} finally {
			cursor.close();
		}
	}

	/** Id of the theme with this name, -1 when there is none. */
	public int getThemeId(String themeName) {
		Cursor cursor = mDb.query(TABLE_THEMES, new String[] {KEY_ID}, KEY_NAME + "=?",
				new String[] {themeName}, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	public ArrayList<String> getAllThemeNames() {
		return getColumn(KEY_NAME, null, null);
	}

	public ArrayList<String> getAllExternalThemePackageNames() {
		return getColumn(KEY_PACKAGE_NAME, KEY_TYPE + "=?", new String[] {String.valueOf(THEME_TYPE_EXTERNAL)});
	}

	/** Adds a theme and returns its id. */
	public int insertTheme(ThemeValues values) {
		Cursor cursor = mDb.query(TABLE_THEMES, new String[] {"MAX(" + KEY_ID + ")"}, null, null, null, null, null);
		int id;
		try {
			id = cursor.moveToFirst() && !cursor.isNull(0) ? Math.max(FIRST_THEME_ID, cursor.getInt(0) + 1) : FIRST_THEME_ID;
		} finally {
			cursor.close();
		}
		ContentValues row = toRow(values);
		row.put(KEY_ID, id);
		mDb.insertOrThrow(TABLE_THEMES, null, row);
		values.id = id;
		return id;
	}

	public void updateTheme(ThemeValues values) {
		mDb.update(TABLE_THEMES, toRow(values), KEY_ID + "=?", new String[] {String.valueOf(values.id)});
	}

	/** Deletes the external theme of a theme add-on package. */
	public void deleteTheme(String packageName) {
		mDb.delete(TABLE_THEMES, KEY_PACKAGE_NAME + "=?", new String[] {packageName});
	}

	/** Writes every theme to themes.xml in the backup folder. */
	public void initXMLfromDB(Context context) {
		File backupDir = getBackupDir();
		backupDir.mkdirs();
		Cursor cursor = mDb.query(TABLE_THEMES, COLUMNS, null, null, null, null, KEY_ID);
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(backupDir, BACKUP_FILE_NAME));
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, TABLE_THEMES);
			while (cursor.moveToNext()) {
				serializer.startTag(null, "theme");
				for (int i = 0; i < COLUMNS.length; i++) {
					if (!cursor.isNull(i)) {
						serializer.attribute(null, COLUMNS[i], cursor.getString(i));
					}
				}
				serializer.endTag(null, "theme");
			}
			serializer.endTag(null, TABLE_THEMES);
			serializer.endDocument();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			closeQuietly(out);
		}
	}

	/**
	 * Adds the themes of the backup that the database lacks (by name) and moves theme_mode to the new
	 * id of the theme it named. Returns false when there is no backup to read.
	 */
	public boolean restoreThemesIntoDB(Context context) {
		File backup = new File(getBackupDir(), BACKUP_FILE_NAME);
		if (!backup.exists()) {
			return false;
		}
		Map<String, Integer> newIds = new HashMap<String, Integer>();
		InputStream in = null;
		try {
			in = new FileInputStream(backup);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG || !"theme".equals(parser.getName())) {
					continue;
				}
				ContentValues row = new ContentValues();
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					row.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				}
				ThemeValues values = new ThemeValues();
				readRow(row, values);
				int id = getThemeId(values.name);
				if (id == -1) {
					id = insertTheme(values);
				}
				newIds.put(row.getAsString(KEY_ID), id);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Integer themeMode = newIds.get(pref.getString("theme_mode", "1"));
		if (themeMode != null) {
			pref.edit().putString("theme_mode", String.valueOf(themeMode)).commit();
		}
		return true;
	}

	private ArrayList<String> getColumn(String column, String selection, String[] selectionArgs) {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = mDb.query(TABLE_THEMES, new String[] {column}, selection, selectionArgs, null, null, KEY_ID);
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static void readRow(Cursor cursor, ThemeValues values) {
		ContentValues row = new ContentValues();
		for (int i = 0; i < COLUMNS.length; i++) {
			row.put(COLUMNS[i], cursor.getString(i));
		}
		readRow(row, values);
	}

	private static void readRow(ContentValues row, ThemeValues values) {
		values.name = row.getAsString(KEY_NAME);
		values.type = toInt(row.getAsString(KEY_TYPE), 0);
		values.baseId = toInt(row.getAsString(KEY_BASE_ID), -1);
		values.packageName = row.getAsString(KEY_PACKAGE_NAME);
		String colors = row.getAsString(KEY_COLORS);
		if (colors != null) {
			String[] parts = colors.split(",");
			for (int i = 0; i < parts.length && i < values.colors.length; i++) {
				values.colors[i] = toInt(parts[i], 0);
			}
		}
		values.keyShape = toInt(row.getAsString(KEY_KEY_SHAPE), 0);
		values.font = row.getAsString(KEY_FONT);
		values.bgPath = row.getAsString(KEY_BG_PATH);
		values.transparency = toInt(row.getAsString(KEY_TRANSPARENCY), -1);
		values.bgPreference = toInt(row.getAsString(KEY_BG_PREFERENCE), 0);
	}

	private static ContentValues toRow(ThemeValues values) {
		ContentValues row = new ContentValues();
		row.put(KEY_NAME, values.name);
		row.put(KEY_TYPE, values.type);
		row.put(KEY_BASE_ID, values.baseId);
		row.put(KEY_PACKAGE_NAME, values.packageName);
		StringBuilder colors = new StringBuilder();
		for (int i = 0; i < values.colors.length; i++) {
			colors.append(i == 0 ? "" : ",").append(values.colors[i]);
		}
		row.put(KEY_COLORS, colors.toString());
		row.put(KEY_KEY_SHAPE, values.keyShape);
		row.put(KEY_FONT, values.font);
		row.put(KEY_BG_PATH, values.bgPath);
		row.put(KEY_TRANSPARENCY, values.transparency);
		row.put(KEY_BG_PREFERENCE, values.bgPreference);
		return row;
	}

	private static int toInt(String value, int defaultValue) {
		try {
			return value == null ? defaultValue : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static File getBackupDir() {
		return new File(Environment.getExternalStorageDirectory() + File.separator + ".adaptxt_back_up");
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
		}
	}

	private static class ThemeDbHelper extends SQLiteOpenHelper {

		ThemeDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_THEMES + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
					+ KEY_NAME + " TEXT, " + KEY_TYPE + " INTEGER, " + KEY_BASE_ID + " INTEGER, "
					+ KEY_PACKAGE_NAME + " TEXT, " + KEY_COLORS + " TEXT, " + KEY_KEY_SHAPE + " INTEGER, "
					+ KEY_FONT + " TEXT, " + KEY_BG_PATH + " TEXT, " + KEY_TRANSPARENCY + " INTEGER, "
					+ KEY_BG_PREFERENCE + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
