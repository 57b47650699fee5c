/*
 * A single form row that inflates a title view and a value view and binds them to one
 * AiFieldDataRow. setDisplayText fills both views from the row. From then on, a text watcher
 * writes every edit back into the row's userValue, with newlines turned into spaces. The enclosing
 * form uses hasValue and getDisplayName to validate the row and name it in error messages.
 */
package tordevan;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model2.AiFieldDataRow;
import app.resources2.LayoutRes;
import app.resources2.ViewIdRes;

public class FormFieldView extends LinearLayout {

    TextView titleView;
    TextView valueView;
    /**
     * This is the same row object the caller passed to setDisplayText, and it is edited in place.
     */
    AiFieldDataRow item;

    public FormFieldView(Context c){
        super(c);
        this.initViews();
    }

    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutRes.form_field_view, this, true);

        titleView = (TextView) view.findViewById(ViewIdRes.field_title);
        valueView = (TextView) view.findViewById(ViewIdRes.field_value);
        valueView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Newlines become spaces, so "a\nb" is stored as "a b".
                String sentence = s.toString().replaceAll("\n", " ");
                FormFieldView.this.item.userValue = String.valueOf(sentence);
            }
        });
    }

    public boolean hasValue(){
        // Text made only of whitespace counts as empty, so "  " fails validation.
        boolean containsValue = !TextUtils.isEmpty(valueView.getText().toString().trim()) ? true : false;
        return containsValue;
    }

    public String getDisplayName() {
        return titleView.getText().toString();
    }

    public void setDisplayText(AiFieldDataRow item){
        // Assigned before the setText below, because setText fires the watcher, which writes into
        // item.
        this.item = item;
        titleView.setText(item.fieldDisplayName);
        // With no stored value the template value is only a hint, so the field stays empty and
        // hasValue reports false.
        if(item.userValue == null || item.userValue.isEmpty()) {
            valueView.setHint(item.templateValue);
        }else{
            valueView.setText(item.userValue);
        }
    }
}
