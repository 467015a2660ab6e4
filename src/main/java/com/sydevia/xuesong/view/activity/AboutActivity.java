/*
 * Sets up the About screen. After the toolbar is configured, the text of both content TextViews is
 * replaced with a two-character indent followed by the original text converted by toFullWidth, and
 * the version name is shown. The indent is painted transparent, so it takes up space but cannot be
 * seen. toFullWidth maps the ASCII space and printable ASCII to their full-width forms and leaves
 * all other chars alone. The click hooks are empty.
 */
package com.sydevia.xuesong.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.about_content1)
    TextView aboutContent1;
    @BindView(R.id.about_content2)
    TextView aboutContent2;
    @BindView(R.id.version_number)
    TextView versionNumber;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setBackIcon(R.drawable.back);
        setToolbarTitle(getString(R.string.about));
        setToolbarVisibility(true,false);
        setViewSize(R.id.toolbarBack,40,55);
        // The content of this string does not matter, only its length: it is painted transparent
        // below, so its two characters indent the paragraph without showing.
        String indent = "缩进";
        // The text currently in the view, loaded from the layout, is read back, converted to full
        // width and rebuilt behind the indent.
        SpannableStringBuilder ssb=new SpannableStringBuilder(indent+toFullWidth(aboutContent1.getText().toString()));
        ForegroundColorSpan indentSpan =new ForegroundColorSpan(Color.TRANSPARENT);
        // The span runs from 0 to indent.length() and so covers only the two indent characters;
        // the converted content after them keeps its normal color.
        ssb.setSpan(indentSpan, 0, indent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        aboutContent1.setText(ssb);

        SpannableStringBuilder ssb2=new SpannableStringBuilder(indent+toFullWidth(aboutContent2.getText().toString()));
        ForegroundColorSpan indentSpan2 =new ForegroundColorSpan(Color.TRANSPARENT);
        ssb2.setSpan(indentSpan2, 0, indent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        aboutContent2.setText(ssb2);

        versionNumber.setText(getVersionName(this));
    }
    /*
    * 半角转换为全角
    */
    public static String toFullWidth(String input)
    {
        // Works on a char array copy, so an empty input returns an empty string; a null input
        // throws at toCharArray.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++)
        {
            if (c[i] == 32) //半角空格
            {
                // The half-width space 32 becomes the ideographic space 12288, so spaces get the
                // same width as the shifted characters.
                c[i] = (char) 12288;
                continue;
            }
            // Every char from 33 to 126 shifts by 65248, e.g. 'A' 65 becomes 65313; control chars
            // such as line breaks, and chars from 127 up, including Chinese text, stay as they are.
            if (c[i] > 32 && c[i] < 127) //其他符号都转换为全角
                c[i] = (char) (c[i] + 65248);
        }
        return new String(c);
    }

    @Override
    protected void handleClick(View view) {

    }

    @Override
    protected void onRightClick() {

    }
}
