/*
 * Draws totalCircle rings in a row joined by lines; the first doneCircle rings, and the lines
 * between them, use the referral color. setCirclesCount sets both counts and asks for a redraw.
 */
package belvovel.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ReferralCounterView extends View
{

	int totalCircle;
	int doneCircle;
	int circleRadius;
	int circleWidth;
	boolean isSet = false;

	public ReferralCounterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		totalCircle = 0;
		doneCircle = 0;
		circleRadius = 8;
		circleWidth = 2; 
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (totalCircle < 1)
			return;
		
		circleRadius = canvas.getHeight() / 2;

		// Example: width 300, height 30 and 4 circles give radius 15, space 90 and centers at 15,
		// 105, 195 and 285.
		int space = (totalCircle > 1) ? (canvas.getWidth() - circleRadius * 2) / (totalCircle - 1) : 0;

		Paint circlePaint = new Paint();
		Paint whiteCircle = new Paint();
		Paint linePaint = new Paint();
		whiteCircle.setColor(getResources().getColor(R.color.white));
		linePaint.setStrokeWidth(3);
		int top = canvas.getHeight() / 2;
		for (int i = 0; i < totalCircle; i++)
		{
			circlePaint.setColor( (i < doneCircle) ? getResources().getColor(R.color.referral_green) : getResources().getColor(R.color.border_location_faq));
			linePaint.setColor( (i+1 < doneCircle) ? getResources().getColor(R.color.referral_green) : getResources().getColor(R.color.border_location_faq));
			canvas.drawCircle(circleRadius + space * i, top, circleRadius, circlePaint);
			// The ring is a colored disc covered by a white disc whose radius is smaller by
			// circleWidth.
			canvas.drawCircle(circleRadius + space * i, top, circleRadius - circleWidth, whiteCircle);
			
			// The line runs from the right edge of circle i to x = (i+1)*space, which is the left
			// edge of the next circle.
			if(i < totalCircle-1)
				canvas.drawLine(circleRadius + space * i + circleRadius, top, (i+1) * space , top, linePaint);
			
		}
	}

	public void setCirclesCount(int totalCircles, int doneCircles)
	{
		if (doneCircles > totalCircles)
		{
			throw new RuntimeException("done circles must be less that total circles");
		}
		else
		{
			totalCircle = totalCircles;
			doneCircle = doneCircles;
			
			isSet = true;
			invalidate();
		}
	}
}
