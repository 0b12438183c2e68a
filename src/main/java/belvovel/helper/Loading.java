/*
 * Paints a colored wedge at the current angle, masks most of it with a white disc, and draws
 * centered text; each onDraw then advances the angle. The task field is the switch shared with the
 * Task thread: clearing it ends that thread's loop, and onAttachedToWindow checks it before
 * starting another.
 */
package belvovel.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinner view that draws a rotating 90-degree arc ring with centered text. A background thread
 * requests a redraw about every 30 ms until the view is detached, and a new one starts if it is
 * attached again.
 */
public class Loading extends View
{
	Context ctx;
	/**
	 * volatile so the Task thread sees the null written on detach and leaves its loop.
	 */
	volatile Task task;
	/**
	 * Created in the constructor, so the posted invalidate calls run on the thread that built the
	 * view.
	 */
	private Handler handler;
	private int angle; 
	private int loadingSize;
	public Loading(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		ctx = context;
		angle = 0;
		loadingSize = 300;
		handler = new Handler();
		spin();
	}

	protected void onDraw(Canvas canvas)
	{
		// Recomputed on every draw as half the canvas width, overwriting the constructor's value
		// before it is ever used.
		loadingSize = canvas.getWidth() / 2;
		
		int centerWidth = canvas.getWidth() / 2;
		int centerHeight = canvas.getHeight() / 2;
		int barWidth = 4;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(30.0f);
		textPaint.setColor(getResources().getColor(R.color.locations_faq));
		whitePaint.setColor(android.graphics.Color.WHITE);
		paint.setColor(android.graphics.Color.BLUE);
		int left = centerWidth - loadingSize / 2;
		int top = centerHeight - loadingSize / 2;
		int right = left + loadingSize;
		int bottom = top + loadingSize;
		RectF rectF = new RectF(left, top, right, bottom);
		RectF rectV = new RectF(left + barWidth, top + barWidth, right - barWidth, bottom - barWidth);
		paint.setColor(getResources().getColor(R.color.bar_color));
		// Order matters: the 90-degree wedge goes first, then the white disc inset by barWidth on
		// every side covers its inner part, leaving a 4-pixel arc.
		canvas.drawArc(rectF, angle, 90, true, paint);
		canvas.drawArc(rectV, 0, 360, true, whitePaint);
		
		//draw the center text
		Typeface typeFace = Typeface.createFromAsset(ctx.getAssets(), "fonts/SegoeWP-Light.ttf");
		String textToDraw = getResources().getString(R.string.checking);
		Rect bounds = new Rect();
		textPaint.getTextBounds(textToDraw, 0, textToDraw.length(), bounds);
		textPaint.setTypeface(typeFace);
		canvas.drawText(textToDraw, centerWidth - bounds.width() / 2, centerHeight, textPaint);
		
		// Two degrees per frame at roughly 30 ms per frame is about 67 degrees a second; 362 wraps
		// to 2.
		angle = angle + 2;

		if (angle > 360)
			angle = angle - 360;
	}

	private void spin()
	{
		task = new Task();
		new Thread(task).start();
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (task == null)
			spin();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		try
		{
			handler.removeCallbacks(task);
		}
		catch (Exception ex)
		{

		}
		task = null;
	}

	class Task implements Runnable
	{
		public void run()
		{
			// Runs until the view drops this task.
			while (task == this)
			{
				try
				{
					Thread.sleep(30);
				}
				catch (Exception e)
				{
				}
				handler.post(new Runnable()
				{
					public void run()
					{
						invalidate();
					}
				});
			}
		}
	}
}
