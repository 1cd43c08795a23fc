import java.awt.Color;
import java.awt.image.MemoryImageSource;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;

/**
 * Global Constants used throughout this application
 */
class MyConstants {
	/**
	 * The unit maps are static but filled only by the constructor, so they stay empty until a
	 * MyConstants is built; building another one puts the same entries again.
	 */
	static Hashtable<String, Integer> htUnitRounding = new Hashtable<String, Integer>(43);
	static Hashtable<String, String> htUnitNames = new Hashtable<String, String>(43);
	static Hashtable<String, Integer> htUnitCosts = new Hashtable<String, Integer>(43);
	static Hashtable<String, String> htUnitPowerTechnologies = new Hashtable<String, String>(43);
	static Hashtable<String, String> htUnitTechnologies = new Hashtable<String, String>(11);
	/**
	 * Holds both full names and abbreviations, each mapped to its position in the parallel unit
	 * arrays, e.g. "hb" and "heavybombers" both give 2.
	 */
	static Hashtable<String, Integer> htUnitIndex = new Hashtable<String, Integer>(67);
	static Hashtable<Integer, Integer> htLowLevelUnits = new Hashtable<Integer, Integer>(23);
	static String homeDir = System.getProperty("user.home") + System.getProperty("file.separator");
	static String fileName = homeDir + "units.txt";
	static String advancedOptionsFileName = homeDir + "advanced.cfg";
	static String logName = homeDir + "battles.log";
	static String licenseName = homeDir + "calculator.lic";
	static String publicName = homeDir + "public.der";
	static String versionNumber = "1/21/2011";
	static String tutorialComplete = "tutorialComplete";
	static String fleetOptimizerPrefix = "optimize:";
	static String fleetOptimizerDelimeter = ";";
	static String fleetOptimizerDelimeterUnitSeparator = ",";
	static String myCalculatorRegex = "MyCalculator.*";
	/**
	 * Set while the class initializes, before hasFunctionRun below is assigned, so getCheckInputs
	 * reads the file here.
	 */
	static boolean isCheckInputDisabled = getCheckInputs();
	/**
	 * Positions in unitNames and the parallel arrays; LAST_UNIT is deathstar, the last ship before
	 * the defenses at 20 to 29.
	 */
	final static int FIGHTERS = 0;
	final static int BOMBERS = 1;
	final static int HEAVY_BOMBERS = 2;
	final static int ION_BOMBERS = 3;
	final static int LEVIATHAN = 18;
	final static int LAST_UNIT = 19;
	static boolean hasFunctionRun = false;
	static String[] unitPowerPercentages = {"10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%", "All"};
	static String[] calcOptions = {"Calculate", "Wave", "Zero Fleet"};
	static String attackHelperText = "<Add attacking units from your Units page or a (pre) battle report>";
	static String defendHelperText = "<Add defensive units from your Units page or a (pre) battle report>";
	/**
	 * Matches a number after normalization, including the exponent form, e.g. "1.5e+03"; commas
	 * are allowed too.
	 */
	static String regexUnitNum  = "[0-9e+\\.,]+";
	static String shieldString = "shield\n";
	static String defensiveString = "defensive";
	static String defaultCalculatorText = "Attack Force\n"
		+ "Unit  Start Quant.   End Quant.  Power Armour   Shield\n"
		+ attackHelperText + "\n"
		+ "\n"
		+ "Defensive Force\n"
		+ "Unit  Start Quant.   End Quant.  Power Armour   Shield\n"
		+ defendHelperText + "\n"
		+ "\n"
	;
		
	/**
	 * Reverses the suffix expansion in the table below, e.g. "1.5e+03" back to "1.5k"; the same
	 * suffixes appear in both tables.
	 */
	static String[][] regexConvertBackToOriginalText = new String[][] {
		{"e\\+03", "k"}
		,{"e\\+06", "m"}
		,{"e\\+09", "g"}
		,{"e\\+12", "t"}
		,{"e\\+15", "p"}
		,{"e\\+21", "z"}
		,{"e\\+24", "y"}
	};
	
	/**
	 * True only when the advanced options file exists and has a line that is exactly
	 * "CheckInputs", since matches tests the whole line. A missing file gives false. A read error
	 * is printed and the value found so far is returned. Once hasFunctionRun is true, the cached
	 * field is returned instead.
	 */
	public static boolean getCheckInputs() {
		boolean checkInputs = false;
		if (!hasFunctionRun) {
			try {
				if (new File(advancedOptionsFileName).exists()) {
					BufferedReader inputStream = new BufferedReader(new FileReader(advancedOptionsFileName));
					String line;
					while ((line = inputStream.readLine()) != null) {
						if (line.matches("CheckInputs")) checkInputs = true;
					}
					inputStream.close();
				}
			} catch (Exception ex) {ex.printStackTrace();}
		} else {
			checkInputs = isCheckInputDisabled;
		}
		return checkInputs;
	}

	/**
	 * Each row is a pattern and its replacement for one line of pasted text, and rows rely on the
	 * output of earlier rows, so order matters. For example "ft1,200" loses its comma, is split by
	 * the name and number row into "ft 1200", and only then does "^ft " expand it to "fighters
	 * 1200". A charged value "5 / 10" becomes "5 10 (0)" and then "5 10 0" once the parentheses
	 * row runs. Printable ASCII from space to tilde, newline and tab are kept.
	 */
	static String[][] regexPatternsAndSubstitutions = new String[][] {
		 // __REGEX PATTERN__,  __REGEX REPLACEMENT__
		 //get rid of unicode and special characters
		 {"[^ -~\n \t]+", ""}
		//standardize white space
		,{"[ \t]+", " "}
		//get rid of everything before >
		,{"^.*>", ""}
		//leading white space
		,{"^[ \t]", ""}
		//trailing white space
		,{"[ \t]+$", ""}
		//drop maximum from name of charged defensive
		,{"^(barracks|laser *turrets|missile *turrets|plasma *turrets|ion *turrets|photon *turrets|disruptor *turrets|deflection *shields|planetary *shield|planetary *ring) ([0-9\\.e]+) [0-9\\.e]+$", "$1 $2"}
		//charged defensive and shield
		,{"([0-9\\.]+) / ([0-9\\.]+)$", "$1 $2 (0)"}
		//get rid of special characters
		,{"[()]", ""}
		//convert numbers
		,{",", ""}
		,{"([0-9\\.]+)k", "$1e+03"}
		,{"([0-9\\.]+)m", "$1e+06"}
		,{"([0-9\\.]+)g", "$1e+09"}
		,{"([0-9\\.]+)t", "$1e+12"}
		,{"([0-9\\.]+)p", "$1e+15"}
		,{"([0-9\\.]+)z", "$1e+21"}
		,{"([0-9\\.]+)y", "$1e+24"}

		//turn / into space
		,{" / ", " "}
		//convert all units
		,{"heavy bombers", "heavybombers"}
		,{"ion bombers", "ionbombers"}
		,{"ion frigate", "ionfrigate"}
		,{"scout ship", "scoutship"}
		,{"outpost ship", "outpostship"}
		,{"heavy cruiser", "heavycruiser"}
		,{"fleet carrier", "fleetcarrier"}
		,{"death star", "deathstar"}
		// defense with more than one word
		,{" turrets", "turrets"}
		,{" shield", "shield"}
		,{" ring", "ring"}
		//separate unit name from number
		,{"([a-z])([0-9])", "$1 $2"}
		//convert units abbreviations
		,{"^ft ", "fighters "}
		,{"^bo ", "bombers "}
		,{"^hb ", "heavybombers "}
		,{"^ib ", "ionbombers "}
		,{"^cv ", "corvette "}
		,{"^rc ", "recycler "}
		,{"^de ", "destroyer "}
		,{"^fr ", "frigate "}
		,{"^if ", "ionfrigate "}
		,{"^ss ", "scoutship "}
		,{"^os ", "outpostship "}
		,{"^cr ", "cruiser "}
		,{"^ca ", "carrier "}
		,{"^hc ", "heavycruiser "}
		,{"^bs ", "battleship "}
		,{"^fc ", "fleetcarrier "}
		,{"^dn ", "dreadnought "}
		,{"^ti ", "titan "}
		,{"^le ", "leviathan "}
		,{"^ds ", "deathstar "}
		,{"^ba ", "barracks "}
		,{"^lt ", "laserturrets "}
		,{"^mt ", "missileturrets "}
		,{"^plt ", "plasmaturrets "}
		,{"^it ", "ionturrets "}
		,{"^pht ", "photonturrets "}
		,{"^dt ", "disruptorturrets "}
		,{"^des ", "deflectionshields "}
		,{"^ps ", "planetaryshield "}
		,{"^pr ", "planetaryring "}
		
		//turn underscores into space
		,{"_+", " "}
	};
	
	/**
	 * Whole-string rules, anchored with ^ and $, for a lone unit name or abbreviation, e.g. "hb"
	 * becomes "heavybombers"; this table has no defense abbreviations.
	 */
	static String[][] regexPatternsAndSubstitutions2 = new String[][] {
		//convert all units
		 {"heavy bombers", "heavybombers"}
		,{"ion bombers", "ionbombers"}
		,{"ion frigate", "ionfrigate"}
		,{"scout ship", "scoutship"}
		,{"outpost ship", "outpostship"}
		,{"heavy cruiser", "heavycruiser"}
		,{"fleet carrier", "fleetcarrier"}
		,{"death star", "deathstar"}

		,{"^ft$", "fighters"}
		,{"^bo$", "bombers"}
		,{"^hb$", "heavybombers"}
		,{"^ib$", "ionbombers"}
		,{"^cv$", "corvette"}
		,{"^rc$", "recycler"}
		,{"^de$", "destroyer"}
		,{"^fr$", "frigate"}
		,{"^if$", "ionfrigate"}
		,{"^ss$", "scoutship"}
		,{"^os$", "outpostship"}
		,{"^cr$", "cruiser"}
		,{"^ca$", "carrier"}
		,{"^hc$", "heavycruiser"}
		,{"^bs$", "battleship"}
		,{"^fc$", "fleetcarrier"}
		,{"^dn$", "dreadnought"}
		,{"^ti$", "titan"}
		,{"^le$", "leviathan"}
		,{"^ds$", "deathstar"}
	};

	/**
	 * The unit tables below are parallel: index i in each refers to the same unit, so all must
	 * keep 30 entries in this order. Ships are 0 to 19, defenses 20 to 29.
	 */
	static String[] unitNames = new String[] {
		 "fighters"
		,"bombers"
		,"heavybombers"
		,"ionbombers"
		,"corvette"
		,"recycler"
		,"destroyer"
		,"frigate"
		,"ionfrigate"
		,"scoutship"
		,"outpostship"
		,"cruiser"
		,"carrier"
		,"heavycruiser"
		,"battleship"
		,"fleetcarrier"
		,"dreadnought"
		,"titan"
		,"leviathan"
		,"deathstar"
		,"barracks"
		,"laserturrets"
		,"missileturrets"
		,"plasmaturrets"
		,"ionturrets"
		,"photonturrets"
		,"disruptorturrets"
		,"deflectionshields"
		,"planetaryshield"
		,"planetaryring"
	};
	
	/**
	 * No abbreviation equals a full name, so both can share htUnitIndex without one overwriting
	 * the other.
	 */
	static String[] unitAbbreviations = new String[] {
		 "ft"
		,"bo"
		,"hb"
		,"ib"
		,"cv"
		,"rc"
		,"de"
		,"fr"
		,"if"
		,"ss"
		,"os"
		,"cr"
		,"ca"
		,"hc"
		,"bs"
		,"fc"
		,"dn"
		,"ti"
		,"le"
		,"ds"
		,"ba"
		,"lt"
		,"mt"
		,"plt"
		,"it"
		,"pht"
		,"dt"
		,"des"
		,"ps"
		,"pr"
	};
	
	static String[] unitTechnologies = new String[] {
		"armour"
		,"shielding"
		,"laser"
		,"missiles"
		,"plasma"
		,"ion"
		,"photon"
		,"disruptor"
	};
	
	/**
	 * Technology per unit, by the same index as unitNames; names repeat, e.g. corvette and
	 * recycler both use laser.
	 */
	static String[] unitPowerTechnologies = new String[] {
		 "laser"
		,"missiles"
		,"plasma"
		,"ion"
		,"laser"
		,"laser"
		,"plasma"
		,"missiles"
		,"ion"
		,"laser"
		,"laser"
		,"plasma"
		,"missiles"
		,"plasma"
		,"ion"
		,"ion"
		,"photon"
		,"disruptor"
		,"photon"
		,"disruptor"
		,"laser"
		,"laser"
		,"missiles"
		,"plasma"
		,"ion"
		,"photon"
		,"disruptor"
		,"ion"
		,"ion"
		,"photon"
	};
	
	/**
	 * Zero for fighters, bombers, heavy bombers, ion bombers and all defenses.
	 */
	static int[] unitVelocities = new int[] {
		 0		// fighters
		,0		// bombers
		,0		// heavy bombers
		,0		// ion bombers
		,8		// corvette
		,5		// reycler
		,5		// destroyer
		,5		// frigate
		,5		// ion frigate
		,12		// scout ship
		,3		// outpost ship
		,4		// cruiser
		,4		// carrier
		,3		// heavy cruiser
		,3		// battle ship
		,3		// fleet carrier
		,2		// dreadnought
		,1		// titan
		,1		// leviathan
		,1		// death star
		,0		// barracks
		,0		// laser turrets
		,0		// missile turrets
		,0		// plasma turrets
		,0		// ion turrets
		,0		// photon turrets
		,0		// disruptor turrets
		,0		// deflection shields
		,0		// planetary shield
		,0		// planetary ring
	};


	static int[] unitCosts = new int[] {
		 5		// fighters
		,10		// bombers
		,30		// heavy bombers
		,60		// ion bombers
		,20		// corvette
		,30		// reycler
		,40		// destroyer
		,80		// frigate
		,120	// ion frigate
		,40		// scout ship
		,100	// outpost ship
		,200	// cruiser
		,400	// carrier
		,500	// heavy cruiser
		,2000	// battle ship
		,2500	// fleet carrier
		,10000	// dreadnought
		,50000	// titan
		,200000	// leviathan
		,500000	// death star
		,5		// barracks
		,10		// laser turrets
		,20		// missile turrets
		,100	// plasma turrets
		,256	// ion turrets
		,1024	// photon turrets
		,4096	// disruptor turrets
		,4096	// deflection shields
		,25000	// planetary shield
		,50000	// planetary ring
	};

	static int[] unitBaseArmour = new int[] {
		 2		// fighters
		,2		// bombers
		,4		// heavy bombers
		,4		// ion bombers
		,4		// corvette
		,2		// reycler
		,8		// destroyer
		,12		// frigate
		,12		// ion frigate
		,2		// scout ship
		,4		// outpost ship
		,24		// cruiser
		,24		// carrier
		,48		// heavy cruiser
		,128	// battle ship
		,96		// fleet carrier
		,512	// dreadnought
		,2048	// titan
		,6600	// leviathan
		,13500	// death star
		,4		// barracks
		,8		// laser turrets
		,16		// missile turrets
		,24		// plasma turrets
		,32		// ion turrets
		,64		// photon turrets
		,256	// disruptor turrets
		,512	// deflection shields
		,2048	// planetary shield
		,1024	// planetary ring
	};
	
	static int[] unitBasePower = new int[] {
		 2		// fighters
		,4		// bombers
		,10		// heavy bombers
		,12		// ion bombers
		,4		// corvette
		,2		// reycler
		,8		// destroyer
		,12		// frigate
		,14		// ion frigate
		,1		// scout ship
		,2		// outpost ship
		,24		// cruiser
		,12		// carrier
		,48		// heavy cruiser
		,168	// battle ship
		,64		// fleet carrier
		,756	// dreadnought
		,3402	// titan
		,10000	// leviathan
		,25500	// death star
		,4		// barracks
		,8		// laser turrets
		,16		// missile turrets
		,24		// plasma turrets
		,32		// ion turrets
		,64		// photon turrets
		,256	// disruptor turrets
		,2		// deflection shields
		,4		// planetary shield
		,2048	// planetary ring
	};
	
	static int[] unitBaseShield = new int[] {
		 0		// fighters
		,0		// bombers
		,0		// heavy bombers
		,1		// ion bombers
		,0		// corvette
		,0		// reycler
		,0		// destroyer
		,0		// frigate
		,1		// ion frigate
		,0		// scout ship
		,0		// outpost ship
		,2		// cruiser
		,2		// carrier
		,4		// heavy cruiser
		,10		// battle ship
		,8		// fleet carrier
		,20		// dreadnought
		,30		// titan
		,40		// leviathan
		,60		// death star
		,0		// barracks
		,0		// laser turrets
		,0		// missile turrets
		,0		// plasma turrets
		,2		// ion turrets
		,6		// photon turrets
		,8		// disruptor turrets
		,16		// deflection shields
		,20		// planetary shield
		,12		// planetary ring
	};

	
	/**
	 * Each max is 5 times the base armour, e.g. fighters 2 to 10, deathstar 13500 to 67500.
	 */
	static int[] unitMaxArmour = new int[] {
		10		// fighters
		,10		// bombers
		,20		// heavy bombers
		,20		// ion bombers
		,20		// corvette
		,10		// reycler
		,40		// destroyer
		,60		// frigate
		,60		// ion frigate
		,10		// scout ship
		,20		// outpost ship
		,120	// cruiser
		,120	// carrier
		,240	// heavy cruiser
		,640	// battle ship
		,480	// fleet carrier
		,2560	// dreadnought
		,10240	// titan
		,33000	// leviathan
		,67500	// death star
		,20		// barracks
		,40		// laser turrets
		,80		// missile turrets
		,120	// plasma turrets
		,160	// ion turrets
		,320	// photon turrets
		,1280	// disruptor turrets
		,2560	// deflection shields
		,10240	// planetary shield
		,5120	// planetary ring
	};

	/**
	 * Each max is 12 times the base power, e.g. fighters 2 to 24, leviathan 10000 to 120000.
	 */
	static int[] unitMaxPower = new int[] {
		 24		// fighters
		,48		// bombers
		,120	// heavy bombers
		,144	// ion bombers
		,48		// corvette
		,24		// reycler
		,96		// destroyer
		,144	// frigate
		,168	// ion frigate
		,12		// scout ship
		,24		// outpost ship
		,288	// cruiser
		,144	// carrier
		,576	// heavy cruiser
		,2016	// battle ship
		,768	// fleet carrier
		,9072	// dreadnought
		,40824	// titan
		,120000	// leviathan
		,306000	// death star
		,48		// barracks
		,96		// laser turrets
		,192	// missile turrets
		,288	// plasma turrets
		,384	// ion turrets
		,768	// photon turrets
		,3072	// disruptor turrets
		,24		// deflection shields
		,48		// planetary shield
		,24576	// planetary ring
	};


	/**
	 * Each max is 3 times the base shield, e.g. ion bombers 1 to 3, deathstar 60 to 180.
	 */
	static int[] unitMaxShield = new int[] {
		 0		// fighters
		,0		// bombers
		,0		// heavy bombers
		,3		// ion bombers
		,0		// corvette
		,0		// reycler
		,0		// destroyer
		,0		// frigate
		,3		// ion frigate
		,0		// scout ship
		,0		// outpost ship
		,6		// cruiser
		,6		// carrier
		,12		// heavy cruiser
		,30		// battle ship
		,24		// fleet carrier
		,60		// dreadnought
		,90		// titan
		,120	// leviathan
		,180	// death star
		,0		// barracks
		,0		// laser turrets
		,0		// missile turrets
		,0		// plasma turrets
		,6		// ion turrets
		,18		// photon turrets
		,24		// disruptor turrets
		,48		// deflection shields
		,60		// planetary shield
		,36		// planetary ring
	};

	/**
	 * Fills the static maps from the arrays. Rounding is set by index: 0 for fighters to
	 * outpostship (0 to 10), 1 for cruiser to heavycruiser (11 to 13), and 2 for battleship
	 * onward, defenses included.
	 */
	public MyConstants() {		
		for (int i = 0; i < unitTechnologies.length; i++) {
			// Key and value are the same string, which doesTechnologyExist relies on.
			htUnitTechnologies.put(this.unitTechnologies[i], this.unitTechnologies[i]);
		}		

		int i;
		for (i = 0; i < 11; i++) {
			htUnitRounding.put(this.unitNames[i], new Integer(0));
			htUnitNames.put(this.unitNames[i], this.unitNames[i]);
			htUnitCosts.put(this.unitNames[i], new Integer(this.unitCosts[i]));
			htUnitPowerTechnologies.put(this.unitNames[i], this.unitPowerTechnologies[i]);
		}

		// i carries on from the loop above, so the three loops cover every index exactly once.
		for (; i < 14; i++) {
			htUnitRounding.put(this.unitNames[i], new Integer(1));
			htUnitNames.put(this.unitNames[i], this.unitNames[i]);
			htUnitCosts.put(this.unitNames[i], new Integer(this.unitCosts[i]));
			htUnitPowerTechnologies.put(this.unitNames[i], this.unitPowerTechnologies[i]);
		}

		for (; i < this.unitNames.length; i++) {
			htUnitRounding.put(this.unitNames[i], new Integer(2));
			htUnitNames.put(this.unitNames[i], this.unitNames[i]);
			htUnitCosts.put(this.unitNames[i], new Integer(this.unitCosts[i]));
			htUnitPowerTechnologies.put(this.unitNames[i], this.unitPowerTechnologies[i]);
		}

		// Allow name or abbreviation to give index
		for (int j = 0; j < this.unitNames.length; j++) {
			htUnitIndex.put(this.unitNames[j], new Integer(j));
			htUnitIndex.put(this.unitAbbreviations[j], new Integer(j));
		}

		// Mark fighters as a low level unit
		htLowLevelUnits.put(new Integer(MyConstants.FIGHTERS), new Integer(MyConstants.FIGHTERS));
	}
	
	/**
	 * Builds a 16 by 16 opaque icon, row-major with pixel index column + row*w. It has a red fill,
	 * black rows 0, 1, 5, 6, 14 and 15, black columns 0, 1, 14 and 15, and a white stripe in rows
	 * 2 to 4, columns 2 to 13.
	 */
	MemoryImageSource createCalcIconRed() {
		int[] pixels;
		final int fillColour = Color.red.getRGB();
		int w = 16;
		int h = 16;
		pixels = new int[w * h];

		//fill with colour
		for (int i = 0; i < w * h; i++)
			pixels[i] = 0xFF000000 | fillColour;

		//black border
		for (int i = 0; i < w; i++) {
			pixels[i + (h-2)*w] = 0xFF000000;
			pixels[i + (h-1)*w] = 0xFF000000;
			pixels[i + 1*w] = 0xFF000000;
			pixels[i + 6*w] = 0xFF000000;
			pixels[i + 5*w] = 0xFF000000;
			pixels[i] = 0xFF000000;
		}
		
		//white stripe
		for (int i = 2; i < w - 2; i++) {
			pixels[i + 4*w] = 0xFFFFFFFF;
			pixels[i + 3*w] = 0xFFFFFFFF;
			pixels[i + 2*w] = 0xFFFFFFFF;
		}
		
		//black border
		for (int i = 0; i < h*w; i+=w) {
			pixels[i + w - 2] = 0xFF000000;
			pixels[i + w - 1] = 0xFF000000;
			pixels[i + 1] = 0xFF000000;
			pixels[i + 0] = 0xFF000000;
		}

		return new java.awt.image.MemoryImageSource(w, h, pixels, 0, w);
	}
	
	/**
	 * Same layout as the red icon in dark green, plus a black 4 by 4 box in columns 6 to 9, rows 9
	 * to 12.
	 */
	MemoryImageSource createCalcIconGreen() {
		int[] pixels;
		final int fillColour = Color.green.darker().getRGB();
		int w = 16;
		int h = 16;
		pixels = new int[w * h];

		//fill with colour
		for (int i = 0; i < w * h; i++)
			pixels[i] = 0xFF000000 | fillColour;

		//black border
		for (int i = 0; i < w; i++) {
			pixels[i + (h-2)*w] = 0xFF000000;
			pixels[i + (h-1)*w] = 0xFF000000;
			pixels[i + 1*w] = 0xFF000000;
			pixels[i + 6*w] = 0xFF000000;
			pixels[i + 5*w] = 0xFF000000;
			pixels[i] = 0xFF000000;
		}
		
		//white stripe
		for (int i = 2; i < w - 2; i++) {
			pixels[i + 4*w] = 0xFFFFFFFF;
			pixels[i + 3*w] = 0xFFFFFFFF;
			pixels[i + 2*w] = 0xFFFFFFFF;
		}
		
		//black border
		for (int i = 0; i < h*w; i+=w) {
			pixels[i + w - 2] = 0xFF000000;
			pixels[i + w - 1] = 0xFF000000;
			pixels[i + 1] = 0xFF000000;
			pixels[i + 0] = 0xFF000000;
		}
		
		// black box in the lower middle
		for (int i = 6; i < 10; i++) {
			pixels[i + 12*w] = 0xFF000000;
			pixels[i + 11*w] = 0xFF000000;
			pixels[i + 10*w] = 0xFF000000;
			pixels[i +  9*w] = 0xFF000000;
		}

		return new java.awt.image.MemoryImageSource(w, h, pixels, 0, w);
	}
	
	/**
	 * Same layout in light blue, plus two black 3 by 3 boxes in columns 3 to 5 and 10 to 12, rows
	 * 9 to 11.
	 */
	MemoryImageSource createCalcIconBlue() {
		int[] pixels;
		final int fillColour = new Color(0, 162, 232).getRGB();
		int w = 16;
		int h = 16;
		pixels = new int[w * h];

		//fill with colour
		for (int i = 0; i < w * h; i++)
			pixels[i] = 0xFF000000 | fillColour;

		//black border
		for (int i = 0; i < w; i++) {
			pixels[i + (h-2)*w] = 0xFF000000;
			pixels[i + (h-1)*w] = 0xFF000000;
			pixels[i + 1*w] = 0xFF000000;
			pixels[i + 6*w] = 0xFF000000;
			pixels[i + 5*w] = 0xFF000000;
			pixels[i] = 0xFF000000;
		}
		
		//white stripe
		for (int i = 2; i < w - 2; i++) {
			pixels[i + 4*w] = 0xFFFFFFFF;
			pixels[i + 3*w] = 0xFFFFFFFF;
			pixels[i + 2*w] = 0xFFFFFFFF;
		}
		
		//black border
		for (int i = 0; i < h*w; i+=w) {
			pixels[i + w - 2] = 0xFF000000;
			pixels[i + w - 1] = 0xFF000000;
			pixels[i + 1] = 0xFF000000;
			pixels[i + 0] = 0xFF000000;
		}
		
		// two black boxes, left and right
		for (int i = 3, j = 10; i < 6; i++, j++) {
			pixels[j + 11*w] = 0xFF000000;
			pixels[j + 10*w] = 0xFF000000;
			pixels[j +  9*w] = 0xFF000000;
			pixels[i + 11*w] = 0xFF000000;
			pixels[i + 10*w] = 0xFF000000;
			pixels[i +  9*w] = 0xFF000000;
		}

		return new java.awt.image.MemoryImageSource(w, h, pixels, 0, w);
	}
	
	public Integer getUnitRounding(String name) {
		return htUnitRounding.get(name);
	}
	
	public Integer getUnitCost(String name) {
		return htUnitCosts.get(name);
	}
	
	/**
	 * Hashtable.contains checks values, not keys; this works because each value equals its key.
	 */
	public boolean doesUnitExist(String name) {
		return htUnitNames.contains(name);
	}
	
	/**
	 * Same value lookup as doesUnitExist.
	 */
	public boolean doesTechnologyExist(String name) {
		return htUnitTechnologies.contains(name);
	}
	
}
