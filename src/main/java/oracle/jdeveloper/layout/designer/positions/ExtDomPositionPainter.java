package oracle.jdeveloper.layout.designer.positions;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public abstract class ExtDomPositionPainter {
    public ExtDomPositionPainter() {
        super();
    }

    /**
     * @return the entire area the painter needs to paint, in CC coordinates
     * @see #paintPosition(Graphics2D)
     */
    public abstract Rectangle getBounds();

    /**
     * Paints the position represented possibly around point (0,0)<br>
     * <em>W/o</em> any clipping!<br>
     * The position itself has to be <em>relative</em> to point (0,0).<br>
     * After the method returns g should be in the same state as it was before
     * the call to this method.
     * 
     * @param g
     *            The graphics object to paint
     */
    public abstract void paintPosition(Graphics2D g);

    /**
     * Paints the position represented possibly around point (0,0)<br>
     * <em>w/</em> clipping, if <code>clip</code> is not <code>null</code>
     * <br>
     * After the method returns g should be in the same state as it was before
     * the call to this method.
     * 
     * @param g The graphics object to paint to
     * @param clip The client clip bounds, if known.<br>
     * This does not have to be exactly the same as the bounds or graphicsg clip.
     * Should, however, completely enclosure the visualization.
     * @see #getBounds()
     */
    public void paintPosition(Graphics2D g, Rectangle clip) {
        // Clips a copy so the caller's clip is not narrowed; the clip is intersected with any
        // existing clip and the copy is disposed afterwards.
        if (clip != null) {
            Graphics2D g2 = (Graphics2D)g.create();
            g2.clip(clip);
            paintPosition(g2);
            g2.dispose();
        } else {
            // Without a clip the painter draws on g directly and must restore its state itself.
            paintPosition(g);
        }
    }
}
