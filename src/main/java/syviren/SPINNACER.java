/*
 * Program entry point. It builds the static Config from the default settings file before creating
 * MainView, so config is already set when the window starts.
 */
package syviren;

import java.io.FileNotFoundException;

import view.MainView;

public class SPINNACER
{
	public final static String VERSION = "1.2-rc";
	
	public static String[] options;
	public static Config config;
	
	public static void main(String[] args) throws FileNotFoundException
	{
		carefullyExamineAndDisregardAnyway(args);
		new MainView();
	}

	private static void carefullyExamineAndDisregardAnyway(String[] args)
	{
		options = args;
		
		config = new Config(options);
	}
}
