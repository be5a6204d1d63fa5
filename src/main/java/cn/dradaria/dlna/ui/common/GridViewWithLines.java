/*
 * Grid view that draws a black one-pixel line along the bottom and right edge of every cell. Cell
 * size is the view size split evenly by the column count and by the rows needed for the adapter's
 * item count.
 */
package cn.dradaria.dlna.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewWithLines extends GridView{

    Paint linePaint;
	public GridViewWithLines(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.linePaint = new Paint();
	}
	
	public GridViewWithLines(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.linePaint = new Paint();
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	this.linePaint.setColor(Color.BLACK);
    	this.linePaint.setStrokeWidth(1);		        //网格线宽度
    	// An adapter must be set before the first draw, since its count is read directly.
    	int count = getAdapter().getCount();
        int numColumns = getNumColumns();                //得到列数，和行数
        // Rows round up: 7 items in 3 columns leave a remainder of 1, so 2 + 1 = 3 rows.
        int tmpCount = count % numColumns;
        int numRows;
        if (tmpCount == 0) {
            numRows = count / numColumns;
        } else {
            numRows = count / numColumns + 1;
        }
        // Both operands are ints, so the division truncates before the float conversion: width 301
        // with 3 columns gives 100.
        float itemWidth = getWidth() / numColumns;
        // Zero items give zero rows, and the guard keeps the height division from dividing by
        // zero.
        float itemHeight = numRows == 0 ? 0 : getHeight() / numRows;
        
        for (int k = 0; k < numRows; k++) {
            for (int i = 0; i < numColumns; i++) {
            	canvas.drawLine(i * itemWidth, (k + 1)*itemHeight, (i + 1) * itemWidth, (k + 1)*itemHeight, linePaint);//画格子的下边和右边
            	canvas.drawLine( (i + 1)*itemWidth, k*itemHeight, (i + 1) * itemWidth, (k + 1)*itemHeight, linePaint);
            }
        }      
        // Lines are painted first, so anything the view draws afterwards covers them.
        super.onDraw(canvas);
    }
}
