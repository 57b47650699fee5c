package com.fennotro.textmodule;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.torrolin.videoinvitationmaker.R;

/**
 * Edits one text of the poster. The caller's extras carry the text ("text") and its style and
 * place ("X", "Y", "wi", "he", "fontName", "tColor", "tAlpha", "shadowColor", "shadowProg",
 * "bgDrawable", "bgColor", "bgAlpha", "rotation", "gravity"); the field shows the text in its
 * font. Done hands the same extras back with the edited text (RESULT_OK); Back cancels.
 */
public class TextActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText editText;
    private Bundle textData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        editText = (EditText) findViewById(R.id.edit_text);
        Button doneButton = (Button) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);

        textData = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        String text = textData.getString("text", "");
        editText.setText(text);
        editText.setSelection(text.length());
        String fontName = textData.getString("fontName", "");
        if (!fontName.equals("default") && !fontName.equals("")) {
            try {
                editText.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_done) {
            textData.putString("text", editText.getText().toString());
            Intent intent = new Intent();
            intent.putExtras(textData);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
