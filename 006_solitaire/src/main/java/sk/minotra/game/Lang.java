package sk.minotra.game;

import sk.minotra.X;
import sk.minotra.resource.StringTable;

/**
 * The texts of one language, read from /lang/<code>.csr: ids 0 to 16 are the strings below in
 * their order, 17 to 24 the rules of the eight variants.
 */
public final class Lang
{
	public static String pauseTitle,playAgain,menu,resultTitle,chooseLanguage,scoreLabel,movesLabel,help,
			soundQuestion,soundOnText,soundOffText,play,soundTitle,soundHint,quitQuestion,yes,no;
	
	/** In the order of the variant names. */
	public static String rules[]=new String[8];
	
	/**
	 * @param code en, de, fr, es, br or it
	 */
	public static void load(String code)
	{
		StringTable table=new StringTable(X.instance,"/lang/"+code+".csr");
		pauseTitle=table.getString(0);
		playAgain=table.getString(1);
		menu=table.getString(2);
		resultTitle=table.getString(3);
		chooseLanguage=table.getString(4);
		scoreLabel=table.getString(5);
		movesLabel=table.getString(6);
		help=table.getString(7);
		soundQuestion=table.getString(8);
		soundOnText=table.getString(9);
		soundOffText=table.getString(10);
		play=table.getString(11);
		soundTitle=table.getString(12);
		soundHint=table.getString(13);
		quitQuestion=table.getString(14);
		yes=table.getString(15);
		no=table.getString(16);
		for(int i=0;i<rules.length;i++)
			rules[i]=table.getString(17+i);
	}
}
