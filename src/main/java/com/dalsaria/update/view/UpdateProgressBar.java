package com.dalsaria.update.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dalsaria.update.util.TextScaler;

public class UpdateProgressBar extends ProgressBar {
	private TextPaint textPaint;	
    private String progressText;  
    public UpdateProgressBar(Context context) {  
        super(context);  
        initPaint();
    }  
  
    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);
        initPaint();
    }  
  
    public UpdateProgressBar(Context context, AttributeSet attrs) {  
        super(context, attrs);
        initPaint();
    }  
    @Override  
    public synchronized void setProgress(int progress) {  
    	setText(progress);
        super.setProgress(progress);
    }  
  
    @Override  
    protected synchronized void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        Rect rect = new Rect();
        textPaint.getTextBounds(this.progressText,0,this.progressText.length(),rect);
        int x = (getWidth() / 2) - rect.centerX();  
        int y = (getHeight() / 2) - rect.centerY();  
        canvas.drawText(this.progressText, x, y, this.textPaint);  
    }

	private void initPaint() {
		this.textPaint = new TextPaint();
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(TextScaler.scaleTextSize(30));	
		textPaint.setFakeBoldText(true);  
		textPaint.setAntiAlias(true);
	}  
	
	public void setProgressTextSize(float size) {
		if(null != textPaint){
			textPaint.setTextSize(size);
		}
	}
	
	private void setText(int progress){
		int percent = (progress * 100) / this.getMax();
		this.progressText = String.valueOf(percent) + "%";
	}
}
