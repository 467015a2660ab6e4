/*
 * A FrameLayout that inflates a LinearLayout holding a spinning LoadingView and a caption
 * TextView, and arranges the caption beside or below the spinner. Style, gravity, text color,
 * size, padding and text come from custom attributes, with R.style.LoadingTextView as the default
 * style. The caption's margin is chosen from textPadding whenever the orientation changes.
 */
package com.sydevia.xuesong.view.view.loading;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevia.xuesong.R;

/**
 * 带圆圈转圈的TextView
 *
 */
public class LoadingTextView extends FrameLayout {

    private LinearLayout rootLayout;
    private LoadingView loadingView;
    private TextView textView;

    private int textPadding;

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //获取自定义属性
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LoadingTextView,
                defStyleAttr, R.style.LoadingTextView);
        // 1 places the caption under the spinner, 0 beside it, and -1 hides it, as setTextStyle
        // interprets these values.
        int style = attributes.getInt(R.styleable.LoadingTextView_loadingTextStyle, 1);
        int gravity = attributes.getInt(R.styleable.LoadingTextView_loadingGravity, Gravity.CENTER);
        ColorStateList textColor = attributes.getColorStateList(R.styleable.LoadingTextView_loadingTextColor);
        // The default of 15 is taken as raw pixels, not scaled by density.
        int textSize = attributes.getDimensionPixelOffset(R.styleable.LoadingTextView_loadingTextSize, 15);
        // Must be read before setTextStyle is called below, because that call uses it for the
        // caption margin.
        textPadding = attributes.getDimensionPixelOffset(R.styleable.LoadingTextView_loadingTextPadding, 0);
        CharSequence text = attributes.getText(R.styleable.LoadingTextView_android_text);
        attributes.recycle();

        //装载视图
        View root = LayoutInflater.from(context).inflate(R.layout.loading_text_view, this, false);
        // Inflated without attaching so the root can be kept and cast, then added as the only
        // child.
        addView(root);
        rootLayout = (LinearLayout) root;
        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        textView = (TextView) root.findViewById(R.id.loading_text);

        //设置样式、参数
        setTextStyle(style);
        rootLayout.setGravity(gravity);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setText(text);
    }

    /**
     * 设置文字布局样式
     *
     * @param style 0横排 1竖排
     */
    public void setTextStyle(int style) {
        // Only visibility changes here, so the orientation and margins from an earlier style
        // remain in place.
        if (style == -1) {//隐藏文字
            textView.setVisibility(GONE);
        } else {
            // The values 0 and 1 match LinearLayout's HORIZONTAL and VERTICAL constants, so the
            // style doubles as the orientation. When it already matches, the margins are left as
            // they are.
            if (style != rootLayout.getOrientation()) {
                rootLayout.setOrientation(style);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                if (style == 1) {
                    params.leftMargin = 0;
                    params.topMargin = textPadding;
                } else {
                    params.leftMargin = textPadding;
                    params.topMargin = 0;
                }
            }
            // Also undoes an earlier -1 call that hid the caption.
            textView.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置文字
     *
     * @param text 文字内容
     */
    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * 设置文字
     *
     * @param textId 资源文件id
     */
    public void setText(int textId) {
        textView.setText(textId);
    }
}
