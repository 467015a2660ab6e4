// Stand-in for lib_zxing (com.uuzuche.lib_zxing): the scanner screen, without a camera. The code's
// text is typed into a field; the button returns it as the scan result (result_type 1 and
// result_string), or a failure (result_type 2) when the field is empty.
package com.uuzuche.lib_zxing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays out a vertical form with 16 dp padding, scaled by ZXingLibrary.density when that is above
 * zero and otherwise by the display's density. The button sets RESULT_OK even for a failure, so
 * callers can tell success from failure only by result_type.
 */
public class CaptureActivity extends AppCompatActivity {

    private static final String RESULT_TYPE = "result_type";
    private static final String RESULT_STRING = "result_string";
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float scale = ZXingLibrary.density > 0 ? ZXingLibrary.density : getResources().getDisplayMetrics().density;
        int padding = (int) (16 * scale);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView hint = new TextView(this);
        hint.setText("二维码内容");
        layout.addView(hint);
        final EditText codeText = new EditText(this);
        codeText.setSingleLine(true);
        layout.addView(codeText);
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = codeText.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putInt(RESULT_TYPE, text.isEmpty() ? RESULT_FAILED : RESULT_SUCCESS);
                bundle.putString(RESULT_STRING, text);
                Intent result = new Intent();
                result.putExtras(bundle);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }
}
