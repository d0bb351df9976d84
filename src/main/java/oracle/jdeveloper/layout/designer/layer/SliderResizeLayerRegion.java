/*
 * Lets the user drag a slider across a layer region to resize along one axis: height when
 * resizeHeight is true, otherwise width. A left-button press starts the resize and creates a
 * handle the size of the region. Each drag moves the handle so it is centred on the pointer
 * coordinate, clamped to the optional min/max bounds. Release passes the signed distance from the
 * region's centre to the subclass's finishResize. While a resize is active, paintRegion fills the
 * handle in the slider colour, and every change asks the layer manager to repaint. Both axis
 * cursors are loaded from image resources on first use and cached in static fields.
 */
package oracle.jdeveloper.layout.designer.layer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;

import oracle.ide.util.Assert;

public abstract class SliderResizeLayerRegion extends DefaultLayerRegion
{  
    private static Cursor getVerticalResizeCursor()
    {
        // Built only on first request; the finally block stores whichever cursor was obtained, so
        // later calls reuse it without reloading the image.
        if( VERTICAL_RESIZE_CURSOR == null )
        {
            Cursor cursor = null;
            try
            {        
                // The hotspot (8, 8) lies inside the 32x32 canvas that _createCustomCursor draws
                // the image onto.
                cursor = _createCustomCursor(LayerManager.class.getResource("/oracle/jdeveloper/layout/designer/resource/images/rowResize.gif"),
                                             new Point( 8, 8 ),
                                             "Resize");
            }
            catch( Exception exc )
            {
                Assert.println("Exception loading Visual Editor's Table Column resize cursor.");
                Assert.printStackTrace(exc);
                // If loading or building the image cursor throws, this predefined resize cursor is
                // used and cached instead.
                cursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
            }
            finally
            {
                VERTICAL_RESIZE_CURSOR = cursor;
            }        
        }
        
        return VERTICAL_RESIZE_CURSOR;
    }
    
    
    private static Cursor getHorizontalResizeCursor()
    {
        if( HORIZONTAL_RESIZE_CURSOR == null )
        {
            Cursor cursor = null;
            try
            {
                cursor = _createCustomCursor(LayerManager.class.getResource("/oracle/jdeveloper/layout/designer/resource/images/colResize.gif"),
                                             new Point( 8, 8 ),
                                             "Resize");
            }
            catch( Exception exc )
            {
                Assert.println("Exception loading Visual Editor's Table Row resize cursor.");
                Assert.printStackTrace(exc);
                cursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
            }
            finally
            {
                HORIZONTAL_RESIZE_CURSOR = cursor;
            }        
            
        }
        
        return HORIZONTAL_RESIZE_CURSOR;
    }
    
    /**
     * Every other constructor ends here; the cursor and axis are final for the region's lifetime.
     */
    public SliderResizeLayerRegion( LayerManager layerManager, Cursor resizeCursor, boolean resizeHeight, String tooltip )
    {
        super(layerManager, tooltip);
        m_ResizeCursor = resizeCursor;
        m_ResizeHeight = resizeHeight;
    }
    
    public SliderResizeLayerRegion( LayerManager layerManager, boolean resizeHeight, String tooltip )
    {
        // Picks the shared cached cursor that matches the resize axis.
        this(layerManager, resizeHeight ? getVerticalResizeCursor() : getHorizontalResizeCursor(), resizeHeight, tooltip);
    }
    
    public SliderResizeLayerRegion( LayerManager layerManager, boolean resizeHeight )
    {
        this(layerManager, resizeHeight, null);        
    }
    
    @Override
    public boolean sendMouseEvents()
    {
        return true;
    }
    
    @Override
    public void mouseEntered( MouseEvent e )
    {
        setCursor(m_ResizeCursor);
        e.consume();
    }
    
    @Override
    public void mouseExited( MouseEvent e )
    {
        super.mouseExited( e );
    }
    
    /**
     * Buttons other than the left one are neither handled nor consumed.
     */
    @Override
    public void mousePressed( MouseEvent e )
    {
        if (e.getButton() == MouseEvent.BUTTON1)
        {
            startResize();
            // The handle moves to the press point at once, so it is drawn where the user clicked
            // rather than at the region origin.
            updateResizeLocation( e.getX(), e.getY() );
            e.consume();
        }
    }
    
    @Override
    public void mouseReleased( MouseEvent e )
    {
        if( m_ResizeInProgress )
        {
            updateResizeLocation( e.getX(), e.getY() );
            // The delta is measured from the region's centre. Example: y=100 and height=6 give a
            // start of 103; a release at y=120 with no bounds gives a delta of 17, but after
            // setOffsetBounds(-10, 10) the value clamps to 113 and the delta is 10.
            int startValue = m_ResizeHeight ? (y + (height/2)) : (x + (width/2));
            int deltaValue = m_CurrentResizeValue - startValue; 
            finishResize( deltaValue );
            // This flag is cleared only after finishResize has run; the repaint that follows no
            // longer draws the handle, because paintRegion draws it only while the flag is set.
            m_ResizeInProgress = false;
            invalidateRenderedHandle();
        }
        e.consume();
    }
    
    @Override
    public boolean sendMouseMotionEvents()
    {
        return true;
    }
    
    @Override
    public void mouseDragged( MouseEvent e )
    {
        // This is ignored unless a resize has started, so drags with other buttons only keep the
        // cursor.
        updateResizeLocation(e.getX(),e.getY());
        setCursor(m_ResizeCursor);        
        e.consume();
    }
    
    @Override
    public void mouseMoved(MouseEvent e)
    {
        e.consume();
    }
    
    @Override
    public boolean handleCanceledGesture()
    {
        // The resize is claimed only if one is in progress; otherwise the superclass decides.
        if (m_ResizeInProgress)
        {
            cancelResize();
            return true;
        }
        return super.handleCanceledGesture();                
    }
    
    public void setOffsetBounds(int minOffset, int maxOffset)
    {
        // Bounds are fixed from the centre at the time of this call and do not follow later moves
        // of the region. Example: x=50 and width=4 give a centre of 52; offsets -20 and 30 give 32
        // and 82.
        int startValue = m_ResizeHeight ? (y + (height/2)) : (x + (width/2));
        m_MinValue = startValue + minOffset;
        m_MaxValue = startValue + maxOffset;
    }
    
    public void resetOffsetBounds()
    {
        m_MinValue = Integer.MIN_VALUE;
        m_MaxValue = Integer.MAX_VALUE;
    }
    
    @Override
    public void paintRegion( Component c, Graphics g, int x, int y )
    {
        // The x and y parameters are not used; the handle is drawn at its own coordinates, and the
        // previous colour is restored afterwards.
        if (m_ResizeInProgress && m_ResizeHandle != null)
        {
            Color oldColor = g.getColor();
            g.setColor(getSliderColor());

            g.fillRect(m_ResizeHandle.x, 
                       m_ResizeHandle.y, 
                       m_ResizeHandle.width, 
                       m_ResizeHandle.height);
            
            g.setColor(oldColor);
        }
    }
    
    public void setSliderColor(Color color)
    {
        m_SliderColor = color;
    }   
    
    protected Color getSliderColor()
    {
        return m_SliderColor;
    }
    
    protected void startResize()
    {
        m_ResizeInProgress = true;
        m_CurrentResizeValue = 0;
        // The handle starts with the region's own size and location.
        m_ResizeHandle = new Rectangle(width, height);
        m_ResizeHandle.setLocation(x , y);
    }
    
    protected void updateResizeLocation( int x, int y )
    {
        if (m_ResizeInProgress)
        {
            // A repaint is requested both before and after the handle moves.
            invalidateRenderedHandle();
            
            if (m_ResizeHeight)
            {
                // The pointer y is clamped into [min, max]; with min 32 and max 82, y=90 becomes
                // 82.
                m_CurrentResizeValue = Math.min(Math.max(m_MinValue,y),m_MaxValue);
                
                // Center the slider around the current resize value.
                int newYOffset = m_CurrentResizeValue - m_ResizeHandle.height/2;
                m_ResizeHandle.setLocation(m_ResizeHandle.x, newYOffset);
            }
            else
            {
                // The horizontal case clamps x in the same way and recentres the handle's width on
                // it.
                m_CurrentResizeValue = Math.min(Math.max(m_MinValue,x),m_MaxValue);
                int newXOffset = m_CurrentResizeValue - m_ResizeHandle.width/2;
                m_ResizeHandle.setLocation(newXOffset, m_ResizeHandle.y);
            }
            
            invalidateRenderedHandle();
        }
    }
    
    /**
     * The argument is the signed pixel distance from the region's centre to the clamped release
     * point; it is positive downward or rightward.
     */
    protected abstract void finishResize( int value );
    
    protected void cancelResize()
    {
        // Cancelling never calls finishResize; it removes the handle and restores the default
        // cursor.
        m_CurrentResizeValue = 0;
        invalidateRenderedHandle();
        setCursor( Cursor.getDefaultCursor() );
        m_ResizeInProgress = false;
    }
    
    private void invalidateRenderedHandle()
    {
        // The whole editor is repainted, not only the handle's area.
        getLayerManager().repaintEditor();
    }
            
    private static Cursor _createCustomCursor(URL url, Point point, String name)
    {
        // The image is drawn onto a fixed 32x32 transparent canvas, so anything larger is cropped.
        BufferedImage bImage = new BufferedImage(32,32,BufferedImage.TYPE_INT_ARGB);
        // If the resource can't be read, _createImageIcon returns null and this call throws, which
        // the cursor getters catch to use their fallback.
        Image image = _createImageIcon(url).getImage();
        Cursor cursor;
        Graphics2D g = bImage.createGraphics();
        g.drawImage(image,0,0,null);        
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        cursor = toolkit.createCustomCursor(bImage,point,name);
        g.dispose();
        return cursor;                        
    }
    
    /**
     * Reads the whole resource into memory before building the icon; it returns null when opening
     * or reading fails, or when the content is empty.
     */
    private static ImageIcon _createImageIcon(URL url)
    {
        BufferedInputStream in = null;
        try 
        {
          in = new BufferedInputStream(url.openStream());
        } 
        catch (Exception e) 
        {
          return null;
        }

        ByteArrayOutputStream out = 
          new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        try 
        {
            // The loop ends when read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0;) 
            {
                out.write(buffer, 0, n);
            }
            in.close();
            out.flush();
        } 
        catch (IOException ioe) 
        {
            try
            {
                in.close();
            }
            catch (IOException e)
            {
            }
            return null;
        } 

        buffer = out.toByteArray();
        if (buffer.length == 0) 
        {
          return null;
        }
        return new ImageIcon(buffer);    
    }
    
    /**
     * These static caches are shared by every instance and filled lazily by the two getters.
     */
    private static Cursor VERTICAL_RESIZE_CURSOR;
    private static Cursor HORIZONTAL_RESIZE_CURSOR;
    private final Cursor m_ResizeCursor;
    private final boolean m_ResizeHeight;
    private Color m_SliderColor = Color.lightGray;
    /**
     * The extreme defaults mean no clamping until setOffsetBounds is called.
     */
    private int m_MinValue = Integer.MIN_VALUE;
    private int m_MaxValue = Integer.MAX_VALUE;
    private boolean m_ResizeInProgress;
    /**
     * Holds the last clamped pointer coordinate along the resize axis; it is reset to zero when a
     * resize starts or is cancelled.
     */
    private int m_CurrentResizeValue;
    private Rectangle m_ResizeHandle; // drawn slider marking the new position
}
