/*
 * Loads every setting from SharedPreferences into public static fields that the rest of the
 * program reads, and builds the settings screen whose rows are bound to the same keys. loadPrefs
 * fills the statics and writes back repaired or defaulted values. applyPrefs runs loadPrefs, then
 * picks the colour set for the theme and starts or stops the scheduler. onCreate loads the
 * settings, builds the category tree, and then wires dependencies and change listeners. While the
 * activity is resumed, every preference change reloads all statics and refreshes the summary of
 * the affected row; the current* and set* helpers choose one of three per-network download setting
 * families from profileFlag and the network type.
 */
package com.dratatec.filesdownload.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.dratatec.filesdownload.manager.pref.CheckBoxPref;
import com.dratatec.filesdownload.manager.pref.ListPref;
import com.dratatec.filesdownload.manager.pref.MultiSelectPref;
import com.dratatec.filesdownload.manager.pref.NumberEditPref;
import com.dratatec.filesdownload.manager.pref.Paths;
import com.dratatec.filesdownload.manager.pref.Seeks;
import com.dratatec.filesdownload.manager.pref.SoundPref;
import com.dratatec.filesdownload.manager.pref.TextEditPref;
import com.dratatec.filesdownload.manager.pref.Times;
import com.dratatec.filesdownload.manager.pref.Tones;
import com.dratatec.filesdownload.manager.storage.TaskList;
import com.dratatec.filesdownload.manager.storage.TaskList2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The static fields are shared with the whole program and stay valid when this screen is closed;
 * the instance fields exist only while the screen is built. The instance listens for preference
 * changes only between onResume and onPause.
 */
public class Pref extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	
	/**
	 * Each loadPrefs call overwrites these mirrors from the stored keys. A value assigned here
	 * directly therefore lasts only until the next load, unless it is also committed to the same
	 * key.
	 */
	public static boolean servAuto;
	/**
	 * Idle minutes read from SERV_STOP_2; its seek runs from 0 to 90, and 0 shows the service_keep
	 * text. Toggling SERV_FLAG switches this between 0 and 11 automatically in
	 * onSharedPreferenceChanged.
	 */
	public static int servStop;
	public static boolean servFlag;
	/**
	 * Battery threshold read from POWR_STOP, with a seek from 0 to 90. A value of 0 shows the
	 * battery_off text; any other value shows the battery_below text followed by the number and a
	 * percent sign, e.g. 15 gives "... 15%".
	 */
	public static int powerStop;
	public static boolean powerAuto;
	
	public static boolean noteFlag;
	public static boolean noteMess;
	/**
	 * The multi-select maps these flags to indices out of order: noteWino1 to "0", noteWino3 to
	 * "1", noteWino4 to "2", noteWino2 to "3", noteWino5 to "4" and noteWino6 to "5". Keep that
	 * pairing if the labels in the window array are reordered.
	 */
	public static boolean noteWino1;
	public static boolean noteWino2;
	public static boolean noteWino3;
	public static boolean noteWino4;
	public static boolean noteWino5;
	public static boolean noteWino6;
	/**
	 * Vibration lengths in milliseconds, from seeks running 0 to 900. A value of 0 shows the
	 * value_off text. Changing one of them calls AppUtil.vibrate with the new length so the user
	 * can feel the result.
	 */
	public static int vibrAdd;
	public static int vibrFull;
	public static int vibrErr;
	public static String sondAdd;
	public static String sondFull;
	public static String sondErr;
	public static boolean vibrFlag;
	public static boolean sondFlag;
	
	/**
	 * When CATS_FLAG is off, the seven category sub-screens are disabled through their dependency
	 * on this key, which is set at the end of onCreate.
	 */
	public static boolean catsFlag;
	/**
	 * Category names and comma-separated extension lists. Each load splits the extension strings
	 * into extLists. The Other category has a name and a path but no extension list.
	 */
	public static String nameArchive;
	public static String extsArchive;
	public static String nameProgram;
	public static String extsProgram;
	public static String nameVideo;
	public static String extsVideo;
	public static String nameMusic;
	public static String extsMusic;
	public static String nameImage;
	public static String extsImage;
	public static String nameText;
	public static String extsText;
	public static String nameOther;
	/**
	 * Per-category folder paths, empty by default. Their row summaries are built by each path
	 * row's formatSummary from the category name, so renaming a category also refreshes its path
	 * summary.
	 */
	public static String pathArchive;
	public static String pathProgram;
	public static String pathVideo;
	public static String pathMusic;
	public static String pathImage;
	public static String pathText;
	public static String pathOther;
	/**
	 * Unit display toggles, mapped in order to multi-select indices "0" to "3", which pair with
	 * the winic labels: 1024 units, 1000 units, bytes speed and bits speed.
	 */
	public static boolean winiFlag1;
	public static boolean winiFlag2;
	public static boolean winiFlag3;
	public static boolean winiFlag4;

	public static boolean listFlag;
	
	/**
	 * Floating-window settings. Every row on that sub-screen except the TOPW_FLAG checkbox depends
	 * on TOPW_FLAG, and a change to any of these keys clears Back.widgetReady.
	 */
	public static boolean topwFlag;
	/**
	 * Ranges given to the seeks: text size 1 to 32, height 1 to 128, width 1 to the larger screen
	 * dimension. The X and Y offsets run from 0 to that dimension minus 1.
	 */
	public static int topwSize;
	public static int topwHeight;
	public static int topwWidth;
	/**
	 * List indices stored as strings: topwHori indexes the left/right labels and topwVert indexes
	 * the top/bottom labels, so only 0 and 1 are valid.
	 */
	public static int topwHori;
	public static int topwVert;
	public static int topwXcoord;
	public static int topwYcoord;
	public static int topwTcolr;
	public static int topwBcolr;
	public static int topwPcolr;
	public static int topwAlpha;
	/**
	 * These use the same index mapping as noteWino1 to noteWino6 in the floating-window
	 * multi-select.
	 */
	public static boolean topwWino1;
	public static boolean topwWino2;
	public static boolean topwWino3;
	public static boolean topwWino4;
	public static boolean topwWino5;
	public static boolean topwWino6;
	
	/**
	 * Each load rebuilds this list as one String[] per category, in fixed order: archive, program,
	 * video, music, image, text. That gives six entries, with no entry for Other.
	 */
	public static ArrayList extLists = new ArrayList();
	
	/**
	 * Set to the live settings activity in onCreate; it still refers to that instance after the
	 * screen closes.
	 */
	static Activity activity;
	
	/**
	 * The store most recently passed to loadPrefs, together with an editor taken from it.
	 * readIntPref and the API-level repair in loadPrefs commit their corrections through that
	 * editor.
	 */
	private static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;

	/**
	 * Stored paths for the data rows. The database backup and restore rows share DATA_IMP1, and
	 * the settings backup and restore rows share DATA_IMP2, so both rows of a pair show the same
	 * last path.
	 */
	public static String dataImp0;
	public static String dataImp1;
	public static String dataImp2;
	
	/**
	 * Flags that gate one-time hint dialogs. For example, noteNewfile allows dialog 1 when
	 * DOWN_FILENEW is switched off, and noteKitkate allows dialog 4 for DOWN_DIRS. Code that
	 * changes them directly must call saveNoteOptions, or the next load restores the stored
	 * values.
	 */
	public static boolean noteBigsize;
	public static boolean noteBadlink;
	public static boolean noteSetbrow;
	public static boolean noteUrlbrow;
	public static boolean noteNoticon;
	public static boolean notePlaning;
	public static boolean noteNewfile;
	public static boolean noteKitkate;
	public static boolean noteSmartdl;
	
	public static boolean remeFlag;
	public static String remePath;
	
	public static String downCustom;
	
	/**
	 * Browser toggles. The BROW_LEFT row is added only when the browserOrientation integer
	 * resource equals 4, and changing BROW_LEFT calls Web.closeActivity().
	 */
	public static boolean browFind;
	public static boolean browImag;
	public static boolean browJava;
	public static boolean browHist;
	public static boolean browDesk;
	public static boolean browLeft;
	public static boolean browTabs;
	
	/**
	 * When the probe layout contains R.id.butt3, these six flags map to multi-select indices "0"
	 * to "5" in order.
	 */
	public static boolean butt1;
	public static boolean butt2;
	public static boolean butt3;
	public static boolean butt4;
	public static boolean butt5;
	public static boolean butt6;
	
	/**
	 * When the probe layout has no R.id.butt3, only butt11 to butt13 are offered, mapped to "0" to
	 * "2"; butt14 to butt16 are loaded but have no row on that path.
	 */
	public static boolean butt11;
	public static boolean butt12;
	public static boolean butt13;
	public static boolean butt14;
	public static boolean butt15;
	public static boolean butt16;
	
	/**
	 * If the stored value is empty, loadPrefs replaces it with the external storage root plus the
	 * app_folder string and commits the result, so every later read sees a real path.
	 */
	public static String downDirs;
	public static boolean downNew;
	public static boolean downRestart;
	/**
	 * Index into the top/end position labels, stored as a string by a list row.
	 */
	public static int downAdd;
	/**
	 * In the when-done multi-select, downNext1 maps to "0", downNext2 to "1", downNext4 to "2",
	 * downNext5 to "3" and downNext3 to "4". downNext4 is forced off outside API 9 to 19.
	 */
	public static boolean downNext1;
	public static boolean downNext2;
	public static boolean downNext3;
	public static boolean downNext4;
	public static boolean downNext5;

	/**
	 * profile is 0 for the mobile label and 1 for the Wi-Fi label, matching the ent/enl pairing.
	 * It counts only when profileFlag is on; otherwise the shared _3GWF settings apply.
	 */
	public static boolean profileFlag;
	public static int profile;	
	
	public static boolean schdFlag;
	/**
	 * Times stored as text, defaulting to "00:01" and "07:59". The Times rows display them
	 * unchanged as summaries.
	 */
	public static String schdStart;
	public static String schdStop;
	public static boolean schdMobi;
	public static boolean schdWifi;
	public static boolean schdRepeat;
	public static boolean schdExit;
	public static boolean schdMode;
	
	public static boolean intrSize;
	public static boolean intrFlag;
	
	public static boolean wifiFlag;
	public static boolean wifiAuto;
	public static boolean browserAuto;
	
	public static boolean editFlag;	
	public static boolean editAuto;
	
	/**
	 * A value of 0 selects PrefThemeLight and the Light colour set; any other value selects the
	 * dark style and the Black set. The stored default "1" therefore means dark.
	 */
	public static int colorTheme;
	/**
	 * Effective colours, assigned only by applyPrefs from the set that matches colorTheme. A bare
	 * loadPrefs call, such as one made by the change listener, leaves them as they were.
	 */
	public static int mainColor;
	public static int nameColor;
	public static int infoColor;
	public static int progColor;
	public static int backColor;
	public static int cretColor;
	/**
	 * Light colour set; its rows appear on screen only while colorTheme is 0.
	 */
	private static int mainLight;
	private static int nameLight;
	private static int infoLight;
	private static int progLight;
	private static int backLight;
	private static int cretLight;
	/**
	 * Black colour set; its rows appear on screen only while colorTheme is not 0.
	 */
	private static int mainBlack;
	private static int nameBlack;
	private static int infoBlack;
	private static int progBlack;
	private static int backBlack;
	private static int cretBlack;
	
	/**
	 * Three families of download settings: _3G for profile 0, _WF for profile 1, and _3gWf when
	 * profiles are off. The current* getters choose among them at each call, so a network change
	 * takes effect without reloading.
	 */
	private static int loads3G;
	private static int threads3G;
	/**
	 * Speed limits range from 16 to 961 on the seek. The value 961 is shown as "MAX", and any
	 * other value is formatted by AppUtil.formatSpeed.
	 */
	static int speed3G;
	private static int minSize3G;
	private static int errors3G;
	private static int timeout3G;
	private static int loadsWf;
	private static int threadsWf;
	static int speedWf;
	private static int minSizeWf;
	private static int errorsWf;
	private static int timeoutWf;
	private static int loads3gWf;
	private static int threads3gWf;
	static int speed3gWf;
	private static int minSize3gWf;
	private static int errors3gWf;
	private static int timeout3gWf;
	/**
	 * Indices into AppUtil.userAgents. Index 6 enables the custom user-agent text row in the
	 * download section.
	 */
	private static int userAgent3G;
	private static int algorithm3G;
	private static int userAgentWf;
	private static int algorithmWf;
	private static int userAgent3gWf;
	private static int algorithm3gWf;
	
	/**
	 * Maps a MIME type to a file extension. Several types share one extension: ogg for audio/ogg,
	 * audio/vorbis and video/ogg, and avi for video/avi and video/x-msvideo.
	 */
	public static final Map mimeTypes = new HashMap();
	
	

	/**
	 * Full reload for callers outside this screen: it reads all settings, then derives the
	 * effective colours and syncs the scheduler and TaskList2 flags.
	 */
	public static void applyPrefs(){
		loadPrefs(AppUtil.getPrefs());
		
		// Example: when colorTheme is 0, mainColor takes mainLight, whose default is 0x00000000;
		// when it is 1, mainColor takes mainBlack.
		mainColor = colorTheme == 0 ? mainLight : mainBlack;
		nameColor = colorTheme == 0 ? nameLight : nameBlack;
		infoColor = colorTheme == 0 ? infoLight : infoBlack;
		progColor = colorTheme == 0 ? progLight : progBlack;
		backColor = colorTheme == 0 ? backLight : backBlack;
		cretColor = colorTheme == 0 ? cretLight : cretBlack;
		
		// Schedules are applied on every reload, so a scheduler restored from storage is started
		// even when the settings screen never opened.
		if (schdFlag) AppUtil.startScheduler(); else AppUtil.stopScheduler();
		
		TaskList2.clearFlags();
	}

	
	/**
	 * Reads an int that a text row stored as a string. An empty, unparsable or negative value is
	 * replaced by def, and def is committed back. Example: a stored "abc" leaves prefInt at -1, so
	 * it becomes 256 for DOWN_MINSIZE_3G and "256" is saved.
	 */
	private static int readIntPref(String prefName, String def) {
		int prefInt = -1;
		
		String str = prefs.getString(prefName, def);
		// A zero-length string skips parsing and keeps -1, so it is treated the same as an invalid
		// value.
		if (str.length() != 0) try {
			prefInt = Integer.parseInt(str);
		} catch (Throwable e) {}
		// Only negative results are rejected, so "0" passes through; the download summaries show 0
		// with the value_off text.
		if (prefInt < 0) {
			prefInt = Integer.parseInt(def);
			prefsEditor.putString(prefName, def).commit();
		}

		return prefInt;
	}
	
    /**
     * Reads every key into the statics, using the defaults shown here when a key is missing.
     * Callers that need theme colours or the scheduler synced use applyPrefs instead.
     */
    private static void loadPrefs(SharedPreferences value) { 	
		prefs = value;
    	// The editor must come from the same store just read, so repairs land in the file that was
    	// loaded.
    	prefsEditor = prefs.edit();

		downDirs = prefs.getString("DOWN_DIRS", "");
		if (downDirs.length() == 0) {
			downDirs = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppUtil.getString(R.string.app_folder);
			prefsEditor.putString("DOWN_DIRS", downDirs).commit();
		}
		
		downNew = prefs.getBoolean("DOWN_FILENEW", true);
		downRestart = prefs.getBoolean("DOWN_RESTART", false);

		profileFlag = prefs.getBoolean("DOWN_PROFLAG", false);
		// List rows store their choice as a string, so indices such as this one are parsed from
		// text rather than read with getInt.
		profile = Integer.parseInt(prefs.getString("DOWN_PROFILE", "1"));		
		
		downCustom = prefs.getString("DOWN_CUSTOM", AppUtil.getString(R.string.app_folder));
		
		// Values from seek rows are stored as ints and read with getInt. Values from number-edit
		// rows are stored as strings and go through readIntPref.
		loads3G = prefs.getInt("DOWN_LOADS_3G", 1);
		threads3G = prefs.getInt("DOWN_THREADS_3G", 4);
		minSize3G = readIntPref("DOWN_MINSIZE_3G", "256");
		errors3G = readIntPref("DOWN_ERRORS_3G", "8192");
		timeout3G = readIntPref("DOWN_TIMEOUT_3G", "16");
		
		loadsWf = prefs.getInt("DOWN_LOADS_WF", 2);
		threadsWf = prefs.getInt("DOWN_THREADS_WF", 6);
		minSizeWf = readIntPref("DOWN_MINSIZE_WF", "1024");
		errorsWf = readIntPref("DOWN_ERRORS_WF", "8192");
		timeoutWf = readIntPref("DOWN_TIMEOUT_WF", "16");
		
		loads3gWf = prefs.getInt("DOWN_LOADS_3GWF", 1);
		threads3gWf = prefs.getInt("DOWN_THREADS_3GWF", 5);
		minSize3gWf = readIntPref("DOWN_MINSIZE_3GWF", "512");
		errors3gWf = readIntPref("DOWN_ERRORS_3GWF", "8192");
		timeout3gWf = readIntPref("DOWN_TIMEOUT_3GWF", "16");

		// A default of 961 means an unset speed shows as "MAX".
		speedWf = prefs.getInt("_DOWN_SPEED_WF", 961);
		speed3G = prefs.getInt("_DOWN_SPEED_3G", 961);
		speed3gWf = prefs.getInt("_DOWN_SPEED_3GWF", 961);
		
		userAgent3G = Integer.parseInt(prefs.getString("DOWN_USERAGENT_3G", "0"));
		algorithm3G = Integer.parseInt(prefs.getString("DOWN_ALGORITM_3G", "0"));
		userAgentWf  = Integer.parseInt(prefs.getString("DOWN_USERAGENT_WF", "0"));
		algorithmWf = Integer.parseInt(prefs.getString("DOWN_ALGORITM_WF", "0"));
		userAgent3gWf  = Integer.parseInt(prefs.getString("DOWN_USERAGENT_3GWF", "0"));
		algorithm3gWf = Integer.parseInt(prefs.getString("DOWN_ALGORITM_3GWF", "0"));		
		
		// Index into the top/end labels; values other than 0 and 1 would fall outside the add
		// array used for its summary.
		downAdd = Integer.parseInt(prefs.getString("DOWN_ADD", "1"));
		downNext1 = prefs.getBoolean("DOWN_NEXT1", false);
		downNext2 = prefs.getBoolean("DOWN_NEXT2", false);
		downNext3 = prefs.getBoolean("DOWN_NEXT3", false);
		downNext4 = prefs.getBoolean("DOWN_NEXT4", false);
		downNext5 = prefs.getBoolean("DOWN_NEXT5", false);

		vibrAdd = prefs.getInt("VIBR_ADD_2", 50);
		vibrFull = prefs.getInt("VIBR_FUL_2", 150);
		vibrErr = prefs.getInt("VIBR_ERR_2", 300);
		servStop = prefs.getInt("SERV_STOP_2", 0);
		
		sondAdd = prefs.getString("SOND_ADD", "");
		sondFull = prefs.getString("SOND_FUL", "");
		sondErr = prefs.getString("SOND_ERR", "");
		
		vibrFlag = prefs.getBoolean("VIBR_FLAG", true);
		sondFlag = prefs.getBoolean("SOND_FLAG", false);
		
		intrSize = prefs.getBoolean("_INTR_SIZE", true);
		intrFlag = prefs.getBoolean("_INTR_FLAG", true);
		wifiFlag = prefs.getBoolean("WIFI_FLAG", false);
		wifiAuto = prefs.getBoolean("WIFI_AUTO", false);
		browserAuto = prefs.getBoolean("BRWR_AUTO", true);

		editFlag = prefs.getBoolean("EDIT_FLAG", false);
		editAuto = prefs.getBoolean("EDIT_AUTO", false);
		
		servAuto = prefs.getBoolean("SERV_AUTO", false);
		servFlag = prefs.getBoolean("SERV_FLAG", true);

		powerAuto = prefs.getBoolean("POWR_AUTO", false);
		powerStop = prefs.getInt("POWR_STOP", 0);
		
		noteFlag = prefs.getBoolean("NOTE_FLAG", false);		
		noteMess = prefs.getBoolean("NOTE_MESS", true);
		noteWino1 = prefs.getBoolean("NOTE_WINO_1", true);
		noteWino2 = prefs.getBoolean("NOTE_WINO_2", true);
		noteWino3 = prefs.getBoolean("NOTE_WINO_3", true);
		noteWino4 = prefs.getBoolean("NOTE_WINO_4", true);
		noteWino5 = prefs.getBoolean("NOTE_WINO_5", false);
		noteWino6 = prefs.getBoolean("NOTE_WINO_6", true);
		
		schdFlag = prefs.getBoolean("SCHD_FLAG", false);
		schdStart = prefs.getString("SCHD_START", "00:01");
		schdStop = prefs.getString("SCHD_STOP", "07:59");
		schdMobi = prefs.getBoolean("SCHD_MOBI", false);
		schdWifi = prefs.getBoolean("SCHD_WIFI", false);
		schdRepeat = prefs.getBoolean("SCHD_REPE", true);
		schdExit = prefs.getBoolean("SCHD_EXIT", false);
		schdMode = prefs.getBoolean("SCHD_MODE", false);
		
		catsFlag = prefs.getBoolean("CATS_FLAG", false);
		
		nameArchive = prefs.getString("NAME_ARCHIVE", "Archives");
		nameProgram = prefs.getString("NAME_PROGRAM", "Programs");
		nameVideo = prefs.getString("NAME_VIDEO", "Video");
		nameMusic = prefs.getString("NAME_MUSIC", "Music");
		nameImage = prefs.getString("NAME_IMAGE", "Images");
		nameText = prefs.getString("NAME_TEXT", "Documents");
		nameOther = prefs.getString("NAME_OTH", "Others");

		// The key suffix _7 goes with this default list, so a list saved under an older key is not
		// read here.
		extsArchive = prefs.getString("EXTS_ARCHIVE_7", "zip,rar,cab,tar," +
				"7z,gz,xz,zz,bz,b1,db,mdf,iso,nrg,ccd,gcd,dmg,img,mds,mdx,wim,win,bwi,bin,bkp,bpp,pbp,gho,uzip,shar,nm3,nm7,map,ozf2,cgmap,dgdat," +
				"mdb,vdb,pdb,sql,abs,dat,duc,pak,cav,sav,sqlite,aar,alz,ipk,pit,kgb,gpg,cbr,cbz,fwz,zim,arc,arj,bz2,taz,tgz,txz,tbz,tlz,lzh,lzo," +
				"tbz2,lzma,zipx,raes,file,part,jigdo,torrent,tor,md5,001,002,003,004,005,z01,z02,z03,r01,r02,r03,dd,dz,cdb,dbs,adf,bak,bup,dta," +
				"flp,hpk,jdb,kdb,lha,obf,pbf,rem,sit,sna,vhd,wna,xva,xsql,zpak,ask,dbc,dsn,esp,gpc,isz,mbd,msa,ov2,rte");
		
		extsProgram = prefs.getString("EXTS_PROGRAM_7", "apk,exe,sis,ipa," +
				"xap,jar,sisx,jd,cs,ko,so,sh,py,adb,bat,lnk,pif,inf,reg,deb,run,box,cap,dlc,dpk,mq5,war,jad,jnlp,dll,msi,msu,msp,air,pbi,rpm,dev," +
				"pkg,hta,asi,pyc,lua,pwn,cls,ops,dcp,ova,obb,odex,mcusw,ioioapp,ips,fir,elf,bar,w3g,w3x,cso,swc,chd,rom,mpk,nds,nes,gba,gbc,gci," +
				"a26,z64,z8,z80,pup,gme,dsv,aos,cbs,osz,pck,ps2,cdp,mbn,omod,p3t,ftf,hwt,nth,utz,lwt,tsk,wgz,kdz,smt,wmz,xpi,crx,oex,ipsw,upkg," +
				"theme,rmskin,gadget,themepack,safariextz,vbox-extpack,sbin,diff,gambas,myapp,unity3d,ws,awk,azl,bas,bif,bio,bs7,bsi,cod,csh,ctf," +
				"cvd,dsk,efi,ex4,gem,hex,hqx,inc,lsp,mlc,nbm,paf,pet,qmg,scr,sfs,sim,vdf,vlt,vpx,ymp,zxp,fpsx,fzip,gb,st,gct,gsv,ird,nfi,pk3,ppf," +
				"prx,ptf,sgf,smc,szb,wad,wbfs,cmd,cpp,fla,gcs,isu,mpq,nb0,nbh,npk,ocx,pde,pdl,qcn,rdp,smd,suo,tap,vmi,phar");
		
		extsVideo = prefs.getString("EXTS_VIDEO_7", "avi,mp4,mkv,3gp,wmv,flv," +
				"swf,dv,ts,rv,qt,3g2,3gp2,3gpx,3gpp,3gpp2,3p2,a2e,amc,are,asf,asx,axv,f4v,fid,flc,fli,gvp,iva,m15,m2t,m2ts,m4u,m4v,mod,mov," +
				"mp2,mpe,mpg,mpl,mts,nsv,ogm,ogv,qtl,rms,rvx,sdp,smi,viv,vob,wmx,wvp,vivo,qtrv,webm,rmvb,divx,mpeg,vdat,moov,mp4v,mpls,bdmv," +
				"anim,movie,fmpeg,mpeg4,otrkey,gvi,ifo,kmv,qtz,tvs,wtv,arf,fbz,r3d,vep");
				
		extsMusic = prefs.getString("EXTS_MUSIC_7", "mp3,aac,ac3,wma,ogg," +
				"flac,au,it,ra,rm,sw,wv,xi,xm,3ga,669,aif,aifc,aiff,alp,amr,amz,ape,awb,axa,caf,cda,cue,dts,f4a,f4b,gp2,gp3,gp4,gp5,gpk,gsm," +
				"gtp,kar,m3u,m4a,m4b,m4r,med,mid,mka,mmf,mo3,mpc,mtm,nwc,oga,pls,ram,rax,rbs,s3m,sf2,sid,snd,sns,spx,stm,syx,tta,ult,uni,vdj," +
				"vlc,voc,wav,wave,wax,wvc,wvx,xmf,mpga,m3u8,midi,xspf,psflib,minipsf,kfn,ksf,mus,ptb,rfl,sib,vpl,opus,mpcpl,sb,aax,adg,df2,dss,sap,sdx,svx");
		
		extsImage = prefs.getString("EXTS_IMAGE_7", "jpg,gif,png,jpeg,ai,mp," +
				"pd,ps,3dm,3ds,abr,bmp,cdr,cfm,cmp,dcr,dzp,emf,eps,ico,irs,kom,mng,mtx,mtz,ncd,nef,odg,pbw,psd,psf,raw,rd5,skp,svf,svg,szn," +
				"tga,thm,tif,wdp,wmf,wrl,xcf,webp,svgz,sh3d,jpgh,ma,ani,apm,ase,c4d,cdg,cr2,ddd,dgn,dwf,dxf,fig,fpx,i3d,ica,jps,m3d,max,pat,pcs," +
				"pgm,ras,rle,rpf,sai,vsd,xsf,jpgx,hip,pxs,rw2,sto,sva,tiff");
		
		extsText = prefs.getString("EXTS_TEXT_7", "doc,xls,pdf,txt,djvu,md,rb,vs,zw" +
				",acb,akn,anb,atc,axd,azw,bgl,bpm,ccf,cer,crt,clf,clu,cpi,csa,der,dic,dpt,dsc,dtd,dvi,dwg,enw,exp,f4m,fbl,fln,hmt,hsc,hwp,ics," +
				"inb,inp,ivs,jam,key,lit,lrc,lst,mcc,mdl,mft,mol,mrc,ns2,nzb,p12,p7b,p7m,p7s,pbk,pbz,pez,pgn,plf,prc,rbz,rdf,ris,rsa,sdt,sig,sks," +
				"spc,sps,spr,srf,ssu,tnf,wct,wif,wps,xdf,acsm,anki,binx,prop,ovpn,sign,sha1,sha256,md5sum,crypt5,checksum,btsearch,changelog,kmz," +
				"gpx,cup,kml,mps,ssf,avs,asc,apt,chr,ttf,phf,woff,rsdf,urls,json,tex,log,vcf,srt,ass,sub,nfo,csv,rss,css,xul,xml,ini,cfg,sdc,odm," +
				"odp,ods,odt,otf,ots,ott,sds,rtf,fb2,chm,xps,oxps,mobi,epub,plist,bibtex,docbook,contents,shs,wks,wdb,adp,asd,mat,mpp,pub,wcm," +
				"trx,wri,wiz,pps,ppt,dot,pot,xla,xlc,xld,xll,xlm,xlt,xlw,docm,dotm,docx,dotx,ppam,potm,pptm,pptx,ppsm,ppsx,xltm,xlsb,xlam,xlsx,xlsm," +
				"xltx,sldm,mw,nb,afs,aia,asl,atn,ava,biz,cal,cat,cdf,cfc,clt,crl,ddg,diz,dnl,dof,dvs,dwt,ef2,eot,etd,ett,ewb,ext,fdf,fed,flo,gdg,gsb," +
				"gtx,icf,ide,ixl,lay,lng,lok,mar,mbp,mcr,mdd,mdt,mfw,mpx,mrp,mso,nas,oms,opd,oxt,pac,pcf,pdc,pes,pka,pnd,prd,ptp,puz,qsc,rcf,rfa," +
				"sfv,smx,spk,stb,stk,stl,sty,svl,top,tpf,tpl,trc,tsv,ttp,upd,vce,vcs,vpp,vtt,wld,wmc,wsc,wzs,xab,xbk,xsd,xsn,xwp,xyz,azw3,potx,spl7," +
				"accdb,pkpass,awp,ens,fth,ftl,ggb,gmk,gpp,grx,gxs,itz,lay,mwf,nti,opf,pdo,pfx,pkt,prt,rrf,sch,sef,sfp,skc,slf,sss,sxc,tac,trk,vbk," +
				"vxp,wba,wbk,wpt,wss,xcm,xwp,zlp,dwfx,indd,wlmp"); 
		
    	// The list must be cleared first because each load appends again, and repeated loads would
    	// otherwise stack duplicate arrays. String.split turns "zip,rar" into {"zip","rar"}.
    	extLists.clear();
    	extLists.add(extsArchive.split(","));
    	extLists.add(extsProgram.split(","));
    	extLists.add(extsVideo.split(","));
    	extLists.add(extsMusic.split(","));
    	extLists.add(extsImage.split(","));
    	extLists.add(extsText.split(","));
    	
		pathArchive = prefs.getString("PATH_ARCHIVE", "");
		pathProgram = prefs.getString("PATH_PROGRAM", "");
		pathVideo = prefs.getString("PATH_VIDEO", "");
		pathMusic = prefs.getString("PATH_MUSIC", "");
		pathImage = prefs.getString("PATH_IMAGE", "");
		pathText = prefs.getString("PATH_TEXT", "");
		pathOther = prefs.getString("PATH_OTH", "");
		
		// Read as a string because the theme is a list row; loadTheme re-reads the same key with
		// the same default.
		colorTheme = Integer.parseInt(prefs.getString("COLR_THEM_2", "1"));
		mainLight = prefs.getInt("COLR_MAIN_LIGHT_2", 0x00000000);
		nameLight = prefs.getInt("COLR_NAME_LIGHT", 0xff000000);
		infoLight = prefs.getInt("COLR_INFO_LIGHT", 0xff000000);
		progLight = prefs.getInt("COLR_PROG_LIGHT", 0xff66aa11);
		backLight = prefs.getInt("COLR_BACK_LIGHT", 0xffdddddd);
		cretLight = prefs.getInt("COLR_CRET_LIGHT", 0xff3399ee);	
		mainBlack = prefs.getInt("COLR_MAIN_BLACK_2", 0x00000000);
		nameBlack = prefs.getInt("COLR_NAME_BLACK", 0xffffffff);
		infoBlack = prefs.getInt("COLR_INFO_BLACK", 0xff000000);
		progBlack = prefs.getInt("COLR_PROG_BLACK", 0xff66aa11);
		backBlack = prefs.getInt("COLR_BACK_BLACK", 0xffcccccc);
		cretBlack = prefs.getInt("COLR_CRET_BLACK", 0xff3399ee);
		
		// Defaults turn on 1024 units and bytes speed; the other two unit toggles start off.
		winiFlag1 = prefs.getBoolean("COLR_WINI1", true);
		winiFlag2 = prefs.getBoolean("COLR_WINI2", false);
		winiFlag3 = prefs.getBoolean("COLR_WINI3", true);
		winiFlag4 = prefs.getBoolean("COLR_WINI4", false);

		listFlag = prefs.getBoolean("LIST_FLAG", false);
		
		topwFlag = prefs.getBoolean("TOPW_FLAG", false);
		topwSize = prefs.getInt("_TOPW_SIZE", 9);		
		topwHeight = prefs.getInt("_TOPW_HEIGHT", 33);
		topwWidth = prefs.getInt("_TOPW_WIDTH", 280);
		topwXcoord = prefs.getInt("_TOPW_XCOORD", 0);
		topwYcoord = prefs.getInt("_TOPW_YCOORD", 0);
		topwAlpha = prefs.getInt("_TOPW_ALPHA", 70);
		topwHori = Integer.parseInt(prefs.getString("TOPW_HORI", "0"));
		topwVert = Integer.parseInt(prefs.getString("TOPW_VERT", "0"));
		topwTcolr = prefs.getInt("TOPW_TCOLR", 0xff000000);
		topwBcolr = prefs.getInt("TOPW_BCOLR", 0xffee0000);
		topwPcolr = prefs.getInt("TOPW_PCOLR", 0xff77d000);
		topwWino1 = prefs.getBoolean("TOPW_WINO1", true);
		topwWino2 = prefs.getBoolean("TOPW_WINO2", false);
		topwWino3 = prefs.getBoolean("TOPW_WINO3", false);
		topwWino4 = prefs.getBoolean("TOPW_WINO4", false);
		topwWino5 = prefs.getBoolean("TOPW_WINO5", false);
		topwWino6 = prefs.getBoolean("TOPW_WINO6", false);

		dataImp0 = prefs.getString("DATA_IMP0", "");		
		dataImp1 = prefs.getString("DATA_IMP1", "");		
		dataImp2 = prefs.getString("DATA_IMP2", "");	
		
		noteBigsize = prefs.getBoolean("NOTE_BIGSIZE", true);
		noteBadlink = prefs.getBoolean("NOTE_BADLINK", true);
		noteSetbrow = prefs.getBoolean("NOTE_SETBROW", true);
		noteUrlbrow = prefs.getBoolean("NOTE_URLBROW", true);
		noteNoticon = prefs.getBoolean("NOTE_NOTICON", true);
		notePlaning = prefs.getBoolean("NOTE_PLANING", true);
		noteNewfile = prefs.getBoolean("NOTE_NEWFILE", true);
		noteKitkate = prefs.getBoolean("NOTE_KITKATE", true);
		noteSmartdl = prefs.getBoolean("NOTE_SMARTDL", true);
		
		remeFlag = prefs.getBoolean("REME_FLAG", false);
		remePath = prefs.getString("REME_PATH", "");
		
		browFind = prefs.getBoolean("BROW_FIND", false);
		browImag = prefs.getBoolean("BROW_IMAG", true);
		browJava = prefs.getBoolean("BROW_JAVA", true);
		browHist = prefs.getBoolean("BROW_HIST", true);
		browDesk = prefs.getBoolean("BROW_DESK", false);
		browTabs = prefs.getBoolean("BROW_TABS", true);
		browLeft = prefs.getBoolean("BROW_LEFT", false);
		
		butt1 = prefs.getBoolean("COLR_BUTT1", false);
		butt2 = prefs.getBoolean("COLR_BUTT2", true);
		butt3 = prefs.getBoolean("COLR_BUTT3", true);
		butt4 = prefs.getBoolean("COLR_BUTT4", false);	
		butt5 = prefs.getBoolean("COLR_BUTT5", false);
		butt6 = prefs.getBoolean("COLR_BUTT6", false);
		
		butt11 = prefs.getBoolean("COLR_BUTT11", false);
		butt12 = prefs.getBoolean("COLR_BUTT12", true);
		butt13 = prefs.getBoolean("COLR_BUTT13", true);
		butt14 = prefs.getBoolean("COLR_BUTT14", true);
		butt15 = prefs.getBoolean("COLR_BUTT15", true);
		butt16 = prefs.getBoolean("COLR_BUTT16", true);
		
		// Mobile-data options are only offered on API 9-19; elsewhere they are switched off
		if (Build.VERSION.SDK_INT < 9 || Build.VERSION.SDK_INT > 19) {
			// Writing false back keeps the stored key in step with the hidden option, so later
			// reads of SCHD_MOBI or DOWN_NEXT4 also see it off.
			if (schdMobi) {
				schdMobi = false;   
		    	prefsEditor.putBoolean("SCHD_MOBI", false).commit();
			}
			if (downNext4) {
				downNext4 = false;   
		    	prefsEditor.putBoolean("DOWN_NEXT4", false).commit();
			}
		}
		
		// The map is rebuilt from scratch on each load, so it always holds exactly the entries
		// listed below.
		mimeTypes.clear();

		mimeTypes.put("application/zip", "zip");
		mimeTypes.put("application/pdf", "pdf");
		mimeTypes.put("application/msword", "doc");
		mimeTypes.put("application/epub+zip", "epub");
		mimeTypes.put("application/java-archive", "jar");
		mimeTypes.put("application/vnd.ms-excel", "xls");
		mimeTypes.put("application/vnd.ms-powerpoint", "ppt");
		mimeTypes.put("application/vnd.ms-cab-compressed", "cab");
		mimeTypes.put("application/vnd.android.package-archive", "apk");
		mimeTypes.put("application/vnd.symbian.install", "sisx");
		mimeTypes.put("application/x-msdownload", "exe");
		mimeTypes.put("application/x-7z-compressed", "7z");
		mimeTypes.put("application/x-rar-compressed", "rar");
		mimeTypes.put("application/x-silverlight-app", "xap");
		mimeTypes.put("application/x-shockwave-flash", "swf");
		
		mimeTypes.put("audio/ac3", "ac3");
		mimeTypes.put("audio/ogg", "ogg");
		mimeTypes.put("audio/mpeg", "mp3");
		mimeTypes.put("audio/flac", "flac");
		mimeTypes.put("audio/webm", "webm");
		mimeTypes.put("audio/vorbis", "ogg");
		mimeTypes.put("audio/x-aac", "aac");
		mimeTypes.put("audio/x-wav", "wav");
		mimeTypes.put("audio/x-aiff", "aiff");
		mimeTypes.put("audio/x-ms-wma", "wma");
		mimeTypes.put("audio/vnd.wave", "wav");

		mimeTypes.put("image/gif", "gif");
		mimeTypes.put("image/png", "png");
		mimeTypes.put("image/bmp", "bmp");
		mimeTypes.put("image/jpeg", "jpeg");
		mimeTypes.put("image/tiff", "tiff");
		mimeTypes.put("image/svg+xml", "svg");
		mimeTypes.put("image/vnd.djvu", "djvu");
		mimeTypes.put("image/vnd.adobe.photoshop", "psd");
		
		mimeTypes.put("text/rtf", "rtf");
		mimeTypes.put("text/csv", "csv");
		mimeTypes.put("text/plain", "txt");
		
		mimeTypes.put("video/avi", "avi");
		mimeTypes.put("video/mp4", "mp4");
		mimeTypes.put("video/ogg", "ogg");
		mimeTypes.put("video/3gpp", "3gp");
		mimeTypes.put("video/mpeg", "mpg");
		mimeTypes.put("video/webm", "webm");
		mimeTypes.put("video/quicktime", "qt");
		mimeTypes.put("video/x-flv", "flv");
		mimeTypes.put("video/x-ms-wmv", "wmv");
		mimeTypes.put("video/x-msvideo", "avi");
		mimeTypes.put("video/x-matroska", "mkv");
    }
    

	/**
	 * Builds the whole settings tree in code rather than from XML. All statics are loaded first,
	 * so each row can be created with its current value and summary.
	 */
	@SuppressWarnings("deprecation")
	@Override protected void onCreate(Bundle savedInstanceState) {
		Back.idleTicks = 0;
 		// AppUtil.context is filled only if nothing has set it yet, and then with the application
 		// context rather than this activity.
 		if (AppUtil.context == null) AppUtil.context = getApplicationContext();
 		
    	loadPrefs(AppUtil.getPrefs());
    	// These snapshots let the change listener compare against the values at creation: a theme
    	// change restarts the screen, and servFlag or wifiAuto changes show a restart-needed
    	// toast.
    	themeBefore = colorTheme;
		servFlagBefore = servFlag;
		wifiAutoBefore = wifiAuto;
		
	    loadTheme();
	    
	    // setTheme has to run before super.onCreate for the chosen style to apply to this
	    // activity's views.
	    setTheme(colorTheme == 0 ? R.style.PrefThemeLight : R.style.PrefThemeDark);
		super.onCreate(savedInstanceState);
		
		activity = this;
    
		Display prefsDis = getWindowManager().getDefaultDisplay();
		
		// Value arrays pair by position with label arrays. For example, "0" goes with
		// profile_mobile and "1" with profile_wifi, and the same "0"/"1" values serve every
		// two-choice list.
		final CharSequence[] ent = new CharSequence[] {"0", "1"};
		final CharSequence[] enl = new CharSequence[] {getString(R.string.profile_mobile), getString(R.string.profile_wifi)};
		final CharSequence[] ett = new CharSequence[] {getString(R.string.left), getString(R.string.right)};
		final CharSequence[] ett2 = new CharSequence[] {getString(R.string.top), getString(R.string.bottom)};
		final CharSequence[] ett3 = new CharSequence[] {getString(R.string.theme_light), getString(R.string.theme_dark)};
		final CharSequence[] add = new CharSequence[] {getString(R.string.position_top), getString(R.string.position_end)};
		// Five rule values for the five when-done labels: open list, close window, mobile off,
		// Wi-Fi off, stop service.
		final CharSequence[] whenRule = new CharSequence[] {"0", "1", "2", "3", "4"};	
		final CharSequence[] when = new CharSequence[] {getString(R.string.when_open_list), getString(R.string.when_close_window), getString(R.string.when_mobile_off), getString(R.string.when_wifi_off), getString(R.string.when_stop_service)};
		// Six values shared by the six-label lists: the progress details in window, and the
		// six-button set.
		final CharSequence[] thm = new CharSequence[] {"0", "1", "2", "3", "4", "5"};	
		final CharSequence[] window = new CharSequence[] {getString(R.string.show_percent), getString(R.string.show_done), getString(R.string.show_total), getString(R.string.show_time), getString(R.string.show_speed), getString(R.string.show_average)};
		final CharSequence[] buttInt = new CharSequence[] {"0", "1", "2"};
		final CharSequence[] buttons2 = new CharSequence[] {getString(R.string.button_search), getString(R.string.button_new), getString(R.string.button_actions)};
		final CharSequence[] buttons = new CharSequence[] {getString(R.string.button_search), getString(R.string.button_new), getString(R.string.button_actions), getString(R.string.button_browser), getString(R.string.button_settings), getString(R.string.button_exit)};
		final CharSequence[] buttIntReal = new CharSequence[] {"0", "1", "2", "3"};
		final CharSequence[] winic = new CharSequence[] {getString(R.string.unit_1024), getString(R.string.unit_1000), getString(R.string.speed_bytes), getString(R.string.speed_bits)};
		// The larger screen side in pixels bounds the floating-window width and offsets. Below API
		// 14, DisplayMetrics is used; otherwise Display.getSize is used.
		int deviceDim;
		if (Build.VERSION.SDK_INT < 14) {
		    DisplayMetrics metrics = new DisplayMetrics();
		    prefsDis.getMetrics(metrics);
			deviceDim = Math.max(metrics.widthPixels, metrics.heightPixels);
		} else {
			Point size = new Point();
			prefsDis.getSize(size);
			deviceDim = Math.max(size.x, size.y);
		}

		// The root screen is kept in a field because later lookups with findPreference and the
		// listener registration in onResume and onPause go through it.
		rootScreen = getPreferenceManager().createPreferenceScreen(this);

		downScreen = addCategory(rootScreen, R.string.pref_downloads);
		
		// The download folder row keeps a reference so its summary can follow DOWN_DIRS changes.
		downDirsPref = new Paths(this).configurePathDefault(downScreen, "DOWN_DIRS", downDirs);
		
		new CheckBoxPref(this).configure(downScreen, R.string.pref_new_file, R.string.pref_new_file_summary, "DOWN_FILENEW", downNew);
		new CheckBoxPref(this).configure(downScreen, R.string.pref_resume, R.string.pref_resume_summary, "DOWN_RESTART", downRestart);

		new CheckBoxPref(this).configure(downScreen, R.string.pref_profiles, R.string.pref_profiles_summary, "DOWN_PROFLAG", profileFlag);
		profilePref = new ListPref(this).configure(downScreen, R.string.pref_profile, "DOWN_PROFILE", profile, enl, ent);

		// This must run after profilePref is created, because with profiles off it writes
		// profilePref's summary.
		addDownloadPrefs();
		
		PreferenceScreen noteScreen = addCategory(rootScreen, R.string.pref_notifications);
		
		new CheckBoxPref(this).configure(noteScreen, R.string.pref_messages, R.string.pref_messages_summary, "NOTE_MESS", noteMess);
		new CheckBoxPref(this).configure(noteScreen, R.string.pref_service_icon, R.string.pref_status_bar_summary, "SERV_FLAG", servFlag);
		new CheckBoxPref(this).configure(noteScreen, R.string.pref_progress_notes, R.string.pref_status_bar_summary, "NOTE_FLAG", noteFlag);
		// Below API 14 a clickable row stands in for the multi-select. Either version is enabled
		// only while the service icon or progress notes are on, and both change handlers
		// re-evaluate the same condition.
		if (Build.VERSION.SDK_INT < 14) {
			noteFallback = addActionItem(noteScreen, 2);			
			noteFallback.setEnabled(servFlag || noteFlag);
		} else {
			// Unchecked flags add null, which HashSet accepts. For example, noteWino1 and
			// noteWino2 on with the rest off gives {"0", "3", null}.
			noteWinoPref = new MultiSelectPref(this).configure(noteScreen, R.string.pref_shown_details,
				new HashSet<String>(Arrays.asList(
				noteWino1 ? "0" : null, 
				noteWino3 ? "1" : null, 
				noteWino4 ? "2" : null, 
				noteWino2 ? "3" : null,
				noteWino5 ? "4" : null,
				noteWino6 ? "5" : null)), window, thm);

			noteWinoPref.setEnabled(servFlag || noteFlag);
		}
		new CheckBoxPref(this).configure(noteScreen, R.string.pref_vibrate, 0, "VIBR_FLAG", vibrFlag);

		// Summaries show the value_off text for 0, or for example "150" plus the unit_ms text for
		// the default done vibration.
		vibrAddSeek = new Seeks(this, 0, 900).configureSeek(noteScreen, R.string.pref_vibrate_added, vibrAdd == 0 ? getString(R.string.value_off) : vibrAdd + " " + getString(R.string.unit_ms), "VIBR_ADD_2", vibrAdd);
		vibrFullSeek = new Seeks(this, 0, 900).configureSeek(noteScreen, R.string.pref_vibrate_done, vibrFull == 0 ? getString(R.string.value_off) : vibrFull + " " + getString(R.string.unit_ms), "VIBR_FUL_2", vibrFull);
		vibrErrSeek = new Seeks(this, 0, 900).configureSeek(noteScreen, R.string.pref_vibrate_error, vibrErr == 0 ? getString(R.string.value_off) : vibrErr + " " + getString(R.string.unit_ms), "VIBR_ERR_2", vibrErr);
	
		PreferenceScreen sceduleScreen = addCategory(rootScreen, R.string.pref_scheduler);
		
		new CheckBoxPref(this).configure(sceduleScreen, R.string.pref_schedule, R.string.pref_schedule_summary, "SCHD_FLAG", schdFlag);
		schdStartTime = new Times(this).configure(sceduleScreen, R.string.pref_start_time, "SCHD_START", schdStart);
		schdStopTime = new Times(this).configure(sceduleScreen, R.string.pref_stop_time, "SCHD_STOP", schdStop);
		// The mobile scheduler checkbox exists only on API 9 to 19. Its dependency below uses the
		// same check, because findPreference would otherwise return null for SCHD_MOBI.
		if (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT <= 19) new CheckBoxPref(this).configure(sceduleScreen, R.string.pref_schedule_mobile, R.string.pref_schedule_switch_summary, "SCHD_MOBI", schdMobi);
		new CheckBoxPref(this).configure(sceduleScreen, R.string.pref_schedule_wifi, R.string.pref_schedule_switch_summary, "SCHD_WIFI", schdWifi);
		new CheckBoxPref(this).configure(sceduleScreen, R.string.pref_schedule_all, R.string.pref_schedule_all_summary, "SCHD_MODE", schdMode);
		new CheckBoxPref(this).configure(sceduleScreen, R.string.pref_schedule_repeat, R.string.pref_schedule_stop_summary, "SCHD_REPE", schdRepeat);
		new CheckBoxPref(this).configure(sceduleScreen, R.string.pref_schedule_exit, R.string.pref_schedule_stop_summary, "SCHD_EXIT", schdExit);
		
		PreferenceScreen serviceScreen = addCategory(rootScreen, R.string.pref_service);
		
		new CheckBoxPref(this).configure(serviceScreen, R.string.pref_service_boot, R.string.pref_service_boot_summary, "SERV_AUTO", servAuto);
		// The stop seek runs from 0 to 90 minutes. The SERV_FLAG handler keeps a reference to it
		// so it can rewrite the value and summary when it toggles between 0 and 11.
		servStopSeek = new Seeks(this, 0, 90).configureSeek(serviceScreen, R.string.pref_service_stop, servStop == 0 ? getString(R.string.service_keep) : getString(R.string.prefix_after) + " " + servStop + " " + getString(R.string.unit_idle_minutes), "SERV_STOP_2", servStop);
		if (Build.VERSION.SDK_INT < 14) {
			addActionItem(serviceScreen, 1);
		} else {
			// The selected set follows the downNext mapping: 1 to "0", 2 to "1", 4 to "2", 5 to
			// "3", 3 to "4".
			servPref = new MultiSelectPref(this).configure(serviceScreen, R.string.pref_when_done,
				new HashSet<String>(Arrays.asList(
				downNext1 ? "0" : null, 
				downNext2 ? "1" : null, 
				downNext4 ? "2" : null, 
				downNext5 ? "3" : null,
				downNext3 ? "4" : null)), when, whenRule);
		}
		addPref = new ListPref(this).configure(serviceScreen, R.string.pref_new_position, "DOWN_ADD", downAdd, add, ent);
		new CheckBoxPref(this).configure(serviceScreen, R.string.pref_watch_clipboard, R.string.pref_watch_clipboard_summary, "_INTR_FLAG", intrFlag);
		new CheckBoxPref(this).configure(serviceScreen, R.string.pref_check_links, R.string.pref_check_links_summary, "_INTR_SIZE", intrSize);
		new CheckBoxPref(this).configure(serviceScreen, R.string.pref_browser_first, R.string.pref_browser_first_summary, "BRWR_AUTO", browserAuto);
		new CheckBoxPref(this).configure(serviceScreen, R.string.pref_quick_add, R.string.pref_quick_add_summary, "EDIT_FLAG", editFlag);
		new CheckBoxPref(this).configure(serviceScreen, R.string.pref_start_added, R.string.pref_start_added_summary, "EDIT_AUTO", editAuto);
		new CheckBoxPref(this).configure(serviceScreen, R.string.pref_wifi, R.string.pref_wifi_summary, "WIFI_FLAG", wifiFlag);
		new CheckBoxPref(this).configure(serviceScreen, R.string.pref_auto_start_stop, R.string.pref_wifi_auto_summary, "WIFI_AUTO", wifiAuto);
		powerStopSeek = new Seeks(this, 0, 90).configureSeek(serviceScreen, R.string.pref_battery_stop, powerStop == 0 ? getString(R.string.battery_off) : getString(R.string.battery_below) + " " + powerStop + "%", "POWR_STOP", powerStop);
		new CheckBoxPref(this).configure(serviceScreen, R.string.pref_auto_start_stop, R.string.pref_power_auto_summary, "POWR_AUTO", powerAuto);
		
		PreferenceScreen catsScreen = addCategory(rootScreen, R.string.pref_categories);
		
		new CheckBoxPref(this).configure(catsScreen, R.string.pref_category_folders, 0, "CATS_FLAG", catsFlag);

		// Each category is a nested screen titled with its current name. The NAME_* handlers
		// retitle these screens when a name changes.
		catArchive = addCategory(catsScreen, nameArchive);
		catProgram = addCategory(catsScreen, nameProgram);
		catVideo = addCategory(catsScreen, nameVideo);
		catMusic = addCategory(catsScreen, nameMusic);
		catImage = addCategory(catsScreen, nameImage);
		catText = addCategory(catsScreen, nameText);
		catOther = addCategory(catsScreen, nameOther);
		
		nameArchivePref = new TextEditPref(this).configureFromResource(catArchive, R.string.pref_category_name, "NAME_ARCHIVE", nameArchive);
		extsArchivePref = new TextEditPref(this).configureFromResource(catArchive, R.string.pref_category_extensions, "EXTS_ARCHIVE_7", extsArchive);
		nameProgramPref = new TextEditPref(this).configureFromResource(catProgram, R.string.pref_category_name, "NAME_PROGRAM", nameProgram);
		extsProgramPref = new TextEditPref(this).configureFromResource(catProgram, R.string.pref_category_extensions, "EXTS_PROGRAM_7", extsProgram);
		nameVideoPref = new TextEditPref(this).configureFromResource(catVideo, R.string.pref_category_name, "NAME_VIDEO", nameVideo);
		extsVideoPref = new TextEditPref(this).configureFromResource(catVideo, R.string.pref_category_extensions, "EXTS_VIDEO_7", extsVideo);
		nameMusicPref = new TextEditPref(this).configureFromResource(catMusic, R.string.pref_category_name, "NAME_MUSIC", nameMusic);
		extsMusicPref = new TextEditPref(this).configureFromResource(catMusic, R.string.pref_category_extensions, "EXTS_MUSIC_7", extsMusic);
		nameImagePref = new TextEditPref(this).configureFromResource(catImage, R.string.pref_category_name, "NAME_IMAGE", nameImage);
		extsImagePref = new TextEditPref(this).configureFromResource(catImage, R.string.pref_category_extensions, "EXTS_IMAGE_7", extsImage);
		nameTextPref = new TextEditPref(this).configureFromResource(catText, R.string.pref_category_name, "NAME_TEXT", nameText);
		extsTextPref = new TextEditPref(this).configureFromResource(catText, R.string.pref_category_extensions, "EXTS_TEXT_7", extsText);
		nameOtherPref = new TextEditPref(this).configureFromResource(catOther, R.string.pref_category_name, "NAME_OTH", nameOther);

		// Folder rows use mode 1 and receive the category name, which formatSummary uses to build
		// their summaries.
		pathArchivePref = new Paths(this).configurePath(catArchive, R.string.pref_folder, "PATH_ARCHIVE", pathArchive, 1, nameArchive);
		pathProgramPref = new Paths(this).configurePath(catProgram, R.string.pref_folder, "PATH_PROGRAM", pathProgram, 1, nameProgram);
		pathVideoPref = new Paths(this).configurePath(catVideo, R.string.pref_folder, "PATH_VIDEO", pathVideo, 1, nameVideo);
		pathMusicPref = new Paths(this).configurePath(catMusic, R.string.pref_folder, "PATH_MUSIC", pathMusic, 1, nameMusic);
		pathImagePref = new Paths(this).configurePath(catImage, R.string.pref_folder, "PATH_IMAGE", pathImage, 1, nameImage);
		pathTextPref = new Paths(this).configurePath(catText, R.string.pref_folder, "PATH_TEXT", pathText, 1, nameText);
		pathOtherPref = new Paths(this).configurePath(catOther, R.string.pref_folder, "PATH_OTH", pathOther, 1, nameOther);
		
		PreferenceScreen topwScreen = addCategory(rootScreen, R.string.pref_floating);
		
		new CheckBoxPref(this).configure(topwScreen, R.string.pref_floating_show, R.string.pref_floating_summary, "TOPW_FLAG", topwFlag);
		if (Build.VERSION.SDK_INT < 14) {
			topwFallback = addActionItem(topwScreen, 3);	
		} else {
			topwWinoPref = new MultiSelectPref(this).configure(topwScreen, R.string.pref_shown_details,
				new HashSet<String>(Arrays.asList(
				topwWino1 ? "0" : null, 
				topwWino3 ? "1" : null, 
				topwWino4 ? "2" : null, 
				topwWino2 ? "3" : null,
				topwWino5 ? "4" : null,
				topwWino6 ? "5" : null)), window, thm);
		}

		// Width runs from 1 to deviceDim, so a window as wide as the long screen side is
		// reachable.
		topwWidthSeek = new Seeks(this, 1, deviceDim).configureSeek(topwScreen, R.string.pref_width, topwWidth + " " + getString(R.string.unit_px), "_TOPW_WIDTH", topwWidth);
		topwHeightSeek = new Seeks(this, 1, 128).configureSeek(topwScreen, R.string.pref_height, topwHeight + " " + getString(R.string.unit_px), "_TOPW_HEIGHT", topwHeight);
		topwSizeSeek = new Seeks(this, 1, 32).configureSeek(topwScreen, R.string.pref_text_size, topwSize + " " + getString(R.string.unit_px), "_TOPW_SIZE", topwSize);
		topwTcolrTone = new Tones(this).configure(topwScreen, R.string.pref_text_colour, "TOPW_TCOLR", topwTcolr);
		topwBcolrTone = new Tones(this).configure(topwScreen, R.string.pref_bar_colour, "TOPW_BCOLR", topwBcolr);
		topwPcolrTone = new Tones(this).configure(topwScreen, R.string.pref_progress_colour, "TOPW_PCOLR", topwPcolr);
		// Opacity has a minimum of 10, so the window cannot be set fully transparent from this
		// row.
		topwAlphaSeek = new Seeks(this, 10, 100).configureSeek(topwScreen, R.string.pref_opacity, topwAlpha + "%", "_TOPW_ALPHA", topwAlpha);
		topwHoriPref = new ListPref(this).configure(topwScreen, R.string.pref_horizontal, "TOPW_HORI", topwHori, ett, ent);
		topwVertPref = new ListPref(this).configure(topwScreen, R.string.pref_vertical, "TOPW_VERT", topwVert, ett2, ent);
		// Offsets run from 0 to deviceDim minus 1; for example, a 1280 px long side allows 0 to
		// 1279.
		topwXSeek = new Seeks(this, 0, deviceDim - 1).configureSeek(topwScreen, R.string.pref_offset_x, topwXcoord + " " + getString(R.string.unit_px), "_TOPW_XCOORD", topwXcoord);
		topwYSeek = new Seeks(this, 0, deviceDim - 1).configureSeek(topwScreen, R.string.pref_offset_y, topwYcoord + " " + getString(R.string.unit_px), "_TOPW_YCOORD", topwYcoord);
		
		PreferenceScreen themeScreen = addCategory(rootScreen, R.string.pref_appearance);
		
		new ListPref(this).configure(themeScreen, R.string.pref_theme, "COLR_THEM_2", colorTheme, ett3, ent);
		
		// Only the colour set of the current theme gets rows. The other set stays editable only
		// after a theme switch, which restarts the screen.
		if (colorTheme == 0) {
			themeMainTone = new Tones(this).configure(themeScreen, R.string.colour_list, "COLR_MAIN_LIGHT_2", mainLight);
			themeNameTone = new Tones(this).configure(themeScreen, R.string.colour_name, "COLR_NAME_LIGHT", nameLight);
			themeInfoTone = new Tones(this).configure(themeScreen, R.string.colour_info, "COLR_INFO_LIGHT", infoLight);
			themeBackTone = new Tones(this).configure(themeScreen, R.string.colour_bar, "COLR_BACK_LIGHT", backLight);
			themeProgTone = new Tones(this).configure(themeScreen, R.string.colour_done, "COLR_PROG_LIGHT", progLight);
			themeCretTone = new Tones(this).configure(themeScreen, R.string.colour_progress, "COLR_CRET_LIGHT", cretLight);
		} else {
			themeMainTone = new Tones(this).configure(themeScreen, R.string.colour_list, "COLR_MAIN_BLACK_2", mainBlack);
			themeNameTone = new Tones(this).configure(themeScreen, R.string.colour_name, "COLR_NAME_BLACK", nameBlack);
			themeInfoTone = new Tones(this).configure(themeScreen, R.string.colour_info, "COLR_INFO_BLACK", infoBlack);
			themeBackTone = new Tones(this).configure(themeScreen, R.string.colour_bar, "COLR_BACK_BLACK", backBlack);
			themeProgTone = new Tones(this).configure(themeScreen, R.string.colour_done, "COLR_PROG_BLACK", progBlack);
			themeCretTone = new Tones(this).configure(themeScreen, R.string.colour_progress, "COLR_CRET_BLACK", cretBlack);
		}
		
		// The inflated probe layout decides which button set is offered: six buttons if it
		// contains R.id.butt3, three otherwise. It is kept in the static layoutView.
		layoutView = getLayoutInflater().inflate(R.layout.button_set_probe, null);
		if (layoutView != null) {
	    	if (Build.VERSION.SDK_INT < 14) {
				// Action type 4 is the six-button dialog and type 5 is the three-button dialog,
				// chosen by the same butt3 probe.
				addActionItem(themeScreen, layoutView.findViewById(R.id.butt3) != null ? 4 : 5);
			} else {
				// The same butt3 probe is repeated three times so that the initial set, the labels
				// and the value array always come from the same variant.
				buttPref = new MultiSelectPref(this).configure(themeScreen, R.string.pref_buttons, layoutView.findViewById(R.id.butt3) != null ? new HashSet<String>(Arrays.asList(
						butt1 ? "0" : null, 
						butt2 ? "1" : null, 
						butt3 ? "2" : null, 
						butt4 ? "3" : null,
						butt5 ? "4" : null,
						butt6 ? "5" : null)) : new HashSet<String>(Arrays.asList(
								butt11 ? "0" : null, 
								butt12 ? "1" : null, 
								butt13 ? "2" : null)), layoutView.findViewById(R.id.butt3) != null ? buttons : buttons2, layoutView.findViewById(R.id.butt3) != null ? thm : buttInt);
			}
		}
		
		// Unit toggles: action type 6 below API 14, otherwise a four-item multi-select.
		if (Build.VERSION.SDK_INT < 14) {
			addActionItem(themeScreen, 6);
		} else {
			winiPref = new MultiSelectPref(this).configure(themeScreen, R.string.pref_units, new HashSet<String>(Arrays.asList(
				winiFlag1 ? "0" : null, 
				winiFlag2 ? "1" : null, 
				winiFlag3 ? "2" : null, 
				winiFlag4 ? "3" : null)), winic, buttIntReal);
		}
		
		PreferenceScreen dataScreen = addCategory(rootScreen, R.string.pref_data);
		// Data rows use mode 2 with a default file name built from app_folder plus .txt, .db or
		// .xml. Each row's own listener performs the import, backup or restore.
		new Paths(this).configurePath(dataScreen, R.string.import_links, "DATA_IMP0", dataImp0, 2, AppUtil.getString(R.string.app_folder) + ".txt").setSelectionListener(new ImportLinksClickListener(this));
		new Paths(this).configurePath(dataScreen, R.string.backup_database, "DATA_IMP1", dataImp1, 2, AppUtil.getString(R.string.app_folder) + ".db").setSelectionListener(new DbBackupClickListener(this));
		new Paths(this).configurePath(dataScreen, R.string.restore_database, "DATA_IMP1", dataImp1, 2, AppUtil.getString(R.string.app_folder) + ".db").setSelectionListener(new DbRestoreClickListener(this));
		new Paths(this).configurePath(dataScreen, R.string.backup_settings, "DATA_IMP2", dataImp2, 2, AppUtil.getString(R.string.app_folder) + ".xml").setSelectionListener(new XmlBackupClickListener(this));
		new Paths(this).configurePath(dataScreen, R.string.restore_settings, "DATA_IMP2", dataImp2, 2, AppUtil.getString(R.string.app_folder) + ".xml").setSelectionListener(new XmlRestoreClickListener(this));
		// Plain nested screens act here as clickable buttons; they open nothing, and their click
		// listeners do the work.
		addCategory(dataScreen, R.string.reset_settings).setOnPreferenceClickListener(new ResetSettingsClickListener(this));
		addCategory(dataScreen, R.string.clear_cache).setOnPreferenceClickListener(new ClearCacheClickListener(this));
		
		PreferenceScreen browserScreen = addCategory(rootScreen, R.string.button_browser);
		
		new CheckBoxPref(this).configure(browserScreen, R.string.pref_history, 0, "BROW_HIST", browHist);
		new CheckBoxPref(this).configure(browserScreen, R.string.pref_catch_media, 0, "BROW_FIND", browFind);
		new CheckBoxPref(this).configure(browserScreen, R.string.pref_javascript, 0, "BROW_JAVA", browJava);
		new CheckBoxPref(this).configure(browserScreen, R.string.pref_images, 0, "BROW_IMAG", browImag);
		new CheckBoxPref(this).configure(browserScreen, R.string.pref_desktop, 0, "BROW_DESK", browDesk);
		new CheckBoxPref(this).configure(browserScreen, R.string.pref_tabs, 0, "BROW_TABS", browTabs);
		// The drawer-side option appears only when the browserOrientation resource equals 4.
		if (AppUtil.context.getResources().getInteger(R.integer.browserOrientation) == 4) new CheckBoxPref(this).configure(browserScreen, R.string.pref_drawer_left, R.string.pref_drawer_left_summary, "BROW_LEFT", browLeft);
		
		PreferenceScreen aboutScreen = addCategory(rootScreen, R.string.pref_about);
		
		// About rows are disabled so they only display their summaries.
		PreferenceScreen aboutPrefMain = addCategory(aboutScreen, R.string.about_app);
		aboutPrefMain.setSummary(AppUtil.getAboutText());
		aboutPrefMain.setEnabled(false);
		
		PreferenceScreen aboutPrefGpl = addCategory(aboutScreen, R.string.about_gpl);
		aboutPrefGpl.setSummary(R.string.about_gpl_text);
		aboutPrefGpl.setEnabled(false);
		
		PreferenceScreen aboutPrefApa = addCategory(aboutScreen, R.string.about_apache);
		aboutPrefApa.setSummary(R.string.about_apache_text);
		aboutPrefApa.setEnabled(false);
		
		PreferenceScreen aboutPrefCopy = addCategory(aboutScreen, R.string.about_copyright);
		aboutPrefCopy.setSummary(R.string.about_copyright_text);
		aboutPrefCopy.setEnabled(false);

		addCategory(aboutScreen, R.string.rate_app).setOnPreferenceClickListener(new ActionClickListener(this));
		addCategory(aboutScreen, R.string.send_feedback).setOnPreferenceClickListener(new FeedbackMailClickListener(this));
		
		// The tree has to be attached before the dependencies below are set, because setDependency
		// looks up the key in the hierarchy.
		setPreferenceScreen(rootScreen);
		new PrefLoaderThread(this, noteScreen).start();

		// Each dependent row is disabled while its key's checkbox is off; all of these keys are
		// added above.
		profilePref.setDependency("DOWN_PROFLAG");
		schdStartTime.setDependency("SCHD_FLAG");
		schdStopTime.setDependency("SCHD_FLAG");
		if (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT <= 19) rootScreen.findPreference("SCHD_MOBI").setDependency("SCHD_FLAG");
		rootScreen.findPreference("WIFI_AUTO").setDependency("WIFI_FLAG");		
		rootScreen.findPreference("EDIT_AUTO").setDependency("EDIT_FLAG");
		rootScreen.findPreference("SCHD_WIFI").setDependency("SCHD_FLAG");
		rootScreen.findPreference("SCHD_REPE").setDependency("SCHD_FLAG");
		rootScreen.findPreference("SCHD_EXIT").setDependency("SCHD_FLAG");
		rootScreen.findPreference("SCHD_MODE").setDependency("SCHD_FLAG");
		// Exactly one of these two exists, depending on the API level, so the null checks choose
		// the one that was built.
		if (topwWinoPref != null) topwWinoPref.setDependency("TOPW_FLAG");
		else if (topwFallback != null) topwFallback.setDependency("TOPW_FLAG");
		topwSizeSeek.setDependency("TOPW_FLAG");
		topwWidthSeek.setDependency("TOPW_FLAG");
		topwHeightSeek.setDependency("TOPW_FLAG");
		topwHoriPref.setDependency("TOPW_FLAG");
		topwVertPref.setDependency("TOPW_FLAG");
		topwXSeek.setDependency("TOPW_FLAG");
		topwYSeek.setDependency("TOPW_FLAG");
		topwAlphaSeek.setDependency("TOPW_FLAG");
		rootScreen.findPreference("TOPW_TCOLR").setDependency("TOPW_FLAG");
		rootScreen.findPreference("TOPW_BCOLR").setDependency("TOPW_FLAG");
		rootScreen.findPreference("TOPW_PCOLR").setDependency("TOPW_FLAG");
		catArchive.setDependency("CATS_FLAG");
		catProgram.setDependency("CATS_FLAG");
		catVideo.setDependency("CATS_FLAG");
		catMusic.setDependency("CATS_FLAG");
		catImage.setDependency("CATS_FLAG");
		catText.setDependency("CATS_FLAG");
		catOther.setDependency("CATS_FLAG");
		vibrAddSeek.setDependency("VIBR_FLAG");
		vibrFullSeek.setDependency("VIBR_FLAG");
		vibrErrSeek.setDependency("VIBR_FLAG");
		// Change listeners are attached only to multi-selects that exist, that is, on API 14 and
		// above. Each one receives the label array it displays, except buttPref, which always
		// receives the six-label buttons array.
		if (servPref != null) servPref.setOnPreferenceChangeListener(new DownNextChangeListener(this, when));
		if (noteWinoPref != null) noteWinoPref.setOnPreferenceChangeListener(new NoteWinoChangeListener(this, window));
		if (topwWinoPref != null) topwWinoPref.setOnPreferenceChangeListener(new TopWinoChangeListener(this, window));
		if (buttPref != null) buttPref.setOnPreferenceChangeListener(new ColorButtonChangeListener(this, buttons));
		if (winiPref != null) winiPref.setOnPreferenceChangeListener(new ColorWiniChangeListener(this, winic));
	}


	/**
	 * Resolves the title through AppUtil.getString and delegates to the String overload.
	 */
	private PreferenceScreen addCategory(PreferenceScreen parent, int id) {
		return addCategory(parent, AppUtil.getString(id));
	}


	/**
	 * Creates a nested screen with the pref_row layout and adds it to parent. It serves as a
	 * category container, as a clickable action row, and as a disabled display row in About.
	 */
	private PreferenceScreen addCategory(PreferenceScreen parent, String title) {
		PreferenceScreen category = getPreferenceManager().createPreferenceScreen(this);
		category.setLayoutResource(R.layout.pref_row);
		category.setTitle(title);
		parent.addPreference(category);

		return category;
	}


	/**
	 * Builds a SoundPref whose changes are handled by a StringPrefChangeListener for this
	 * activity.
	 */
	static SoundPref createSoundPref(Pref pref) {
		SoundPref soundPref = new SoundPref(pref);
		soundPref.setOnPreferenceChangeListener(new StringPrefChangeListener(pref));
		return soundPref;
	}

	
	/**
	 * Adds the nine download rows for the active settings family to downScreen. The profile
	 * handlers remove exactly these nine rows before calling it again, so the fields always refer
	 * to the rows on screen.
	 */
	private void addDownloadPrefs() {
		final CharSequence[] ent = new CharSequence[] {"0", "1"};
		// Seven values, "0" to "6", so the user-agent list can reach index 6, the custom agent.
		final CharSequence[] thm = new CharSequence[] {"0", "1", "2", "3", "4", "5", "6"};	
		final CharSequence[] algn = new CharSequence[] {getString(R.string.segments_fixed), getString(R.string.segments_split)};
		
		// Family choice: profiles on with profile 0 uses the _3G keys, profiles on with any other
		// profile uses the _WF keys, and profiles off uses the _3GWF keys.
		if (profileFlag) {
			if (profile == 0) {
				loadsSeek = new Seeks(this, 1, 3).configureSeek(downScreen, R.string.pref_loads, loads3G + " " + getString(R.string.unit_downloads), "DOWN_LOADS_3G", loads3G);
				threadsSeek = new Seeks(this, 1, 9).configureSeek(downScreen, R.string.pref_threads, threads3G + " " + getString(R.string.unit_threads), "DOWN_THREADS_3G", threads3G);
				speedSeek = new Seeks(this, 16, 961).configureSeek(downScreen, R.string.pref_speed, speed3G == 961 ? "MAX" : AppUtil.formatSpeed(speed3G), "_DOWN_SPEED_3G", speed3G);
				minSizePref = new NumberEditPref(this).configure(downScreen, R.string.pref_min_size, minSize3G == 0 ? getString(R.string.value_off) : minSize3G + " " + getString(R.string.unit_kb), "DOWN_MINSIZE_3G", minSize3G);
				errorsPref = new NumberEditPref(this).configure(downScreen, R.string.pref_retries, errors3G == 0 ? getString(R.string.value_off) : errors3G + " " + getString(R.string.unit_times), "DOWN_ERRORS_3G", errors3G);
				timeoutPref = new NumberEditPref(this).configure(downScreen, R.string.pref_timeout, timeout3G == 0 ? getString(R.string.value_off) : timeout3G + " " + getString(R.string.unit_seconds), "DOWN_TIMEOUT_3G", timeout3G);
				algorithmPref = new ListPref(this).configure(downScreen, R.string.pref_segments, "DOWN_ALGORITM_3G", algorithm3G, algn, ent);
				userAgentPref = new ListPref(this).configure(downScreen, R.string.pref_user_agent, "DOWN_USERAGENT_3G", userAgent3G, AppUtil.userAgents, thm);
				customPref = new TextEditPref(this).configure(downScreen, getString(R.string.custom) + " " + getString(R.string.pref_user_agent), "DOWN_CUSTOM", downCustom);
				// The custom user-agent text row is enabled only while index 6 is selected; the
				// USERAGENT handlers keep this in sync.
				customPref.setEnabled(userAgent3G == 6);
			} else {
				loadsSeek = new Seeks(this, 1, 3).configureSeek(downScreen, R.string.pref_loads, loadsWf + " " + getString(R.string.unit_downloads), "DOWN_LOADS_WF", loadsWf);
				threadsSeek = new Seeks(this, 1, 9).configureSeek(downScreen, R.string.pref_threads, threadsWf + " " + getString(R.string.unit_threads), "DOWN_THREADS_WF", threadsWf);
				speedSeek = new Seeks(this, 16, 961).configureSeek(downScreen, R.string.pref_speed, speedWf == 961 ? "MAX" : AppUtil.formatSpeed(speedWf), "_DOWN_SPEED_WF", speedWf);
				minSizePref = new NumberEditPref(this).configure(downScreen, R.string.pref_min_size, minSizeWf == 0 ? getString(R.string.value_off) : minSizeWf + " " + getString(R.string.unit_kb), "DOWN_MINSIZE_WF", minSizeWf);
				errorsPref = new NumberEditPref(this).configure(downScreen, R.string.pref_retries, errorsWf == 0 ? getString(R.string.value_off) : errorsWf + " " + getString(R.string.unit_times), "DOWN_ERRORS_WF", errorsWf);
				timeoutPref = new NumberEditPref(this).configure(downScreen, R.string.pref_timeout, timeoutWf == 0 ? getString(R.string.value_off) : timeoutWf + " " + getString(R.string.unit_seconds), "DOWN_TIMEOUT_WF", timeoutWf);
				algorithmPref = new ListPref(this).configure(downScreen, R.string.pref_segments, "DOWN_ALGORITM_WF", algorithmWf, algn, ent);
				userAgentPref = new ListPref(this).configure(downScreen, R.string.pref_user_agent, "DOWN_USERAGENT_WF", userAgentWf, AppUtil.userAgents, thm);
				customPref = new TextEditPref(this).configure(downScreen, getString(R.string.custom) + " " + getString(R.string.pref_user_agent), "DOWN_CUSTOM", downCustom);
				customPref.setEnabled(userAgentWf == 6);
			}	
		} else {
			// With profiles off, the profile row shows the profiles_off text instead of its
			// selected label.
			profilePref.setSummary(R.string.profiles_off);
			loadsSeek = new Seeks(this, 1, 3).configureSeek(downScreen, R.string.pref_loads, loads3gWf + " " + getString(R.string.unit_downloads), "DOWN_LOADS_3GWF", loads3gWf);
			threadsSeek = new Seeks(this, 1, 9).configureSeek(downScreen, R.string.pref_threads, threads3gWf + " " + getString(R.string.unit_threads), "DOWN_THREADS_3GWF", threads3gWf);
			speedSeek = new Seeks(this, 16, 961).configureSeek(downScreen, R.string.pref_speed, speed3gWf == 961 ? "MAX" : AppUtil.formatSpeed(speed3gWf), "_DOWN_SPEED_3GWF", speed3gWf);
			minSizePref = new NumberEditPref(this).configure(downScreen, R.string.pref_min_size, minSize3gWf == 0 ? getString(R.string.value_off) : minSize3gWf + " " + getString(R.string.unit_kb), "DOWN_MINSIZE_3GWF", minSize3gWf);
			errorsPref = new NumberEditPref(this).configure(downScreen, R.string.pref_retries, errors3gWf == 0 ? getString(R.string.value_off) : errors3gWf + " " + getString(R.string.unit_times), "DOWN_ERRORS_3GWF", errors3gWf);
			timeoutPref = new NumberEditPref(this).configure(downScreen, R.string.pref_timeout, timeout3gWf == 0 ? getString(R.string.value_off) : timeout3gWf + " " + getString(R.string.unit_seconds), "DOWN_TIMEOUT_3GWF", timeout3gWf);
			algorithmPref = new ListPref(this).configure(downScreen, R.string.pref_segments, "DOWN_ALGORITM_3GWF", algorithm3gWf, algn, ent);
			userAgentPref = new ListPref(this).configure(downScreen, R.string.pref_user_agent, "DOWN_USERAGENT_3GWF", userAgent3gWf, AppUtil.userAgents, thm);
			customPref = new TextEditPref(this).configure(downScreen, getString(R.string.custom) + " " + getString(R.string.pref_user_agent), "DOWN_CUSTOM", downCustom);
			customPref.setEnabled(userAgent3gWf == 6);
		}
	}

	
	/**
	 * Any stored change first reloads all statics, so each case reads fresh values; the switch
	 * then refreshes the one affected row or triggers its side effect. Keys not listed here only
	 * reload.
	 */
	@Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {		
		loadPrefs(sharedPreferences);
    	// Replaces the editor taken by loadPrefs with one from the store that sent the change.
    	prefsEditor = sharedPreferences.edit();
    	
		final CharSequence[] add = new CharSequence[] {getString(R.string.position_top), getString(R.string.position_end)};
		final CharSequence[] enl = new CharSequence[] {getString(R.string.profile_mobile), getString(R.string.profile_wifi)};
		final CharSequence[] ett = new CharSequence[] {getString(R.string.left), getString(R.string.right)};
		final CharSequence[] ett2 = new CharSequence[] {getString(R.string.top), getString(R.string.bottom)};
		final CharSequence[] enl2 = new CharSequence[] {getString(R.string.segments_fixed), getString(R.string.segments_split)};
		
		switch (key) {
			// Switching profile removes the nine current download rows and rebuilds them for the
			// other key family. Removal comes first, so the screen never shows both sets.
			case "DOWN_PROFILE": profilePref.setSummary(enl[profile]); downScreen.removePreference(loadsSeek); downScreen.removePreference(threadsSeek);
								downScreen.removePreference(speedSeek); downScreen.removePreference(minSizePref); downScreen.removePreference(errorsPref); 
								downScreen.removePreference(timeoutPref); downScreen.removePreference(userAgentPref); downScreen.removePreference(algorithmPref); 
								downScreen.removePreference(customPref); addDownloadPrefs(); break;
			// Toggling profiles off or on also calls TaskList2.onPrefChanged, because the active
			// loads value may now come from another family.
			case "DOWN_PROFLAG": TaskList2.onPrefChanged(); profilePref.setSummary(enl[profile]); downScreen.removePreference(loadsSeek); downScreen.removePreference(threadsSeek);
								 downScreen.removePreference(speedSeek); downScreen.removePreference(minSizePref); downScreen.removePreference(errorsPref);
								 downScreen.removePreference(timeoutPref); downScreen.removePreference(userAgentPref); downScreen.removePreference(algorithmPref); 
								 downScreen.removePreference(customPref); addDownloadPrefs(); break;
			case "DOWN_CUSTOM": customPref.setSummary(downCustom); break;
			// Only load-count changes notify TaskList2; the other download keys only refresh their
			// summaries.
			case "DOWN_LOADS_3GWF": loadsSeek.setSummary(loads3gWf + " " + getString(R.string.unit_downloads)); TaskList2.onPrefChanged(); break;
			case "DOWN_THREADS_3GWF": threadsSeek.setSummary(threads3gWf + " " + getString(R.string.unit_threads)); break;
			case "_DOWN_SPEED_3GWF": speedSeek.setSummary(speed3gWf == 961 ? "MAX" : AppUtil.formatSpeed(speed3gWf)); break;
			case "DOWN_MINSIZE_3GWF": minSizePref.setSummary(minSize3gWf == 0 ? getString(R.string.value_off) : minSize3gWf + " " + getString(R.string.unit_kb)); break;
			case "DOWN_ERRORS_3GWF": errorsPref.setSummary(errors3gWf == 0 ? getString(R.string.value_off) : errors3gWf + " " + getString(R.string.unit_times)); break;
			case "DOWN_TIMEOUT_3GWF": timeoutPref.setSummary(timeout3gWf == 0 ? getString(R.string.value_off) : timeout3gWf + " " + getString(R.string.unit_seconds)); break;
			case "DOWN_ALGORITM_3GWF": algorithmPref.setSummary(enl2[algorithm3gWf]); break;
			// Keeps the custom text row enabled exactly while index 6 is chosen.
			case "DOWN_USERAGENT_3GWF": userAgentPref.setSummary(AppUtil.userAgents[userAgent3gWf]); customPref.setEnabled(userAgent3gWf == 6); break;
			case "DOWN_LOADS_WF": loadsSeek.setSummary(loadsWf + " " + getString(R.string.unit_downloads)); TaskList2.onPrefChanged(); break;
			case "DOWN_THREADS_WF": threadsSeek.setSummary(threadsWf + " " + getString(R.string.unit_threads)); break;
			case "_DOWN_SPEED_WF": speedSeek.setSummary(speedWf == 961 ? "MAX" : AppUtil.formatSpeed(speedWf)); break;
			case "DOWN_MINSIZE_WF": minSizePref.setSummary(minSizeWf == 0 ? getString(R.string.value_off) : minSizeWf + " " + getString(R.string.unit_kb)); break;
			case "DOWN_ERRORS_WF": errorsPref.setSummary(errorsWf == 0 ? getString(R.string.value_off) : errorsWf + " " + getString(R.string.unit_times)); break;
			case "DOWN_TIMEOUT_WF": timeoutPref.setSummary(timeoutWf == 0 ? getString(R.string.value_off) : timeoutWf + " " + getString(R.string.unit_seconds)); break;
			case "DOWN_ALGORITM_WF": algorithmPref.setSummary(enl2[algorithmWf]); break;
			case "DOWN_USERAGENT_WF": userAgentPref.setSummary(AppUtil.userAgents[userAgentWf]); customPref.setEnabled(userAgentWf == 6); break;
			case "DOWN_LOADS_3G": loadsSeek.setSummary(loads3G + " " + getString(R.string.unit_downloads)); TaskList2.onPrefChanged(); break;
			case "DOWN_THREADS_3G": threadsSeek.setSummary(threads3G + " " + getString(R.string.unit_threads)); break;
			case "_DOWN_SPEED_3G": speedSeek.setSummary(speed3G == 961 ? "MAX" : AppUtil.formatSpeed(speed3G)); break;
			case "DOWN_MINSIZE_3G": minSizePref.setSummary(minSize3G == 0 ? getString(R.string.value_off) : minSize3G + " " + getString(R.string.unit_kb)); break;
			case "DOWN_ERRORS_3G": errorsPref.setSummary(errors3G == 0 ? getString(R.string.value_off) : errors3G + " " + getString(R.string.unit_times)); break;
			case "DOWN_TIMEOUT_3G": timeoutPref.setSummary(timeout3G == 0 ? getString(R.string.value_off) : timeout3G + " " + getString(R.string.unit_seconds)); break;
			case "DOWN_ALGORITM_3G": algorithmPref.setSummary(enl2[algorithm3G]); break;
			case "DOWN_USERAGENT_3G": userAgentPref.setSummary(AppUtil.userAgents[userAgent3G]); customPref.setEnabled(userAgent3G == 6); break;
			// Updates the summary, then plays the new length, e.g. 300 ms after an error-vibration
			// change.
			case "VIBR_FUL_2": vibrFullSeek.setSummary(vibrFull == 0 ? getString(R.string.value_off) : vibrFull + " " + getString(R.string.unit_ms)); AppUtil.vibrate(vibrFull); break;
			case "VIBR_ERR_2": vibrErrSeek.setSummary(vibrErr == 0 ? getString(R.string.value_off) : vibrErr + " " + getString(R.string.unit_ms)); AppUtil.vibrate(vibrErr); break;
			case "VIBR_ADD_2": vibrAddSeek.setSummary(vibrAdd == 0 ? getString(R.string.value_off) : vibrAdd + " " + getString(R.string.unit_ms)); AppUtil.vibrate(vibrAdd); break;
			case "DOWN_ADD": addPref.setSummary(add[downAdd]); break;
			// The hint appears only when new-file handling is switched off and its hint flag is
			// still on.
			case "DOWN_FILENEW": if (noteNewfile && !downNew) DialogHelper2.showDialog(1); break;
			case "SCHD_START": schdStartTime.setSummary(schdStart); break;
			case "SCHD_STOP": schdStopTime.setSummary(schdStop); break;
			// The hint dialog appears only when scheduling is switched on; the scheduler itself is
			// started or stopped in every case.
			case "SCHD_FLAG": if (notePlaning && schdFlag) DialogHelper2.showDialog(3); if (schdFlag) AppUtil.startScheduler(); else AppUtil.stopScheduler(); break;
			// The toast compares against the value at creation, so flipping the flag back does not
			// show it.
			case "SERV_FLAG": if (servFlagBefore != servFlag) AppUtil.showToast(R.string.restart_needed);
				if (noteNoticon && !servFlag) DialogHelper2.showDialog(2);
				// Example: when the icon is switched off and the stop time is 0 (keep), it becomes
				// 11 idle minutes. When the icon is switched back on and the time is still exactly
				// 11, it returns to 0; any other user-chosen value is left unchanged.
				if (!servFlag && servStop == 0) { servStop = 11; 
					prefsEditor.putInt("SERV_STOP_2", servStop).commit(); servStopSeek.setSummary(getString(R.string.prefix_after) + " " + servStop + " " + getString(R.string.unit_idle_minutes)); servStopSeek.setDefaultValue(servStop);
				} else if (servFlag && servStop == 11) { servStop = 0; 
					prefsEditor.putInt("SERV_STOP_2", servStop).commit(); servStopSeek.setSummary(getString(R.string.service_keep)); servStopSeek.setDefaultValue(servStop);
				}
				if (noteWinoPref != null) {
				    noteWinoPref.setEnabled(servFlag || noteFlag);
				} else if (noteFallback != null) {
					noteFallback.setEnabled(servFlag || noteFlag); 
				}
				break;
			// Turning progress notes off cancels all existing notifications right away, and the
			// details row is re-evaluated with the same condition as in onCreate.
			case "NOTE_FLAG": if (!noteFlag) TaskList2.cancelAllNotifications();
				if (noteWinoPref != null) {
				    noteWinoPref.setEnabled(servFlag || noteFlag);
				} else if (noteFallback != null) {
					noteFallback.setEnabled(servFlag || noteFlag); 
				}
				break;
			case "SERV_STOP_2": servStopSeek.setSummary(servStop == 0 ? getString(R.string.service_keep) : getString(R.string.prefix_after) + " " + servStop + " " + getString(R.string.unit_idle_minutes)); break;
			case "POWR_STOP": powerStopSeek.setSummary(powerStop == 0 ? getString(R.string.battery_off) : getString(R.string.battery_below) + " " + powerStop + "%"); break;
			// A theme change restarts the screen, so setTheme and the theme-specific colour rows
			// are rebuilt.
			case "COLR_THEM_2": if (themeBefore != colorTheme) restartActivity(this); break;
			case "WIFI_AUTO": if (wifiAutoBefore != wifiAuto) AppUtil.showToast(R.string.restart_needed); break;
			// Turning history off calls TaskList.clearType(1).
			case "BROW_HIST": if (!browHist) TaskList.clearType(1); break;
			case "BROW_LEFT": Web.closeActivity(); break;
			
			// A category rename updates the path summary, the name row and the sub-screen title
			// together.
			case "NAME_ARCHIVE": pathArchivePref.setSummary(pathArchivePref.formatSummary(nameArchive)); nameArchivePref.setSummary(nameArchive); catArchive.setTitle(nameArchive); break;
			case "NAME_PROGRAM": pathProgramPref.setSummary(pathProgramPref.formatSummary(nameProgram)); nameProgramPref.setSummary(nameProgram); catProgram.setTitle(nameProgram); break;
			case "NAME_VIDEO": pathVideoPref.setSummary(pathVideoPref.formatSummary(nameVideo)); nameVideoPref.setSummary(nameVideo); catVideo.setTitle(nameVideo); break;
			case "NAME_MUSIC": pathMusicPref.setSummary(pathMusicPref.formatSummary(nameMusic)); nameMusicPref.setSummary(nameMusic); catMusic.setTitle(nameMusic); break;
			case "NAME_IMAGE": pathImagePref.setSummary(pathImagePref.formatSummary(nameImage)); nameImagePref.setSummary(nameImage); catImage.setTitle(nameImage); break;
			case "NAME_TEXT": pathTextPref.setSummary(pathTextPref.formatSummary(nameText)); nameTextPref.setSummary(nameText); catText.setTitle(nameText); break;
			case "NAME_OTH": pathOtherPref.setSummary(pathOtherPref.formatSummary(nameOther)); nameOtherPref.setSummary(nameOther); catOther.setTitle(nameOther); break;
			case "EXTS_ARCHIVE_7": extsArchivePref.setSummary(extsArchive); break;
			case "EXTS_PROGRAM_7": extsProgramPref.setSummary(extsProgram); break;
			case "EXTS_VIDEO_7": extsVideoPref.setSummary(extsVideo); break;
			case "EXTS_MUSIC_7": extsMusicPref.setSummary(extsMusic); break;
			case "EXTS_IMAGE_7": extsImagePref.setSummary(extsImage); break;
			case "EXTS_TEXT_7": extsTextPref.setSummary(extsText); break;
			case "PATH_ARCHIVE": pathArchivePref.setSummary(pathArchivePref.formatSummary(nameArchive)); break;
			case "PATH_PROGRAM": pathProgramPref.setSummary(pathProgramPref.formatSummary(nameProgram)); break;
			case "PATH_VIDEO": pathVideoPref.setSummary(pathVideoPref.formatSummary(nameVideo)); break;
			case "PATH_MUSIC": pathMusicPref.setSummary(pathMusicPref.formatSummary(nameMusic)); break;
			case "PATH_IMAGE": pathImagePref.setSummary(pathImagePref.formatSummary(nameImage)); break;
			case "PATH_TEXT": pathTextPref.setSummary(pathTextPref.formatSummary(nameText)); break;
			case "PATH_OTH": pathOtherPref.setSummary(pathOtherPref.formatSummary(nameOther)); break;
			
			// Every floating-window change clears Back.widgetReady.
			case "TOPW_FLAG": Back.widgetReady = false; break;
			case "TOPW_HORI": topwHoriPref.setSummary(ett[topwHori]); Back.widgetReady = false; break;
			case "TOPW_VERT": topwVertPref.setSummary(ett2[topwVert]); Back.widgetReady = false; break;
			
			case "_TOPW_WIDTH": topwWidthSeek.setSummary(topwWidth + " " + getString(R.string.unit_px)); Back.widgetReady = false; break;
			case "_TOPW_HEIGHT": topwHeightSeek.setSummary(topwHeight + " " + getString(R.string.unit_px)); Back.widgetReady = false; break;
			case "_TOPW_SIZE": topwSizeSeek.setSummary(topwSize + " " + getString(R.string.unit_px)); Back.widgetReady = false; break;
			case "_TOPW_XCOORD": topwXSeek.setSummary(topwXcoord + " " + getString(R.string.unit_px)); Back.widgetReady = false; break;
			case "_TOPW_YCOORD": topwYSeek.setSummary(topwYcoord + " " + getString(R.string.unit_px)); Back.widgetReady = false; break;
			case "_TOPW_ALPHA": topwAlphaSeek.setSummary(topwAlpha + "%"); Back.widgetReady = false; break;
			case "TOPW_WINO1": Back.widgetReady = false; break;
			case "TOPW_WINO2": Back.widgetReady = false; break;
			case "TOPW_WINO3": Back.widgetReady = false; break;
			case "TOPW_WINO4": Back.widgetReady = false; break;
			case "TOPW_WINO5": Back.widgetReady = false; break;
			case "TOPW_WINO6": Back.widgetReady = false; break;
			case "TOPW_TCOLR": topwTcolrTone.setSummary(colorName(topwTcolr)); Back.widgetReady = false; break;
			case "TOPW_BCOLR": topwBcolrTone.setSummary(colorName(topwBcolr)); Back.widgetReady = false; break;
			case "TOPW_PCOLR": topwPcolrTone.setSummary(colorName(topwPcolr)); Back.widgetReady = false; break;

			// Only the tone rows of the current theme exist, and they reuse the same fields for
			// both sets, so each key updates the row bound to it.
			case "COLR_NAME_LIGHT": themeNameTone.setSummary(colorName(nameLight)); break;
			case "COLR_INFO_LIGHT": themeInfoTone.setSummary(colorName(infoLight)); break;
			case "COLR_PROG_LIGHT": themeProgTone.setSummary(colorName(progLight)); break;
			case "COLR_MAIN_LIGHT_2": themeMainTone.setSummary(colorName(mainLight)); break;
			case "COLR_BACK_LIGHT": themeBackTone.setSummary(colorName(backLight)); break;
			case "COLR_CRET_LIGHT": themeCretTone.setSummary(colorName(cretLight)); break;
			case "COLR_NAME_BLACK": themeNameTone.setSummary(colorName(nameBlack)); break;
			case "COLR_INFO_BLACK": themeInfoTone.setSummary(colorName(infoBlack)); break;
			case "COLR_PROG_BLACK": themeProgTone.setSummary(colorName(progBlack)); break;
			case "COLR_MAIN_BLACK_2": themeMainTone.setSummary(colorName(mainBlack)); break;
			case "COLR_BACK_BLACK": themeBackTone.setSummary(colorName(backBlack)); break;
			case "COLR_CRET_BLACK": themeCretTone.setSummary(colorName(cretBlack)); break;
	 		// The dialog appears on KitKat when the new folder equals AppUtil.sdCardPath exactly
	 		// and the hint flag is on.
	 		case "DOWN_DIRS": downDirsPref.setSummary(downDirs); 
	 			if (noteKitkate && AppUtil.isKitKat() && AppUtil.sdCardPath.compareTo(downDirs) == 0) DialogHelper2.showDialog(4); break;
		}
	}
    
    
    /**
     * If restoring the saved state throws, the screen finishes instead of crashing.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try
        {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Throwable ex) { finish(); }
    }
    
    
    /**
     * When a nested screen opens as a dialog, its window gets a fresh copy of this activity's
     * background. newDrawable gives the dialog its own drawable instance.
     */
    @Override
	public boolean onPreferenceTreeClick(PreferenceScreen prefsScreen, Preference pref) {
        super.onPreferenceTreeClick(prefsScreen, pref);
 		if (pref != null) {  
 		 	if (pref instanceof PreferenceScreen) {  
                if (((PreferenceScreen) pref).getDialog() != null) {
                	try {
		                ((PreferenceScreen) pref).getDialog().getWindow().getDecorView().setBackgroundDrawable(getWindow().getDecorView().getBackground().getConstantState().newDrawable());  
	                } catch (Throwable ex) {}
           		}  
	        }  
	    }
        return false;
 	}
            
    
	/**
	 * Values captured in onCreate, before any change in this session.
	 */
	private int themeBefore;
	private boolean servFlagBefore;
	private boolean wifiAutoBefore;
	
	/**
	 * Static so it outlives the instance; the inflated probe layout is used only to test for
	 * R.id.butt3.
	 */
	static View layoutView;
	
	PreferenceScreen rootScreen;
	private Paths downDirsPref;
	private ListPref profilePref;
	private NumberEditPref minSizePref;
	private NumberEditPref errorsPref;
	private NumberEditPref timeoutPref;
	private ListPref userAgentPref;
	private ListPref algorithmPref;
	/**
	 * These download rows are replaced whenever the profile changes, and addDownloadPrefs
	 * reassigns every one of these fields.
	 */
	private Seeks loadsSeek;
	private Seeks threadsSeek;
	Seeks speedSeek;
	private TextEditPref customPref;
	private Seeks vibrAddSeek;
	private Seeks vibrFullSeek;
	private Seeks vibrErrSeek;
	private Times schdStartTime;
	private Times schdStopTime;
	private Seeks servStopSeek;
	private Seeks powerStopSeek;
	
	private PreferenceScreen catArchive;
	private PreferenceScreen catProgram;
	private PreferenceScreen catVideo;
	private PreferenceScreen catMusic;
	private PreferenceScreen catImage;
	private PreferenceScreen catText;
	private PreferenceScreen catOther;
	private Paths pathArchivePref;
	private Paths pathProgramPref;
	private Paths pathVideoPref;
	private Paths pathMusicPref;
	private Paths pathImagePref;
	private Paths pathTextPref;
	private Paths pathOtherPref;

	private PreferenceScreen downScreen;
	/**
	 * Only set below API 14, where the multi-selects are replaced by action rows.
	 */
	private PreferenceScreen noteFallback;
	private PreferenceScreen topwFallback;
	/**
	 * These multi-selects stay null below API 14; handlers check for null before using them.
	 */
	MultiSelectPref servPref;
	MultiSelectPref noteWinoPref;
	MultiSelectPref topwWinoPref;
	MultiSelectPref buttPref;
	MultiSelectPref winiPref;
	private ListPref addPref;
	
	private TextEditPref extsArchivePref;
	private TextEditPref extsProgramPref;
	private TextEditPref extsVideoPref;
	private TextEditPref extsMusicPref;
	private TextEditPref extsImagePref;
	private TextEditPref extsTextPref;
	
	private TextEditPref nameArchivePref;
	private TextEditPref nameProgramPref;
	private TextEditPref nameVideoPref;
	private TextEditPref nameMusicPref;
	private TextEditPref nameImagePref;
	private TextEditPref nameTextPref;
	private TextEditPref nameOtherPref;
	private Tones themeMainTone;
	private Tones themeNameTone;
	private Tones themeInfoTone;
	private Tones themeBackTone;
	private Tones themeProgTone;
	private Tones themeCretTone;
	private Tones topwTcolrTone;
	private Tones topwBcolrTone;
	private Tones topwPcolrTone;
    
	private Seeks topwWidthSeek;
	private Seeks topwHeightSeek;
	private Seeks topwXSeek;
	private Seeks topwYSeek;
	private Seeks topwSizeSeek;
	private Seeks topwAlphaSeek;
	
	private ListPref topwHoriPref;
	private ListPref topwVertPref;

	
	/**
	 * Unregistering stops preference writes made elsewhere, for example by setLoads, from touching
	 * these rows while the screen is not visible. Any open hint dialog is also dismissed.
	 */
	@Override
	protected void onPause() {
		rootScreen.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		DialogHelper2.dismissDialog();
		super.onPause();
	}
 
	
	/**
	 * The listener is registered after super.onResume and stays active until onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		rootScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}


	static void reload(Activity act) {
		restartActivity(act);
	}
	
	
	/**
	 * Restarts with the same intent and no animation: finish comes before startActivity, and
	 * overridePendingTransition(0, 0) suppresses the transitions on both sides.
	 */
	private static void restartActivity(Activity act) {
	    Intent intent = act.getIntent();
	    act.overridePendingTransition(0, 0);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    act.finish();
	    act.overridePendingTransition(0, 0);
	    act.startActivity(intent);
	}
	

	/**
	 * For opaque colours, subtracting 0xff000000 removes the alpha byte; for example, 0xff3399ee
	 * gives "0x3399EE". 0x00000000 is special-cased to "Transparent", and opaque black to
	 * "0x000000", because toHexString(0) would give only "0".
	 */
	public static String colorName(int colorValue){
		return colorValue == 0x00000000 ? "Transparent" : colorValue == 0xff000000 ? "0x000000" : "0x" + Integer.toHexString(colorValue - 0xff000000).toUpperCase();
	}
	

	// Clickable item that replaces a multi-select list below API 14
	private PreferenceScreen addActionItem(PreferenceScreen parent, int type) {
		// Built like a category screen, with the pref_row layout, but it acts as a button that
		// opens a dialog.
		PreferenceScreen item = getPreferenceManager().createPreferenceScreen(this);
		item.setLayoutResource(R.layout.pref_row);

		// Type 1 is when-done, 2 is notification details, 3 is floating details, 4 and 5 are the
		// button sets, and 6 is units. Any other type adds a row with no title or listener.
		switch (type) {
		case 1:
			item.setTitle(R.string.pref_when_done);
			item.setOnPreferenceClickListener(new DownNextDialogClickListener(this));
			break;
		case 2:
			item.setTitle(R.string.pref_shown_details);
			item.setOnPreferenceClickListener(new NoteWinoDialogClickListener(this));
			break;
		case 3:
			item.setTitle(R.string.pref_shown_details);
			item.setOnPreferenceClickListener(new TopwDialogClickListener(this));
			break;
		case 4:
			item.setTitle(R.string.pref_buttons);
			item.setOnPreferenceClickListener(new ColorButtonsDialogClickListener(this));
			break;
		case 5:
			item.setTitle(R.string.pref_buttons);
			item.setOnPreferenceClickListener(new ColorButtonsSubDialogClickListener(this));
			break;
		case 6:
			item.setTitle(R.string.pref_units);
			item.setOnPreferenceClickListener(new WiniDialogClickListener(this));
			break;
		default:
			break;
		}

		parent.addPreference(item);

		return item;
	}
	
	
	/**
	 * Chooses at call time. For example, with profiles on and a mobile network it returns loads3G
	 * (default 1); with profiles off it returns loads3gWf whatever the network.
	 */
	public static int currentLoads() {
		return profileFlag ? (AppUtil.isMobile() ? loads3G : loadsWf) : loads3gWf;
	}
	
	
	public static int currentThreads() {
		return profileFlag ? (AppUtil.isMobile() ? threads3G : threadsWf) : threads3gWf;
	}
	
	
	public static int currentSpeed() {
		return profileFlag ? (AppUtil.isMobile() ? speed3G : speedWf) : speed3gWf;
	}
	
	
	public static int currentMinSize() {
		return profileFlag ? (AppUtil.isMobile() ? minSize3G : minSizeWf) : minSize3gWf;
	}
	
	
	public static int currentErrors() {
		return profileFlag ? (AppUtil.isMobile() ? errors3G : errorsWf) : errors3gWf;
	}
	
	
	public static int currentTimeout() {
		return profileFlag ? (AppUtil.isMobile() ? timeout3G : timeoutWf) : timeout3gWf;
	}

	
	public static int currentUserAgent() {
		return profileFlag ? (AppUtil.isMobile() ? userAgent3G : userAgentWf) : userAgent3gWf;
	}
	
	
	public static int currentAlgorithm() {
		return profileFlag ? (AppUtil.isMobile() ? algorithm3G : algorithmWf) : algorithm3gWf;
	}
	
	/**
	 * Writes to the same family that currentLoads reads, updating both the static and the stored
	 * int, so the next loadPrefs reads the same value back.
	 */
	public static void setLoads(int value) {
		String key;
		if (profileFlag) {
			if (AppUtil.isMobile()) { key = "DOWN_LOADS_3G"; loads3G = value; } else { key = "DOWN_LOADS_WF"; loadsWf = value; }
		} else { key = "DOWN_LOADS_3GWF"; loads3gWf = value; }
		AppUtil.getEditor().putInt(key, value).commit();
	}
	
	
	/**
	 * Same family choice as setLoads, stored as an int to match loadPrefs' getInt.
	 */
	public static void setThreads(int value) {
		String key;
		if (profileFlag) {
			if (AppUtil.isMobile()) { key = "DOWN_THREADS_3G"; threads3G = value; } else { key = "DOWN_THREADS_WF"; threadsWf = value; }
		} else { key = "DOWN_THREADS_3GWF"; threads3gWf = value; }
		AppUtil.getEditor().putInt(key, value).commit();
	}
	
	
	public static void setSpeed(int value) {
		String key;
		if (profileFlag) {
			if (AppUtil.isMobile()) { key = "_DOWN_SPEED_3G"; speed3G = value; } else { key = "_DOWN_SPEED_WF"; speedWf = value; }
		} else { key = "_DOWN_SPEED_3GWF"; speed3gWf = value; }
		AppUtil.getEditor().putInt(key, value).commit();
	}

	
	/**
	 * Stored as a string, because loadPrefs reads the algorithm keys with getString and parseInt;
	 * writing an int here would not match that read.
	 */
	public static void setAlgorithm(int value) {
		String key;
		if (profileFlag) {
			if (AppUtil.isMobile()) { key = "DOWN_ALGORITM_3G"; algorithm3G = value; } else { key = "DOWN_ALGORITM_WF"; algorithmWf = value; }
		} else { key = "DOWN_ALGORITM_3GWF"; algorithm3gWf = value; }
		AppUtil.getEditor().putString(key, value + "").commit();
	}
	
	
	/**
	 * Writes all nine hint flags in one commit, after code has changed the static fields directly.
	 */
	public static void saveNoteOptions() {
		SharedPreferences.Editor ed = AppUtil.getEditor();
		ed.putBoolean("NOTE_BIGSIZE", noteBigsize);
		ed.putBoolean("NOTE_BADLINK", noteBadlink);
		ed.putBoolean("NOTE_SETBROW", noteSetbrow);
		ed.putBoolean("NOTE_URLBROW", noteUrlbrow);
		ed.putBoolean("NOTE_NOTICON", noteNoticon);
		ed.putBoolean("NOTE_PLANING", notePlaning);
		ed.putBoolean("NOTE_NEWFILE", noteNewfile);
		ed.putBoolean("NOTE_KITKATE", noteKitkate);
		ed.putBoolean("NOTE_SMARTDL", noteSmartdl);
		ed.commit();
	}

	
	/**
	 * Reads only the theme key, defaulting to "1" (dark), without loading anything else.
	 */
	public static void loadTheme() {
		colorTheme = Integer.parseInt(AppUtil.getPrefs().getString("COLR_THEM_2", "1"));
	}


	/**
	 * Returns the stored RATE_APP5 value only while INTER_CLICKS is 0 or less and MAIN_APP1 is not
	 * above 3.0; otherwise it returns 9. For example, MAIN_APP1 set to 3.5 gives 9.
	 */
	public static int getRateState() {
		return AppUtil.getPrefs().getInt("INTER_CLICKS", 0) <= 0 && !(AppUtil.getPrefs().getFloat("MAIN_APP1", 0.0F) > 3.0F)
				? AppUtil.getPrefs().getInt("RATE_APP5", 0) : 9;
	}


	public static void setRateState(int state) {
		AppUtil.getEditor().putInt("RATE_APP5", state).commit();
	}


	/**
	 * Returns 9 when MAIN_ADS2 is true; otherwise it returns the stored RATE_ADS11 value,
	 * defaulting to 0.
	 */
	public static int getAdsState() {
		return AppUtil.getPrefs().getBoolean("MAIN_ADS2", false) ? 9 : AppUtil.getPrefs().getInt("RATE_ADS11", 0);
	}


	public static void setAdsState(int state) {
		AppUtil.getEditor().putInt("RATE_ADS11", state).commit();
	}
	

	
	/**
	 * Stores the float that getRateState compares with 3.0.
	 */
	public static void setMainApp(float mainApp) {
		AppUtil.getEditor().putFloat("MAIN_APP1", mainApp).commit();
	}

	
	
}
