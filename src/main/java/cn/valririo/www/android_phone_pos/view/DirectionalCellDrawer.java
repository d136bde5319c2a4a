/*
 * Lays out a column title as an image plus the column name, with the image left of, above, right
 * of or below the text according to direction. Measuring combines the parent format's image size,
 * the width of a fixed sample string and the text height from an internal TextCellDrawer. Drawing
 * centers that measured block in the cell rect. It then passes one sub-rect to the parent's draw
 * and another to the TextCellDrawer.
 */
package cn.valririo.www.android_phone_pos.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.title.ImageResTitleDrawFormat;
import com.bin.david.form.exception.TableException;

public abstract class DirectionalCellDrawer extends ImageResTitleDrawFormat {
    private TextCellDrawer textDrawer= new TextCellDrawer() ;
    /**
     * Accepted values are 0 to 3 inclusive and are checked in the constructor; 0 and 2 lay out
     * side by side, 1 and 3 stacked.
     */
    private int direction ;
    /**
     * Gap in pixels between the two parts; draw adds it unscaled, while the sizes around it are
     * multiplied by zoom.
     */
    private int spacing;
    /**
     * Scratch rect reused for every sub-area in draw; draw's parameter of the same name shadows
     * it, so this.rect always means the scratch one there.
     */
    private Rect rect;
    private int contentWidth;
    private int contentHeight;
    public DirectionalCellDrawer(int minWidth, int minHeight, int direction, int spacing) {
        super(minWidth, minHeight);
        this.direction = direction ;
        this.spacing = spacing;
        if(direction >3 || direction <0){
            throw new TableException("Please set the direction less than 3 greater than 0") ;
        }
        rect = new Rect();
    }

    @Override
    public int measureWidth(Column cellInfo, TableConfig tableConfig) {
        Paint paint = tableConfig.getPaint();
        tableConfig.getColumnTitleStyle().fillPaint(paint);
        // Text width comes from a fixed sample string, not the column name, so every title using
        // this format reserves the same text width.
        int textWidth= (int)paint.measureText("1234567");
        contentWidth = tableConfig.getColumnTitleHorizontalPadding();
        // Side-by-side layouts add image width, text width and spacing; stacked ones only need the
        // wider of the parent's measure and the text.
        if(direction==0 ||direction == 2){
            return  getImageWidth()+textWidth+spacing;
        }else{
            return  Math.max(super.measureWidth(cellInfo,tableConfig),textWidth);
        }

    }

    @Override
    public int measureHeight(TableConfig tableConfig) {
        int hHeight = super.measureHeight(tableConfig) ;
        int textHeight = textDrawer.measureHeight(tableConfig);
        contentHeight = tableConfig.getColumnTitleVerticalPadding();
        if(direction==1 ||direction == 3){
            // Vertical layouts stack the text height, getImageHeight() and spacing.
            return  textHeight+getImageHeight()+spacing;
        }
        // Side-by-side layouts only need the taller of the parent's measure and the text.
        return Math.max(hHeight,textHeight);
    }

    @Override
    public void draw(Canvas c, Column cellInfo, Rect rect, TableConfig config) {
        // The background is painted once for the whole cell, and the flag is turned off again
        // before the parent's draw runs on the sub-rects.
        setDrawBg(true);
        drawBackground(c, cellInfo, rect, config);
        setDrawBg(false);
        // Makes the text drawer paint the column background format as its icon and take that
        // format's text color.
        textDrawer.setShowIcon(true);
        // When getBitmap(cellInfo) is null, the whole rect goes to textDrawer and no layout is done.
        if( getBitmap(cellInfo)==null){
            textDrawer.draw(c, cellInfo, rect, config);
            return;
        }
        switch (direction){
            case 0:
            {
                // Worked case: rect 0..200, measured width 100 and zoom 1 give left 50; an image
                // width of 30 gives right 80, so the text starts at 80 plus spacing.
                int iconWidth = (int)(measureWidth(cellInfo,config)*config.getZoom());
                int left = rect.left+(rect.right - rect.left - iconWidth)/2 ;
                int right = (int) (left+ getImageWidth()*config.getZoom());
                this.rect.set(left,rect.top,right,rect.bottom);
                super.draw(c,cellInfo, this.rect,config);
                int textWidth=(int)(textDrawer.measureWidth(cellInfo,config)*config.getZoom());
                this.rect.set(right+spacing,rect.top,right+spacing+textWidth,rect.bottom);
                textDrawer.draw(c, cellInfo, this.rect, config);
              break;
            }
            case 1:
            {
                // The whole scaled measured height is centered; the first band, getImageHeight()
                // tall, goes to the text drawer, and the band after spacing, text-height tall,
                // goes to the parent's draw.
                int iconHeight = (int)(measureHeight(config)*config.getZoom());
                int top = rect.top+ (rect.bottom-rect.top - iconHeight)/2 ;
                int bottom = (int)(top+getImageHeight()*config.getZoom());
                this.rect.set(rect.left,top,rect.right,bottom);
                textDrawer.draw(c, cellInfo, this.rect, config);
                //取文字高
                int textHeight = (int)(textDrawer.measureHeight(config)*config.getZoom());
                this.rect.set(rect.left,bottom+spacing,rect.right,bottom+spacing+textHeight);
                super.draw(c,cellInfo, this.rect,config);

                break;
            }
            case 2:{
                int iconWidth = (int)(measureWidth(cellInfo,config)*config.getZoom());
                // Mirror of case 0 anchored on the right: the parent's draw gets the right part
                // and the text sits left of it after spacing.
                int right = rect.right - (rect.right - rect.left - iconWidth)/2 ;
                int left = (int) (right- getImageWidth()*config.getZoom());
                this.rect.set(left,rect.top,right,rect.bottom);
                super.draw(c,cellInfo, this.rect,config);
                //取文字宽
                int textWidth=(int)(textDrawer.measureWidth(cellInfo,config)*config.getZoom());
                this.rect.set(left-spacing-textWidth,rect.top,left-spacing,rect.bottom);
                textDrawer.draw(c, cellInfo, this.rect, config);
                break;
            }
            case 3:{
                int iconHeight = (int)(measureHeight(config)*config.getZoom());
                // Mirror of case 1 anchored on the bottom: the lowest band goes to the text drawer
                // and the band above it, after spacing, goes to the parent's draw.
                int bottom = rect.bottom - (rect.bottom-rect.top - iconHeight)/2 ;
                int top = (int)(bottom-getImageHeight()*config.getZoom());

                this.rect.set(rect.left,top,rect.right,bottom) ;
                textDrawer.draw(c, cellInfo, this.rect, config);
                //取文字高
                int textHeight = (int)(textDrawer.measureHeight(config)*config.getZoom());
                this.rect.set(rect.left,top-spacing-textHeight,rect.right,top-spacing) ;
                super.draw(c,cellInfo, this.rect,config);
                break;
            }
        }

    }
}
