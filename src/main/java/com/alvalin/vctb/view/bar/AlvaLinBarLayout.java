/*
 * Builds a custom app bar by inflating a layout into itself and configuring a back button, up to
 * two right icon buttons, a title and a sandbox marker from XML attributes. Clicks on the right
 * buttons are forwarded to listener fields that are read only at click time, so callers can
 * register listeners any time after construction. The public setters look views up through a
 * passed Activity rather than through this bar, so they rely on that Activity's hierarchy
 * containing the same ids.
 */
package com.alvalin.vctb.view.bar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.alvalin.dnv.vetrust.R;
import com.alvalin.vctb.utils.device.AppPrefs;

/**
 * App bar that inflates layout_action_bar into itself and sets up its buttons and title from the
 * AlvaLinBarLayout attributes.
 */
public class AlvaLinBarLayout extends AppBarLayout {
    /**
     * Null until setBtnOnClickListener is called; clicks before then do nothing.
     */
    private RightIconClickListener rightIconClickListener;
    private RightIcon2ClickListener rightIconClickListener2;

    public AlvaLinBarLayout(Context context) {
        super(context);
        // With no attributes every flag takes its default: left button and title shown, both right
        // buttons hidden.
        init(context, null);
    }

    public AlvaLinBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Passing this as the root attaches the layout, so view is this bar itself and the lookups
        // below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_action_bar, this);

        View boxImageView = view.findViewById(R.id.sand_box_image_view);
        // The marker is hidden when AppPrefs.isEnv() is true and shown otherwise;
        // setBoxIconVisible repeats this check later.
        if (AppPrefs.isEnv()) {
            boxImageView.setVisibility(View.GONE);
        } else {
            boxImageView.setVisibility(View.VISIBLE);
        }


        ImageView btnLeft = view.findViewById(R.id.left_btn);
        ImageView btnRight = view.findViewById(R.id.right_btn);

        ImageView btnRight2 = view.findViewById(R.id.right_btn_2);

        TextView title = view.findViewById(R.id.app_title_text);

        // Every value is copied into locals before recycle(), since the TypedArray must not be
        // read after it is recycled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlvaLinBarLayout);

        boolean isShowLeft = typedArray.getBoolean(R.styleable.AlvaLinBarLayout_isShowLeft, true);
        String titleParam = typedArray.getString(R.styleable.AlvaLinBarLayout_titleText);
        int iconId = typedArray.getResourceId(R.styleable.AlvaLinBarLayout_leftIcon, 0);

        boolean isShowRight = typedArray.getBoolean(R.styleable.AlvaLinBarLayout_showRightButton, false);
        int rightDrawable = typedArray.getResourceId(R.styleable.AlvaLinBarLayout_rightIcon, 0);

        boolean isShowRight2 = typedArray.getBoolean(R.styleable.AlvaLinBarLayout_showRight2, false);
        int rightDrawable2 = typedArray.getResourceId(R.styleable.AlvaLinBarLayout_right2Icon, 0);

        boolean isShowTitle = typedArray.getBoolean(R.styleable.AlvaLinBarLayout_isShowTitle, true);
        typedArray.recycle();

        // A custom left icon skips the isShowLeft check, so the button keeps its layout visibility
        // even when isShowLeft is false.
        if (iconId != 0) {
            btnLeft.setImageResource(iconId);
        } else {
            if (isShowLeft) {
                btnLeft.setVisibility(VISIBLE);
            } else {
                btnLeft.setVisibility(GONE);
            }
        }

        // Precondition: the inflating context must be an Activity, because it is cast to one when
        // the button is clicked.
        btnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).onBackPressed();
            }
        });

        if (titleParam != null) {
            title.setText(titleParam);
        }

        // A right button needs both the show flag and an icon: showRightButton=true with rightIcon
        // unset reads 0 and hides the button.
        if (isShowRight && rightDrawable != 0) {
            btnRight.setImageResource(rightDrawable);
            btnRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightIconClickListener != null) {
                        rightIconClickListener.onRightIconClick();
                    }
                }
            });
        } else {
            btnRight.setVisibility(GONE);
        }



        if (isShowRight2 && rightDrawable2 != 0) {
            btnRight2.setImageResource(rightDrawable2);
            btnRight2.setOnClickListener((v)->{
                handleRightIcon2Click(v);
            });
        } else {
            btnRight2.setVisibility(GONE);
        }

        // Only the title's compound drawables are removed; the text itself stays visible when
        // isShowTitle is false.
        if(!isShowTitle) {
            title.setCompoundDrawables(null,null,null,null);
        }
    }

    private void handleRightIcon2Click(View v) {
        if (rightIconClickListener2 != null) {
            rightIconClickListener2.onRightIconClick();
        }
    }

    /**
     * Finds the title through the Activity, not this bar, so the Activity's hierarchy must contain
     * app_title_text.
     */
    public void setTitle(Activity context, String title) {
        TextView titleView = context.findViewById(R.id.app_title_text);
        titleView.setText(title);
    }

    /**
     * Re-applies init's env check, for use when the AppPrefs value changes after the bar was
     * inflated.
     */
    public void setBoxIconVisible(Activity context){
        View boxImageView = context.findViewById(R.id.sand_box_image_view);
        if (AppPrefs.isEnv()) {
            boxImageView.setVisibility(View.GONE);
        } else {
            boxImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftButtonVisible(Activity context, boolean isVisible) {
        View leftBtn = context.findViewById(R.id.left_btn);
        if (isVisible){
            leftBtn.setVisibility(VISIBLE);
        } else {
            leftBtn.setVisibility(GONE);
        }
    }
    public void setRightButtonVisible(Activity context, boolean isVisible) {
        View rightButton = context.findViewById(R.id.right_btn);
        if (isVisible){
            rightButton.setVisibility(VISIBLE);
        } else {
            rightButton.setVisibility(GONE);
        }
    }

    public interface RightIconClickListener {
        void onRightIconClick();
    }

    /**
     * A separate type from RightIconClickListener, so each right button is registered through its
     * own setter.
     */
    public interface RightIcon2ClickListener {
        void onRightIconClick();
    }

    /**
     * Replaces any listener registered earlier for the first right button.
     */
    public void setBtnOnClickListener(RightIconClickListener listener) {
        this.rightIconClickListener = listener;
    }

    public void setBtnRight2ClickListener(RightIcon2ClickListener listener) {
        this.rightIconClickListener2 = listener;
    }
}
