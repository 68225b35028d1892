// Stand-in for the lucky wheel library's view (rubikstudio.library.LuckyWheelView), a UI library
// that can't be had here. It draws one sector per item in the item's colour with its text, and
// startLuckyWheelWithTargetIndex(index) turns the wheel `round` whole turns plus the angle that
// brings that item under the pointer at the top, as an animation, then tells the listener that
// index.
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rubikstudio.library.model.LuckyItem;

public class LuckyWheelView extends View {
    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<LuckyItem> items = new ArrayList<>();
    private int round = 1;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<LuckyItem> data) {
        items = data;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Spins to item {@code index}; the listener hears it when the wheel stops. */
    public void startLuckyWheelWithTargetIndex(final int index) {
        float sweep = 360f / items.size();
        setRotation(getRotation() % 360);
        animate().rotation(round * 360f + 360f - (index + 0.5f) * sweep)
                .setDuration(round * 1000L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animate().setListener(null);
                        if (listener != null) {
                            listener.LuckyRoundItemSelected(index);
                        }
                    }
                });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / items.size();
        paint.setTextSize(radius / 8);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < items.size(); i++) {
            float start = -90 + i * sweep;
            paint.setColor(items.get(i).color);
            canvas.drawArc(oval, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2);
            paint.setColor(Color.luminance(items.get(i).color) > 0.5f ? Color.BLACK : Color.WHITE);
            canvas.drawText(items.get(i).topText, cx + (float) Math.cos(middle) * radius * 0.8f,
                    cy + (float) Math.sin(middle) * radius * 0.8f + paint.getTextSize() / 3, paint);
        }
    }
}
