/*
 * Routes user-management commands to native calls and converts each native integer result into a
 * KPTStatusCode. Commands needing a user record check that the first parameter has the right type
 * and report status -1 otherwise; the rest run with no arguments. The get-available command
 * instead receives a native little-endian buffer, decodes a status, a user count and one record
 * per user, stores the records on the UserGroup, then frees the native memory through the handle
 * that ends the buffer.
 */
package app.support;

import com.priroto.adaptxt.core.coreapi.KPTCommands;
import com.priroto.adaptxt.core.coreapi.KPTTypes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UserCommandDispatcher extends CommandHandler {

    /**
     * Takes commands related to User
     *
     * @param command User Command
     * @param first   KPT User Record
     * @param second  (not used)
     * @return KPTStatusCode
     */
    @Override
    KPTTypes.KPTStatusCode dispatch(KPTCommands.KPTCmd command, TypedParam first, TypedParam second) {
        KPTTypes.KPTStatusCode scResult;
        switch (command) {
            case KPTCMD_USER_CREATE:
                // Checking the type before the cast avoids a ClassCastException; a wrong type or a
                // null argument yields the status for -1 instead.
                if (!(first instanceof UserRecord)) {
                    scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(-1));
                } else {
                    scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(
                            KPTRunCmdUserCreateNative(((UserRecord) first).getUserName())));
                }
                break;

            case KPTCMD_USER_DESTROY:
                if (!(first instanceof UserRecord)) {
                    scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(-1));
                } else {
                    scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(
                            KPTRunCmdUserDestroyNative(((UserRecord) first).getUserName())));
                }
                break;

            case KPTCMD_USER_DESTROYALL:
                scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserDestroyAllNative()));
                break;

            case KPTCMD_USER_GETCURRENT:
                if (!(first instanceof UserRecord)) {
                    scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(-1));
                } else {
                    scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(
                            KPTRunCmdUserGetCurrentNative((UserRecord) first)));
                }
                break;

            case KPTCMD_USER_LOAD:
                scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserLoadNative()));
                break;

            case KPTCMD_USER_LOGIN:
                if (!(first instanceof UserRecord)) {
                    scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(-1));
                } else {
                    scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(
                            KPTRunCmdUserLoginNative(((UserRecord) first).getUserName(),
                                    ((UserRecord) first).getUserLicenseData(),
                                    ((UserRecord) first).getLenUserData())));
                }
                break;

            case KPTCMD_USER_LOGOUT:
                scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserLogoutNative()));
                break;

            case KPTCMD_USER_SAVE:
                scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserSaveNative()));
                break;

            case KPTCMD_USER_UNLOAD:
                scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdUserUnLoadNative()));
                break;

            case KPTCMD_USER_GETAVAILABLE:
                // Unlike the other cases this one returns directly on error, and on success breaks
                // from inside the else, so it never falls through into default.
                if (!(first instanceof UserGroup)) {
                    return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(-1));
                } else {
                    ByteBuffer returnBuffer;
                    returnBuffer = (ByteBuffer) KPTRunCmdUserGetAvailableNative();
                    // ByteBuffer reads big-endian by default; without this order every int read
                    // below would have its bytes reversed, so a count of 2 would read as 33554432.
                    returnBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    int nStatusCode = returnBuffer.getInt();

                    // A failing status returns at once, before the count or any record is read.
                    if (!KPTTypes.KPTIsResultSuccess(nStatusCode)) {
                        return KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nStatusCode));
                    }

                    KPTTypes.KPTGetStatusCode(KPTTypes.getSC(nStatusCode));

                    // Number of users
                    int nNumOfUsers = returnBuffer.getInt();
                    // User Records
                    UserRecord userRecords[] = new UserRecord[nNumOfUsers];

                    // Each record is laid out as int field mask, int name length, one flag byte
                    // and then that many name bytes; for one user named demo with mask 3, the
                    // record takes 4+4+1+4 = 13 bytes and the whole buffer 4+4+13+4 = 25.
                    for (int ii = 0; ii < nNumOfUsers; ii++) {
                        userRecords[ii] = new UserRecord(KPTCommands.KPTCmd.KPTCMD_USER.getBitNumber());

                        // Field mask
                        int nFieldMask = returnBuffer.getInt();
                        userRecords[ii].setFieldMask(nFieldMask);

                        // Length of the user name
                        int nNameLen = returnBuffer.getInt();

                        // Whether the user is logged in
                        int nCurrentUser = returnBuffer.get();
                        // Convert value from get to Boolean
                        Boolean bCurrentUser = (nCurrentUser > 0) ? Boolean.valueOf(true) : Boolean.valueOf(false);
                        // get returns a signed byte, so only flag values 1 to 127 count as logged
                        // in; 0 and bytes at or above 0x80 read as zero or negative and give
                        // false.
                        userRecords[ii].setLoggedIn(bCurrentUser);
                        userRecords[ii].setUserLogStatus(bCurrentUser);

                        // Fetch user name from the buffer
                        byte[] fetchBuff = new byte[nNameLen];
                        // Fill the fetchBuff
                        for (int jj = 0; jj < nNameLen; jj++) {
                            fetchBuff[jj] = returnBuffer.get();
                        }
                        // The name bytes are decoded with the platform default charset.
                        String strBuff = new String(fetchBuff);

                        userRecords[ii].setNameLength(nNameLen);
                        userRecords[ii].setUserName(strBuff);
                    }

                    // Get the handle which was returned from JNI
                    int nVal = returnBuffer.getInt();
                    // Store user records in AvailableUsers KPT structure
                    ((UserGroup) first).setAvailUsers(userRecords);

                    // Finally free the memory which was allocated for all the user records
                    scResult = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(nVal)));
                    // The status returned for this command is the result of freeing the native
                    // memory, not the status read at the start of the buffer.
                    break;
                }
            // Any command not handled above yields KPT_SC_ERROR.
            default:
                scResult = KPTTypes.KPTStatusCode.KPT_SC_ERROR;
                break;
        }

        return scResult;
    }

}
