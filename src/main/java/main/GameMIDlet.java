/*
 * Starts the application: on the first onStart it creates a GameScene, reads deployment properties
 * into public static fields, builds the locale tables and gives the scene to the ScreenManager.
 * The locale steps run in a fixed order: parseLocaleList first, then localeIndexes is allocated at
 * the list's size, then buildLocaleIds fills both tables. mapLocaleToResId later reads localeIds
 * by list position. After setup, onStart and onStop forward onShow and onHide to the same screen,
 * and setPaused requests state 3 on it.
 */
package main;

import java.util.Vector;

import unnamed.GameCanvas;
import unnamed.GameScene;
import unnamed.MidletApp;
import unnamed.ScreenManager;
import unnamed.StringUtil;

public class GameMIDlet extends MidletApp {
  public static GameMIDlet instance = null; // The singleton GameMIDlet instance
  private GameCanvas gameScreen;
  /**
   * Assigned once in onStart from ScreenManager.getInstance(this), after all properties are read;
   * null before the first start.
   */
  public static ScreenManager gameLauncher;
  public static String midletName;
  public static String midletVersion;
  public static String clientLogoEnabled;
  boolean upsellEnabled = false;
  int wapType = 0;
  public static boolean showGetMoreGames;
  public static String upsellUrl;
  /**
   * Parallel to localeIndexes and localeIds: element i of each describes the same locale, so all
   * three have the list's size.
   */
  public static Vector localeNames;
  public static int[] localeIndexes;
  public static int[] localeIds;
  public static boolean cheatActive = false;
  public static boolean motoKeys = false;
  public static boolean flagSlotA = false;
  public static boolean flagSlotB = false;
  /**
   * Set true only at the end of the first onStart's setup and never reset here.
   */
  public static boolean started;
  /**
   * Stays 0 unless readMoreGamesName runs and matches one of its two texts; that method is only
   * called when a WAP type property exists.
   */
  public static byte moreGamesType = 0;
  public static String forcedLocale = null;
  
  public GameMIDlet() {
	  instance = this;
  }
  
  public static GameMIDlet getInstance() {
      return instance;
  }
  
  /**
   * Walks localeNames and, for each recognized name in its full or short form, writes one code
   * into the returned array and one into localeIndexes at the same position. localeIndexes must
   * already be allocated at least as long as localeNames, or the writes throw. An unrecognized
   * name leaves 0 in both. For example, the multi list en, it, es, de, fr, ptbr gives ids 52
   * through 57 and indexes 58 through 63 in that order.
   */
  public static int[] buildLocaleIds() {
	    int ids[] = new int[localeNames.size()];
	    String locale;
	    for(int i = 0; i < localeNames.size(); i++) {
	      locale = (String) localeNames.elementAt(i);
	      if(locale.equals("en-GB") || locale.equals("en")) {
	        ids[i] = 52;
	        localeIndexes[i] = 58;
	      }
	      else if(locale.equals("it-IT") || locale.equals("it")) {
	        ids[i] = 53;
	        localeIndexes[i] = 59;
	      }
	      else if(locale.equals("es-ES") || locale.equals("es")) {
	        ids[i] = 54;
	        localeIndexes[i] = 60;
	      }
	      else if(locale.equals("de-DE") || locale.equals("de")) {
	        ids[i] = 55;
	        localeIndexes[i] = 61;
	      }
	      else if(locale.equals("fr-FR") || locale.equals("fr")) {
	        ids[i] = 56;
	        localeIndexes[i] = 62;
	      }
	      else if(locale.equals("ptbr-PTBR") || locale.equals("ptbr")) {
	        ids[i] = 57;
	        localeIndexes[i] = 63;
	      }
	    }
	    return ids;
	  }
  
  /**
   * Takes a position in the locale list, not a locale code, and turns its id into a resource id.
   * Any id outside 52 to 57, such as the 0 left for an unrecognized name, gets the same result as
   * 52. A position outside the list throws ArrayIndexOutOfBoundsException.
   */
  public static int mapLocaleToResId(int locale) {
	    return
	      (localeIds[locale] == 52) ? 1026 :
	      (localeIds[locale] == 53) ? 1028 :
	      (localeIds[locale] == 54) ? 1030 :
	      (localeIds[locale] == 55) ? 1025 :
	      (localeIds[locale] == 56) ? 1027 :
	      (localeIds[locale] == 57) ? 1029 :
	      (1026);
	  }
  
  @Override
  public void onStart() {
      // The first call does the whole setup. Later calls only forward onShow to the existing
      // screen, so JAD properties are read once per instance.
      if (gameScreen == null) {    
          gameScreen = new GameScene(this);
          GameMIDlet.midletVersion = getProperty("MIDlet-Version");
          System.out.println("midletVersion" + GameMIDlet.midletVersion);
          GameMIDlet.midletName =  instance.getProperty("MIDlet-Name");
          System.out.println("midletName" + GameMIDlet.midletName);
          GameMIDlet.clientLogoEnabled = instance.getProperty("Client-Logo-Enabled");
          System.out.println("clientLogoEnable" + GameMIDlet.clientLogoEnabled);
          localeNames = parseLocaleList();
          // Allocated before buildLocaleIds runs, since that method writes into it.
          localeIndexes = new int[localeNames.size()];
          localeIds = buildLocaleIds(); 
          
          //check for only one locale then it will be the name of the locale
          
          if (localeNames.size() == 1  && forcedLocale == null) {
        	  forcedLocale = (String) localeNames.elementAt(0);
          }
          System.out.println("Force_Locale"+ forcedLocale);
          
          
          // Each setting here is looked up under the prefixed key first, and under the unprefixed
          // key only when the first gives null.
          String wap = instance.getProperty("Glu-Wap-Type");
          if (wap == null) {
            wap = instance.getProperty("Wap-Type");
          }
          if (wap != null) {
	            // A value that is not an integer after trimming throws NumberFormatException out
	            // of onStart, leaving the rest of the setup undone.
	            wapType = Integer.parseInt(wap.trim());
	            readMoreGamesName();	//Read More Games Name
          }
          else {
            wapType = 0;
          }
          System.out.println("wapType" + wapType);
    	  String upSellEnable = instance.getProperty("Glu-Upsell-Enabled");
          if (upSellEnable == null) {
        	  upSellEnable = instance.getProperty("Upsell-Enabled");
          }
          // Matched without regard to case, unlike the cheat and softkey flags below, which need
          // exactly lowercase true.
          if (upSellEnable != null && StringUtil.equalsIgnoreCase(upSellEnable,"true")) {
        	  upsellEnabled = true;
          }
          System.out.println("upSellEnable" + upsellEnabled);
          upsellUrl = null;
          upsellUrl = instance.getProperty("Glu-Upsell-URL");
          if (upsellUrl == null) {
            upsellUrl = instance.getProperty("Upsell-URL");
          }
          if (wapType == 2 && upsellEnabled && upsellUrl != null) {
            
            	if(upsellUrl.length()>1){
            		showGetMoreGames = true;
            	}
          }
          else {
            showGetMoreGames = false;
          }
          
          
          // Always disabled
          showGetMoreGames = false;
          
          
          System.out.println("bShowGetMoreGames" + showGetMoreGames);
          
           String cheat = instance.getProperty("Glu-Cheat-Enabled");
          if (cheat == null) {
            cheat = instance.getProperty("Cheat-Enabled");
          }
          if (cheat != null && cheat.equals("true")) {
            cheatActive = true;
          }
          else {
            cheatActive = false;
          }
          System.out.println("bIsCheatActive" + cheatActive);
          
          String motokeys = instance.getProperty("Glu-Softkey-Reverse");
          if (motokeys == null) {
            motokeys = instance.getProperty("Softkey-Reverse");
          }
          if (motokeys != null && motokeys.equals("true")) {
            motoKeys = true;
          }
          else {
            motoKeys = false;
          }
          System.out.println("bIsMotoKeys" + motoKeys);
          
          // The screen is handed over only after all properties are read and the static fields are
          // set.
          gameLauncher = ScreenManager.getInstance(this);
          gameLauncher.setScreen(gameScreen);
          started = true;
      }
      else {
          gameScreen.onShow();
      }      
  }

  @Override
  public void onStop() {
      // Requires onStart to have run first, since gameScreen is only created there.
      gameScreen.onHide();
  }
  /**
   * Only an exact, case-sensitive match of either text changes the type; null or any other text
   * gives 0.
   */
  public void readMoreGamesName()
  {
	  	String moreGamesName = getProperty("More-Games-Name");

		if(moreGamesName != null && moreGamesName.equals("GET MORE GAMES") )
		{
			moreGamesType = 2;
		}
		else if(moreGamesName != null && moreGamesName.equals("MORE GLU GAMES"))
		{
			moreGamesType = 1;
		}
		else
		{
			moreGamesType = 0;
		}
		
  }
  /**
   * Reads the locale setting and splits it into names. No setting gives en-GB alone; multi gives
   * the six short names in a fixed order; anything else is read as a comma-separated list whose
   * pieces are trimmed.
   */
  public Vector parseLocaleList() {
    Vector names = new Vector();
    String locale;
    locale = instance.getProperty("Glu-Locale");
    if (locale == null) {
      locale = instance.getProperty("Locale");
    }
    if (locale == null) {
      names.addElement("en-GB");
    }
    else if (locale.equals("multi")) {
      names.addElement("en");
      names.addElement("it");
      names.addElement("es");
      names.addElement("de");
      names.addElement("fr");
      names.addElement("ptbr");
    }
    else {
      int comma;
      // Trace of en-GB, fr: the first comma is at 5, so en-GB is added and the rest becomes the
      // text after it; that text has no comma, so fr is added after trimming and the loop ends
      // because comma is negative.
      do {
        comma = locale.indexOf(",");
        names.addElement(((comma < 0) ? locale.substring(0) : locale.substring(0, comma)).trim());
        if(comma > 0) {
          locale = locale.substring(comma + 1);
        }
      } while(comma > 0);
    }
    return names;
  }


  @Override
  public void setPaused(boolean paused) {
      // Requests state 3 from the screen whatever value paused has; like onStop, it needs the
      // screen created in onStart.
      gameScreen.requestState(3);
  }
}
