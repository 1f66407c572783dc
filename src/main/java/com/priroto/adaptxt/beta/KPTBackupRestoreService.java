/*
 * Backs up and restores the app's user data between its private storage and a hidden backup folder
 * on external storage. The data covers preference XML files, theme data, shortcut lists, auto-text
 * shortcut/expansion pairs and user dictionary words. A start request carries the action
 * "backup_data" or "restore_data". onStartCommand hands that intent to a BackupRestoreTask, whose
 * background thread calls doBackup or doRestore and whose completion stops the service for that
 * start id. Word lists come from and go back to the core engine obtained through reInitilizeCore,
 * travelling as serialized String arrays through a temporary internal file, while plain files are
 * moved with copyFile.
 */
package com.priroto.adaptxt.beta;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.support.CoreEngine;
import app.support.CoreServiceCallback;
import app.support.CoreServiceHandler;
import app.support.CustomGesturePreferences;
import app.support.KptDatabase;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Implements CoreServiceCallback so that, when the core engine is not ready at once,
 * serviceConnected can hand it over later; the engine and its handler are released in onDestroy.
 */
public class KPTBackupRestoreService extends Service implements CoreServiceCallback {

    /**
     * Only the most recently started task is kept here; earlier tasks keep running and stop the
     * service with their own start ids.
     */
    private BackupRestoreTask mBackgroundTask;

    /**
     * Null until reInitilizeCore gets an engine from the handler or serviceConnected delivers one;
     * every word backup and restore checks it before use.
     */
    private CoreEngine mCoreEngine = null;

    /**
     * Non-null once reInitilizeCore has run; onDestroy uses that as the sign that core teardown is
     * needed.
     */
    private CoreServiceHandler mCoreServiceHandler = null;

    /**
     * Action of the latest start request, compared case-insensitively; tasks read their own intent
     * instead.
     */
    private String actionString;

    private String bkupDirectoryName;

    /**
     * Created in onCreate and replaced by a fresh instance in restoreThemesSharePrefs.
     */
    private KptDatabase mKptDB;

    /**
     * Temporary file inside the internal files directory; serialize writes it, and each word
     * backup copies it out and then deletes it, so backups run one after another can reuse the
     * same name.
     */
    public static final String USER_FILE_NAME = "/myuserwordsbkup";

    /**
     * Asset read by both settings-restore passes; each line is a "type,key" pair naming a
     * preference to copy back.
     */
    public static String ADVANCED_SHAREDPREF_FILENAME = "shared_pref_list.txt";

    /**
     * Attribute on each preference element holding the key; VALUE below names the attribute
     * holding boolean and int values.
     */
    public static String NAME = "name";

    public static String VALUE = "value";

    /**
     * These type names are compared case-insensitively with the first field of each asset line;
     * that same field is also used as the XML tag to search for.
     */
    public static String BOOLEAN_VAL = "boolean";

    public static String STRING_VAL = "String";

    public static String INT_VAL = "int";

    public static String TRUE_VAL = "true";

    /**
     * Joins a shortcut to its expansion in each saved auto-text entry and is later passed to
     * String.split; none of its characters are regex metacharacters, so it splits literally.
     */
    public static final String ATR_DELIMITER = "<<##@@@>>";

    /**
     * File name inside the backup folder for auto-text entries; USD_BACKUP_FILENAME below is the
     * one for user dictionary words.
     */
    public static final String ATR_BACKUP_FILENAME = "Atrwords";

    public static final String USD_BACKUP_FILENAME = "Userwords";

    /**
     * Relative to the internal files directory; this folder holds the context files User_0.atc to
     * User_2.atc handled by copyFiles.
     */
    public static String USER_WORDS_FILE_PATH = "/Profile/Profile/TestUser/Context";

    public static String USER_ATRS_FILE_PATH = "/Profile/Profile/TestUser/Dictionaries";

    public static String USER_WORDS_FILENAME = "/User_";

    public static String USER_WORDS_FILEEXT = ".atc";

    public static String USER_WORDS_BKUP_FOLDERNAME = "UserWords";

    /**
     * The two dictionary files copied from the backup profile store into the internal Dictionaries
     * folder.
     */
    public static String[] atrFileNames = {"/User.atr", "/User.atu"};

    @Override
    public void onCreate(){
        super.onCreate();
        // The database helper is built once here so createThemeBackUp can open it later on the
        // task thread.
        mKptDB = new KptDatabase(getApplicationContext());
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service without one; returning before
        // reading the action avoids dereferencing it, and START_REDELIVER_INTENT asks for the last
        // intent to be redelivered on a later restart.
        if(intent == null){
            return Service.START_REDELIVER_INTENT;
        }
        actionString = intent.getAction();

        if (actionString.equalsIgnoreCase("backup_data")) {

            // Backups are skipped when external storage is unmounted or has 300 MB or less free;
            // no task is created for that request.
            if (isSdSpaceAvailable(getApplicationContext())) {
                mBackgroundTask = new BackupRestoreTask();
                mBackgroundTask.setIntent(intent);
                // The start id is kept so the task's onPostExecute stops the service only for this
                // request.
                mBackgroundTask.myStartId = startId;
                mBackgroundTask.execute();
            }

        } else if (actionString.equalsIgnoreCase("restore_data")) {
            // Restores skip the free-space check, since it measures external storage and a restore
            // writes into internal storage.
            mBackgroundTask = new BackupRestoreTask();
            mBackgroundTask.setIntent(intent);
            mBackgroundTask.myStartId = startId;
            mBackgroundTask.execute();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns free space in whole megabytes. The cast to long comes before the multiply so the
     * product cannot overflow int: 100000 blocks of 4096 bytes give 409,600,000 bytes, and
     * dividing by 1,048,576 truncates to 390.
     */
    public static long getAvailableSDcardSpace() {
        StatFs mStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        int bkblockSize = mStatFs.getBlockSize();
        int availableBlocks = mStatFs.getAvailableBlocks();
        return (long) availableBlocks * bkblockSize / (1024 * 1024);
    }

    public static boolean isSdSpaceAvailable(Context ctx) {
        Boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Any exception from StatFs or the space query lands in the catch and counts as no space
        // available.
        try {
            // requires more than 300 MB of free space
            return sdCardExist && getAvailableSDcardSpace() > 300;
        } catch (Exception e) {
            return false;
        }
    }

    private void restoreBackUpAddonVersion() {

        File backupFolder = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".adaptxt_back_up");
        backupFolder.mkdirs();

        String spFileName = "versionInfo.xml";
        String spPath = new File(this.getFilesDir().getParent() + "/shared_prefs")
                .getAbsolutePath() + "/" + spFileName;
        String tempPath = backupFolder + "/" + spFileName;

        File dbFile = new File(spPath);
        File tempFile = new File(tempPath);

        copyFile(tempFile, dbFile);
    }

    /**
     * Sets "maintanence_mode" before restoring and clears it afterwards, using commit so each flag
     * change is written before the next step runs. Preference, theme and shortcut data come back
     * first; user dictionary words and then auto-text entries follow, both of which need the core
     * engine.
     */
    private void doRestore(Intent intent) {

        Log.e("KPT","Do Restore-----STARTED---------->>>>");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("maintanence_mode",true);
        editor.commit();

        restoreThemesSharePrefs();
        restoreUserDictionaryWords();
        restoreATRWords();
        SharedPreferences.Editor editorBool = pref.edit();
        editorBool.putBoolean("maintanence_mode",false);
        editorBool.commit();

        Log.e("KPT","Do Restore--------------->>>>FINISHED");
    }

    /**
     * The "backup_data_type" extra chooses what is saved. "backup_data_profile" saves auto-text
     * entries and "backup_data_database" saves theme data. "backup_data_sharedprefs" saves
     * settings plus the three shortcut preference files. "timed_backup_data" saves auto-text
     * entries, user dictionary words and settings in that order. Any other value only ensures the
     * backup folder exists.
     */
    private void doBackup(Intent intent) {
        String dataType = intent.getStringExtra("backup_data_type");
        File mBackupwordDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".adaptxt_back_up");

        if (!mBackupwordDir.exists()) {
            mBackupwordDir.mkdirs();
        }

        if (dataType.equals("backup_data_profile")) {
            backUpATRWords();
        } else if (dataType.equals("backup_data_database")) {
            createThemeBackUp();
        } else if (dataType.equals("backup_data_sharedprefs")) {
            createSettingsBackUp();
            createCustomGestureBackUp();
        } else if (dataType.equals("timed_backup_data")) {
            backUpATRWords();
            backUpUserDictionaryWords();
            createSettingsBackUp();
        }
    }

    /**
     * Opens the database and has it produce its theme XML; where that output goes is decided
     * inside KptDatabase.
     */
    void createThemeBackUp() {
        mKptDB.open();
        mKptDB.initXMLfromDB(getApplicationContext());
    }

    /**
     * Copies the default preferences file out of the shared_prefs directory beside the files
     * directory into prefs.xml in the backup folder, the name both settings-restore passes read
     * back.
     */
    void createSettingsBackUp() {
        File mBackupwordDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".adaptxt_back_up");
        mBackupwordDir.mkdirs();

        String spFileName = "com.priroto.adaptxt.beta" + "_" + "preferences.xml";
        String spPath = new File(KPTBackupRestoreService.this.getFilesDir().getParent() + "/shared_prefs")
                .getAbsolutePath() + "/" + spFileName;
        String tempPath = mBackupwordDir + "/" + "prefs.xml";

        File dbFile = new File(spPath);
        File tempFile = new File(tempPath);

        copyFile(dbFile, tempFile);
    }

    /**
     * Copies one shortcut preference file under its own name; restoreAppShortcuts copies it back.
     * The clipboard and website variants below work the same way.
     */
    private void createAppShortcutBackup() {
        File mBackupwordDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".adaptxt_back_up");
        mBackupwordDir.mkdirs();

        String spFileName = "applications_shortcuts_pref" + ".xml";
        String spPath = new File(this.getFilesDir().getParent() + "/shared_prefs")
                .getAbsolutePath() + "/" + spFileName;
        String tempPath = mBackupwordDir + "/" + spFileName;

        File dbFile = new File(spPath);
        File tempFile = new File(tempPath);

        copyFile(dbFile, tempFile);
    }

    private void createClipboardShortcutBackup() {
        File mBackupwordDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".adaptxt_back_up");
        mBackupwordDir.mkdirs();

        String spFileName = "clipboard_shortcuts_pref" + ".xml";
        String spPath = new File(this.getFilesDir().getParent() + "/shared_prefs")
                .getAbsolutePath() + "/" + spFileName;
        String tempPath = mBackupwordDir + "/" + spFileName;

        File dbFile = new File(spPath);
        File tempFile = new File(tempPath);

        copyFile(dbFile, tempFile);
    }

    private void createWebShortcutBackup() {
        File mBackupwordDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".adaptxt_back_up");
        mBackupwordDir.mkdirs();

        String spFileName = "websites_shortcuts_pref" + ".xml";
        String spPath = new File(this.getFilesDir().getParent() + "/shared_prefs")
                .getAbsolutePath() + "/" + spFileName;
        String tempPath = mBackupwordDir + "/" + spFileName;

        File dbFile = new File(spPath);
        File tempFile = new File(tempPath);

        copyFile(dbFile, tempFile);
    }

    /**
     * Backs up all three shortcut preference files; copyFile failures are only logged, so one
     * missing file does not stop the others.
     */
    void createCustomGestureBackUp() {
        createAppShortcutBackup();
        createClipboardShortcutBackup();
        createWebShortcutBackup();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {

        // Teardown happens only if reInitilizeCore ran; the engine is destroyed before its service
        // is destroyed and the callback unregistered.
        if (mCoreServiceHandler != null) {
            if (mCoreEngine != null) {
                mCoreEngine.destroyCore();
            }
            mCoreServiceHandler.destroyCoreService();
            mCoreServiceHandler.unregisterCallback(this);
            mCoreEngine = null;
            mCoreServiceHandler = null;
        }
    }

    private void backupAddonVersion() {

        File mBackupwordDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".adaptxt_back_up");
        mBackupwordDir.mkdirs();

        String spFileName = "versionInfo.xml";
        String spPath = new File(this.getFilesDir().getParent() + "/shared_prefs")
                .getAbsolutePath() + "/" + spFileName;
        String tempPath = mBackupwordDir + "/" + spFileName;

        File dbFile = new File(spPath);
        File tempFile = new File(tempPath);

        copyFile(dbFile, tempFile);
    }

    private void createMyDictATRBackup() {
        File externalStorageDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".adaptxt_back_up");

        bkupDirectoryName = externalStorageDir.getAbsolutePath()
                + "/" + "profile_store";
        File newFile = new File(externalStorageDir.getAbsolutePath()
                + "/" + "profile_store");
        if (!newFile.exists()) {
            newFile.mkdirs();
        }

        for (int i = 0; i < 3; i++) {
            String fileFrom = new File(this.getFilesDir() + USER_WORDS_FILE_PATH)
                    .getAbsolutePath() + USER_WORDS_FILENAME + i
                    + USER_WORDS_FILEEXT;
            String fileTo = newFile + USER_WORDS_FILENAME + i
                    + USER_WORDS_FILEEXT;
            File fromFile = new File(fileFrom);
            File toFile = new File(fileTo);

            if (fromFile.exists()) {
                copyFile(fromFile, toFile);
            }
        }
        for (int i = 0; i < atrFileNames.length; i++) {
            String fileFrom = new File(this.getFilesDir() + USER_ATRS_FILE_PATH)
                    .getAbsolutePath() + atrFileNames[i];
            String fileTo = newFile + atrFileNames[i];
            File fromFile = new File(fileFrom);
            File toFile = new File(fileTo);
            if (fromFile.exists()) {
                copyFile(fromFile, toFile);
            }
        }
    }

    /**
     * With no handler yet, fetches the shared handler and asks it for the engine; an engine
     * returned at once is initialized with this service as callback. If the engine is still null,
     * the service registers for serviceConnected, which sets mCoreEngine later. In that case the
     * caller's own null check right after this call finds no engine and skips its word work for
     * this run.
     */
    public void reInitilizeCore() {
        if (mCoreServiceHandler == null) {
            mCoreServiceHandler = CoreServiceHandler.getCoreServiceInstance(getApplicationContext());
            mCoreEngine = mCoreServiceHandler.getCoreInterface();
            if (mCoreEngine != null) {
                mCoreEngine.initializeCore(this);
            }
        }
        if (mCoreEngine == null)
            mCoreServiceHandler.registerCallback(this);
    }

    /**
     * Returns true at once when "is_restore_profile" is set, without copying. Otherwise both the
     * profile_store backup folder and the internal Context folder must exist, or it returns false
     * with nothing copied. When both exist it copies the files and then makes sure the core engine
     * is set up.
     */
    protected boolean restoreProfileData() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean restoreProfileData = pref.getBoolean("is_restore_profile", false);
        if(restoreProfileData){
            return true;
        }

        File mBackupwordDir = new File(
                Environment.getExternalStorageDirectory() + File.separator + ".adaptxt_back_up");
        File myDictDirectory=null;
        File contextToFolder=null;
        myDictDirectory = new File(mBackupwordDir.getAbsolutePath() + "/profile_store");
        contextToFolder = new File(this.getFilesDir()+USER_WORDS_FILE_PATH);
        if(myDictDirectory != null && contextToFolder != null)
        {
            if (!myDictDirectory.exists()) {
                return false;
            }
            if(!contextToFolder.exists()) {
                return false;
            }

        }else{
            return false;
        }

        copyFiles(myDictDirectory, contextToFolder);

        if ((mCoreEngine == null)) {
            reInitilizeCore();
        }

        return true;
    }

    /**
     * Copies up to three context files, User_0.atc to User_2.atc, into toFolder. It then points
     * toFolder at the internal Dictionaries folder for the two dictionary files, so the caller's
     * folder applies only to the context files. Each source that does not exist is skipped on its
     * own.
     */
    protected void copyFiles(File fromFolder, File toFolder) {
        if (!fromFolder.exists() || !toFolder.exists())
            return;
        for (int i = 0; i < 3; i++) {
            String fileFrom = fromFolder.getAbsolutePath() + USER_WORDS_FILENAME
                    + i + USER_WORDS_FILEEXT;
            String fileTo = toFolder + USER_WORDS_FILENAME + i
                    + USER_WORDS_FILEEXT;
            File fromFile = new File(fileFrom);
            File toFile = new File(fileTo);
            if (fromFile.exists()) {
                copyFile(fromFile, toFile);
            }
        }

        toFolder = new File(this.getFilesDir() + USER_ATRS_FILE_PATH);
        for (int i = 0; i < atrFileNames.length; i++) {
            String fileFrom = fromFolder.getAbsolutePath() + atrFileNames[i];
            String fileTo = toFolder + atrFileNames[i];
            File fromFile = new File(fileFrom);
            File toFile = new File(fileTo);
            if (fromFile.exists()) {
                copyFile(fromFile, toFile);
            }
        }
    }

    protected void deleteRecursive(File path) {
        if (path.isDirectory()) {
            for (File child : path.listFiles()) {
                deleteRecursive(child);
            }
        }
        path.delete();
    }

    /**
     * Copies the backup back only when it exists, so a missing backup leaves the current shortcut
     * preferences untouched; mkdirs only makes sure the backup folder path exists.
     */
    private void restoreAppShortcuts() {
        File mBackupwordDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".adaptxt_back_up");
        mBackupwordDir.mkdirs();

        String spFileName = "applications_shortcuts_pref" + ".xml";
        String spPath = new File(this.getFilesDir().getParent() + "/shared_prefs")
                .getAbsolutePath() + "/" + spFileName;
        String tempPath = mBackupwordDir + "/" + spFileName;

        File dbFile = new File(spPath);
        File tempFile = new File(tempPath);
        if (tempFile.exists()) {
            copyFile(tempFile, dbFile);
        }
    }

    /**
     * Same pattern as restoreAppShortcuts, for the clipboard shortcut file.
     */
    private void restoreClipboardShortcuts() {
        File mBackupwordDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".adaptxt_back_up");
        mBackupwordDir.mkdirs();

        String spFileName = "clipboard_shortcuts_pref" + ".xml";
        String spPath = new File(this.getFilesDir().getParent() + "/shared_prefs")
                .getAbsolutePath() + "/" + spFileName;
        String tempPath = mBackupwordDir + "/" + spFileName;

        File dbFile = new File(spPath);
        File tempFile = new File(tempPath);
        if (tempFile.exists()) {
            copyFile(tempFile, dbFile);
        }
    }

    /**
     * Same pattern as restoreAppShortcuts, for the website shortcut file.
     */
    private void restoreWebShortcuts() {
        File mBackupwordDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".adaptxt_back_up");
        mBackupwordDir.mkdirs();

        String spFileName = "websites_shortcuts_pref" + ".xml";
        String spPath = new File(this.getFilesDir().getParent() + "/shared_prefs")
                .getAbsolutePath() + "/" + spFileName;
        String tempPath = mBackupwordDir + "/" + spFileName;

        File dbFile = new File(spPath);
        File tempFile = new File(tempPath);
        if (tempFile.exists()) {
            copyFile(tempFile, dbFile);
        }
    }

    /**
     * For each "type,key" asset line, finds elements in the backed-up prefs.xml whose tag equals
     * the type and whose name attribute matches the key ignoring case. The first match is written
     * into the default preferences and committed. When restoreThemeMode is true, theme_mode is
     * rewritten with its current value (default "1"), so the backed-up value is not applied;
     * otherwise the backup's text is used.
     */
    private void restoreAdvanceSettingSharedPref(boolean restoreThemeMode) {

        SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(this);

        File mBackupwordDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".adaptxt_back_up");
        mBackupwordDir.mkdirs();

        String tempPath = mBackupwordDir + "/" + "prefs.xml";
        File tempFile = new File(tempPath);
        // No backed-up settings file means no preference is changed.
        if (!tempFile.exists()) {
            return;
        }

        BufferedReader reader = null;
        InputStream inputStream = null;
        String spName;
        String spValue;

        try {
            // open the asset listing the settings to restore
            inputStream = this.getApplicationContext().getAssets()
                    .open(ADVANCED_SHAREDPREF_FILENAME);
            // The backup is parsed before any asset line is read, so a parse error reaches the
            // catch with no preference changed.
            Document doc = createDocument(tempFile);

            reader = new BufferedReader(
                    new InputStreamReader(inputStream));

            String readLine;
            // each line holds "<type>,<preference key>"
            while ((readLine = reader.readLine()) != null) {
                // A line with no comma yields a one-element array; reading langSetting[1] then
                // throws, and the catch ends the whole pass while keeping keys already committed.
                String[] langSetting = readLine.split(",");
                NodeList list = doc.getElementsByTagName(langSetting[0]);
                for (int i = 0; i < list.getLength(); i++) {
                    Node mNode = list.item(i);
                    NamedNodeMap attributes = mNode.getAttributes();
                    // If an element has no name attribute, getNamedItem returns null and the pass
                    // ends through the catch in the same way.
                    spName = attributes.getNamedItem(NAME)
                            .getTextContent();
                    if (spName.equalsIgnoreCase(langSetting[1])) {
                        {
                            Node spValueNode = attributes.getNamedItem(VALUE);

                            SharedPreferences.Editor edit = pref.edit();
                            if (langSetting[0]
                                    .equalsIgnoreCase(BOOLEAN_VAL)) {

                                // Any value other than "true" in any letter case is stored as
                                // false: "TRUE" becomes true, "yes" becomes false.
                                boolean booleanVal = false;
                                spValue = spValueNode.getTextContent();
                                if (spValue.equalsIgnoreCase(TRUE_VAL)) {
                                    booleanVal = true;

                                    edit.putBoolean(langSetting[1], booleanVal);

                                } else {

                                    booleanVal = false;
                                    edit.putBoolean(langSetting[1], booleanVal);

                                }

                            } else if (langSetting[0]
                                    .equalsIgnoreCase(INT_VAL)) {

                                int mIntegerVal = 0;
                                spValue = spValueNode.getTextContent();
                                // A non-numeric value throws NumberFormatException, which ends the
                                // remaining lines through the catch.
                                mIntegerVal = Integer.parseInt(spValue);
                                edit.putInt(langSetting[1], mIntegerVal);

                            } else if (langSetting[0]
                                    .equalsIgnoreCase(STRING_VAL)) {

                                if (langSetting[1].equalsIgnoreCase("theme_mode")) {
                                    String themeMode = pref.getString("theme_mode", "1");
                                    if (restoreThemeMode) {
                                        edit.putString(langSetting[1], themeMode);
                                    } else {
                                        // In Android preference XML, string values are the
                                        // element's text, while booleans and ints sit in the value
                                        // attribute; that is why strings are read with
                                        // getTextContent on the element.
                                        String mStringVal = list.item(i).getTextContent();
                                        edit.putString(langSetting[1], mStringVal);
                                    }
                                } else {
                                    String mStringVal = list.item(i).getTextContent();
                                    edit.putString(langSetting[1], mStringVal);
                                }
                            }
                            // Each key is committed on its own, and break stops at the first
                            // matching element, so a duplicate name later in the backup is
                            // ignored.
                            edit.commit();
                            break;

                        }
                    }

                }
            }

            // Closing the reader also closes the asset stream; on the error path the finally
            // closes that stream instead.
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Runs the same scan as restoreAdvanceSettingSharedPref but writes only the string-typed
     * theme_mode key, taking the backup's text in one commit. Other matching keys are left alone.
     * It runs first in restoreThemesSharePrefs, so the backed-up theme mode is already in
     * preferences when theme data is restored.
     */
    private void restoreAdvanceSettingThemeModeSharedPref() {

        SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(this);

        File mBackupwordDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".adaptxt_back_up");
        mBackupwordDir.mkdirs();

        String tempPath = mBackupwordDir + "/" + "prefs.xml";
        File tempFile = new File(tempPath);
        if (!tempFile.exists()) {
            return;
        }

        BufferedReader reader = null;
        InputStream inputStream = null;
        String spName;

        try {
            // open the asset listing the settings to restore
            inputStream = this.getApplicationContext().getAssets()
                    .open(ADVANCED_SHAREDPREF_FILENAME);
            Document doc = createDocument(tempFile);

            reader = new BufferedReader(
                    new InputStreamReader(inputStream));

            String readLine;
            // each line holds "<type>,<preference key>"
            while ((readLine = reader.readLine()) != null) {
                String[] langSetting = readLine.split(",");
                NodeList list = doc.getElementsByTagName(langSetting[0]);
                for (int i = 0; i < list.getLength(); i++) {
                    Node mNode = list.item(i);
                    NamedNodeMap attributes = mNode.getAttributes();
                    spName = attributes.getNamedItem(NAME)
                            .getTextContent();
                    if (spName.equalsIgnoreCase(langSetting[1])) {
                        {
                            attributes.getNamedItem(VALUE);

                            if (langSetting[0]
                                    .equalsIgnoreCase(STRING_VAL)) {

                                if (langSetting[1].equalsIgnoreCase("theme_mode")) {

                                    SharedPreferences.Editor edit = pref.edit();
                                    String mStringVal = list.item(i).getTextContent();
                                    edit.putString(langSetting[1], mStringVal);
                                    edit.commit();
                                }
                            }
                            break;

                        }
                    }

                }
            }

            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
            }
        }

    }
    /**
     * Traces theme_mode through the whole restore: the first pass writes the backup value V. If
     * restoreThemesIntoDB reports success, the final pass writes back the current theme_mode,
     * which is V unless the database restore changed it, and then that newer value is kept. On
     * failure the final pass writes V from the backup again. Shortcut files are copied back before
     * the gesture preferences are re-initialized and their defaults loaded.
     */
    private void restoreThemesSharePrefs() {
        restoreAdvanceSettingThemeModeSharedPref();
        boolean restoredThemes = false;
        try {
            // A fresh instance replaces the one from onCreate, and it is closed on both the
            // success and the exception path.
            mKptDB = new KptDatabase(getApplicationContext());
            mKptDB.open();
            restoredThemes = mKptDB.restoreThemesIntoDB(getApplicationContext());
            mKptDB.close();
        } catch (Exception e) {
            mKptDB.close();
            restoredThemes = false;
        }

        restoreAppShortcuts();
        restoreClipboardShortcuts();
        restoreWebShortcuts();

        CustomGesturePreferences customGesturePreferences = CustomGesturePreferences.getCustomGesturePreferences();
        customGesturePreferences.initializePreferences(getApplicationContext());
        customGesturePreferences.loadDefaultPreferences();

        restoreAdvanceSettingSharedPref(restoredThemes);
    }

    /**
     * Streams src to dst in 4096-byte chunks, creating or overwriting dst. Errors never reach the
     * caller: an IOException is rewrapped with both paths and thrown to the outer catch, which
     * prints and logs it. A missing source therefore only produces a log line. read returns -1 at
     * the end, which ends the loop.
     */
    protected void copyFile(File src, File dst) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            byte[] buf = new byte[4096];
            try {
                inStream = new FileInputStream(src);
                outStream = new FileOutputStream(dst);

                int bytecount = -1;
                while ((bytecount = inStream.read(buf)) >= 0) {
                    outStream.write(buf, 0, bytecount);
                }
            } catch (IOException e) {
                // The wrapper keeps the original exception as its cause and reuses its stack
                // trace, so the log points at the failing read or write.
                IOException wrapper = new IOException(
                        "copyFiles: Unable to copy file: " + src.getAbsolutePath()
                                + "to" + dst.getAbsolutePath() + ".");
                wrapper.initCause(e);
                wrapper.setStackTrace(e.getStackTrace());
                throw wrapper;
            } finally {
                if (inStream != null)
                    inStream.close();
                if (outStream != null)
                    outStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("KPT", "Main Exceptions in CopyFile" + e.getMessage());
        }

    }

    private static Document createDocument(File file) throws IOException,
            ParserConfigurationException, SAXException {
        // create instance of a document
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // refuse DTDs so the file on shared storage cannot pull in external entities
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            factory.setExpandEntityReferences(false);
        }
        // A parser that does not know the feature throws ParserConfigurationException; in that
        // case only entity-reference expansion is turned off before building.
        DocumentBuilder db = factory.newDocumentBuilder();

        // return the document
        return db.parse(file);
    }

    /**
     * Called by the core service handler after registerCallback; from then on the next word backup
     * or restore finds the engine.
     */
    @Override
    public void serviceConnected(CoreEngine coreEngine) {
        mCoreEngine = coreEngine;
    }

    /**
     * Runs one backup or restore off the main thread; there is one instance per start request, and
     * its intent and start id are set before execute.
     */
    class BackupRestoreTask extends AsyncTask<Void, Void, Void> {
        private Intent myIntent;

        private String myActionString;

        /**
         * Assigned directly from onStartCommand, which as the enclosing class can reach this
         * private field.
         */
        private int myStartId;

        private BackupRestoreTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (myIntent != null) {
                // The action is read from this task's own intent rather than the shared
                // actionString, so a later request that overwrites that field does not change what
                // this task does.
                myActionString = myIntent.getAction();
                if (myActionString != null
                        && myActionString
                        .equalsIgnoreCase("backup_data")) {
                    doBackup(myIntent);
                } else if (myActionString != null
                        && myActionString
                        .equalsIgnoreCase("restore_data")) {
                    doRestore(myIntent);
                }
            }
            return null;
        }

        void setIntent(Intent intent) {
            myIntent = intent;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // the service ends only when no request started after this one
            stopSelf(myStartId);
        }

    }

    /**
     * Builds one string per entry as shortcut plus delimiter plus expansion: "brb" and "be right
     * back" become "brb<<##@@@>>be right back". A non-empty array is serialized to the temporary
     * file, copied over Atrwords in the backup folder, and the temporary file is deleted. An empty
     * list leaves any earlier Atrwords backup as it was.
     */
    private void backUpATRWords() {
        if (mCoreEngine == null) {
            reInitilizeCore();
        }
        if (mCoreEngine != null) {
            ArrayList<String> shortCuts = mCoreEngine.getATRShortcuts();
            ArrayList<String> expansions = mCoreEngine.getATRExpansions();
            String[] atrWordsArray = new String[expansions.size()];

            for (int i = 0; i < shortCuts.size(); i++) {
                atrWordsArray[i] = shortCuts.get(i) + ATR_DELIMITER
                        + expansions.get(i);
            }

            if (atrWordsArray != null && atrWordsArray.length > 0) {
                serialize(atrWordsArray);

                File sourceFile = new File(this.getFilesDir()
                        .getAbsolutePath() + USER_FILE_NAME);
                File destFile = new File(Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + File.separator
                        + ".adaptxt_back_up"
                        + File.separator + ATR_BACKUP_FILENAME);
                try {
                    copyToSDCard(sourceFile, destFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                sourceFile.delete();

            }

        }else {
            Log.e("backUpATRWords", "backUpATRWords  ::Core Engine NULL");
        }

    }

    /**
     * Reads Atrwords back and splits each entry on the delimiter, adding the first part as
     * shortcut and the second as expansion; any further parts are ignored. A missing or unreadable
     * backup gives null, and nothing is added.
     */
    private void restoreATRWords() {
        if (mCoreEngine == null) {
            reInitilizeCore();
        }
        if (mCoreEngine != null) {

            String[] atrArray = deSerialize(ATR_BACKUP_FILENAME);

            if (atrArray != null) {

                for (int i = 0; i < atrArray.length; i++) {
                    String[] atrInfo = atrArray[i].split(ATR_DELIMITER);
                    if (atrInfo != null) {
                        mCoreEngine.addATRShortcutAndExpansion(atrInfo[0],
                                atrInfo[1]);
                    }
                }
            }

        }

    }

    /**
     * Follows the same temporary-file pattern as backUpATRWords, writing user dictionary words to
     * Userwords. saveUserContext runs after serializing and before the copy, and an empty
     * dictionary leaves the old backup in place.
     */
    private void backUpUserDictionaryWords() {
        if (mCoreEngine == null) {
            reInitilizeCore();
        }

        if (mCoreEngine != null) {
            String[] usdWordsArray = mCoreEngine.getUserDictionary();
            if (usdWordsArray != null && usdWordsArray.length > 0) {
                serialize(usdWordsArray);

                mCoreEngine.saveUserContext();

                File sourceFile = new File(this.getFilesDir()
                        .getAbsolutePath() + USER_FILE_NAME);
                File destFile = new File(Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + File.separator
                        + ".adaptxt_back_up"
                        + File.separator + USD_BACKUP_FILENAME);

                try {
                    copyToSDCard(sourceFile, destFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                sourceFile.delete();

            }
        }

    }

    /**
     * Writes the whole array as a single serialized String[] object, the form deSerialize expects,
     * replacing whatever the temporary file held.
     */
    private void serialize(String[] objectToStore)
    {
        try {
            // Write to disk with FileOutputStream
            FileOutputStream f_out = new FileOutputStream(this.getFilesDir().getAbsolutePath() + USER_FILE_NAME);

            // Wrap the FileOutputStream in an object output stream so writeObject() can be used
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(f_out);
            ObjectOutput objectOutput = new ObjectOutputStream(bufferedOutputStream);
            try {
                objectOutput.writeObject(objectToStore);
            } finally {
                // Closing flushes the buffered stream into the file; the later copy reads the
                // file, so unflushed bytes would be missing from the backup.
                objectOutput.close();
            }
        } catch (IOException ex) {
            // no partly written list is copied over the last backup
            new File(this.getFilesDir().getAbsolutePath() + USER_FILE_NAME).delete();
        }
    }

    /**
     * Unlike copyFile, this reports failure to the caller: it throws when the source is missing or
     * unreadable or a target directory cannot be created. Directories are copied recursively entry
     * by entry, and single files are streamed in 4096-byte chunks.
     */
    private void copyToSDCard(File src, File dst) throws IOException {
        if (src.exists()) {

            if (!src.canRead()) {
                throw new IOException("copyFiles: No right to source: "
                        + src.getAbsolutePath() + ".");
            }
            if (src.isDirectory()) {
                if (!dst.exists()) {
                    if (!dst.mkdirs()) {
                        throw new IOException(
                                "copyFiles: Could not create direcotry: "
                                        + dst.getAbsolutePath() + ".");
                    }
                }
                // directory copy
                String list[] = src.list();
                for (int i = 0; i < list.length; i++) {

                    File dest1 = new File(dst, list[i]);
                    File src1 = new File(src, list[i]);

                    copyToSDCard(src1, dest1);

                }
            } else {
                // file copy
                FileInputStream inStream = null;
                FileOutputStream outStream = null;
                byte[] buf = new byte[4096];
                try {
                    inStream = new FileInputStream(src);
                    outStream = new FileOutputStream(dst);
                    int bytecount = -1;
                    while ((bytecount = inStream.read(buf)) >= 0) {
                        outStream.write(buf, 0, bytecount);
                    }
                } catch (IOException e) {
                    IOException wrapper = new IOException(
                            "copyFiles: Unable to copy file: "
                                    + src.getAbsolutePath() + "to"
                                    + dst.getAbsolutePath() + ".");
                    wrapper.initCause(e);
                    wrapper.setStackTrace(e.getStackTrace());
                    throw wrapper;
                } finally {
                    if (inStream != null)
                        inStream.close();
                    if (outStream != null)
                        outStream.close();
                }
            }
        } else {
            throw new IOException("copyFiles: Can not find source: "
                    + src.getAbsolutePath() + ".");
        }
    }

    /**
     * Reads one object from the named file in the backup folder. It returns null when the file is
     * missing or on any IOException or ClassNotFoundException, including the InvalidClassException
     * raised by the class filter, since that is an IOException.
     */
    private String[] deSerialize(String fileName) {
        String[] readStrings = null;
        try{
            File sourceFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    +File.separator+".adaptxt_back_up"+File.separator + fileName);

            if (!sourceFile.exists()) {
                return null;
            }

            // Reading the object from a file
            FileInputStream fileInputStream = new FileInputStream(sourceFile);

            // Wrap in a BufferedInputStream for buffered reading
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);

            // Create an ObjectInputStream to get the read object; only string arrays are expected
            ObjectInput objectInput = new ObjectInputStream(bufferedInputStream) {
                // Only the String array class (JVM name "[Ljava.lang.String;") and String itself
                // resolve; any other class in the stream throws before an object of it is built.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String className = desc.getName();
                    if (!"[Ljava.lang.String;".equals(className)
                            && !"java.lang.String".equals(className)) {
                        throw new InvalidClassException(className, "Unexpected class in backup");
                    }
                    return super.resolveClass(desc);
                }
            };

            try {
                readStrings = (String[]) objectInput.readObject();
            } finally {
                objectInput.close();
            }

        }catch(ClassNotFoundException ex){

        }catch(IOException ex){

        }

       return readStrings;
    }

    /**
     * Sets the user dictionary limit to 1500 before learning. The words are then joined with a
     * newline after each one, so {"hello","world"} becomes "hello\nworld\n". That text goes to
     * learnBuffer in a single call and is then saved. An empty array passes "" to learnBuffer.
     */
    private void restoreUserDictionaryWords() {
        if (mCoreEngine == null) {
            reInitilizeCore();
        }

        if (mCoreEngine != null) {
            mCoreEngine.setUserDictionaryWordLimit(1500);
            String[] usdArray = deSerialize(USD_BACKUP_FILENAME);
            if (usdArray != null) {
                String tempStr = "";
                for (int i = 0; i < usdArray.length; i++) {
                    tempStr = tempStr + usdArray[i] + "\n";
                }

                if(tempStr != null){
                    mCoreEngine.learnBuffer(tempStr);
                    mCoreEngine.saveUserContext();
                }

            }

        }
    }
}
