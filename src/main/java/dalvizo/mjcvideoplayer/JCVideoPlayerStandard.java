package dalvizo.mjcvideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The player with a cover picture (thumbImageView) shown until playback starts and again when it ends; tapping the cover
 * starts playing. One JCBuriedPointStandard, set statically, is told about every player's events.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView thumbImageView;

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setJcBuriedPointStandard(JCBuriedPointStandard point) {
        buriedPoint = point;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickStart(true);
            }
        });
        setUiWithState(currentState);
    }

    @Override
    protected void setUiWithState(int state) {
        super.setUiWithState(state);
        if (thumbImageView != null) {
            boolean cover = state == STATE_NORMAL || state == STATE_PREPARING || state == STATE_AUTO_COMPLETE || state == STATE_ERROR;
            thumbImageView.setVisibility(cover ? VISIBLE : GONE);
        }
    }
}
