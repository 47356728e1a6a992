/*
 * Draws a thermometer: a background image, a tick scale, unit labels loaded from string resources,
 * and a coloured fill column whose height follows the temperature in Temprature.x. onSizeChanged
 * records the view size, and onDraw divides it into a grid of 23 rows and 32 columns that places
 * every tick, label and fill line. A DataManager connection is opened and closed around each
 * access: "value" is read to choose the labels, and a tenth of the view height is written under
 * "hieght" at construction, on resize and at the end of each draw. onDraw ends by invalidating the
 * view, so drawing repeats and picks up new temperatures and settings without any other trigger.
 */
package com.valrenor.essential_tools_lite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

public class SampleView extends View {
	/**
	 * Last size passed to onSizeChanged; both stay 0 until the first layout, so a draw before then
	 * computes a zero grid.
	 */
	int w1,h1;
	/**
	 * Static, so every SampleView shares one value; it holds a tenth of the most recent view
	 * height (920 gives 92) and is persisted under "hieght".
	 */
	static int textviewHieght;
	/** Notice that we pass this constructor a Context object, which will be
	    set aside in this class for later use. (The Context object is typically
	    needed when dealing with Views.) */
	
	private DataManager thermManager;
	/**
	 * Kept for loading the label string arrays in onDraw.
	 */
	private Context context;
	public SampleView(Context context) {
		super(context);
        	this.context = context;
		thermManager = new DataManager(context);
		// Before any instance has been sized the static height is still 0, so 0 is stored;
		// otherwise the value left by the last sized or drawn instance is written.
		thermManager.connectDB();
		// store the current text view height
		thermManager.setInt("hieght", textviewHieght);
		thermManager.closeDB();
		
	}
	
	// so that we can get width and hight of the current view
	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh)
	{	
		super.onSizeChanged(w,h,oldw,oldh);
		w1=w;
		h1=h;
		// Integer division: a height of 925 gives 92, not 92.5.
		textviewHieght = h1/10;
		thermManager.connectDB();
		thermManager.setInt("hieght", textviewHieght);
		thermManager.closeDB();
	}
	
	// So that we can calculate suitable color for temperature
	private int prepareColor(int value)
	{	
		// Red stays 255 and blue stays 10, while green drops as value grows, so 0 is yellow and
		// the colour moves toward red. For example, 72 gives rgb(255,183,10). From 255 on green
		// stays 0, red, as a tall view's bands run past it.
		int color = Color.rgb(255,
							  Math.max(0, 255 - value),
							  10);
		return color;
	}

	/** The system calls this to perform drawing of the View. **/
	@Override protected void onDraw(Canvas canvas) {
	
		/** Draw the background image. Works by drawing the given
        drawable to the entire drawable area of this view. 
        Point 0,0 is always top left on Android.*/
        Drawable image1 = getResources().getDrawable(R.drawable.temp);
        // The background is stretched to the full recorded size.
        image1.setBounds(0, 0, w1, h1);
        image1.draw(canvas);

		/** Black stroke paint for the scale lines	*/
		Paint p = new Paint();
		p.setColor( Color.BLACK);
		p.setStyle(Paint.Style.STROKE);
		/** Paint for text strings in black. Turn anti-aliasing on
		    to make it smooth. **/
		Paint p1 = new Paint();
		p1.setSubpixelText(true);
    	p1.setStyle(Paint.Style.FILL);
		p1.setAntiAlias(true);
		p1.setColor(Color.BLACK);
		// Fixed text size in pixels; it does not scale with the view, unlike the grid.
		p1.setTextSize(18);
		
		Paint p2 = new Paint();
		// Starts red, but every branch that uses it overwrites the colour through prepareColor
		// before drawing.
		p2.setColor(Color.RED);
		
		Paint PminusThirty = new Paint();
		// Same colour as prepareColor(0), so this fixed segment matches the bottom of the first
		// fill band.
		PminusThirty.setColor(Color.rgb(255,255,10));
		
		// Each of these paints has its colour set per line inside the fill loops below.
		Paint PminusTwenty=new Paint();
		Paint PminusTen=new Paint();
		
		Paint Pzero=new Paint();
		Paint Pten = new Paint();
		Paint Ptwenty = new Paint();
		Paint Pthirty = new Paint();
		Paint Pfourty = new Paint();
		Paint Pfifty1=new Paint();
		
		// The view height is divided with integers and then widened, so diff is whole: 920 gives
		// 40. Row r lies at y = r*diff. Row 21 is the bottom of the fill, each two rows are ten
		// degrees, and row 3 is the top labelled mark.
		float diff = h1/23;
		// Column unit, also whole: a width of 480 gives 15, which puts the fill column at x = 105.
		int diff1 = w1/32;
		
		Paint Pline =new Paint();
		Pline.setColor(Color.DKGRAY);
		// Major ticks on the odd rows 21 down to 3, each drawn twice one pixel apart to make a
		// two-pixel black line.
		canvas.drawLine(5*diff1, 21*diff, 7*diff1-5, 21*diff, p);
		canvas.drawLine(5*diff1, 21*diff-1, 7*diff1-5, 21*diff-1, p);
	
		// Minor ticks on the even rows start 7 px further right, so they are shorter, and are
		// drawn in dark grey.
		canvas.drawLine(5*diff1+7, 20*diff, 7*diff1-5, 20*diff, Pline);
		canvas.drawLine(5*diff1+7, 20*diff-1, 7*diff1-5, 20*diff-1, Pline);
	
		canvas.drawLine(5*diff1, 19*diff, 7*diff1-5, 19*diff, p);
		canvas.drawLine(5*diff1, 19*diff-1, 7*diff1-5, 19*diff-1, p);
	
		canvas.drawLine(5*diff1+7, 18*diff, 7*diff1-5, 18*diff, Pline);
		canvas.drawLine(5*diff1+7, 18*diff-1, 7*diff1-5, 18*diff-1, Pline);
	
		canvas.drawLine(5*diff1, 17*diff, 7*diff1-5, 17*diff, p);
		canvas.drawLine(5*diff1, 17*diff-1, 7*diff1-5, 17*diff-1, p);
	
		canvas.drawLine(5*diff1+7, 16*diff, 7*diff1-5, 16*diff, Pline);
		canvas.drawLine(5*diff1+7, 16*diff-1, 7*diff1-5, 16*diff-1, Pline);
	
		canvas.drawLine(5*diff1, 15*diff, 7*diff1-5, 15*diff, p);
		canvas.drawLine(5*diff1, 15*diff-1, 7*diff1-5, 15*diff-1, p);
	
		canvas.drawLine(5*diff1+7, 14*diff, 7*diff1-5, 14*diff, Pline);
		canvas.drawLine(5*diff1+7, 14*diff-1, 7*diff1-5, 14*diff-1, Pline);
	
		canvas.drawLine(5*diff1, 13*diff, 7*diff1-5, 13*diff, p);
		canvas.drawLine(5*diff1, 13*diff-1, 7*diff1-5, 13*diff-1, p);
	
		canvas.drawLine(5*diff1+7, 12*diff, 7*diff1-5, 12*diff, Pline);
		canvas.drawLine(5*diff1+7, 12*diff-1, 7*diff1-5, 12*diff-1, Pline);
	
		canvas.drawLine(5*diff1, 11*diff, 7*diff1-5, 11*diff, p);
		canvas.drawLine(5*diff1, 11*diff-1, 7*diff1-5, 11*diff-1, p);
	
		canvas.drawLine(5*diff1+7, 10*diff, 7*diff1-5, 10*diff, Pline);
		canvas.drawLine(5*diff1+7, 10*diff-1, 7*diff1-5, 10*diff-1, Pline);
	
		canvas.drawLine(5*diff1, 9*diff, 7*diff1-5, 9*diff, p);
		canvas.drawLine(5*diff1, 9*diff-1, 7*diff1-5, 9*diff-1, p);
	
		canvas.drawLine(5*diff1+7, 8*diff, 7*diff1-5, 8*diff, Pline);
		canvas.drawLine(5*diff1+7, 8*diff-1, 7*diff1-5, 8*diff-1, Pline);
	
		canvas.drawLine(5*diff1, 7*diff, 7*diff1-5, 7*diff, p);
		canvas.drawLine(5*diff1, 7*diff-1, 7*diff1-5, 7*diff-1, p);
	
		canvas.drawLine(5*diff1+7, 6*diff, 7*diff1-5, 6*diff, Pline);
		canvas.drawLine(5*diff1+7, 6*diff-1, 7*diff1-5, 6*diff-1, Pline);

		canvas.drawLine(5*diff1, 5*diff, 7*diff1-5, 5*diff, p);
		canvas.drawLine(5*diff1, 5*diff-1, 7*diff1-5, 5*diff-1, p);
	
		canvas.drawLine(5*diff1+7, 4*diff, 7*diff1-5, 4*diff, Pline);
		canvas.drawLine(5*diff1+7, 4*diff-1, 7*diff1-5, 4*diff-1, Pline);
	
		canvas.drawLine(5*diff1, 3*diff, 7*diff1-5, 3*diff, p);
		canvas.drawLine(5*diff1, 3*diff-1, 7*diff1-5, 3*diff-1, p);
	
		/*
		 * for Lines on side of color bar
		 */
		canvas.drawLine(4*diff1,23*diff,10*diff1,23*diff,p);
		// Base line at row 23, doubled one pixel lower.
		canvas.drawLine(4*diff1,(1+23*diff),10*diff1,(1+23*diff),p);
		
		/*
		 * for vertical Line of colorbar
		 */
		canvas.drawLine(7*diff1,23*diff,7*diff1,2*diff,p);
		// Three adjacent vertical lines form the three-pixel-wide column from row 23 up to row 2,
		// in which the fill is drawn.
		canvas.drawLine(7*diff1-1,23*diff,7*diff1-1,2*diff,p);
		canvas.drawLine(7*diff1-2,23*diff,7*diff1-2,2*diff,p);
		
		// The segment between rows 23 and 21 is painted yellow on every frame, whatever the
		// temperature.
		canvas.drawLine(7*diff1,23*diff,7*diff1,21*diff,PminusThirty);
		canvas.drawLine(7*diff1-1,23*diff,7*diff1-1,21*diff,PminusThirty);
		canvas.drawLine(7*diff1-2,23*diff,7*diff1-2,21*diff,PminusThirty);
		
		/*
		 * For changing Text"C" to "F" when user select Fahrenheit
		 */
		thermManager.connectDB();
		// Units setting: 1 draws labels with a °C header, 2 draws labels with a °F header, 3 draws
		// no labels, and any other value draws labels with no header.
		int value = thermManager.getInt("value");
		thermManager.closeDB();
		if(value == 1){
	    // scale labels from the celcius array
		cel = context.getResources().getStringArray(R.array.celcius);
		canvas.drawText("°C", 8*diff1,2*diff,p1);
		// Label i sits on row 2i+3, so index 0 is at the top (row 3) and index 9 at row 21, 5 px
		// lower; the array needs at least ten entries.
		for(int i=0;i<10;i++)
		{	
			// Only the x position varies: index 6 is shifted right and indices above 6 are shifted
			// left of the rest.
			if(i==6)
			{
				canvas.drawText(cel[i], 2*diff1+7,(i*2+3)*diff+5,p1);
			}
			else if(i>6)
			{
				canvas.drawText(cel[i], 2*diff1-8,(i*2+3)*diff+5,p1);
			}
			else
			{
				canvas.drawText(cel[i], 2*diff1-3,(i*2+3)*diff+5,p1);
			}
		}
		}
		else if(value == 2)
		{
			cel = context.getResources().getStringArray(R.array.fahrenheit);
			canvas.drawText("°F", 8*diff1,2*diff,p1);
			for(int i=0;i<10;i++)
			{	
				// Indices 0 to 2 are shifted furthest left, and 8 and 9 each have their own
				// offsets.
				if(i<3)
				{
					canvas.drawText(cel[i], 2*diff1-12,(i*2+3)*diff+5,p1);
				}
				else if(i==8)
				{
					canvas.drawText(cel[i], 2*diff1,(i*2+3)*diff+5,p1);
				}
				else if(i==9)
				{
					canvas.drawText(cel[i], 2*diff1-8,(i*2+3)*diff+5,p1);
				}
				else
				{
					canvas.drawText(cel[i], 2*diff1-3,(i*2+3)*diff+5,p1);
				}
			}
		}
		else if(value ==3)
		{
			// The array is loaded, but neither labels nor a header are drawn for this setting.
			cel = context.getResources().getStringArray(R.array.celcius);
		}
		
		
		else
		{
			// Same layout as setting 1, but index 6 is shifted 5 px rather than 7 and no header is
			// drawn.
			cel = context.getResources().getStringArray(R.array.celcius);
			for(int i=0;i<10;i++)
			{
				if(i==6)
				{
					canvas.drawText(cel[i], 2*diff1+5,(i*2+3)*diff+5,p1);
				}
				else
				{
					canvas.drawText(cel[i], 2*diff1-3,(i*2+3)*diff+5,p1);
				}
			}
		}
		
		/*
		 * For inserting data to the view
		 */
		// to get current temperature
		int temp = (int) Temprature.x;
		// The cast truncates toward zero, so -20.7 becomes -20 and falls in this first branch.
		// Below -30 no branch matches, and only the yellow segment shows. Each branch fills its
		// own decade partly and every lower decade in full.
		if((temp>=-30)&&(temp<=-20))
		{
			// Example: temp -25 gives val 5; with diff 40, mulval is 4 and mul is 40. The
			// inclusive loop draws 41 one-pixel lines from y 840 up to y 800.
			int val=temp+30;
			
			float mulval = diff/10;
			float mul=val*mulval*2;
			for(float i=0;i<=(mul);i++)
				{					
					// The colour offset grows with i, so the band shades from yellow toward red as
					// it rises.
					PminusTwenty.setColor(prepareColor((int) i));
					canvas.drawLine(7*diff1-2,21*diff-i,7*diff1+1,(21*diff-i), PminusTwenty);
				}
		}
		else if((temp>(-20))&&(temp<=(-10)))
		{	
			int val = temp + 20;
			
			float mulval = diff/10;
			float mul=val*mulval*2;	
			// Partial bands after the first one stop before mul, while the first one includes it.
			for(float i=0;i<(mul);i++)
				{   int i1 = (int)i;
				    // Each decade's colour offset is 36 above the one below, so the gradient
				    // continues upward through the bands.
				    PminusTen.setColor(prepareColor(36+i1));
					canvas.drawLine(7*diff1-2,19*diff-i,7*diff1+1,(19*diff-i), PminusTen);	
				}
			// A full band is 2*diff pixels, 80 when diff is 40, so each lower decade is filled
			// from its base row to the next odd row.
			mul=10*mulval*2;
			for(float i=0;i<=(mul);i++)
				{ 
					PminusTwenty.setColor(prepareColor((int) i));
					canvas.drawLine(7*diff1-2,21*diff-i,7*diff1+1,(21*diff-i), PminusTwenty);
				}	
		}
		else if((temp>(-10))&&(temp<=(0)))
		{	
			int val = temp + 10;
			
			float mulval = diff/10;
			float mul=val*mulval*2;	
			for(float i=0;i<(mul);i++)
				{	int i1 = (int)i;
				    Pzero.setColor(prepareColor(72+i1));
					canvas.drawLine(7*diff1-2,17*diff-i,7*diff1+1,(17*diff-i), Pzero);	
				}
			
			
			mul=10*mulval*2;		
			for(float i=0;i<=(mul);i++)
			{	int i1 = (int)i;
				PminusTen.setColor(prepareColor(36+i1));
				// Each full band is drawn in the same pass: for every step i, the paints are
				// recoloured and one line is drawn in each band at the same height above its base.
				PminusTwenty.setColor(prepareColor((int) i));
				canvas.drawLine(7*diff1-2,21*diff-i,7*diff1+1,(21*diff-i), PminusTwenty);
				canvas.drawLine(7*diff1-2,19*diff-i,7*diff1+1,(19*diff-i), PminusTen);	
			}		
		}
		else if((temp>(0))&&(temp<=(10)))
		{
			int val = temp;
			
			float mulval = diff/10;
			float mul=val*mulval*2;
			for(float i=0;i<(mul);i++)
				{ 	int i1 = (int)i;
					Pten.setColor(prepareColor(108+i1));
					canvas.drawLine(7*diff1-2,15*diff-i,7*diff1+1,(15*diff-i), Pten);	
				}
			mul=10*mulval*2;
			for(float i=0;i<=(mul);i++)
				{ 	int i1 = (int)i;
					Pzero.setColor(prepareColor(72+i1));
					PminusTen.setColor(prepareColor(36+i1));
					PminusTwenty.setColor(prepareColor((int) i));
					canvas.drawLine(7*diff1-2,21*diff-i,7*diff1+1,(21*diff-i), PminusTwenty);
					canvas.drawLine(7*diff1-2,19*diff-i,7*diff1+1,(19*diff-i), PminusTen);	
					canvas.drawLine(7*diff1-2,17*diff-i,7*diff1+1,(17*diff-i), Pzero);	
				}	

		}
		else if((temp>(10))&&(temp<=(20)))
		{
			int val = temp - 10;
			
			float mulval = diff/10;
			float mul=val*mulval*2;
			for(float i=0;i<(mul);i++)
				{ 	int i1 = (int)i;			
					Ptwenty.setColor(prepareColor(144+i1));
					canvas.drawLine(7*diff1-2,13*diff-i,7*diff1+1,(13*diff-i), Ptwenty);	
				}
			mul=10*mulval*2;
			for(float i=0;i<=(mul);i++)
				{ 	int i1 = (int)i;
					Pten.setColor(prepareColor(108+i1));
					Pzero.setColor(prepareColor(72+i1));
					PminusTen.setColor(prepareColor(36+i1));
					PminusTwenty.setColor(prepareColor((int) i));
					canvas.drawLine(7*diff1-2,21*diff-i,7*diff1+1,(21*diff-i), PminusTwenty);
					canvas.drawLine(7*diff1-2,19*diff-i,7*diff1+1,(19*diff-i), PminusTen);	
					canvas.drawLine(7*diff1-2,17*diff-i,7*diff1+1,(17*diff-i), Pzero);
					canvas.drawLine(7*diff1-2,15*diff-i,7*diff1+1,(15*diff-i), Pten);	
				}	
		}
		else if((temp>(20))&&(temp<=(30)))
		{
			int val = temp - 20;
			
			float mulval = diff/10;
			float mul=val*mulval*2;
			// Here i is an int, so it can be passed to prepareColor with no cast; the number of
			// lines drawn is the same.
			for(int i=0;i<(mul);i++)
				{
					Pthirty.setColor(prepareColor(180+i));
					canvas.drawLine(7*diff1-2,11*diff-i,7*diff1+1,(11*diff-i), Pthirty);	
				}

			mul=10*mulval*2;
			for(float i=0;i<=(mul);i++)
				{ 	int i1 = (int)i;
					Ptwenty.setColor(prepareColor(144+i1));
					Pten.setColor(prepareColor(108+i1));
					Pzero.setColor(prepareColor(72+i1));
					PminusTen.setColor(prepareColor(36+i1));
					PminusTwenty.setColor(prepareColor((int) i));
					canvas.drawLine(7*diff1-2,21*diff-i,7*diff1+1,(21*diff-i), PminusTwenty);
					canvas.drawLine(7*diff1-2,19*diff-i,7*diff1+1,(19*diff-i), PminusTen);	
					canvas.drawLine(7*diff1-2,17*diff-i,7*diff1+1,(17*diff-i), Pzero);
					canvas.drawLine(7*diff1-2,15*diff-i,7*diff1+1,(15*diff-i), Pten);	
					canvas.drawLine(7*diff1-2,13*diff-i,7*diff1+1,(13*diff-i), Ptwenty);
				}	
		}
		else if((temp>(30))&&(temp<=(40)))
		{
			int val = temp - 30;
			
			float mulval = diff/10;
			float mul=val*mulval*2;
			for(int i=0;i<(mul);i++)
				{
					// Offset 216 is also used for the two decades above this one, so these three
					// bands start from the same colour.
					Pfourty.setColor(prepareColor(216+i));
					canvas.drawLine(7*diff1-2,9*diff-i,7*diff1+1,(9*diff-i), Pfourty);	
				}
			mul=10*mulval*2;
			for(float i=0;i<=(mul);i++)
				{ 	int i1 = (int)i;
					Pthirty.setColor(prepareColor(180+i1));
					Ptwenty.setColor(prepareColor(144+i1));
					Pten.setColor(prepareColor(108+i1));
					Pzero.setColor(prepareColor(72+i1));
					PminusTen.setColor(prepareColor(36+i1));
					PminusTwenty.setColor(prepareColor((int) i));
					canvas.drawLine(7*diff1-2,21*diff-i,7*diff1+1,(21*diff-i), PminusTwenty);
					canvas.drawLine(7*diff1-2,19*diff-i,7*diff1+1,(19*diff-i), PminusTen);	
					canvas.drawLine(7*diff1-2,17*diff-i,7*diff1+1,(17*diff-i), Pzero);
					canvas.drawLine(7*diff1-2,15*diff-i,7*diff1+1,(15*diff-i), Pten);	
					canvas.drawLine(7*diff1-2,13*diff-i,7*diff1+1,(13*diff-i), Ptwenty);
					canvas.drawLine(7*diff1-2,11*diff-i,7*diff1+1,(11*diff-i), Pthirty);
				}
		}
		else if((temp>(40))&&(temp<=(50)))
		{
			int val = temp - 40;
			
			float mulval = diff/10;
			float mul=val*mulval*2;
			for(int i=0;i<(mul);i++)
				{
					// Pfifty1 uses offset 216, the same as Pfourty.
					Pfifty1.setColor(prepareColor(216+i));
					canvas.drawLine(7*diff1-2,7*diff-i,7*diff1+1,(7*diff-i), Pfifty1);
				}
			mul=10*mulval*2;
			for(float i=0;i<=(mul);i++)
				{ 	int i1 = (int)i;
					Pfourty.setColor(prepareColor(216+i1));
					Pthirty.setColor(prepareColor(180+i1));
					Ptwenty.setColor(prepareColor(144+i1));
					Pten.setColor(prepareColor(108+i1));
					Pzero.setColor(prepareColor(72+i1));
					PminusTen.setColor(prepareColor(36+i1));
					PminusTwenty.setColor(prepareColor((int) i));
					canvas.drawLine(7*diff1-2,21*diff-i,7*diff1+1,(21*diff-i), PminusTwenty);
					canvas.drawLine(7*diff1-2,19*diff-i,7*diff1+1,(19*diff-i), PminusTen);	
					canvas.drawLine(7*diff1-2,17*diff-i,7*diff1+1,(17*diff-i), Pzero);
					canvas.drawLine(7*diff1-2,15*diff-i,7*diff1+1,(15*diff-i), Pten);	
					canvas.drawLine(7*diff1-2,13*diff-i,7*diff1+1,(13*diff-i), Ptwenty);
					canvas.drawLine(7*diff1-2,11*diff-i,7*diff1+1,(11*diff-i), Pthirty);
					canvas.drawLine(7*diff1-2,9*diff-i,7*diff1+1,(9*diff-i), Pfourty);
				}	
		}
		else if((temp>(50))&&(temp<=(60)))
		{
			int val = temp - 50;
			
			float mulval = diff/10;
			float mul=val*mulval*2;
			for(int i=0;i<(mul);i++)
				{
					p2.setColor(prepareColor(216+i));
					canvas.drawLine(7*diff1-2,5*diff-i,7*diff1+1,(5*diff-i), p2);
				}
			mul=10*mulval*2;
			for(float i=0;i<=(mul);i++)
				{ 	int i1 = (int)i;
					Pfifty1.setColor(prepareColor(216+i1));
					Pfourty.setColor(prepareColor(216+i1));
					Pthirty.setColor(prepareColor(180+i1));
					Ptwenty.setColor(prepareColor(144+i1));
					Pten.setColor(prepareColor(108+i1));
					Pzero.setColor(prepareColor(72+i1));
					PminusTen.setColor(prepareColor(36+i1));
					PminusTwenty.setColor(prepareColor((int) i));
					canvas.drawLine(7*diff1-2,21*diff-i,7*diff1+1,(21*diff-i), PminusTwenty);
					canvas.drawLine(7*diff1-2,19*diff-i,7*diff1+1,(19*diff-i), PminusTen);	
					canvas.drawLine(7*diff1-2,17*diff-i,7*diff1+1,(17*diff-i), Pzero);
					canvas.drawLine(7*diff1-2,15*diff-i,7*diff1+1,(15*diff-i), Pten);	
					canvas.drawLine(7*diff1-2,13*diff-i,7*diff1+1,(13*diff-i), Ptwenty);
					canvas.drawLine(7*diff1-2,11*diff-i,7*diff1+1,(11*diff-i), Pthirty);
					canvas.drawLine(7*diff1-2,9*diff-i,7*diff1+1,(9*diff-i), Pfourty);
					// The row-7 band is drawn with Pfourty, which holds the same colour as Pfifty1
					// here because both were just set to 216+i1.
					canvas.drawLine(7*diff1-2,7*diff-i,7*diff1+1,(7*diff-i), Pfourty);
				}	
		}
		
		else if(temp>60)
		{
				
			// Above 60 every decade is filled completely, and no partial band is drawn.
			float mulval = diff/10;
			float mul=10*mulval*2;
			for(float i=0;i<=(mul);i++)
				{ 	int i1 = (int)i;
					p2.setColor(prepareColor(216+i1));
					Pfifty1.setColor(prepareColor(216+i1));
					Pfourty.setColor(prepareColor(216+i1));
					Pthirty.setColor(prepareColor(180+i1));
					Ptwenty.setColor(prepareColor(144+i1));
					Pten.setColor(prepareColor(108+i1));
					Pzero.setColor(prepareColor(72+i1));
					PminusTen.setColor(prepareColor(36+i1));
					PminusTwenty.setColor(prepareColor((int) i));
					canvas.drawLine(7*diff1-2,21*diff-i,7*diff1+1,(21*diff-i), PminusTwenty);
					canvas.drawLine(7*diff1-2,19*diff-i,7*diff1+1,(19*diff-i), PminusTen);	
					canvas.drawLine(7*diff1-2,17*diff-i,7*diff1+1,(17*diff-i), Pzero);
					canvas.drawLine(7*diff1-2,15*diff-i,7*diff1+1,(15*diff-i), Pten);	
					canvas.drawLine(7*diff1-2,13*diff-i,7*diff1+1,(13*diff-i), Ptwenty);
					canvas.drawLine(7*diff1-2,11*diff-i,7*diff1+1,(11*diff-i), Pthirty);
					canvas.drawLine(7*diff1-2,9*diff-i,7*diff1+1,(9*diff-i), Pfourty);
					canvas.drawLine(7*diff1-2,7*diff-i,7*diff1+1,(7*diff-i), Pfourty);
					canvas.drawLine(7*diff1-2,5*diff-i,7*diff1+1,(5*diff-i), p2);
					// An extra band from row 3 up to row 1 extends above the column, which ends at
					// row 2.
					canvas.drawLine(7*diff1-2,3*diff-i,7*diff1+1,(3*diff-i), p2);
				}
		}
		
		// Recomputed on every frame just as in onSizeChanged, then persisted again.
		textviewHieght = h1/10;
		thermManager.connectDB();
		thermManager.setInt("hieght", textviewHieght);
		thermManager.closeDB();
		// Because every frame ends here, Temprature.x and the units setting are read again on each
		// pass, and the database is opened and closed twice per frame.
		invalidate();
		/** Notify the system that we want the view to redraw, which will cause
	        the screen to be refreshed and the onDraw() method to be called
	        again next time there's a frame update. If you dont call this
	        the screen won't be refreshed.*/
	}
	 
    /**
     * Static and shared by every instance; it is null until the first onDraw and is replaced on
     * every frame.
     */
    static String[] cel;
    
    
}
