package com.like;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the like button library (not served by any registry): a solid heart, red when
 * liked and grey when not. A click flips the state and tells the OnLikeListener.
 */
public class LikeButton extends ImageView implements View.OnClickListener {
    private static final int COLOR_LIKED = 0xFFE53935;
    private static final int COLOR_UNLIKED = 0xFF9E9E9E;

    private final ShapeDrawable heart;
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Path path = new Path();
        path.moveTo(50, 90);
        path.cubicTo(-20, 40, 20, -10, 50, 25);
        path.cubicTo(80, -10, 120, 40, 50, 90);
        path.close();
        heart = new ShapeDrawable(new PathShape(path, 100, 100));
        // ImageView draws nothing for a drawable without a size; the view scales it to fit.
        heart.setIntrinsicWidth(100);
        heart.setIntrinsicHeight(100);
        setImageDrawable(heart);
        setOnClickListener(this);
        showState();
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
        showState();
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    @Override
    public void onClick(View v) {
        setLiked(!liked);
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
    }

    private void showState() {
        heart.getPaint().setColor(liked ? COLOR_LIKED : COLOR_UNLIKED);
        invalidate();
    }
}
