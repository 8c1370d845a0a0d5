/*
 * Holds scale, offset, rotation and tilt values and applies them to a 2D point. The setters read
 * these values at a given time from FloatAnim or Easing objects. A null argument leaves the
 * matching field unchanged, so every field keeps its last value until it is set again. reset
 * zeroes rotation, offsets and scales but leaves tilt as it is.
 */
package curve;

import easing.Easing;

public final class Transform {

  float scaleX, scaleY;
  float offsetX, offsetY;
  float rotation, tilt;

  public Transform() {

  }

  /**
   * x and y are mapped from 0..1 to -1..1 (x = 0.75 gives 0.5). The point in v is shifted by the
   * offset plus scale times that value. It is then shifted again by rotation, converted to
   * radians, times a vector built from width, height and the tilt angle. Only v[0] and v[1] are
   * written.
   */
  public final void transform(float x, float y, int width, int height, float[] v) {
    float p_x = v[0], p_y = v[1];
    float x2 = (x - .5f) * 2;
    float y2 = (y - .5f) * 2;
    float px = p_x + offsetX;
    float py = p_y + offsetY;
    float x1 = px + scaleX * x2;
    float y1 = py + scaleY * y2;
    float tilt_rad = (float) Math.toRadians(tilt);
    float rad = (float) Math.toRadians(rotation);
    double cos = Math.cos(tilt_rad);
    double sin = Math.sin(tilt_rad);
    float xx = -width * x2;
    float yy = height * y2;
    float rx = (float) (sin * xx - cos * yy);
    float ry = (float) (cos * (width * x2) - sin * yy);
    x1 += rad * rx;
    y1 += rad * ry;
    v[0] = x1;
    v[1] = y1;
  }

  public final void reset() {
    rotation = offsetY = offsetX = scaleY = scaleX = 0;
  }

  public final void setRotationAnim(FloatAnim anim, float time) {
    if (anim != null) {
      // Both values come from the same FloatAnim: rotation from its interpolator and tilt from
      // valueAt, each at the same time.
      rotation = (float) anim.interpolator.evaluate(time);
      tilt = anim.valueAt(time);
    }
  }

  public final void setRotationValue(Easing easing, float time) {
    if (easing != null) {
      rotation = easing.apply(time);
    }
  }

  public final void setScaleAnim(FloatAnim scaleX, FloatAnim scaleY, float time) {
    if (scaleX != null) {
      this.scaleX = (float) scaleX.interpolator.evaluate(time);
    }
    if (scaleY != null) {
      this.scaleY = (float) scaleY.interpolator.evaluate(time);
    }
  }

  public final void setScaleValue(Easing scaleX, Easing scaleY, float time) {
    if (scaleX != null) {
      this.scaleX = scaleX.apply(time);
    }
    if (scaleY != null) {
      this.scaleY = scaleY.apply(time);
    }
  }

  public final void setOffsetAnim(FloatAnim x, FloatAnim y, float time) {

    if (x != null) {
      offsetX = (float) x.interpolator.evaluate(time);
    }
    if (y != null) {
      offsetY = (float) y.interpolator.evaluate(time);
    }
  }

  public final void setOffsetValue(Easing x, Easing y, float time) {

    if (x != null) {
      offsetX = x.apply(time);
    }
    if (y != null) {
      offsetY = y.apply(time);
    }
  }
}
