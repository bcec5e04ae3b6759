/*
 * Read-only TWSPolarView used as a sketch. The constructor switches off cursor toggling, stats,
 * editing, the base polar, VMC, automatic speed and wheel TWS changes, and turns on the TWD.
 * Callers push values in through the setters. Painting adds a bearing line and a track built from
 * the DC list on top of the inherited polar.
 */
package view;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Iterator;

import model.dclist.DC;
import model.dclist.DCList;
import model.polar.Polar;

public class SituationSketch extends TWSPolarView{

	private double dmc = 0;
	private double brg = 0;
	private DCList dcList;
	/**
	 * With the default 3600 the track factor equals scale; a delay of 1800 doubles every segment.
	 */
	private double delay = 60*60;
	
	public SituationSketch(Polar polar){
		this(polar,new DCList());
	}
	
	public SituationSketch(Polar polar, DCList dcList){
		super(polar);
		this.dcList = dcList;
		
		this.permFixCursor = true;
		this.fixCursor = true;
		this.drawStats = false;
		this.editable = false;
		this.showBasepolar = false;
		this.showVMC = false;
		this.autoSOG = false;
		this.drawTWD = true;
		
		this.fixedTWS = true;
	}
	
	/**
	 * Unlike the parent, stores the value without the 1.944 division and notifies no listeners.
	 */
	public void setTWS(double tws){
		this.bufferInvalid = true;
		this.currentTWS = tws;
	}
	
	public void setTWA(double twa){
		this.twa = twa;
	}
	
	public void setDST(double dst){
		this.sog = dst;
	}
	
	public void setDMC(double dmc){
		this.dmc = dmc;
	}
	
	public void setBRG(double brg){
		this.brg = brg;
	}
	
	public void setTWD(double twd){
		this.bufferInvalid = true;
		this.twd = Math.toRadians(twd);
	}
	
	public void setDelay(double delay){
		this.delay = delay;
	}
	
	/**
	 * brg is used directly as radians. The first line is perpendicular to the bearing and crosses
	 * it scale·dmc from the centre; the second runs from the centre along the bearing out to
	 * radius w.
	 */
	public void drawBRGVMC(Graphics g){
		double w = this.getW();
		g.setColor(new Color(255,128,0));
		g.drawLine(
				(int)(w * Math.cos(brg) + this.getPolarCenterX() + this.scale * this.dmc * Math.sin(brg)),
				(int)(w * Math.sin(brg) + this.getPolarCenterY() - this.scale * this.dmc * Math.cos(brg)),
				(int)(-1. * w * Math.cos(brg) + this.getPolarCenterX() + this.scale * this.dmc * Math.sin(brg)), 
				(int)(-1. *  w * Math.sin(brg) + this.getPolarCenterY() - this.scale * this.dmc * Math.cos(brg))
				);
		g.drawLine(
				this.getPolarCenterX(),
				this.getPolarCenterY(),
				(int)(w*Math.sin(brg) + this.getPolarCenterX()),
				(int)(-1 * w*Math.cos(brg) + this.getPolarCenterY()));
	}
	
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
		
		this.drawBRGVMC(g);

		this.drawTrack(g);
	}
	
	private void drawTrack(Graphics g){
		g.setColor(Color.PINK.darker());

		// Walks the list from its end, and each segment starts where the previous one stopped,
		// beginning at the polar centre.
		Iterator<DC> it = this.dcList.getList().descendingIterator();
		DC dc;
		double prevX = this.getPolarCenterX();
		double prevY = this.getPolarCenterY();
		double distance;
		double cc;
		double nextX,nextY;
        double distanceCorrection = this.scale * 60*60 / this.delay;

		while (it.hasNext()){
			dc = it.next();
			distance = dc.distance;
			cc = dc.cc;
			
			// cc is in degrees. With cc 0, distance 1 and a factor of 10, nextY grows by 10, so
			// each segment is drawn opposite to its course.
			nextX = prevX - distanceCorrection*distance*Math.sin(Math.toRadians(cc));
			nextY = prevY + distanceCorrection*distance*Math.cos(Math.toRadians(cc));
			
			g.drawLine((int)prevX, (int)prevY, (int)nextX, (int)nextY);
			
			prevX = nextX;
			prevY = nextY;
		}
		
	}
}
