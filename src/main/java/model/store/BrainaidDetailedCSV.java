/*
 * Writes a polar as delimited text: a quoted header row, then one row for each whole TWS in m/s
 * and each whole TWA, giving the TWS in m/s, the TWS in knots, the TWA and the boat speed.
 */
package model.store;

import model.polar.Polar;

/**
 * Export polar in a CSV format including more details (like TWS[knots]).
 */
public class BrainaidDetailedCSV extends ExportFormat
{
	private String delimiter = ",";
	
	public BrainaidDetailedCSV()
	{
		this(",");
	}
	
	public BrainaidDetailedCSV(String delimiter)
	{
		this.delimiter = delimiter;
	}
	
	/* (non-Javadoc)
	 * @see model.store.ExportFormat#stringify(model.polar.Polar)
	 */
	@Override
	public String stringify(Polar polar)
	{
		String s = "\"TWS[m/s]\""+delimiter+"\"TWS[kt]\""+delimiter+"\"TWA\""+delimiter+"\"SPD[kt]\"\r\n";
		
		for (int tws = 0; tws < 40; tws++)
		{
			for (int twa = 0; twa <= 180; twa++)
			{
				// The loops give 40 TWS values (0 to 39) times 181 TWA values, so 7240 rows, each
				// ending in CRLF. The knot column multiplies by the m/s-to-knot factor, so 10
				// becomes 19.4384449.
				s += tws + delimiter + 1.94384449*tws + delimiter + twa + delimiter + polar.getBoatSpeed(tws, twa) + "\r\n"; 
			}

		}
		
		return s;
	}
	
	@Override
	public String toString()
	{
		String del = "\t".equals(delimiter) ? "<tab>" : "'"+delimiter+"'";
		return "CSV as from brainaid (delimiter: "+del+")";
	}
}
