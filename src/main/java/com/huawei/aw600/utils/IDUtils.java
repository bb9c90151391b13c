/*
 * Keeps the user's identity in shared preferences as three fields joined by "@Delimiter": field 0
 * names the local database, field 1 is the login ID and field 2 is the cloud service ID.
 * setOldIDForm records a logged-out ID under "oldid". On each login, setCurrentIDForm compares the
 * new login with that record and with the database files present, and writes the result under
 * "currentid". getTheDBId and getTheServiceId read fields 0 and 2 back from "currentid" when
 * requests are sent.
 */
package com.huawei.aw600.utils;

import android.content.Context;

import com.gallavik.basecomm.util.LogUtils;
import com.gallavik.basecomm.util.SharedPreferencesUtils;

import java.io.File;

public class IDUtils {

	/**
	 * Created on first use by getInstance and then shared, so every caller reads and writes the
	 * same preference records.
	 */
	private static IDUtils instance ;
	private static String TAG = "IDUtils";
	private final String OLD_ID = "oldid";
	private final String CURRENT_ID = "currentid";
	/**
	 * Field separator; String.split treats it as a regular expression, which matches the literal
	 * text because it holds only letters and '@'. Empty fields are stored as a single space
	 * because split drops trailing empty strings, and the space keeps three elements.
	 */
	private final String SPLIT_CHAR = "@Delimiter";

	//QQ账号
	public final static String LOGIN_QQ = "qq";
	//微信账号
	public final static String LOGIN_WEIXIN ="wechat";
	//华为账号
	public final static String LOGIN_HW="hw";
	//微博账号
		public final static String LOGIN_WEIBO="weibo";
	//没有账号
	public final static String LOGIN_NO_ACCOUNT="null";

	/**
	 * Preference key for the last login type; setCurrentIDForm reads it back when no delimited old
	 * record exists.
	 */
	private final String LOGIN_TYPE = "NewVersionLoginType";

	private IDUtils() {

	}

	public static IDUtils getInstance() {
		if (instance == null) {
			instance = new IDUtils();
		}
		return instance;
	}

	/**
	 * Stores the type only when it equals one of the five constants; any other value, including
	 * null, leaves the saved type unchanged.
	 */
	private void setLoginType(Context context, String loginType) {
		if (LOGIN_QQ.equals(loginType)) {
			SharedPreferencesUtils.setSharedStringData(context, LOGIN_TYPE, LOGIN_QQ);
		} else if (LOGIN_WEIXIN.equals(loginType)) {
			SharedPreferencesUtils.setSharedStringData(context, LOGIN_TYPE, LOGIN_WEIXIN);
		} else if (LOGIN_HW.equals(loginType)) {
			SharedPreferencesUtils.setSharedStringData(context, LOGIN_TYPE, LOGIN_HW);
		}else if (LOGIN_WEIBO.equals(loginType)) {
			SharedPreferencesUtils.setSharedStringData(context, LOGIN_TYPE, LOGIN_WEIBO);
		}
		else if (LOGIN_NO_ACCOUNT.equals(loginType)) {
			SharedPreferencesUtils.setSharedStringData(context, LOGIN_TYPE, LOGIN_NO_ACCOUNT);
		}
	}
	//保存老版本的格式，
	public void setOldIDForm(Context context,String logoutID) {
		setLoginType(context, null);	
		// Writes "oldid" only when no delimited record exists yet and no login type has been
		// saved; otherwise it only logs, so an existing record is not overwritten here. For
		// example, logoutID "abc" stores "abc@Delimiter @Delimiter ", which splits into "abc", " "
		// and " ".
		String oldUserid = SharedPreferencesUtils.getSharedStringData(context, OLD_ID);
		try {
			if (oldUserid != null && !"".equals(oldUserid.trim())&& oldUserid.contains(SPLIT_CHAR)) {
				LogUtils.writeToSD(TAG, "0", null, "setOldIDForm  oldUserid != null && !.equals(oldUserid.trim())&& oldUserid.contains(SPLIT_CHAR)", 10000);

			} else {
				
				String NewLoginType = SharedPreferencesUtils.getSharedStringData(context, LOGIN_TYPE);
				if (NewLoginType != null && !"".equals(NewLoginType)) {
					LogUtils.writeToSD(TAG, "0", null, "setOldIDForm I am the new app and I have user " + NewLoginType + " logout so I no need to save as old",10000); 
				}else{
					StringBuilder oldStringBuiled = new StringBuilder();
					oldStringBuiled.append(logoutID).append(SPLIT_CHAR).append(" ").append(SPLIT_CHAR).append(" ");
					SharedPreferencesUtils.setSharedStringData(context, OLD_ID, oldStringBuiled.toString());
					LogUtils.writeToSD(TAG, "0", null, "setOldIDForm " + oldStringBuiled.toString(),10000); 
					String[] split=oldStringBuiled.toString().split(SPLIT_CHAR);
					LogUtils.writeToSD(TAG, "0", null, "split[] size =  split[0] = " +split[0] + " split[1]= " + split[1] + " split[2] = " + split[2],10000);
				}
				
				
			}

		} catch (Exception e) {
			LogUtils.writeToSD(TAG, "0", null, "setOldIDForm " + e.getMessage(),10000); 
		}
	}

	public void setCurrentIDForm(Context context,String loginType,String loginID,String hwID) {
		// The login type is saved first, so the branch for a missing old record reads this login's
		// type when it is one of the five constants.
		setLoginType(context, loginType);
		String oldIDForm = SharedPreferencesUtils.getSharedStringData(context, OLD_ID);
		try {
			// "".endsWith is true only for an empty argument, so this passes when the trimmed
			// record is non-empty and contains the delimiter.
			if (oldIDForm != null && !"".endsWith(oldIDForm.trim())&& oldIDForm.contains(SPLIT_CHAR)) {
				String splitIDString[] = oldIDForm.split(SPLIT_CHAR);
				if(splitIDString.length == 3){
					// A non-blank field 1 means an earlier login already linked the old database.
					// A blank one (the " " written by setOldIDForm) means this is the first login
					// since the record was made.
					if(splitIDString[1] != null && !"".equals(splitIDString[1].trim())){
						
						if (checkDataBase(context, loginID)) {
							StringBuilder currentStringBuiled = new StringBuilder();
							currentStringBuiled.append(loginID).append(SPLIT_CHAR).append(loginID).append(SPLIT_CHAR).append(hwID);
							SharedPreferencesUtils.setSharedStringData(context, CURRENT_ID, currentStringBuiled.toString());
							LogUtils.writeToSD(TAG, "0", null, "checkDataBase(context, loginID) realy have db " + currentStringBuiled.toString(),10000);
						}else if(splitIDString[1].equals(loginID)){ 
							StringBuilder currentStringBuiled = new StringBuilder();
							currentStringBuiled.append(splitIDString[0]).append(SPLIT_CHAR).append(loginID).append(SPLIT_CHAR).append(hwID);
							SharedPreferencesUtils.setSharedStringData(context, CURRENT_ID, currentStringBuiled.toString());
							LogUtils.writeToSD(TAG, "0", null, "splitIDString[1].equals(loginID)  currentStringBuiled = " + currentStringBuiled.toString(),10000);
						}else if(LOGIN_NO_ACCOUNT.equals(loginType) && SharedPreferencesUtils.TMEP_USERID.equals(splitIDString[0].trim())){
							StringBuilder currentStringBuiled = new StringBuilder();
							currentStringBuiled.append(splitIDString[0]).append(SPLIT_CHAR).append(loginID).append(SPLIT_CHAR).append(" ");
							SharedPreferencesUtils.setSharedStringData(context, CURRENT_ID, currentStringBuiled.toString());
							LogUtils.writeToSD(TAG, "0", null, "else LOGIN_NO_ACCOUNT.equals(loginType) && SharedPreferencesUtils.TMEP_USERID.equals(splitIDString[0]) " + currentStringBuiled.toString(),10000);
						} else {
							StringBuilder currentStringBuiled = new StringBuilder();
							if (hwID != null && !"".equals(hwID)) {
								currentStringBuiled.append(hwID).append(SPLIT_CHAR).append(loginID).append(SPLIT_CHAR).append(hwID);
							} else {
								currentStringBuiled.append(loginID).append(SPLIT_CHAR).append(loginID).append(SPLIT_CHAR).append(" ");
							}
							SharedPreferencesUtils.setSharedStringData(context, CURRENT_ID, currentStringBuiled.toString());
							LogUtils.writeToSD(TAG, "0", null, "I am user account comming  " +currentStringBuiled.toString(),10000);
						}
						
					}else{
						LogUtils.writeToSD(TAG, "0", null, "setCurrentIDForm  splitIDString[1] == null ||.equals(splitIDString[1]) ",10000); 
						// Without an account, the loginID becomes field 0 and fields 1 and 2 stay
						// blank. This branch and the next write the same shape and differ only in
						// the TMEP_USERID check.
						if (LOGIN_NO_ACCOUNT.equals(loginType) && SharedPreferencesUtils.TMEP_USERID.equals(splitIDString[0].trim())) {
							StringBuilder oldStringBuiled = new StringBuilder();
							oldStringBuiled.append(loginID).append(SPLIT_CHAR).append(" ").append(SPLIT_CHAR).append(" ");
							SharedPreferencesUtils.setSharedStringData(context,CURRENT_ID, oldStringBuiled.toString());
							LogUtils.writeToSD(TAG, "0", null, "LOGIN_NO_ACCOUNT.equals(loginType) && SharedPreferencesUtils.TMEP_USERID.equals(splitIDString[0])" +  oldStringBuiled.toString(),10000);	
						}
						else if(LOGIN_NO_ACCOUNT.equals(loginType) && !SharedPreferencesUtils.TMEP_USERID.equals(splitIDString[0].trim())){  
							StringBuilder currentStringBuiled = new StringBuilder();
							currentStringBuiled.append(loginID).append(SPLIT_CHAR).append(" ").append(SPLIT_CHAR).append(" ");
							SharedPreferencesUtils.setSharedStringData(context, CURRENT_ID, currentStringBuiled.toString());
							LogUtils.writeToSD(TAG, "0", null, "LOGIN_NO_ACCOUNT.equals(loginType) && !SharedPreferencesUtils.TMEP_USERID.equals(splitIDString[0])"  +currentStringBuiled.toString(),10000); 
						}
						else{
							// First account login since the record was made. Field 1 of "oldid" is
							// filled with loginID, so a later login by the same ID takes the
							// equal-ID branch above. For example, "abc@Delimiter @Delimiter " with
							// loginID "q1" and hwID "h1" gives oldid "abc@Delimiter q1@Delimiter "
							// and currentid "abc@Delimiter q1@Delimiter h1".
							StringBuilder oldStringBuiled = new StringBuilder();
							oldStringBuiled.append(splitIDString[0]).append(SPLIT_CHAR).append(loginID).append(SPLIT_CHAR).append(" ");
							SharedPreferencesUtils.setSharedStringData(context, OLD_ID, oldStringBuiled.toString());
							StringBuilder currentStringBuiled = new StringBuilder();
							currentStringBuiled.append(splitIDString[0]).append(SPLIT_CHAR).append(loginID).append(SPLIT_CHAR).append(hwID);
							SharedPreferencesUtils.setSharedStringData(context, CURRENT_ID, currentStringBuiled.toString());
							LogUtils.writeToSD(TAG, "0", null, "save oldid and save new id  old one = " + oldStringBuiled.toString() + " new one = " + currentStringBuiled.toString(),10000); 
						}
					}
					
				}else{
					// A record that does not split into exactly three fields is ignored, and the
					// loginID serves as both database and login ID; the catch below does the same.
					StringBuilder currentStringBuiled = new StringBuilder();
					currentStringBuiled.append(loginID).append(SPLIT_CHAR).append(loginID).append(SPLIT_CHAR).append(hwID);
					SharedPreferencesUtils.setSharedStringData(context, CURRENT_ID, currentStringBuiled.toString());
					LogUtils.writeToSD(TAG, "0", null, "Except but we create new account to app currentStringBuiled = " +currentStringBuiled.toString(),10000); 
				}
				
			} else {
				// No usable old record: a no-account login uses the loginID as database ID, and
				// any other type uses the hwID as both database and service ID.
				// StringBuilder.append writes a null hwID as the text "null".
				String NewLoginType = SharedPreferencesUtils.getSharedStringData(context, LOGIN_TYPE);
				if(LOGIN_NO_ACCOUNT.equals(NewLoginType)){
					StringBuilder oldStringBuiled = new StringBuilder();
					oldStringBuiled.append(loginID).append(SPLIT_CHAR).append(" ").append(SPLIT_CHAR).append(" ");
					SharedPreferencesUtils.setSharedStringData(context, CURRENT_ID, oldStringBuiled.toString());
					LogUtils.writeToSD(TAG, "0", null, "setCurrentIDForm  LOGIN_NO_ACCOUNT.equals(NewLoginType) " +oldStringBuiled.toString(),10000); 
					String[] split=oldStringBuiled.toString().split(SPLIT_CHAR);
					LogUtils.writeToSD(TAG, "0", null, "setCurrentIDForm split[] size =  split[0] = " +split[0] + " split[1]= " + split[1] + " split[2] = " + split[2],10000);
				}else{
					StringBuilder cuurentStringBuiled = new StringBuilder();
					cuurentStringBuiled.append(hwID).append(SPLIT_CHAR).append(loginID).append(SPLIT_CHAR).append(hwID);
					SharedPreferencesUtils.setSharedStringData(context, CURRENT_ID, cuurentStringBuiled.toString());
					LogUtils.writeToSD(TAG, "0", null, "setCurrentIDForm  LOGIN_OTHER_ACCOUNT.equals(NewLoginType) " +cuurentStringBuiled.toString(),10000); 
					String[] split=cuurentStringBuiled.toString().split(SPLIT_CHAR);
					LogUtils.writeToSD(TAG, "0", null, "setCurrentIDForm split[] size =  split[0] = " +split[0] + " split[1]= " + split[1] + " split[2] = " + split[2],10000);
				}
				
			}
		} catch (Exception e) {
			StringBuilder currentStringBuiled = new StringBuilder();
			currentStringBuiled.append(loginID).append(SPLIT_CHAR).append(loginID).append(SPLIT_CHAR).append(hwID);
			SharedPreferencesUtils.setSharedStringData(context, CURRENT_ID, currentStringBuiled.toString());
			LogUtils.writeToSD(TAG, "0", null, "Exception Except but we create new account to app currentStringBuiled = " +currentStringBuiled.toString(),10000); 
		}

	}

	public boolean hasHealthCloudID() {
		return false;
	}
	// 发送请求时，数据库中取id
	public String getTheDBId(Context context){
		// Returns field 0 of "currentid", or TMEP_USERID when the record is missing, lacks the
		// delimiter or has an empty field 0. Exceptions fall through to the same default.
		String currentID = SharedPreferencesUtils.getSharedStringData(context, CURRENT_ID);
		try{
			if(currentID != null && currentID.contains(SPLIT_CHAR)){
				String[] split=currentID.toString().split(SPLIT_CHAR);
				if (split != null && split[0]!= null && !"".equals(split[0])) {
					return split[0];
				}
			}
		}catch(Exception e){

		}
		return SharedPreferencesUtils.TMEP_USERID;
	}
	// 发送请求时，云服务中取id
	public String getTheServiceId(Context context){
		// Returns field 2 of "currentid", or null when it is missing or empty. A record with fewer
		// than three fields throws ArrayIndexOutOfBoundsException, which is caught, so null is
		// returned. The " " placeholder is returned as it is, since only "" counts as empty.
		String currentID = SharedPreferencesUtils.getSharedStringData(context, CURRENT_ID);
		try{
			if(currentID != null && currentID.contains(SPLIT_CHAR)){
				String[] split=currentID.toString().split(SPLIT_CHAR);
				if (split != null && split[2]!= null && !"".equals(split[2])) {
					return split[2];
				}
			}}catch(Exception e ){
				
			}
		return null;
	}
	/**
	 * 检查对应数据库是否存在
	 */

	public boolean checkDataBase(Context context, String userid) {
		// Looks for "<userid>.db" in the app's database directory via getDatabasePath; any
		// exception is printed and reported as false.
		boolean checkDBExist = false;
		try {
			File dbFile = context.getDatabasePath(userid + ".db");
			if (dbFile.exists()) {
				checkDBExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkDBExist;
	}

}
