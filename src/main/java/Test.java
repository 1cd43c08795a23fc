/*
 * Turns pasted battle-report text and a separate alias file into fleet and unit objects, and reads
 * and rewrites an advanced-options file. Input lines are first lower-cased and rewritten by the
 * regex tables in myConstants. parseAttacker and parseDefender then walk the "attack force" and
 * "defensive force" sections and hand each line to parseInputLine. Drop lines go through the
 * custom, share and multi drop parsers, which split on colons and load the named alias fleet
 * through parseAlias. The underscore fields are copied into each drop-details object, and
 * myConstants is created in the static initializer so every static method can read it directly.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;

public class Test
{
	/**
	 * Shared lookup tables (unit names and abbreviations, regex tables, file names) read by nearly
	 * every method; getMyConstants creates it on first use.
	 */
	static MyConstants myConstants = null;
	static Vector<String> vecAcceptableUnits = new Vector<String>(11);
	/**
	 * Together with the four fields below, these values are passed unchanged into every
	 * MyCustomDropDetails built by parseCustomDropLine and parseShareDropLine.
	 */
	static int _commandCenters = 0;
	static int _tacticalCommanderLevel = 0;
	static int _defenseCommanderLevel = 0;
	static boolean _lowLevel = false;
	static boolean _applyDefensesToAttacker = false;
	/**
	 * Also passed to drop details; parseBattleFromFile passes the literal 0.85 to MyAstroBattle
	 * rather than reading this field.
	 */
	static double _factor = 0.85;
	/**
	 * Gates all three log overloads; when false they print nothing.
	 */
	static boolean debug = false;
	/**
	 * Only main, recurseDirectories and parseBattleFromFile check this before printing a stack
	 * trace; the options-file readers print theirs regardless.
	 */
	static boolean enableStackTrace = false;
	static boolean gatherStats = false;
	/**
	 * Matches a line whose first non-blank word begins with "level" or "lvl" in any case, such as
	 * "  Lvl 12"; the attacker, defender and alias parsers then take the level from the digits on
	 * that line.
	 */
	static String levelRegex = "^[ \t]*([lL][eE][vV][eE][lL]|[lL][vV][lL]).*";
	
	static 
	{
		// Runs when the class loads, so myConstants is non-null before any static method reads the
		// field directly.
		myConstants = getMyConstants();
	}
	
	/**
	 * Lazy creation: the first call builds the instance and later calls return the same one.
	 */
	public static MyConstants getMyConstants() 
	{
		if(myConstants == null)
		{
			myConstants = new MyConstants();
		}
		return myConstants;
	}

	
	public static void main(String[] args) 
	{
		// Each element is one selection group already split into its parts, so the loop prints
		// each group's parts on separate lines with "----" between groups.
		Vector fighterVector = getUnitFleetOptimizerSelections("fighters");
		System.out.println("---fighters---");
		for(int i=0, len=fighterVector.size(); i<len; i++)
		{
			String[] str = (String[])fighterVector.get(i);
			System.out.println("----");
			for(int j=0; j<str.length; j++)
			{
				System.out.println(str[j]);
			}
		}
		Vector bomberVector = getUnitFleetOptimizerSelections("bombers");
		System.out.println("---bombers---");
		for(int i=0, len=bomberVector.size(); i<len; i++)
		{
			String[] str = (String[])bomberVector.get(i);
			System.out.println("----");
			for(int j=0; j<str.length; j++)
			{
				System.out.println(str[j]);
			}
		}
		
		System.exit(0);
		
		getCustomRightClickMenuActions();
		
		for(int i=0; i<myConstants.unitNames.length;i++)
		{
			vecAcceptableUnits.add(myConstants.unitNames[i]);
		}
		
		String[] string = 
		{
				"Attack Force",
				"Unit  Start Quant.   End Quant.  Power Armour   Shield",
				"ft 1000000k",
				"Defensive Force",
				"Unit  Start Quant.   End Quant.  Power Armour   Shield",
				"ooga booga <kahar>     fighters 350000 104 10 10 0",
				"ooga booga <kahar>     outpostship 350000 104 10 10 0",
				"Barracks 0  5  Laser 9 / 10",
				"Planetary Ring 145   50000 Photon   3788.8 / 2560 (25.2)",
				"Bombers  227   10 2270     Missiles 8.8 / 5",
				"Heavy Bombers  2719  30 81570    Plasma   20.5 / 10",
				"Ion Bombers 0  60 0     Ion   21 / 10 (2.1)",
				"Corvette 13 20 260   16.8  Laser 9 / 10",
				"Recycler 32490 30 974700   10.5  Laser 4.5 / 5",
				"Destroyer   0  40 0  10.5  Plasma   16.4 / 20",
				"Frigate  0  80 0  10.5  Missiles 26.4 / 30",
				"Ion Frigate 1  120   120   10.5  Ion   24.5 / 30 (2.1)",
				"Scout Ship  3  40 120   25.2  Laser 2.25 / 5",
				"Leviathan   1",
				
				//----
				"Barracks14.99 / 15",
				"Laser Turrets 14.2 / 15",
				"  Ion Turrets",
				"\tDisruptor Turrets",
				"Deflection Shields",
				"Planetary Shield",
				"Planetary Ring",
				
				//----
				"  2 / 15",
				"      1 / 10",
				"3 / 5",
				"4 / 10",
				"5 / 30",
				

		};

		
		
		
		try
		{
			for(int i=0; i<myConstants.unitNames.length; i++)
			{
				@SuppressWarnings({"rawtypes" })
				Vector temp = new Vector(19);
				vecCumulative.add(temp);
				
				
			}
			
			recurseDirectories(new File("morfraenaetestlogs\\AE test cases\\AE test cases"));
			printDifferences();
			System.out.println("sum: " + sum);
			System.out.println("count: " + count);
			System.out.println("average: " + sum/count);
		}
		catch(Exception exc)
		{
			if(enableStackTrace)
				exc.printStackTrace();
		}
		System.gc();
	}
	
	
	/**
	 * Prints each unit name whose difference list is non-empty, followed by its strings indented
	 * by a tab; vecCumulative must already hold one inner vector per unit-name index, or get(i)
	 * throws.
	 */
	public static void printDifferences()
	{
		for(int i=0; i<myConstants.unitNames.length; i++)
		{
			Vector vector = vecCumulative.get(i);
			int max = vector.size();
			if(max > 0)
			{
				System.out.println(myConstants.unitNames[i]);

				for(int j=0; j<max; j++)
				{
					String str = (String)vector.get(j);
					System.out.println("	" + str);
				}
			}
			
		}
		
	}
	
	static double sum = 0;
	/**
	 * Incremented once for each battle that recurseDirectories simulates.
	 */
	static int count = 0;
	/**
	 * Indexed in step with myConstants.unitNames; each inner vector is handed to
	 * MyAstroBattle.addDifferencesToVector after every simulated battle.
	 */
	static Vector<Vector<String>> vecCumulative = new Vector<Vector<String>>(31);
	/**
	 * Depth-first walk: a directory recurses, and a file is parsed into battles, each run once
	 * with all flags false and a throwaway JLabel before its differences are gathered. The try
	 * block wraps a single directory level, so an exception skips the remaining entries of that
	 * directory only; a caller one level up goes on with its own entries.
	 */
	public static void recurseDirectories(File file)
	{
		try
		{
			// listFiles returns null when the path is not a readable directory; the resulting
			// exception is caught below and the level is skipped.
			File[] fileArray = file.listFiles();
			
			for(int i=0; i<fileArray.length; i++)
			{
				if(fileArray[i].isDirectory())
				{
					recurseDirectories(fileArray[i]);
				}
				else
				{
					
					String path = fileArray[i].getAbsolutePath();
					Vector<MyAstroBattle> vec = parseBattleFromFile(path);
					MyAstroBattle battle = null;
					
					System.out.println(fileArray[i].getAbsolutePath());
					
					for(int j=0; j<vec.size(); j++)
					{
						battle = vec.get(j);
						battle.performSingleBattle(false, false, false, false, new JLabel());
						battle.addDifferencesToVector(vecCumulative);
						count++;
					}		
				}
			}
		}
		catch(Exception exc)
		{
			if(enableStackTrace)
				exc.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole file, normalizes every line, cuts the lines into per-battle blocks, then
	 * builds one MyAstroBattle per block from its attacker and defender sections. A block that
	 * throws while parsing is dropped, and the battles already built are still returned.
	 */
	@SuppressWarnings("unchecked")
	public static Vector<MyAstroBattle> parseBattleFromFile(String fileName)
	{
		Vector<MyAstroBattle> vecBattles = new Vector<MyAstroBattle>(19);
		
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(fileName));
			Vector<String> inputLinesFromFile = new Vector<String>(101);			
			Vector vec = new Vector(101);
			Vector<String> itemForVec = null;
			String battleReportRegex = ".*(battle report|combat).*";
			String attackForceRegex = ".*attack force.*";
			String text = null;
			MyAstroBattle battle = null;
			int attackForceCount = 0;
			MyAstroFleet attacker = null;
			MyAstroFleet defender = null;
			
			//Organize all input lines into a vector
			while((text = br.readLine()) != null)
			{
				// Lower-cases and rewrites each line, which is why every section regex in this
				// method is written in lower case.
				text = normalizeLine(text);
				inputLinesFromFile.add(text);
			}
			br.close();
			
			
			for(int i=0; i<inputLinesFromFile.size(); i++)
			{
				// Reset for each outer line, so the count of "attack force" lines is relative to
				// the report header that starts the scan.
				attackForceCount = 0;	
				text = inputLinesFromFile.get(i);
				itemForVec = new Vector<String>(37);
				
				//parse only what is needed from the battle report, the rest is ignored
				if(text.matches(battleReportRegex))
				{
					// From a report header, look ahead for the second "attack force" line; the
					// block starts there, so the first attack section after the header is never
					// collected.
					for(int j=i; j<inputLinesFromFile.size(); j++)
					{
						if(inputLinesFromFile.get(j).matches(attackForceRegex))
						{
							attackForceCount++;
						}
						if(attackForceCount == 2)
						{
								// A block that runs to the end of the file ends the scan.
								i = inputLinesFromFile.size() - 1;
								// Counting starts again at line j, so that line is counted a third
								// time and kept in the block. The next "attack force" line reaches
								// four and ends the block, as does the next report header.
								for(int k=j; k<inputLinesFromFile.size(); k++)
								{
									text = inputLinesFromFile.get(k);
									
									if(text.matches(attackForceRegex))
									{
										attackForceCount++;
									}
									if(text.matches(battleReportRegex) 
											|| text.matches(attackForceRegex)
													&& attackForceCount == 4)
									{
										// Setting i to k - 1 lets the outer loop's i++ land on the
										// line that ended the block, so that line starts the next
										// block.
										i = k - 1;
										break;
									}
									else
									{
										itemForVec.add(text);
									}
								}			
								// Also reached when the inner scan runs to the end of the file, so
								// a final block without a closing line is still kept.
								vec.add(itemForVec);
								break;
						}
					}
				}
				else if(text.matches(attackForceRegex))
				{
					int j=i;
					
					if(j < inputLinesFromFile.size())
					{
						itemForVec.add(inputLinesFromFile.get(j));
						j++;
						
						for(int k=j; k<inputLinesFromFile.size(); k++)
						{
							text = inputLinesFromFile.get(k);
							if(text.matches(attackForceRegex) || text.matches(battleReportRegex))
							{
								// Backs up one line so the outer loop revisits the boundary line
								// as the start of its own block.
								i = k - 1;
								break;
							}
							else
							{
								itemForVec.add(text);
							}
						}
						vec.add(itemForVec);
					}			
				}
			}
			
			
			String[] arrayStr = null;
			attackForceCount = 0;
			
			for(int i=0; i<vec.size(); i++)
			{
				itemForVec = (Vector<String>)vec.get(i);
				arrayStr = new String[itemForVec.size()];
				
				for(int j=0; j<itemForVec.size(); j++)
				{
					arrayStr[j] = itemForVec.get(j);
				}
			
				// A block that fails to parse is skipped, and the file's other battles are kept.
				try
				{
				// With no cached fleets, parseInputLine rejects unit lines that carry only a
				// quantity, and fromCustomDrop false makes an attacker with no units and no drop
				// line throw, so the block is skipped.
				attacker = parseAttacker(arrayStr, null, null, false);
				defender = parseDefender(arrayStr, null, null);
				
				battle = new MyAstroBattle(attacker, attacker, defender, defender, 0.85, 0, 0, 0, false, false);
				vecBattles.add(battle);
				}
				catch(Exception exc)
				{
					if(enableStackTrace)
						exc.printStackTrace();
				}
			}
			
		}
		catch(Exception exc)
		{
			if(enableStackTrace)
				exc.printStackTrace();
		}
		
		// Empty when the file cannot be read, because the outer catch swallows the exception.
		return vecBattles;
	}
	
	/**
	 * Collects share-drop lines from attack sections. A section ends at a "defensive force" or
	 * "player" line. When no player line is seen, scanning stops after that first section;
	 * otherwise later attack sections are searched as well. The inner loop needs one of those
	 * closing lines, or it indexes past the array. The section patterns are lower case, so the
	 * lines are expected to be normalized already.
	 */
	public static Vector<MyCustomDropDetails> parseShareDrop(String[] lines) throws MyAstroException, FileNotFoundException, IOException
	{	
		String attackForceRegex = ".*attack force.*";
		String defensiveForceRegex = ".*defensive force.*";
		// Anchored and dot-wildcarded, so "share drop", "share-drop", "s-d" and "sd" all start a
		// share-drop line.
		String shareDropRegex = "^(share.drop|s.d|sd).*";
		String playerRegex = ".*player.*";
		Vector<MyCustomDropDetails> vec = new Vector<MyCustomDropDetails>(13);
		MyCustomDropDetails details = null;
		boolean found = false;
		
		for(int i=0; i< lines.length; i++)
		{
			if(lines[i].matches(attackForceRegex))
			{
				i++;
				
				while(true)
				{	
					if(lines[i].matches(defensiveForceRegex))
					{
						break;
					}
					else if(lines[i].matches(playerRegex))
					{
						found = true;
						break;
					}
					if(lines[i].matches(shareDropRegex))
					{
						details = parseShareDropLine( lines[i]);
						vec.add(details);
					}
					
					i++;
				}
				
				if(!found)
				{
					i = lines.length;
				}
			}
		}
		
		// With no share-drop line at all, the vector is empty and get(0) throws
		// ArrayIndexOutOfBoundsException.
		MyCustomDropDetails first = vec.get(0);
		boolean shareDropCompatible = true;
		
		for(int i=1; i<vec.size(); i++)
		{
			// The non-short-circuit & still calls areListsEqual on every element; the result
			// becomes false as soon as any one differs from the first.
			shareDropCompatible = shareDropCompatible & 
				first.areListsEqual(vec.get(i));
		}
		
		if(!shareDropCompatible)
		{
			throw new MyShareDropException("The unit lists or shield values for the share.drop values " +
					"are different.  Please make sure all of the unit lists or shield values are the same.");
		}

		return vec;
	}
	
	/**
	 * Same section scan as parseShareDrop, but each custom-drop line is parsed with the full input
	 * so the attacker's own lines can adjust its stats; there is no consistency check, and the
	 * result may be empty.
	 */
	public static Vector<MyCustomDropDetails> parseCustomDrop(String[] lines) throws Exception
	{	
		String attackForceRegex = ".*attack force.*";
		String defensiveForceRegex = ".*defensive force.*";
		String customDropRegex = "^(custom.drop|c.d|cd).*";
		String playerRegex = ".*player.*";
		
		Vector<MyCustomDropDetails> childVec = new Vector<MyCustomDropDetails>(13);
		boolean found = false;
		
		for(int i=0; i< lines.length; i++)
		{
			if(lines[i].matches(attackForceRegex))
			{
				i++;
				
				while(true)
				{	
					if(lines[i].matches(defensiveForceRegex))
					{
						break;
					}
					else if(lines[i].matches(playerRegex))
					{
						found = true;
						break;
					}
					if(lines[i].matches(customDropRegex))
					{
						childVec.add(parseCustomDropLine(lines[i], lines));
					}
					
					i++;
				}
				
				if(!found)
				{
					i = lines.length;
				}
			}
		}
		
		return childVec;
	}
	
	/**
	 * Same section scan again, turning each multi-drop line into one unit taken from its alias
	 * fleet; the result may be empty.
	 */
	public static Vector<MyAstroUnit> parseMultiDrop(String[] lines) throws Exception
	{	
		String attackForceRegex = ".*attack force.*";
		String defensiveForceRegex = ".*defensive force.*";
		String multiDropRegex = "^(multi.drop|m.d|md).*";
		String playerRegex = ".*player.*";
		
		MyAstroUnit unit = null;
		Vector<MyAstroUnit> childVec = new Vector<MyAstroUnit>(13);
		boolean found = false;
		
		for(int i=0; i< lines.length; i++)
		{
			if(lines[i].matches(attackForceRegex))
			{
				i++;
				
				while(true)
				{	
					if(lines[i].matches(defensiveForceRegex))
					{
						break;
					}
					else if(lines[i].matches(playerRegex))
					{
						found = true;
						break;
					}
					if(lines[i].matches(multiDropRegex))
					{
						unit = parseMultiDropLine(lines[i]);
						childVec.add(unit);
					}
					
					i++;
				}
				
				if(!found)
				{
					i = lines.length;
				}
			}
		}
		
		return childVec;
	}
	
	/**
	 * Expects exactly four colon-separated parts: a keyword, the alias name, the unit and the
	 * quantity. With any other count, drop stays null and setOriginalLine throws
	 * NullPointerException.
	 */
	public static MyAstroUnit parseMultiDropLine(String line) throws Exception
	{
		String[] subArrayLine = null;
		int expectedDropLineSize = 4;
		String alias = "";
		MyAstroUnit drop = null;
		MyAstroFleet subFleet = null;
		
		subArrayLine = line.split(":");
		if(subArrayLine.length == expectedDropLineSize)
		{
			alias = subArrayLine[1];
			String md = subArrayLine[2];
			
			subFleet = parseAlias(alias);
			
			// Only a unit field equal to the whole j-th abbreviation becomes the j-th unit name,
			// because of the ^ and $ anchors; a partial match is left alone. The abbreviations are
			// used as regexes, not quoted.
			for(int j=0; j<myConstants.unitNames.length; j++)
			{
				md = md.replaceAll(
						"^" + myConstants.unitAbbreviations[j] + "$",
						myConstants.unitNames[j]);
			}
			
			drop = subFleet.getMyAstroUnit(md);
			String text = subArrayLine[3];
			
			// A non-numeric quantity leaves the unit with the quantities it had in the alias
			// fleet.
			if(text.matches(myConstants.regexUnitNum))
			{
				subArrayLine[3] = text;
				Double quantity = new Double(subArrayLine[3]);
			
				drop.setCurrentQuantityOfUnit(quantity);
				drop.setStartQuantityOfUnit(quantity);
			}
		}
		
		// The stored original line is the input after the pattern and replacement pairs of
		// regexConvertBackToOriginalText, applied in table order.
		for(int i=0; i<myConstants.regexConvertBackToOriginalText.length; i++)
		{
			line = line.replaceAll(
					myConstants.regexConvertBackToOriginalText[i][0],
					myConstants.regexConvertBackToOriginalText[i][1]);
		}
		
		drop.setOriginalLine(line);
		drop.setAliasName(alias);
		
		return drop;
	}
	
	/**
	 * Same four-part colon layout as a multi drop. The alias fleet becomes the cache for parsing
	 * the attacker section, so attacker lines with just a quantity take alias stats. The
	 * attacker's technologies are then applied before the stats are chosen.
	 */
	public static MyCustomDropDetails parseCustomDropLine(String line, String[] inputLines) throws Exception
	{
		String[] subArrayLine = null;
		int expectedDropLineSize = 4;
		String text = null;
		String md = "";
		MyCustomDropDetails details = null;
		
		subArrayLine = line.split(":");
		if(subArrayLine.length == expectedDropLineSize)
		{
			String alias = subArrayLine[1];
			md = subArrayLine[2];
			
			MyAstroFleet subFleet = parseAlias(alias);
			MyAstroFleet attackerFleet = parseAttacker(inputLines, subFleet, subFleet, true);			
			
			// fillNullUnits runs before applyTechnology, so applyTechnology also covers units the
			// attacker section never listed, and getMyAstroUnit(md) below can return one of those.
			attackerFleet.fillNullUnits();
			attackerFleet.applyTechnology();
			
			for(int j=0; j<myConstants.unitNames.length; j++)
			{
				md = md.replaceAll(
						"^" + myConstants.unitAbbreviations[j] + "$",
						myConstants.unitNames[j]);
			}
			
			//specific case - in a custom drop, if the user explicitly states
			//a certain weapons/armour/shield technology,
			//the adjusted unit statistics of the attacker fleet are used
			//instead of the base values of the alias
			Integer armour = attackerFleet.getTechnology("armour");
			Integer shield = attackerFleet.getTechnology("shielding");
			Integer weapons = null;	
			double finalArmour = 0;
			double finalShield = 0;
			double finalPower = 0;
			
			// The expanded unit name is the key here, so the abbreviation loop above must run
			// first, or the lookup misses and no weapon technology is found.
			weapons = attackerFleet.getTechnology(myConstants.htUnitPowerTechnologies.get(md));
			
			// For each of armour, shield and power: if the attacker section named that technology,
			// the adjusted attacker value wins; otherwise the alias base value is kept. The three
			// are written back into the alias fleet's unit by setUnit.
			if(armour != null)
			{
				finalArmour = attackerFleet.getMyAstroUnit(md).getArmour();
			}
			else
			{
				finalArmour = subFleet.getMyAstroUnit(md).getArmour();
			}
			
			if(shield != null)
			{
				finalShield = attackerFleet.getMyAstroUnit(md).getShield();
			}
			else
			{
				finalShield = subFleet.getMyAstroUnit(md).getShield();
			}
			
			if(weapons != null)
			{
				finalPower = attackerFleet.getMyAstroUnit(md).getPower();
			}
			else
			{
				finalPower = subFleet.getMyAstroUnit(md).getPower();
			}
			
			subFleet.setUnit(md, finalPower, finalArmour, finalShield);			
			MyAstroUnit drop = subFleet.getMyAstroUnit(md);
						
			text = subArrayLine[3];
			
			if(text.matches(myConstants.regexUnitNum))
			{
				subArrayLine[3] = text;
				Double quantity = new Double(subArrayLine[3]);
				details = new MyCustomDropDetails(alias, md, drop, quantity, 
						_factor,
						_commandCenters,
						_tacticalCommanderLevel,
						_defenseCommanderLevel,
						_lowLevel,
						_applyDefensesToAttacker);
			}
			else
			{
				// Collapsing runs of blanks first means at most one leading blank remains for the
				// next step to remove. For example, "  10\t 20 " becomes " 10 20 ", then "10 20 ",
				// then "10 20", which splits into ["10", "20"].
				subArrayLine[3] = subArrayLine[3].replaceAll("[ \t]+", " ");
				subArrayLine[3] = subArrayLine[3].replaceAll("^[ \t]", "");
				subArrayLine[3] = subArrayLine[3].replaceAll("[ \t]+$", "");
				String[] quantityArray = subArrayLine[3].split(" ");
				
				// Each word of a multi-value quantity field gets the same whole-word abbreviation
				// expansion as the unit field.
				for(int j=0; j<myConstants.unitNames.length; j++)
				{
					for(int i=0; i<quantityArray.length; i++)
					{
						quantityArray[i] = quantityArray[i].replaceAll(
								"^" + myConstants.unitAbbreviations[j] + "$",
								myConstants.unitNames[j]);
						log(quantityArray[i]);
					}
				}				
				details = new MyCustomDropDetails(alias, md, drop, quantityArray, 
						_factor,
						_commandCenters,
						_tacticalCommanderLevel,
						_defenseCommanderLevel,
						_lowLevel,
						_applyDefensesToAttacker);
			}
		}
		
		// If the line does not split into exactly four parts, details is still null here and this
		// call throws NullPointerException.
		details.setOriginalLine(line);
		return details;
	}
	
	/**
	 * Like parseCustomDropLine, but no attacker section is read, so the dropped unit keeps the
	 * alias fleet's stats unchanged.
	 */
	public static MyCustomDropDetails parseShareDropLine(String line) throws MyAstroException, FileNotFoundException, IOException
	{
		String[] subArrayLine = null;
		int expectedDropLineSize = 4;
		String text = null;
		String md = "";
		MyCustomDropDetails details = null;
		String alias = "";
		
		subArrayLine = line.split(":");
		if(subArrayLine.length == expectedDropLineSize)
		{
			alias = subArrayLine[1];
			md = subArrayLine[2];
			
			MyAstroFleet subFleet = parseAlias(alias);
			
			for(int j=0; j<myConstants.unitNames.length; j++)
			{
				md = md.replaceAll(
						"^" + myConstants.unitAbbreviations[j] + "$",
						myConstants.unitNames[j]);
			}

			MyAstroUnit drop = subFleet.getMyAstroUnit(md);
						
			text = subArrayLine[3];
			
			if(text.matches(myConstants.regexUnitNum))
			{
				subArrayLine[3] = text;
				Double quantity = new Double(subArrayLine[3]);
				details = new MyCustomDropDetails(alias, md, drop, quantity, 
						_factor,
						_commandCenters,
						_tacticalCommanderLevel,
						_defenseCommanderLevel,
						_lowLevel,
						_applyDefensesToAttacker);
			}
			else
			{
				//not a single unit
				subArrayLine[3] = subArrayLine[3].replaceAll("[ \t]+", " ");
				subArrayLine[3] = subArrayLine[3].replaceAll("^[ \t]", "");
				subArrayLine[3] = subArrayLine[3].replaceAll("[ \t]+$", "");
				String[] quantityArray = subArrayLine[3].split(" ");
				
				for(int j=0; j<myConstants.unitNames.length; j++)
				{
					for(int i=0; i<quantityArray.length; i++)
					{
						quantityArray[i] = quantityArray[i].replaceAll(
								"^" + myConstants.unitAbbreviations[j] + "$",
								myConstants.unitNames[j]);
						log(quantityArray[i]);
					}
				}				
				details = new MyCustomDropDetails(alias, md, drop, quantityArray, 
						_factor,
						_commandCenters,
						_tacticalCommanderLevel,
						_defenseCommanderLevel,
						_lowLevel,
						_applyDefensesToAttacker);
			}
		}
		
		details.setOriginalLine(line);
		return details;
	}
	
	/**
	 * Every line that parseInputLine accepts becomes a unit; single-quantity lines take their
	 * stats from the cached fleet. Rejected lines are gathered into the error text thrown when no
	 * unit results. parseInputLine runs up to three times per line, and the unit added is the one
	 * from the last call.
	 */
	public static MyAstroFleet parseExtrapolationFleet(String[] lines, MyAstroFleet cachedExtrapolationFleet) throws MyAstroException
	{
		MyAstroFleet extrapolationFleet = new MyAstroFleet("Attack Force");
		String excessLines = "";
		
		for(int i=0; i< lines.length; i++)
		{
			log(parseInputLine(lines[i], cachedExtrapolationFleet));
			if(parseInputLine(lines[i], cachedExtrapolationFleet) != null)
			{
				extrapolationFleet.addMyAstroUnit(parseInputLine(lines[i], cachedExtrapolationFleet), null);
			}
			else
			{
				excessLines = excessLines + lines[i] + "\n";
			}
		}
		
		if(extrapolationFleet.isEmpty())
		{
			throw new MyParseExtrapolationFleetException("The Extrapolated Fleet has no units!\n [" + excessLines + "]\n");
		}
		
		return extrapolationFleet;
	}
	
	/**
	 * Inside each attack section, every line is tried in turn as a unit line, a drop line (which
	 * only sets a flag), a level line or a technology line; anything else is collected for the
	 * error text. A player line sets the level and ends the section. Without one, scanning stops
	 * after the first section; with one, later attack sections add to the same fleet. Technologies
	 * are applied once, after all units are in.
	 */
	public static MyAstroFleet parseAttacker(String[] lines, MyAstroFleet cachedAttackerFleet,
			MyAstroFleet cachedDefenderFleet, boolean fromCustomDrop) throws MyAstroException
	{
		MyAstroFleet attacker = new MyAstroFleet("Attack Force");
		String regexAttacker = ".*attack force.*";
		String regexDefender = ".*defensive force.*";
		String regexDrop = ".*drop.*";
		String excessLines = "";
		String regexPlayer = ".*player.*";
		boolean foundPlayer = false;
		boolean foundTech = false;
		boolean dropPresent = false;
		
		for(int i=0; i< lines.length; i++)
		{
			if(lines[i].matches(regexAttacker))
			{
				i++;
				
				while(true)
				{	
					if(lines[i].matches(regexDefender))
					{
						break;
					}
					else if(lines[i].matches(regexPlayer))
					{
						foundPlayer = true;
						// Keeps the number after "lvl" or "level" and its blanks, so "player x
						// level 42 ally" gives 42. If the line has no such number, the whole line
						// is passed to new Double and NumberFormatException is thrown.
						attacker.setLevel(new Double(lines[i].replaceAll(".*([lL][vV][lL]|[lL][eE][vV][eE][lL])[ \t]+([0-9\\.]+).*", "$2")));
						break;
					}
					log(parseInputLine(lines[i], cachedAttackerFleet));
					if(parseInputLine(lines[i], cachedAttackerFleet) != null)
					{
						attacker.addMyAstroUnit(parseInputLine(lines[i], cachedAttackerFleet), cachedDefenderFleet);
					}
					else if(lines[i].matches(regexDrop))
					{
						dropPresent = true;
					}
					else if(lines[i].matches(levelRegex))
					{
						// Every digit and dot on the line is kept, so "lvl 12" gives 12, but any
						// other digits on the same line join that number.
						attacker.setLevel(new Double(lines[i].replaceAll("[^0-9\\.]+", "")));
					}
					else if(myConstants.doesTechnologyExist(lines[i].replaceAll("^([A-Za-z]+).*", "$1")))
					{
						attacker.addTechnology(
								//the technology name
								lines[i].replaceAll("^([A-Za-z]+).*", "$1"), 
								//the technology level
								new Integer(lines[i].replaceAll("^[A-Za-z]+ ([0-9]+).*", "$1")));
						foundTech = true;
					}
					else
					{
						excessLines = excessLines + lines[i] + "\n";
					}
					
					i++;
				}
				
				if(!foundPlayer)
				{
					i = lines.length;
				}
			}
		}
		
		if(foundTech)
		{
			attacker.applyTechnology();
		}
		
		// An empty attacker is allowed when a drop line was seen, or when the caller is a custom
		// drop whose units come from the alias.
		if(attacker.isEmpty() && !dropPresent && !fromCustomDrop)
		{
			throw new MyParseAttackerException("The Attacker's Fleet has no units!\n [" + excessLines + "]\n");
		}
		
		return attacker;
	}
	
	/**
	 * Scans each defensive section until the end of the input or a player line. Besides ordinary
	 * unit lines, it collects clipboard-style defense names and value lines separately and pairs
	 * them by order afterwards. Single-quantity unit lines take their stats from the fleet passed
	 * as cachedAttackerFleet.
	 */
	public static MyAstroFleet parseDefender(String[] lines, MyAstroFleet cachedAttackerFleet,
			MyAstroFleet cachedDefenderFleet) throws MyAstroException
	{
		MyAstroFleet defender = new MyAstroFleet("Defensive Force");
		String regexDefender = ".*defensive force.*";
		// matches() needs the whole line to be one of these names, written without spaces, as the
		// line appears after normalization.
		String regexDefense = "^(barracks|laserturrets|missileturrets|plasmaturrets|ionturrets|photonturrets|disruptorturrets|" +
				"deflectionshields|planetaryshield|planetaryring)$";
		// matches() needs the whole line to be built only from spaces, digits, dots and 'e'.
		String regexValue = "^([ 0-9\\.e]+){3}";
		String excessLines = "";
				
		String regexPlayer = ".*player.*";
		Vector<String> vecDefenses = new Vector<String>(17);
		Vector<String> vecValues = new Vector<String>(17);
		boolean foundTech = false;
		
		
		for(int i=0; i< lines.length; i++)
		{
			if(lines[i].matches(regexDefender))
			{
				i++;
				
				while(true)
				{	
					if(i >= lines.length)
					{
						break;
					}
					else if(lines[i].matches(regexPlayer))
					{
						defender.setLevel(new Double(lines[i].replaceAll(".*([lL][vV][lL]|[lL][eE][vV][eE][lL])[ \t]+([0-9\\.]+).*", "$2")));
						break;
					}
					
					if(parseInputLine(lines[i], cachedAttackerFleet) != null)
					{
						defender.addMyAstroUnit(parseInputLine(lines[i], cachedAttackerFleet), cachedDefenderFleet);
					}
					else if(lines[i].matches(regexDefense))
					{						
						vecDefenses.add(lines[i]);
					}
					
					else if(lines[i].matches(regexValue))
					{
						vecValues.add(lines[i]);
					}
					else if(lines[i].matches(levelRegex))
					{
						defender.setLevel(new Double(lines[i].replaceAll("[^0-9\\.]+", "")));
					}
					else if(myConstants.doesTechnologyExist(lines[i].replaceAll("^([A-Za-z]+).*", "$1")))
					{
						defender.addTechnology(
								//the technology name
								lines[i].replaceAll("^([A-Za-z]+).*", "$1"), 
								//the technology level
								new Integer(lines[i].replaceAll("^[A-Za-z]+ ([0-9]+).*", "$1")));
						foundTech = true;
					}
					else
					{
						excessLines = excessLines + lines[i] + "\n";
					}
					
					i++;
				}
			}
		}
		
		// Equal counts, including both zero, are required; with zero pasted defenses, only the
		// unit lines count.
		if(vecDefenses.size() == vecValues.size())
		{
			//copy/paste defenses (from the clipboard)
			
			for(int i=0; i<vecDefenses.size(); i++)
			{			
				//should be something like this
				//Laser Turrets 5 / 15
				//and this will parse the 5
				String singleDefense = vecDefenses.get(i) + " " + vecValues.get(i).replaceAll("^([0-9\\.e]+).*", "$1");
				
				if(parseInputLine(singleDefense, cachedAttackerFleet) != null)
				{
					defender.addMyAstroUnit( parseInputLine(singleDefense, cachedAttackerFleet), cachedDefenderFleet);
				}
			}
			
			// Runs after the pasted defenses are added, so they receive the defender's technology
			// too.
			if(foundTech)
			{
				defender.applyTechnology();
			}
			
			if(defender.isEmpty())
			{
				throw new MyParseDefenderException("The Defender's Fleet has no units!\n [" + excessLines + "]\n");
			}
			else
			{
				return defender;
			}
		}
		
		else
		{
			String errorText = "Number of copy/pasted defenses and their sizes do not match " +
					"[defenses given: " + vecDefenses.size() + "] [values given: " +
					vecValues.size() + "].  These sizes should be the same. Please check " +
					"your copy/paste skills";
			throw new MyParseDefenderException(errorText);
		}
	}
	
	/**
	 * Reads the alias file for the block headed "alias: <name>", matched case-insensitively. It
	 * parses the following lines until the next alias header or the end of the file: unit lines,
	 * technology lines, and level lines. The file scan continues after a block, so a later header
	 * with the same name adds more lines.
	 */
	@SuppressWarnings("resource")
	public static MyAstroFleet parseAlias(String alias) throws MyAstroException, FileNotFoundException, IOException
	{
		if(alias == null)
		{
			alias = "";
		}
		String userAlias = alias.toLowerCase();
		alias = userAlias;
		MyAstroFleet fleet = new MyAstroFleet(alias);
		MyAstroUnit unit = null;
		String regexAlias = ".*[Aa][Ll][Ii][Aa][Ss]:[ \t]*.*";
		// The name is quoted only for matching, so regex characters in it are literal; fleet and
		// unit alias names keep the unquoted lower-case text.
		alias = Pattern.quote(alias);
		BufferedReader br = null;
		boolean parseSuccess = false;
		Vector<String> vecDefenses = new Vector<String>(511);
		String readLine = null;
		boolean foundTech = false;
		
		br = new BufferedReader(new FileReader(myConstants.fileName));
		
		while ((readLine = br.readLine()) != null) 
		{
			readLine = readLine.toLowerCase();
			
			// The second pattern must match the whole line, so "alias: foo" matches the name "foo"
			// but not "foobar".
			if(readLine.matches(regexAlias)  &&
					readLine.matches("alias:([ \t]?)+" + alias) )
			{
				while ((readLine != null)) 
				{			
					readLine = br.readLine();
					if(readLine == null)
					{
						break;
					}
					if(readLine.matches(regexAlias))
					{
						break;
					}
					String normalizedLine = normalizeLine(readLine);
					String[] readLineTokens = normalizedLine.split(" ");
					if(myConstants.doesUnitExist(readLineTokens[0]))
					{
						unit = parseAliasLineIntoMyAstroUnit(normalizedLine, userAlias);
						fleet.addMyAstroUnit(unit, null);
						parseSuccess = true;
					}
					else if(myConstants.doesTechnologyExist(readLineTokens[0]))
					{
						String techName = readLineTokens[0];
						if(readLineTokens.length == 2)
						{
							fleet.addTechnology(techName, new Integer(readLineTokens[1]));
						}
						else
						{
							// A technology line without exactly one value records level 0.
							fleet.addTechnology(techName, 0);
						}
						parseSuccess = true;
						foundTech = true;
					}
					else if(readLine.matches(levelRegex))
					{
						fleet.setLevel(new Double(readLine.replaceAll("[^0-9\\.]+", "")));
					}
				}
			}
		}
		
		br.close();
		br = null;
		vecDefenses.clear();
		
		if(!parseSuccess)
		{
			//if no alias matched by name, a numeric alias selects the alias by its position in the file
			if(userAlias.matches(myConstants.regexUnitNum))
			{
				String readLineTokens[] = null;			
				br = null;
				br = new BufferedReader(new FileReader(myConstants.fileName));
				
				int aliasCount = Integer.parseInt(userAlias);
				int count = 1;
				while ((readLine = br.readLine()) != null) 
				{
					if(readLine.toLowerCase().matches(regexAlias))
					{
						if(aliasCount == count)
						{
							while ((readLine = br.readLine()) != null) 
							{
								if(readLine == null || readLine.matches(regexAlias))
								{
									break;
								}
								readLine = normalizeLine(readLine);
								readLineTokens = readLine.split(" ");
								if(myConstants.doesUnitExist(readLineTokens[0]))
								{
									unit = parseAliasLineIntoMyAstroUnit(readLine, userAlias);
									fleet.addMyAstroUnit(unit, null);
									parseSuccess = true;
								}
								else if(myConstants.doesTechnologyExist(readLineTokens[0]))
								{
									String techName = readLineTokens[0];
									fleet.addTechnology(techName, new Integer(readLineTokens[1]));
									parseSuccess = true;
									foundTech = true;
								}
							}
						}					
						count++;
					}
				}
				br.close();
				br = null;
				vecDefenses.clear();
			}
		}
			
		// Both branches name every unit after the alias; createAlias runs only when a technology
		// line was found.
		if(foundTech)
		{
			fleet.createAlias();
			fleet.setAliasNameForAllUnits();
		}
		else
		{
			fleet.setAliasNameForAllUnits();
		}
		
		// Runs even when nothing matched, so the returned fleet is never left without units for
		// the names the constants know.
		fleet.fillNullUnits();
		
		return fleet;
	}
	
	/**
	 * Lower-cases the line, then applies each pattern and replacement pair in table order; later
	 * patterns see the output of earlier ones, so reordering the table changes the result.
	 */
	public static String normalizeLine(String line)
	{
		line = line.toLowerCase();
		for(int i=0; i<myConstants.regexPatternsAndSubstitutions.length; i++)
		{
			line = line.replaceAll(myConstants.regexPatternsAndSubstitutions[i][0], myConstants.regexPatternsAndSubstitutions[i][1]);
		}
		
		return line;
	}
	
	/**
	 * Same process with the second substitution table.
	 */
	public static String normalizeLine2(String line)
	{
		line = line.toLowerCase();
		for(int i=0; i<myConstants.regexPatternsAndSubstitutions2.length; i++)
		{
			line = line.replaceAll(myConstants.regexPatternsAndSubstitutions2[i][0], myConstants.regexPatternsAndSubstitutions2[i][1]);
		}
		
		return line;
	}
	
	/**
	 * Rewrites the array in place: each element is lower-cased and passed through every pair of
	 * the first table in order, with each result logged.
	 */
	public static void normalizeLines(String[] input)
	{
		log("***apply regular expressions start***");
		
		String customDropRegex = "^(custom.drop|c.d|cd).*";
		String multiDropRegex = "^(multi.drop|m.d|md).*";
		String shareDropRegex = "^(share.drop|s.d|sd).*";
		int dropIndexCompatibilityStart = -1;
		int dropIndexCompatibilityEnd = -1;
		
		dropIndexCompatibilityStart = 8;
		dropIndexCompatibilityEnd = 14;
		
		for(int i=0; i<input.length; i++)
		{
			input[i] = input[i].toLowerCase();
			
			for(int j=0; j<myConstants.regexPatternsAndSubstitutions.length; j++)
			{				
				if(input[i].matches(customDropRegex) || input[i].matches(multiDropRegex) || input[i].matches(shareDropRegex))
				{
					if(j >= dropIndexCompatibilityStart && j <= dropIndexCompatibilityEnd)
					{
						input[i] = input[i].replaceAll(myConstants.regexPatternsAndSubstitutions[j][0], myConstants.regexPatternsAndSubstitutions[j][1]);
					}
					else
					{
						input[i] = input[i].replaceAll(myConstants.regexPatternsAndSubstitutions[j][0], myConstants.regexPatternsAndSubstitutions[j][1]);
					}
				}
				else
				{
					input[i] = input[i].replaceAll(myConstants.regexPatternsAndSubstitutions[j][0], myConstants.regexPatternsAndSubstitutions[j][1]);
				}
			}
			log(input[i]);
		}
		log("***apply regular expressions end***\n");
	}
	
	/**
	 * True when any line of the advanced-options file exactly equals the tutorial marker; a
	 * missing or unreadable file prints the stack trace and gives false.
	 */
	public static boolean isTutorialComplete()
	{
		boolean isTutorialComplete = false;
		BufferedReader reader = null;
		
		try
		{
			String text = null;
			reader = new BufferedReader(
					new FileReader(myConstants.advancedOptionsFileName));
			while((text = reader.readLine()) != null)
			{
				if(text.equals(myConstants.tutorialComplete))
				{
					isTutorialComplete = true;
				}
			}
			reader.close();
		}catch(Exception exc)
		{
			exc.printStackTrace();
		}
		
		return isTutorialComplete;
	}

	
	/**
	 * Wraps each options-file line that starts with "rightclick", in any case, as a
	 * RightClickAction. The vector exists before the file is opened, so a read failure returns the
	 * entries gathered so far, possibly none.
	 */
	public static Vector<RightClickAction> getCustomRightClickMenuActions()
	{
		Vector<RightClickAction> vecCustomRightClickMenuActions = null;
		BufferedReader reader = null;
		
		try
		{
			vecCustomRightClickMenuActions = new Vector<RightClickAction>(23);
			
			String text = null;
			String rightClickMatchRegex = "^[rR][iI][gG][hH][tT][cC][lL][iI][cC][kK].*";
			reader = new BufferedReader(
					new FileReader(myConstants.advancedOptionsFileName));
			while((text = reader.readLine()) != null)
			{
				if(text.matches(rightClickMatchRegex))
				{
					vecCustomRightClickMenuActions.add(new RightClickAction(text));
				}
			}
			reader.close();
		}catch(Exception exc)
		{
			exc.printStackTrace();
		}
		
		return vecCustomRightClickMenuActions;
	}
	
	public static Vector<String[]> getUnitFleetOptimizerSelections(String fleetName)
	{
		Vector<String[]> vecFleetOptimizerSelections = null;
		BufferedReader reader = null;
		String text = "";
		String readLine = null;
		
		try
		{
			
			// The prefix and fleet name are joined into a regex unquoted, so regex characters in
			// them act as syntax.
			String regex = "^" + myConstants.fleetOptimizerPrefix + fleetName + ".*";
			reader = new BufferedReader(
					new FileReader(myConstants.advancedOptionsFileName));
			while((readLine = reader.readLine()) != null)
			{
				if(readLine.matches(regex))
				{
					// The greedy ".*:" removes everything up to and including the last colon, so
					// only the value list remains.
					text = readLine.replaceAll(".*:", "");
					break;
				}
			}
			reader.close();
			
			// Both delimiters are passed to split as regexes; the result is one String[] per
			// group, holding that group's parts.
			String[] line = text.split(myConstants.fleetOptimizerDelimeter);
			String[] subline = null;
			vecFleetOptimizerSelections = new Vector<String[]>(line.length);
			
			for(int i=0; i<line.length; i++)
			{
				subline = line[i].split(myConstants.fleetOptimizerDelimeterUnitSeparator);
				vecFleetOptimizerSelections.add(subline);
			}
		}catch(Exception exc)
		{
			exc.printStackTrace();
		}
		
		// With no matching line the text stays empty, and splitting "" yields one empty string, so
		// this case returns an empty vector instead of one blank selection; so does an unreadable
		// file.
		if(vecFleetOptimizerSelections == null || vecFleetOptimizerSelections.get(0).length == 1
				&&
				vecFleetOptimizerSelections.get(0)[0].equals(""))
		{
			return new Vector<String[]>(0);
		}
		
		return vecFleetOptimizerSelections;
	}
	
	/**
	 * Splits an alias-file line on single spaces. The first token must be a known unit name and at
	 * least three numbers must follow. The first number is the quantity and the last three are
	 * power, armour and shield; the first word, or "?" when there is none, is the label. For
	 * example, "xx 10 laser 4 5 6" gives quantity 10, label "laser" and stats 4, 5 and 6.
	 * Otherwise newUnit stays null and setAliasName throws.
	 */
	public static MyAstroUnit parseAliasLineIntoMyAstroUnit(String originalLine, String alias)
	{
		String[] originalLineTokens = originalLine.split(" ");
		String unit = null;
		Vector<Double> vecNums = new Vector<Double>(11);
		Vector<String> vecText = new Vector<String>(11);
		String regexNum = myConstants.regexUnitNum;
		MyAstroUnit newUnit = null;
		
		if(myConstants.htUnitNames.containsKey(originalLineTokens[0]))
		{
			unit = originalLineTokens[0];
		}
		
		for(int i=1; i<originalLineTokens.length; i++)
		{
			log(unit + " " + originalLineTokens[i]);
			if(originalLineTokens[i].matches(regexNum))
			{
				log("double:" + originalLineTokens[i]);
				vecNums.add(new Double(originalLineTokens[i]));
			}	
			else if(!originalLineTokens[i].matches(regexNum))
			{
				vecText.add(originalLineTokens[i]);
			}
		}
		
		int length = vecNums.size();
		
		if(unit != null && length >= 3)
		{
			if(vecText.size() >= 1)
			{
				newUnit = new MyAstroUnit(unit, vecNums.get(0), vecText.get(0),
						vecNums.get(length - 3), vecNums.get(length - 2),
						vecNums.get(length - 1), true);
			}
			else
			{
				newUnit = new MyAstroUnit(unit, vecNums.get(0), "?",
						vecNums.get(length - 3), vecNums.get(length - 2),
						vecNums.get(length - 1), true);
			}
		}
		
		newUnit.setAliasName(alias);
		
		
		return newUnit;
	}
	
	/**
	 * Splits one CSV line on commas outside quotes. quoteCount counts quotes in the current field;
	 * an odd count means inside quotes, where commas are kept. For example, x,"a,b",y gives x, a,b
	 * and y. A doubled quote inside quotes yields one quote, because the third quote of the field
	 * is kept: "a""b" gives a"b. An empty string gives one empty field.
	 */
	public static String[] parseCsvLine(String str)
	{
		Vector<String> vecLine = new Vector<String>(str.length());
		char[] charArray = str.toCharArray();
		char letter;
		int quoteCount = 0;
		
		String temp = "";
		for(int i=0; i<charArray.length; i++)
		{			
			letter = charArray[i];
			
			if(letter == '\"')
			{
				quoteCount++;
				if(quoteCount % 3 == 0)
				{
					temp = temp + letter;
				}
			}
			else if(quoteCount % 2 == 1)
			{
				temp = temp + letter;
			}
			else if(letter == ',')
			{
				vecLine.add(temp);
				temp = new String("");
				quoteCount = 0;
			}
			else
			{
				temp = temp + letter;
			}
		}
		vecLine.add(temp);
		
		return vecLine.toArray(new String[0]);
	}
	
	public static String formatNumberDebris(String str)
	{
		String returnString = "";
		int decimalIndex = str.indexOf(".");
		int length = str.length();
		int delimeterCount = 3;
		int numScanned = 0;
		int delimeterOffset = 0;
		Vector<Integer> indexNumbers = new Vector<Integer>(11);
		
		if(decimalIndex == -1)
		{
			decimalIndex = length;
		}
		
		// Walking left from the decimal point, every third digit position gets a separator before
		// it. For "1234567" these are positions 4 and 1.
		for(int i=decimalIndex - 1; i>=0; i--)
		{
			numScanned++;
			if(numScanned % delimeterCount != 0)
			{
				continue;
			}
			indexNumbers.add(i);
		}
		
		
		for(int i=0; i<length; i++)
		{
			
			if(indexNumbers.contains(i) && (str.charAt(i) <= '9' && str.charAt(i) >= '0'))
			{
				if(i>0 && (str.charAt(i-1) <= '9' && str.charAt(i-1) >= '0'))
				{
					delimeterOffset++;
					returnString = returnString + ",";
				}
				else if(i == 0)
				{
					delimeterOffset++;
					returnString = returnString + ",";
				}
			}
			returnString = returnString + str.charAt(i);
		}
		
		returnString = returnString.replaceAll("^,", "");
		returnString = returnString.replaceAll("^-,", "-");
		
		// Drops as many leading characters as separators were inserted, so "1234567" becomes
		// "1,234,567" and then "234,567".
		returnString = returnString.substring(delimeterOffset);
		
		return returnString;
	}
	
	
	/**
	 * Adds comma thousands separators to the part before the first dot and leaves the fraction
	 * alone. For example, "1234.5" marks position 1 and gives "1,234.5", and "123456" adds a comma
	 * at position 0 that the "^," replacement removes, giving "123,456".
	 */
	public static String formatNumber(String str)
	{
		String returnString = "";
		int decimalIndex = str.indexOf(".");
		int length = str.length();
		int delimeterCount = 3;
		int numScanned = 0;
		Vector<Integer> indexNumbers = new Vector<Integer>(11);
		
		if(decimalIndex == -1)
		{
			decimalIndex = length;
		}
		
		for(int i=decimalIndex - 1; i>=0; i--)
		{
			numScanned++;
			if(numScanned % delimeterCount != 0)
			{
				continue;
			}
			indexNumbers.add(i);
		}
		
		
		for(int i=0; i<length; i++)
		{
			
			// A separator goes in only between two digits, or at position 0, which is stripped
			// afterwards; so "-123456" gives "-123,456" with no comma after the sign.
			if(indexNumbers.contains(i) && (str.charAt(i) <= '9' && str.charAt(i) >= '0'))
			{
				if(i>0 && (str.charAt(i-1) <= '9' && str.charAt(i-1) >= '0'))
				{
					returnString = returnString + ",";
				}
				else if(i == 0)
				{
					returnString = returnString + ",";
				}
			}
			returnString = returnString + str.charAt(i);
		}
	
		returnString = returnString.replaceAll("^,", "");
		returnString = returnString.replaceAll("^-,", "-");
		
		return returnString;
	}
	
	/**
	 * A unit line is the unit name followed by numbers and words, separated by single spaces. With
	 * three or more numbers, the first is the quantity and the last three are power, armour and
	 * shield. With exactly one number, the stats come from cachedFleet; without a cachedFleet such
	 * a line returns null, as does any other count.
	 */
	public static MyAstroUnit parseInputLine(String text, MyAstroFleet cachedFleet)
	{
		MyAstroUnit unit = null;
		
		String[] string = text.split(" ");
		// Commas pass this check, but new Double rejects "1,000" with a NumberFormatException that
		// reaches the caller.
		String number = "[0-9e+\\.,]+";
		String u = null;
		Vector<Double> vecNums = new Vector<Double>(11);
		Vector<String> vecText = new Vector<String>(11);
		
		if(myConstants.htUnitNames.containsKey(string[0]))
		{
			u = string[0];
		}
		
		for(int i=1; i<string.length; i++)
		{
			if(string[i].matches(number))
			{
				vecNums.add(new Double(string[i]));
				// Numbers after the first are also recorded as text, so with three or more numbers
				// vecText always has an element 0. For example, "xx 10 4 5 6" gives the label "4".
				if(vecNums.size() > 1)
				{
					vecText.add(string[i]);
				}
			}
			else
			{
				vecText.add(string[i]);
			}
		}
		
		int length = vecNums.size();		
		if(u != null && length >= 3)
		{
			unit = new MyAstroUnit(u, vecNums.get(0), vecText.get(0),
					vecNums.get(length - 3), vecNums.get(length - 2),
					vecNums.get(length - 1), false);
		}
		else if(u != null && length == 1 && cachedFleet != null)
		{
			unit = new MyAstroUnit(u, vecNums.get(0), "?",
					cachedFleet.getUnitPower(u), cachedFleet.getUnitArmour(u),
					cachedFleet.getUnitShield(u), true);
			unit.setUnitNotDefinedInAlias(cachedFleet.getUnitNotDefinedInAlias(u));
			unit.setAliasName(cachedFleet.getAlias());
		}
		
		return unit;
	}
	
	/**
	 * Copies in 1 KiB chunks until read returns -1 at end of stream; the destination is created or
	 * overwritten.
	 */
	public static void copyFile(String srcFileName, String destFileName) throws Exception
	{
		File src = new File(srcFileName);
		File dest = new File(destFileName);
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dest);
		
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0)
		{
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}
	
	/**
	 * Loads every line of the advanced-options file, removes the old entries for what is being
	 * saved, appends the new ones, and rewrites the file. The file is created if missing, and an
	 * error is thrown if it exists but cannot be written. Vector.remove(Object) drops only the
	 * first equal line.
	 */
	public static void writeOptionsToFile(MyOptionsPanel.MyOptionsPanelState options, 
			JCheckBoxMenuItem[] uiMenuItems, JCheckBoxMenuItem[] advMenuItems,
			String[] fleetOptimizerNames, String[] fleetOptimizerValues) throws Exception
	{
		BufferedReader br = null;
		BufferedWriter bw = null;
		Vector<String> advancedOptionsCache = new Vector<String>(23);
		String text = null;
		
		//-----
		//check to see if the file does exist first
		File f = new File(myConstants.advancedOptionsFileName);
		
		if(!f.exists())
		{
			f.createNewFile();
		}
		else if(!f.canWrite())
		{
			throw new Exception(
					"\nCannot write or read '" + f.getAbsolutePath() + ".'" +
					"\nPlease make sure you have write access to the directory " + 
					"this file is contained in.\nIf you are not sure where you " +
					"have write access, please copy\n'" + 
					new File(MyCalculator.class.getProtectionDomain().getCodeSource().getLocation().getFile()).getAbsolutePath()  + "'\nto\n'" + 
					System.getProperty("user.home") + "'\n");
		}
		//-----
		
		br = new BufferedReader(
				new FileReader(myConstants.advancedOptionsFileName));
		
		while((text = br.readLine()) != null)
		{
			advancedOptionsCache.add(text);
		}
		
		br.close();
		
		if(options != null)
		{
			String[] optionStrings = options.getOptions();		
			for(int i=0; i<optionStrings.length; i++)
			{
				// Removes the exact option strings, then every line starting with "Factor", before
				// the fresh options.toString() is appended.
				advancedOptionsCache.remove(optionStrings[i]);
			}			
			for(int i=0; i<advancedOptionsCache.size(); i++)
			{
				text = advancedOptionsCache.get(i);
				if(text.matches("Factor.*"))
				{
					// The next line moves into place i, so i is looked at again.
					advancedOptionsCache.remove(i--);
				}
			}			
			advancedOptionsCache.add(options.toString());
		}
		
		if(uiMenuItems != null)
		{
			for(int i=0; i<uiMenuItems.length; i++)
			{
				// Whichever state was stored, "true" or "false", is removed before the current
				// state is appended, so each menu text keeps one entry.
				advancedOptionsCache.remove(uiMenuItems[i].getText() + ":true");
				advancedOptionsCache.remove(uiMenuItems[i].getText() + ":false");
				advancedOptionsCache.add(uiMenuItems[i].getText() + ":" + uiMenuItems[i].isSelected());
			}
		}
		
		if(advMenuItems != null)
		{
			for(int i=0; i<advMenuItems.length; i++)
			{
				advancedOptionsCache.remove(advMenuItems[i].getText() + ":true");
				advancedOptionsCache.remove(advMenuItems[i].getText() + ":false");
				advancedOptionsCache.add(advMenuItems[i].getText() + ":" + advMenuItems[i].isSelected());
			}
		}
		
		if(fleetOptimizerNames != null 
				&& fleetOptimizerValues != null
				&& fleetOptimizerNames.length == fleetOptimizerValues.length)
		{
			String regex = myConstants.fleetOptimizerPrefix;
			text = "";
			String line = fleetOptimizerNames[0];
			
			String regexCheck = ".*" + regex + ".*";
			// Only when the first name contains the prefix is the last stored line that mentions
			// that name removed.
			if(line.matches(regexCheck))
			{				
				int currentIndexPosition = -1;
				int tempAdvancedOptionsCacheSize = advancedOptionsCache.size();
				for(int j=0; j<tempAdvancedOptionsCacheSize; j++)
				{
					String option = advancedOptionsCache.get(j);
					if(option.matches(".*" + fleetOptimizerNames[0] + ".*"))
					{
						currentIndexPosition = j;
					}
				}
				if(currentIndexPosition > -1)
				{
					advancedOptionsCache.remove(currentIndexPosition);
				}
			}
			
			// All stored lines are joined without separators, and each name is matched against
			// that text as a regex; a name already present anywhere is not added again.
			for(int j=0, len= advancedOptionsCache.size(); j<len; j++)
			{
				text = text + advancedOptionsCache.get(j);
			}
			for(int j=0; j<fleetOptimizerNames.length; j++)
			{
				if(!fleetOptimizerNames[j].equals("") && !text.matches(".*" + fleetOptimizerNames[j] + ".*"))
				{
					advancedOptionsCache.add(fleetOptimizerNames[j] + fleetOptimizerValues[j]);
				}
			}

		}
		
		bw = new BufferedWriter(
				new FileWriter(myConstants.advancedOptionsFileName));
		
		for(int i=0; i<advancedOptionsCache.size(); i++)
		{
			// readLine never returns a line that contains "\n", so this skips only appended
			// entries that are exactly a newline.
			if(!advancedOptionsCache.get(i).equals("\n"))
			{
				bw.write(advancedOptionsCache.get(i));
				bw.newLine();
			}
		}
		
		bw.close();
	}
	
	/**
	 * Joins the stack frames, one per line; the exception message itself is not included.
	 */
	public static String getErrorMessageText(Exception exc)
	{
		String text = "";
		StackTraceElement[] stackTrace = exc.getStackTrace();
		for(int i=0; i<stackTrace.length; i++)
		{
			text = text + stackTrace[i].toString() + "\n";
		}
		return text;
	}
	
	/**
	 * Same as getErrorMessageText, with <br> as the separator so the text can go into HTML.
	 */
	public static String getErrorMessageTextHtml(Exception exc)
	{
		String text = "";
		StackTraceElement[] stackTrace = exc.getStackTrace();
		for(int i=0; i<stackTrace.length; i++)
		{
			text = text + stackTrace[i].toString() + "<br>";
		}
		return text;
	}	
	
	
	/**
	 * Walks the attack and then the defensive section, calling parseInputLine without a cache on
	 * every line and discarding the results. The attack loop stops on the "defensive force" line,
	 * so the check below enters the defensive section from that same line.
	 */
	public static void parseInputLines(String[] lines)
	{
		String attackForceRegex = ".*attack force.*";
		String defendForceRegex = ".*defensive force.*";
		
		for(int i=0; i< lines.length; i++)
		{
			if(lines[i].matches(attackForceRegex))
			{
				i++;
				
				while(true)
				{
					if(lines[i].matches(defendForceRegex))
					{
						break;
					}
					
					log(lines[i]);
					parseInputLine(lines[i], null);
					i++;
				}
			}
			
			if(lines[i].matches(defendForceRegex))
			{
				i++;
				
				while(true)
				{	
					if(i >= lines.length)
					{
						break;
					}
					
					parseInputLine(lines[i], null);
					i++;
				}
			}
		}
	}
	
	public static void log(String text)
	{
		if(debug && text != null)
		{
			System.out.println(text);
		}
	}
	
	@SuppressWarnings("unused")
	public static void log(Object o)
	{
		if(debug && o != null)
		{
			System.out.println(o.toString());
		}
	}
	
	public static void log()
	{
		if(debug)
		{
			System.out.println();
		}
	}

	/**
	 * Builds a DecimalFormat pattern of "#." plus one "#" per place, using 3 places when the count
	 * is negative, with US symbols so the decimal mark is a dot. DecimalFormat rounds half-even by
	 * default. For example, roundDouble(2, 3.14159) formats "3.14" and returns 3.14.
	 */
	public static double roundDouble(int places, double number)
	{
		String formatString = "#.";
		
		if(places < 0)
		{
			places = 3;
		}
		
		while(places != 0)
		{
			formatString = formatString + "#";
			places--;
		}
		
		Locale usLocale = new Locale("en", "US");
		DecimalFormat df = new DecimalFormat(formatString, 
				new DecimalFormatSymbols(usLocale));
		
		String text = df.format(number);
		
		if(text.indexOf("?") > -1)
		{
			return 0;
		}
		else
		{
			text = text.replaceAll(",", ".");
			return Double.parseDouble(text);
		}
					
		
	}
}
