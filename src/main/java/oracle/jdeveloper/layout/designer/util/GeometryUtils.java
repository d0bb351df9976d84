package oracle.jdeveloper.layout.designer.util;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

/**
 * A class that contains various convenience gemoetry functions - shape transformations,
 * and such
 */
public class GeometryUtils
{

    /**
     * From an array of shapes, returns a shape that contains
     * all of these shapes.
     * @param nodeOutlines shapes to be coalesced
     * @return a shape that contains all of the shapes.
     */
    public static Shape getEnclosingShape(Shape[] nodeOutlines)
    {
        // Null or empty input gives null, so callers must check for it.
        if ((nodeOutlines == null) || (nodeOutlines.length == 0))
            return null;
        // A single shape is returned as it is, not wrapped in a path.
        if (nodeOutlines.length == 1)
            return nodeOutlines[0];
        GeneralPath outline = new GeneralPath();
        for (int i = 0; i < nodeOutlines.length; i++)
        {
            // Passing false keeps each shape a separate subpath instead of joining it to the
            // previous one.
            outline.append(nodeOutlines[i], false);
        }
        // Closes only the last appended subpath.
        outline.closePath();
        return outline;
    }

    /**
     * Take a list of shapes and merge them where possible, in place.
     * For instance, consider 5 shapes that are in line and overlap each other -
     * the shapes can be coalesced into one shape.
     *
     * @param shapes to be coalesced
     */
    public static void mergeOverlapping(List<Shape> shapes)
    {
        // Walking down from the end means removing source never shifts the lower indices still to
        // be visited. The merged shape lands at the lower index, so a later pass meets it again as
        // source.
        for (int source = shapes.size() - 1; source >= 0; source--)
        {
            Shape shape1 = shapes.get(source);
            for (int target = source-1; target >=0; target--)
            {
                Area mergedArea = new Area(shape1);
                Shape shape2 = shapes.get(target);
                mergedArea.add(new Area(shape2));
                // Replace only when the union is one connected region; disjoint shapes stay as
                // separate list entries.
                if (mergedArea.isSingular())
                {
                    shapes.remove(source);
                    shapes.set(target, mergedArea);
                    // Source has been removed, so stop comparing it.
                    break;
                }
            }
        }
    }

  /**
   * Creates an area around the given shape, so that even a line-like shape
   * occupies an area that is of non-zero width.
   * @param shape a node shape, typically obtained via getNodeShape()
   * @param w width to extend the shape around it.
   * @return the Area around the node.
   */
  public static Area getAreaAroundShape(final Shape shape, final double w)
  {
      PathIterator pathIter = shape.getPathIterator(null);

      // A path with no segments, or only one, is returned as a plain Area with no margin.
      if (pathIter.isDone())
          return new Area(shape);

      double[] firstCoords = new double[6];
      final int firstSegment = pathIter.currentSegment(firstCoords);
      pathIter.next();

      if (pathIter.isDone())
          return new Area(shape);

      {
          double[] previous = new double[6];
          System.arraycopy(firstCoords, 0, previous, 0, 6);
          int previousSegment = firstSegment;

          double[] next = new double[6];
          Shape toJoin;
          Area retArea = null;

          while (!pathIter.isDone())
          {
              final int currentSegment = pathIter.currentSegment(next);
              // SEG_CLOSE ends the walk, so any later subpaths are ignored.
              if (currentSegment == PathIterator.SEG_CLOSE)
                  break;

              // Only coords [0] and [1] are read, so for a curve segment this is its first control
              // point, not its end point.
              toJoin = getArea(previous, next, w);
              toJoin.getBounds2D();
              if (retArea == null)
                  retArea = new Area(toJoin);
              else
                  retArea.add(new Area(toJoin));
              pathIter.next();
              previousSegment = currentSegment;
              System.arraycopy(next, 0, previous, 0, 6);

          }
          // close the outline back to the starting point
          toJoin = getArea(previous, firstCoords, w);
          // retArea is still null only when the second segment is SEG_CLOSE; the result is then
          // just this closing strip.
          if (retArea == null)
              retArea = new Area(toJoin);
          else
              retArea.add(new Area(toJoin));
          return retArea;
      }
  }

    /**
     * Small shapes may be rendered as mere lines, so this method expands
     * such a shape to make it visible.
     *
     * Expand a shape by a given number of pixels on all sides.
     * @param shape the shape (usually small) to expand
     * @param w the number of pixels.
     * @return the Shape
     */
    public static Shape extendShape(final Shape shape, double w)
    {
        // Uses the same margin on all four sides.
        double[] extension = {w, w, w , w};
        return extendShape(shape, extension);
    }

    /**
     * Expand a shape by the given numbers of pixels, moving each point away from the shape's center.
     * @param shape the shape (usually small) to expand
     * @param extension an array of four numbers, indicating how much to extend the shape.
     * The 4 numbers correspond, respectively, to the left, top, right, and bottom
     * extensions of the shape.
     * @return the Shape
     */
    public static Shape extendShape(final Shape shape, final double[] extension)
    {
        Path2D.Float newShape = new Path2D.Float();

        Rectangle2D bounds = shape.getBounds2D();
        // With zero width or height, the center falls back to the left or top edge. Example: x=10
        // and width=20 give centerX=20, so a point at x=30 moves right by extension[2] and one at
        // x=10 moves left by extension[0].
        double centerX = (bounds.getWidth() == 0) ? bounds.getX() : bounds.getCenterX();
        double centerY = (bounds.getHeight() == 0) ? bounds.getY() : bounds.getCenterY();
        PathIterator pathIter = shape.getPathIterator(null);

        // An empty path is returned unchanged.
        if (pathIter.isDone())
            return shape;

        double[] firstCoords = new double[6];
        pathIter.currentSegment(firstCoords);
        pathIter.next();

        // A lone point becomes a rectangle. Example: point (5,5) with every extension 2 gives x=3,
        // y=3, width 4, height 4.
        if (pathIter.isDone())
        {
            return new Rectangle2D.Double(firstCoords[0]-extension[0], firstCoords[1]-extension[1],
                extension[0]+extension[2], extension[1]+extension[3]);
        }

        // Moves the point in place, overwriting firstCoords.
        getDistantPoint(firstCoords, centerX, centerY, extension);
        newShape.moveTo(firstCoords[0], firstCoords[1]);

        double[] newCoords = new double[6];

        while (!pathIter.isDone())
        {
            // Every segment becomes a straight line to its coords [0] and [1], so curves are
            // flattened and the output is always a closed polygon.
            final int currentSegment = pathIter.currentSegment(newCoords);
            if (currentSegment == PathIterator.SEG_CLOSE)
                break;
            getDistantPoint(newCoords, centerX, centerY, extension);
            newShape.lineTo(newCoords[0], newCoords[1]);
            pathIter.next();
        }
        newShape.closePath();
        newShape.getBounds();
        return newShape;
    }

    /**
     * Creates a four-sided area of the given width around the line segment
     * between two points, with its base on that segment.
     *
     * @param firstCoords First Point
     * @param secondCoords Second Point
     * @param areaWidth the desired visual distance from the edge of the original shape to its outer limit
     * @return the Area
     */
    private static Shape getArea(double[] firstCoords, double[] secondCoords, double areaWidth)
    {
        // Builds a quadrilateral reaching areaWidth to each side of the segment, so the strip is
        // 2*areaWidth thick.
        GeneralPath ret = new GeneralPath();
        double newBot1X;
        double newTop1X;
        double newBot2X;
        double newTop2X;
        double newBot1Y;
        double newTop1Y;
        double newBot2Y;
        double newTop2Y;

        double x1 = firstCoords[0];
        double y1 = firstCoords[1];
        double x2 = secondCoords[0];
        double y2 = secondCoords[1];

        double xDiff = x1 - x2;
        double yDiff = y1 - y2;

        // Coincident points also take this branch and give a zero-area strip.
        if (yDiff == 0.0)
       {
            newBot1X = x1;
            newBot1Y = y1-areaWidth;

            newTop1X = x1;
            newTop1Y = y1+areaWidth;

            newBot2X = x2;
            newBot2Y = y2-areaWidth;

            newTop2X = x2;
            newTop2Y = y2+areaWidth;
        }
        else if (xDiff == 0.0)
        {
            newBot1X = x1-areaWidth;
            newBot1Y = y1;

            newTop1X = x1+areaWidth;
            newTop1Y = y1;

            newBot2X = x2-areaWidth;
            newBot2Y = y2;

            newTop2X = x2+areaWidth;
            newTop2Y = y2;
        }
        else
        {
            // b is the slope, and the offset vector (w*b/sqrt(1+b*b), -w/sqrt(1+b*b)) is
            // perpendicular to the segment with length w. Example: (0,0) to (3,4) gives b=4/3 and,
            // with w=5, a bottom offset of (4,-3).
            double b = yDiff / (xDiff);
            newBot1X = x1 + areaWidth*b/Math.sqrt(1+b*b);
            newTop1X = x1 - areaWidth*b/Math.sqrt(1+b*b);
            newBot2X = x2 + areaWidth*b/Math.sqrt(1+b*b);
            newTop2X = x2 - areaWidth*b/Math.sqrt(1+b*b);

            newBot1Y = y1 + (x1-newBot1X)/b;
            newTop1Y = y1 + (x1-newTop1X)/b;

            newBot2Y = y2 + (x2-newBot2X)/b;
            newTop2Y = y2 + (x2-newTop2X)/b;
        }
        // Coordinates are narrowed to float here.
        ret.moveTo((float)newBot1X, (float)newBot1Y);
        ret.lineTo((float)newTop1X, (float)newTop1Y);
        ret.lineTo((float)newTop2X, (float)newTop2Y);
        ret.lineTo((float)newBot2X, (float)newBot2Y);
        ret.closePath();
        return ret;
    }

    /**
     * Given an array of shapes, return an array of shapes that has 0 or more
     * shapes such that it represents an underlying area.
     *
     * @param shapes an array of Shapes.
     * @return the merged shapes
     */
    public static Shape[] getOutlines(Shape[] shapes)
    {
        // Copies into a mutable list because mergeOverlapping removes entries; the input array is
        // left as it is.
        List<Shape> shapesList = new LinkedList<Shape>();
        for (Shape nodeShape : shapes)
        {
            shapesList.add(nodeShape);
        }
        mergeOverlapping(shapesList);
        return shapesList.toArray(new Shape[shapesList.size()]);
    }

    /**
     * Given an array of shapes, return a shape that represents the area that would be covered
     * by the shapes.
     *
     * @param shapes an array of Shapes.
     * @return Shape
     */
    public static Area getOutlineArea(Shape[] shapes)
    {
        // Returns null when there are no shapes.
        Shape[] newShapes = getOutlines(shapes);
        Area area = null;
        for (int i = 0; i < newShapes.length; i++)
        {
            Area tmp = new Area(newShapes[i]);
            if (area == null)
                area = tmp;
            else
                area.add(tmp);
        }
        return area;
    }

    /**
     * Convenience method to draw a shape outline, or a line if the shape
     * has no width or height.
     *
     * @param shape the shape
     * @param g the Graphics2D context
     */
    public static void drawShapeOutline(Shape shape, Graphics2D g)
    {
        // A null shape draws nothing.
        if (shape == null)
            return;
        Rectangle r = shape.getBounds();
        // Degenerate bounds are drawn as a line from corner to corner so they stay visible.
        if (r.width == 0 || r.height == 0)
            g.drawLine(r.x, r.y, r.x + r.width, r.y + r.height);
        else
        {
            int adjustVal = 0;
            int adjustVal2 = 0;
            if (shape instanceof Rectangle)
                g.drawRect(r.x - adjustVal, r.y - adjustVal, r.width + adjustVal + adjustVal2, r.height + adjustVal + adjustVal2);
            else
            {
                AffineTransform xform = AffineTransform.getTranslateInstance(adjustVal, adjustVal);
                Shape transfShape = xform.createTransformedShape(shape);
                g.draw(transfShape);
            }
        }
    }

    /**
     * Draw a shape in a given Graphics2D context.
     *
     * @param shape the shape
     * @param g the Graphics2D context
     */
    public static void drawShape(Shape shape, Graphics2D g)
    {
        if (shape == null)
            return;
        Rectangle r = shape.getBounds();
        if (r.width == 0 || r.height == 0)
            g.drawLine(r.x, r.y, r.x + r.width, r.y + r.height);
        else
            g.draw(shape);
    }

    /**
     * Given a point defined by firstCoords, a point defined by centerX/centerY
     * which is the point to which this point will try to get farther away from.
     * So, given the named point and given a desired adjustment of width and height,
     * compute where this point ends up.
     *
     * @param firstCoords First Point
     * @param centerX Center x coord
     * @param centerY Center y coord
     * @param w The desired relative moves of this point (it doesn't necessarily wind up moving this
     * precise amount - although the maximum of such a value for a given iteration will tend zero
     * as the number of line segments increases)
     * The four dimensions of the array represent pixels to move to the left, top, right, bottom, respectively.
     */
    private static void getDistantPoint(double[] firstCoords, double centerX, double centerY, double[] w)
    {
        double newX;
        double newY;

        // Only a point strictly right of or below the center moves right or down; a point on the
        // center moves left or up.
        if (centerX < firstCoords[0])
            newX = firstCoords[0]+w[2];
        else
            newX = firstCoords[0]-w[0];

        if (centerY < firstCoords[1])
            newY = firstCoords[1]+w[3];
        else
            newY = firstCoords[1]-w[1];

        firstCoords[0] = newX;
        firstCoords[1] = newY;
    }
}
