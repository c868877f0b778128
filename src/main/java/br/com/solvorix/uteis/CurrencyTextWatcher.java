/*
 * Reformats an EditText on every edit as a number with three decimal places, keeping the cursor at
 * the same distance from the end. beforeTextChanged records that distance and whether a separator
 * is being deleted. afterTextChanged then strips non-digits, divides by 1000 and reformats,
 * detaching itself during the rewrite so its own setText does not call it again.
 */
package br.com.solvorix.uteis;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;

public class CurrencyTextWatcher implements TextWatcher {

    private final EditText currency;
    private String current = "";
    /**
     * Distance from the end of the text to the cursor, so the cursor keeps its place when the
     * formatted text changes length.
     */
    private int index;
    private boolean deletingDecimalPoint;

    public CurrencyTextWatcher(EditText currency) {
        this.currency = currency;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (after > 0) {
            this.index = s.length() - start;
        } else {
            // On a pure deletion the count is one less, e.g. deleting the last character of
            // "1,234" at start 4 gives (5-4)-1 = 0.
            this.index = (s.length() - start) - 1;
        }

        // Set when the removed characters begin with a comma, so afterTextChanged can also remove
        // the digit to its left.
        if (count > 0 && s.charAt(start) == ',') {
            deletingDecimalPoint = true;
        } else {
            deletingDecimalPoint = false;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text equal to the last formatted value needs no change.
        if (!s.toString().equals(current)) {
            currency.removeTextChangedListener(this);
            if (deletingDecimalPoint) {
                // Removes the digit just before where the comma was, e.g. backspacing the comma in
                // "12,345" gives index 3, turns "12345" into "1345", shown as "1,345".
                s.delete(s.length() - index - 1, s.length() - index);
            }

            // All separators, whatever the locale's, are stripped and the digits read as
            // thousandths, e.g. typing "12345" shows "12,345" in a comma-decimal locale.
            String cleanString = s.toString().replaceAll("[^0-9]", "");
            if (cleanString != null && cleanString.length() > 0){
                double parsed = Double.parseDouble(cleanString);
                String formatted = new DecimalFormat("#,##0.000").format((parsed/1000));
                current = formatted;

                currency.setText(current);
                // When the saved distance exceeds the new length, the cursor goes to the end of
                // the text.
                if (index > current.length()) {
                    currency.setSelection(current.length());
                } else {
                    currency.setSelection(current.length() - this.index);
                }
            } else {
                currency.setText("");
            }
            currency.addTextChangedListener(this);
        }
    }
}
