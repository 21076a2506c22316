/*
 * An image view that draws through a scale matrix recomputed whenever its frame is set.
 */
package news.chretien.auxpiedsdumaitre.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * Scales its picture to its width and keeps the top, cropping the bottom.
 */
public class TopCropImageView extends AppCompatImageView {

  public TopCropImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.MATRIX);
  }

  @Override protected boolean setFrame(int l, int t, int r, int b) {
    Drawable drawable = getDrawable();
    // A missing drawable, or one without an intrinsic width, keeps the previous matrix and avoids
    // dividing by zero.
    if (drawable != null && drawable.getIntrinsicWidth() > 0) {
      // Scaling by width only, with no translation, pins the picture's top to the view's top: a
      // 1000px-wide image in a 500px view is drawn at 0.5 and whatever falls below the view is
      // cut.
      float scale = (float) (r - l) / drawable.getIntrinsicWidth();
      Matrix matrix = new Matrix();
      matrix.setScale(scale, scale);
      setImageMatrix(matrix);
    }
    return super.setFrame(l, t, r, b);
  }

  public void setCropImageViewResource(Context context, int resId) {
    setImageDrawable(ContextCompat.getDrawable(context, resId));
  }
}
