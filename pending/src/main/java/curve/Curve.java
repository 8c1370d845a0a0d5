/*
 * Collects time-stamped three-dimensional points and a wave shape code, then sorts the points by
 * time, drops repeated times and passes the result to Spline.create. Callers add points with
 * addPoint, may set a label with setTitle, and then call build. The spline field stays null until
 * build runs with at least one point. The times and points arrays are shared by addPoint, build
 * and toString, and build reorders them in place, so toString lists points in time order after a
 * build.
 */
package curve;

import strings.ConcatBuilder;

import java.text.DecimalFormat;
import java.text.Format;

public abstract class Curve {

  protected Spline spline;
  /**
   * Each point is x, y and z, so every row of points and the scratch array hold three floats.
   */
  private static final int MAX_DIMENSION = 3;
  /**
   * addPoint keeps the largest waveform code it is given, so adding points with codes 2 and then 5
   * leaves 5.
   */
  protected int waveType = 0;
  protected int count;
  /**
   * Both arrays start with ten slots, and addPoint fills them in order at index count.
   */
  protected int[] times = new int[10];
  protected float[][] points = new float[10][MAX_DIMENSION];
  protected float[] scratch = new float[MAX_DIMENSION];
  protected String label;

  protected long time;
  protected boolean dirty;
  protected float lastValue = Float.NaN;

  public Curve() {
    dirty = false;

  }

  // Returns the value of the wave shape selected by waveType at phase p.
  protected final float waveform(float p) {
    // Worked values at p = 0.25: case 3 gives ((0.5 + 1) % 2) - 1 = 0.5, and case 4 gives 1 - 1.5
    // = -0.5. At p = 0.125, case 6 has f = 1 - |0.5 - 2| = -0.5 and returns 0.75. Code 0 and any
    // unlisted code fall to the sine.
    switch (waveType) {
      case 1:
        return Math.signum(p * (float) (2 * Math.PI));
      case 2:
        return 1 - Math.abs(p);
      case 3:
        return (((p * 2) + 1) % 2) - 1;
      case 4:
        return 1 -(((p * 2) + 1) % 2);
      case 5:
        return (float) Math.cos(p * (float) (2 * Math.PI));
      case 6:
        float f = 1 - Math.abs(((p * 4) % 4) - 2);
        return 1 - f * f;
      default:
        return (float) Math.sin(p * (float) (2 * Math.PI));
    }
  }

  public  void addPoint(float x, float y, float z, int position, int waveform) {
    times[count] = position;
    float[] pts = points[count];
    pts[0] = x;
    pts[1] = y;
    pts[2] = z;
    waveType = Math.max(waveType, waveform);
    count++;
  }

  protected final void setTime(long nativeElapsed) {
    time = nativeElapsed;
  }

  public final void setTitle(String title) {
    label = title;
  }

  public void build(int mode) {

    // An empty curve only reports to stderr, and spline keeps whatever value it had before.
    if (count == 0) {
      System.err.println("Error no points added to " + label);
      return;
    }

    int[] oldTimes = times;
    float[][] oldPoints = points;

    // the following code sorts the points in time
    // using a quicksort
    int[] stack = new int[oldTimes.length + 10];
    {


      // The sort is an iterative quicksort. Each stack pair holds the last index (the pivot) and
      // the first index of a range. A range is partitioned so that times at or below the pivot
      // time move to the front, and the pivot is then swapped into slot numLess. The top pair is
      // replaced by the left subrange and the right subrange is pushed. Ranges with fewer than two
      // elements are popped. Rows of points are swapped together with their times, so each point
      // stays with its time.
      int top = 0;
      stack[top++] = count - 1;
      stack[top++] = 0;
      while (top > 0) {
        int pivot = stack[top - 2];
        int end = stack[top - 1];
        if (end < pivot) {
          int tmp;
          float[] tmp2;
          int pivotValue = oldTimes[pivot];
          int i = end;
          int numLess = i;

          for (; i < pivot; i++) {
            if (oldTimes[i] <= pivotValue) {
              tmp = oldTimes[numLess];
              oldTimes[numLess] = oldTimes[i];
              oldTimes[i] = tmp;
              tmp2 = oldPoints[numLess];
              oldPoints[numLess] = oldPoints[i];
              oldPoints[i] = tmp2;
              numLess++;
            }
          }
          tmp = oldTimes[numLess];
          oldTimes[numLess] = oldTimes[pivot];
          oldTimes[pivot] = tmp;
          tmp2 = oldPoints[numLess];
          oldPoints[numLess] = oldPoints[pivot];
          oldPoints[pivot] = tmp2;
          stack[top - 2] = numLess - 1;
          stack[top - 1] = end;
          stack[top++] = pivot;
          stack[top++] = numLess + 1;
        } else {
          top -= 2;
        }
      }
    }

    // find distinct points
    int distinct = 1;
    // This works only because the times are now sorted. For example, times 0, 50, 50, 100 count as
    // 3 distinct values.
    for (int i = 1; i < count; i++) {
      if (oldTimes[i] != oldTimes[i - 1]) {
        distinct++;
      }
    }
    // make sure no curve is empty
    if (distinct == 0) {
      distinct = 1;
    }

    // build the filtered values
    double[] dtimes = new double[distinct];    // time values scaled to 0 to 1
    double[][] dpoints = new double[distinct][3];
    //keep only the first of multiple points at the same time
    int outCount = 0;
    for (int i = 0; i < count; i++) {
      if (i > 0 && oldTimes[i] == oldTimes[i - 1]) {
        continue;
      }
      // Positions are scaled by 0.01, so a position of 50 becomes 0.5. Because the quicksort is
      // not stable, which of several points with the same time is kept depends on the
      // partitioning, not on the order they were added.
      dtimes[outCount] = (oldTimes[i] * .01);
      dpoints[outCount][0] = oldPoints[i][0];
      dpoints[outCount][1] = oldPoints[i][1];
      dpoints[outCount][2] = oldPoints[i][2];

      outCount++;
    }

    spline = Spline.create(mode, dtimes, dpoints);
  }

  @Override
  public final String toString() {
    // Output is the label followed by one "[time , x y z] " group per point, each coordinate shown
    // with at most two decimals (1.234 prints as 1.23).
    String ret = label;
    Format df = new DecimalFormat("##.##");
    for (int i = 0; i < count; i++) {
      ret = ConcatBuilder.begin(ret, "[").append(times[i]).append(" , ")
          .append(df.format(points[i][0])).append(" ").append(df.format(points[i][1])).append(" ")
          .append(df.format(points[i][2])).append("] ").toString();
    }
    return ret;
  }
}
