/*
 * Holds the program settings as fields with built-in defaults and overwrites them from a Java
 * properties file. The constructor loads the default file once, and getters expose each value.
 * loadSettings can be called again to reload, from the default file or from another one. If the
 * file cannot be opened or read, an error is printed and every field keeps its current value.
 */
package syviren;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Handles the program settings, loaded from a properties file.
 */
public class Config
{
	// settings
	protected boolean antiAliasing = true;
	protected boolean autoCalcDerivitive = true;
	protected boolean includePerformanceLoss = true;
	protected View initialView = View.CALC;
	protected long bufferDelay = 100;
	protected boolean fileOptions = true;
	private boolean exportEnabled = true;
	private boolean importEnabled = true;
	private String solUser = "sol";
	private String solPass = "sol";
	protected String host = "http://www.sailonline.org";
	protected boolean specialFeaturesEnabled = false;
	protected boolean internetEnabled = true;
	
	/**
	 * This is a relative path, so File resolves it against the process's current working
	 * directory.
	 */
	private String defaultSettings = "spinnacer/spinnacer.conf";
	
	/**
	 * The names used in the file do not match the constant names: "pro" selects TWS and "superpro"
	 * selects DERIVITIVE.
	 */
	public static enum View
	{
		BASIC, TWS, DERIVITIVE, CALC, BEAR;
	};
	
	/**
	 * CTOR
	 * Loads the settings from the default settings file; the command line arguments are not used.
	 * @param options
	 */
	public Config(String[] options)
	{
		loadSettings();
	}
	
	public void loadSettings()
	{
		loadSettings(defaultSettings);
	}
	
	/**
	 * Each key that is missing from a readable file falls back to its getProperty default, not to
	 * the field's earlier value. So on a reload, a key left out of the new file resets to that
	 * default.
	 */
	public void loadSettings(String fileName)
	{
		File f = new File(fileName);
		
		Properties conf = new Properties();
		
		// Properties.load runs before any field is assigned. A read failure therefore leaves every
		// setting untouched, and try-with-resources closes the stream on every path.
		try (FileInputStream in = new FileInputStream(f))
		{
			conf.load(in);
		
			// A flag is true only if its text equals "true" ignoring case. "yes", "1" or an empty
			// value all give false.
			antiAliasing = "true".equals(conf.getProperty("anti_aliasing", "true").toLowerCase());
			internetEnabled = "true".equals(conf.getProperty("internet_enabled", "true").toLowerCase());
			autoCalcDerivitive = "true".equals(conf.getProperty("auto_start_superpro_calculation", "true").toLowerCase());
			includePerformanceLoss = "true".equals(conf.getProperty("calculator_include_performanceloss", "true").toLowerCase());
			specialFeaturesEnabled = "true".equals(conf.getProperty("special_features", "false").toLowerCase());
			importEnabled = "true".equals(conf.getProperty("import_enabled", "true").toLowerCase());
			exportEnabled = "true".equals(conf.getProperty("export_enabled", "true").toLowerCase());
			try
			{
				// The value is clamped to a minimum of 10, so "5" gives 10. A non-numeric value
				// prints a warning and keeps the previous bufferDelay, and the rest of the file
				// still loads.
				bufferDelay = Math.max(10, Long.parseLong(conf.getProperty("buffer_delay", "100")));
			}
			catch (NumberFormatException e)
			{
				System.err.println("Invalid buffer_delay in config file: "+f.getAbsolutePath());
			}
			solUser = conf.getProperty("sol_username", "sol");
			solPass = conf.getProperty("sol_password", "sol");
			host = conf.getProperty("host", "http://www.sailonline.org");
			
			// A missing or unknown initial_view gives BASIC. The field's own default, CALC,
			// remains only when the file is not read at all.
			switch (conf.getProperty("initial_view", "basic").toLowerCase())
			{
				case "pro":
					initialView = View.TWS;
					break;
				case "superpro":
					initialView = View.DERIVITIVE;
					break;
				case "calc":
					initialView = View.CALC;
					break;
				case "bear":
					initialView = View.BEAR;
					break;
				default:
					initialView = View.BASIC;
			}
		}
		catch (FileNotFoundException e)
		{
			System.err.println("Config file not found: "+f.getAbsolutePath());
		}
		catch (IOException e)
		{
			System.err.println("Error reading config file: "+f.getAbsolutePath());
		}
	}
	
	/**
	 * @return true, if import is enabled
	 */
	public boolean importEnabled()
	{
		return importEnabled;
	}
	
	/**
	 * @return true, if export is enabled
	 */
	public boolean exportEnabled()
	{
		return exportEnabled;
	}

	/**
	 * @return true, if debug options are enabled. Default is always false.
	 */
	public boolean debug()
	{
		return false;
	}
	
	public long bufferDelay()
	{
		return bufferDelay;
	}

	/**
	 * @return true, if anti aliasing is enabled.
	 */
	public boolean enableAntiAliasing()
	{
		return antiAliasing;
	}
	
	/**
	 * @return true, if automatic calculation of the derivitives is enabled.
	 */
	public boolean autoCalcDerivitive()
	{
		return autoCalcDerivitive;
	}

	/**
	 * @return a {@link View}, a value indication the default view.
	 */
	public View getInitialView()
	{
		return initialView;
	}
	
	public boolean includePerformanceLoss()
	{
		return includePerformanceLoss;
	}
	
	public boolean specialFeaturesEnabled()
	{
		return specialFeaturesEnabled;
	}
	
	public String getSolUser()
	{
		return solUser;
	}
	public String getSolPass()
	{
		return solPass;
	}

	public String getHost()
	{
		return host;
	}
	
	public boolean internetEnabled()
	{
		return internetEnabled;
	}
}
