/*
 * A radio button that makes itself clickable and, in both constructors, reads its text paint's
 * font metrics into a vertical offset. Drawing is left entirely to the superclass, and setColor
 * changes only the text colour.
 */
package com.selsalio.company.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

public class MyRadioButton extends AppCompatRadioButton{
	
	
	public MyRadioButton(Context context) {
		super(context);
		this.setClickable(true);
		paint = this.getPaint();
		fontMetrics=paint.getFontMetrics();
		// The metrics are read once at construction, so a later change of text size leaves offY as
		// it was.
		offY=(fontMetrics.bottom- fontMetrics.top)/2 - fontMetrics.bottom;
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setClickable(true);
		paint = this.getPaint();
		fontMetrics=paint.getFontMetrics();
		offY=(fontMetrics.bottom- fontMetrics.top)/2 - fontMetrics.bottom;
	}
	
	Paint paint=new Paint();
	String text="";
	private float offY =0;
	Paint.FontMetrics fontMetrics;
	
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		
		
	}

	public void setColor(int color) {
		setTextColor(color);
	}
	
	
}
