/*
 * Draws its assigned image to fill the whole view when the bitmap carries nine-patch data.
 * Otherwise it draws the image at its own size scaled by the UI ratio, from the top-left corner.
 */
package com.tencent.ICLib.iosAdaptor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;

import com.tencent.ICLib.UIConstant;

public class IOSImageView extends IOSView
{
	private IOSImage iosImg;
	
	public IOSImageView(Context context) 
	{
		super(context);
	}
		
	public void setImage(IOSImage image)
	{
		iosImg = image;
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// setImage must run before the first draw, since iosImg is read here with no null check.
		byte []chunk = iosImg.getBitmap().getBitmap().getNinePatchChunk();
		if(NinePatch.isNinePatchChunk(chunk))
		{
			NinePatchDrawable patchy = new NinePatchDrawable(iosImg.getBitmap().getBitmap(), chunk ,new Rect(), null);
			patchy.setBounds(0, 0, getWidth(), getHeight());
			patchy.draw(canvas);
		}
		else
		{
			Bitmap bitmap = iosImg.getBitmap().getBitmap();
			BitmapDrawable draw =new BitmapDrawable(bitmap);
			// A 20x10 bitmap at ratio 2 is drawn into 40x20, however large the view is.
			draw.setBounds(0,0,(int)(bitmap.getWidth() * UIConstant.getRatio()),(int)(bitmap.getHeight() * UIConstant.getRatio()));
			draw.draw(canvas);
		}
	}
}
