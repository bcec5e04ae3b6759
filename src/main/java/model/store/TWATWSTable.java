/*
 * Writes a polar as a delimited table with TWA rows and TWS columns, with the label TWA\TWS in the
 * corner cell. If the polar is a TWAListsPolar or a TripletSetPolar, its own sampled TWS and TWA
 * values form the axes. Any other polar is sampled on a fixed grid.
 */
package model.store;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.polar.Polar;
import model.polar.TWAListsPolar;
import model.polar.TripletSetPolar;

import util.Collection;
import util.MutableDouble;

/**
 * Export polar in a CSV format as a table of TWA vs. TWS.
 */
public class TWATWSTable extends ExportFormat
{
	private String delimiter = ",";
	
	public TWATWSTable()
	{
		this(",");
	}
	
	public TWATWSTable(String delimiter)
	{
		this.delimiter = delimiter;
	}

	@Override
	public String stringify(Polar polar)
	{
		String sep = delimiter;
		String p = "TWA\\TWS";

		Map<Double, Map<Double, MutableDouble>> polarPoints = null;
		
		if (polar instanceof TWAListsPolar)
		{
			polarPoints = ((TWAListsPolar)polar).getData();
		}
		else if (polar instanceof TripletSetPolar)
		{
			polarPoints = ((TripletSetPolar)polar).getPolarpoints();
		}
		
		if (polarPoints != null)
		{
			Set<Double> twas = new HashSet<>();

			// Columns follow the sorted TWS keys. Rows use the union of the TWA keys across all
			// columns, so a TWA listed under only one TWS still gets a value in every column. An
			// empty map gives only the header line.
			List<Double> twssSorted = Collection.asSortedList(polarPoints.keySet());
			
			for (Double tws : twssSorted)
			{
				p += sep + tws;
				twas.addAll(polarPoints.get(tws).keySet());
			}

			p += "\n";

			List<Double> twasSorted = Collection.asSortedList(twas);
			
			for (Double twa : twasSorted)
			{
				p += twa;
				for (Double tws : twssSorted)
				{
					// The TWS key is divided by 1.94384, which turns knots into m/s, before the
					// lookup. The speed is rounded to three decimals: 5.12345 gives 5123 and then
					// 5.123.
					p += sep + (Math.round(polar.getBoatSpeed(tws.doubleValue()/1.94384, twa.doubleValue())*1000)/1000f);
				}
				
				p += "\n";
			}
		}
		else
		{
			// The fixed grid has 21 TWS columns from 0 to 60 in steps of 3, and 37 TWA rows from 0
			// to 180 in steps of 5.
			for (int tws = 0; tws <= 20*3; tws += 3)
			{
				p += sep + tws;
			}
	
			p += "\n";
	
			for (int twa = 0; twa <= 180; twa += 5)
			{
				p += twa;
				for (int tws = 0; tws <= 20*3; tws += 3)
				{
					p += sep + (Math.round(polar.getBoatSpeed(tws/1.94384, twa)*1000)/1000f); 
				}
				
				p += "\n";
			}
		}
		
		return p;
	}

	@Override
	public String toString()
	{
		String del = "\t".equals(delimiter) ? "<tab>" : "'"+delimiter+"'";
		return "TWA\\TWS table (delimiter: "+del+")";
	}
	
}
