package belvovel.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicator extends View
{

	int totalCircle;
	int doneIndex;
	int circleRadius;
	boolean isSet = false;

	public PageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (totalCircle < 1)
			return;
		
		// The radius is half the view height, so the circles fill the height.
		circleRadius = canvas.getHeight() / 2;

		// The first center is at the radius and the last at width minus radius. For example, width
		// 200, height 20 and 5 circles gives (200-20)/4 = 45. A single circle sits at the left.
		int space = (totalCircle > 1) ? (canvas.getWidth() - circleRadius * 2) / (totalCircle - 1) : 0;

		Paint paint = new Paint();
		int top = canvas.getHeight() / 2;
		for (int i = 0; i < totalCircle; i++)
		{
			// Only the circle at doneIndex is highlighted.
			paint.setColor( (i == doneIndex) ? getResources().getColor(R.color.locations_faq) : getResources().getColor(R.color.border_location_faq));
			canvas.drawCircle(circleRadius + space * i, top, circleRadius, paint);
		}
	}

	public void setIndex(int totalCircles, int doneCircles)
	{
		// doneCircles equal to totalCircles is accepted, and then no circle is highlighted.
		if (doneCircles > totalCircles)
		{
			throw new RuntimeException("done circles must be less that total circles");
		}
		else
		{
			totalCircle = totalCircles;
			doneIndex = doneCircles;
			isSet = true;
			invalidate();
		}
	}
}
