package model.store;

import model.polar.Polar;

/**
 * This is the base class for all formats that are used to export polars.
 */
public abstract class ExportFormat
{
	public abstract String stringify(Polar polar);
}
